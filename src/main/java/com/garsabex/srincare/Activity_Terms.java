/*
 * Shows one of three terms pages from the web server in a WebView under a custom title bar, chosen
 * by the "terms" int extra on the launching intent. The OK button stays hidden until the WebView
 * reports a finished page load. Both the OK button and the title bar's back button close the
 * activity.
 */
package com.garsabex.srincare;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class Activity_Terms extends Activity_Base {
	private WebView m_WebView;
	private Button m_btnBack;
	private Button m_btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_terms);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		View view = findViewById(R.id.custom_title);
		m_btnBack = (Button) view.findViewById(R.id.btn_menu);
		m_btnBack.setBackgroundResource(R.drawable.btn_back);
		m_btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Terms.this.finish();
			}
		});
		Button btnEvent = (Button)view.findViewById(R.id.btn_event);
		btnEvent.setVisibility(View.GONE);
		
		String strUrl = "";
		// This default URL is kept when there are no extras or the extra is not 1, 2 or 3; getInt
		// returns 0 for a missing key, which matches no case.
		strUrl = Tag.WebUrl2() + "/private_terms/terms_1.html";

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int nTerms = extras.getInt("terms");

			// Each case adds a /srincare segment to the path, so terms=2 gives WebUrl2() +
			// "/srincare/private_terms/terms_2.html".
			switch (nTerms) {
			case 1:
				strUrl = Tag.WebUrl2() + "/srincare/private_terms/terms_1.html";
				break;
			case 2:
				strUrl = Tag.WebUrl2() + "/srincare/private_terms/terms_2.html";
				break;
			case 3:
				strUrl = Tag.WebUrl2() + "/srincare/private_terms/terms_3.html";
				break;
			}
		}

		m_WebView = (WebView) findViewById(R.id.webview_terms);
		m_WebView.loadUrl(strUrl);
		m_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished can fire again for later navigations, and it only sets the button
				// visible again.
				m_btnOK.setVisibility(View.VISIBLE);
			}
		});

		m_btnOK = (Button) findViewById(R.id.btnOK);
		m_btnOK.setVisibility(View.GONE);
		m_btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Terms.this.finish();
			}
		});
	}
}

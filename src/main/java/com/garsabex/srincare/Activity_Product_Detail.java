/*
 * Shows one product's name, up to five description lines and up to two pictures, loaded from the
 * server on a worker thread. onCreate takes the product ID and name from the intent extras.
 * onResume calls Load_Product_Detail until a load whose btInfo is set has run to the end, which
 * m_bLoaded records. The worker decodes the descriptions, then reads image records, saves each to
 * private storage and passes its path to onSetImage. Every view change goes through a
 * runOnUiThread helper, and m_Handler closes the loading dialog at each exit of the worker.
 */
package com.garsabex.srincare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Activity_Product_Detail extends Activity_Base {
	private myApplication m_myApplication = null;
	private int m_nProductIdx;
	private Button m_btnBack = null;
	private ProgressDialog m_dlgLoading = null;
	private ImageLoader m_imageLoader;

	private TextView m_txtProduct = null;
	/**
	 * Slot 0 and 1 hold the server's image index 1 and 2, shifted down by one in the worker.
	 */
	private ImageView m_ImgView[] = new ImageView[2];
	private TextView m_txtDesc[] = new TextView[5];
	private LinearLayout[] m_layoutImage = new LinearLayout[2];
	private Handler m_Handler = null;
	/**
	 * Set only after a complete load with btInfo set; failed or empty loads leave it false so the
	 * next resume loads again.
	 */
	private Boolean m_bLoaded = false;
	
	/**
	 * Filled by the worker thread; each entry is passed by value to onSetDesc, and its length also
	 * bounds the loop in onSetClear.
	 */
	private String m_strDesc[] = new String[5];
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_product_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		m_myApplication = (myApplication)getApplicationContext();

		View view = findViewById(R.id.custom_title);
		m_btnBack = (Button) view.findViewById(R.id.btn_menu);
		m_btnBack.setBackgroundResource(R.drawable.btn_back);
		m_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnEvent = (Button) view.findViewById(R.id.btn_event);
		btnEvent.setVisibility(View.GONE);

		m_imageLoader = new ImageLoader(getApplicationContext());
        
        m_dlgLoading = new ProgressDialog(this);
        m_dlgLoading.setCancelable(true);
        m_dlgLoading.setTitle("로딩중...");
        
        String strProduct = "";
        Bundle b = getIntent().getExtras();
        if(b != null) {
        	m_nProductIdx = b.getInt("Product_ID");
        	strProduct = b.getString("Product");
        	// A missing Product_ID gives 0 from Bundle.getInt.
        	Logout.d(String.format("Activity_Product_Detail KEY_PRODUCT_ID : %s", m_nProductIdx));
        }

        m_txtProduct 	= (TextView)findViewById(R.id.activity_product_detail_txtProduct);
        
        m_layoutImage[0] = (LinearLayout)findViewById(R.id.activity_product_detail_layout_img1);
        m_layoutImage[1] = (LinearLayout)findViewById(R.id.activity_product_detail_layout_img2);
        
        m_ImgView[0]	= (ImageView)findViewById(R.id.activity_product_detail_ImgView1);
        m_ImgView[1]	= (ImageView)findViewById(R.id.activity_product_detail_ImgView2);

        m_txtDesc[0]	= (TextView)findViewById(R.id.activity_product_detail_txtDesc1);
        m_txtDesc[1]	= (TextView)findViewById(R.id.activity_product_detail_txtDesc2);
        m_txtDesc[2]	= (TextView)findViewById(R.id.activity_product_detail_txtDesc3);
        m_txtDesc[3]	= (TextView)findViewById(R.id.activity_product_detail_txtDesc4);
        m_txtDesc[4]	= (TextView)findViewById(R.id.activity_product_detail_txtDesc5);
                
        m_txtProduct.setText(strProduct);

        // Created on the UI thread, so handleMessage runs there; any message closes the dialog
        // whatever its what value.
        m_Handler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		m_dlgLoading.cancel();
        	}
        };
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.close, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menu_close : finish(); break;
		}
		
		return true;
	}

	@Override
	protected void onResume() {
		// Checked before super.onResume, so the load starts on every resume until one has
		// succeeded.
		if(m_bLoaded == false)
			Load_Product_Detail();

		super.onResume();
	}

	private void Load_Product_Detail() {
		// Shown on the UI thread before the worker starts; m_Handler closes it on every outcome.
		m_dlgLoading.show();
		// 제품 상세 정보를 읽는다. 
		new Thread() {
			public void run() {
				super.run();
    			NetClient client = new NetClient(null);
    			NetProcess netProcess = client.GetProduct_Detail(m_nProductIdx, 0);
    			// No request was opened: the connection is closed and the dialog dismissed, and
    			// the screen keeps only the product name.
    			if(netProcess == null) {
    				client.Disconnect();
    				m_Handler.sendEmptyMessage(0);
    			} else {
    				NET_PRODUCT_DETAIL_IMAGE image;
    				NET_PRODUCT_DETAIL res = netProcess.Read_Product_Detail();
    				if(res == null) {	// the connection failed before the reply: nothing to show
    					client.Disconnect();
    					m_Handler.sendEmptyMessage(0);
    					return;
    				}

    				// Reset before decoding so a decode that throws partway leaves the remaining
    				// lines empty rather than holding the previous load's text.
    				for(int i=0 ; i<m_strDesc.length ; i++) {
    					m_strDesc[i] = "";
    				}

    				try {
						m_strDesc[0] = new String(res.btDesc1, "EUC-KR").trim();
						m_strDesc[1] = new String(res.btDesc2, "EUC-KR").trim();
						m_strDesc[2] = new String(res.btDesc3, "EUC-KR").trim();
						m_strDesc[3] = new String(res.btDesc4, "EUC-KR").trim();
						m_strDesc[4] = new String(res.btDesc5, "EUC-KR").trim();
					} catch (UnsupportedEncodingException e) {
						Logout.e(e.getMessage());
						e.printStackTrace();
					}

					// A zero btInfo hides all descriptions and pictures through onSetClear instead
					// of reading any image records.
					if(res.btInfo != 0) {
						for(int i=0 ; i<m_strDesc.length ; i++) {
							onSetDesc(i, m_strDesc[i]);
						}
						
        				// Runs until a null image record, or until a record with no image bytes.
        				while(true) {
        					image = netProcess.Read_Product_Detail_Image();
        					if(image == null)
        						break;
        					Logout.d(String.format("### %d, size:%d", image.nImgIdx, image.nImgSize));
        					// An index outside 1..2 is forced to 1, so for example index 0 or 3
        					// overwrites the first picture slot.
        					if(image.nImgIdx <= 0 || image.nImgIdx > m_layoutImage.length ) 
        						image.nImgIdx = 1;
        					String strExt = new String(image.btExt).trim();

        					// An empty image hides its slot and also ends the image loop.
        					if(image.nImgSize <= 0) {
        						onSetImage(image.nImgIdx-1, null);
        						break;
        					} else {
        						// For example product 12, image 2, extension "jpg" gives
        						// "Product_detail_12_02.jpg".
        						String strTmp = String.format("Product_detail_%02d_%02d.%s", 
        								m_nProductIdx, image.nImgIdx, strExt);
            					try (FileOutputStream fos = m_myApplication.openFileOutput(strTmp, Context.MODE_PRIVATE)) {
            					    fos.write(image.btImg, 0, image.nImgSize);
            					} catch (IOException e) {
            						e.printStackTrace();
            				        Logout.d(String.format("File write err - %s", e.toString()));
            				        // No whole picture was saved: its area is hidden, as for an empty one.
            				        onSetImage(image.nImgIdx-1, null);
            				        // Skips to the next image record without showing this one.
            				        continue;
            					}

            					String strImgFile = String.format("%s/%s", 
            							m_myApplication.getFilesDir().getAbsolutePath(),
            							strTmp);
            					Logout.d(String.format("\t Image Path:t:%s", strImgFile));
        						onSetImage(image.nImgIdx-1, strImgFile);
        					}
        				}
						// Only this path marks the detail as loaded.
						m_bLoaded = true;

        				client.Disconnect();
        				m_Handler.sendEmptyMessage(0);
					} else {
        				onSetClear();

						client.Disconnect();
        				m_Handler.sendEmptyMessage(0);
					}
    			}
			}
		}.start();
	}
	
	private void onSetDesc(final int nIdx, final String strDesc) {
		runOnUiThread(new Runnable() {
    		public void run() {
    			// Only text longer than one character is shown; "A" hides the line while "AB"
    			// shows it.
    			if(strDesc.length() > 1) {
    				m_txtDesc[nIdx].setText(strDesc);
    				m_txtDesc[nIdx].setVisibility(View.VISIBLE);	// an earlier load may have hidden it
    			}
    			else
    				m_txtDesc[nIdx].setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Hides all five description lines and both picture areas, for a product whose btInfo is zero.
	 */
	private void onSetClear() {
		runOnUiThread(new Runnable() {
			public void run() {
				for(int i=0 ; i<m_strDesc.length ; i++) {
					m_txtDesc[i].setVisibility(View.GONE);
				}

				m_layoutImage[0].setVisibility(View.GONE);
				m_layoutImage[1].setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A null path hides the slot; otherwise the image loader draws the saved file into the
	 * matching ImageView.
	 */
	private void onSetImage(final int nIdx, final String strPath) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(strPath == null) {
					m_layoutImage[nIdx].setVisibility(View.GONE);
				} else {
					m_layoutImage[nIdx].setVisibility(View.VISIBLE);	// an earlier load may have hidden it
					m_imageLoader.DisplayImage(strPath, true, m_ImgView[nIdx], 1, false);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

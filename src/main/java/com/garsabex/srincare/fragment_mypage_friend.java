/*
 * Shows the friends registered under the logged-in shop in a list, and sends an invitation message
 * through the KakaoLink service. When the view is created, a loading dialog opens and a worker
 * thread reads the friend list from a NetClient one page response at a time. Each entry becomes a
 * row item holding a formatted join date and a decoded name. The collected items go to
 * Request_Stop, which refills the adapter on the UI thread, attaches it to the list and closes the
 * dialog. The invitation button builds a feed message with a store link and hands it to KakaoLink.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.Utility;
import com.kakao.util.helper.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class fragment_mypage_friend extends Fragment {
	private myApplication m_myApplication = null;
	private Activity m_Activity = null;	// the activity the load began in, read by its worker
	private ListView m_list = null;
	private Adapter_Friend_List m_adapter = null;
	private TextView m_txtPoint = null;
	private ProgressDialog m_dlgLoading = null;
	
	private Button m_btnInvitation = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached here because the worker threads read the login shop index from it, and
		// onCreateView, which starts the load, runs after onCreate.
		m_myApplication = (myApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mypage_friend,
				container, false);

		m_list = (ListView)rootView.findViewById(R.id.fragment_mypage_friend_listview);
		// The adapter gets no row click listener. It is attached to the list and filled only in
		// Request_Stop, on the UI thread.
		m_adapter = new Adapter_Friend_List(getActivity(), null);
		
		m_btnInvitation = (Button)rootView.findViewById(R.id.fragment_mypage_friend_btn_invitation);
		m_btnInvitation.setOnClickListener(m_btnClick);
		
		// The dialog is cancelable, so the user can close it with back before the load ends;
		// otherwise Request_Stop dismisses it.
		m_dlgLoading = new ProgressDialog(getActivity());
		m_dlgLoading.setCancelable(true);
		m_dlgLoading.setTitle("로딩중...");
		
		// Runs on every view creation, so recreating the view reloads the whole list from the
		// server.
		Friend_List_Request();

		return rootView;
	}

	View.OnClickListener m_btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FriendCall();
		}
	};
	
	/**
	 * Returns the Base64 SHA digest of a signature, without line breaks, or null when the package
	 * info is missing or no digest could be made. The loop returns on its first successful pass,
	 * so a later signature is read only if the digest lookup throws for an earlier one.
	 */
	public static String getKeyHash(final Context context) {
		PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
		if (packageInfo == null)
			return null;

		for (Signature signature : packageInfo.signatures) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
			} catch (NoSuchAlgorithmException e) {
				Logout.d(String.format("Unable to get MessageDigest. signature=%s", e.toString()));
			}
		}
		return null;
	}
	
	
	/**
	 * Builds a feed message with a title, an image under Tag.WebUrl() and a content link, plus one
	 * button that links to the app's store page. It then sends the message with this fragment's
	 * activity. A failure is only logged, and success needs no action here.
	 */
	private void FriendCall()
	{
		Logout.d("");
		String strTitle = "스린케어에서 당신을 초대합니다.";
		String strImgurl = Tag.WebUrl() + "/srincare/invitation.png";
		
		Logout.d(getKeyHash(getActivity()));
		FeedTemplate params = FeedTemplate
			    .newBuilder(ContentObject.newBuilder(strTitle,
			        strImgurl,
			        LinkObject.newBuilder()
			            .setWebUrl("웹URL")
			            .setMobileWebUrl("모바일웹URL")
			            .build())
			            .setDescrption("앱을 다운받을려면 클릭해주세요.")
			            .build())
			    .addButton(new ButtonObject("앱바로가기", LinkObject.newBuilder()
			    													.setMobileWebUrl("https://play.google.com/store/apps/details?id=com.garsabex.srincare")
			                												.build()))
			    .build();
		
		KakaoLinkService.getInstance().sendDefault(getActivity(), params, new ResponseCallback<KakaoLinkResponse>() {
		    @Override
		    public void onFailure(ErrorResult errorResult) {
		        Logger.e(errorResult.toString());
		    }

		    @Override
		    public void onSuccess(KakaoLinkResponse result) {
		    }
		});
	}
	
	/**
	 * Message 0 adds the item carried in msg.obj and redraws the list; message 1 closes the
	 * loading dialog. Because it is built with the no-argument constructor, it binds to the looper
	 * of the thread that creates the fragment.
	 */
	Handler m_hUpdateAdapter = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				m_adapter.AddItem(((Adapter_Friend_List_item) msg.obj));
				m_adapter.notifyDataSetChanged();
				break;

			case 1:
				m_dlgLoading.dismiss();
				break;
				
			default:
				break;
			}
		}
	};

	private void Friend_List_Request() {
		m_Activity = getActivity();
		// The dialog is shown on the calling thread before the worker starts, so it is already
		// open when Request_Stop dismisses it.
		m_dlgLoading.show();

		new Thread() {
			@Override
			public void run() {
				super.run();

				// Filled only on the worker and handed over once at the end, so the adapter's list
				// is not touched from this thread.
				final ArrayList<Adapter_Friend_List_item> items = new ArrayList<Adapter_Friend_List_item>();

				Calendar cal = Calendar.getInstance();
				Date date = cal.getTime();
				long nowSeconds = date.getTime() / 1000;
				cal.add(Calendar.MONTH, -3);
				date = cal.getTime();
				long startSeconds = date.getTime() / 1000;

				NetClient client = new NetClient(null);
				NetProcess netProcess = client
						.GetFriendList(m_myApplication.GetLoginShopIdx());
				// A null NetProcess means the request got no reader. The list then stays empty,
				// but Request_Stop still runs, so the dialog still closes.
				if (netProcess != null) {
					while (true) {
						// Each call reads one page response, and only its first nCount entries of
						// friend[] are used.
						NET_GET_FRIEND_LIST_RES stNet = netProcess
								.Read_Friend_List();
						// A null read ends the loop and keeps the items already gathered from
						// earlier pages.
						if (stNet != null) {
							for (int i = 0; i < stNet.nCount; i++) {
								Adapter_Friend_List_item item = new Adapter_Friend_List_item();

								// nRegDate is in seconds, hence the factor of 1000 for Date. The
								// date and cal objects made above are reused for each entry.
								// Calendar counts months from 0, so January comes back as 0,
								// becomes 1 after the addition and prints as 01 through %02d.
								long lRegDate = stNet.friend[i].nRegDate;
								date.setTime(lRegDate * 1000);
								cal.setTime(date);
								int Year = cal.get(Calendar.YEAR);
								int Month = cal.get(Calendar.MONTH) + 1;
								int Day = cal.get(Calendar.DAY_OF_MONTH);
								int Hour = cal.get(Calendar.HOUR_OF_DAY);
								int Min = cal.get(Calendar.MINUTE);

								item.strDate = String.format(
										"가입 날짜 : %4d-%02d-%02d", Year, Month, Day);

								item.nMemberIdx = stNet.friend[i].nMemberIdx;
								item.strName = Utils.byteToKorString(stNet.friend[i].btName);
								
								Logout.d(String.format("%d, %s, %s", i, item.strDate, item.strName));
								items.add(item);
							}

							// nPage 번호가 nTotalPage와 같으면 마지막 페이지 이므로 while문을 빠져나간다.
							if (stNet.nTotalPage == stNet.nPage)
								break;
						} else
							break;
					}

					// Both branches disconnect and report a point value of 0 with whatever items
					// were gathered, possibly none.
					client.Disconnect();
					Request_Stop(0, items);
				} else {
					client.Disconnect();
					Request_Stop(0, items);
				}
			}
		}.start();
	}

	private void Request_Stop(final int nPoint, final ArrayList<Adapter_Friend_List_item> items) {

		// Views and the dialog may only be touched on the UI thread. That is why the adapter is
		// filled, attached and redrawn here.
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logout.d("Request_Stop");
				// Clearing first makes a reload replace the rows instead of appending to them.
				m_adapter.Clear();
				for (Adapter_Friend_List_item item : items) m_adapter.AddItem(item);

				m_list.setAdapter(m_adapter);
				m_dlgLoading.dismiss();
				m_adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * One row holds the join date text ready for display, the member index and the decoded name.
	 * getView shows only the date and the name.
	 */
	class Adapter_Friend_List_item {
		String strDate = null;
		int nMemberIdx = 0;
		String strName = null;
	}
	
	/**
	 * Keeps its rows in an in-memory list that AddItem fills and Clear empties. Either change
	 * needs a notifyDataSetChanged call on the UI thread before the list redraws.
	 */
	class Adapter_Friend_List extends BaseAdapter {
		private Activity activity;
		public ImageLoader imageLoader;
		private LayoutInflater inflater = null;
		private View.OnClickListener m_pBtnClickListener = null;
		private ArrayList<Adapter_Friend_List_item> m_Items = new ArrayList<Adapter_Friend_List_item>();

		public Adapter_Friend_List(Activity activity,
				View.OnClickListener btnClick) {

			this.activity = activity;
			m_pBtnClickListener = btnClick;
			// The inflater and image loader both come from the given activity, so the constructor
			// needs a non-null activity.
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public void AddItem(final Adapter_Friend_List_item item) {
			m_Items.add(item);
		}

		@Override
		public int getCount() {
			return m_Items.size();
		}

		@Override
		public Adapter_Friend_List_item getItem(int position) {
			// An out-of-range position gives null instead of throwing, and getView then leaves
			// that row's texts as they were.
			if (position < 0 || position >= getCount())
				return null;

			return m_Items.get(position);
		}

		public void Clear() {
			m_Items.clear();
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids follow list order and do not survive a
			// clear and refill as the same rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A recycled row passed in by the list is reused; only when there is none is a new row
			// inflated, with no parent.
			if (convertView == null)
				vi = inflater.inflate(R.layout.list_row_friend_list, null);

			TextView txtDate = (TextView)vi.findViewById(R.id.list_row_friend_list_txt_reg_date);
			TextView txtName = (TextView)vi.findViewById(R.id.list_row_friend_list_txt_name);

			Adapter_Friend_List_item item = getItem(position);
			if (item != null) {
				txtDate.setText(item.strDate);
				txtName.setText(item.strName);
			}
			return vi;
		}
	}
}

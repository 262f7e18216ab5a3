/*
 * Shows events as pages of a self-flipping view with a page indicator, each page holding an
 * event's message and image. onCreateView sets up the flipper and its animations, then
 * Event_List_Request reads the event list on a background thread, page by page, and hands each
 * event to LoadImage. When reading ends, Request_Stop dismisses the loading dialog and, on
 * success, flipping starts; both steps run on the UI thread. Touches stop automatic flipping and
 * turn horizontal swipes into a step forward or back. One instance is shared through getInstance.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

public class fragment_event extends Fragment {
	
	/**
	 * Set on the first getInstance call and reused afterwards, so the first section number sticks.
	 */
	private static fragment_event m_pThis = null;	
	private Activity m_Activity = null;	// the activity the load began in, read by its worker
	private ViewFlipperIndicator m_flipper;
	private Animation lInAnim, lOutAnim;
	/**
	 * X positions of the last press and release; their order picks the swipe direction.
	 */
	private float m_xAtDown, m_xAtUp;	
	/**
	 * Built once in onCreate, shown when a request starts and dismissed through Request_Stop
	 * whether or not the request succeeds.
	 */
	private ProgressDialog m_dlgLoading;
	
	private ImageLoader m_ImageLoader;
		
	public static fragment_event getInstance(int sectionNumber) {
		if(m_pThis == null) {
			m_pThis = new fragment_event();
			Bundle args = new Bundle();
		    args.putInt("section_number", sectionNumber);
		    m_pThis.setArguments(args);
		}	
		
		return m_pThis;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_ImageLoader = new ImageLoader(getActivity().getApplicationContext());

		m_dlgLoading = new ProgressDialog( getActivity() );
		m_dlgLoading.setCancelable(true);
		m_dlgLoading.setTitle("로딩중...");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_event, container, false);
				
		lInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
		lOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
					
	    m_flipper = (ViewFlipperIndicator)rootView.findViewById(R.id.viewFlipper2);
	    m_flipper.setOnTouchListener(m_TouchListener);

		//Indicator radius and margin
		m_flipper.setRadius(15);
		m_flipper.setMargin(10);


		//Paint current indicator
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(android.R.color.holo_purple));
		m_flipper.setPaintCurrent(paint);
		
		//Paint normal indicator 
		Paint paintNormal = new Paint();
		paintNormal.setColor(getResources().getColor(android.R.color.darker_gray));
		m_flipper.setPaintNormal(paintNormal);
		

	    m_flipper.setInAnimation(lInAnim);
        m_flipper.setOutAnimation(lOutAnim); 
        // With a 3000 ms interval, pages turn every three seconds while the flipper is flipping.
        m_flipper.setAutoStart(true);
		m_flipper.setFlipInterval(3000);

		//이벤트 리스트 요청
		Event_List_Request();

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Logout.d("onAttach  : ");
	}
	
	View.OnTouchListener m_TouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Touches on any other view are left unhandled.
			if(v != m_flipper)
				return false;

			
			 if(event.getAction() == MotionEvent.ACTION_DOWN){
				 m_xAtDown = event.getX();	     
				 // Any press halts automatic flipping, and nothing in this listener restarts it.
				 m_flipper.stopFlipping();
			 } 
			 else if(event.getAction()== MotionEvent.ACTION_UP){
				 m_xAtUp = event.getX();
			     // A release left of the press point moves to the next page with left-pushing
			     // animations. For example, down at 400 and up at 150 goes forward, the reverse
			     // goes back, and equal X changes nothing.
			     if(m_xAtUp < m_xAtDown){
			      m_flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
			      m_flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
			      m_flipper.showNext();
			         
			     }else if(m_xAtUp>m_xAtDown){
			      m_flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
			      m_flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
			      m_flipper.showPrevious();
			     }
			 }
			 // Returning true for every event on the flipper consumes the gesture, so the matching
			 // up event also arrives here.
			 return true;
		}
	};


	public void Event_List_Request() {
		// Captured on the UI thread before the worker starts, since the worker and the runnables
		// it posts reach the UI thread through it.
		m_Activity = getActivity();
		final ViewFlipperIndicator flipper = m_flipper;	// the flipper this load fills, not that of a view made again meanwhile
		m_dlgLoading.show();

		Thread thr = new Thread() {
			@Override
			public void run() {
				super.run();

				NetClient network = new NetClient(null);
				NetProcess process = network.GetEventList();

				if(process != null) {

					// Reads pages until the reply's page number equals its total page count. A
					// null read stops early and keeps the pages already added.
					for(;;) {
						NET_GET_EVENT_LIST_RES res = process.Read_Event_List();
						if(res == null) {
							Logout.e("Read_Event_List err");
							break;
						}

						for(int i = 0;i<res.nCount;i++) {
							String strMessage = Utils.byteToKorString(res.event[i].btMessage);
							// The image path joins the web base plus "/image" and the event's file
							// name with a slash.
							String strFile = String.format("%s/%s", Tag.WebUrl() + "/image", Utils.byteToKorString(res.event[i].btFile));

							Logout.d( strMessage );
							Logout.d( strFile );

							// Each event adds its page at once, while its image arrives later
							// through Glide.
							LoadImage( flipper, strFile, strMessage );
						}

						if(res.nTotalPage == res.nPage) {
							break;
						}
					}

					// The connection is closed and the dialog dismissed on both branches, but only
					// a successful request starts flipping.
					network.Disconnect();
					Request_Stop();

					// Starting it changes the pages' views, so it runs on the UI thread.
					m_Activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							flipper.startFlipping();
						}
					});
				}
				else {
					network.Disconnect();
					Request_Stop();
				}

			}
		};

		thr.start();
		
		
	}

	/**
	 * Adds one flipper page per event, the message above the image. Glide skips its memory cache,
	 * so images are fetched again each time; once the fragment has left, no image is fetched.
	 */
	private void LoadImage( ViewFlipperIndicator flipper, String strUrl, String strMessage ) {
		// Page views must be built on the UI thread, so the whole page construction is posted
		// there.
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ImageView image = new ImageView( m_Activity );
				// These full-size parameters apply to the page container only; the image is added
				// with the container's default parameters.
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

				LinearLayout layout = new LinearLayout( m_Activity );
				layout.setLayoutParams( par );
				layout.setOrientation( LinearLayout.VERTICAL );

				LinearLayout.LayoutParams parTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				parTxt.setMargins(10, 10, 10, 10);

				TextView txtMsg = new TextView( m_Activity );
				txtMsg.setText( strMessage );
				txtMsg.setLayoutParams( parTxt );

				layout.addView( txtMsg );
				layout.addView( image );

				// The page is added even after the fragment has left, so the flipper then gains a
				// page showing only the text.
				flipper.addView( layout );

				if (isAdded())	// Glide refuses the activity once it is destroyed
					Glide.with( m_Activity ).load( strUrl ).skipMemoryCache( true ).into(image);
			}
		});
	}
	
	private void Request_Stop() {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Apart from a user cancel, which setCancelable allows, the dialog closes only
				// here.
				m_dlgLoading.dismiss();
			}
		});	
	}

}

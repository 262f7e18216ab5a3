/*
 * Background service that, once it has a shop ID, runs a timer task every 30 minutes to raise
 * notifications. Each tick first honours the user's alarm switch and optional daily time window
 * from the application object, then posts a basket reminder when the process is only a service and
 * the basket has rows. At most once per 60 minutes (tracked in shared preferences so restarts keep
 * it), it fetches a general notice and an order message from the server, shows them, stores typed
 * order messages in the order-push table and prunes entries older than 30 days.
 */
package com.garsabex.srincare;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * 주기적으로 Push를 체크하기 위한 백그라운드 서비스 클래스
 * 알람 메세지를 이미지, 텍스트 형태로 출력
 *
 */
public class Svs_Push_Check extends Service {
	private Timer m_Timer = null;
	/**
	 * 1000*60*30 = 1,800,000 ms; since fetching needs 60 minutes between runs, the server is
	 * queried on about every second tick.
	 */
	static final int PUSH_CHECK_INTERVAL_TIME = 1000*60*30;

	private myApplication m_myApplication;
	private int m_nShopID = -1;
	/**
	 * Next ID for order notifications; starts at 2 so it never collides with the fixed IDs 0 and
	 * 1, and each order gets its own entry instead of replacing the last.
	 */
	private int m_nPushOrderNotifyID = 2;
	private NotificationManager nm;
	 
    final int PUSH_NOTIFY_DEFAULT_NOTIFY_ID = 0;
    final int PUSH_NOTIFY_DEFAULT_BASKET_ID = 1;
    final int PUSH_NOTIFY_DEFAULT_ORDER_ID = 2;
    private SharedPreferences			m_Pref = null;
    /**
     * Minutes since the epoch of the last server fetch; 0 means none yet, so the first enabled
     * tick fetches.
     */
    private long						m_lPrevChkTime = 0L;
    // 스레드 실행 부분
	class TimerAction extends TimerTask
	{
		private File sdCard = null;
		private String m_strDir = null;		
		private BasketDBManager m_DBBasket = null;
		private SQL_Push_Order m_Sql_PushOrder = null;
		private int nResult;
		private String m_strMsg;
		private Service m_pParent;
		
		/**
		 * Opens the basket database and the order-push table once, so every tick reuses them on
		 * the timer thread.
		 */
		public TimerAction(Service pParent)
		{
			Logout.i("TimerAction");
			m_pParent = pParent;
			sdCard = Environment.getExternalStorageDirectory();
			m_strDir = sdCard.getAbsolutePath() + "/camtest";	
			m_strDir = "";
			m_DBBasket = new BasketDBManager(m_pParent);
			m_Sql_PushOrder = new SQL_Push_Order(m_pParent);
		}
		
		private void CheckPushNotification()
		{
			NetClient netClient = new NetClient(null);
			// A null reply ends the check without showing anything.
			NET_PUSH_NOTIFICATION push = netClient.SendGetPushNotification(m_nShopID);
			if(push == null) {				
				Logout.d(String.format("fail SendGetPushNotification"));
				return;
			}
			netClient.Disconnect();			

			m_strMsg = Utils.byteToKorString(push.btText);
			String strFile = String.format("%s/%s", 
					Tag.WebUrl() + "/image", Utils.byteToKorString(push.btImageFile));

			Logout.d("Msg : " + m_strMsg);
			Logout.d("Image File : " + strFile);
			
			Bitmap bmpPush = null;
			try {
				// Blocks the timer thread until the image is loaded and scaled to 720x360; on
				// failure the bitmap stays null and a text-only notification is used.
				bmpPush = Glide
						.with(m_pParent)
						.load(strFile).asBitmap()
						.into(240*3, 120*3)// Width and height
						.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			// Messages shorter than two characters are treated as empty and show nothing.
			if(m_strMsg.length() > 1)
				showNotification_JellyBean(PUSH_NOTIFY_DEFAULT_NOTIFY_ID, m_pParent, 
					R.drawable.ic_launcher, 
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.app_name), m_strMsg, bmpPush);
			
		}
		private void CheckPushOrder()
		{
			NetClient netClient = new NetClient(null);
			NET_SET_PUSH_ORDER push = netClient.SendGetPushOrder(m_nShopID);
			if(push == null) {				
				Logout.d(String.format("fail SendGetPushNotification"));
				return;
			}
			netClient.Disconnect();
			
			m_strMsg = Utils.byteToKorString(push.btText);

			Logout.d(String.format("Type : %d, Msg :  %s",push.btType, m_strMsg));
			
			Calendar cal = Calendar.getInstance();
			Date dateCur = cal.getTime();
			// Seconds since the epoch, the same unit the 30-day prune below compares against.
			int nTime = (int) (dateCur.getTime()/1000L);
			if(m_strMsg.length() > 1) {
				
				// The post-increment gives this order the current ID and moves the counter on, so
				// successive orders stack as separate notifications.
				showNotification_JellyBean(m_nPushOrderNotifyID++,m_pParent, 
					R.drawable.ic_launcher, 
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.app_name), m_strMsg, null);
				
				// After the counter overflows past the int maximum it becomes negative, so it is
				// reset to 2 to stay clear of IDs 0 and 1.
				if(m_nPushOrderNotifyID <= 0) m_nPushOrderNotifyID = PUSH_NOTIFY_DEFAULT_ORDER_ID;
				
				// Only messages with a positive type are kept in the order-push table.
				if(push.btType > 0) {					
					m_Sql_PushOrder.insert_OrderPush( push.btType, nTime, m_strMsg);
				}
				
			}
			

			// The prune runs after every successful fetch, even when the message was empty,
			// removing rows timed more than 30 days before now.
			cal.add(Calendar.DATE, -30);  
			nTime = (int) (cal.getTime().getTime()/1000L);
			m_Sql_PushOrder.delete_OrderPush_byTime(nTime);
		}
		
		public void run() {
			Calendar cal = Calendar.getInstance();
			Date dateCur = cal.getTime();
			cal.get(Calendar.HOUR_OF_DAY);

			Logout.d("IsPushAlarm : " + m_myApplication.IsPushAlarm());
			Logout.d("IsPushAlarmTime : " + m_myApplication.IsPushAlarmTime());
			Logout.d(String.format("Alarm Time %02d:%02d ~ %02d:%02d",
					m_myApplication.GetAlarmStartHour(), m_myApplication.GetAlarmStartMin(),
					m_myApplication.GetAlarmStopHour(), m_myApplication.GetAlarmStopMin()));
			// With alarms switched off, the tick does nothing, including the basket reminder.
			if(m_myApplication.IsPushAlarm() == false) {
				Logout.d("disabled Push Alarm !");
			} else {

				if(m_myApplication.IsPushAlarmTime()) {
					Calendar calStart = Calendar.getInstance();  
					// Start and stop are placed on today's date so they can be compared with the
					// current time in milliseconds.
					calStart.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
							m_myApplication.GetAlarmStartHour(), m_myApplication.GetAlarmStartMin());

					Calendar calStop = Calendar.getInstance();
					calStop.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
							m_myApplication.GetAlarmStopHour(), m_myApplication.GetAlarmStopMin());
					
					SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					String strStart = sdf.format(calStart.getTime());
					String strStop = sdf.format(calStop.getTime());
					String strCur = sdf.format(cal.getTime());
					Logout.d("Start T : " + strStart + ", Stop T : " + strStop + ", Cur T : " + strCur);
					
					// 종료시간이 시작시간 보다 이후 시간인 경우
					if(calStart.getTimeInMillis() < calStop.getTimeInMillis()) {  
					
						// Same-day window, e.g. 09:00–18:00: at 20:00 the current time is past
						// stop, so the tick is skipped.
						if(cal.getTimeInMillis() < calStart.getTimeInMillis() ||
								calStop.getTimeInMillis() < cal.getTimeInMillis()) {
							Logout.d("Skip Push Alarm 1");
							return;
						}
					} else {
						// Overnight window, e.g. 22:00–06:00: at 12:00 the time is both before
						// start and after stop, so it is skipped; at 23:00 or 03:00 one test fails
						// and the tick goes on.
						if(cal.getTimeInMillis() < calStart.getTimeInMillis() &&
								calStop.getTimeInMillis() < cal.getTimeInMillis()) {
							Logout.d("Skip Push Alarm 2");
							return;
						}
						
					}
				}
				// The basket reminder runs on every allowed tick, independent of the 60-minute
				// fetch limit.
				BackgroundCheck();

				long lCheckTime = dateCur.getTime()/(1000*60);
				int nDiffMinute = (int) (lCheckTime - m_lPrevChkTime);
				// Example: last fetch at minute 1000, now minute 1030 gives 30 and no fetch; at
				// minute 1060 the difference is 60 and fetching runs.
				if(nDiffMinute >= 60) {
					m_lPrevChkTime = lCheckTime;
					if(m_lPrevChkTime < 0) m_lPrevChkTime = 0;
					// Saving the time before fetching means a failed fetch still waits another 60
					// minutes.
					SharedPreferences.Editor edit = m_Pref.edit();
					edit.putLong("PrevChkTime", m_lPrevChkTime);
					edit.commit();
					
					CheckPushNotification();
					CheckPushOrder();
				}
			}
			 
		}
		private void BackgroundCheck() {
			ActivityManager activityapp = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = activityapp.getRunningAppProcesses();
			
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo info = list.get(i);
				// Only this app's own process is examined; the loop stops once it is found.
				if(info.processName.equals(getPackageName())) {
					
					switch(info.importance) {						
						// IMPORTANCE_SERVICE means no activity of the app is in front, so the
						// reminder appears only while the user is away from the app.
						case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
							Push_Basket();
							break;
					}
					break;
				}
			}
		}
		private void Push_Basket() {
			Cursor cur = m_DBBasket.GetAllList();
			// An empty or missing basket posts nothing; the cursor is closed in both cases.
			if (cur == null || cur.getCount() == 0) {
			} else {
				Logout.d(String.format("getCount : %d", cur.getCount()));
				String strMsg = "장바구니에 제품이 담겨있습니다.\r\n주문해주세요~";
				// Uses the fixed basket ID, so repeated reminders replace one another.
				showNotification_JellyBean(PUSH_NOTIFY_DEFAULT_BASKET_ID, m_pParent, 
						R.drawable.ic_push, 
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.app_name), strMsg, null);
			}				
			if (cur != null) cur.close();
		}
	}

	@Override
	public void onCreate() {
		nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
		super.onCreate();
		
		// Loading the stored shop ID and last-fetch minute here lets a sticky restart with a null
		// intent carry on without new extras.
		m_Pref = getSharedPreferences("VIT", Context.MODE_PRIVATE);
		m_nShopID = m_Pref.getInt("myShopID", -1);
		m_lPrevChkTime = m_Pref.getLong("PrevChkTime", 0L);
		Logout.i(String.format("onCreate - myShopID : %d", m_nShopID));
		
		// run() reads the alarm switch and window from this object on every tick.
		m_myApplication = (myApplication) getApplicationContext();
	}	  

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		Logout.i(String.format("onStartCommand - myShopID : %d", m_nShopID));
		if(intent != null) {
			
			Bundle bundle = intent.getExtras();				
			if(bundle != null)
			{				
				// Bundle.getInt returns 0 when the key is absent, which counts as a valid ID and
				// starts the worker.
				m_nShopID = bundle.getInt("MeberID");
				Logout.i(String.format("flags : %d, startID:%d, myShopID : %d", flags, startId, m_nShopID));
			}			
			
			// Stores the ID even when there were no extras, keeping the preference in step with
			// the field.
			SharedPreferences.Editor edit = m_Pref.edit();
			edit.putInt("myShopID", m_nShopID);
			edit.commit();
		} 
		
		if(m_nShopID != -1)
		{
			StartPushWorker();
		}
		
		// START_STICKY makes the system recreate the service after it is killed, calling this
		// again with a null intent.
		return Service.START_STICKY;
	}
	
	private void StartPushWorker()
	{
		// Repeated start commands must not add timers; only the first schedules the task, with no
		// initial delay.
		if(m_Timer == null) {
			m_Timer  = new Timer();
			TimerAction timeAction = new TimerAction(this);
			m_Timer.scheduleAtFixedRate(timeAction, 0, PUSH_CHECK_INTERVAL_TIME);
		}
	}
  
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logout.i("");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Logout.i("");
		super.onLowMemory();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logout.i("");
		return super.onUnbind(intent);
	}
  
	@Override
	public void onRebind(Intent intent) {  
		Logout.i("");
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		Logout.i("");
		// 매장 ID 없이 시작된 경우 Timer가 없음
		if(m_Timer != null) {
			// Cancelling stops future ticks; a run already in progress finishes.
			m_Timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logout.i("");
		return null;
	}
  
	private void refreshGallery(File file) {		      
	  // Asks the media scanner to index the given file so it appears in gallery apps.
	  Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);		
	  mediaScanIntent.setData(Uri.fromFile(file));		      
	  sendBroadcast(mediaScanIntent); 
	}

    
    private void showNotification_JellyBean(int nNotifyID, Context context,
     			int iconID,  String ticker, String title, String message, Bitmap bmpPush) {
     	
     	Logout.d("showNotification_JellyBean");
     	// Tapping the notification opens the loading activity.
     	PendingIntent contentIntent = 
     			PendingIntent.getActivity(context, 0,
     			new Intent(context, Activity_Loading.class), 0);
     	
     	NotificationCompat.Style style = null;
     	// A loaded image gives a big-picture layout with the message as summary; otherwise a
     	// big-text layout shows the full message.
     	if(bmpPush != null) {
     		NotificationCompat.BigPictureStyle stylePicture = new NotificationCompat.BigPictureStyle();
     		stylePicture.setBigContentTitle(title);
     		stylePicture.setSummaryText(message);

     		stylePicture.bigPicture(bmpPush);
     		
     		style = stylePicture;
     	} else {
     		NotificationCompat.BigTextStyle styleText = new NotificationCompat.BigTextStyle();
     		styleText.bigText(message);
     		style = styleText;
     	}
     	
        Resources res = getResources();
        
        Logout.d(String.format("%s", res));

		Bitmap bmpIcon = null;
		try {
			// Loads the drawable as a 110x110 bitmap on the calling thread; on failure the large
			// icon is left null.
			bmpIcon = Glide
					.with(this)
					.load(iconID).asBitmap()
					.into(110, 110)// Width and height
					.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
        Logout.d(String.format("%s", bmpIcon));

     	NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
          
     	builder.setSmallIcon(iconID);
     	// The large icon is set only below API 23.
     	if(Build.VERSION.SDK_INT < 23) {         	
     		builder.setLargeIcon(bmpIcon);
     	}

      	builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
     	
        builder.setStyle(style);
        builder.setContentText(message);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setContentIntent(contentIntent);
        // Combined with maximum priority and default sound, vibration and lights, the notification
        // alerts loudly and disappears once tapped.
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
     	
        Notification notification = builder.build();
        
        // Cancelling first makes the reposted notification alert again instead of silently
        // updating one with the same ID.
        nm.cancel(nNotifyID);
     	nm.notify(nNotifyID, notification);     	
     }
    
	private void showNotification(Context context,
			int iconID,  String ticker, String title, String message) {

		Logout.d("showNotification");
		// Unlike showNotification_JellyBean, this opens the main activity and always posts under
		// ID 0, replacing any general notice.
		PendingIntent contentIntent = 
				PendingIntent.getActivity(context, 0,
				new Intent(context, Activity_Main.class), Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      
		//status bar icon  
		builder.setSmallIcon(iconID);
  
		// ticker messages in the status bar
		builder.setTicker(ticker);
    
		// Show notification time
		builder.setWhen(System.currentTimeMillis());
    
		// title
		builder.setContentTitle(title);

		NotificationCompat.BigTextStyle textStyle = (new NotificationCompat.BigTextStyle()).bigText(message);
		builder.setStyle(textStyle);
		
		//Text
		builder.setContentText(message);
    
		//Sound, vibrate, lights
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
    
		builder.setContentIntent(contentIntent);
    
		builder.setAutoCancel(true);
    
		builder.setPriority(Notification.PRIORITY_MAX);
    
		Notification notification = builder.build();
      	
		nm.cancel(PUSH_NOTIFY_DEFAULT_NOTIFY_ID);
		nm.notify(PUSH_NOTIFY_DEFAULT_NOTIFY_ID, notification);
    }
}

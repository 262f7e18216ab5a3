/*
 * Keeps one process-wide registry of added activities so they can all be finished at once. It also
 * holds a separately set reference to whichever activity callers mark as current.
 */
package com.garsabex.srincare;

import android.app.Activity;

import com.torleren.utils.Logout;

import java.util.ArrayList;

class myActivityManager {

	/**
	 * Returned directly by getActivityList, so callers see and change this same list.
	 */
	private ArrayList<Activity> m_lstActivity = new ArrayList<Activity>();
	private static myActivityManager m_activityManager = null;
    
	
	public static myActivityManager getInstance() {
		if ( m_activityManager == null )
			m_activityManager = new myActivityManager();
		
		return m_activityManager;
    }
 
 	// 액티비티 리스트를 반환한다
	public ArrayList<Activity> getActivityList() {
		return m_lstActivity;
	}
   
    private myActivityManager() { }
    
    // 액티비티를 추가한다
    public void addActivity(Activity activity) {
        m_lstActivity.add(activity);
    }
   
    // 액티비티를 삭제한다
    public boolean removeActivity(Activity activity)
    {
        // Returns false when the activity was not in the list.
        return m_lstActivity.remove(activity);
    }

    // 추가되어 있는 액티비티를 전부 종료시킨다
    public void finishAllActivity()
    {
    	Logout.i( "finishAllActivity " );
        // Each registered activity is asked to finish. The list itself is not cleared here.
        for(Activity activity : m_lstActivity)
        {
        	Logout.i( "finishAllActivity : "+activity.toString() );
            activity.finish();
        }            
    }    
 
     /**
     * 현재 액티비티가 동작중인 액티비티를 반환한다
     */
    private Activity mCurrentActivity = null;
    public Activity getCurrentActivity() {
         return mCurrentActivity;
     }
 
   /**
    * 현재 액티비티가 동작중인 액티비티를 설정한다
    */
	public void setCurrentActivity(Activity mCurrentActivity) {
	     this.mCurrentActivity = mCurrentActivity;
	 }    
    
}

/*
 * Base activity that registers each instance with the shared myActivityManager on creation,
 * removes it on destruction, and marks it current on every resume, so subclasses get this tracking
 * just by extending it.
 */
package com.garsabex.srincare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torleren.utils.Logout;

public class Activity_Base extends AppCompatActivity {
    private myActivityManager m_AM = myActivityManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_AM.addActivity(this);
        Logout.i("addActivity : " + this.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_AM.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_AM.setCurrentActivity(this);
    }
    
}

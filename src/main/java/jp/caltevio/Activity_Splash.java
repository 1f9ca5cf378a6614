/*
 * Splash screen that shows its layout full screen, then after three seconds opens the movie list
 * and finishes. The Runnable is posted on a Handler in onCreate and removed in onDestroy. Leaving
 * the splash early therefore cancels the jump to the list.
 */
package jp.caltevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class Activity_Splash extends Activity
{
	Activity m_Activity = null;
	Handler handler = new Handler();
	Runnable m_Runnable = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// タイトルバー抹消
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // フルスクリーン化
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		
		m_Activity 	= this;
		m_Runnable = new Runnable()
		{
            @Override
            public void run()
            {
        		// TOP画面遷移
				Intent intent = new Intent(m_Activity, Activity_MovieList.class);
				// No "MenuType" extra is sent, so the list screen treats itself as the enList menu
				// by default.
				m_Activity.startActivity(intent);
            	m_Activity.finish();
            }
        };
		// 3000 ms, measured from onCreate.
		handler.postDelayed(m_Runnable, 3000);
	}
	
	@Override
	public void onDestroy()
	{
		// Removed before the field is nulled; removing after nulling would match nothing and the
		// pending jump could still fire.
		handler.removeCallbacks(m_Runnable);
		m_Runnable = null;

		super.onDestroy();
	}
}

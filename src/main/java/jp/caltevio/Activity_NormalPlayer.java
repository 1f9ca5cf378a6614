/*
 * Full-screen player for the URL in the "strURL" extra, shown in a VideoView with a
 * MediaController. When playback completes the activity finishes, returning to whatever opened it.
 * Playback is started in onCreate and again in onResume, and onPause stops it.
 */
package jp.caltevio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class Activity_NormalPlayer extends Activity 
{
	private VideoView 		m_VideoView 			= null;
	private MediaController	m_MediaController 	= null;
	private Activity 		m_Activity				= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// タイトルバー抹消
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // フルスクリーン化
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_normalplayer);
		m_Activity = this;
		
		// 選択画面から受け取ったインデックス取得
		int nListIndex = getIntent().getIntExtra("index", 1);
		
		// VideoViewのセットアップ
		if(m_VideoView == null)
		{
			m_VideoView = (VideoView)findViewById(R.id.VideoView);
			m_MediaController = new MediaController(this);
			m_VideoView.setMediaController(m_MediaController);

			// ビデオの読み込み
			String strURL = getIntent().getStringExtra("strURL");
			// The "strURL" extra is required; Uri.parse throws on null.
			m_VideoView.setVideoURI(Uri.parse(strURL));
			m_VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					m_Activity.finish();
				}
			});
		}
		
	 	// ビデオの再生を開始
	    m_VideoView.start();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// onPauseで停止・解放した動画を読み込み直して再生
		m_VideoView.resume();
		// Also runs right after onCreate, which has already called start once.
		m_VideoView.start();
	}
	
	@Override  
	public void onPause()
	{  
	 	super.onPause();  
	 	
	 	if(m_VideoView != null)
 		{
	 		// stopPlayback releases the player; onResume opens the video again and plays it from the
	 		// start.
	 		m_VideoView.stopPlayback();  
 		}
	}
}

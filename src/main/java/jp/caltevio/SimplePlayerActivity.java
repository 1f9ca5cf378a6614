/*
 * The MediaPlayer exists only between onResume and onPause. onResume builds it and calls
 * prepareAsync, and onPrepared sets the scrubber range, starts playback and begins polling the
 * position on m_Handler. onPause stops the polling, releases the player and sets the field to
 * null, which the click and seek handlers check first. A resume therefore plays the stream again
 * from the start on a new player.
 */
package jp.caltevio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.IOException;

import stub.SphereView;

/**
 * Plays the strURL stream full screen in a 360-degree view, with play/pause, stop, a touch/motion
 * switch and a scrubber, and closes itself when playback ends.
 */
public class SimplePlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Null before the first onResume and after each onPause.
	 */
	private MediaPlayer	m_MediaPlayer	= null;
	private SphereView	m_SphereView	= null;
	private SeekBar		m_Scrubber		= null;
	private Activity	m_Activity		= null;
	private Handler		m_Handler		= new Handler();
	
	// 再生中はシークバーを再生位置に追従させる
	private Runnable	m_Runnable		= new Runnable()
	{
		@Override
		public void run()
		{
			if(m_MediaPlayer != null && m_MediaPlayer.isPlaying())
			{
				m_Scrubber.setProgress(m_MediaPlayer.getCurrentPosition());
			}
			// Reposts itself unconditionally, so polling goes on while paused until onPause
			// removes it. Progress is in milliseconds because the scrubber's max is the duration.
			m_Handler.postDelayed(this, 500);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// タイトルバー抹消
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // フルスクリーン化
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Must follow requestWindowFeature, which Android refuses once content has been set.
		setContentView(R.layout.activity_main);
		m_Activity = this;
		
		// 360度ビューをボタンの下に配置
		m_SphereView = new SphereView(this);
		((FrameLayout)findViewById(R.id.framecontainer)).addView(m_SphereView, 0);
		
		// ボタンリスナーセット
		findViewById(R.id.playbutton).setOnClickListener(this);
		findViewById(R.id.stopbutton).setOnClickListener(this);
		findViewById(R.id.touchbutton).setOnClickListener(this);
		m_Scrubber = (SeekBar)findViewById(R.id.scrubber);
		// Progress that the runnable sets arrives with fromUser false, so it does not seek the
		// player.
		m_Scrubber.setOnSeekBarChangeListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// ビデオの読み込み、準備ができたら再生開始(onPause で解放した後はここで作り直す)
		m_MediaPlayer = new MediaPlayer();
		// Sets the max before starting, for example 10000 for a ten-second stream, so scrubber
		// values are milliseconds. Each onPrepared posts the runnable once and onPause removes it,
		// so only one polling loop runs.
		m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				m_Scrubber.setMax(mp.getDuration());
				mp.start();
				((Button)findViewById(R.id.playbutton)).setText("一時停止");
				m_Handler.post(m_Runnable);
			}
		});
		m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				m_Activity.finish();
			}
		});
		try
		{
			// On IOException the trace is printed and the player is never prepared, so playback
			// does not start.
			m_MediaPlayer.setDataSource(getIntent().getStringExtra("strURL"));
			m_MediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// onPause で解放済みなら何もしない
		if(m_MediaPlayer == null)
		{
			return;
		}
		
		switch (v.getId())
		{
		// 再生中なら一時停止、一時停止中なら再開
		case R.id.playbutton:
			// The label names what the next tap does: "一時停止" while playing and "再生" while paused.
			if(m_MediaPlayer.isPlaying())
			{
				m_MediaPlayer.pause();
				((Button)v).setText("再生");
			}
			else
			{
				m_MediaPlayer.start();
				((Button)v).setText("一時停止");
			}
			break;
		// 停止して先頭に戻す
		case R.id.stopbutton:
			// Pausing rather than stopping keeps the player prepared, so play can restart from 0
			// without another prepare. The scrubber is reset by hand because the runnable only
			// moves it while playing.
			m_MediaPlayer.pause();
			m_MediaPlayer.seekTo(0);
			m_Scrubber.setProgress(0);
			((Button)findViewById(R.id.playbutton)).setText("再生");
			break;
		// タッチ操作とモーション操作の切り替え
		case R.id.touchbutton:
			m_SphereView.setTouchMode(!m_SphereView.isTouchMode());
			((Button)v).setText(m_SphereView.isTouchMode() ? "タッチ" : "モーション");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// ユーザーがドラッグした位置へシーク（onPause で解放済みなら何もしない）
		if(fromUser && m_MediaPlayer != null)
		{
			m_MediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
	
	@Override  
	public void onPause()
	{  
	 	super.onPause();  
	 	
	 	// Removed first, so the 500 ms loop stays off until the next onPrepared posts it again.
	 	m_Handler.removeCallbacks(m_Runnable);
	 	if(m_MediaPlayer != null)
 		{
	 		// 再生を止めてプレイヤーを解放する
	 		m_MediaPlayer.release();
	 		m_MediaPlayer = null;
 		}
	}
}

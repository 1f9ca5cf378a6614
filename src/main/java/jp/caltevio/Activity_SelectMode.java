/*
 * Mode picker that receives a video URL and a scheme-launch flag in its intent. On a button press
 * it forwards both unchanged to either the flat player or SimplePlayerActivity. It then finishes,
 * so going back from the player skips this screen.
 */
package jp.caltevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Activity_SelectMode extends Activity implements View.OnClickListener
{
	private String m_strURL = "";
	private boolean  bIsSchemeBoot = false;	// スキーム起動かどうか
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertview_selectmode);
		
		//　ボタンリスナーセット
		findViewById(R.id.Button_Flat).setOnClickListener(this);
		findViewById(R.id.Button_Sphere).setOnClickListener(this);
	
		// 選択画面から受け取ったURl取得
		m_strURL = getIntent().getStringExtra("strURL");
		// Defaults to false when the extra is absent.
		bIsSchemeBoot = getIntent().getBooleanExtra("schemeboot", false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		// ----各モードのボタン押下----
		case R.id.Button_Flat:
			Intent intent = new Intent(this, Activity_NormalPlayer.class);
			intent.putExtra("strURL", m_strURL);
			intent.putExtra("schemeboot", bIsSchemeBoot);
			startActivity(intent);
			
			// 選択画面終了
			finish();
			break;
		case R.id.Button_Sphere:
			Intent intent2 = new Intent(this, SimplePlayerActivity.class);
			intent2.putExtra("strURL", m_strURL);
			intent2.putExtra("schemeboot", bIsSchemeBoot);
			startActivity(intent2);
			
			// 選択画面終了
			finish();
			break;
		default:
			// Any other view is ignored and the picker stays open.
			break;
		}
	}

}

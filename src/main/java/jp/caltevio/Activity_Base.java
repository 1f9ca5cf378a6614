/*
 * Base screen with a shared menu of four buttons and a RelativeLayout content area. Subclasses
 * fill the content area through addMainLayout, called after super.onCreate. The current menu
 * travels between screens in the Intent extra "MenuType" as the enum's integer ID. onResume
 * decodes that ID into m_CurrentMenuType and highlights the matching button. onClick starts the
 * chosen screen with the new ID, but only when it differs from the current one. The back key is
 * intercepted by a confirmation dialog that sends the task to the background and finishes this
 * activity.
 */
package jp.caltevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class Activity_Base extends Activity implements View.OnClickListener
{
	/**
	 * Set in onCreate, so addMainLayout works only after super.onCreate has run.
	 */
	private LayoutInflater	inflater 			= null;
	protected Activity		m_Activity			= null;
	protected RelativeLayout m_MainView			= null;
	/**
	 * Null until the first onResume; ResetSelectedButton switches on it and would throw on null.
	 */
	protected EnMenuType	m_CurrentMenuType	= null;

	/**
	 * メニュータイプ
	 */
	enum EnMenuType
	{
		enList(1),
		enNotice(2),
		enFavorite(3),
		enOfficial(4)
		;
		
		/**
		 * The integer written to and read from the "MenuType" extra.
		 */
		private int m_sMenuID = 0;
		
		EnMenuType(int _sMenuID)
		{
			m_sMenuID = _sMenuID;
		}
		
		// Int→EnMenuType
		private static final EnMenuType[] AllValues = values();
		/**
		 * Linear scan over the four values. An unknown ID falls back to enList: 3 gives
		 * enFavorite, 7 gives enList.
		 */
		public static EnMenuType Int2MenuType(int _sID)
		{
			EnMenuType enMenuType = EnMenuType.enList;
			
			for(EnMenuType enMenu : AllValues)
			{
				if(_sID == enMenu.m_sMenuID)
				{
					enMenuType = enMenu;
					break;
				}
			}
			
			return enMenuType;
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// タイトルバー抹消
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // フルスクリーン化
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// リソースセット
		setContentView(R.layout.activity_base);
		
		// 基本的なフィールド情報取得
		m_Activity = this;
		inflater = LayoutInflater.from(this);
		m_MainView = (RelativeLayout) findViewById(R.id.Layout_Main);
		
		// メニューボタン押下
		findViewById(R.id.Button_List).setOnClickListener(this);
		findViewById(R.id.Button_notice).setOnClickListener(this);
		findViewById(R.id.Button_Favorite).setOnClickListener(this);
		findViewById(R.id.Button_Official).setOnClickListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// 現在の遷移モードセット
		int sMenuID = getIntent().getIntExtra("MenuType", EnMenuType.enList.m_sMenuID);
		// A missing extra defaults to 1, i.e. enList, as when the splash screen opens the list
		// without one.
		m_CurrentMenuType = EnMenuType.Int2MenuType(sMenuID);
		
		// 選択状態をリセット
		ResetSelectedButton();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	// ボタン押下リスナ
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		EnMenuType enSelectMenuType = EnMenuType.enList;
		// Suppresses the transition animation so switching menus looks like a tab change.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		switch (v.getId())
		{
		// 以下メニュー表示画面遷移
		case R.id.Button_List:
			intent.setClass(this, Activity_MovieList.class);
			enSelectMenuType = EnMenuType.enList;
			break;
		case R.id.Button_notice:
			intent.setClass(this, Activity_Notice.class);
			enSelectMenuType = EnMenuType.enNotice;
			break;
		case R.id.Button_Favorite:
			intent.setClass(this, Activity_FavoriteList.class);
			enSelectMenuType = EnMenuType.enFavorite;
			break;
		// 以下オフィシャルサイト表示
		case R.id.Button_Official:
			// This branch opens the address in whatever app handles ACTION_VIEW, not in an
			// activity of this class.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://official-site.example/"));
			enSelectMenuType = EnMenuType.enOfficial;
			break;
		default:
			// Clicks from any other view are ignored; subclasses forward their onClick here.
			return;
		}
		
		// 選択したメニュー種類が現在の種類と異なるなら画面遷移
		if(m_CurrentMenuType != enSelectMenuType)
		{
			// Tapping the already current menu does nothing. Otherwise the target gets the new ID
			// so that its own onResume highlights the right button.
			intent.putExtra("MenuType", enSelectMenuType.m_sMenuID);
			startActivity(intent);
		}
	}
	
	// リターンキーを阻害してアプリ終了ダイアログを出す
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// super's return value is discarded. Back always returns true after showing the dialog,
		// and every other key returns false.
		super.onKeyDown(keyCode, event);
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this)
			.setTitle( getString(R.string.app_name) )
			.setMessage( "アプリを終了しますか？" )
			.setPositiveButton("はい", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// ホームボタン終了と同義
					moveTaskToBack(true);
					// moveTaskToBack hides the whole task like the home button; finish then closes
					// only this activity.
					finish();
				}
			})
			.setNegativeButton("いいえ", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			})
			.show();
			
			return true;
		}

		return false;
	}
	
	/**
	 * 選択状態リセット処理
	 */
	protected void ResetSelectedButton()
	{
		// 以下リセット
		findViewById(R.id.Button_List).setSelected(false);
		findViewById(R.id.Button_notice).setSelected(false);
		findViewById(R.id.Button_Favorite).setSelected(false);
		findViewById(R.id.Button_Official).setSelected(false);
		
		// 遷移したメニューの選択状態にセット
		switch (m_CurrentMenuType)
		{
		// All four buttons were cleared first, so exactly one ends up selected.
		case enList:
			findViewById(R.id.Button_List).setSelected(true);
			break;
		case enNotice:
			findViewById(R.id.Button_notice).setSelected(true);
			break;
		case enFavorite:
			findViewById(R.id.Button_Favorite).setSelected(true);
			break;
		case enOfficial:
			findViewById(R.id.Button_Official).setSelected(true);
			break;
		}
	}
	
	// サブクラス側から呼ばれる。RelativeLayoutに対してViewを展開・貼付
	public View addMainLayout(int _sResource)
	{
		// 親クラス側に設定された親Viewに対してViewを追加
		View view = inflater.inflate(_sResource, null);
		// Inflating with a null root drops the layout_* attributes of the inflated root; the view
		// is appended to the content area and returned for further lookup.
		m_MainView.addView(view);
		
		return view;
	}
}

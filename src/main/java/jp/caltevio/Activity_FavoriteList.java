/*
 * Favourites screen. On each resume it rereads every stored movie from DBManager, keeps those
 * whose isfavorite is true, and shows them with Adapter_MovieItem in the same layout the full list
 * uses. Whenever the adapter reports a change, the whole list is rebuilt from the database.
 */
package jp.caltevio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Activity_FavoriteList extends Activity_Base implements AdapterView.OnItemClickListener
{
	private ArrayList<stMovieData> m_stMovieList 	= null;
	private Adapter_MovieItem m_Adapter				= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// リソースセット
		super.addMainLayout(R.layout.activity_movielist);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// リストのコンテンツをリセット
		ResetList();
		
		// 結果が無い場合は登録無しをダイアログで表示
		if(m_stMovieList == null || m_stMovieList.size() == 0)
		{
			// Checked only on resume, so a list that empties through the adapter callback shows no
			// alert.
			new AlertDialog.Builder(this)
			.setTitle( "確認" )
			.setMessage( "お気に入りが１つも登録されていません。" )
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			})
			.show();
		}
	}

    @Override
    public void onClick(View v)
    {
    	super.onClick(v);
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
	}
	
	/**
	 * リストコンテンツリセット
	 */
	private void ResetList()
	{
	   // DBからリスト再取得
    	ArrayList<stMovieData> stMovieList = DBManager.GetInstance(this).GetMovieList();
    	// A fresh list on every call, so entries from a previous rebuild never linger.
    	m_stMovieList = new ArrayList<stMovieData>();

    	// お気に入りかどうかで振り分け
    	for(stMovieData tmp : stMovieList)
    	{
    		if(tmp.isfavorite)
    		{
    			m_stMovieList.add(tmp);
    		}
    	}
   
        // A new adapter is made each time, and the callback is registered on that new adapter
        // below; the callback calls ResetList, which rebuilds again.
        m_Adapter = new Adapter_MovieItem(this, R.layout.adapter_movielistitem, m_stMovieList);
        ((ListView)findViewById(R.id.MovieListView)).setAdapter(m_Adapter);
        this.findViewById(R.id.MovieListView).invalidate();
        m_Adapter.notifyDataSetChanged();
        m_Adapter.SetCallBack(new Adapter_MovieItem.ChangeDataCallback()
		{
			@Override
			public void onChange()
			{
				// お気に入りガタイプなのでタップされたら全リスト更新
	    		ResetList();
			}
		});
        
        // プログレスバー消す
        this.findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}
}

/*
 * Main list screen showing movies stored by DBManager, and fetching them from the server when
 * needed. RegistMovie runs API_GetList on the url_movielist resource and parses the JSON array
 * with ParseJson. It then inserts each entry into the database and runs DownloadImage over the
 * entries, rebuilding the list once that succeeds. progressBar1 serves as the in-flight flag: it
 * is shown when a fetch starts and hidden by the failure and completion callbacks. ResetList
 * starts a new fetch only while the bar is not visible.
 */
package jp.caltevio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MovieList extends Activity_Base implements AdapterView.OnItemClickListener
{
	/**
	 * Hides the base class field of the same name; the nested callbacks use it to reach this
	 * activity.
	 */
	private Activity m_Activity							= null;
	private ArrayList<stMovieData> m_stMovieList 	= null;
	private Adapter_MovieItem m_Adapter				= null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    
		// リソースセット
		super.addMainLayout(R.layout.activity_movielist);
		// Must be set before RegistMovie, which reads it immediately.
		m_Activity = this;
		
		// 動画登録処理
		RegistMovie();
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// リストのコンテンツをリセット
		ResetList();
	}

    @Override
    public void onClick(View v)
    {
    	// 親クラスの処理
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
    	m_stMovieList = DBManager.GetInstance(this).GetMovieList();
    	
    	// リストが存在せず、取得中(プログレスバー表示中)でもない場合は動画登録
    	if((m_stMovieList == null || m_stMovieList.size() == 0) && View.VISIBLE != findViewById(R.id.progressBar1).getVisibility())
    	{
    		// On first launch onCreate has already started a fetch and shown the bar, so the
    		// onResume that follows sees it visible and does not start a second one.
    		RegistMovie();
    	}
    		
        // The adapter is built even for an empty or null list; a later successful download calls
        // ResetList again to fill it.
        m_Adapter = new Adapter_MovieItem(this, R.layout.adapter_movielistitem, m_stMovieList);
        ((ListView)findViewById(R.id.MovieListView)).setAdapter(m_Adapter);
        this.findViewById(R.id.MovieListView).invalidate();
        m_Adapter.notifyDataSetChanged();
	}
	
	/**
	 * 動画登録処理
	 */
	private void RegistMovie()
	{
		// 選択Listを取得
		String strURL = getString(R.string.url_movielist);
		
		// プログレスバー表示
		m_Activity.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		
		API_GetList getAPI = new API_GetList(strURL, new API_GetList.ResponseCallback() 
		{
			// 選択Listが取得成功
			@Override
			public void onSuccess(String _strResponse) 
			{
				// ストリングをパース
				m_stMovieList = ParseJson(_strResponse);
				
				// 取得した内容をDBに保存
				for(stMovieData stMovie :  m_stMovieList)
				{
					// Runs on the UI thread, since AsyncTask delivers the callback there.
					DBManager.GetInstance(m_Activity).InsertMovieList(stMovie);
				}
				
				// 画像Download
				DownloadImage download = new DownloadImage(m_Activity, m_stMovieList, new DownloadImage.ResponseCallback()
				{	
					// リストを再取得してリストコンテンツリセット
					@Override
					public void onSuccess(String _strResponse)
					{
						// リスト再構築
						ResetList();
						
						// プログレスバー消す
						m_Activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
					}
					
					@Override
					public void onFailed(String _strResponse) 
					{
						// プログレスバー消す
						m_Activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
					}
				});
				// On success the list is reread from the database by ResetList, not taken from
				// m_stMovieList.
				download.AsyncExec();
			}

			@Override
			public void onFailed(String _strResponse) 
			{
				// プログレスバー消す
				m_Activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			}
		});
		getAPI.AsyncExec();
	}

	/**
	 * JSONパース
	 */
	private ArrayList<stMovieData> ParseJson(String _strJson)
	{
		// JSONパース
		ArrayList<stMovieData> stMovieList = new ArrayList<stMovieData>();
		// An empty body yields an empty list, so nothing is inserted and DownloadImage still runs
		// with no entries.
		if (_strJson == null || _strJson.length() == 0)
		{
			return stMovieList;
		}
		try 
		{
			// JSONパース
			JSONArray infoArray = new JSONArray(_strJson);
			// The catch is outside the loop, so a bad entry stops parsing but keeps the earlier
			// ones. If the third object lacks "seq", two entries are returned.
			for (int ii = 0; ii < infoArray.length(); ii++)
			{
				stMovieData tmp = new stMovieData();
				JSONObject entryObj = infoArray.getJSONObject(ii);
				tmp.idoga_id 	= entryObj.getString("cid");
				tmp.display 		= entryObj.getString("display");
				tmp.category 	= entryObj.getString("vname");
				tmp.sequence 	= entryObj.getInt("seq");
				tmp.title 			= entryObj.getString("cname");
				tmp.url 			= entryObj.getString("movie_url");
				// For example len1 "3" and len2 "25" give "3:25"; two empty parts give ":", which
				// is cleared below.
				tmp.playtime 	= entryObj.getString("len1") + ":" + entryObj.getString("len2");
				tmp.descliption 	= entryObj.getString("caption");
				tmp.thumbnail 	= entryObj.getString("fname");
				tmp.movietype 	= entryObj.getString("movie_type");
				tmp.utime 			= entryObj.getString("udate");

				// 動画時間が抜けてたら空で
				if(tmp.playtime.compareTo(":") == 0)
				{
					tmp.playtime = "";
				}
				stMovieList.add(tmp);
			}

		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return stMovieList;
	}
}

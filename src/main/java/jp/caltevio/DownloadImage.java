/*
 * Background task that downloads each movie's thumbnail over HTTP GET and saves it with its movie
 * data. doInBackground takes each stMovieData, fetches the base path plus its thumbnail name,
 * collects the bytes into thumbnail_image and upserts the row through DBManager. onPostExecute
 * then runs on the UI thread and calls onSuccess or onFailed on the ResponseCallback. An AsyncTask
 * runs at most once, so each download needs a new instance and one AsyncExec call.
 */
package jp.caltevio;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadImage extends AsyncTask<String,Integer,Boolean>
{
	/**
	 * Each movie's thumbnail value is appended directly to this base path to form the download
	 * URL.
	 */
	private static final String URL_FILEPATH  = "http://media.example/files/";

	private String				m_strResponse	= "";
	private ResponseCallback	m_pCallBack = null;
	private Context				m_Context = null;
	private ArrayList<stMovieData>	m_stMovieData = null;
	
    public DownloadImage(Context _Context, ArrayList<stMovieData> stData ,ResponseCallback _CallBack)
    {
    	m_pCallBack = _CallBack;
    	m_stMovieData = stData;
    	m_Context = _Context;
    }
    
    public void AsyncExec()
    {
       this.execute();
    }
    
	@Override
	protected Boolean  doInBackground(String... params)
	{
		// Overwritten by each item's save result, so the final value reflects the last item that
		// completed; for three items where the third throws, it keeps the second's result.
		Boolean	bResult = false;
		for( stMovieData stData : m_stMovieData )
		{
			HttpURLConnection    http = null;
			try
			{
				// サムネイル画像をGETリクエストで取得
				URL url = new URL( URL_FILEPATH + stData.thumbnail );
				http = (HttpURLConnection)url.openConnection();
				http.setRequestMethod( "GET" );
				http.connect();
				InputStream	is = http.getInputStream();
				BufferedInputStream bis = new BufferedInputStream( is );
	            int readSize = 0;
	            byte buff[] = new byte[2048];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while(true)
	            {
	                // read returns -1 at end of stream; stopping on 0 as well ends the copy at
	                // that point.
	                readSize = bis.read( buff );
	                if( readSize <= 0)
	                {
	                    break;
	                }
					bos.write( buff, 0, readSize );
	            }
				// The downloaded bytes are set on the caller's own stMovieData objects, which also
				// feeds the database write below.
				stData.thumbnail_image = bos.toByteArray();
				
				bResult = DBManager.GetInstance( m_Context ).InsertMovieList( stData );
				
				bis.close();
				is.close();
				
			}
			catch( Exception e )
			{
				// A failure for one item is only printed; the loop moves on to the next movie.
				e.printStackTrace();
			}
			finally
			{
				// 接続とストリームを閉じる
				if( null != http )
				{
					http.disconnect();
				}
			}
		}
		
		return bResult;
	}
    
    @Override
    protected void onCancelled()
    {
    	super.onCancelled();
    }

	@Override
	protected void onPostExecute( Boolean _bResult )
	{
		if( _bResult )
		{
			// Both callbacks get m_strResponse, which nothing in this class assigns after
			// construction.
			m_pCallBack.onSuccess( m_strResponse );
		}
		else
		{
			m_pCallBack.onFailed( m_strResponse );
		}
	}
	
	public interface ResponseCallback
	{
		public void onSuccess(String response);
		public void onFailed(String response);
	}

}

/*
 * Runs one HTTP GET on a background thread and gives the response body to a caller's callback on
 * the UI thread. The constructor stores the URL and callback, and AsyncExec passes the URL to
 * execute. doInBackground reads the body into m_strResponse and reports whether the status was
 * 200. onPostExecute sends that body to onSuccess or onFailed. onFailed also gets the body, so it
 * may receive an error page, or the initial empty string if the request threw. As with any
 * AsyncTask, an instance can be executed only once.
 */
package jp.caltevio;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 選択リスト取得API実行
 */
public class API_GetList extends AsyncTask<String, Integer, Boolean>
{
	// コールバック
	public interface ResponseCallback {
		public void onSuccess(String _strResponse);
		public void onFailed(String _strResponse);
	}
	
	private ResponseCallback m_pCallBack = null;
	/**
	 * Written on the worker thread in doInBackground and read in onPostExecute after it; stays ""
	 * when the request or the body read throws.
	 */
	private String m_strResponse = "";
	private String m_strURL = "";
	
	public API_GetList(String _strURL, ResponseCallback _CallBack)
	{
		m_pCallBack = _CallBack;
		m_strURL = _strURL;
	}
	
	public void AsyncExec()
	{
		this.execute(m_strURL);
	}

	@Override
	protected Boolean doInBackground(String... params) 
	{
		String strURL = params[0];
		Boolean bResult = false;
		
		// apache httpモジュールの初期化処理
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParms = new BasicHttpParams();
		// 30000 ms, so connecting and each socket read may each wait up to 30 seconds.
		httpParms.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpParms.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		HttpProtocolParams.setContentCharset(httpParms, HTTP.UTF_8);
		HttpGet httpGet = new HttpGet(strURL);
		httpGet.setHeader("Charset", HTTP.UTF_8);
		httpGet.setParams(httpParms);
		HttpResponse result = null;
		HttpEntity entity = null;
			
		try 
		{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			
			// api実行
			result = httpclient.execute(httpGet);
			
			// データを取得
			entity = result.getEntity();
			entity.writeTo(byteArrayOutputStream);
			// toString decodes with the platform default charset, not the UTF-8 set on the request
			// params.
			m_strResponse = byteArrayOutputStream.toString();
			
			// 200番なら成功
			if(HttpStatus.SC_OK == result.getStatusLine().getStatusCode())
			{
				bResult = true;
			}
			else
			{
				bResult = false;
			}
		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// 接続を閉じる
		httpclient.getConnectionManager().shutdown();
		
	    // Both exceptions leave bResult false, so a network error ends in onFailed.
	    return bResult;
	}
	
	@Override
    protected void onCancelled() 
	{
        super.onCancelled();
    }

	@Override
	protected void onPostExecute(Boolean _bResult) 
	{
		// データ取得完了
		if(_bResult)
		{
			// The callback must be non-null; both branches dereference it.
			m_pCallBack.onSuccess(m_strResponse);
		}
		else
		{
			m_pCallBack.onFailed(m_strResponse);
		}
    }
}

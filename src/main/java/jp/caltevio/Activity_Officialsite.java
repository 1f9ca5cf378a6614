/*
 * Places a WebView layout in the base screen's content area and loads a fixed site address into it
 * on creation.
 */
package jp.caltevio;

import android.os.Bundle;
import android.webkit.WebView;

public class Activity_Officialsite extends Activity_Base 
{
	private WebView m_WebView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// リソースセット
		super.addMainLayout(R.layout.activity_officialsite);
		
		// WebViewセット
		m_WebView = (WebView) findViewById(R.id.WebView);
		// findViewById searches the whole window, so it finds the WebView that addMainLayout just
		// added.
		m_WebView.loadUrl("https://official-site.example/");
	}

}

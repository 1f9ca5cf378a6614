/*
 * Notice screen that only inflates its layout into the base screen's content area.
 */
package jp.caltevio;

import android.os.Bundle;

public class Activity_Notice extends Activity_Base
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// リソースセット
		super.addMainLayout(R.layout.activity_notice);
	}
}

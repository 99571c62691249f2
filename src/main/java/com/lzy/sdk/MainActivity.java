/*
 * Runs the SDK entry screen. It initializes SDKManager with the application context and gives
 * three buttons their own listener classes. When the screen is destroyed, it passes the context
 * back to SDKManager.saveRequestMode.
 */
package com.lzy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.bralevo.R;

public class MainActivity extends Activity {
	
	//一级按钮
	private Button firstButton;
	//二级按钮
	private Button secondButton;
	
	//三级按钮
	private Button thirdButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_main);
		
		// SDKManager is initialized before any click listener is attached, so no button can be
		// pressed before init has run.
		SDKManager.init(getApplicationContext());
		
		findViewById(R.xml.file_paths_private);
		findViewById(R.xml.file_paths_public);
		findViewById(2131165187);
		
		findViewById(2131165188);
		findViewById(2131165189);
		findViewById(2131165191);
		
		
		firstButton = (Button) findViewById(2131165186);
		secondButton = (Button) findViewById(2131165190);
		
		thirdButton = (Button) findViewById(2131165192);
		findViewById(2131165193);
		firstButton.setOnClickListener(new FirstButtonListener());
		secondButton.setOnClickListener(new SecondButtonListener());
		thirdButton.setOnClickListener(new ThirdButtonListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the request mode each time this screen is destroyed, pairing with the init call in
		// onCreate.
		SDKManager.saveRequestMode(getApplicationContext());
	}
}

package com.weltanor.apps.luckytoday;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Splash screen: shows the logo for a moment, then closes itself and uncovers the main screen.
 */
public class Logo extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.tri_logo);
		setContentView(logo);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}

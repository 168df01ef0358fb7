/*
 * Lets the user pick three of nine number buttons and then opens the result screen with them. It
 * first launches the logo screen, then wires every button to onClick. onClick records a pick and
 * fades the tapped button out. When the fade ends, it re-enables the other buttons or, at three
 * picks, reveals a pulsing start button. The start button sends the picks as an int array extra
 * under "numbers", and when that screen returns with request code 333, Reset restores the buttons
 * and clears the picks. The back key asks for confirmation before closing.
 */
package com.weltanor.apps.luckytoday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LuckyTodayActivity extends Activity implements View.OnClickListener {
	
	private AdView adView;

	
	TextView tvTitle;
	TextView tvInfo;
	Button bt1;
	Button bt2;
	Button bt3;
	Button bt4;
	Button bt5;
	Button bt6;
	Button bt7;
	Button bt8;
	Button bt9;
	Button btStart;
	
	/**
	 * Position i holds the button for number i + 1, so a button's index gives its value.
	 */
	List<Button> listBtNumbers;
	/**
	 * Picks in tap order; the start button sends exactly the first three.
	 */
	List<Integer> selectedNumbers;
	
	/**
	 * Kept so the fade-out listener, which runs after onClick returns, can hide the button that
	 * was tapped.
	 */
	View clickTarget;
	Animation infoAnimation;
	
	Intent resultIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		Intent logoIntent = new Intent(this, Logo.class);
		// Request code 0; onActivityResult acts only on 333, so returning from the logo leaves the
		// picks as they are.
		startActivityForResult(logoIntent, 0);
		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.main);
        
        Typeface f1 = Typeface.createFromAsset(getAssets(), "f1.ttf");
        
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(f1);
        
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvInfo.setTypeface(f1);        
        
        
        
        bt1 = (Button) findViewById(R.id.bt1); 
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        bt4 = (Button) findViewById(R.id.bt4);
        bt5 = (Button) findViewById(R.id.bt5);
        bt6 = (Button) findViewById(R.id.bt6);
        bt7 = (Button) findViewById(R.id.bt7);
        bt8 = (Button) findViewById(R.id.bt8);
        bt9 = (Button) findViewById(R.id.bt9);
        
        
        listBtNumbers = new ArrayList<Button>();
        listBtNumbers.clear();
        listBtNumbers.add(bt1);
        listBtNumbers.add(bt2);
        listBtNumbers.add(bt3);
        listBtNumbers.add(bt4);
        listBtNumbers.add(bt5);
        listBtNumbers.add(bt6);
        listBtNumbers.add(bt7);
        listBtNumbers.add(bt8);
        listBtNumbers.add(bt9);
        
        
        for (Button bt : listBtNumbers) {
			bt.setOnClickListener(this);
		}
        
        btStart = (Button) findViewById(R.id.btStart);
        // Hidden until the third pick's fade ends.
        btStart.setVisibility(View.INVISIBLE);
        btStart.setOnClickListener(this);
        
        resultIntent = new Intent(this, CalculateShow.class);
        
        selectedNumbers = new ArrayList<Integer>();
        
        // Pulses the prompt between 20% and full opacity, 500 ms each way, without end; Reset
        // restarts this same instance.
        infoAnimation = new AlphaAnimation(0.2f, 1.0f);
    	infoAnimation.setRepeatCount(Animation.INFINITE);
    	infoAnimation.setRepeatMode(Animation.REVERSE);
    	infoAnimation.setDuration(500);
    	
    	tvInfo.startAnimation(infoAnimation);
    	
    	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout5);
        layout.addView(adView);
        adView.loadAd(new AdRequest());

	}
	
	
	
	@Override
	public void onClick(View v) {
		
		clickTarget = v;
        
		for (Button bt : listBtNumbers) {
			// All number buttons stay disabled while a fade runs, so only one pick is handled at a
			// time; the fade's end handler turns the visible ones back on.
			bt.setEnabled(false);
		}
		
		for (Button bt : listBtNumbers) {
			
			if(v == bt) {
				
				// For example, tapping bt4, at index 3, adds 4.
				int value = listBtNumbers.indexOf(bt)+1;
				selectedNumbers.add(value);
				
				
				if(selectedNumbers.size() <= 3)
				{
					
					Animation buttonFadeout =
					    new AlphaAnimation(1, 0);
					buttonFadeout.setDuration(500);
					// setFillAfter keeps the button transparent after the fade; Reset clears it
					// with setAnimation(null).
					buttonFadeout.setFillAfter(true);
					
					bt.startAnimation(buttonFadeout);
					buttonFadeout.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							clickTarget.setVisibility(View.INVISIBLE);
							
							// At three picks the buttons stay disabled, so no fourth number can be
							// chosen.
							if(selectedNumbers.size() < 3) {
								
								for (Button btX : listBtNumbers) {
									
									if(btX.getVisibility() == View.VISIBLE)
										btX.setEnabled(true);
								}
							}
							
							// After the first pick this reads "Select 2 numbers"; at three picks
							// it is replaced just below.
							tvInfo.setText("Select " + (3 - selectedNumbers.size()) + " numbers");
							
							if(selectedNumbers.size() == 3)
							{
								btStart.setVisibility(View.VISIBLE);
								btStart.setEnabled(true);
								
								Animation anim = new AlphaAnimation(0.2f, 1.0f);
						    	anim.setRepeatCount(Animation.INFINITE);
						    	anim.setRepeatMode(Animation.REVERSE);
						    	anim.setDuration(500);
						    	
						    	btStart.startAnimation(anim);
						    	
						    	tvInfo.setText("Get luck !");
						    	// Stops the prompt's pulsing once the start button takes over.
						    	tvInfo.setAnimation(null);
							}
						}
					});
					
				}
			}
		}
		
		if(v == btStart) {
			
			// CalculateShow reads these three values by index from the "numbers" extra. The number
			// buttons, disabled at the top of onClick, stay so until Reset.
			int[] vals = {selectedNumbers.get(0), selectedNumbers.get(1), selectedNumbers.get(2)};
			resultIntent.putExtra("numbers", vals);
			
			startActivityForResult(resultIntent, 333);
		}
		
	}
	
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Any result code from the result screen resets the picks.
    	if(requestCode == 333) {
    		
    		Reset();
    	}
    	
    }
    
    private void Reset() {
    	
    	for (Button btX : listBtNumbers) {
			
    		selectedNumbers.clear();
    		tvInfo.setText("Select 3 numbers");
    		tvInfo.startAnimation(infoAnimation);
    		
			btX.setVisibility(View.VISIBLE);
			// Clearing the finished fade, which fillAfter keeps applied, lets the button draw
			// opaque again.
			btX.setAnimation(null);
			btX.setEnabled(true);
			btX.invalidate();
			
			btStart.setVisibility(View.INVISIBLE);
	    	btStart.setAnimation(null);
		}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Returning true shows the inflated menu.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
    
    @Override
    protected void onDestroy() { 
      // The banner is released before the activity is torn down.
      adView.destroy();
      super.onDestroy();
        
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)  { 
        boolean eventConsumed = false;
        // Back is consumed here, and only Yes in the dialog finishes the activity; No has no
        // listener and just dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            new AlertDialog.Builder(this)
                .setIcon(R.drawable.lt_icon)
                .setTitle("Confirmation")
                .setMessage(R.string.confirm_exit)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                     public void onClick(DialogInterface dialog, int id) {
                        
                    	LuckyTodayActivity.this.finish();
                     }
                 })
                 .setNegativeButton("No", null)
                 .show();
                
                    
                eventConsumed = true;
        } else {
            
            // Other keys keep their default handling.
            eventConsumed = super.onKeyDown(keyCode, event);
        }
        
        return eventConsumed;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId())
		{
		case R.id.menu_about:
			Toast.makeText(this, R.string.menu_text_about, Toast.LENGTH_LONG).show(); 
			return true;
			
		case R.id.menu_help:
			
			TextView message = new TextView(this);
			message.setPadding(5, 0, 5, 0);
			final SpannableString s = new SpannableString(getString(R.string.menu_text_help)); 
			// E-mail addresses in the help text become links, tappable through LinkMovementMethod.
			Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
			message.setText(s);
			message.setMovementMethod(LinkMovementMethod.getInstance());


			new AlertDialog.Builder(this).setTitle("Help").setIcon(R.drawable.lt_icon).setView(message).setNeutralButton("Back", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					
				}
			}).show();
			
			return true;
		}
		
			
		// Any other item is also reported as handled.
		return true;
	}
}

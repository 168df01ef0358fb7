/*
 * Shows the result screen. It reads the three numbers picked on the previous screen from the
 * launching intent, draws 10000 random digits from 1 to 9, ranks the nine digits by how often each
 * came up and lists them in nine text views, with the picked digits in yellow. A luck percentage
 * then scores how close each pick's rank is to the rank matching its pick order. listNumbers is
 * filled, tallied by GetLuck, sorted and given ranks in that order, and ProcentLuck reads those
 * ranks, so the steps must keep this sequence.
 */
package com.weltanor.apps.luckytoday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class CalculateShow extends Activity {

	private AdView adView; 
	TextView tvTitle;
	TextView tvInfo;
	TextView tvResult;
	TextView tvPos1;
	TextView tvPos2;
	TextView tvPos3;
	TextView tvPos4;
	TextView tvPos5;
	TextView tvPos6;
	TextView tvPos7;
	TextView tvPos8;
	TextView tvPos9;

	
	/**
	 * Nine entries, one per digit 1 to 9; after onCreate it is sorted by count, highest first, and
	 * each entry's topPosition holds its 1-based rank.
	 */
	List<LuckyNumber> listNumbers;
	/**
	 * The three picks in pick order; indexes 0, 1 and 2 are scored against ranks 1, 2 and 3 in
	 * ProcentLuck.
	 */
	List<LuckyNumber> selectedNumbers;
	List<TextView> listTvPositions;
	
	Random generator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Both window requests come before setContentView, since a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);      	
        
		super.onCreate(savedInstanceState);
		
		
        setContentView(R.layout.result);
        
        Typeface f1 = Typeface.createFromAsset(getAssets(), "f1.ttf");
        
        setResult(Activity.RESULT_OK);

        tvTitle = (TextView) findViewById(R.id.tvTitle2);
        tvTitle.setTypeface(f1);
        
        tvInfo = (TextView) findViewById(R.id.tvInfo2);
        tvInfo.setTypeface(f1);
        
        tvPos1 = (TextView) findViewById(R.id.tvPosition1);
        tvPos2 = (TextView) findViewById(R.id.tvPosition2);
        tvPos3 = (TextView) findViewById(R.id.tvPosition3);
        tvPos4 = (TextView) findViewById(R.id.tvPosition4);
        tvPos5 = (TextView) findViewById(R.id.tvPosition5);
        tvPos6 = (TextView) findViewById(R.id.tvPosition6);
        tvPos7 = (TextView) findViewById(R.id.tvPosition7);
        tvPos8 = (TextView) findViewById(R.id.tvPosition8);
        tvPos9 = (TextView) findViewById(R.id.tvPosition9);
        
        // Ordered so that index i shows rank i + 1; its size of nine bounds the ranking loop
        // below.
        listTvPositions = new ArrayList<TextView>();
        listTvPositions.add(tvPos1);
        listTvPositions.add(tvPos2);
        listTvPositions.add(tvPos3);
        listTvPositions.add(tvPos4);
        listTvPositions.add(tvPos5);
        listTvPositions.add(tvPos6);
        listTvPositions.add(tvPos7);
        listTvPositions.add(tvPos8);
        listTvPositions.add(tvPos9);
        
        tvResult = (TextView) findViewById(R.id.tvResult);
        
        
        
        //Banner
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.ResultLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        
        
        generator = new Random();
        
        
        Bundle x = getIntent().getExtras();
        if(x != null)
        {
        	// At least three entries are read; the picking screen sends exactly three.
        	int[] data = x.getIntArray("numbers");
        	
        	if(data != null) {
	        	selectedNumbers = new ArrayList<LuckyNumber>();
	        	
	        	selectedNumbers.add(new LuckyNumber(data[0], 1));
	        	selectedNumbers.add(new LuckyNumber(data[1], 2));
	        	selectedNumbers.add(new LuckyNumber(data[2], 3));
	        	
	        	tvInfo.setText("Your numbers: " + selectedNumbers.get(0).value + " " + selectedNumbers.get(1).value + " " + selectedNumbers.get(2).value);
        	} else { 
        		tvInfo.setText("Nothing selected!");
        	}
        	
        	
        }
        
        
        listNumbers = new ArrayList<LuckyNumber>();
        listNumbers.add(new LuckyNumber(1));
        listNumbers.add(new LuckyNumber(2));
        listNumbers.add(new LuckyNumber(3));
        listNumbers.add(new LuckyNumber(4));
        listNumbers.add(new LuckyNumber(5));
        listNumbers.add(new LuckyNumber(6));
        listNumbers.add(new LuckyNumber(7));
        listNumbers.add(new LuckyNumber(8));
        listNumbers.add(new LuckyNumber(9));
        
        // Runs after listNumbers holds all nine entries and before the sort, so the tallies decide
        // the order.
        GetLuck();
        
        Comparator<LuckyNumber> comparator = new Comparator<LuckyNumber>() {
        	
        	@Override
			public int compare(LuckyNumber number1, LuckyNumber number2) {
				// A higher count sorts first, so the most drawn digit gets rank 1.
				return number1.count >= number2.count ? -1 : 1;
			}
		};
        
        Collections.sort(listNumbers, comparator);
        
        for(int i=0; i < listTvPositions.size(); i++) {
        	
        	// ProcentLuck reads this rank, so it has to be set before the result line is built.
        	listNumbers.get(i).topPosition = i + 1; 
        	
        	listTvPositions.get(i).setText((i + 1) + ") Number " + listNumbers.get(i).value + " (" + listNumbers.get(i).count + ")");

        	// A digit is highlighted when it matches any of the three picks, whatever its pick
        	// order.
        	if((listNumbers.get(i).value == selectedNumbers.get(0).value) ||
        	   (listNumbers.get(i).value == selectedNumbers.get(1).value) ||
        	   (listNumbers.get(i).value == selectedNumbers.get(2).value)) {
        		
        		listTvPositions.get(i).setTextColor(Color.YELLOW);
        	} else {
        		
        		listTvPositions.get(i).setTextColor(Color.GRAY);        	
        	}
        		
        }
        
        tvResult.setText("Luck: " + ProcentLuck());
        
	}
	
	
	@Override
    protected void onDestroy() { 
      adView.destroy();
      super.onDestroy();
        
    }
	
	/**
	 * Each pick's distance from its target rank costs 12 points for the first two picks and 13 for
	 * the third, and the three scores are averaged with integer division. For example, picks
	 * ranked 1, 5 and 3 give distances 0, 3 and 0, scores 100, 64 and 100, and 264 / 3 = 88, so
	 * "88%". The widest gap, 8 ranks for the first pick, leaves 4.
	 */
	private String ProcentLuck() {
		
		int luck1 = 0;
		int luck2 = 0;
		int luck3 = 0;
		
		
        for(LuckyNumber ln : listNumbers) {
        	
        	if(ln.value == selectedNumbers.get(0).value)
        		luck1 = Math.abs(ln.topPosition - 1);
        	if(ln.value == selectedNumbers.get(1).value)
        		luck2 = Math.abs(ln.topPosition - 2);
        	if(ln.value == selectedNumbers.get(2).value)
        		luck3 = Math.abs(ln.topPosition - 3);
        }
        
        
        luck1 = 100 - (luck1 * 12);
        luck2 = 100 - (luck2 * 12);
        luck3 = 100 - (luck3 * 13);
        
        int average = (luck1 + luck2 + luck3) / 3;
        
        return average + "%";
	}
	
	private void GetLuck() {
		
		// nextInt(9) + 1 yields 1 to 9, so each draw matches exactly one entry and the counts sum
		// to 10000.
		for(int i=0; i < 10000; i++) {
			int x = generator.nextInt(9) + 1;
			
			for(LuckyNumber ln : listNumbers) {
				
				if(ln.value == x)
					ln.CountIncrement();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Returning true shows the inflated menu.
		return true;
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
			// Linkify turns e-mail addresses in the help text into links, and LinkMovementMethod
			// makes them tappable inside the dialog.
			final SpannableString s = new SpannableString(getString(R.string.menu_text_help)); 
			Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
			message.setText(s);
			message.setMovementMethod(LinkMovementMethod.getInstance());


			// The Back listener does nothing; the dialog closes because an AlertDialog button
			// dismisses it after the click.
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

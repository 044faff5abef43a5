/*
 * Builds a help screen. It requests a banner ad, titles the toolbar with the activity title, and
 * fills a container with five help tips below a welcome line, all set in the bundled playball
 * font. Each tip comes from populateHelpTips, which inflates a helptipsview row, appends it to the
 * container and makes a tap on it call MainActivity.openDrawer. The options menu comes from
 * menu_help.
 */
package com.evbetia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HelpActivity extends AppCompatActivity {

	private Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		// Create an ad.
        AdView mAdView = (AdView) findViewById(R.id.help_adView);
        // An empty Builder gives a default request. loadAd fetches the ad asynchronously and fills
        // the help_adView banner when it arrives.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		
		toolbar = (Toolbar) findViewById(R.id.help_toolbar);
		toolbar.setTitle(getTitle());
	
		
		// Loaded once and shared by the welcome text and every tip. createFromAsset throws if the
		// asset path does not exist, so this file must ship in the assets.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/playball.ttf");
		
		TextView welcomeText2View = (TextView)findViewById(R.id.welcomeText2);
		welcomeText2View.setTypeface(font);
		
		String welcomeText2 = getResources().getString(R.string.welcometext2);
		welcomeText2View.setText(welcomeText2);
		
		LinearLayout helptipsviewcontainer = (LinearLayout)findViewById(R.id.helptipsviewcontainer);
		// Clears whatever the layout file placed in the container, so it holds exactly the five
		// tips added below, in this order.
		helptipsviewcontainer.removeAllViews();
		
		String helpTipsText1 = getResources().getString(R.string.helptip1);
		String helpTipsText2= getResources().getString(R.string.helptip2);
		String helpTipsText3 = getResources().getString(R.string.helptip3);
		String helpTipsText4 = getResources().getString(R.string.helptip4);
		String helpTipsText5 = getResources().getString(R.string.helptip5);
		
		populateHelpTips(font, helptipsviewcontainer, helpTipsText1);
		populateHelpTips(font, helptipsviewcontainer, helpTipsText2);
		populateHelpTips(font, helptipsviewcontainer, helpTipsText3);
		populateHelpTips(font, helptipsviewcontainer, helpTipsText4);
		populateHelpTips(font, helptipsviewcontainer, helpTipsText5);
	}
	
	private void populateHelpTips(Typeface font, LinearLayout helptipsviewcontainer, String helpTipsText) {
		
		// Inflated without a parent, so the layout_ attributes on the root of helptipsview are
		// dropped and addView gives the row the container's default params.
		View helptipsLayout = LayoutInflater.from(AFMApplication.getContext()).inflate(R.layout.helptipsview, null);
		
		helptipsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MainActivity.openDrawer(); 
			}
		});
		
		helptipsviewcontainer.addView(helptipsLayout);
		
		TextView helpTipsView = (TextView) helptipsLayout.findViewById(R.id.helptips);
		helpTipsView.setTypeface(font);
		helpTipsView.setText(helpTipsText);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// Settings is consumed with no action; all other items go to the superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}

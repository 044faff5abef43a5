/*
 * Shows the app's home screen as a support-library fragment. It inflates homeview, styles the two
 * welcome texts and four help tips with the bundled playball font, and routes taps on the whole
 * view or on any tip to MainActivity.openDrawer. Each tip is a fresh helptipsview row inflated by
 * populateHelpTips and appended to the container in order. The root view is kept in a field after
 * creation.
 */
package com.evbetia;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.util.Util;

/**
 * Silences the lint warning for inflating helptipsview with a null parent in populateHelpTips.
 */
@SuppressLint("InflateParams")
public class HomeFragment extends Fragment {
		
	View rootView = null;
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// Hides the soft keyboard through Util, using the host activity, when the fragment is
		// destroyed.
		Util.hideSoftKeyboard(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false, so container only supplies layout params and the fragment manager
		// adds the returned view itself.
		rootView = inflater.inflate(R.layout.homeview, container, false);
		
		// Tapping anywhere on the home view, not only on a tip, calls MainActivity.openDrawer.
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MainActivity.openDrawer();
			}
		});
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/playball.ttf");
		
		TextView welcomeText = (TextView)rootView.findViewById(R.id.welcomeText);
		welcomeText.setTypeface(font);
		
		String welcomeTextValue = getActivity().getResources().getString(R.string.welcometext);
		welcomeText.setText(welcomeTextValue);
		
		TextView welcomeText2View = (TextView)rootView.findViewById(R.id.welcomeText2);
		welcomeText2View.setTypeface(font);
		
		String welcomeText2 = getActivity().getResources().getString(R.string.welcometext2);
		welcomeText2View.setText(welcomeText2);
		
		LinearLayout helptipsviewcontainer = (LinearLayout)rootView.findViewById(R.id.helptipsviewcontainer);
		// Clears children from the layout file, so the container holds only the four tips added
		// below, one fewer than the help screen shows.
		helptipsviewcontainer.removeAllViews();
		
		String helpTipsText1 = getActivity().getResources().getString(R.string.helptip1);
		String helpTipsText2= getActivity().getResources().getString(R.string.helptip2);
		String helpTipsText3 = getActivity().getResources().getString(R.string.helptip3);
		String helpTipsText4 = getActivity().getResources().getString(R.string.helptip4);
		
		populateHelpTips(font, helptipsviewcontainer, helpTipsText1);
		populateHelpTips(font, helptipsviewcontainer, helpTipsText2);
		populateHelpTips(font, helptipsviewcontainer, helpTipsText3);
		populateHelpTips(font, helptipsviewcontainer, helpTipsText4);
		
		return rootView;
	}
	
	private void populateHelpTips(Typeface font, LinearLayout helptipsviewcontainer, String helpTipsText) {
		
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
}

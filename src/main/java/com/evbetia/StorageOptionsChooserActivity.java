/*
 * Shows a start screen where the user picks internal or external storage, each with its used, free
 * and total size. onCreate requests storage permission if it is missing, finds an external mount
 * and stores it in the shared AFMApplication fields, then fills the labels from the AFMApplication
 * size fields. A tap on either storage container records the choice in
 * AFMApplication.storageOptionSelected, sends GET_ALL_FILES to AFMController with this activity's
 * Handler and shows an overlay. When the GET_ALL_FILES reply reaches that Handler, it hides the
 * overlay and opens MainActivity. Leaving needs two back presses within two seconds.
 */
package com.evbetia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetia.customview.RateThisApp;
import com.evbetia.util.Actions;
import com.evbetia.util.OverlayHandler;
import com.evbetia.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class StorageOptionsChooserActivity extends AppCompatActivity
{
	/**
	 * Set by the first back press and cleared by a delayed Runnable 2000 ms later; while it is
	 * true, the next back press goes to the default handling and leaves the screen.
	 */
	boolean doubleBackToExitPressedOnce=false;

	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

		    // A Handler built with no Looper uses the calling thread's Looper, here the main
		    // thread, so the reset runs on the UI thread with no locking on the flag.
		    new Handler().postDelayed(new Runnable() {

		        @Override
		        public void run() {
		            doubleBackToExitPressedOnce = false;                       
		        }
		    }, 2000);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		//Show rating dialog if needed
		RateThisApp.showRateDialogIfNeeded(this);
	}

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the two
	 * uses only need to agree, so the value itself carries no meaning.
	 */
	private final int PERMISSIONS_REQUEST=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_options_chooser);
		// On first launch permission is requested but the grant arrives later, so
		// isStoragePermissionGranted stays as it was for the rest of this onCreate; once it is
		// granted, onRequestPermissionsResult builds the screen again with the external card.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Util.showMessage("Allow storage access to see your SD card");
			}

			// With the explanation or without, we request the permission.

			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSIONS_REQUEST);
		}
		else{
			// This branch can only set the shared flag to true; nothing in this activity sets it
			// back to false.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED)
				AFMApplication.isStoragePermissionGranted=true;
		}
		// Mount discovery runs only while no external path is stored, so a path found on an
		// earlier launch is reused without asking again.
		if(AFMApplication.isStoragePermissionGranted
				&& (AFMApplication.externalStoragePath==null || AFMApplication.externalStoragePath.isEmpty())
				){
			HashSet<String> pathMap = AFMApplication.getExternalMounts();
			Iterator<String> existingMountsIterator;
			if(pathMap!=null){
				existingMountsIterator=pathMap.iterator();
				// Each pass overwrites the stored path, so with several mounts the last one the
				// HashSet iterator yields is kept, and HashSet order is not defined; an empty set
				// leaves the path unchanged.
				while (existingMountsIterator.hasNext()) {
					AFMApplication.externalStoragePath= existingMountsIterator.next();
				}
			}
		}
		//Setup Ad.
		AdView mAdView = (AdView) findViewById(R.id.storageoptions_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		//Setup a Shake Animation
		myAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		//Setup a toolbar
		toolbar=(Toolbar)findViewById(R.id.storageoptions_toolbar);
		toolbar.setTitle(getTitle());
		setSupportActionBar(toolbar);

		storageOptionMessageView=(TextView)findViewById(R.id.storage_option_message);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/playball.ttf");
		TextView welcomeTextView=(TextView)findViewById(R.id.welcomeText);
		welcomeTextView.setTypeface(font);
		String welcometext = getResources().getString(R.string.welcometext);
		welcomeTextView.setText(welcometext);
		storageOptionMessageView.setTypeface(font);
		storageOptionMessageView.startAnimation(myAnimation);
		String internalStorageType="";
		String externalStorageType="";
		if(AFMApplication.isStoragePermissionGranted
				&& AFMApplication.externalStoragePath!=null
				&& !AFMApplication.externalStoragePath.isEmpty()){
			// The label suffix is the last path segment: "/storage/ABCD-1234" gives "ABCD-1234". A
			// path with no '/' gives the whole string, because lastIndexOf returns -1 and adding 1
			// gives 0.
			externalStorageType=AFMApplication.externalStoragePath.substring(
					(AFMApplication.externalStoragePath.lastIndexOf('/')+1),
					AFMApplication.externalStoragePath.length());

		}
		if(AFMApplication.internalStoragePath!=null && !AFMApplication.internalStoragePath.isEmpty()){
			internalStorageType=AFMApplication.internalStoragePath.substring(
					(AFMApplication.internalStoragePath.lastIndexOf('/')+1),
					AFMApplication.internalStoragePath.length());

		}
		internalStorageTypeView=(TextView)findViewById(R.id.internalstorage_label);
		externalStorageTypeView=(TextView)findViewById(R.id.externalstorage_label);
		internalUsedMemoryView=(TextView)findViewById(R.id.internal_storage_totalspaceusedview);
		internalAvailableMemoryView=(TextView)findViewById(R.id.internal_storage_totalspaceavailableview);
		internalTotalMemoryView=(TextView)findViewById(R.id.internal_storage_totalspaceview);
		externalUsedMemoryView=(TextView)findViewById(R.id.external_storage_totalspaceusedview);
		externalAvailableMemoryView=(TextView)findViewById(R.id.external_storage_totalspaceavailableview);
		externalTotalMemoryView=(TextView)findViewById(R.id.external_storage_totalspaceview);
		externalStorageDetailsContainer=(RelativeLayout)findViewById(R.id.external_storage_container);
		internalStorageDetailsContainer=(RelativeLayout)findViewById(R.id.internal_storage_container);
		internalStorageTypeView.setText(getResources().getString(R.string.internal_storage)
				+" - "+internalStorageType);
		// This is the same test used for the label above, so the external row is shown only when
		// there is both permission and a stored mount path. Otherwise it is removed from the
		// layout.
		if(AFMApplication.isStoragePermissionGranted
				&& AFMApplication.externalStoragePath!=null
				&& !AFMApplication.externalStoragePath.isEmpty()){
			externalStorageDetailsContainer.setVisibility(View.VISIBLE);
			externalStorageTypeView.setText(getResources().getString(R.string.external_storage)
					+" - "+externalStorageType);	
		}
		else{
			externalStorageDetailsContainer.setVisibility(View.GONE);
		}
		// Both containers share one listener class, which tells them apart by view id.
		externalStorageDetailsContainer.setOnClickListener(
				new InternalExternalStorageOptionOnClickListener());
		internalStorageDetailsContainer.setOnClickListener(
				new InternalExternalStorageOptionOnClickListener());
		// Called before the AFMApplication size fields below are formatted into the six labels.
		Util.calculateStorageSpace();
		internalUsedMemoryView.setText(Util.
				getKBMBFromBytes(AFMApplication.internalUsed, false));
		internalAvailableMemoryView.setText(Util.
				getKBMBFromBytes(AFMApplication.internalFree, false));
		internalTotalMemoryView.setText(Util.
				getKBMBFromBytes(AFMApplication.internalTotal, false));
		// The external sizes are written even when their container is GONE, so the views are
		// always filled.
		externalUsedMemoryView.setText(Util.
				getKBMBFromBytes(AFMApplication.externalUsed, false));
		externalAvailableMemoryView.setText(Util.
				getKBMBFromBytes(AFMApplication.externalFree, false));
		externalTotalMemoryView.setText(Util.
				getKBMBFromBytes(AFMApplication.externalTotal, false));
		afmController = AFMController.getAFMController();
		// Created on the main thread, so replies the controller posts to it run handleMessage on
		// the UI thread, where starting an activity is allowed.
		storageOptionsActivityUIHandler =new StorageOptionsActivityUIHandler();


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This checks the write permission again instead of reading grantResults. recreate() runs
		// onCreate again, which now sets the flag and looks for the card. On denial nothing
		// happens and the external row stays hidden.
		if (requestCode == PERMISSIONS_REQUEST && ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			recreate();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_storage_options_chooser, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnIsActionPerformed = false;

		// Handle item selection
		if (item.getItemId()==R.id.action_help) {
			Intent objActivityIntent = new Intent(this, HelpActivity.class);
			startActivity(objActivityIntent);
			blnIsActionPerformed = true;
		}
		else {
			// Items other than help go to the default handling, and its result is returned.
			blnIsActionPerformed = super.onOptionsItemSelected(item);
		}
		return blnIsActionPerformed;
	}
	AFMController afmController;
	StorageOptionsActivityUIHandler storageOptionsActivityUIHandler;
	TextView storageOptionMessageView;
	TextView internalStorageTypeView,externalStorageTypeView,
	internalUsedMemoryView, internalAvailableMemoryView, internalTotalMemoryView,
	externalUsedMemoryView, externalAvailableMemoryView, externalTotalMemoryView;
	RelativeLayout externalStorageDetailsContainer,internalStorageDetailsContainer;
	Animation myAnimation;
	/**
	 * Records which storage was picked, then asks the controller for GET_ALL_FILES and shows the
	 * overlay until the handler answers.
	 */
	class InternalExternalStorageOptionOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A click from any other view leaves the earlier selection unchanged but still
			// requests the files.
			switch(v.getId()){
			case R.id.internal_storage_container:AFMApplication.storageOptionSelected="internal";
			break;
			case R.id.external_storage_container:AFMApplication.storageOptionSelected="external";		
			break;
			default:
				break;
			}
			afmController.processAction(Actions.GET_ALL_FILES,storageOptionsActivityUIHandler,null);  
			// The overlay is shown after the request is sent; StorageOptionsActivityUIHandler
			// hides it when any reply comes back.
			OverlayHandler.getOverlayHandler().displayOverlay(StorageOptionsChooserActivity.this);

		}

	}
	/**
	 * Hides the overlay for every reply, and only GET_ALL_FILES opens the main screen with a slide
	 * transition.
	 */
	class StorageOptionsActivityUIHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			try{  
				OverlayHandler objOverlayHandler=OverlayHandler.getOverlayHandler(); 
				objOverlayHandler.hideOverlay();
				// Replies with any other what value only hide the overlay.
				switch(msg.what){
				//Success. Launch main screen
				case Actions.GET_ALL_FILES: 					
					Intent i = new Intent(getBaseContext(),MainActivity.class);
					StorageOptionsChooserActivity.this.startActivity(i);
					// Must follow startActivity to apply the slide to this transition.
					StorageOptionsChooserActivity.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

					break;

				}
			}
			catch(Exception e){

			}
		}

	}

	private Toolbar toolbar;
}

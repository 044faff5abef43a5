/*
 * Shows an equalizer dialog for the audio session whose id the host activity received in its
 * "AudioSessionId" extra. onCreateView builds a vertical layout in code and calls
 * setupEqualizerFxAndUI. That method attaches an Equalizer to the session, loads the level range
 * and per-band positions from shared preferences into AFMApplication statics, and adds one
 * frequency label and one min, seek bar, max row per band. Seek bar progress is the band level in
 * millibels measured up from minEQLevel; moving a bar sets that level on the equalizer and saves
 * all values back. On destroy or detach the equalizer is released only while the music service is
 * not playing, so the effect stays applied during playback.
 */
package com.evbetia.music;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetia.AFMApplication;
import com.evbetia.R;
import com.evbetia.util.Util;

@SuppressLint("InflateParams")
public class MusicEqualizerFragment extends DialogFragment{
	
	private LinearLayout mLinearLayout;
	private Equalizer mEqualizer;
	private TextView mStatusTextView;
	int sessionId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getDialog().setTitle("Equalizer");
		// -1 is used when the extra is missing.
		sessionId = getActivity().getIntent().getIntExtra("AudioSessionId", -1);

		
        mStatusTextView = new TextView(AFMApplication.getContext());
        
        mLinearLayout = new LinearLayout(AFMApplication.getContext());
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mStatusTextView);
		
		// Must run after mLinearLayout exists, since it appends the band rows to it.
		setupEqualizerFxAndUI();

		return mLinearLayout;
	}

	@Override
	 public void onDestroy(){
	        super.onDestroy();
	        // Releases only when playback has stopped; while music plays the equalizer is left
	        // attached to the session.
	        if(!AFMApplication.musicPlayerService.isPlaying()){
	        	mEqualizer.release();
	        }    
	    }
	
	@Override
	public void onDetach() {
		super.onDetach();

		if(!AFMApplication.musicPlayerService.isPlaying()) {
			mEqualizer.release();
		}
	}
	
	 private void setupEqualizerFxAndUI() {
		 // Priority 0; the effect is enabled at once so that stored levels take effect as soon as
		 // they are set below.
		 mEqualizer = new Equalizer(0, sessionId);
	        mEqualizer.setEnabled(true);
		 
	        mLinearLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.black));

	        short bands = mEqualizer.getNumberOfBands();

	        // The band count is written to preferences each time the dialog opens.
	        Util.setShortToSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_numbandLevels), bands);
	        
	        // -1 marks a level never saved; such values are replaced from the equalizer's own
	        // range below.
	        AFMApplication.minEQLevel = Util.getShortFromSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_mineqlevel), "-1");
	        AFMApplication.maxEQLevel = Util.getShortFromSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_maxEQLevel), "-1");
	        AFMApplication.bandLevels = Util.getIntArrayFromSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_bandLevels));
	        
	        if(AFMApplication.minEQLevel==-1) {
	        	AFMApplication.minEQLevel = mEqualizer.getBandLevelRange()[0];
	        }
	        
	        if(AFMApplication.maxEQLevel==-1) {
	        	AFMApplication.maxEQLevel = mEqualizer.getBandLevelRange()[1];
	        }     
	        
	        // A fresh array is all zeros, and a zero entry tells the loop below to read the band's
	        // current level instead.
	        if(AFMApplication.bandLevels==null || AFMApplication.bandLevels.length==0) {
	        	AFMApplication.bandLevels = new int[bands];
	        }     

	        for (short i = 0; i < bands; i++) {
	        	final short band = i;

	        	TextView freqTextView = new TextView(AFMApplication.getContext());
	            freqTextView.setLayoutParams(
	                new ViewGroup.LayoutParams(
	                    LayoutParams.MATCH_PARENT,
	                    LayoutParams.WRAP_CONTENT
	                )
	            );
	            freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz, e.g. 60000 shows
	            // "60 Hz".
	            freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000) + " Hz");
	            mLinearLayout.addView(freqTextView);

	            LinearLayout row = new LinearLayout(AFMApplication.getContext());
	            row.setOrientation(LinearLayout.HORIZONTAL);

	            TextView minDbTextView = new TextView(AFMApplication.getContext());
	            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	                    LayoutParams.WRAP_CONTENT,
	                    LayoutParams.WRAP_CONTENT
	                );
	            minDbTextView.setLayoutParams(params);
	            // Levels are millibels; integer division by 100 gives whole dB, e.g. -1500 shows
	            // "-15 dB".
	            minDbTextView.setText((AFMApplication.minEQLevel/100) + " dB");

	            TextView maxDbTextView = new TextView(AFMApplication.getContext());
	            params = new ViewGroup.LayoutParams(
	                    LayoutParams.WRAP_CONTENT,
	                    LayoutParams.WRAP_CONTENT
	                );
	            maxDbTextView.setLayoutParams(params);
	            maxDbTextView.setText((AFMApplication.maxEQLevel/100) + " dB");

	            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT,
	                LayoutParams.WRAP_CONTENT
	            );
	            layoutParams.weight = 1.0f;

	            SeekBar bar = new SeekBar(AFMApplication.getContext());
	            bar.setLayoutParams(layoutParams);
	            // The bar spans the whole range starting at zero, e.g. -1500..1500 gives max 3000,
	            // where progress 1500 means 0 mB.
	            bar.setMax(AFMApplication.maxEQLevel-AFMApplication.minEQLevel);
	            
	            // A kept progress of exactly 0, the bottom of the range, is treated as unset and
	            // re-read from the equalizer. Example: min -1500 and a band at 300 mB give
	            // progress 1800.
	            if(AFMApplication.bandLevels[band]==0) {
	            	// getBandLevel returns millibels; less minEQLevel it is the bar's progress.
	            	bar.setProgress(mEqualizer.getBandLevel(band) - AFMApplication.minEQLevel);	            	
	            	// Recorded so the preferences write at the end of this iteration holds a value
	            	// for this band.
	            	AFMApplication.bandLevels[band] = bar.getProgress();
	            } else {
		            bar.setProgress(AFMApplication.bandLevels[band]);
		            // The bar's listener is not set yet, so the kept level goes to the equalizer here.
		            mEqualizer.setBandLevel(band, (short) (AFMApplication.minEQLevel + AFMApplication.bandLevels[band]));
	            }
	            

	            bar.setOnSeekBarChangeListener(
	                new SeekBar.OnSeekBarChangeListener() {
	                    @Override
	                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                        // Inverse of the progress mapping: progress 1800 with min -1500 sets
	                        // 300 mB.
	                        mEqualizer.setBandLevel(band, (short) (AFMApplication.minEQLevel + progress));
	                        System.out.println((short) (AFMApplication.minEQLevel + progress));
	                        AFMApplication.bandLevels[band] = progress;
	                        
	           	             // Every change rewrites all three preferences, so the last bar
	           	             // position survives the dialog closing.
	           	             Util.setShortToSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_mineqlevel), AFMApplication.minEQLevel);
	           	             Util.setShortToSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_maxEQLevel), AFMApplication.maxEQLevel);
	           	             Util.setIntArrayToSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_bandLevels), AFMApplication.bandLevels);
	                       	   	                        
	                    }

	                    @Override
	                    public void onStartTrackingTouch(SeekBar seekBar) {
	                        // Do nothing
	                    }

	                    @Override
	                    public void onStopTrackingTouch(SeekBar seekBar) {
	                        // Do nothing
	                    }
	                }
	            );

	            // Only the bar has weight 1, so it fills the width left between the two dB labels.
	            row.addView(minDbTextView);
	            row.addView(bar);
	            row.addView(maxDbTextView);

	            mLinearLayout.addView(row);
	            
	            // Saved once per band during setup, so loaded or freshly read levels are stored
	            // even if no bar is moved.
	            Util.setShortToSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_mineqlevel), AFMApplication.minEQLevel);
	            Util.setShortToSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_maxEQLevel), AFMApplication.maxEQLevel);
	            Util.setIntArrayToSharedPreferences(AFMApplication.getContext().getResources().getString(R.string.pref_key_bandLevels), AFMApplication.bandLevels);
	     	   
	        }
		 
     }

}

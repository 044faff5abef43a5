/*
 * Feeds a spinner of storage roots, showing each entry as an icon plus a short label. The
 * constructor derives the labels once from the internal and external storage paths held on
 * AFMApplication. getView and getDropDownView both route to getCustomView, which picks the icon
 * and label by comparing the row's string with those same paths.
 */
package com.evbetia.files.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetia.AFMApplication;
import com.evbetia.R;

import java.util.ArrayList;

public class StorageOptionsSpinnerAdapter extends ArrayAdapter<String> {
	Activity activity;
	ArrayList<String> storageOptions;
	/**
	 * Labels are the text after the last '/', e.g. "/storage/emulated/0" gives "0"; each stays
	 * empty when its path is null or empty.
	 */
	String internalStorageType = "";
	String externalStorageType = "";

	public StorageOptionsSpinnerAdapter(Context context, int resource,
										ArrayList<String> storageOptions, Activity _activity) {
		super(context, resource, storageOptions);
		this.activity=_activity; 
		this.storageOptions=storageOptions;
		if (AFMApplication.internalStoragePath != null && !AFMApplication.internalStoragePath.isEmpty()) {
         	internalStorageType =AFMApplication.internalStoragePath.substring(AFMApplication.internalStoragePath.lastIndexOf('/')+1,AFMApplication.internalStoragePath.length());
       }  
		
		// The external label is set only when storage permission is granted, so without it an
		// external row shows the SD card icon with empty text.
		if (AFMApplication.isStoragePermissionGranted && AFMApplication.externalStoragePath != null && !AFMApplication.externalStoragePath.isEmpty()) {
			externalStorageType = AFMApplication.externalStoragePath.substring(AFMApplication.externalStoragePath.lastIndexOf('/') + 1, AFMApplication.externalStoragePath.length());
       }



	}
	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt);
	}
 
	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
	}
 
	/**
	 * Inflates a new row on every call rather than reusing convertView; an entry equal to neither
	 * path keeps the layout's default icon and text.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View mySpinner = inflater.inflate(R.layout.spinner_row, parent, false);

		ImageView storageTypeImageView = (ImageView) mySpinner.findViewById(R.id.storagetype_imageview);
		TextView storageTypeTextView = (TextView)mySpinner.findViewById(R.id.spinner_storagetype);

		// Internal is tested first, so if both paths were equal the row would show as internal.
		if (storageOptions.get(position).equals(AFMApplication.internalStoragePath)) {
			storageTypeImageView.setImageResource(R.drawable.ic_internal_storage);
			storageTypeTextView.setText(internalStorageType);
		}  else if (storageOptions.get(position).equals(AFMApplication.externalStoragePath)) {
			storageTypeImageView.setImageResource(R.drawable.ic_sdcard);
			storageTypeTextView.setText(externalStorageType);
		}

		return mySpinner;
	}
    

}

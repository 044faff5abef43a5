/*
 * Backs the navigation drawer list. Position 0 is a header describing the chosen storage, and each
 * later position shows navDrawerItems at position minus one with its icon, title and a file count.
 * Counts come from the shared AFMApplication.filesCount map. Each row finds its count by comparing
 * its title, ignoring case, with string resources. The header reads
 * AFMApplication.storageOptionSelected and size fields that are filled elsewhere.
 */
package com.evbetia.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetia.AFMApplication;
import com.evbetia.R;
import com.evbetia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * The two view types: only position 0 is the header, and every other position is an item row.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		// One extra row for the header, so three items give a count of 4.
		return navDrawerItems.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Positions are shifted by one because the header takes position 0; position 1 maps to
		// index 0.
		return navDrawerItems.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw list position, header included.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater)context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on each call, whatever convertView holds, so the layout always
		// matches the view type.
		if (this.getItemViewType(position) == TYPE_ITEM ) {

			convertView = mInflater.inflate(R.layout.drawer_item_row, null);
		} 
		else if(this.getItemViewType(position) == TYPE_HEADER )
		{
			convertView = mInflater.inflate(R.layout.drawer_header, null);	
		}


		if(this.getItemViewType(position) == TYPE_ITEM )
		{

			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
			TextView txtFilesCount=(TextView) convertView.findViewById(R.id.filescounter);
			HashMap<String, Long> filesCount=AFMApplication.filesCount;
			imgIcon.setImageResource(navDrawerItems.get(position-1).getIcon());        
			txtTitle.setText(navDrawerItems.get(position-1).getTitle());

			// The count key is chosen by title text, so item titles must match these string
			// resources ignoring case; a title that matches none hides the counter.
			if(navDrawerItems.get(position-1).getTitle().equalsIgnoreCase(AFMApplication.getContext().getResources().getString(R.string.allfiles))){
				// Counts up to 1000 are shown as the number, and larger counts show "999+"; for
				// example 1000 shows "1000" and 1001 shows "999+".
				txtFilesCount.setText(""+(filesCount.get("allfiles")<=1000?filesCount.get("allfiles"):"999+"));
			}
			else if(navDrawerItems.get(position-1).getTitle().equalsIgnoreCase(AFMApplication.getContext().getResources().getString(R.string.pictures))){
				txtFilesCount.setText(""+(filesCount.get("photos")<=1000?filesCount.get("photos"):"999+"));
			}
			else if(navDrawerItems.get(position-1).getTitle().equalsIgnoreCase(AFMApplication.getContext().getResources().getString(R.string.music))){
				txtFilesCount.setText(""+(filesCount.get("audio")<=1000?filesCount.get("audio"):"999+"));
			}
			else if(navDrawerItems.get(position-1).getTitle().equalsIgnoreCase(AFMApplication.getContext().getResources().getString(R.string.documents))){
				txtFilesCount.setText(""+(filesCount.get("document")<=1000?filesCount.get("document"):"999+"));
			}
			else if(navDrawerItems.get(position-1).getTitle().equalsIgnoreCase(AFMApplication.getContext().getResources().getString(R.string.video))){
				txtFilesCount.setText(""+(filesCount.get("video")<=1000?filesCount.get("video"):"999+"));
			}
			else if(navDrawerItems.get(position-1).getTitle().equalsIgnoreCase(AFMApplication.getContext().getResources().getString(R.string.applications))){
				txtFilesCount.setText(""+(filesCount.get("application")<=1000?filesCount.get("application"):"999+"));
			}
			else if(navDrawerItems.get(position-1).getTitle().equalsIgnoreCase(AFMApplication.getContext().getResources().getString(R.string.miscellaneous))){
				txtFilesCount.setText(""+(filesCount.get("miscellaneous")<=1000?filesCount.get("miscellaneous"):"999+"));
			}
			else{
				txtFilesCount.setVisibility(View.GONE);
			}
		}
		else if(this.getItemViewType(position) == TYPE_HEADER)
		{
			final ImageView storageiconview = (ImageView) convertView.findViewById(R.id.storageiconview);
			final TextView storagetypeview = (TextView) convertView.findViewById(R.id.storagetypeview);
			final TextView spaceusedview = (TextView) convertView.findViewById(R.id.spaceusedview);


			// These stay empty unless a storage option below matches.
			String totalUsedSpace="",totalSpace="";
			//Code to get external sd card name
			String internalStorageType="";
			String externalStorageType="";
			if(AFMApplication.isStoragePermissionGranted
					&& AFMApplication.externalStoragePath!=null
					&& !AFMApplication.externalStoragePath.isEmpty()){
				externalStorageType=AFMApplication.externalStoragePath.substring(
						(AFMApplication.externalStoragePath.lastIndexOf('/')+1),
						AFMApplication.externalStoragePath.length());

			}
			if(AFMApplication.internalStoragePath!=null && !AFMApplication.internalStoragePath.isEmpty()){
				internalStorageType=AFMApplication.internalStoragePath.substring(
						(AFMApplication.internalStoragePath.lastIndexOf('/')+1),
						AFMApplication.internalStoragePath.length());

			}
			//End code to get external sd card name
			if(AFMApplication.storageOptionSelected.equals("internal")){
				storageiconview.setImageResource(R.drawable.ic_internal_storage);
				storagetypeview.setText(AFMApplication.getContext().getResources().
						getString(R.string.internal_storage)+" - "+internalStorageType);
				totalUsedSpace=Util.getKBMBFromBytes(AFMApplication.internalUsed, false);
				totalSpace=Util.getKBMBFromBytes(AFMApplication.internalTotal, false);
				// The header text is used and total sizes joined as "used / total".
				spaceusedview.setText(totalUsedSpace+" / "+totalSpace);
			}
			else if(AFMApplication.storageOptionSelected.equals("external")){
				storageiconview.setImageResource(R.drawable.ic_sdcard);
				storagetypeview.setText(AFMApplication.getContext().getResources().
						getString(R.string.external_storage)+" - "+externalStorageType);
				totalUsedSpace=Util.getKBMBFromBytes(AFMApplication.externalUsed, false);
				totalSpace=Util.getKBMBFromBytes(AFMApplication.externalTotal, false);
				spaceusedview.setText(totalUsedSpace+" / "+totalSpace);
			}

		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	private boolean isPositionHeader(int position) {

		return position == 0;
	}
	

}

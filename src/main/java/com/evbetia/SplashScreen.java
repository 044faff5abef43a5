/*
 * Shows a splash screen while two background tasks scan internal and external storage and write
 * what they find to the database. Each task fills a list from the storage root and the installed
 * apps, stores it, and then refreshes the file count. A fixed three-second timer opens the storage
 * chooser and finishes this activity whether or not the scans are done, so the tasks may keep
 * running after it closes.
 */
package com.evbetia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.evbetia.customview.RateThisApp;
import com.evbetia.data.dao.FileDAO;
import com.evbetia.data.tos.FileData;
import com.evbetia.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * This is the SplashScreen activity... It starts scanning the internal and
 * external storage and opens the storage options chooser after a short delay.
 * */
public class SplashScreen extends Activity {

	ProgressBar progressBar;
	AFMController afmController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splashscreen);
		progressBar = (ProgressBar) findViewById(R.id.splashscreen_progressBar);
		afmController = AFMController.getAFMController();
		
		Log.d("SplashScreen", "SplashScreen onCreate Called");
		
		// The file count is refreshed once here, before any scan, and again at the end of each
		// scan.
		Util.storeFilesCount();
		new FileScanTask("internal").execute();
		new FileScanTask("external").execute();

		// The delay does not wait for the scans; the chooser opens after three seconds regardless.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(getBaseContext(),
						StorageOptionsChooserActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}
		}, 3000);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		RateThisApp.onStart(this);
	}

	/**
	 * The storage type passed to the constructor selects the work, and the execute parameters are
	 * ignored. A type other than "internal" or "external" does nothing.
	 */
	class FileScanTask extends AsyncTask<String, Void, Object> {

		File internalroot, externalroot;
		ArrayList<FileData> objInternalFileDataArray = new ArrayList<FileData>();
		ArrayList<FileData> objExternalFileDataArray = new ArrayList<FileData>();
		String storageType = "";

		public FileScanTask(String storageType) {
			this.storageType = storageType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {
			FileDAO fileDAO = new FileDAO();
			if (storageType != null && !storageType.isEmpty()) {
				if (storageType.equals("internal")) {
					internalroot = new File(AFMApplication.internalStoragePath);
					long startTime1 = Calendar.getInstance().getTimeInMillis();
					Log.d("MainActivity", "startTime1 : " + startTime1);

					// Files under the root are gathered first, then installed apps are appended to
					// the same list, and the whole list is stored in one call.
					fileDAO.getfile(internalroot, objInternalFileDataArray);
					fileDAO.getInstalledApps(objInternalFileDataArray);

					long endTime1 = Calendar.getInstance().getTimeInMillis();
					Log.d("MainActivity", "endTime1 : " + endTime1);
					long diff1 = endTime1 - startTime1;
					Log.d("MainActivity", "diff1 : " + diff1);

					Log.d("MainActivity", "num files : "
							+ objInternalFileDataArray.size());

					fileDAO.storeFileDataInDb(objInternalFileDataArray, true,
							storageType);
					
					Util.storeFilesCount();

				} else if (storageType.equals("external")) {
					// With no external path the scan is skipped, but the file count is still
					// refreshed below.
					if (AFMApplication.externalStoragePath != null
							&& !AFMApplication.externalStoragePath.isEmpty()) {
						externalroot = new File(
								AFMApplication.externalStoragePath);
						long startTime2 = Calendar.getInstance()
								.getTimeInMillis();
						Log.d("MainActivity", "startTime2 : " + startTime2);

						fileDAO.getfile(externalroot, objExternalFileDataArray);
						fileDAO.getInstalledApps(objExternalFileDataArray);

						long endTime2 = Calendar.getInstance()
								.getTimeInMillis();
						Log.d("MainActivity", "endTime2 : " + endTime2);
						long diff2 = endTime2 - startTime2;
						Log.d("MainActivity", "diff2 : " + diff2);

						Log.d("MainActivity", "num files : "
								+ objExternalFileDataArray.size());

						fileDAO.storeFileDataInDb(objExternalFileDataArray,
								true, storageType);
					}
					Util.storeFilesCount();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			Log.d("SplashScreen", "SplashScreen returned");
		}

	}

}

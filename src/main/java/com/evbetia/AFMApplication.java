/*
 * Sets up shared static state when the process starts. It takes the primary shared storage path,
 * makes the app folder under it, and records whether write permission is held; only if it is, it
 * picks a removable volume root. It then starts and binds the music service, so that the service
 * instance is published in a static field. Screens read these statics directly. musicPlayerService
 * stays null until the binding connects. externalStoragePath stays empty when permission is
 * missing or no removable volume is mounted.
 */
package com.evbetia;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.content.ContextCompat;

import com.evbetia.data.tos.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds the state every screen shares: the storage roots and their sizes, the selected storage,
 * the file counts, the picture and music lists, the equalizer levels and the bound music service.
 */
public class AFMApplication extends Application {

	/**
	 * Held statically so getContext and getExternalMounts work without a caller's context; it is
	 * null until onCreate runs.
	 */
	private static Context context;

	public static String internalStoragePath = "";
	public static String externalStoragePath = "";
	public static boolean isStoragePermissionGranted = false;
	public static String storageOptionSelected = "internal";
	public static String applicationName = "";
	public static File appFolder;
	public static HashMap<String, Long> filesCount = new HashMap<String, Long>();
	public static ArrayList<FileData> picturesList = new ArrayList<FileData>();
	public static ArrayList<FileData> musicList = new ArrayList<FileData>();
	public static MusicPlayerService musicPlayerService;
	public static long internalUsed, internalFree, internalTotal;
	public static long externalUsed, externalFree, externalTotal;
	public static short minEQLevel, maxEQLevel;
	public static int[] bandLevels;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before getExternalMounts is called below, since that method reads this
		// field.
		context = getApplicationContext();
		applicationName = getString(R.string.app_name);
		internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		appFolder = new File(internalStoragePath, applicationName);
		// The result of mkdirs is not checked; it is false both when the folder already exists and
		// when creating it fails.
		appFolder.mkdirs();

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			isStoragePermissionGranted = true;
			// The loop keeps whichever path the set yields last, and HashSet order is unspecified,
			// so with two removable volumes the chosen one is not fixed.
			for (String mount : getExternalMounts()) {
				externalStoragePath = mount;
			}
		}

		Intent serviceIntent = new Intent(this, MusicPlayerService.class);
		// Starting the service as well as binding keeps it alive after this binding goes away.
		startService(serviceIntent);
		bindService(serviceIntent, new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast requires the service's onBind to return a
				// MusicPlayerService.LocalBinder.
				musicPlayerService = ((MusicPlayerService.LocalBinder) service).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Cleared so readers see null once the connection to the service is lost.
				musicPlayerService = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The roots of the mounted removable volumes (the SD card); empty when there is none.
	 */
	public static HashSet<String> getExternalMounts() {
		// A volume counts only if it is removable, mounted and has a directory; getDirectory is
		// checked because it can be null.
		HashSet<String> mounts = new HashSet<String>();
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())
					&& volume.getDirectory() != null) {
				mounts.add(volume.getDirectory().getAbsolutePath());
			}
		}
		return mounts;
	}
}

/*
 * Plays songs from a shared list through one MediaPlayer, for clients that either bind to it or
 * send it start intents. playSong creates the player on its first call, plays a song
 * synchronously, posts an ongoing notification and sets the service as the completion listener.
 * Each completion schedules a delayed advance that picks the next index by the repeat and shuffle
 * flags and announces the change by local broadcast. The notification's stop, next and previous
 * buttons come back as actions to onStartCommand, which also installs a call listener that pauses
 * playback during calls and resumes it afterwards.
 */
package com.evbetia;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implementing the completion callback lets playSong register the service itself, and that
 * callback drives automatic advance through the list.
 */
public class MusicPlayerService extends Service implements
		MediaPlayer.OnCompletionListener {
	NotificationManager mNotificationManager;

	RemoteViews notificationView;

	public static final String MUSICPLAYERSERVICE_RESULT = "com.evbetia.MusicPlayerService.Result";
	public static final String MUSICPLAYERSERVICE_NEXTSONG = "com.evbetia.MusicPlayerService.NextSong";
	public static final String MUSICPLAYERSERVICE_PREVIOUSSONG = "com.evbetia.MusicPlayerService.PreviousSong";
	public static final String MUSICPLAYERSERVICE_PLAYMUSIC = "com.evbetia.MusicPlayerService.PlayMusic";
	public static final String MUSICPLAYERSERVICE_STOPMUSIC = "com.evbetia.MusicPlayerService.StopMusic";

	private MediaPlayer mplayer;

	/**
	 * The same binder object is returned to every client, and its getService gives direct access
	 * to this instance.
	 */
	public final IBinder localBinder = new LocalBinder();

	String songPathUri, songName;

	/**
	 * Set on the first playSong call; until then isPlaying reports false even if a player exists.
	 */
	private boolean created = false;

	/**
	 * Read and changed by the notification actions, the completion advance and clients through the
	 * setter, which does no range check, so it must index songsList before any of those run.
	 */
	private int currentSongIndex = 0;
	private boolean isShuffle = false;
	private boolean isRepeat = false;

	/**
	 * Each entry must hold non-null "songPath", "songTitle" and "songAlbum" values, because the
	 * advance code calls toString on all three.
	 */
	private ArrayList<HashMap<String, Object>> songsList = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mplayer != null) {
			mplayer.reset();
			mplayer.release();
		}
		// A pending advance and the call listener would act on the released player.
		handler.removeCallbacksAndMessages(null);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			// Id 1 is the only id setNotification posts under, so this removes the playback
			// notification.
			notificationManager.cancel(1);
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(1);
		}

		// The notification is dropped whenever clients unbind, even if music keeps playing.
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		public MusicPlayerService getService() {
			return MusicPlayerService.this;
		}
	}

	public int getCurrentSongIndex() {
		return currentSongIndex;
	}

	public void setCurrentSongIndex(int currentSongIndex) {
		this.currentSongIndex = currentSongIndex;
	}

	public boolean isShuffle() {
		return isShuffle;
	}

	public void setShuffle(boolean isShuffle) {
		this.isShuffle = isShuffle;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public ArrayList<HashMap<String, Object>> getSongsList() {
		return songsList;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
	 * to it are seen here.
	 */
	public void setSongsList(ArrayList<HashMap<String, Object>> songsList) {
		this.songsList = songsList;
	}

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is fetched and the listener re-registered on every start command, so only
		// the newest listener stays attached.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener of an earlier start is replaced, not kept beside the new one.
		if (phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		phoneStateListener = (new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:

					// Pauses through the application's static service reference, then tells the UI
					// by local broadcast that playback stopped.
					if (mplayer != null && mplayer.isPlaying()) {
						AFMApplication.musicPlayerService
								.pauseSong(AFMApplication.getContext());
						LocalBroadcastManager broadcaster = LocalBroadcastManager
								.getInstance(AFMApplication.getContext());
						Intent newintent = new Intent(
								MUSICPLAYERSERVICE_STOPMUSIC);
						broadcaster.sendBroadcast(newintent);

						isPausedInCall = true;
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// Not in call: Play music
					if (mplayer != null && isPausedInCall) {
						// Resumes only music a call interrupted, because the flag is set only when
						// the player was actually playing when the call arrived.
						isPausedInCall = false;

						AFMApplication.musicPlayerService
								.start(AFMApplication.getContext());
						LocalBroadcastManager broadcaster = LocalBroadcastManager
								.getInstance(AFMApplication.getContext());
						Intent newintent = new Intent(
								MUSICPLAYERSERVICE_PLAYMUSIC);
						broadcaster.sendBroadcast(newintent);
					}
					break;
				// Handled like ringing; whichever case sets the flag, only the idle state clears
				// it.
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// A call is dialing, active or on hold
					if (mplayer != null && mplayer.isPlaying()) {
						AFMApplication.musicPlayerService
								.pauseSong(AFMApplication.getContext());
						LocalBroadcastManager broadcaster = LocalBroadcastManager
								.getInstance(AFMApplication.getContext());
						Intent newintent = new Intent(
								MUSICPLAYERSERVICE_STOPMUSIC);
						broadcaster.sendBroadcast(newintent);

						isPausedInCall = true;
					}
					break;
				default:
					break;
				}
			}
		});

		// Register the listener with the telephony manager
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// With a null intent, for example when the system restarts the service, only the call
		// listener is installed.
		if (intent != null) {
			String action = intent.getAction();

			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.evbetia.MusicPlayerService.ACTION_STOP")) {
					// Stop pauses instead of releasing the player, so a later start resumes at the
					// same position.
					pauseSong(AFMApplication.getContext());

					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(1);
					LocalBroadcastManager broadcaster = LocalBroadcastManager
							.getInstance(this);
					Intent newintent = new Intent(MUSICPLAYERSERVICE_STOPMUSIC);
					broadcaster.sendBroadcast(newintent);
				} else if (action.equals("com.evbetia.MusicPlayerService.ACTION_NEXT")) {
					// Wraps at the end of the list: with five songs, index 4 becomes 0. The list
					// must be non-empty, since index 0 is read afterwards.
					if (currentSongIndex < (songsList.size() - 1)) {
						currentSongIndex = currentSongIndex + 1;
					} else {
						currentSongIndex = 0;
					}
					songPathUri = songsList.get(currentSongIndex)
							.get("songPath").toString();

					songName = songsList.get(currentSongIndex).get("songTitle")
							.toString();

					playSong(getApplicationContext(), songPathUri, songName);

					LocalBroadcastManager broadcaster = LocalBroadcastManager
							.getInstance(this);
					Intent newintent = new Intent(MUSICPLAYERSERVICE_NEXTSONG);
					broadcaster.sendBroadcast(newintent);

				} else if (action.equals("com.evbetia.MusicPlayerService.ACTION_PREVIOUS")) {
					// Wraps at the start: with five songs, index 0 becomes 4.
					if (currentSongIndex > 0) {
						currentSongIndex = currentSongIndex - 1;
					} else {
						currentSongIndex = songsList.size() - 1;
					}
					songPathUri = songsList.get(currentSongIndex)
							.get("songPath").toString();
					songName = songsList.get(currentSongIndex).get("songTitle")
							.toString();
					playSong(getApplicationContext(), songPathUri, songName);

					LocalBroadcastManager broadcaster = LocalBroadcastManager
							.getInstance(this);
					Intent newintent = new Intent(
							MUSICPLAYERSERVICE_PREVIOUSSONG);
					broadcaster.sendBroadcast(newintent);

				}
			}
		}
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public IBinder onBind(Intent intent) {
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}

		return localBinder;
	}

	@Override
	public void onCreate() {

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public boolean isPlaying() {
		if (created && mplayer != null) {
			return mplayer.isPlaying();
		}
		return false;
	}

	enum State {
		Retrieving,
		Stopped,
		Preparing,
		Playing,
		Paused
	};

	State mState = State.Retrieving;

	public void setNotification(String songName, boolean isPlay) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A fresh notification and RemoteViews are built on each call, and the ongoing and
		// no-clear flags keep the user from swiping it away.
		Notification notification = new Notification(R.drawable.ic_launcher,
				null, System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;

		notificationView = new RemoteViews(getPackageName(),
				R.layout.notification_view);
		notificationView.setTextViewText(R.id.songname, songName);
		

		notification.contentView = notificationView;

		Intent stopIntent = new Intent("com.evbetia.MusicPlayerService.ACTION_STOP");
		// All three PendingIntents use request code 1 but differ by action, so each button keeps
		// its own intent.
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, stopIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationView.setOnClickPendingIntent(R.id.stop, pendingIntent);

		Intent nextsongIntent = new Intent("com.evbetia.MusicPlayerService.ACTION_NEXT");
		PendingIntent nextsongPendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, nextsongIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationView.setOnClickPendingIntent(R.id.nextsong,
				nextsongPendingIntent);

		Intent previoussongIntent = new Intent("com.evbetia.MusicPlayerService.ACTION_PREVIOUS");
		PendingIntent previoussongPendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, previoussongIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationView.setOnClickPendingIntent(R.id.previoussong,
				previoussongPendingIntent);

		notificationManager.notify(1, notification);
	}

	@SuppressLint("NewApi")
	public void playSong(Context c, String songPathUri, String songName) {
		
		// Both branches run the same steps; the player is created here only once.
		if(mplayer != null)
		{
					this.songName = songName;
					this.songPathUri = songPathUri;		
					
					if (!created) {
						if (mplayer == null) {
							mplayer = new MediaPlayer();
						}
						created = true;
					}
					// Reset returns the player to its idle state, the only state in which
					// setDataSource is accepted, so one player can be reused across songs.
					mplayer.reset();
					try {
							mplayer.setDataSource(songPathUri); 
					
						// Prepare runs synchronously and blocks the calling thread until the file
						// is ready.
						mplayer.prepare();
						mplayer.start();
						// Shown only once the song really plays.
						setNotification(songName, true);
					} catch (IllegalArgumentException e) {
						// Every failure is only printed; start and setNotification are skipped, so
						// no notification appears for a song that failed to load.
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// Registered again after each song, whether or not it loaded.
					getMediaPlayer().setOnCompletionListener(this);
		}
		else{
			
			this.songName = songName;
			this.songPathUri = songPathUri;		
			
			if (!created) {
				if (mplayer == null) {
					mplayer = new MediaPlayer();
				}
				created = true;
			}
			
			mplayer.reset();
			try {
					mplayer.setDataSource(songPathUri); 
			
				mplayer.prepare();
				mplayer.start();
				// Shown only once the song really plays.
				setNotification(songName, true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			getMediaPlayer().setOnCompletionListener(this);
		}

	}

	@SuppressLint("NewApi")
	public void pauseSong(Context c) {
		if (mplayer != null) {
			// Pausing leaves the notification posted, and start later posts it again with the
			// stored song name.
			mplayer.pause();
		}
	}

	@SuppressLint("NewApi")
	public void start(Context c) {
		if (mplayer != null) {
			mplayer.start();
			setNotification(songName, true);
		}
	}

	/**
	 * The four methods below dereference the player directly, so they must not be called before
	 * playSong has created it.
	 */
	public int getCurrentPosition() {
		return mplayer.getCurrentPosition();
	}

	public void seekTo(int i) {
		mplayer.seekTo(i);
	}

	public int getDuration() {
		return mplayer.getDuration();
	}

	public int getAudioSessionId() {
		return mplayer.getAudioSessionId();
	}

	public MediaPlayer getMediaPlayer() {
		return mplayer;
	}
	/**
	 * Marks that a call, rather than the user, paused playback, so the idle state knows whether to
	 * resume.
	 */
	private boolean isPausedInCall = false;

	/**
	 * Bound to the main thread's Looper, on which Android creates the service; onDestroy drops the
	 * advance it holds.
	 */
	private final Handler handler = new Handler();
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		
		// run() method will run after 2 seconds 
		Runnable r = new Runnable() {
		public void run() {

			// With repeat on, the index stays the same and the same song plays again.
			if (!isRepeat) {
				if (isShuffle) {
					// shuffle is on - play a random song
					Random rand = new Random();
					// Picks any index from 0 to size minus 1, and may pick the current song again:
					// with four songs, nextInt(4) yields 0 through 3.
					currentSongIndex = rand
							.nextInt((songsList.size() - 1) - 0 + 1) + 0;
				} else {
					// no repeat or shuffle ON - play next song
					if (currentSongIndex < (songsList.size() - 1)) {
						currentSongIndex = currentSongIndex + 1;
					} else {
						// play first song
						currentSongIndex = 0;
					}
				}

			}
			
			 songPathUri = songsList.get(currentSongIndex).get("songPath").toString();

			 songName = songsList.get(currentSongIndex).get("songTitle").toString();

			 // The album is read only so it can be put into the broadcast below.
			 String songAlbum = songsList.get(currentSongIndex).get("songAlbum").toString();
			
			playSong(getApplicationContext(), songPathUri, songName);

			LocalBroadcastManager broadcaster = LocalBroadcastManager
					.getInstance(MusicPlayerService.this);
			// Listeners receive the new title, album, path and index, so they can update without
			// querying the service.
			Intent intent = new Intent(MUSICPLAYERSERVICE_RESULT);
			intent.putExtra("SongTitle", songName);
			intent.putExtra("SongAlbum", songAlbum);
			intent.putExtra("SongPathUri", songPathUri);
			intent.putExtra("currentSongIndex", currentSongIndex);
			broadcaster.sendBroadcast(intent);

		}
		};
		
		// The advance runs two seconds after the song ends, on the main thread, through the
		// handler that onDestroy clears.
		handler.postDelayed(r, 2000); 
	}
}

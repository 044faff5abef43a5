/*
 * The player screen drives the service published in AFMApplication.musicPlayerService. onCreate
 * wires the controls to service calls and, when the intent asks for it, starts a new playlist. It
 * then registers for the service's local broadcasts and starts a progress poll. Broadcasts refresh
 * the title, album and play button, while the poll refreshes the seek bar and times. onDestroy
 * undoes both. The service reference is read once in onCreate and used without null checks, so the
 * binding must already be connected.
 */
package com.evbetia.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evbetia.AFMApplication;
import com.evbetia.MusicPlayerService;
import com.evbetia.R;
import com.evbetia.util.Constants;

import java.util.HashMap;
import java.util.Locale;

/**
 * The player screen: plays AFMApplication.musicList through the bound MusicPlayerService and
 * follows the service's broadcasts to keep the title, buttons and seek bar in step.
 */
public class MusicPlayerActivity extends AppCompatActivity {

    /**
     * Poll period in milliseconds: two progress refreshes per second.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /**
     * A copy taken once in onCreate; it does not follow later changes to the shared field.
     */
    MusicPlayerService musicPlayerService;
    TextView songTitleView, songAlbumView, currentPositionView, durationView;
    SeekBar songSeekBar;
    Button playButton;
    final Handler progressHandler = new Handler();

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The max is reset on every tick because the duration changes when the song does.
            songSeekBar.setMax(musicPlayerService.getDuration());
            songSeekBar.setProgress(musicPlayerService.getCurrentPosition());
            currentPositionView.setText(formatTime(musicPlayerService.getCurrentPosition()));
            durationView.setText(formatTime(musicPlayerService.getDuration()));
            // Reschedules itself, so the loop runs until onDestroy removes it.
            progressHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the result broadcast carries title and album extras; the other actions carry
            // none, so the current song is read back from the service.
            if (MusicPlayerService.MUSICPLAYERSERVICE_RESULT.equals(intent.getAction())) {
                songTitleView.setText(intent.getStringExtra("SongTitle"));
                songAlbumView.setText(intent.getStringExtra("SongAlbum"));
                updatePlayButton();
            } else {
                showCurrentSong();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        Toolbar toolbar = (Toolbar) findViewById(R.id.music_player_toolbar);
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);

        musicPlayerService = AFMApplication.musicPlayerService;
        songTitleView = (TextView) findViewById(R.id.songtitle);
        songAlbumView = (TextView) findViewById(R.id.songalbum);
        currentPositionView = (TextView) findViewById(R.id.song_current_position);
        durationView = (TextView) findViewById(R.id.song_duration);
        songSeekBar = (SeekBar) findViewById(R.id.song_seekbar);
        playButton = (Button) findViewById(R.id.btn_play);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses pause or start from the service's state and updates the label at once,
                // without waiting for a broadcast.
                if (musicPlayerService.isPlaying()) {
                    musicPlayerService.pauseSong(MusicPlayerActivity.this);
                } else {
                    musicPlayerService.start(MusicPlayerActivity.this);
                }
                updatePlayButton();
            }
        });
        // Next and previous reach the service through startService with an action, and the
        // service's broadcasts then update the screen.
        findViewById(R.id.btn_next).setOnClickListener(new ServiceActionClickListener(Constants.ACTION_NEXT));
        findViewById(R.id.btn_previous).setOnClickListener(new ServiceActionClickListener(Constants.ACTION_PREVIOUS));

        ToggleButton shuffleButton = (ToggleButton) findViewById(R.id.btn_shuffle);
        // The state is set before the listener is attached, so this setChecked does not call back
        // into the service.
        shuffleButton.setChecked(musicPlayerService.isShuffle());
        shuffleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                musicPlayerService.setShuffle(isChecked);
            }
        });
        ToggleButton repeatButton = (ToggleButton) findViewById(R.id.btn_repeat);
        repeatButton.setChecked(musicPlayerService.isRepeat());
        repeatButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                musicPlayerService.setRepeat(isChecked);
            }
        });

        findViewById(R.id.btn_equalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session id is passed as an extra on this activity's intent, not as fragment
                // arguments.
                getIntent().putExtra("AudioSessionId", musicPlayerService.getAudioSessionId());
                new MusicEqualizerFragment().show(getFragmentManager(), "equalizer");
            }
        });

        songSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The poll's own setProgress also lands here with fromUser false; seeking only on
                // user drags keeps the poll from seeking the player.
                if (fromUser) {
                    musicPlayerService.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A new playlist starts only when the caller asks for a different song; otherwise the
        // screen shows what the service already plays.
        if (getIntent().getBooleanExtra(Constants.INTENTDATA_ISDIFFERENTMUSIC, false)) {
            int index = getIntent().getIntExtra(Constants.INTENTDATA_MUSICINDEX, 0);
            // index must be valid in the built list, because get(index) below relies on it, and
            // each entry must hold songPath and songTitle.
            musicPlayerService.setSongsList(new SongsManager(AFMApplication.musicList, index).getPlayList());
            musicPlayerService.setCurrentSongIndex(index);
            HashMap<String, Object> song = musicPlayerService.getSongsList().get(index);
            musicPlayerService.playSong(this, song.get("songPath").toString(), song.get("songTitle").toString());
        }
        // Shows the state right away, before any broadcast arrives.
        showCurrentSong();

        IntentFilter filter = new IntentFilter(MusicPlayerService.MUSICPLAYERSERVICE_RESULT);
        filter.addAction(MusicPlayerService.MUSICPLAYERSERVICE_NEXTSONG);
        filter.addAction(MusicPlayerService.MUSICPLAYERSERVICE_PREVIOUSSONG);
        filter.addAction(MusicPlayerService.MUSICPLAYERSERVICE_PLAYMUSIC);
        filter.addAction(MusicPlayerService.MUSICPLAYERSERVICE_STOPMUSIC);
        // Registered after playback may already have started; the showCurrentSong call above
        // covers anything sent earlier.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, filter);
        // The first tick runs as soon as the main looper gets to it; later ticks run every
        // PROGRESS_INTERVAL.
        progressHandler.post(progressUpdater);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
        // Stops the poll so it no longer touches this activity's views after it is destroyed.
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Shows the title and album of the service's current song and the play button's state.
     */
    void showCurrentSong() {
        // When the index is past the end, for example with an empty list, the title and album are
        // left as they are.
        if (musicPlayerService.getSongsList().size() > musicPlayerService.getCurrentSongIndex()) {
            HashMap<String, Object> song = musicPlayerService.getSongsList().get(musicPlayerService.getCurrentSongIndex());
            songTitleView.setText(song.get("songTitle").toString());
            songAlbumView.setText(song.get("songAlbum").toString());
        }
        updatePlayButton();
    }

    void updatePlayButton() {
        playButton.setText(musicPlayerService.isPlaying() ? R.string.pause : R.string.play);
    }

    static String formatTime(int millis) {
        // Example: 125,400 ms gives 125 s, shown as "2:05"; minutes are not wrapped, so 3,725,000
        // ms shows as "62:05".
        int seconds = millis / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Sends a notification action (next or previous) to the service, which moves through the
     * playlist and broadcasts the change.
     */
    class ServiceActionClickListener implements View.OnClickListener {

        private final String action;

        ServiceActionClickListener(String action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // The action goes to the service's start command; the new song then comes back as a
            // broadcast.
            startService(new Intent(MusicPlayerActivity.this, MusicPlayerService.class).setAction(action));
        }
    }
}

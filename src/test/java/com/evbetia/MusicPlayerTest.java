/*
 * Robolectric tests of the music player screen and its service. setUp binds the real service,
 * hands it its start intents, and makes three mp3 files whose list order and 3000 ms duration are
 * fixed, so list row, song index and timing all line up. Each test opens the Music row through
 * FileListUser, taps a song, and then works the screen's buttons, the notification's buttons, the
 * phone state or the equalizer dialog through press, which also delivers the service intents that
 * a tap records. A custom Equalizer shadow gives the dialog a level range and band levels to show.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetia.music.MusicPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicPlayerTest.DeviceEqualizer.class)
public class MusicPlayerTest {

    /**
     * Index i is also the song's row in the list, because the modified times below sort song0
     * first.
     */
    private final File[] songs = new File[3];
    private MusicPlayerService service;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        Host.grantStoragePermission();
        // The service exists before the files do; press and showNotification hand it intents
        // directly.
        service = Host.bindMusicPlayerService();
        Host.deliverStartedServices(service);
        for (int i = 0; i < 3; i++) {
            songs[i] = Host.putFile("Music/song" + i + ".mp3", 2048);
            // song0 is at 1,600,000,000,000 ms, song1 one minute earlier and song2 two minutes
            // earlier, so newest first gives rows 0, 1, 2.
            songs[i].setLastModified(1_600_000_000_000L - i * 60_000L); // newest first in the list
            // Registers each path with ShadowMediaPlayer as a 3000 ms track with no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs[i].getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    private void press(View button) {
        button.performClick();
        // A tap may start the service with an intent that Robolectric only records; this hands it
        // to onStartCommand, and idle then runs whatever was posted.
        Host.deliverStartedServices(service);
        Host.idle();
    }

    /**
     * The song counts as playing only if the title, the player's data source and the service's
     * state all agree.
     */
    private void assertPlaying(MusicPlayerActivity player, int song) {
        assertEquals(songs[song].getName(), ((TextView) player.findViewById(R.id.songtitle)).getText().toString());
        assertEquals(DataSource.toDataSource(songs[song].getAbsolutePath()),
                shadowOf(service.getMediaPlayer()).getDataSource());
        assertTrue(service.isPlaying());
    }

    @Test
    public void tappingASongPlaysItAndTheButtonsMoveWrapPauseAndResume() throws Exception {
        // Drawer row 3 is Music; the test waits for three rows and taps row 1. Next goes 1 to 2,
        // next again wraps 2 to 0, and previous wraps 0 back to 2.
        MusicPlayerActivity player = new FileListUser(3, 3).open(1);
        assertPlaying(player, 1);
        press(player.findViewById(R.id.btn_next));
        assertPlaying(player, 2);
        press(player.findViewById(R.id.btn_next));
        assertPlaying(player, 0);
        press(player.findViewById(R.id.btn_previous));
        assertPlaying(player, 2);

        // Play toggles: the first press pauses, and the second resumes the same song.
        press(player.findViewById(R.id.btn_play));
        assertFalse(service.isPlaying());
        press(player.findViewById(R.id.btn_play));
        assertPlaying(player, 2);
    }

    @Test
    public void theEndOfASongPlaysTheNextTwoSecondsLaterOrTheSameWithRepeat() throws Exception {
        MusicPlayerActivity player = new FileListUser(3, 3).open(2);
        // Song 2 lasts 3000 ms; at 4900 ms nothing plays, and 100 ms later the list has wrapped to
        // song 0, so the gap is two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000 + 1900));
        assertFalse(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertPlaying(player, 0);

        // With repeat on, the same 3000 + 2000 ms brings song 0 back again.
        press(player.findViewById(R.id.btn_repeat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000 + 2000));
        assertPlaying(player, 0);

        // Android destroys the service in the two seconds after a song: nothing more plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Notification id 1 is the one the service posts while playing; after the destroy it must
        // be gone.
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void nextAfterASongOfUnderTwoSecondsPlaysTheNextAtOnce() throws Exception {
        // Overrides song1's duration to 1500 ms, under the two-second mark.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs[1].getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        MusicPlayerActivity player = new FileListUser(3, 3).open(1);
        // No looper time is advanced after next, so song 2 must already be playing.
        press(player.findViewById(R.id.btn_next));
        assertPlaying(player, 2);
    }

    @Test
    public void theNotificationButtonsAndACallActOnThePlayback() throws Exception {
        MusicPlayerActivity player = new FileListUser(3, 3).open(1);
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The playing service has posted notification 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        // Inflates the notification's view and routes each button's pending intent straight to the
        // service.
        View view = Host.showNotification(notification, service);
        assertEquals(songs[1].getName(), ((TextView) view.findViewById(R.id.songname)).getText().toString());

        press(view.findViewById(R.id.nextsong));
        assertPlaying(player, 2);
        press(view.findViewById(R.id.previoussong));
        assertPlaying(player, 1);
        // Stop halts playback and also removes the notification.
        press(view.findViewById(R.id.stop));
        assertFalse(service.isPlaying());
        assertNull(shadowOf(notifications).getNotification(1));

        // Play after stop starts song 1 again, which a ringing call then pauses and an idle phone
        // resumes.
        press(player.findViewById(R.id.btn_play));
        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertFalse(service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertPlaying(player, 1);

        // A service destroyed during a call leaves nothing behind that resumes after it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        service.onDestroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void theEqualizerHasARowPerBandAndKeepsAMovedBand() throws Exception {
        MusicPlayerActivity player = new FileListUser(3, 3).open(0);
        press(player.findViewById(R.id.btn_play)); // paused: closing the equalizer releases it
        press(player.findViewById(R.id.btn_equalizer));
        DialogFragment equalizer = (DialogFragment) player.getFragmentManager().findFragmentByTag("equalizer");
        List<SeekBar> bands = seekBars(equalizer.getView(), new ArrayList<>());
        // Five bands; the range from -1500 to 1500 mB gives a max of 3000, and a 0 mB level shows
        // as 0 - (-1500) = 1500.
        assertEquals(5, bands.size());
        assertEquals(3000, bands.get(2).getMax());
        assertEquals(1500, bands.get(0).getProgress()); // the band's 0 mB, mid-range
        bands.get(2).setProgress(2400);
        equalizer.dismiss();
        Host.idle();

        press(player.findViewById(R.id.btn_equalizer));
        equalizer = (DialogFragment) player.getFragmentManager().findFragmentByTag("equalizer");
        assertEquals(2400, seekBars(equalizer.getView(), new ArrayList<>()).get(2).getProgress());
        // Reads the dialog's equalizer effect itself, to check that the level was applied and not
        // only shown.
        Equalizer effect = ReflectionHelpers.getField(equalizer, "mEqualizer");
        assertEquals(900, effect.getBandLevel((short) 2)); // the kept level is applied, not only shown
    }

    /**
     * Walks the view tree depth first, so the bars are collected in layout order and index 2 is
     * the third band.
     */
    private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The device's equalizer: Robolectric's has five bands and leaves their levels to its caller. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * The parameter buffer's first int, read in native order, names the value asked for. The
         * level range answers -1500 and 1500, and any band's level answers 0. Every other
         * parameter goes to Robolectric's own default.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    return Optional.of(shorts((short) -1500, (short) 1500));
                case Equalizer.PARAM_BAND_LEVEL:
                    return Optional.of(shorts((short) 0));
                default:
                    return super.getDefaultParameter(parameter);
            }
        }

        private static ByteBuffer shorts(short... values) {
            // Each short goes at byte 2 * i in native order; absolute puts leave the position at
            // 0, so the reader sees the values from the start.
            ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
            for (int i = 0; i < values.length; i++) {
                buffer.putShort(2 * i, values[i]);
            }
            return buffer;
        }
    }
}

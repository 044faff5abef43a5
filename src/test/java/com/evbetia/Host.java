package com.evbetia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;

import com.evbetia.files.adapters.FilesListAdapter;
import com.evbetia.util.OverlayHandler;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part, for the tests and the start: what Android itself would do and Robolectric
 * leaves to its caller. The app's own code does the rest.
 */
public class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Puts the statics back as a fresh process has them (Robolectric keeps them between tests)
     * and runs AsyncTask work in line, so a scan has finished when its execute returns.
     */
    public static void freshProcess() {
        AFMApplication.storageOptionSelected = "internal";
        AFMApplication.externalStoragePath = "";
        AFMApplication.isStoragePermissionGranted = false;
        AFMApplication.musicPlayerService = null;
        AFMApplication.picturesList.clear();
        AFMApplication.musicList.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A fresh overlay handler: the old one may hold a dialog over an earlier test's activity.
        ReflectionHelpers.setStaticField(OverlayHandler.class, "overlayHandler", null);
        // And fresh picture loaders: the old ones' threads ended with the earlier test.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(FilesListAdapter.class, "picassoInstance", null);
    }

    /**
     * The service the application bound: with robolectric.bindRealServices (set in the build)
     * Robolectric creates it and hands its binder back, as Android would, when the looper runs.
     */
    public static MusicPlayerService bindMusicPlayerService() {
        idle();
        return AFMApplication.musicPlayerService;
    }

    /**
     * Hands the service the intents the app started it with, as Android would.
     */
    public static void deliverStartedServices(MusicPlayerService service) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * The user allowing the storage permission the app asks for.
     */
    public static void grantStoragePermission() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Puts a file of the given size on internal storage, as pushing it to a phone would.
     */
    public static File putFile(String relativePath, int size) throws IOException {
        return putFile(Environment.getExternalStorageDirectory(), relativePath, size);
    }

    public static File putFile(File root, String relativePath, int size) throws IOException {
        File file = new File(root, relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Presents a mounted, removable SD card whose root is the given folder.
     */
    public static void presentSdCard(File root) {
        root.mkdirs();
        StorageManager storageManager = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("sdcard", root, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while the app's worker threads finish and
     * post their replies; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Launches the activity that the given activity started, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchStarted(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A notification's view as the status bar shows it: a tapped button's PendingIntent is sent and
     * the system hands its intent to the service.
     */
    public static android.view.View showNotification(android.app.Notification notification, android.app.Service service) {
        return notification.contentView.apply(app(), null, (view, pendingIntent, response) -> {
            service.onStartCommand(shadowOf(pendingIntent).getSavedIntent(), 0, 1);
            return true;
        });
    }

    /** Draws the window frame by frame for the given time, as the display would, so that animations run. */
    public static void drawFrames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }
}

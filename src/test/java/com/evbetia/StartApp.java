package com.evbetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start: runs the app from its launcher activity with Robolectric as the host, launching each
 * activity that the showing one starts, and saves a screenshot of every screen under
 * target/screens/. With -Dfiles=DIR, DIR's content is first put on internal storage. Not part of
 * the test run: see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.freshProcess();
        Host.grantStoragePermission();
        Host.bindMusicPlayerService();
        String files = System.getProperty("files");
        if (files != null && !files.isEmpty()) {
            // Files.copy fails if a target file already exists, so the copy goes onto fresh
            // storage.
            copyTree(new File(files), Environment.getExternalStorageDirectory());
        }

        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(activity);
        // The splash starts the next screen after 3 seconds, as StartTest checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Follows each started screen until one starts nothing, then the run ends.
        while (shadowOf(activity).peekNextStartedActivity() != null) {
            activity = Host.launchStarted(activity);
            show(activity);
        }
    }

    private static void show(Activity activity) throws IOException {
        Host.idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen: " + name + ", files counted: " + AFMApplication.filesCount);
        View view = activity.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi, so a 720x1280 bitmap; an unlaid view's zero
        // size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing real pixels needs the native graphics mode set on the class.
        view.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void copyTree(File from, File to) throws IOException {
        // DIR must be a directory: listFiles gives null otherwise.
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copyTree(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }
}

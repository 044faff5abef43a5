/*
 * Drives the storage chooser under Robolectric: the size views on its internal and SD cards,
 * choosing a storage, the double back to exit, the help screen and the rate prompt. Each test
 * starts from a fresh process and opens the chooser through openChooser, which idles the looper so
 * posted work and any dialog appear before the checks. The rate tests count launches by building
 * and destroying the splash screen, and they shift first_launch_time in the RateThisApp
 * preferences to set the prompt's age.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetia.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The chooser's cards, choosing a storage, back twice, help and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class StorageChooserTest {

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    @Test
    public void theInternalCardShowsItsSizesAndWithNoSdCardNoSecondCard() {
        Host.grantStoragePermission();
        Activity chooser = openChooser();

        File root = Environment.getExternalStorageDirectory();
        // The label ends with the name of the storage root directory.
        assertEquals("Internal Storage - " + root.getName(), text(chooser, R.id.internalstorage_label));
        assertSizes(chooser, "internal", root, AFMApplication.internalFree,
                AFMApplication.internalTotal);
        // With no SD card the second card is hidden and externalTotal stays 0.
        assertEquals(View.GONE, sdCard(chooser));
        assertEquals(0, AFMApplication.externalTotal);
    }

    @Test
    public void anSdCardShowsOnlyWithStoragePermission() {
        // A directory under the cache is presented as the card, and its name becomes the label
        // suffix.
        File card = new File(Host.app().getCacheDir(), "ABCD-1234");
        Host.presentSdCard(card);
        ActivityController<StorageOptionsChooserActivity> controller =
                Robolectric.buildActivity(StorageOptionsChooserActivity.class).setup();
        Activity chooser = controller.get();
        // Without storage permission the card stays hidden and the chooser asks for the
        // permission.
        assertEquals(View.GONE, sdCard(chooser));
        ShadowActivity.PermissionsRequest prompt = shadowOf(chooser).getLastRequestedPermission();
        assertNotNull(prompt);

        // The user allows it at the prompt: Android hands the answer to the same chooser.
        Host.grantStoragePermission();
        // The result callback is called directly with grants, as Android would after the user
        // allows it.
        chooser.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle();
        // controller.get() is read again, so the checks use whatever activity the controller now
        // holds.
        chooser = controller.get();
        assertEquals(View.VISIBLE, sdCard(chooser));
        assertEquals("SD Card - ABCD-1234", text(chooser, R.id.externalstorage_label));
        assertSizes(chooser, "external", card, AFMApplication.externalFree,
                AFMApplication.externalTotal);
    }

    @Test
    public void tappingACardShowsTheOverlayThenTheMainScreenOnceAction2001Answers() throws Exception {
        // Starts as external, so the click can be seen switching it to internal.
        AFMApplication.storageOptionSelected = "external";
        Host.grantStoragePermission();
        Activity chooser = openChooser();

        assertTrue(chooser.findViewById(R.id.internal_storage_container).performClick());
        assertEquals("internal", AFMApplication.storageOptionSelected);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        // The overlay cannot be cancelled, and nothing has started while it shows.
        assertFalse(shadowOf(overlay).isCancelable());
        assertNull(shadowOf(chooser).peekNextStartedActivity());

        // The main screen is started only after the controller answers, and by then the overlay is
        // dismissed.
        Host.waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        assertFalse(overlay.isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyASecondBackWithinTwoSecondsCloses() {
        Activity chooser = openChooser();

        chooser.onBackPressed();
        // At 2100 ms the second press falls outside the two-second window, so it counts as a first
        // press again and shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        chooser.onBackPressed();
        assertFalse(chooser.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        // 1900 ms after that press, the next one is inside the window and finishes the chooser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void helpOpensTheHelpScreenWithTheWelcomeTextAndFiveTips() throws Exception {
        Activity chooser = openChooser();
        Toolbar toolbar = chooser.findViewById(R.id.storageoptions_toolbar);
        // performIdentifierAction returns true only when the help item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_help, 0));

        HelpActivity help = Host.launchStarted(chooser);
        assertEquals(Host.app().getString(R.string.welcometext2), text(help, R.id.welcomeText2));
        ViewGroup tips = help.findViewById(R.id.helptipsviewcontainer);
        assertEquals(5, tips.getChildCount());
        for (int i = 0; i < 5; i++) {
            TextView tip = tips.getChildAt(i).findViewById(R.id.helptips);
            // Tip i+1's string is looked up by the name helptip1 through helptip5, so the five
            // views must show them in order.
            assertEquals(Host.app().getString(id("helptip" + (i + 1), "string")),
                    tip.getText().toString());
        }
    }

    @Test
    public void theRatePromptIsDueAfterTenLaunchesOrAWeekLaterAsksAgainNoThanksNever() {
        // Nine launches with the first one six days ago: neither ten launches nor a week, so no
        // prompt.
        launchApp(1);
        firstLaunchedDaysAgo(6);
        launchApp(8);
        openChooser();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // A tenth launch makes the prompt due; after Later, nine more launches bring no second
        // prompt, so the total stays at 1.
        launchApp(1);
        openChooser();
        click(DialogInterface.BUTTON_NEUTRAL, "Later");
        launchApp(9);
        openChooser();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With the first launch moved eight days back the prompt shows again; after No, thanks,
        // neither a launch nor thirty days bring another, so the total stays at 2.
        firstLaunchedDaysAgo(8);
        openChooser();
        click(DialogInterface.BUTTON_NEGATIVE, "No, thanks");
        launchApp(1);
        firstLaunchedDaysAgo(30);
        openChooser();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsThePrompt() {
        // Ten launches make the prompt due at once.
        launchApp(10);
        Activity chooser = openChooser();
        click(DialogInterface.BUTTON_POSITIVE, "Rate now");

        Intent store = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate now opens the store page for this package through a market URI.
        assertEquals("market://details?id=com.evbetia", store.getDataString());
        launchApp(1);
        openChooser();
        // After Rate now, a further launch brings no new prompt, so only the first was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private static Activity openChooser() {
        Activity chooser = Robolectric.buildActivity(StorageOptionsChooserActivity.class).setup().get();
        Host.idle();
        return chooser;
    }

    private static void launchApp(int times) {
        for (int i = 0; i < times; i++) {
            // The splash runs a full create-to-destroy cycle for each launch, which is what the
            // prompt's launch count follows.
            Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy();
        }
    }

    /** As if the days had passed: the prompt reads the real clock, which the looper does not move. */
    private static void firstLaunchedDaysAgo(int days) {
        // commit writes synchronously, so the next chooser reads the shifted first_launch_time.
        Host.app().getSharedPreferences("RateThisApp", 0).edit().putLong("first_launch_time",
                System.currentTimeMillis() - Duration.ofDays(days).toMillis()).commit();
    }

    /** Answers the rate prompt, which must be showing. */
    private static void click(int which, String label) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(label, prompt.getButton(which).getText().toString());
        // performClick returns true only if the button has a click listener.
        assertTrue(prompt.getButton(which).performClick());
        Host.idle();
        // The prompt must be dismissed by the answer once the looper has run.
        assertFalse(prompt.isShowing());
    }

    /** A card's used, free and total views against its file system (free may move a little). */
    private static void assertSizes(Activity chooser, String card, File root, long free, long total) {
        // The total must match exactly, while usable space may drift by up to 64 MB (64 << 20
        // bytes) between the chooser's read and this one.
        assertEquals(root.getTotalSpace(), total);
        assertTrue(Math.abs(root.getUsableSpace() - free) <= 64L << 20);
        String[] views = {"used", "available", ""};
        long[] sizes = {total - free, free, total};
        for (int i = 0; i < 3; i++) {
            // View names are built as card + _storage_totalspace + suffix + view, so
            // internal_storage_totalspaceusedview must show total minus free in the 1024 step.
            assertEquals(Util.getKBMBFromBytes(sizes[i], false),
                    text(chooser, id(card + "_storage_totalspace" + views[i] + "view", "id")));
        }
    }

    private static int sdCard(Activity chooser) {
        return chooser.findViewById(R.id.external_storage_container).getVisibility();
    }

    private static int id(String name, String type) {
        // getIdentifier returns 0 when no resource has the name, and findViewById then finds no
        // view.
        return Host.app().getResources().getIdentifier(name, type, Host.app().getPackageName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

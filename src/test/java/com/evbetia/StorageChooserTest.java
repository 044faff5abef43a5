package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbetia.util.OverlayHandler;
import com.evbetia.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Issue 4: the storage chooser's cards and sizes, choosing a storage, leaving with back twice,
 * the help screen and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageChooserTest {

    /** Free space may move a little while the test runs; the figures are compared within this. */
    private static final long FREE_SPACE_SLACK = 64L * 1024 * 1024;

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    /**
     * The overlay handler is a process-wide singleton that Robolectric keeps between tests; an
     * overlay left showing over this test's activity would be dismissed by the next test's first
     * displayOverlay, after this test's window is gone.
     */
    @After
    public void hideOverlayLeftShowing() {
        OverlayHandler.getOverlayHandler().hideOverlay();
    }

    // ---- cards and sizes ----------------------------------------------------------------------

    @Test
    public void theInternalCardShowsItsLabelAndThreeSizesOfTheFileSystem() {
        StorageOptionsChooserActivity chooser = openChooser();

        File root = Environment.getExternalStorageDirectory();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.internal_storage_container).getVisibility());
        assertEquals("Internal Storage - " + root.getName(), text(chooser, R.id.internalstorage_label));
        assertSizes(chooser, root, AFMApplication.internalUsed, AFMApplication.internalFree,
                AFMApplication.internalTotal, R.id.internal_storage_totalspaceusedview,
                R.id.internal_storage_totalspaceavailableview, R.id.internal_storage_totalspaceview);
        assertEquals(getString(R.string.welcometext), text(chooser, R.id.welcomeText));
    }

    @Test
    public void withNoSdCardTheSecondCardIsHiddenAndItsSizesAreZero() {
        Host.grantStoragePermission();
        StorageOptionsChooserActivity chooser = openChooser();

        assertTrue(AFMApplication.getExternalMounts().isEmpty());
        assertEquals(View.GONE, chooser.findViewById(R.id.external_storage_container).getVisibility());
        assertEquals(0, AFMApplication.externalTotal);
        assertEquals(0, AFMApplication.externalFree);
        assertEquals(0, AFMApplication.externalUsed);
    }

    @Test
    public void anSdCardWithStoragePermissionShowsTheSecondCardWithItsSizes() {
        File card = new File(folders.getRoot(), "ABCD-1234");
        Host.presentSdCard(card);
        Host.grantStoragePermission();
        StorageOptionsChooserActivity chooser = openChooser();

        assertEquals(List.of(card.getAbsolutePath()), List.copyOf(AFMApplication.getExternalMounts()));
        assertTrue(AFMApplication.isStoragePermissionGranted);
        assertEquals(card.getAbsolutePath(), AFMApplication.externalStoragePath);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.external_storage_container).getVisibility());
        assertEquals("SD Card - ABCD-1234", text(chooser, R.id.externalstorage_label));
        assertSizes(chooser, card, AFMApplication.externalUsed, AFMApplication.externalFree,
                AFMApplication.externalTotal, R.id.external_storage_totalspaceusedview,
                R.id.external_storage_totalspaceavailableview, R.id.external_storage_totalspaceview);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.internal_storage_container).getVisibility());
    }

    @Test
    public void anSdCardWithoutStoragePermissionIsHidden() {
        File card = new File(folders.getRoot(), "ABCD-1234");
        Host.presentSdCard(card);
        StorageOptionsChooserActivity chooser = openChooser();

        assertFalse(AFMApplication.isStoragePermissionGranted);
        assertEquals(View.GONE, chooser.findViewById(R.id.external_storage_container).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.internal_storage_container).getVisibility());
        // Android is asked for the permission.
        assertNotNull(shadowOf(chooser).getLastRequestedPermission());
    }

    // ---- choosing a storage -------------------------------------------------------------------

    @Test
    public void tappingTheInternalCardSelectsItShowsTheOverlayAndOpensTheMainScreenOnTheAnswer()
            throws Exception {
        AFMApplication.storageOptionSelected = "external";
        Host.grantStoragePermission();
        StorageOptionsChooserActivity chooser = openChooser();

        assertTrue(chooser.findViewById(R.id.internal_storage_container).performClick());

        assertEquals("internal", AFMApplication.storageOptionSelected);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertNotNull("no overlay", overlay);
        assertTrue(overlay.isShowing());
        assertFalse("the overlay must be modal", shadowOf(overlay).isCancelable());
        assertTrue(contains(overlay.getWindow().getDecorView(), ProgressBar.class));
        // MainActivity opens only once action 2001 answers.
        assertNull(shadowOf(chooser).peekNextStartedActivity());

        Host.waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);

        assertFalse(overlay.isShowing());
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("internal", AFMApplication.storageOptionSelected);
    }

    @Test
    public void tappingTheSdCardSelectsTheExternalStorage() throws Exception {
        Host.presentSdCard(new File(folders.getRoot(), "ABCD-1234"));
        Host.grantStoragePermission();
        StorageOptionsChooserActivity chooser = openChooser();

        assertTrue(chooser.findViewById(R.id.external_storage_container).performClick());

        assertEquals("external", AFMApplication.storageOptionSelected);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- leaving ------------------------------------------------------------------------------

    @Test
    public void oneBackShowsTheHintAndASecondWithinTwoSecondsCloses() {
        StorageOptionsChooserActivity chooser = openChooser();

        chooser.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aSecondBackAfterTwoSecondsOnlyShowsTheHintAgain() {
        StorageOptionsChooserActivity chooser = openChooser();

        chooser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        chooser.onBackPressed();

        assertFalse(chooser.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    }

    // ---- help ---------------------------------------------------------------------------------

    @Test
    public void theHelpMenuOpensTheHelpScreenWithTheWelcomeTextAndFiveTips() throws Exception {
        StorageOptionsChooserActivity chooser = openChooser();
        Toolbar toolbar = chooser.findViewById(R.id.storageoptions_toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_help));

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_help, 0));

        HelpActivity help = Host.launchStarted(chooser);
        assertEquals(getString(R.string.welcometext2), text(help, R.id.welcomeText2));
        LinearLayout tips = help.findViewById(R.id.helptipsviewcontainer);
        assertEquals(5, tips.getChildCount());
        int[] tipTexts = {R.string.helptip1, R.string.helptip2, R.string.helptip3, R.string.helptip4,
                R.string.helptip5};
        for (int i = 0; i < 5; i++) {
            TextView tip = tips.getChildAt(i).findViewById(R.id.helptips);
            assertEquals(getString(tipTexts[i]), tip.getText().toString());
            assertFalse(tip.getText().toString().isEmpty());
        }
        assertNotNull(((Toolbar) help.findViewById(R.id.help_toolbar)));
    }

    // ---- rate prompt --------------------------------------------------------------------------

    @Test
    public void theRatePromptDoesNotShowOnEarlyLaunches() {
        launchApp(9);
        openChooser();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theRatePromptShowsOnTheTenthLaunch() {
        launchApp(10);
        openChooser();
        assertRatePromptShowing();
    }

    @Test
    public void theRatePromptShowsOnceAWeekHasPassedSinceTheFirstLaunch() {
        launchApp(1);
        firstLaunchedDaysAgo(6);
        launchApp(1);
        openChooser();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        firstLaunchedDaysAgo(8);
        launchApp(1);
        openChooser();
        assertRatePromptShowing();
    }

    @Test
    public void noThanksStopsTheRatePrompt() {
        launchApp(10);
        openChooser();
        AlertDialog prompt = assertRatePromptShowing();

        click(prompt, DialogInterface.BUTTON_NEGATIVE, "No, thanks");

        assertFalse(prompt.isShowing());
        launchApp(20);
        firstLaunchedDaysAgo(30);
        openChooser();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterAsksAgainAfterAnotherPeriod() {
        launchApp(10);
        openChooser();
        click(assertRatePromptShowing(), DialogInterface.BUTTON_NEUTRAL, "Later");

        launchApp(9);
        openChooser();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        launchApp(1);
        openChooser();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertRatePromptShowing();
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsThePrompt() {
        launchApp(10);
        StorageOptionsChooserActivity chooser = openChooser();

        click(assertRatePromptShowing(), DialogInterface.BUTTON_POSITIVE, "Rate now");

        Intent store = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evbetia", store.getData().toString());
        launchApp(10);
        openChooser();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static StorageOptionsChooserActivity openChooser() {
        ActivityController<StorageOptionsChooserActivity> controller =
                Robolectric.buildActivity(StorageOptionsChooserActivity.class).setup();
        Host.idle();
        return controller.get();
    }

    /**
     * Starts the app from its launcher activity the given number of times.
     */
    private static void launchApp(int times) {
        for (int i = 0; i < times; i++) {
            Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy();
        }
    }

    /**
     * Moves the first launch the app recorded back by the given number of days, as if that many
     * days had passed since (System.currentTimeMillis, which the prompt reads, is the host's real
     * clock under Robolectric and does not move with the looper).
     */
    private static void firstLaunchedDaysAgo(int days) {
        SharedPreferences preferences = Host.app().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        assertTrue("no first launch recorded", preferences.getLong("first_launch_time", 0) > 0);
        preferences.edit().putLong("first_launch_time",
                System.currentTimeMillis() - Duration.ofDays(days).toMillis()).commit();
    }

    private static AlertDialog assertRatePromptShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no rate prompt", dialog);
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Rate this app", title.getText().toString());
        return (AlertDialog) dialog;
    }

    private static void click(AlertDialog dialog, int which, String label) {
        assertEquals(label, dialog.getButton(which).getText().toString());
        assertTrue(dialog.getButton(which).performClick());
        Host.idle();
    }

    private static void assertSizes(StorageOptionsChooserActivity chooser, File root, long used,
            long free, long total, int usedView, int freeView, int totalView) {
        assertEquals(root.getTotalSpace(), total);
        assertTrue(total > 0);
        assertTrue(free + " vs " + root.getUsableSpace(),
                Math.abs(root.getUsableSpace() - free) <= FREE_SPACE_SLACK);
        assertEquals(total - free, used);
        assertEquals(Util.getKBMBFromBytes(used, false), text(chooser, usedView));
        assertEquals(Util.getKBMBFromBytes(free, false), text(chooser, freeView));
        assertEquals(Util.getKBMBFromBytes(total, false), text(chooser, totalView));
    }

    private static boolean contains(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String getString(int id) {
        return Host.app().getString(id);
    }
}

/*
 * Checks that AdHelper's banner and interstitial appear only after the main looper runs their
 * queued load callbacks, that closing an interstitial leaves a fresh one ready, and that listener
 * events show a readable toast; a last test checks that ContactsSync.loadBanner ends in a shown
 * dialog.
 */
package com.valnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Before
    public void setUp() {
        // AdHelper keeps its interstitial in a static field, which outlives a test
        AdHelper.interstitialAd = null;
    }

    /**
     * Runs every task queued on the main looper, which is where the tests expect the ad loads to
     * deliver their results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerShowsItsContainerOnceLoaded() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        container.setVisibility(View.GONE);
        AdHelper.showBanner(container, RuntimeEnvironment.getApplication());
        // Nothing has loaded before idling, so the container must still be hidden.
        assertEquals(View.GONE, container.getVisibility());
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void interstitialShowsOnlyOnceLoadedAndClosingLoadsTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing before any load, and again right after loading starts, must show nothing.
        AdHelper.showInterstitial(activity);
        AdHelper.loadInterstitial(activity);
        AdHelper.showInterstitial(activity);
        assertNull(ShadowDialog.getLatestDialog());

        idle();
        AdHelper.showInterstitial(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // Dismissing the shown ad and idling must leave a different, newly loaded one ready to
        // show.
        shown.dismiss();
        idle();
        AdHelper.showInterstitial(activity);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listenerEventsToastInItsContext() {
        // Error code 2 is expected to reach the toast as "Network Error".
        new AdHelper(RuntimeEnvironment.getApplication()).onAdFailedToLoad(2);
        assertEquals("onAdFailedToLoad(Network Error)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookInterstitialShowsOnceLoaded() {
        // Despite its name, loadBanner is expected to end with a dialog showing once the looper
        // idles.
        ContactsSync.loadBanner(Robolectric.buildActivity(Activity.class).setup().get());
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Robolectric tests that build the home activity, press its buttons or back key, and check what
 * follows: the started intents, toasts, dialogs, the interstitialAd field and stored preferences.
 * Network state is set through the ConnectivityManager shadow before home is built, because home
 * reads it while starting: offline gives a toast and no background. The consent tests run under
 * the de-rDE locale qualifier, where home shows the consent dialog and holds back the ad until it
 * is answered. Each started() call takes the next recorded intent, so the tests read them in click
 * order.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, its buttons, the consent dialog, and the rate, exit and privacy screens. */
public class HomeTest extends AppTest {

    /**
     * The shadow of this application records every activity start, which started() reads one at a
     * time.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns and removes the oldest recorded start, so a second call after one click sees the
     * next click's intent, not the same one.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Both the active network and the mobile type are set to disconnected, so home finds no
     * connection whichever of the two it asks.
     */
    void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void homeWithANetworkShowsTheBackgroundAndLoadsAds() {
        YIL_MainActivity home = home();
        // Online, the rrr view gets the mainbg background; homeWithoutANetworkSaysSo expects no
        // background at all.
        assertEquals(R.drawable.mainbg, shadowOf(home.findViewById(R.id.rrr).getBackground()).getCreatedFromResId());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Outside de-rDE no consent dialog is shown and the interstitial is created at once.
        assertNotNull(home.interstitialAd);
    }

    @Test
    public void homeWithoutANetworkSaysSo() {
        offline();
        YIL_MainActivity home = home();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(home.findViewById(R.id.rrr).getBackground());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedInTheEeaAndTheAnswerStored() {
        YIL_MainActivity home = home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is up the ad is held back, yet Start still opens the server loader
        // behind it.
        assertNull(home.interstitialAd);
        click(home, R.id.img_start);
        assertEquals(YIL_LoadServers_Activity.class.getName(), started().getComponent().getClassName());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle runs the work the button click posts; after it the dialog is gone, the ad exists
        // and isDone is stored in consentpreff.
        idle();
        assertFalse(ConsentSDK.Builder.dialog.isShowing());
        assertNotNull(home.interstitialAd);
        assertTrue(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));

        // Clearing the recorded dialogs shows that a second home, with isDone stored, asks
        // nothing.
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void noConsentDialogWithoutANetwork() {
        offline();
        // Offline in de-rDE the consent step is skipped and the ad is still created.
        assertNotNull(home().interstitialAd);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateMoreAndShare() {
        YIL_MainActivity home = home();
        click(home, R.id.img_rate_app);
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());

        click(home, R.id.img_more_app);
        assertEquals(home.getString(R.string.more), started().getDataString());

        click(home, R.id.img_share_app);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text is four parts joined by
        // newlines, the link text followed directly by the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.download) + "\n" + home.getString(R.string.app_name) + "\n"
                + home.getString(R.string.share_app_link) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, a start that nothing resolves throws, as on a device with no
        // store app, and home shows the google_play_app toast instead.
        shadowOf(app).checkActivities(true);
        click(home, R.id.img_rate_app);
        assertEquals(home.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyShowsTheBundledPageAndBackReturnsHome() throws Exception {
        click(home(), R.id.img_privacy);
        YIL_Privacy privacy = next(YIL_Privacy.class);
        String url = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(privacy.getString(R.string.privacy_link), url);
        try (InputStream page = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<html"));
        }
        privacy.onBackPressed();
        next(YIL_MainActivity.class);
    }

    @Test
    public void backOnHomeOpensTheRateScreen() {
        home().onBackPressed();
        YIL_Rate_Screen rate = next(YIL_Rate_Screen.class);
        click(rate, R.id.img_now);
        Intent store = started();
        assertEquals("market://details?id=" + rate.getPackageName(), store.getDataString());
        // Returning RESULT_OK from the store intent brings the rate screen back to home.
        shadowOf(rate).receiveResult(store, Activity.RESULT_OK, null);
        next(YIL_MainActivity.class);

        home().onBackPressed();
        // Later, or back on the rate screen, leads on to the exit screen instead.
        click(next(YIL_Rate_Screen.class), R.id.img_later);
        next(YIL_Exit_Screen.class);

        home().onBackPressed();
        next(YIL_Rate_Screen.class).onBackPressed();
        next(YIL_Exit_Screen.class);
    }

    @Test
    public void exitYesLeavesForTheLauncherAndNoReturnsHome() {
        YIL_Exit_Screen exit = start(YIL_Exit_Screen.class, null);
        click(exit, R.id.img_no);
        next(YIL_MainActivity.class);

        exit = start(YIL_Exit_Screen.class, null);
        click(exit, R.id.img_yes);
        // Yes starts a MAIN intent in the HOME category and finishes the exit screen.
        Intent launcher = started();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());
    }
}

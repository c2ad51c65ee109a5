/*
 * Robolectric tests that drive EarnCoinActivity and LoginActivity against a local AppServer, which
 * is created before and stopped after each test. Signing in is simulated by writing the same
 * "Setting" preferences that LoginActivity writes. Replies come on background threads and are then
 * posted to the main looper, so tests poll with waitFor, which idles that looper. The expected
 * values depend on the server's user data: alice, id 1, with 120 coins; bob, who is refused as
 * blocked; and id 9, which is unknown.
 */
package com.lanbemex.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbemex.dev.fragment.FragBuyCoins;
import com.lanbemex.dev.fragment.FragEarnCoin;
import com.lanbemex.dev.fragment.FragExplore;
import com.lanbemex.dev.fragment.FragGetFollower;
import com.lanbemex.dev.fragment.FragUserInfo;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import dev.fstf100sk.com.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EarnCoinActivityTest {
    /**
     * All five keys that SettingObj reads, each set to true.
     */
    static final String ALL_SETTINGS = "{\"setting_get_more_followers\":true,\"setting_freecoins\":true,"
            + "\"setting_more_freecoins\":true,\"setting_explore\":true,\"setting_buy_coins\":true}";
    AppServer server;

    @Before
    public void startServer() throws Exception {
        // Port 18080 matches Constant.SERVER_URL. AppServer reads its users from a path relative
        // to the working directory, so tests must run from the project root.
        server = new AppServer(18080);
    }

    @After
    public void stopServer() {
        // Frees the port so the next test's server can bind it.
        server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns at once; otherwise the
        // test fails after 5000 ms.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets the request thread progress, and idling runs what it posted to the
            // main looper, which is the only place replies are delivered.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app signed in as the given user with the given settings. */
    static EarnCoinActivity startSignedIn(String id, String name, String settings) {
        // The stored coins are 0, so a shown 120 must come from the server. The id and name go
        // into the JSON unescaped, so they must not contain quotes.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("UserInfo", "{\"user_id\":\"" + id + "\",\"user_name\":\"" + name + "\",\"user_coins\":0}")
                .putString("SettingInfo", settings).putBoolean("USER_LOGGEDIN", true).apply();
        // setup runs create, start and resume, after the preferences are written, so the activity
        // reads the signed-in user.
        return Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
    }

    /** Starts the app signed in as alice, once her balance shows. */
    static EarnCoinActivity startAsAlice() throws InterruptedException {
        EarnCoinActivity activity = startSignedIn("1", "alice", ALL_SETTINGS);
        // Waiting for the balance means the first request has finished before any test clicks.
        waitFor(() -> activity.mCoinNumTextView.getText().toString().equals("120"));
        return activity;
    }

    static Fragment shown(EarnCoinActivity activity) {
        // commit only schedules a transaction; without running it, findFragmentById would still
        // return the previous fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static Fragment click(EarnCoinActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shown(activity);
    }

    @Test
    public void startShowsTheEarnCoinsScreen() {
        // Nothing is written to preferences, so the app starts signed out; the earn screen still
        // shows.
        EarnCoinActivity activity = Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
        assertTrue(shown(activity) instanceof FragEarnCoin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_earncoin_getfollowers).getVisibility());
    }

    @Test
    public void settingsDecideTheButtonsAndLockTheDrawer() throws Exception {
        // Only explore is set; the other flags are missing and read as false, so buy coins and the
        // menu are expected hidden and the drawer locked.
        EarnCoinActivity activity = startSignedIn("1", "alice", "{\"setting_explore\":true}");
        waitFor(() -> activity.mCoinNumTextView.getText().toString().equals("120"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_earncoin_explore).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_earncoin_buycoins).getVisibility());
        assertEquals(View.GONE, activity.imgMenu.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.mDrawerLayout.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void blockedUserIsToldAndTheActivityCloses() throws Exception {
        EarnCoinActivity activity = startSignedIn("2", "bob", ALL_SETTINGS);
        // bob's balance reply is expected to mark him inactive, which leads to this dialog;
        // pressing OK should finish the activity.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are blocked user!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the button click posted before the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedOrUnreachableServerToasts() throws Exception {
        // Id 9 gets a 404 with the body "Unknown user: 9", and WebService hands that body to
        // onFailure.
        startSignedIn("9", "zed", ALL_SETTINGS);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user: 9", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the next request is refused. Clearing toasts lets waitFor see
        // only the new one.
        server.stop();
        ShadowToast.reset();
        startSignedIn("1", "alice", ALL_SETTINGS);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }

    @Test
    public void signedOutButtonsOpenLogin() {
        EarnCoinActivity activity = Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
        for (int button : new int[] {R.id.btn_earncoin_getfollowers, R.id.btn_earncoin_freecoins,
                R.id.btn_earncoin_morefreecoins, R.id.btn_earncoin_buycoins, R.id.btn_user_info}) {
            // getNextStartedActivity takes the intent off the queue, so each pass checks the
            // intent from its own button.
            click(activity, button);
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginSignsInOrToastsARefusedName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.edit_user_name);
        // An unknown name fails, is toasted, and the screen stays open.
        name.setText("nobody");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user: nobody", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        name.setText("alice");
        login.findViewById(R.id.btn_login).performClick();
        // Finishing is the success path, reached only after the preferences were saved.
        waitFor(login::isFinishing);
        assertEquals(EarnCoinActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Robolectric does not launch started intents, so the earn screen is built by hand; it
        // reads the preferences that login saved.
        EarnCoinActivity activity = Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
        waitFor(() -> activity.mCoinNumTextView.getText().toString().equals("120"));
        activity.imgMenu.performClick();
        // The drawer opens by animation: each pass advances the clock 16 ms and calls
        // computeScroll to move it, up to 100 frames.
        for (int i = 0; i < 100 && !activity.mDrawerLayout.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            activity.mDrawerLayout.computeScroll();
        }
        assertTrue(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void getMoreFollowersShowsTheUserWithTheAgentAndBackReturns() throws Exception {
        EarnCoinActivity activity = startAsAlice();
        FragGetFollower fragment = (FragGetFollower) click(activity, R.id.btn_earncoin_getfollowers);
        assertSame(SupersonicFactory.getInstance(), fragment.mMediationAgent);
        // A titled screen leaves out the id line.
        assertEquals("alice\n120", ((TextView) fragment.getView().findViewById(R.id.tv_user)).getText().toString());
        assertEquals(View.VISIBLE, activity.tvGetFollowers.getVisibility());
        activity.imgBack.performClick();
        assertTrue(shown(activity) instanceof FragEarnCoin);
        // The header is expected to return to its first state only after going back, so the test
        // polls instead of asserting at once.
        waitFor(() -> activity.imgBack.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.tvGetFollowers.getVisibility());
    }

    @Test
    public void buyCoinsShowsTheUser() throws Exception {
        EarnCoinActivity activity = startAsAlice();
        Fragment fragment = click(activity, R.id.btn_earncoin_buycoins);
        assertTrue(fragment instanceof FragBuyCoins);
        assertEquals(View.VISIBLE, activity.tvBuyCoins.getVisibility());
    }

    @Test
    public void userInfoShowsTheUser() throws Exception {
        Fragment fragment = click(startAsAlice(), R.id.btn_user_info);
        // Compares the exact class, so a subclass such as FragBuyCoins would fail; only the plain
        // screen shows the id line.
        assertEquals(FragUserInfo.class, fragment.getClass());
        assertEquals("1\nalice\n120", ((TextView) fragment.getView().findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void exploreLoadsTheMobileSiteAndItsBackButtonReturns() {
        // Explore is expected to work while signed out.
        EarnCoinActivity activity = Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
        Fragment fragment = click(activity, R.id.btn_earncoin_explore);
        assertTrue(fragment instanceof FragExplore);
        WebView webView = fragment.getView().findViewById(R.id.webview_twitterwebview);
        assertEquals("https://mobile.twitter.com/", shadowOf(webView).getLastLoadedUrl());
        fragment.getView().findViewById(R.id.img_twitterwebview_back_button).performClick();
        assertTrue(shown(activity) instanceof FragEarnCoin);
    }

    @Test
    public void freeCoinsReloadsTheBalanceWhenTheOfferwallCloses() throws Exception {
        EarnCoinActivity activity = startAsAlice();
        // The text is cleared so that a later 120 proves a fresh balance request, triggered when
        // the offerwall opens and closes at once.
        activity.mCoinNumTextView.setText("");
        click(activity, R.id.btn_earncoin_freecoins);
        waitFor(() -> activity.mCoinNumTextView.getText().toString().equals("120"));
    }

    @Test
    public void moreFreeCoinsShowsAnAd() throws Exception {
        click(startAsAlice(), R.id.btn_earncoin_morefreecoins);
        // The Aarki class shown here fetches nothing and answers OK, so this log comes from the
        // app's handling of that answer.
        waitFor(() -> ShadowLog.getLogsForTag("Aarki").stream().anyMatch(log -> log.msg.equals("Ad shown")));
    }

    @Test
    public void contactUsOpensAnEmailChooser() {
        EarnCoinActivity activity = Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
        click(activity, R.id.btn_contact_us);
        // A chooser intent wraps the email intent in EXTRA_INTENT; the address is the
        // scheme-specific part of its mailto data.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mobile-app.example", email.getData().getSchemeSpecificPart());
        assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void purchasedRewardIsCreditedOnTheServerAndShown() throws Exception {
        EarnCoinActivity activity = startAsAlice();
        FragEarnCoin fragment = (FragEarnCoin) shown(activity);
        // The server adds 30 to alice's 120 and replies with 150 coins, which should also bring up
        // the reward dialog.
        fragment.mRewards = 30;
        fragment.requestSetPurchasedFromAds("video", 30);
        waitFor(() -> activity.mCoinNumTextView.getText().toString().equals("150"));
        assertEquals("You have earned 30 reward!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A fresh request after clearing the text shows that the server kept the new balance in
        // memory.
        activity.mCoinNumTextView.setText("");
        fragment.requestCurrentCoins();
        waitFor(() -> activity.mCoinNumTextView.getText().toString().equals("150"));
    }
}

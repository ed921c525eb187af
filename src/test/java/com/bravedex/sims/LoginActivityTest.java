/*
 * Tests the login screen and the first sync it starts: the screen's labels, a login that downloads
 * the data and opens Home, a first sync that fails partway, credentials that are refused, an
 * unreachable server, and empty fields. Success is judged by the downloaded local data, the
 * logged-in flag in CustomSharedPreferences and the Home fragment in MainAppActivity's container.
 * Failure is judged by toasts, by no activity being started and by the stored flags.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beans.States;
import database.DatabaseHelper;
import utils.CustomSharedPreferences;
import webservice.WebServiceUtils;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void launchShowsTheLoginScreen() {
        LoginActivity login = startLogin();
        assertEquals("Login", login.getSupportActionBar().getTitle().toString());
        assertEquals("User Name", ((android.widget.EditText) login.findViewById(R.id.userName)).getHint());
        assertEquals("Login", text(login.getWindow().getDecorView(), R.id.btn_login));
    }

    @Test
    public void onlineLoginDownloadsTheDataAndOpensHome() throws Exception {
        MainAppActivity main = login("admin", "pass101");

        // the sync's progress bar went through its fifteen downloads to the end
        ProgressDialog bar = null;
        // Keeps the last determinate progress dialog that was shown; if there is none, bar stays
        // null and the next assertion fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && !((ProgressDialog) dialog).isIndeterminate()) {
                bar = (ProgressDialog) dialog;
            }
        }
        assertEquals("Getting your data...", shadowOf(bar).getMessage().toString());
        assertEquals(100, bar.getProgress());
        assertFalse(bar.isShowing());

        DatabaseHelper db = new DatabaseHelper(app);
        List<String> names = new ArrayList<>();
        for (States state : db.getStatesObject()) {
            names.add(state.getStateName());
        }
        // The two states come back from the local database in this order.
        assertEquals(List.of("MH", "KA"), names);
        assertEquals(List.of("Pune Cluster", "Nagpur Cluster"), db.getClusters(1));
        assertFalse(db.getAllSurveys().isEmpty());
        assertFalse(db.getInstallations().isEmpty());
        assertFalse(db.getGrnInvoiceReport().isEmpty());
        // The logged-in flag is stored, and Home is the fragment in the container.
        assertTrue(CustomSharedPreferences.getInstance(app).isLoggedIn());
        assertTrue(main.mFragmentManager.findFragmentById(R.id.container) instanceof HomeActivity);
    }

    @Test
    public void aFailedDownloadInTheFirstSyncReturnsToLogin() throws Exception {
        typeAndLogin(startLogin(), "admin", "pass101");
        // The wait lasts until the data download has begun, so the network is cut during the sync
        // and not during the login.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "Getting your data...".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        setOffline();
        // Polls until the failed sync queues an activity start; getNextStartedActivity then takes
        // that intent off the queue.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Error No Network Available", latestToast());
        // The failure sets the initial-sync error flag in the preferences.
        assertTrue(CustomSharedPreferences.getInstance(app).getInitialSyncError());
        // that login screen stays, although the user is marked logged in
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = startLogin();
        typeAndLogin(login, "admin", "wrong");
        waitUntil(() -> "Error logging in".equals(latestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(CustomSharedPreferences.getInstance(app).isLoggedIn());

        // a server that cannot be reached refuses it too, and the progress goes
        WebServiceUtils.baseUrlProduction = "http://127.0.0.1:1/StlightAPI/SIMS.svc/";
        // Clears the earlier toasts so that the previous "Error logging in" cannot satisfy the
        // next wait.
        ShadowToast.reset();
        typeAndLogin(login, "admin", "pass101");
        waitUntil(() -> "Error logging in".equals(latestToast()));
        // The progress dialog is dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        LoginActivity login = startLogin();
        // The empty-field checks run at once on tapping Login, so the toast is read without
        // waiting.
        typeAndLogin(login, "", "pass101");
        assertEquals("Please Enter Your User Name.", latestToast());
        typeAndLogin(login, "admin", "");
        assertEquals("Please Enter Your Password.", latestToast());
    }
}

/*
 * Robolectric tests of the login screen: offline login checked against the last successful online
 * login, a returning user sent straight to the main screen, the one-at-a-time permission requests
 * and their refusal alert, and the forgot-password dialog against a server that answers, one that
 * cannot be reached, and no network at all. Each test drives LoginActivity through the helpers
 * inherited from AppTestBase. It reads the outcome from toasts, dialogs and the next started
 * activity. The two private helpers answer the activity's last permission request. One calls
 * onRequestPermissionsResult directly with a refusal; the other grants in the shadow application
 * and dispatches a result intent the way the framework delivers one.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import utils.CustomSharedPreferences;
import webservice.WebServiceUtils;

public class LoginJobsTest extends AppTestBase {

    @Test
    public void offlineLoginTakesTheLastOnlineLogin() throws Exception {
        // The first login is online, and its main screen is finished so that a fresh LoginActivity
        // can be started. The next assertion checks that the password is not among the values kept
        // in the UserPreferences file.
        login("admin", "pass101").finish();
        assertFalse(app.getSharedPreferences("UserPreferences", 0).getAll().containsValue("pass101"));
        // back at the login screen with that login's data on the device (the app itself never
        // clears this flag; it shows the login screen again only after a failed first sync)
        CustomSharedPreferences.getInstance(app).setLoggedIn(false);
        setOffline();
        LoginActivity login = startLogin();
        // With the flag cleared, starting the login screen must not forward to the main screen;
        // the returning-user test below shows the opposite case.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The three attempts check, in order, an unknown username, a known username with a wrong
        // password, and then the stored pair. Each failure is reported by a toast and starts no
        // activity.
        typeAndLogin(login, "field", "pass101");
        assertEquals("Username not recognised", latestToast());
        typeAndLogin(login, "admin", "pass102");
        assertEquals("Wrong password", latestToast());
        typeAndLogin(login, "admin", "pass101");
        MainAppActivity main = openStartedMain();

        // The offline path here passes 10091 in ONLINE_KEY and the returning-user path passes
        // 10092, so this value shows which path opened the main screen.
        assertEquals(10091, main.getIntent().getIntExtra("ONLINE_KEY", 0));
        assertEquals("Welcome Asha", text(main.getWindow().getDecorView(), R.id.welcome_name));
        assertEquals("Clusters - Pune Cluster ,Nagpur Cluster ,Mysuru Cluster ,",
                text(main.getWindow().getDecorView(), R.id.home_clusters));
    }

    @Test
    public void aUserWhoLoggedInBeforeGoesStraightToTheMainScreen() throws Exception {
        // Unlike the offline test, the logged-in flag is left as the login set it, so the new
        // LoginActivity forwards at once and finishes itself.
        login("admin", "pass101").finish();
        LoginActivity again = startLogin();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10092, next.getIntExtra("ONLINE_KEY", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheAlert() throws Exception {
        String alert = "Application needs permission to run properly. Please restart app and grant permission.";
        // A permission denied in the shadow application makes LoginActivity ask for it on start;
        // refuseLastRequest then checks that exactly this one permission was asked for.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = startLogin();
        refuseLastRequest(login, Manifest.permission.READ_PHONE_STATE);
        assertEquals(alert, latestDialogMessage());
        // the alert put away with Back, the login still goes to the server, without a device ID
        ShadowDialog.getLatestDialog().cancel();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony shadow is also told the permission is missing. A wrong password still
        // reaches the server this way and comes back as the login error toast.
        shadowOf(phone).setReadPhoneStatePermission(false);
        typeAndLogin(login, "admin", "wrong");
        waitUntil(() -> "Error logging in".equals(latestToast()));

        // In the second round READ_PHONE_STATE is granted, so only the storage permission is asked
        // for. The alert's negative button finishes the activity, and settle(50) lets that run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login = startLogin();
        refuseLastRequest(login, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(alert, latestDialogMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(50);
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstLaunchAsksForThePermissionsOneAtATime() throws Exception {
        // All three permissions start denied. Each grantLastRequest asserts that the last request
        // holds only the next permission, which checks both the order (phone state, write storage,
        // read storage) and that they are asked one at a time.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity login = startLogin();
        grantLastRequest(login, Manifest.permission.READ_PHONE_STATE);
        grantLastRequest(login, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grantLastRequest(login, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordAsksTheServer() throws Exception {
        LoginActivity login = startLogin();
        AlertDialog dialog = openForgotPassword(login);
        // With the field empty, the positive button shows a toast and leaves the dialog showing,
        // so the empty-username check comes before any request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter the username", latestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.forgot_password_edit_text)).setText("field");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The answer comes from the server rather than at once, so the test polls with waitUntil
        // for the dialog message.
        waitUntil(() -> "A new password has been sent to your registered email address.".equals(latestDialogMessage()));

        dialog = openForgotPassword(login);
        ((EditText) dialog.findViewById(R.id.forgot_password_edit_text)).setText("nobody");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "User not found".equals(latestDialogMessage()));

        // a server that cannot be reached: the progress goes and the user is told
        String url = WebServiceUtils.baseUrlProduction;
        // Swaps the static base URL for an address that cannot be reached, then repeats the
        // request with a valid username.
        WebServiceUtils.baseUrlProduction = "http://127.0.0.1:1/StlightAPI/SIMS.svc/";
        dialog = openForgotPassword(login);
        ((EditText) dialog.findViewById(R.id.forgot_password_edit_text)).setText("field");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "Error sending mail".equals(latestDialogMessage()));
        // Every dialog shown during the test is checked, so no progress dialog may still be
        // showing once the error alert has appeared.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        WebServiceUtils.baseUrlProduction = url;

        // Offline, the request is refused up front with a toast, which is checked straight away
        // without waiting.
        setOffline();
        dialog = openForgotPassword(login);
        ((EditText) dialog.findViewById(R.id.forgot_password_edit_text)).setText("field");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("No network connectivity", latestToast());
    }

    /** Answers the activity's last permission request with a refusal, as the system does. */
    private static void refuseLastRequest(LoginActivity login, String permission) {
        PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
        // The result goes straight to the activity's callback with no grant in the shadow, so the
        // permission stays denied for any later check.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
    }

    /** Answers the activity's last permission request with a grant, through the activity as the system does. */
    private void grantLastRequest(LoginActivity login, String permission) {
        PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
        // The grant is recorded in the shadow application before the result is dispatched, so a
        // permission check made inside the callback already sees it granted.
        shadowOf(app).grantPermissions(permission);
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED});
        // The who prefix and the two extras match what Activity expects for permission results, so
        // dispatchActivityResult routes this to onRequestPermissionsResult as the system would.
        shadowOf(login).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, result);
    }

    /**
     * Clicks the forget-password view and returns the dialog it opened. It fails unless the latest
     * dialog is showing, and the cast fails unless that dialog is an AlertDialog.
     */
    private static AlertDialog openForgotPassword(LoginActivity login) {
        login.findViewById(R.id.forget_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }
}

package com.bravedex.sims;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beans.Filter;
import stub.SimsServer;
import utils.CustomSharedPreferences;
import webservice.WebServiceUtils;

/**
 * Runs the app in Robolectric against a fresh stub web service on a free port of 127.0.0.1, as the
 * start does, and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SimsServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = SimsServer.start(0);
        WebServiceUtils.baseUrlProduction = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        // the app keeps its preferences in a static singleton: a new test is a new process
        Field prefs = CustomSharedPreferences.class.getDeclaredField("customSharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // so are the lists' shared Filter and the flags that keep it
        Filter.resetFilterObject();
        MainAppActivity.retainFilter = false;
        MainAppActivity.fromDrawer = false;
        // and Picasso, with its memory cache of the pictures loaded so far
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, advancing its clock, until the condition holds (the web calls run on real threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out");
    }

    /** Lets the main looper run for the given time of its clock, with the background threads. */
    protected void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    protected void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the user name and password and presses Login. */
    protected void typeAndLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in from the login screen and opens the main screen it starts, as the system would. */
    protected MainAppActivity login(String user, String password) throws Exception {
        typeAndLogin(startLogin(), user, password);
        return openStartedMain();
    }

    protected MainAppActivity openStartedMain() throws Exception {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        return Robolectric.buildActivity(MainAppActivity.class, intent).setup().get();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest dialog shown (platform or support AlertDialog). */
    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Types the value into the open text filter dialog and presses Done. */
    protected void typeInFilterDialog(String value) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.get_data)).setText(value);
        dialog.findViewById(R.id.filter_done_button_1).performClick();
        settle(300);
    }

    /** Taps a calendar icon of the date filter, sets the day (month 1-12) in the picker it opens and presses OK. */
    protected void pickDate(View icon, int year, int month, int day) throws Exception {
        icon.performClick();
        settle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    /** Posts to the stub server as the logged-in app does: its API parameters, with one more key if given. */
    protected JSONObject post(String endpoint, String key, Object value) throws Exception {
        JSONObject body = CustomSharedPreferences.getInstance(app).getAPIParameters();
        if (key != null) {
            body.put(key, value);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The screen the main activity shows. */
    protected static Fragment current(MainAppActivity main) {
        return main.mFragmentManager.findFragmentById(R.id.container);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Installs a camera app, so the photo chooser also offers a capture into a file it names. */
    protected void installCameraApp() {
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }

    /** The file that the chooser's camera capture writes its picture to. */
    protected File cameraOutput(Intent chooser) {
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        return new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }
}

package com.bravedex.sims;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.SimsServer;
import webservice.WebServiceUtils;

/**
 * The app's start in its host, Robolectric: points the app at the web service given by the system
 * property sims.url (else starts the stub server from stubs/), creates the launcher activity, brings
 * it to the screen and prints what the screen shows. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("sims.url");
        SimsServer server = null;
        if (url == null || url.isEmpty()) {
            server = SimsServer.start(Integer.getInteger("sims.port", 0));
            url = server.baseUrl();
        }
        WebServiceUtils.baseUrlProduction = url;
        System.out.println("Web service: " + url);

        AppCompatActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView());
        if (server != null) {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String line = view.getClass().getSimpleName() + ": \"" + text.getText() + "\"";
            if (text.getHint() != null) {
                line += " (hint \"" + text.getHint() + "\")";
            }
            System.out.println("  " + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

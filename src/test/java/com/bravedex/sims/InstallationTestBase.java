/*
 * Shared base for the installation tests: it holds the MainAppActivity the tests drive and finds
 * views through the fragment in the activity's container, so each helper acts on whatever screen
 * the previous step left. click, pick and openList perform a UI action, and click and openList
 * then settle so queued work runs before the next assertion, while type only sets text. The list
 * helpers read pole numbers from the laid-out rows of the installation list, and the server
 * helpers read installations back through post. The network captured before each test is what
 * setOnline restores after a test's setOffline.
 */
package com.bravedex.sims;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;

/** Steps of the installation screens shared by the installation tests, on a screen tall enough for their lists. */
@Config(qualifiers = "h1600dp")
public abstract class InstallationTestBase extends AppTestBase {

    /**
     * Assigned by each test, usually from login, before any helper runs, since every helper
     * reaches its views through it.
     */
    protected MainAppActivity main;
    /**
     * The active network captured before each test; setOnline puts this same object back.
     */
    private NetworkInfo network;

    @Before
    public void freshScreens() {
        network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    protected void setOnline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Home's Installation tile, touched as a user does. */
    protected InstallationListFragment openList() throws Exception {
        main.findViewById(R.id.installation_button)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The cast fails if the tile opened anything other than the installation list.
        settle(1000);
        return (InstallationListFragment) current();
    }

    protected android.support.v4.app.Fragment current() {
        // The fragment in the container is the screen currently shown; each view lookup goes
        // through it.
        return main.mFragmentManager.findFragmentById(R.id.container);
    }

    /** The group rows the installation list shows, by final pole number. */
    protected List<String> poles() throws Exception {
        // Settles first so that a pending reload of the list lands before its rows are read.
        settle(100);
        List<String> poles = new ArrayList<>();
        for (View row : rows()) {
            poles.add(text(row, R.id.installation_pole_no_tv));
        }
        return poles;
    }

    protected List<View> rows() {
        ViewGroup list = current().getView().findViewById(R.id.installation_listView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only group rows have a pole number view, so expanded detail rows are left out, and
            // rows that are not laid out are never seen.
            if (list.getChildAt(i).findViewById(R.id.installation_pole_no_tv) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    protected View row(String pole) {
        for (View row : rows()) {
            if (text(row, R.id.installation_pole_no_tv).equals(pole)) {
                return row;
            }
        }
        throw new AssertionError("no row " + pole);
    }

    /** Taps the row, which expands it, and answers the detail row shown below it. */
    protected View expand(String pole) throws Exception {
        row(pole).performClick();
        settle(100);
        ExpandableListView list = current().getView().findViewById(R.id.installation_listView);
        // The loop stops one short of the end so that i + 1 stays in range; the detail row is the
        // child right after its group row.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            if (list.getChildAt(i).findViewById(R.id.installation_pole_no_tv) != null
                    && text(list.getChildAt(i), R.id.installation_pole_no_tv).equals(pole)) {
                return list.getChildAt(i + 1);
            }
        }
        throw new AssertionError("no details for " + pole);
    }

    protected void click(int id) throws Exception {
        current().getView().findViewById(id).performClick();
        settle(300);
    }

    protected void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    /** Touches the item in the spinner's drop-down and selects it, as the drop-down does. */
    @SuppressWarnings("unchecked")
    protected void pick(int spinnerId, String item) {
        Spinner spinner = current().getView().findViewById(spinnerId);
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        // getPosition answers -1 when the item is not in the adapter.
        int position = adapter.getPosition(item);
        // The drop-down item is touched first, and then the selection is set on the spinner
        // itself.
        adapter.getDropDownView(position, null, spinner)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.setSelection(position);
    }

    /** The server's installations as its next InstallationList answers them. */
    protected JSONArray serverInstallations() throws Exception {
        // Posts InstallationList with no arguments and reads the Data array of its
        // InstallationListResult.
        return post("InstallationList/", null, null).getJSONObject("InstallationListResult").getJSONArray("Data");
    }

    protected JSONObject serverInstallation(String finalPole) throws Exception {
        JSONArray all = serverInstallations();
        for (int i = 0; i < all.length(); i++) {
            // Returns the first entry with that final pole number, or null when the server has
            // none.
            if (all.getJSONObject(i).getString("FinalPoleNo").equals(finalPole)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}

/*
 * Robolectric tests of the main screen after login. They cover the home fragment's user and synced
 * data, reports hidden for ground staff, home tiles opening sections through a reveal view, the
 * navigation drawer opening each screen, the order in which Back closes things, and the About Us
 * web view. Tests find the shown fragment with current(main). They tell the toolbar's state by
 * whether its navigation icon is a DrawerArrowDrawable (the drawer toggle) or not (the back
 * arrow). The drawer moves only as frames are drawn, and Robolectric draws none, so openFromDrawer
 * and the Back test step it with slideDrawer; each step advances the main looper's clock and calls
 * computeScroll.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import database.DatabaseHelper;
import utils.CustomSharedPreferences;

public class MainAppActivityTest extends AppTestBase {

    @Test
    public void homeShowsTheUserAndTheDownloadedData() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        View home = current(main).getView();
        ImageView avatar = home.findViewById(R.id.avatar);
        // The avatar starts as the bundled placeholder resource; the server's picture replaces it
        // later, which the end of the test checks.
        assertEquals(R.drawable.icon_user_pic, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        assertEquals("Welcome Asha", text(home, R.id.welcome_name));
        // The expected text is built from the stored last-sync value, and the next line makes sure
        // that value is real rather than the not-available fallback.
        assertEquals("Last Synced On " + CustomSharedPreferences.getInstance(app).getLastSynced(),
                text(home, R.id.home_last_sync));
        assertFalse(text(home, R.id.home_last_sync).endsWith("Not Available"));
        // The states line joins the database's states with " ," and adds a trailing " ,", the same
        // format as the clusters line. For example, two states A and B read "States - A ,B ,".
        assertEquals("States - " + String.join(" ,", new DatabaseHelper(app).getStates()) + " ,",
                text(home, R.id.home_states));
        assertEquals("Clusters - Pune Cluster ,Nagpur Cluster ,Mysuru Cluster ,", text(home, R.id.home_clusters));
        for (int tile : new int[] {R.id.survey_button, R.id.installation_button, R.id.inspection_button,
                R.id.reports_button, R.id.sync_button}) {
            assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        }
        assertEquals("Home", main.getSupportActionBar().getTitle().toString());
        assertTrue(showsDrawerToggle(main));

        // then the server's 64 x 64 picture, cropped to a circle
        waitUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void groundStaffGetNoReports() throws Exception {
        MainAppActivity main = login("field", "pass102");
        // For the field user the reports tile is gone and neither a report entry nor the Reports
        // group appears. drawerEntries expands every group first, so an entry hidden in a
        // collapsed group would still be found.
        assertEquals(View.GONE, current(main).getView().findViewById(R.id.reports_button).getVisibility());
        assertFalse(drawerEntries(main).containsKey("ULB Installation Report"));
        assertFalse(drawerEntries(main).containsKey("Reports"));
    }

    @Test
    public void homeTilesOpenTheirSections() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        // tile, first screen, whether that screen asks for the back arrow
        Object[][] tiles = {{R.id.survey_button, SurveyListFragment.class, true},
                {R.id.installation_button, InstallationListFragment.class, true},
                {R.id.inspection_button, PerformaInspectionListFragment.class, false},
                {R.id.reports_button, UlbInstallationReportFragment.class, true}};
        // Each tile gets only an ACTION_DOWN touch, not a click, and the section opens from that
        // alone. After 100 ms the reveal view is showing; after another 1000 ms the section
        // fragment is in place and the reveal view is invisible again.
        for (Object[] tile : tiles) {
            View button = current(main).getView().findViewById((Integer) tile[0]);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
            settle(100);
            assertEquals(View.VISIBLE, main.findViewById(R.id.reveal_view).getVisibility());
            settle(1000);
            assertEquals(tile[1], current(main).getClass());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.reveal_view).getVisibility());
            boolean backArrow = (Boolean) tile[2];
            // The fragment class names the tile in a failure message. Screens with the back arrow
            // are left through the toolbar button and the inspection list through onBackPressed;
            // either way the home fragment and the drawer toggle must come back.
            assertEquals(tile[1].toString(), !backArrow, showsDrawerToggle(main));

            if (backArrow) {
                pressToolbarButton(main);
            } else {
                main.onBackPressed();
            }
            settle(100);
            assertTrue(current(main) instanceof HomeActivity);
            assertTrue(showsDrawerToggle(main));
        }
    }

    @Test
    public void drawerOpensEveryScreen() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        // LinkedHashMap keeps insertion order, so the screens open in this sequence and Home comes
        // last, which also checks getting back to home from the drawer.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Survey List", SurveyListFragment.class);
        screens.put("Installation List", InstallationListFragment.class);
        screens.put("Performa Inspections", PerformaInspectionListFragment.class);
        screens.put("Post Inspections", PostInspectionListFragment.class);
        screens.put("Approved Inspections", ApprovedInspectionListFragment.class);
        screens.put("ULB Installation Report", UlbInstallationReportFragment.class);
        screens.put("Bill Wise Installation", BillWiseInstallationReportFragment.class);
        screens.put("GRN & Invoice Tracking", GrnInvoiceFragment.class);
        screens.put("Payment Advice Request", PaymentAdviceReportFragment.class);
        screens.put("About Us", AboutUsFragment.class);
        screens.put("Home", HomeActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            openFromDrawer(main, screen.getKey());
            assertEquals(screen.getValue(), current(main).getClass());
            // The entry text is both the failure message and the expected toolbar title, so each
            // screen must set a title equal to its drawer entry.
            assertEquals(screen.getKey(), screen.getKey(), main.getSupportActionBar().getTitle().toString());
            assertTrue(screen.getKey(), showsDrawerToggle(main));
            assertFalse(drawer(main).isDrawerVisible(GravityCompat.START));
        }
    }

    @Test
    public void backClosesWhatIsOpenThenGoesHomeThenLeaves() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        openFromDrawer(main, "Survey List");
        View close = main.findViewById(R.id.close_approve_mode);
        // The approve button turns on an approve mode that shows its close control. The first Back
        // must only leave that mode and keep the survey list.
        main.findViewById(R.id.approve_installation_button).performClick();
        assertEquals(View.VISIBLE, close.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, close.getVisibility());
        assertTrue(current(main) instanceof SurveyListFragment);

        // The filter screen shows the back arrow in place of the toggle, and that arrow returns to
        // the survey list.
        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(100);
        assertTrue(current(main) instanceof FilterScreenFragment);
        assertFalse(showsDrawerToggle(main));
        pressToolbarButton(main);
        settle(100);
        assertTrue(current(main) instanceof SurveyListFragment);

        // Now the toolbar button opens the drawer. Back while it is open only closes it, and the
        // second slide lets the close finish before the check.
        pressToolbarButton(main);
        slideDrawer(main);
        main.onBackPressed();
        slideDrawer(main);
        assertFalse(drawer(main).isDrawerVisible(GravityCompat.START));
        assertTrue(current(main) instanceof SurveyListFragment);

        // Back from a section goes home without finishing; only Back on the home screen finishes
        // the activity.
        main.onBackPressed();
        settle(100);
        assertTrue(current(main) instanceof HomeActivity);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutUsLoadsThePageInTheWebView() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        openFromDrawer(main, "About Us");
        WebView web = current(main).getView().findViewById(R.id.about_us_web_view);
        // The shadow records the URL the fragment loaded. The fragment also shows a loading
        // progress dialog, which stays up until the chrome client reports progress.
        assertEquals("http://portal.example/Home/About", shadowOf(web).getLastLoadedUrl());
        assertEquals("About Us", main.getSupportActionBar().getTitle().toString());
        ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loader).getMessage().toString());
        assertTrue(loader.isShowing());
        // the page finishes loading in the engine
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loader.isShowing());
    }

    private static DrawerLayout drawer(MainAppActivity main) {
        return main.findViewById(R.id.drawer_layout);
    }

    /** True while the toolbar shows the drawer toggle, false while it shows the back arrow. */
    private static boolean showsDrawerToggle(MainAppActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        return toolbar.getNavigationIcon() instanceof DrawerArrowDrawable;
    }

    /** Clicks the toolbar's navigation button (drawer toggle or back arrow). */
    private static void pressToolbarButton(MainAppActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The navigation button is found as the toolbar's first ImageButton child, and only that
        // one is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        // A toolbar with no ImageButton child has no navigation icon set, and the helper fails
        // rather than doing nothing.
        throw new AssertionError("no navigation button");
    }

    /** The drawer's entries (groups expanded) by title, with their flat positions. */
    private static Map<String, Integer> drawerEntries(MainAppActivity main) {
        ExpandableListView list = main.findViewById(R.id.drawer_list);
        // Groups are expanded before counting, because a collapsed group's children are not in the
        // flat list; the positions stored are then flat positions that performItemClick accepts.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        Map<String, Integer> entries = new LinkedHashMap<>();
        for (int p = 0; p < list.getCount(); p++) {
            // Each item is read as a map with a title key; if two entries share a title, put keeps
            // the later position.
            entries.put(((Map<?, ?>) list.getItemAtPosition(p)).get("title").toString(), p);
        }
        return entries;
    }

    /** Opens the drawer with the toolbar toggle and picks the entry, as a user would. */
    private void openFromDrawer(MainAppActivity main, String title) throws Exception {
        // The toggle is pressed and the drawer slid fully open before the entry is clicked. After
        // the click, 500 ms lets the fragment change, and a last slide lets the drawer finish
        // closing, which callers check.
        pressToolbarButton(main);
        slideDrawer(main);
        assertTrue(drawer(main).isDrawerOpen(GravityCompat.START));
        ExpandableListView list = main.findViewById(R.id.drawer_list);
        int position = drawerEntries(main).get(title);
        // performItemClick gets a freshly built row view from the adapter for that position, with
        // the position also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(500);
        slideDrawer(main);
    }

    /**
     * Robolectric draws no frames, and the drawer slides only as frames are drawn: this steps the
     * slide the way each frame's draw would (DrawerLayout.computeScroll), with the clock.
     */
    private static void slideDrawer(MainAppActivity main) {
        // Forty steps of 16 ms give about 640 ms of clock, each followed by the computeScroll call
        // a drawn frame would make.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer(main).computeScroll();
        }
    }
}

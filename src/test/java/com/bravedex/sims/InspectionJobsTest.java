/*
 * Drives the app's inspection screens against the stub server that AppTestBase starts, covering
 * the Performa, Post and Approved inspection lists, approving installations with a photo while
 * online and offline, and the list filter screen. Each test logs in as a stub user and reaches a
 * list through a home tile or the drawer. It then presses the views directly and lets the main
 * looper run with settle or waitUntil, so that web calls and fragment changes finish before
 * anything is read. The field main holds the current test's MainAppActivity, and every helper
 * reads its views. Server state is checked by posting InstallationList back to the stub server.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class InspectionJobsTest extends AppTestBase {

    /**
     * Set by each test's login call before any helper runs; the helpers all look their views up
     * through it.
     */
    private MainAppActivity main;

    @Test
    public void performaInspectionsOpenAnApprovedInstallationLocked() throws Exception {
        main = login("field", "pass102");
        View tile = main.findViewById(R.id.inspection_button);
        // Only an ACTION_DOWN at (10, 10) in the tile's own coordinates is sent, and the settle
        // that follows gives the list screen time to load before its title is read.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle(1000);
        assertEquals("Performa Inspections", title());
        // poles() compares the whole list, so this checks both the rows and their order.
        assertEquals(List.of("PN-0003", "PN-2001"), poles());

        // row(0) is PN-0003, as the assertion above shows, and its detail button opens that
        // installation's preview.
        row(0).findViewById(R.id.inspection_detail_button).performClick();
        settle(500);
        assertEquals("Preview Inspection", title());
        EditText feeder = main.findViewById(R.id.installation_feeder_no);
        assertEquals("FP-102", feeder.getText().toString());
        // A null key listener and a disabled spinner are the marks that
        // DisableViews.disableEditing leaves on a form.
        assertNull(feeder.getKeyListener());
        assertFalse(main.findViewById(R.id.installation_state_spinner).isEnabled());
    }

    @Test
    public void approvingATickedPostInspectionWithAPhotoMovesItToApproved() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Post Inspections");
        assertEquals("Post Inspections", title());
        assertEquals(List.of("PN-0003", "PN-2001"), poles());

        // The approve button is pressed before any checkbox is ticked; row(1) is PN-2001.
        main.findViewById(R.id.approve_installation_button).performClick();
        settle(200);
        row(1).findViewById(R.id.inspection_checkbox_survey).performClick();
        approveWithPhoto(false);
        // The toast counts confirmed approvals against ticked rows, here 1 of 1, and the approved
        // row then leaves the list.
        waitUntil(() -> "Approved 1 of 1".equals(latestToast()));
        settle(200);
        assertEquals(List.of("PN-0003"), poles());

        // Id 4 is the installation ticked in row 1. Id 3, checked below, was not ticked and must
        // stay unapproved.
        JSONObject onServer = serverInstallations().get(4);
        assertTrue(onServer.getBoolean("IsInspectionApproved"));
        assertEquals("admin", onServer.getString("InspectionApprovedByUserName"));
        // The attachment address starts with the stub server's own host, so the photo was uploaded
        // to it.
        assertTrue(onServer.getString("InspectionAttachmentAddress").startsWith("http://127.0.0.1:"));
        assertFalse(serverInstallations().get(3).getBoolean("IsInspectionApproved"));

        openFromDrawer("Approved Inspections");
        // PN-2001 now comes first, ahead of the two rows the Approved list holds at the start of a
        // test.
        assertEquals(List.of("PN-2001", "PN-0005", "PN-3001"), poles());
    }

    @Test
    public void approvedInspectionOpensLockedWithItsPhotoFromTheServer() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Approved Inspections");
        assertEquals("Approved Inspections", title());
        assertEquals(List.of("PN-0005", "PN-3001"), poles());

        row(0).findViewById(R.id.inspection_detail_button).performClick();
        settle(500);
        assertEquals("Approved Inspection", title());
        assertNull(((EditText) main.findViewById(R.id.installation_feeder_no)).getKeyListener());
        ((TabLayout) main.findViewById(R.id.new_installation_tab_layout)).getTabAt(2).select();
        settle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.submit_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.approve_inspection_view).getVisibility());
        // The preview only has a drawable once the photo has loaded from the server within the
        // 1000 ms settle.
        assertNotNull(((ImageView) main.findViewById(R.id.add_inspection_image_preview)).getDrawable());

        // Back returns to the Approved list that opened the preview.
        main.onBackPressed();
        settle(300);
        assertEquals("Approved Inspections", title());
    }

    @Test
    public void offlineApprovalIsSentWithThePhotoAtTheNextSync() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Post Inspections");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept before going offline, so that the same object can be
        // restored for the sync.
        NetworkInfo network = cm.getActiveNetworkInfo();
        setOffline();

        main.findViewById(R.id.approve_installation_button).performClick();
        settle(200);
        // action_checkbox ticks every row, which is why both ids 3 and 4 are queued below.
        main.findViewById(R.id.action_checkbox).performClick();
        approveWithPhoto(true);
        settle(200);
        // Offline, both rows leave the list at once and their ids wait in the local offline queue
        // while the server stays unchanged.
        assertEquals(List.of(), poles());
        assertEquals(List.of(3, 4), main.helper.getOfflineApproveInspections());
        openFromDrawer("Approved Inspections");
        assertEquals(List.of("PN-0003", "PN-2001", "PN-0005", "PN-3001"), poles());
        assertFalse(serverInstallations().get(3).getBoolean("IsInspectionApproved"));

        shadowOf(cm).setActiveNetworkInfo(network);
        openFromDrawer("Home");
        // The Home fragment is captured before the sync, so waitUntil can detect when it is
        // replaced.
        Fragment home = main.mFragmentManager.findFragmentById(R.id.container);
        main.findViewById(R.id.sync_button).performClick();
        // the sync ends by showing a new Home
        waitUntil(() -> main.mFragmentManager.findFragmentById(R.id.container) != home);
        for (int id : new int[] {3, 4}) {
            JSONObject onServer = serverInstallations().get(id);
            assertTrue(onServer.getBoolean("IsInspectionApproved"));
            assertTrue(onServer.getString("InspectionAttachmentAddress").startsWith("http://127.0.0.1:"));
        }
        // After the sync the queue is empty, and the local approved store holds 4: the 2 it had
        // plus the 2 just sent.
        assertEquals(List.of(), main.helper.getOfflineApproveInspections());
        assertEquals(4, main.helper.getApprovedInspections().size());
    }

    @Test
    public void postInspectionsFilterByUlbAndThenOfferOnlyThatUlbsWards() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Post Inspections");
        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(300);
        assertEquals("Filter List", title());
        // The filter row indexes used below follow this order: 0 ULB, 1 Feeder ID, 2 Pole ID, 3
        // Ward Number, 4 Date.
        assertEquals(List.of("ULB", "Feeder ID", "Pole ID", "Ward Number", "Date"), filterRows(R.id.filter_title_tv));
        tickInFilter(0, "Pimpri-Chinchwad MC");
        main.findViewById(R.id.submit_button).performClick();
        settle(300);
        assertEquals("Post Inspections", title());
        assertEquals(List.of("PN-2001"), poles());

        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(300);
        // Reopening the filter shows the chosen ULB in row 0, so the selection is kept between
        // opens.
        assertEquals("Pimpri-Chinchwad MC", filterRows(R.id.selected_items).get(0));
        // The ward checklist offers only the chosen ULB's single ward.
        assertEquals(List.of("Pimpri-Chinchwad MC - Ward 7"), tickInFilter(3, "Pimpri-Chinchwad MC - Ward 7"));
        main.findViewById(R.id.submit_button).performClick();
        settle(300);
        assertEquals(List.of("PN-2001"), poles());
    }

    @Test
    public void postInspectionsFilterByTypedFeederAndPoleIds() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Post Inspections");
        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(300);
        // The two typed values together narrow the list to a single row.
        typeInFilter(1, "FP-102");
        typeInFilter(2, "PN-0003");
        main.findViewById(R.id.submit_button).performClick();
        settle(300);
        assertEquals(List.of("PN-0003"), poles());
    }

    @Test
    public void approvedInspectionsFilterByDateRange() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Approved Inspections");
        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(300);
        // Row 4 is Date, and clicking it opens the date dialog read just below.
        clickFilterRow(4);
        DateFilterDialog dates = (DateFilterDialog) ShadowDialog.getLatestDialog();
        // Months are passed as 1-12, and pickDate subtracts 1 for the picker.
        pickDate(dates.findViewById(R.id.icon_form), 2024, 4, 27);
        pickDate(dates.findViewById(R.id.icon_to), 2024, 4, 30);
        dates.done.performClick();
        settle(200);
        // The date row shows day/month/year without zero padding, for example 27/4/2024.
        assertEquals("(27/4/2024 to 30/4/2024)", filterRows(R.id.selected_items).get(4));
        main.findViewById(R.id.submit_button).performClick();
        settle(300);
        assertEquals("Approved Inspections", title());
        assertEquals(List.of("PN-0005"), poles());
    }

    @Test
    public void onlyTheInspectionsTheServerConfirmsAreApproved() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Post Inspections");
        // Installation 4 is deleted on the server only, so the app still lists it but the server
        // confirms just one of the two.
        post("DeleteInstallation/", "InstallationId", 4);

        main.findViewById(R.id.approve_installation_button).performClick();
        settle(200);
        main.findViewById(R.id.action_checkbox).performClick();
        approveWithPhoto(false);
        waitUntil(() -> "Approved 1 of 2".equals(latestToast()));
        settle(200);
        // The confirmed row (PN-0003) leaves the list while the unconfirmed PN-2001 stays, and the
        // photo button is hidden once the approval ends.
        assertEquals(List.of("PN-2001"), poles());
        assertEquals(View.GONE, main.findViewById(R.id.inspection_floating_btn).getVisibility());
    }

    @Test
    public void anUnreachableServerOrNoPhotoApprovesNothing() throws Exception {
        main = login("admin", "pass101");
        openFromDrawer("Post Inspections");
        main.findViewById(R.id.approve_installation_button).performClick();
        settle(200);
        row(0).findViewById(R.id.inspection_checkbox_survey).performClick();

        main.findViewById(R.id.inspection_floating_btn).performClick();
        // The chooser is answered with RESULT_CANCELED and no data; the photo button stays visible
        // and nothing is approved.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.inspection_floating_btn).getVisibility());

        // With the server stopped, the approval call fails, every row stays listed and the local
        // approved count stays at 2.
        server.stop();
        approveWithPhoto(false);
        waitUntil(() -> "Error approving installations".equals(latestToast()));
        settle(200);
        assertEquals(List.of("PN-0003", "PN-2001"), poles());
        assertEquals(2, main.helper.getApprovedInspections().size());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aRecycledDetailRowShowsTheRemoveButtonOfAnInstallationApprovedOffline() throws Exception {
        main = login("admin", "pass101");
        // Offline, approving every row from Installation List stores those approvals locally
        // before the Post Inspections list is opened.
        setOffline();
        openFromDrawer("Installation List");
        main.findViewById(R.id.approve_installation_button).performClick();
        settle(200);
        main.findViewById(R.id.action_checkbox).performClick();
        main.findViewById(R.id.installation_floating_btn).performClick();
        openFromDrawer("Post Inspections");
        // Each details call collapses every group before expanding one, so the detail row it reads
        // may be a view reused from an earlier expansion.
        List<String> poles = poles();
        assertEquals(View.GONE, details(poles.indexOf("PN-0003")).findViewById(R.id.delete_installation_btn).getVisibility());
        // stored as -1, an installation approved offline reads as not approved
        assertEquals(View.VISIBLE, details(poles.indexOf("PN-5002")).findViewById(R.id.delete_installation_btn).getVisibility());
    }

    // ------------------------------------------------------------------------------ helpers

    /** Expands the group alone and answers its detail row, which the list may make from a recycled one. */
    private View details(int group) throws Exception {
        // Only one group is expanded, so the only child row laid out is the one wanted.
        ExpandableListView list = list();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.collapseGroup(g);
        }
        list.expandGroup(group);
        settle(100);
        // The flat position minus the first visible position gives the index among the laid-out
        // children. For example, group 2 alone expanded has its child at flat position 3, which is
        // index 3 when nothing is scrolled off.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
                - list.getFirstVisiblePosition());
    }

    private String title() {
        // Screens are told apart by the support action bar title.
        return main.getSupportActionBar().getTitle().toString();
    }

    /** Picks a drawer entry (a group such as "Home", or a child such as "Post Inspections"). */
    private void openFromDrawer(String title) throws Exception {
        ExpandableListView drawer = main.findViewById(R.id.drawer_list);
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        // Every group and child whose "title" matches is clicked; the loop has no break.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group's flat position is taken before any expansion, and it stays valid because
            // the groups above it are unchanged.
            int groupFlat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            if (title.equals(((Map<?, ?>) adapter.getGroup(g)).get("title"))) {
                drawer.performItemClick(null, groupFlat, g);
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (title.equals(((Map<?, ?>) adapter.getChild(g, c)).get("title"))) {
                    // Clicking an expanded group would collapse it, so the group is clicked only
                    // when it is collapsed.
                    if (!drawer.isGroupExpanded(g)) {
                        drawer.performItemClick(null, groupFlat, g);
                    }
                    // The child's flat position is computed only after its group has been
                    // expanded, and the last argument passes the child index as the item id.
                    drawer.performItemClick(null,
                            drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        // The 500 ms settle lets the new screen's fragment and any web call finish.
        settle(500);
    }

    private ExpandableListView list() {
        return main.findViewById(R.id.inspection_listView);
    }

    private View row(int group) {
        ExpandableListView list = list();
        // Only groups laid out on screen have a view here; getChildAt answers null for the others.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
                - list.getFirstVisiblePosition());
    }

    /** The pole numbers of the list's rows, as its adapter draws them (also those scrolled off screen). */
    private List<String> poles() {
        List<String> poles = new ArrayList<>();
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // getGroupView with a null convertView builds a fresh row for each group, so groups
            // scrolled off screen are read too.
            poles.add(text(adapter.getGroupView(g, false, null, list()), R.id.inspection_pole_no_tv));
        }
        return poles;
    }

    /**
     * Presses the photo button and hands a small JPEG back from the chooser, as the gallery would, or
     * as a camera app would: written to the file the chooser named, with a result that holds no data.
     */
    private void approveWithPhoto(boolean camera) throws Exception {
        if (camera) {
            installCameraApp();
        }
        main.findViewById(R.id.inspection_floating_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // In the gallery case the result names the JPEG file in its data.
        File jpeg = new File(app.getCacheDir(), "inspection.jpg");
        Intent result = new Intent().setData(Uri.fromFile(jpeg));
        if (camera) {
            // A camera capture writes to the file that the chooser's first initial intent names in
            // EXTRA_OUTPUT, and its result carries no data.
            jpeg = cameraOutput(chooser);
            result = new Intent();
        }
        // The JPEG is written before the result is delivered, so that the file exists when the app
        // handles the result.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    /** The texts of the filter screen's rows in the given view of each row. */
    private List<String> filterRows(int textId) {
        ListView rows = main.findViewById(R.id.filter_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row view is built fresh through getView with a null convertView, so every row
            // of the adapter is read, not only those on screen.
            texts.add(text(rows.getAdapter().getView(i, null, rows), textId));
        }
        return texts;
    }

    private void clickFilterRow(int row) throws Exception {
        ListView rows = main.findViewById(R.id.filter_list);
        // The row's position doubles as its id; rows.getChildAt(row) covers only rows laid out on
        // screen.
        rows.performItemClick(rows.getChildAt(row), row, row);
        settle(200);
    }

    /** Opens a checklist row of the filter screen, ticks the named entry, presses Done; returns the entries offered. */
    private List<String> tickInFilter(int row, String name) throws Exception {
        clickFilterRow(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.survey_filter_listview);
        List<String> offered = new ArrayList<>();
        // Only the entries laid out in the dialog are read, offered and possibly clicked, and
        // every entry that matches the name is clicked.
        for (int i = 0; i < choices.getChildCount(); i++) {
            offered.add(text(choices.getChildAt(i), R.id.filter_dialog_name));
            if (name.equals(offered.get(i))) {
                choices.getChildAt(i).performClick();
            }
        }
        // Done is pressed even when no entry matched, and the settle lets the filter screen update
        // before it is read again.
        dialog.findViewById(R.id.filter_done_button).performClick();
        settle(200);
        return offered;
    }

    private void typeInFilter(int row, String value) throws Exception {
        clickFilterRow(row);
        typeInFilterDialog(value);
    }

    /** The server's installations by id, as its next InstallationList gives them. */
    private Map<Integer, JSONObject> serverInstallations() throws Exception {
        // An empty StateId is added to the app's own API parameters. Rows are keyed by
        // InstallationId, so a repeated id keeps the last row.
        JSONArray data = post("InstallationList/", "StateId", "").getJSONObject("InstallationListResult").getJSONArray("Data");
        Map<Integer, JSONObject> byId = new HashMap<>();
        for (int i = 0; i < data.length(); i++) {
            byId.put(data.getJSONObject(i).getInt("InstallationId"), data.getJSONObject(i));
        }
        return byId;
    }
}

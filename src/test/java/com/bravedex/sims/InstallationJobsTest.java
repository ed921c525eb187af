/*
 * End-to-end tests of the installation jobs: listing, adding, editing, deleting and approving
 * installations, both online and offline, checked in the app's screens and in what the server's
 * InstallationList answers. Online tests expect each change to reach the server at once. Offline
 * tests call setOffline, act, check that the local database and the server still differ, and then
 * call syncFromHome, which turns the network back on and runs Home's Sync so the server catches
 * up. Form tests go through the add/edit tabs in order, because each Next or Submit validates its
 * page before moving on.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import beans.Installation;
import database.DatabaseHelper;

public class InstallationJobsTest extends InstallationTestBase {

    @Test
    public void listShowsTheInstallationsNotYetApprovedWithTheirDetails() throws Exception {
        main = login("admin", "pass101");
        openList();
        assertEquals("Installation List", main.getSupportActionBar().getTitle().toString());
        // Only the two unapproved installations appear as rows; the approved PN-0003 and PN-0005
        // show up only under Inspection.
        assertEquals(List.of("PN-0001", "PN-5002"), poles());
        View row = row("PN-0001");
        assertEquals("10-05-2024", text(row, R.id.create_date));
        assertEquals("Ward 1", text(row, R.id.installation_ward_no_tv));
        assertEquals("Pune Cluster", text(row, R.id.installation_cluster_name_tv));
        assertEquals("FP-101", text(row, R.id.installation_feeder_name_tv));
        assertEquals("MH", text(row, R.id.installation_state_name_tv));
        assertEquals("Pune MC", text(row, R.id.installation_ulb_no_tv));
        // Expanding the group row shows the child row with the wattages, earthing and clamp count;
        // earthing appears as the text of a boolean.
        View details = expand("PN-0001");
        assertEquals("40", text(details, R.id.installation_lamp_val_tv));
        assertEquals("150", text(details, R.id.installation_rem_fitting_val_tv));
        assertEquals("true", text(details, R.id.installation_earthing_val_tv));
        assertEquals("2", text(details, R.id.installation_clamps_val_tv));
    }

    @Test
    public void newInstallationWithPhotoIsSubmittedToTheServer() throws Exception {
        main = login("admin", "pass101");
        openList();
        click(R.id.installation_floating_btn);
        assertEquals("Add Installation", main.getSupportActionBar().getTitle().toString());
        // fillPageOne and fillPageTwo each end on their Next button, so the comments tab is
        // showing when the remarks are typed.
        fillPageOne("PN-0900");
        fillPageTwo();
        type(R.id.installation_comments, "New pole");
        choosePhoto(false);
        click(R.id.submit_button);
        // The submit is asynchronous, so the test waits for the success toast, then settles so the
        // list can reload.
        waitUntil(() -> "Installation submitted".equals(latestToast()));
        settle(300);

        assertTrue(poles().contains("PN-0900"));
        JSONObject onServer = serverInstallation("PN-0900");
        assertEquals("Ward 2", onServer.getString("WardNo"));
        assertEquals("New pole", onServer.getString("Remarks"));
        // The image address the server stores is downloaded, and its first two bytes, 0xFF 0xD8,
        // are the JPEG start marker, which shows the photo written by choosePhoto was uploaded.
        try (InputStream photo = new URL(onServer.getString("InstallationImageAddress")).openStream()) {
            byte[] bytes = photo.readAllBytes();
            assertEquals(0xFF, bytes[0] & 0xFF);
            assertEquals(0xD8, bytes[1] & 0xFF);
        }
    }

    @Test
    public void formChecksEachPageAndBackAsksBeforeDiscarding() throws Exception {
        main = login("admin", "pass101");
        openList();
        click(R.id.installation_floating_btn);
        // Only the four spinners are set, so Next on page one must refuse the page.
        pick(R.id.installation_state_spinner, "MH");
        pick(R.id.installation_cluster_spinner, "Pune Cluster");
        pick(R.id.installation_ulb_spinner, "Pune MC");
        pick(R.id.installation_ward_spinner, "Ward 1");
        click(R.id.next_installation_1);
        assertEquals("Please enter Switching Point first", latestDialogMessage());
        clickDialogButton();
        fillPageOne("PN-0902");
        // typePageTwo leaves the earthing radio unset, which is what page two's Next complains
        // about.
        typePageTwo();
        click(R.id.next_installation_2);
        assertEquals("Please select earthing first", latestDialogMessage());
        clickDialogButton();
        fillPageTwo();
        // Submit checks the remarks before the photo, so the two messages come one after the other
        // as each gap is filled.
        click(R.id.submit_button);
        assertEquals("Please enter remarks first", latestDialogMessage());
        clickDialogButton();
        type(R.id.installation_comments, "No photo yet");
        click(R.id.submit_button);
        assertEquals("Please select Image First", latestToast());
        // After the missing-photo toast the form is still the current fragment.
        assertTrue(current() instanceof AddInstallationFragment);

        // Back on an unsaved form asks first; the positive button discards it, the list is
        // unchanged and nothing reached the server.
        main.onBackPressed();
        assertEquals("Are you sure you want to discard the current installation?", latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        assertEquals(List.of("PN-0001", "PN-5002"), poles());
        assertNull(serverInstallation("PN-0902"));
    }

    @Test
    public void offlineInstallationIsSavedLocallyAndUploadedByTheNextSync() throws Exception {
        main = login("admin", "pass101");
        openList();
        setOffline();
        click(R.id.installation_floating_btn);
        fillPageOne("PN-0901");
        fillPageTwo();
        type(R.id.installation_comments, "Offline pole");
        choosePhoto(true);
        click(R.id.submit_button);
        waitUntil(() -> "Saved in local database".equals(latestToast()));
        assertTrue(poles().contains("PN-0901"));
        // An offline save leaves the id at -1; after the sync it is positive, which is how the
        // upload shows up locally.
        assertEquals(-1, localInstallation("PN-0901").getId());
        assertNull(serverInstallation("PN-0901"));

        syncFromHome();
        assertTrue(localInstallation("PN-0901").getId() > 0);
        JSONObject onServer = serverInstallation("PN-0901");
        assertEquals("Offline pole", onServer.getString("Remarks"));
        // The camera photo was uploaded during the sync, so the server holds an http address for
        // it.
        assertTrue(onServer.getString("InstallationImageAddress").startsWith("http://"));
    }

    @Test
    public void editOpensWithItsPhotoAndUpdateSavesOnTheServer() throws Exception {
        main = login("admin", "pass101");
        openList();
        // The image address is kept so the test can check that an update without a new photo
        // leaves it as it was.
        String photo = serverInstallation("PN-0001").getString("InstallationImageAddress");
        row("PN-0001").findViewById(R.id.installation_detail_button).performClick();
        settle(300);
        assertEquals("Edit Installation", main.getSupportActionBar().getTitle().toString());
        tab(2);
        ImageView preview = current().getView().findViewById(R.id.add_image_preview);
        // The preview counts as loaded only once its drawable is Picasso's, which means the server
        // photo was fetched.
        waitUntil(() -> preview.getDrawable() != null && preview.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals("Update", text(current().getView(), R.id.submit_button));

        type(R.id.installation_comments, "Lamp replaced");
        click(R.id.submit_button);
        waitUntil(() -> "Installation submitted".equals(latestToast()));
        JSONObject onServer = serverInstallation("PN-0001");
        assertEquals("Lamp replaced", onServer.getString("Remarks"));
        assertEquals(photo, onServer.getString("InstallationImageAddress"));
        // Still six installations on the server, so the update changed the row instead of adding
        // one.
        assertEquals(6, serverInstallations().length());
    }

    @Test
    public void offlineEditIsUpdatedOnTheServerByTheNextSync() throws Exception {
        // The online login fills the local data first; relaunching the app offline then goes
        // straight to the main screen.
        login("admin", "pass101");
        setOffline();
        startLogin();
        main = openStartedMain();
        openList();
        String photo = serverInstallation("PN-0001").getString("InstallationImageAddress");
        row("PN-0001").findViewById(R.id.installation_detail_button).performClick();
        settle(300);
        tab(2);
        type(R.id.installation_comments, "Offline remark");
        click(R.id.submit_button);
        // When offline, the save answers with "Installation Updated" instead of "Installation
        // submitted".
        waitUntil(() -> "Installation Updated".equals(latestToast()));

        // opened again before the sync, it shows its photo from the server, and is updated again
        waitUntil(() -> current() instanceof InstallationListFragment);
        row("PN-0001").findViewById(R.id.installation_detail_button).performClick();
        settle(300);
        tab(2);
        ImageView preview = current().getView().findViewById(R.id.add_image_preview);
        waitUntil(() -> preview.getDrawable() != null && preview.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // The second submit keeps the offline remark unchanged, so the sync must send it once and
        // not create a new row.
        click(R.id.submit_button);
        waitUntil(() -> current() instanceof InstallationListFragment);

        setOnline();
        syncFromHome();
        // After the sync the server holds the offline remark, the same photo and still six
        // installations, so the two offline saves ended as one update.
        assertEquals("Offline remark", serverInstallation("PN-0001").getString("Remarks"));
        assertEquals(photo, serverInstallation("PN-0001").getString("InstallationImageAddress"));
        assertEquals(6, serverInstallations().length());
    }

    @Test
    public void approvedAndInspectionApprovedInstallationsOpenLocked() throws Exception {
        main = login("admin", "pass101");
        // Home's tiles are driven here by a touch-down event at (5,5), not by performClick.
        main.findViewById(R.id.inspection_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(1000);
        // PN-0003 is picked from the first list the Inspection tile opens; the title shows it
        // opened as a preview.
        openInspection("PN-0003");
        assertEquals("Preview Inspection", main.getSupportActionBar().getTitle().toString());
        assertLocked();

        // Child 2 of the drawer's Inspection group switches to the approved list, where PN-0005 is
        // found.
        drawer(2);
        openInspection("PN-0005");
        assertEquals("Approved Inspection", main.getSupportActionBar().getTitle().toString());
        assertLocked();
        // Only the approved inspection is checked for the visible approve view.
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.approve_inspection_view).getVisibility());
    }

    @Test
    public void deleteOnlineRemovesTheInstallationOnTheServer() throws Exception {
        main = login("admin", "pass101");
        openList();
        expand("PN-0001").findViewById(R.id.delete_installation_btn).performClick();
        waitUntil(() -> !poles().contains("PN-0001"));
        assertEquals(List.of("PN-5002"), poles());
        // The online delete removes the row from the server at once, not just from the list.
        assertNull(serverInstallation("PN-0001"));
    }

    @Test
    public void deleteOfflineLeavesTheListAndTheNextSyncDeletesOnTheServer() throws Exception {
        login("admin", "pass101");
        setOffline();
        startLogin(); // the app opened again with no network goes on to the main screen offline
        main = openStartedMain();
        openList();
        expand("PN-5002").findViewById(R.id.delete_installation_btn).performClick();
        // The offline delete takes the row out of the list at once while the server still has it.
        assertEquals(List.of("PN-0001"), poles());
        assertNotNull(serverInstallation("PN-5002"));

        syncFromHome();
        // After the sync the row is gone from both the server and the local database.
        assertNull(serverInstallation("PN-5002"));
        assertNull(localInstallation("PN-5002"));
    }

    @Test
    public void approvingTickedInstallationsApprovesThemOnTheServer() throws Exception {
        main = login("admin", "pass101");
        openList();
        // The approve button switches the list into approval mode, and the floating button is
        // relabelled to approve the ticked rows.
        main.findViewById(R.id.approve_installation_button).performClick();
        settle(100);
        assertEquals("Approve Installations", text(current().getView(), R.id.installation_floating_btn));
        row("PN-0001").findViewById(R.id.aprrove_checkbox_installation).performClick();
        click(R.id.installation_floating_btn);
        // The toast counts the approved rows against the ticked ones, here one of one.
        waitUntil(() -> "Approved 1 of 1".equals(latestToast()));
        assertEquals(List.of("PN-5002"), poles());
        // An approved installation leaves the list and shows up locally among the post
        // inspections.
        assertTrue(new DatabaseHelper(app).getPostInspections().stream().anyMatch(i -> i.getFinalPoleNo().equals("PN-0001")));
        assertTrue(serverInstallation("PN-0001").getBoolean("IsApproved"));
        assertFalse(serverInstallation("PN-5002").getBoolean("IsApproved"));
    }

    @Test
    public void offlineSelectAllApprovesLocallyAndTheNextSyncSendsIt() throws Exception {
        main = login("admin", "pass101");
        openList();
        setOffline();
        main.findViewById(R.id.approve_installation_button).performClick();
        // The action bar checkbox ticks every row, so both PN-0001 and PN-5002 are approved.
        main.findViewById(R.id.action_checkbox).performClick();
        click(R.id.installation_floating_btn);
        // The offline approve has its own toast and empties the list, but the server still shows
        // the installation as unapproved until the sync.
        assertEquals("Installations Approved", latestToast());
        assertEquals(List.of(), poles());
        assertFalse(serverInstallation("PN-0001").getBoolean("IsApproved"));

        syncFromHome();
        assertTrue(serverInstallation("PN-0001").getBoolean("IsApproved"));
        assertTrue(serverInstallation("PN-5002").getBoolean("IsApproved"));
    }

    /** Back to Home with the network back, and its Sync tile, until the sync has finished. */
    private void syncFromHome() throws Exception {
        // The network is restored first so the sync can reach the server; Back returns from the
        // list to Home.
        setOnline();
        main.onBackPressed();
        settle(300);
        main.findViewById(R.id.sync_button).performClick();
        // The dialog shown when Sync is tapped is kept, and the wait ends only once a newer dialog
        // is the latest one and is no longer showing.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != uploading && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks an entry of the drawer's Inspection group (1 Post Inspections, 2 Approved Inspections). */
    private void drawer(int child) throws Exception {
        // The group is expanded first because a collapsed group's children have no flat list
        // position; getChildAt(flat) works only while the drawer is not scrolled.
        ExpandableListView drawer = main.findViewById(R.id.drawer_list);
        drawer.expandGroup(3);
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, child));
        drawer.performItemClick(drawer.getChildAt(flat), flat, 0);
        settle(300);
    }

    private void openInspection(String pole) throws Exception {
        // Rows without a pole number view are skipped; only laid-out rows are searched, and a
        // missing pole fails the test.
        ViewGroup list = current().getView().findViewById(R.id.inspection_listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.inspection_pole_no_tv) != null && text(row, R.id.inspection_pole_no_tv).equals(pole)) {
                row.findViewById(R.id.inspection_detail_button).performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no inspection " + pole);
    }

    private void assertLocked() throws Exception {
        View form = current().getView();
        // A null key listener means the text field cannot be typed into; the disabled spinner
        // shows that page one is locked too.
        assertNull(((EditText) form.findViewById(R.id.installation_colony)).getKeyListener());
        assertFalse(form.findViewById(R.id.installation_state_spinner).isEnabled());
        // The remaining checks are on tab 2, where the submit button is hidden and the remarks are
        // locked.
        tab(2);
        assertEquals(View.GONE, form.findViewById(R.id.submit_button).getVisibility());
        assertNull(((EditText) form.findViewById(R.id.installation_comments)).getKeyListener());
    }

    private void tab(int position) throws Exception {
        ((TabLayout) current().getView().findViewById(R.id.new_installation_tab_layout)).getTabAt(position).select();
        settle(300);
    }

    private Installation localInstallation(String pole) {
        // Returns the first local installation with that final pole, or null, which the tests use
        // to assert that a row is gone.
        for (Installation installation : new DatabaseHelper(app).getInstallations()) {
            if (installation.getFinalPoleNo().equals(pole)) {
                return installation;
            }
        }
        return null;
    }

    private void fillPageOne(String finalPole) throws Exception {
        pick(R.id.installation_state_spinner, "MH");
        pick(R.id.installation_cluster_spinner, "Pune Cluster");
        pick(R.id.installation_ulb_spinner, "Pune MC");
        pick(R.id.installation_ward_spinner, "Ward 2");
        type(R.id.installation_feeder_no, "FP-900");
        type(R.id.installation_colony, "JM Road");
        type(R.id.installation_reference_pole_number, "RP-900");
        type(R.id.installation_final_pole_number, finalPole);
        // Reference pole RP-900 differs from the final pole, so Next warns; the warning is
        // answered with the negative button and the form goes on to page two.
        click(R.id.next_installation_1);
        assertEquals("Reference Pole no. and Final Pole no. are not same.", latestDialogMessage());
        clickDialogButton();
    }

    private void fillPageTwo() throws Exception {
        typePageTwo();
        // The yes radio sets the earthing that typePageTwo leaves out, then Next moves on to the
        // comments tab.
        click(R.id.installation_earthing_yes_radio);
        click(R.id.next_installation_2);
    }

    private void typePageTwo() {
        // Fills every page-two text field but not the earthing radio, so the validation test can
        // leave earthing unset.
        type(R.id.installation_removed_fitting_wattage, "150");
        type(R.id.installation_lamp_wattage, "40");
        type(R.id.installation_lamp_number, "LED40-0900");
        type(R.id.installation_wire_used, "3 m");
        type(R.id.pole_arm, "1");
        type(R.id.clamps, "2");
        type(R.id.other_accessories, "None");
    }

    /**
     * Taps the photo, which opens the chooser, and hands back a small JPEG as the gallery's pick, or
     * as the camera's picture written to the file the chooser named (with a camera app installed),
     * with a result that holds no data, as camera apps give.
     */
    private void choosePhoto(boolean camera) throws Exception {
        if (camera) {
            installCameraApp();
        }
        click(R.id.add_image_preview);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // For a gallery pick the result's data is a file Uri pointing at this JPEG in the cache
        // directory.
        File jpeg = new File(app.getCacheDir(), "pole.jpg");
        Intent picked = new Intent().setData(Uri.fromFile(jpeg));
        // For the camera the file is the output the chooser's intent named, and the result intent
        // is empty, so the app has to read that file.
        if (camera) {
            jpeg = cameraOutput(chooser.intent);
            picked = new Intent();
        }
        // The 40x30 red bitmap is written as a JPEG at quality 90 before the result is delivered,
        // so the file exists when the app reads it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the chooser request as if it had been answered by the other app.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        settle(100);
    }

    /**
     * Presses the alert's negative button, which is how the tests dismiss each validation message.
     */
    private void clickDialogButton() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(300);
    }
}

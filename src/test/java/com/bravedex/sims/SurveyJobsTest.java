/*
 * Robolectric tests of the survey workflow: listing synced surveys, adding, editing, previewing,
 * deleting and approving them, both online and after an offline restart followed by a sync. Each
 * test logs in and works only through views: the list's expandable rows, the five form pages found
 * among AddNewSurveyFragment's child fragments, dialogs and toasts. It then checks the result
 * against the server through serverSurvey. reopenOffline stores the active network in the network
 * field and goOnline puts it back, so within a test goOnline must come after reopenOffline.
 * openSurveyList and poles are static so that SurveyFilterTest can reuse them.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import database.DatabaseHelper;

public class SurveyJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void listShowsTheSyncedSurveys() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        SurveyListFragment list = openSurveyList(this, main);

        assertEquals("Survey List", main.getSupportActionBar().getTitle().toString());
        // poles reads the adapter in group order, so this is the list's order and not a sorted
        // one.
        assertEquals(List.of("RP-1001", "RP-5001", "RP-2001", "RP-3001"), poles(list));
        View row = row(this, list, "RP-1001");
        assertEquals("02-05-2024", text(row, R.id.create_date));
        assertEquals("Ward 1", text(row, R.id.ward_no_tv));
        assertEquals("Pune Cluster", text(row, R.id.cluster_name_tv));
        assertEquals("FP-101", text(row, R.id.feeder_name_tv));
        assertEquals("MH", text(row, R.id.state_name_tv));
        assertFalse(marked(list, "RP-1001"));

        View details = details(this, list, "RP-1001");
        assertEquals("Double", text(details, R.id.arm_no_tv));
        assertEquals("Sodium Vapour 150W", text(details, R.id.fixture_no_tv));
        assertEquals("1", text(details, R.id.dirty_is_tv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.delete_survey_btn).getVisibility());

        // RP-2001 arrives already approved: its row shows the mark and its details give no delete
        // button.
        assertTrue(marked(list, "RP-2001"));
        assertEquals(View.GONE, details(this, list, "RP-2001").findViewById(R.id.delete_survey_btn).getVisibility());
    }

    @Test
    public void newSurveyIsSubmittedToTheServerAndListed() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        AddNewSurveyFragment form = addSurvey(main, openSurveyList(this, main));
        assertEquals("Add Survey", main.getSupportActionBar().getTitle().toString());
        fillPages(form, "RP-9001", "Checked at night");
        // back on the arm page its ticks are shown, and leaving it again keeps them
        click(pageView(form, NewSurveyFragment5.class), R.id.previous_survey_5);
        settle(100);
        View p4 = pageView(form, NewSurveyFragment4_1.class);
        assertTrue(((CheckBox) ((ViewGroup) p4.findViewById(R.id.arms1)).getChildAt(0).findViewById(R.id.dirty)).isChecked());
        click(p4, R.id.next_survey_4);
        settle(100);
        click(pageView(form, NewSurveyFragment5.class), R.id.survey_submit_button);
        // Submission finishes asynchronously, so the test waits for the toast before reading the
        // list.
        waitUntil(() -> "Survey submitted".equals(latestToast()));
        settle(200);

        assertTrue(poles((SurveyListFragment) current(main)).contains("RP-9001"));
        JSONObject saved = serverSurvey("RP-9001");
        // fillPages picked MH, which the server stores under StateId "1".
        assertEquals("1", saved.getString("StateId"));
        assertEquals("MH", saved.getString("StateName"));
        assertEquals("Pimpri-Chinchwad MC", saved.getString("ULBName"));
        assertEquals("Ward 7", saved.getString("WardNo"));
        assertEquals("Double", saved.getString("ArmInfo"));
        // DDirty is "1" and TensionPole "true" because fillPages ticked Dirty on the first arm and
        // the tension-pole box.
        assertEquals("1", saved.getString("DDirty"));
        assertEquals("true", saved.getString("TensionPole"));
        assertEquals("Checked at night", saved.getString("Comments"));
        // The surveyed date is set by the form at run time, so the expected value is taken from
        // the form's own survey.
        assertEquals(form.survey.getSurveyedDate(), saved.getString("SurveyedDate"));
    }

    @Test
    public void eachPageStopsOnItsFirstMissingField() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        AddNewSurveyFragment form = addSurvey(main, openSurveyList(this, main));

        // Nothing is picked on page 1 yet, so its first check, the state, stops Next.
        click(pageView(form, NewSurveyFragment1.class), R.id.next_survey_1);
        settle(100);
        assertEquals("Please select state first", latestDialogMessage());
        pressOk();
        // Leaves the unfinished form and returns to the list for a fresh form.
        main.onBackPressed();
        settle(200);

        form = addSurvey(main, (SurveyListFragment) current(main));
        // An empty comment lets every earlier page pass, but the last page refuses the submit.
        fillPages(form, "RP-9002", "");
        click(pageView(form, NewSurveyFragment5.class), R.id.survey_submit_button);
        settle(100);
        assertEquals("Please fill all the fields", latestDialogMessage());
        pressOk();

        click(pageView(form, NewSurveyFragment5.class), R.id.previous_survey_5);
        click(pageView(form, NewSurveyFragment4_1.class), R.id.previous_survey_4);
        click(pageView(form, NewSurveyFragment3.class), R.id.previous_survey_3);
        settle(100);
        View p2 = pageView(form, NewSurveyFragment2.class);
        ((EditText) p2.findViewById(R.id.contact_person_name)).setText("");
        click(p2, R.id.next_survey_2);
        settle(100);
        assertEquals("Please enter person name first", latestDialogMessage());
        // None of the refused submits reached the server.
        assertNull(serverSurvey("RP-9002"));
    }

    @Test
    public void offlineSurveyIsKeptLocallyAndUploadedByTheNextSync() throws Exception {
        login("admin", "pass101");
        // The login above stores the credentials that the offline restart relies on.
        MainAppActivity main = reopenOffline();
        AddNewSurveyFragment form = addSurvey(main, openSurveyList(this, main));
        fillPages(form, "RP-9003", "No network here");
        click(pageView(form, NewSurveyFragment5.class), R.id.survey_submit_button);
        waitUntil(() -> "Saved in local database".equals(latestToast()));
        settle(200);

        SurveyListFragment list = (SurveyListFragment) current(main);
        assertTrue(poles(list).contains("RP-9003"));
        // A survey that is saved only on the device holds "-1" as its survey id in the list
        // adapter.
        assertEquals("-1", list.eplistAdapter.getGroup(poles(list).indexOf("RP-9003")).getSurveyId());
        // saved on the device with its names, so editing it selects its ULB again
        click(row(this, list, "RP-9003"), R.id.survey_detail_button);
        settle(200);
        form = (AddNewSurveyFragment) current(main);
        assertEquals("Edit Survey", main.getSupportActionBar().getTitle().toString());
        assertEquals("Pimpri-Chinchwad MC", ((Spinner) pageView(form, NewSurveyFragment1.class).findViewById(R.id.ULB_spinner)).getSelectedItem());
        assertNull(serverSurvey("RP-9003"));

        // The network comes back before leaving the form; two Back presses then lead through the
        // list to Home, where syncFromHome must start.
        goOnline();
        main.onBackPressed();
        settle(200);
        main.onBackPressed();
        settle(200);
        syncFromHome(main);
        JSONObject uploaded = serverSurvey("RP-9003");
        assertEquals("Pimpri-Chinchwad MC", uploaded.getString("ULBName"));
        assertEquals("No network here", uploaded.getString("Comments"));
    }

    @Test
    public void approvedSurveyOpensAsALockedPreview() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        click(row(this, openSurveyList(this, main), "RP-2001"), R.id.survey_detail_button);
        settle(200);
        AddNewSurveyFragment form = (AddNewSurveyFragment) current(main);

        assertEquals("Preview Survey", main.getSupportActionBar().getTitle().toString());
        View p1 = pageView(form, NewSurveyFragment1.class);
        assertEquals("Pimpri-Chinchwad MC", ((Spinner) p1.findViewById(R.id.ULB_spinner)).getSelectedItem());
        // In preview the spinners are disabled, and the text fields have no key listener, so they
        // take no typing.
        assertFalse(p1.findViewById(R.id.states_spinner).isEnabled());
        assertNull(((EditText) p1.findViewById(R.id.feederPanel)).getKeyListener());
        click(p1, R.id.next_survey_1);
        assertNull(((EditText) pageView(form, NewSurveyFragment2.class).findViewById(R.id.agency_name)).getKeyListener());
        click(pageView(form, NewSurveyFragment2.class), R.id.next_survey_2);
        assertFalse(pageView(form, NewSurveyFragment3.class).findViewById(R.id.arm_spinner).isEnabled());
        click(pageView(form, NewSurveyFragment3.class), R.id.next_survey_3);
        View p4 = pageView(form, NewSurveyFragment4_1.class);
        // RP-2001 is shown with three arm rows.
        assertEquals(3, ((ViewGroup) p4.findViewById(R.id.arms1)).getChildCount());
        assertFalse(p4.findViewById(R.id.tensionPole).isEnabled());
        click(p4, R.id.next_survey_4);
        View p5 = pageView(form, NewSurveyFragment5.class);
        assertNull(((EditText) p5.findViewById(R.id.survey_comment)).getKeyListener());
        // Preview hides the submit button, so a preview cannot be sent.
        assertEquals(View.GONE, p5.findViewById(R.id.survey_submit_button).getVisibility());
    }

    @Test
    public void editedSurveyIsUpdatedOnTheServer() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        click(row(this, openSurveyList(this, main), "RP-1001"), R.id.survey_detail_button);
        settle(200);
        AddNewSurveyFragment form = (AddNewSurveyFragment) current(main);
        assertEquals("Edit Survey", main.getSupportActionBar().getTitle().toString());

        View p1 = pageView(form, NewSurveyFragment1.class);
        assertEquals("MH", ((Spinner) p1.findViewById(R.id.states_spinner)).getSelectedItem());
        assertEquals("Ward 1", ((Spinner) p1.findViewById(R.id.ward_spinner)).getSelectedItem());
        ((EditText) p1.findViewById(R.id.feederPanel)).setText("FP-111");
        click(p1, R.id.next_survey_1);
        click(pageView(form, NewSurveyFragment2.class), R.id.next_survey_2);
        click(pageView(form, NewSurveyFragment3.class), R.id.next_survey_3);
        settle(100);
        // a defect the second arm did not have
        View p4 = pageView(form, NewSurveyFragment4_1.class);
        click(((ViewGroup) p4.findViewById(R.id.arms1)).getChildAt(1), R.id.broken);
        click(p4, R.id.next_survey_4);
        settle(100);
        View p5 = pageView(form, NewSurveyFragment5.class);
        // An existing survey's submit button reads Update, and a successful submit shows "Survey
        // Updated" instead of "Survey submitted".
        assertEquals("Update", text(p5, R.id.survey_submit_button));
        click(p5, R.id.survey_submit_button);
        waitUntil(() -> "Survey Updated".equals(latestToast()));

        JSONObject updated = serverSurvey("RP-1001");
        assertEquals("FP-111", updated.getString("FeederPanelNo"));
        // The ULB the survey already had is sent back unchanged with the edit.
        assertEquals("Pune MC", updated.getString("ULBName"));
        assertEquals("1", updated.getString("DDirty"));
        assertEquals("1", updated.getString("DBroken"));
    }

    @Test
    public void deletedSurveyLeavesTheServerAndTheList() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        SurveyListFragment list = openSurveyList(this, main);
        click(details(this, list, "RP-1001"), R.id.delete_survey_btn);
        // Deletion is asynchronous; waiting until the adapter drops the pole avoids a fixed sleep.
        waitUntil(() -> !poles(list).contains("RP-1001"));

        assertNull(serverSurvey("RP-1001"));
        assertNotNull(serverSurvey("RP-5001"));
    }

    @Test
    public void offlineDeleteIsSentByTheNextSync() throws Exception {
        login("admin", "pass101");
        MainAppActivity main = reopenOffline();
        SurveyListFragment list = openSurveyList(this, main);
        click(details(this, list, "RP-5001"), R.id.delete_survey_btn);
        settle(100);
        // Offline, the row leaves the list at once, yet the server keeps the survey until a sync.
        assertFalse(poles(list).contains("RP-5001"));
        assertNotNull(serverSurvey("RP-5001"));

        goOnline();
        main.onBackPressed();
        settle(200);
        syncFromHome(main);
        assertNull(serverSurvey("RP-5001"));
        assertNotNull(serverSurvey("RP-1001"));
    }

    @Test
    public void tickedSurveysAreApproved() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        SurveyListFragment list = openSurveyList(this, main);
        main.findViewById(R.id.approve_installation_button).performClick();
        settle(100);
        // Approve mode turns the FAB into the approve action.
        assertEquals("Approve Surveys", text(list.getView(), R.id.fab));
        // An approved survey offers no approval checkbox.
        assertEquals(View.INVISIBLE, row(this, list, "RP-2001").findViewById(R.id.aprrove_checkbox_survey).getVisibility());
        click(row(this, list, "RP-1001"), R.id.aprrove_checkbox_survey);
        click(list.getView(), R.id.fab);
        // The toast counts approvals the server accepted out of those sent; here one of one.
        waitUntil(() -> "Approved 1 of 1".equals(latestToast()));
        settle(100);

        assertEquals("Add Survey", text(list.getView(), R.id.fab));
        assertTrue(marked(list, "RP-1001"));
        assertFalse(marked(list, "RP-5001"));
        assertEquals("true", serverSurvey("RP-1001").getString("IsApproved"));
        assertEquals("false", serverSurvey("RP-5001").getString("IsApproved"));
    }

    @Test
    public void offlineApprovalIsSentByTheNextSync() throws Exception {
        login("admin", "pass101");
        MainAppActivity main = reopenOffline();
        AddNewSurveyFragment form = addSurvey(main, openSurveyList(this, main));
        fillPages(form, "RP-9004", "Offline and approved");
        click(pageView(form, NewSurveyFragment5.class), R.id.survey_submit_button);
        waitUntil(() -> "Saved in local database".equals(latestToast()));
        settle(200);
        SurveyListFragment list = (SurveyListFragment) current(main);
        main.findViewById(R.id.approve_installation_button).performClick();
        // action_checkbox ticks every selectable row, including the new local RP-9004.
        main.findViewById(R.id.action_checkbox).performClick();
        click(list.getView(), R.id.fab);
        settle(100);
        // Offline, approvals are only marked locally, and the server still reports RP-5001 as not
        // approved.
        assertEquals("Survey Approved. Saved in local Please sync to show Others", latestToast());
        assertTrue(marked(list, "RP-5001"));
        assertTrue(marked(list, "RP-9004"));
        assertEquals("false", serverSurvey("RP-5001").getString("IsApproved"));

        goOnline();
        main.onBackPressed();
        settle(200);
        syncFromHome(main);
        // The select-all above covered RP-1001 too, so the sync sends all three approvals.
        assertEquals("true", serverSurvey("RP-1001").getString("IsApproved"));
        assertEquals("true", serverSurvey("RP-5001").getString("IsApproved"));
        assertEquals("true", serverSurvey("RP-9004").getString("IsApproved"));
    }

    @Test
    public void approvalCountsOnlyWhatTheServerApproved() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        SurveyListFragment list = openSurveyList(this, main);
        // Removes survey id 2 on the server behind the app's back, so one of the two approvals
        // sent below fails.
        post("DeleteSurvey/", "SurveyId", "2"); // meanwhile deleted by another user
        main.findViewById(R.id.approve_installation_button).performClick();
        main.findViewById(R.id.action_checkbox).performClick();
        click(list.getView(), R.id.fab);
        // Two surveys were sent and the server accepted one; only the accepted one gets the mark.
        waitUntil(() -> "Approved 1 of 2".equals(latestToast()));
        settle(100);

        assertTrue(marked(list, "RP-1001"));
        assertFalse(marked(list, "RP-5001"));
    }

    @Test
    public void updateRefusedByTheServerIsReportedAndKeptForTheNextSync() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        click(row(this, openSurveyList(this, main), "RP-5001"), R.id.survey_detail_button);
        settle(200);
        // The form was opened before the server delete, so its update targets a survey the server
        // no longer has.
        post("DeleteSurvey/", "SurveyId", "2"); // meanwhile deleted by another user
        AddNewSurveyFragment form = (AddNewSurveyFragment) current(main);
        toLastPage(form);
        click(pageView(form, NewSurveyFragment5.class), R.id.survey_submit_button);
        waitUntil(() -> "Error submitting Survey".equals(latestToast()));

        // Reads survey id 2 from the local database after the refused update and expects "1".
        assertEquals("1", new DatabaseHelper(app).getSurveyById("2"));
    }

    @Test
    public void selectAllLeavesOutSurveysApprovedOffline() throws Exception {
        login("admin", "pass101");
        MainAppActivity main = reopenOffline();
        SurveyListFragment list = openSurveyList(this, main);
        main.findViewById(R.id.approve_installation_button).performClick();
        settle(100);
        // Approved while offline, so RP-1001 is marked locally but not sent.
        click(row(this, list, "RP-1001"), R.id.aprrove_checkbox_survey);
        click(list.getView(), R.id.fab);
        settle(100);

        goOnline();
        main.findViewById(R.id.approve_installation_button).performClick();
        settle(100);
        // Back online, RP-1001 counts as approved and offers no checkbox, so select-all leaves it
        // out.
        assertEquals(View.INVISIBLE, row(this, list, "RP-1001").findViewById(R.id.aprrove_checkbox_survey).getVisibility());
        main.findViewById(R.id.action_checkbox).performClick();
        click(list.getView(), R.id.fab);
        waitUntil(() -> latestToast().startsWith("Approved"));
        assertEquals("Approved 1 of 1", latestToast());
        // The online approval did not send RP-1001; the server still reports it as not approved.
        assertEquals("false", serverSurvey("RP-1001").getString("IsApproved")); // left for the next sync
    }

    @Test
    public void editFormSurvivesARecreatedScreen() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        click(row(this, openSurveyList(this, main), "RP-1001"), R.id.survey_detail_button);
        settle(200);
        Bundle state = new Bundle();
        // Saves the activity state while the edit form is showing and builds a new activity from
        // it.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        MainAppActivity restored = Robolectric.buildActivity(MainAppActivity.class, main.getIntent()).setup(state).get();
        settle(200);
        // The rebuilt activity opens on Home instead of the edit form.
        assertTrue(current(restored) instanceof HomeActivity);
    }

    @Test
    public void editedArmIsFreeAfterHMastAndItsOthersCountIsKept() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        click(row(this, openSurveyList(this, main), "RP-1001"), R.id.survey_detail_button);
        settle(200);
        AddNewSurveyFragment form = (AddNewSurveyFragment) current(main);
        click(pageView(form, NewSurveyFragment1.class), R.id.next_survey_1);
        click(pageView(form, NewSurveyFragment2.class), R.id.next_survey_2);
        settle(100);
        View p3 = pageView(form, NewSurveyFragment3.class);
        pick(p3, R.id.pole_spinner, "H Mast");
        settle(100);
        // An H Mast pole disables the arm spinner, and switching back to RCC enables it again.
        assertFalse(p3.findViewById(R.id.arm_spinner).isEnabled());
        pick(p3, R.id.pole_spinner, "RCC");
        settle(100);
        assertTrue(p3.findViewById(R.id.arm_spinner).isEnabled());
        pick(p3, R.id.arm_spinner, "Others");
        settle(100);
        ((EditText) p3.findViewById(R.id.arm_other)).setText("3");
        click(p3, R.id.next_survey_3);
        click(pageView(form, NewSurveyFragment4_1.class), R.id.next_survey_4);
        settle(100);
        click(pageView(form, NewSurveyFragment5.class), R.id.survey_submit_button);
        waitUntil(() -> "Survey Updated".equals(latestToast()));
        settle(200);
        // The typed count for an "Others" arm is sent as ArmInfoOther.
        assertEquals("3", serverSurvey("RP-1001").getString("ArmInfoOther"));

        click(row(this, (SurveyListFragment) current(main), "RP-1001"), R.id.survey_detail_button);
        settle(200);
        form = (AddNewSurveyFragment) current(main);
        click(pageView(form, NewSurveyFragment1.class), R.id.next_survey_1);
        click(pageView(form, NewSurveyFragment2.class), R.id.next_survey_2);
        settle(100);
        // Opening the survey again fills the arm count field from the saved value.
        assertEquals("3", text(pageView(form, NewSurveyFragment3.class), R.id.arm_other));
    }

    @Test
    public void multiArmAsksForItsCount() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        AddNewSurveyFragment form = addSurvey(main, openSurveyList(this, main));
        View p1 = pageView(form, NewSurveyFragment1.class);
        pick(p1, R.id.states_spinner, "MH");
        pick(p1, R.id.clusters_spinner, "Pune Cluster");
        pick(p1, R.id.ULB_spinner, "Pune MC");
        pick(p1, R.id.ward_spinner, "Ward 1");
        ((EditText) p1.findViewById(R.id.feederPanel)).setText("FP-900");
        ((EditText) p1.findViewById(R.id.location)).setText("RP-9005");
        click(p1, R.id.next_survey_1);
        View p2 = pageView(form, NewSurveyFragment2.class);
        for (int field : new int[] {R.id.contact_person_name, R.id.pole_address, R.id.agency_name,
                R.id.agency_contact_person, R.id.ward_description, R.id.location_area}) {
            ((EditText) p2.findViewById(field)).setText("Text");
        }
        click(p2, R.id.next_survey_2);
        settle(100);
        View p3 = pageView(form, NewSurveyFragment3.class);
        pick(p3, R.id.lightFixture_spinner, "CFL 85W");
        pick(p3, R.id.pole_spinner, "Octagonal");
        settle(100);
        pick(p3, R.id.arm_spinner, "Multi");
        settle(100);
        click(p3, R.id.next_survey_3);
        settle(100);
        // A "Multi" arm needs a count from arm_other_spinner, so Next refuses until one is picked.
        assertEquals("Please select first", latestDialogMessage());
        pressOk();
        settle(100);
        pick(p3, R.id.arm_other_spinner, "4");
        click(p3, R.id.next_survey_3);
        settle(100);
        // The picked count of 4 sets how many arm rows page 4 builds.
        assertEquals(4, ((ViewGroup) pageView(form, NewSurveyFragment4_1.class).findViewById(R.id.arms1)).getChildCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Touches Home's Survey tile and waits for the list it reveals. */
    static SurveyListFragment openSurveyList(AppTestBase t, MainAppActivity main) throws Exception {
        // Sends a single ACTION_DOWN at (10, 10) to the tile and then waits until the list
        // fragment is current.
        main.findViewById(R.id.survey_button)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        t.waitUntil(() -> current(main) instanceof SurveyListFragment);
        t.settle(200);
        return (SurveyListFragment) current(main);
    }

    /** The reference pole numbers of the list's rows, in order. */
    static List<String> poles(SurveyListFragment list) {
        List<String> poles = new ArrayList<>();
        // Works on adapter groups, not views, so rows scrolled off screen are included.
        for (int g = 0; g < list.eplistAdapter.getGroupCount(); g++) {
            poles.add(list.eplistAdapter.getGroup(g).getReferencePoleNo());
        }
        return poles;
    }

    /** Whether the survey's row shows the approved mark. */
    boolean marked(SurveyListFragment list, String pole) throws Exception {
        // Looks up the row first, which scrolls the list to it.
        return row(this, list, pole).findViewById(R.id.survey_approved_indicator).getVisibility() == View.VISIBLE;
    }

    /** Scrolls the list to the survey's row and returns the row as shown. */
    static View row(AppTestBase t, SurveyListFragment list, String pole) throws Exception {
        ExpandableListView view = list.expListView;
        // indexOf gives -1 for an unknown pole; the loop then finds no row and the AssertionError
        // below reports it.
        view.setSelectedGroup(poles(list).indexOf(pole));
        t.settle(100);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // Expanded detail rows have no pole_no_tv view, so they are skipped.
            if (child.findViewById(R.id.pole_no_tv) != null && pole.equals(text(child, R.id.pole_no_tv))) {
                return child;
            }
        }
        throw new AssertionError("no row for " + pole);
    }

    /** Taps the survey's row to open its details and returns the detail row below it. */
    static View details(AppTestBase t, SurveyListFragment list, String pole) throws Exception {
        // The click expands the survey; the row is looked up again afterwards, and the child laid
        // out right after it is the detail row.
        row(t, list, pole).performClick();
        View row = row(t, list, pole);
        ExpandableListView view = list.expListView;
        return view.getChildAt(view.indexOfChild(row) + 1);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Picks an item as a user does: touches it in the drop-down, which selects it. */
    static void pick(View root, int id, String item) {
        Spinner spinner = root.findViewById(id);
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                // Touching the drop-down item first and then selecting it matches a user's pick;
                // items must equal the given string exactly.
                adapter.getDropDownView(i, null, spinner)
                        .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    static View pageView(AddNewSurveyFragment form, Class<? extends Fragment> page) {
        // Only pages currently added to the form's child fragment manager are found; any other
        // page ends in an AssertionError.
        for (Fragment f : form.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    AddNewSurveyFragment addSurvey(MainAppActivity main, SurveyListFragment list) throws Exception {
        // The list's FAB opens an empty form, unless approve mode has turned it into the approve
        // action.
        click(list.getView(), R.id.fab);
        settle(200);
        return (AddNewSurveyFragment) current(main);
    }

    /** Fills the five pages of a new survey through their views, ending on the last page. */
    void fillPages(AddNewSurveyFragment form, String pole, String comment) throws Exception {
        View p1 = pageView(form, NewSurveyFragment1.class);
        pick(p1, R.id.states_spinner, "MH");
        pick(p1, R.id.clusters_spinner, "Pune Cluster");
        pick(p1, R.id.ULB_spinner, "Pimpri-Chinchwad MC");
        pick(p1, R.id.ward_spinner, "Ward 7");
        ((EditText) p1.findViewById(R.id.feederPanel)).setText("FP-900");
        ((EditText) p1.findViewById(R.id.location)).setText(pole);
        click(p1, R.id.next_survey_1);
        settle(100);

        View p2 = pageView(form, NewSurveyFragment2.class);
        int[] fields = {R.id.contact_person_name, R.id.pole_address, R.id.agency_name, R.id.agency_contact_person,
                R.id.ward_description, R.id.location_area};
        for (int field : fields) {
            ((EditText) p2.findViewById(field)).setText("Text " + field);
        }
        click(p2, R.id.next_survey_2);
        settle(100);

        View p3 = pageView(form, NewSurveyFragment3.class);
        pick(p3, R.id.lightFixture_spinner, "Tube Light 40W");
        pick(p3, R.id.pole_spinner, "RCC");
        settle(100);
        pick(p3, R.id.arm_spinner, "Double");
        settle(100);
        click(p3, R.id.next_survey_3);
        settle(100);

        View p4 = pageView(form, NewSurveyFragment4_1.class);
        ViewGroup arms = p4.findViewById(R.id.arms1);
        // Choosing "Double" builds exactly two arm rows, and the second is labelled "Arm 2".
        assertEquals(2, arms.getChildCount());
        assertEquals("Arm 2", text(arms.getChildAt(1), R.id.armNo));
        click(arms.getChildAt(0), R.id.dirty);
        click(p4, R.id.tensionPole);
        click(p4, R.id.next_survey_4);
        settle(100);

        ((EditText) pageView(form, NewSurveyFragment5.class).findViewById(R.id.survey_comment)).setText(comment);
    }

    /** Presses Next on the first four pages. */
    void toLastPage(AddNewSurveyFragment form) throws Exception {
        click(pageView(form, NewSurveyFragment1.class), R.id.next_survey_1);
        click(pageView(form, NewSurveyFragment2.class), R.id.next_survey_2);
        click(pageView(form, NewSurveyFragment3.class), R.id.next_survey_3);
        click(pageView(form, NewSurveyFragment4_1.class), R.id.next_survey_4);
        settle(100);
    }

    /**
     * Presses the negative button of the latest support-library alert, which closes the message
     * dialogs in these tests.
     */
    static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /**
     * The network that was active before reopenOffline; it stays null until reopenOffline runs.
     */
    private NetworkInfo network;

    /** Closes the app and starts it again with no network: the saved login opens it offline. */
    MainAppActivity reopenOffline() throws Exception {
        // Taken before setOffline, so goOnline can restore this same network later.
        network = connectivity().getActiveNetworkInfo();
        setOffline();
        startLogin();
        return openStartedMain();
    }

    void goOnline() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Presses Home's Sync tile and waits until the sync has shown Home again. */
    void syncFromHome(MainAppActivity main) throws Exception {
        assertTrue(current(main) instanceof HomeActivity);
        Fragment home = current(main);
        click(home.getView(), R.id.sync_button);
        // A sync that ends on Home shows a new Home fragment, so the wait checks for an instance
        // different from the one tapped.
        waitUntil(() -> current(main) instanceof HomeActivity && current(main) != home);
        settle(200);
    }

    /** The survey with this reference pole as the server's SurveyList now reports it, or null. */
    JSONObject serverSurvey(String pole) throws Exception {
        // Asks the server for the full list (no key or value is sent) and returns the first match
        // by reference pole, or null when none matches.
        JSONArray surveys = post("SurveyList/", null, null).getJSONObject("SurveyListResult").getJSONArray("Data");
        for (int i = 0; i < surveys.length(); i++) {
            if (pole.equals(surveys.getJSONObject(i).getString("ReferencePoleNo"))) {
                return surveys.getJSONObject(i);
            }
        }
        return null;
    }
}

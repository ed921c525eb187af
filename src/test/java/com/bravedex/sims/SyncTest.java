/*
 * Tests syncing from the Home screen's sync tile, and with a SyncManager driven directly. Each
 * test logs in as admin, prepares the local database the way offline screens would, presses sync
 * and waits for Home to be replaced. It then checks the toast, the last-synced and sync-error
 * preferences, and the local survey ids. A successful sync uploads the offline changes and then
 * downloads the server's list again. Each failure case (offline, refused upload, unreachable
 * server, non-JSON page) must leave the local surveys unchanged. Some tests point
 * WebServiceUtils.baseUrlProduction at a local address to make the server fail.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import beans.Survey;
import database.DatabaseHelper;
import utils.CustomSharedPreferences;
import utils.SyncManager;
import webservice.WebServiceUtils;

public class SyncTest extends AppTestBase {

    @Test
    public void syncFromHomeUploadsWhatChangedOfflineThenDownloadsAgain() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        DatabaseHelper db = main.helper;
        // what the survey screens do offline: survey 1 edited and approved, survey 2 deleted
        Survey edited = survey(db, "1");
        edited.setComments("Lamp replaced");
        edited.setLocation("\u0917\u0932\u0940 5, \u0141\u00f3d\u017a"); // sent as UTF-8
        db.insertSurvey(edited);
        // The argument is the numeric survey id, as in the loop further down that passes
        // Integer.parseInt(id).
        db.updateSurveySyncRequired(1);
        // The later unreachable-server test shows this string being read back by
        // getOfflineApproveSurveys as the single id 1.
        db.approveOfflineSurvey("1, -9999999");
        db.deletedSurvey(survey(db, "2"));
        CustomSharedPreferences prefs = CustomSharedPreferences.getInstance(app);
        // A known earlier value lets the next assertions show that Home still displays it right
        // after the click, and that the sync later replaced it.
        prefs.saveLastSynced("Mon, 01 Jan, 9:00 AM"); // an earlier sync

        Fragment home = pressSync(main);
        // This is read immediately after the click and before any waiting, so it sees the label
        // from before the sync ends.
        assertEquals("Last Synced On Mon, 01 Jan, 9:00 AM", text(home.getView(), R.id.home_last_sync));
        // The sync is treated as finished once a different fragment with a built view is current;
        // the next line expects that fragment to be Home again.
        waitUntil(() -> current(main) != home && current(main).getView() != null);

        assertTrue(current(main) instanceof HomeActivity);
        assertNotEquals("Mon, 01 Jan, 9:00 AM", prefs.getLastSynced());
        assertEquals("Last Synced On " + prefs.getLastSynced(), text(current(main).getView(), R.id.home_last_sync));
        assertFalse(prefs.getSyncError());
        // what the server now lists, as downloaded again
        assertEquals("Lamp replaced", survey(db, "1").getComments());
        assertEquals("\u0917\u0932\u0940 5, \u0141\u00f3d\u017a", survey(db, "1").getLocation());
        assertEquals("true", survey(db, "1").getIsApproved());
        // Survey 2 is absent because its offline delete was uploaded before the list was
        // downloaded again; surveyIds returns the ids sorted.
        assertEquals(List.of("1", "3", "4"), surveyIds(db));
    }

    @Test
    public void syncOfflineIsRefused() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        setOffline();
        Fragment home = pressSync(main);
        // No screen change is expected here, so the test uses a fixed pause instead of waitUntil.
        settle(500);
        assertEquals("Cannot sync data in offline mode", latestToast());
        // The same Home instance is still current, meaning the refusal happened before any sync
        // began.
        assertEquals(home, current(main));
        assertEquals(List.of("1", "2", "3", "4"), surveyIds(main.helper));
    }

    @Test
    public void aRefusedUploadStopsTheSyncAndSetsTheErrorFlag() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        // survey 1 is edited offline on this device while another device deletes it on the server
        main.helper.updateSurveySyncRequired(1);
        // This deletes survey 1 directly on the server, so the device's pending edit now refers to
        // a survey the server no longer treats as active.
        assertTrue(post("DeleteSurvey/", "SurveyId", "1").getJSONObject("DeleteSurveyResult").getBoolean("Result"));

        Fragment home = pressSync(main);
        waitUntil(() -> current(main) != home && current(main).getView() != null);
        // The toast carries the server's error detail for saving a survey id that is not active.
        assertEquals("No active survey with SurveyId 1", latestToast());
        assertTrue(CustomSharedPreferences.getInstance(app).getSyncError());
        // the chain stopped before the local data was replaced
        assertEquals(List.of("1", "2", "3", "4"), surveyIds(main.helper));
    }

    @Test
    public void aSurveyApprovalThatCannotReachTheServerStopsTheSyncBeforeTheLocalDataIsReplaced() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        main.helper.approveOfflineSurvey("1, -9999999");
        syncWithTheServerUnreachable(main);
        assertEquals(List.of("1", "2", "3", "4"), surveyIds(main.helper));
        // The approval stays queued locally because it never reached the server.
        assertEquals(List.of(1), main.helper.getOfflineApproveSurveys());
    }

    @Test
    public void anInstallationApprovalThatCannotReachTheServerStopsTheSyncBeforeTheLocalDataIsReplaced() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        main.helper.approveOfflineInstallation("1, -9999999");
        syncWithTheServerUnreachable(main);
        assertEquals(List.of(1), main.helper.getOfflineApproveInstallations());
        assertEquals(List.of("1", "2", "3", "4"), surveyIds(main.helper));
    }

    @Test
    public void aPageThatIsNotJsonFailsTheSync() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        // e.g. a hotspot's sign-in page answering in place of the service
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>Sign in to use this network</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        try {
            // The path suffix matches the normal base URL, so only the host and port change.
            WebServiceUtils.baseUrlProduction = "http://127.0.0.1:" + portal.getAddress().getPort() + "/StlightAPI/SIMS.svc/";
            Fragment home = pressSync(main);
            waitUntil(() -> current(main) != home && current(main).getView() != null);
            // A page that is not JSON ends with the same toast as an unreachable server.
            assertEquals("Error Network not available", latestToast());
            assertTrue(CustomSharedPreferences.getInstance(app).getSyncError());
        } finally {
            portal.stop(0);
        }
    }

    @Test
    public void aSecondSyncOnTheSameManagerSendsWhatChangedSinceTheFirst() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        DatabaseHelper db = main.helper;
        SyncManager sync = new SyncManager(main, false);
        // the first run sends two GRN updates made offline, the second two surveys edited offline
        db.completeOfflineGRN("12", "60");
        db.completeOfflineGRN("13", "80");
        assertEquals(2, db.getGrnInvoiceReportForOffline().size());
        // The same manager is reused for both runs, so the second run must pick up only the survey
        // edits made after the first run finished.
        syncToTheEnd(sync);
        for (String id : List.of("1", "2")) {
            Survey edited = survey(db, id);
            edited.setComments("Checked " + id);
            db.insertSurvey(edited);
            db.updateSurveySyncRequired(Integer.parseInt(id));
        }
        syncToTheEnd(sync);
        // These comments survive the download at the end of the second run only if that run
        // uploaded them.
        assertEquals("Checked 1", survey(db, "1").getComments());
        assertEquals("Checked 2", survey(db, "2").getComments());
    }

    /** Runs a sync with the manager (no listener) and waits until it stores its time. */
    private void syncToTheEnd(SyncManager sync) throws Exception {
        CustomSharedPreferences prefs = CustomSharedPreferences.getInstance(app);
        // A sync run without a listener gives no screen change, so a stored time that differs from
        // this value is the only sign that the run has ended.
        prefs.saveLastSynced("never");
        sync.syncData(false);
        waitUntil(() -> !"never".equals(prefs.getLastSynced()));
    }

    /** Syncs from Home with the server out of reach and checks the sync ended as failed. */
    private void syncWithTheServerUnreachable(MainAppActivity main) throws Exception {
        // Nothing normally listens on port 1 of the loopback address, so every request is expected
        // to fail to connect.
        WebServiceUtils.baseUrlProduction = "http://127.0.0.1:1/StlightAPI/SIMS.svc/";
        Fragment home = pressSync(main);
        waitUntil(() -> current(main) != home && current(main).getView() != null);
        assertEquals("Error Network not available", latestToast());
        assertTrue(CustomSharedPreferences.getInstance(app).getSyncError());
    }

    /** Clicks Home's sync tile and returns that Home. */
    private static Fragment pressSync(MainAppActivity main) {
        Fragment home = current(main);
        // performClick runs the tile's click handler on the calling thread before this method
        // returns.
        home.getView().findViewById(R.id.sync_button).performClick();
        return home;
    }

    private static Survey survey(DatabaseHelper db, String id) throws Exception {
        for (Survey survey : db.getAllSurveys()) {
            if (survey.getSurveyId().equals(id)) {
                return survey;
            }
        }
        // Failing with the id makes a missing survey show up as a clear test failure rather than a
        // NullPointerException.
        throw new AssertionError("no survey " + id);
    }

    private static List<String> surveyIds(DatabaseHelper db) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Survey survey : db.getAllSurveys()) {
            ids.add(survey.getSurveyId());
        }
        // Passing null sorts in natural String order, so multi-digit ids sort as text (for
        // example, "10" comes before "2").
        ids.sort(null);
        return ids;
    }

}

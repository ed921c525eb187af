/*
 * Robolectric tests of the four reports (ULB installation, bill-wise installation, payment advice
 * request, and GRN & invoice tracking). They cover each report's rows, its filter screen, filters
 * kept across a rebuilt screen, and the GRN received-quantity update. That update is tested
 * online, offline with sending at the next sync, and against a server that cannot be reached.
 * Tests open reports from the drawer or the home tile and read list rows column by column through
 * the view helpers. They compare with the invoices the server's GRN list returns through
 * serverInvoice. Filter choices go through pick, which ticks names in a checklist dialog and
 * presses Done. recreateShown rebuilds the shown fragment from its class, arguments and saved
 * state, to test what survives a rebuild.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import database.DatabaseHelper;
import webservice.WebServiceUtils;

/** The four reports, their filters and the GRN update, driven from the login screen. */
@Config(qualifiers = "h4000dp") // tall enough that every report row is laid out
public class ReportJobsTest extends AppTestBase {

    @Test
    public void ulbInstallationReportFromTheHomeTileAndItsFilter() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        // The touch event is stamped with the current uptime. The 600 ms settle lets the reveal
        // transition end and the report load.
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.reports_button)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(600);
        assertEquals("ULB Installation Report", main.getSupportActionBar().getTitle().toString());
        ListView report = main.findViewById(R.id.ulb_installation_report_list);
        // The rows come in the listed order with Pune MC repeated; the second row is the one read
        // field by field below.
        assertEquals(List.of("Pune MC", "Pune MC", "Pimpri-Chinchwad MC", "Pune MC", "Mysuru CC", "Nagpur MC"),
                column(report, R.id.ulb_edit));
        View pune70 = report.getChildAt(1);
        assertEquals("MH", text(pune70, R.id.state_edit));
        assertEquals("Pune Cluster", text(pune70, R.id.cluster_edit));
        assertEquals("70", text(pune70, R.id.wattage_edit));
        assertEquals("0", text(pune70, R.id.received_qty_edit));
        assertEquals("1", text(pune70, R.id.installed_qty_edit));
        assertEquals("Pending for GRN", text(pune70, R.id.invoice_status_edit));

        openFilter(main);
        // The ULB report's filter screen offers State, Cluster and ULB, in that order.
        assertEquals(List.of("State", "Cluster", "ULB"), column(filterList(main), R.id.filter_title_tv));
        pick(main, "State", "MH");
        // a State picked alone narrows the ULB check list to that state's ULBs
        assertEquals(List.of("Pune MC", "Pimpri-Chinchwad MC", "Nagpur MC"), pick(main, "ULB"));
        // After a Cluster and a ULB are also picked, submitting narrows the report to the single
        // picked ULB.
        pick(main, "Cluster", "Pune Cluster");
        pick(main, "ULB", "Pimpri-Chinchwad MC");
        submit(main);
        report = main.findViewById(R.id.ulb_installation_report_list);
        assertEquals(List.of("Pimpri-Chinchwad MC"), column(report, R.id.ulb_edit));

        // the filter screen opens with the picks; a new State pick drops the Cluster and ULB picks
        openFilter(main);
        // Each filter row's selected_items text shows its picks, so reopening the filter screen
        // shows the three earlier choices.
        assertEquals(List.of("MH", "Pune Cluster", "Pimpri-Chinchwad MC"), column(filterList(main), R.id.selected_items));
        // MH is already ticked, so clicking it again unticks it and only KA stays picked, as the
        // next line checks.
        pick(main, "State", "MH", "KA");
        assertEquals(List.of("KA", "", ""), column(filterList(main), R.id.selected_items));
        // and the ULB check list follows the new State alone, not the Cluster picked before
        assertEquals(List.of("Mysuru CC"), pick(main, "ULB"));
        submit(main);
        assertEquals(List.of("Mysuru CC"), column(main.findViewById(R.id.ulb_installation_report_list), R.id.ulb_edit));
        // The filtered list must survive a rebuild of the fragment from its saved state.
        recreateShown(main);
        assertEquals(List.of("Mysuru CC"), column(main.findViewById(R.id.ulb_installation_report_list), R.id.ulb_edit));

        openFilter(main);
        // Reset clears every pick, and submitting with none brings back all six rows.
        main.findViewById(R.id.reset_button).performClick();
        settle(100);
        submit(main);
        assertEquals(6, column(main.findViewById(R.id.ulb_installation_report_list), R.id.ulb_edit).size());
    }

    @Test
    public void billWiseInstallationShowsEachInvoiceAndFiltersByInvoiceNo() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        openReport(main, "Bill Wise Installation");
        ListView report = main.findViewById(R.id.bill_wise_installation_report_list);
        assertEquals(List.of("INV-1001", "INV-1002", "INV-1101", "INV-1003", "INV-2101", "INV-1201"),
                column(report, R.id.invoice_edit));
        View inv1001 = report.getChildAt(0);
        // Invoice dates are shown day-month-year.
        assertEquals("10-04-2024", text(inv1001, R.id.invoice_date_edit));
        assertEquals("100", text(inv1001, R.id.dispatched_edit));
        assertEquals("100", text(inv1001, R.id.received_edit));
        assertEquals("2", text(inv1001, R.id.installed_qty_edit));

        openFilter(main);
        // The bill-wise report adds a fourth filter, Invoice No, which takes typed text rather
        // than a checklist.
        assertEquals(List.of("State", "Cluster", "ULB", "Invoice No"), column(filterList(main), R.id.filter_title_tv));
        // The typed invoice number is entered first and the screen rebuilt before submit, so the
        // value must be kept in the saved state.
        type(main, "Invoice No", "INV-1003");
        recreateShown(main);
        submit(main);
        report = main.findViewById(R.id.bill_wise_installation_report_list);
        assertEquals(List.of("INV-1003"), column(report, R.id.invoice_edit));
        assertEquals("50", text(report.getChildAt(0), R.id.received_edit));
    }

    @Test
    public void paymentAdviceRequestListsCompletedInvoicesAndFiltersByUlb() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        openReport(main, "Payment Advice Request");
        ListView report = main.findViewById(R.id.payment_advice_report_list);
        // Of the six invoices, INV-1002 and INV-1101 are pending GRN, so four remain here, in the
        // same order as the bill-wise report.
        assertEquals(List.of("INV-1001", "INV-1003", "INV-2101", "INV-1201"), column(report, R.id.invoice_edit));
        View inv1003 = report.getChildAt(1);
        assertEquals("3", text(inv1003, R.id.bucket_edit));
        assertEquals("2", text(inv1003, R.id.installed_qty_edit));
        assertEquals("GRN Complete", text(inv1003, R.id.invoice_status_edit));
        assertEquals("Pune MC", text(inv1003, R.id.ulb_edit));
        assertEquals("25-05-2024", text(inv1003, R.id.invoice_date_edit));

        openFilter(main);
        // A ULB picked alone, with no State, narrows the list to Pune MC's invoices, and the
        // result must survive a rebuild.
        pick(main, "ULB", "Pune MC");
        submit(main);
        assertEquals(List.of("INV-1001", "INV-1003"),
                column(main.findViewById(R.id.payment_advice_report_list), R.id.invoice_edit));
        recreateShown(main);
        assertEquals(List.of("INV-1001", "INV-1003"),
                column(main.findViewById(R.id.payment_advice_report_list), R.id.invoice_edit));
    }

    @Test
    public void grnUpdateOnlineCompletesTheInvoiceOnTheServer() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        openReport(main, "GRN & Invoice Tracking");
        ListView report = main.findViewById(R.id.grn_invoice_report_list);
        assertEquals(List.of("GRN Complete", "Pending for GRN", "Pending for GRN", "GRN Complete", "GRN Complete",
                "GRN Complete"), column(report, R.id.invoice_status_edit));
        // The edit icon shows only on the rows pending GRN, the second and third.
        assertEquals(List.of(false, true, true, false, false, false), editIcons(report));

        // A received quantity of 59 is refused with a toast because it differs from the dispatched
        // quantity. The row stays pending and no request is made.
        enterReceived(row(report, "INV-1002"), "59");
        assertEquals("Dispatched and Received Qty must be equal", latestToast());
        assertEquals("Pending for GRN", text(row(report, "INV-1002"), R.id.invoice_status_edit));

        enterReceived(row(report, "INV-1002"), "60");
        // The accepted update is sent to the server. After its toast the row shows complete with
        // 60 received and no edit icon, and the server's GRN list holds 60 for invoice id 12.
        waitUntil(() -> "GRN UPDATED".equals(latestToast()));
        settle(100);
        View inv1002 = row(report, "INV-1002");
        assertEquals("GRN Complete", text(inv1002, R.id.invoice_status_edit));
        assertEquals("60", text(inv1002, R.id.received_edit));
        assertEquals(View.GONE, inv1002.findViewById(R.id.edit).getVisibility());
        assertEquals("60", serverInvoice(12).getString("ReceivedQuantity"));

        // after the next sync the other reports show the received quantity
        syncFromDrawer(main);
        openReport(main, "Bill Wise Installation");
        assertEquals("60", text(row(main.findViewById(R.id.bill_wise_installation_report_list), "INV-1002"),
                R.id.received_edit));
        openReport(main, "ULB Installation Report");
        assertEquals("60", text(((ListView) main.findViewById(R.id.ulb_installation_report_list)).getChildAt(1),
                R.id.received_qty_edit));
        openReport(main, "Payment Advice Request");
        // INV-1002 now appears in the payment advice list, which lists only completed invoices.
        assertTrue(column(main.findViewById(R.id.payment_advice_report_list), R.id.invoice_edit).contains("INV-1002"));
    }

    @Test
    public void grnUpdateOfflineIsSentAtTheNextSync() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept before going offline so that it can be restored before the
        // sync.
        NetworkInfo network = cm.getActiveNetworkInfo();
        setOffline();
        openReport(main, "GRN & Invoice Tracking");
        ListView report = main.findViewById(R.id.grn_invoice_report_list);
        // Offline, each update is kept on the device and its row shows complete at once, while the
        // server still lists the invoice as pending.
        enterReceived(row(report, "INV-1101"), "80");
        enterReceived(row(report, "INV-1002"), "60");
        View inv1101 = row(report, "INV-1101");
        assertEquals("GRN Complete", text(inv1101, R.id.invoice_status_edit));
        assertEquals("80", text(inv1101, R.id.received_edit));
        assertEquals(View.GONE, inv1101.findViewById(R.id.edit).getVisibility());
        assertEquals("Pending for GRN", serverInvoice(13).getString("InvoiceStatus"));

        // both are sent, one request each, at the next sync
        shadowOf(cm).setActiveNetworkInfo(network);
        syncFromDrawer(main);
        assertEquals("GRN Complete", serverInvoice(13).getString("InvoiceStatus"));
        assertEquals("80", serverInvoice(13).getString("ReceivedQuantity"));
        assertEquals("60", serverInvoice(12).getString("ReceivedQuantity"));
        // After the sync the device's list of offline GRN updates is empty, so nothing is sent
        // twice.
        assertTrue(new DatabaseHelper(app).getGrnInvoiceReportForOffline().isEmpty());
    }

    @Test
    public void filteredGrnListStaysFilteredAfterTheUpdateOnlineAndOffline() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        openReport(main, "GRN & Invoice Tracking");
        openFilter(main);
        pick(main, "State", "MH");
        submit(main);
        // With State MH picked, INV-2101 drops out and five invoices remain.
        List<String> filtered = List.of("INV-1001", "INV-1002", "INV-1101", "INV-1003", "INV-1201");
        assertEquals(filtered, column(main.findViewById(R.id.grn_invoice_report_list), R.id.invoice_edit));

        ListView report = main.findViewById(R.id.grn_invoice_report_list);
        enterReceived(row(report, "INV-1101"), "80");
        waitUntil(() -> "GRN UPDATED".equals(latestToast()));
        settle(100);
        // The online update must not reload the unfiltered list; the same five rows stay, with
        // INV-1101 now complete.
        assertEquals(filtered, column(report, R.id.invoice_edit));
        assertEquals("GRN Complete", text(row(report, "INV-1101"), R.id.invoice_status_edit));

        setOffline();
        // The offline update and a later rebuild from saved state must keep the same filtered
        // rows.
        enterReceived(row(report, "INV-1002"), "60");
        assertEquals(filtered, column(report, R.id.invoice_edit));
        assertEquals("GRN Complete", text(row(report, "INV-1002"), R.id.invoice_status_edit));
        recreateShown(main);
        assertEquals(filtered, column(main.findViewById(R.id.grn_invoice_report_list), R.id.invoice_edit));
    }

    @Test
    public void grnUpdateThatCannotReachTheServerLeavesTheInvoicePending() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        openReport(main, "GRN & Invoice Tracking");
        // Points later requests at an address that cannot be reached, so the update fails and the
        // row must stay pending with its edit icon.
        WebServiceUtils.baseUrlProduction = "http://127.0.0.1:1/StlightAPI/SIMS.svc/";
        ListView report = main.findViewById(R.id.grn_invoice_report_list);
        enterReceived(row(report, "INV-1002"), "60");
        waitUntil(() -> "Error updating GRN".equals(latestToast()));
        assertEquals("Pending for GRN", text(row(report, "INV-1002"), R.id.invoice_status_edit));
        assertEquals(View.VISIBLE, row(report, "INV-1002").findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void role104SeesNoGrnEditIcon() throws Exception {
        MainAppActivity main = login("vendor", "pass104");
        openReport(main, "GRN & Invoice Tracking");
        ListView report = main.findViewById(R.id.grn_invoice_report_list);
        assertEquals("Pending for GRN", text(row(report, "INV-1002"), R.id.invoice_status_edit));
        // For the vendor login no row shows the edit icon, not even the pending INV-1002.
        assertEquals(List.of(false, false, false, false, false, false), editIcons(report));
    }

    // ------------------------------------------------------------------ helpers

    /** Expands Reports in the drawer and picks the report. */
    private void openReport(MainAppActivity main, String title) throws Exception {
        ExpandableListView drawer = main.findViewById(R.id.drawer_list);
        settle(100);
        // Reports is a group. It is clicked only when the title is not already a visible row,
        // because clicking an expanded group collapses it again.
        if (!isShown(drawer, title))
            click(drawer, "Reports");
        click(drawer, title);
        settle(200);
        assertEquals(title, main.getSupportActionBar().getTitle().toString());
    }

    private void syncFromDrawer(MainAppActivity main) throws Exception {
        click(main.findViewById(R.id.drawer_list), "Sync");
        // Waits until the home fragment is back in the container and the latest dialog, shown
        // during the sync, is no longer showing.
        waitUntil(() -> main.mFragmentManager.findFragmentById(R.id.container) instanceof HomeActivity
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private boolean isShown(ListView list, String title) {
        // Only rows laid out as children are checked, so a row scrolled out of view counts as not
        // shown.
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString()))
                return true;
        return false;
    }

    private void click(ListView list, String title) throws Exception {
        settle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(firstText(row))) {
                // The child index is offset by the first visible position to get the adapter
                // position, and the item id is taken from the adapter for that position.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle(100);
                return;
            }
        }
        fail("no row " + title);
    }

    private static String firstText(View row) {
        // Drawer rows are plain TextViews. Otherwise the filter list's title or the checklist
        // dialog's name is used, and null when neither exists, which no title equals.
        if (row instanceof TextView)
            return ((TextView) row).getText().toString();
        TextView text = row.findViewById(R.id.filter_title_tv);
        if (text == null)
            text = row.findViewById(R.id.filter_dialog_name);
        return text == null ? null : text.getText().toString();
    }

    /** Builds the shown screen again as the system does on a rotation or after process death: from its class, arguments and saved state. */
    private void recreateShown(MainAppActivity main) throws Exception {
        Fragment shown = current(main);
        // A new instance is built by class name with the same arguments. The state saved by the
        // fragment manager is applied before it is added, as when the system restores a screen.
        Fragment again = Fragment.instantiate(main, shown.getClass().getName(), shown.getArguments());
        again.setInitialSavedState(main.mFragmentManager.saveFragmentInstanceState(shown));
        // The replace commits asynchronously, and the settle lets it run before the caller reads
        // the views.
        main.mFragmentManager.beginTransaction().replace(R.id.container, again).commit();
        settle(200);
    }

    private void openFilter(MainAppActivity main) throws Exception {
        settle(100);
        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(200);
        // The toolbar title confirms the filter screen is the one now shown.
        assertEquals("Filter List", main.getSupportActionBar().getTitle().toString());
    }

    private static ListView filterList(MainAppActivity main) {
        return main.findViewById(R.id.filter_list);
    }

    /** Opens a filter's checklist, ticks the names and presses Done; returns the names it offered. */
    private List<String> pick(MainAppActivity main, String filter, String... names) throws Exception {
        click(filterList(main), filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.survey_filter_listview);
        settle(100);
        List<String> offered = new ArrayList<>();
        // The offered names are read before any tick, so the returned list is the whole checklist
        // as it first appeared.
        for (int i = 0; i < choices.getChildCount(); i++)
            offered.add(firstText(choices.getChildAt(i)));
        // Each name is clicked on every row with that text, so a name listed twice would be
        // toggled twice.
        for (String name : names) {
            for (int i = 0; i < choices.getChildCount(); i++)
                if (name.equals(firstText(choices.getChildAt(i))))
                    choices.getChildAt(i).performClick();
        }
        // the rows are drawn again before Done, as a scroll does
        choices.invalidateViews();
        settle(100);
        dialog.findViewById(R.id.filter_done_button).performClick();
        settle(100);
        return offered;
    }

    private void type(MainAppActivity main, String filter, String value) throws Exception {
        click(filterList(main), filter);
        // The value goes into the text dialog that a typed filter such as Invoice No opens.
        typeInFilterDialog(value);
    }

    private void submit(MainAppActivity main) throws Exception {
        // The settle lets the report screen come back with the filter applied before the caller
        // reads it.
        main.findViewById(R.id.submit_button).performClick();
        settle(200);
    }

    /** Presses a GRN row's edit icon, types the received quantity and presses Done. */
    private void enterReceived(View row, String quantity) throws Exception {
        row.findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title confirms this is the received-quantity dialog before the value is
        // typed.
        assertEquals("Received Qty", text(dialog.getWindow().getDecorView(), R.id.topic_name_1));
        ((EditText) dialog.findViewById(R.id.get_data)).setText(quantity);
        dialog.findViewById(R.id.filter_done_button_1).performClick();
        settle(100);
    }

    private static List<String> column(ListView list, int id) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // A text view that is not visible reads as "", which is how a filter row with no picks
            // shows in the KA check.
            values.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
        }
        return values;
    }

    private static List<Boolean> editIcons(ListView list) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(list.getChildAt(i).findViewById(R.id.edit).getVisibility() == View.VISIBLE);
        return shown;
    }

    private static View row(ListView list, String invoiceNumber) {
        // Returns the first row whose invoice number matches. Callers look a row up again after
        // each change instead of keeping an old view, since rows can be rebuilt.
        for (int i = 0; i < list.getChildCount(); i++)
            if (invoiceNumber.equals(text(list.getChildAt(i), R.id.invoice_edit)))
                return list.getChildAt(i);
        throw new AssertionError("no row " + invoiceNumber);
    }

    /** The invoice as the server's next GRN list shows it. */
    private JSONObject serverInvoice(int invoiceId) throws Exception {
        // Posts to the GRN endpoint with null arguments and reads the Data array under GRNResult.
        // Invoice ids are compared as strings, so the number is converted with String.valueOf
        // first.
        JSONArray data = post("GRN/", null, null).getJSONObject("GRNResult").getJSONArray("Data");
        for (int i = 0; i < data.length(); i++)
            if (data.getJSONObject(i).getString("InvoiceId").equals(String.valueOf(invoiceId)))
                return data.getJSONObject(i);
        throw new AssertionError("no invoice " + invoiceId);
    }
}

/*
 * Drives the installation list's filter screen through the UI and checks which final pole numbers
 * the list shows afterwards. Each test logs in, opens the list, opens the filter from the toolbar,
 * sets one filter row's value (ticked entries, a typed value or a date range), submits, and
 * compares poles() with the expected numbers. Filter rows are addressed by their position in the
 * filter ListView, so the tests depend on that row order. Reset is tapped before each new filter
 * so that an earlier choice does not narrow the next result.
 */
package com.bravedex.sims;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InstallationFilterTest extends InstallationTestBase {

    @Test
    public void stateFilterShowsOnlyMatchingInstallationsAndResetClearsIt() throws Exception {
        main = login("admin", "pass101");
        openList();
        openFilter();
        assertEquals("Filter List", main.getSupportActionBar().getTitle().toString());
        showFilter(0);
        tick("MH");
        // The ticked entry is echoed in the row's selected_items text before anything is
        // submitted.
        assertEquals("MH", text(filterRow(0), R.id.selected_items));
        click(R.id.submit_button);
        // Of the two unapproved installations, only PN-0001 is left once MH is the only ticked
        // state.
        assertEquals(List.of("PN-0001"), poles());

        openFilter();
        // Reopening the filter shows the previous choice, so choices outlive a submit until they
        // are reset.
        assertEquals("MH", text(filterRow(0), R.id.selected_items));
        click(R.id.reset_button);
        // Reset hides the row's selected text, and submitting with nothing chosen brings back both
        // poles.
        assertEquals(View.GONE, filterRow(0).findViewById(R.id.selected_items).getVisibility());
        click(R.id.submit_button);
        assertEquals(List.of("PN-0001", "PN-5002"), poles());
    }

    @Test
    public void feederPoleAndWardFiltersMatchExactly() throws Exception {
        main = login("admin", "pass101");
        openList();
        openFilter();
        typeInFilter(3, "FP-502");
        click(R.id.submit_button);
        assertEquals(List.of("PN-5002"), poles());

        openFilter();
        click(R.id.reset_button);
        typeInFilter(4, "PN-0001");
        click(R.id.submit_button);
        assertEquals(List.of("PN-0001"), poles());

        openFilter();
        click(R.id.reset_button);
        showFilter(5);
        tick("Mysuru CC - Ward 22");
        click(R.id.submit_button);
        assertEquals(List.of("PN-5002"), poles());

        // a delete reloads the list through the filter
        expand("PN-5002").findViewById(R.id.delete_installation_btn).performClick();
        // Polls because the delete finishes after the click returns.
        waitUntil(() -> !poles().contains("PN-5002"));
        assertEquals(List.of(), poles());
    }

    @Test
    public void dateRangeShowsInstallationsCreatedInIt() throws Exception {
        main = login("admin", "pass101");
        openList();
        openFilter();
        showFilter(6);
        DateFilterDialog dates = (DateFilterDialog) ShadowDialog.getLatestDialog();
        // To is set to the 9th while From is the 10th, so the range runs backwards and Done must
        // refuse it.
        pickDate(dates.icon_to, 2024, 5, 9);
        pickDate(dates.icon_from, 2024, 5, 10);
        dates.done.performClick();
        settle(100);
        assertEquals("To-date must be equal or greater than From-date", latestDialogMessage());

        // Moving To onto the same day as From is accepted, so equal dates count as a valid range.
        pickDate(dates.icon_to, 2024, 5, 10);
        dates.done.performClick();
        settle(100);
        assertEquals("(10/5/2024 to 10/5/2024)", text(filterRow(6), R.id.selected_items));
        click(R.id.submit_button);
        // Only PN-0001 has a create date inside the one-day range.
        assertEquals(List.of("PN-0001"), poles());
    }

    /**
     * Settles after the tap so the filter fragment is showing before the next step looks for its
     * views.
     */
    private void openFilter() throws Exception {
        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(300);
    }

    /**
     * getChildAt counts only laid-out rows, so a position matches the adapter position only while
     * the list is not scrolled.
     */
    private View filterRow(int position) {
        return ((ListView) current().getView().findViewById(R.id.filter_list)).getChildAt(position);
    }

    /**
     * performItemClick runs the list's item-click listener with the row view, passing the position
     * as both position and id.
     */
    private void showFilter(int position) throws Exception {
        ListView rows = current().getView().findViewById(R.id.filter_list);
        rows.performItemClick(rows.getChildAt(position), position, position);
        settle(300);
    }

    /** Opens the filter's check list, taps the entry and Done. */
    private void tick(String entry) throws Exception {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView entries = dialog.findViewById(R.id.survey_filter_listview);
        // Taps every row whose name equals the entry; if none matches, nothing is ticked but Done
        // is still pressed.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (text(entries.getChildAt(i), R.id.filter_dialog_name).equals(entry)) {
                entries.getChildAt(i).performClick();
            }
        }
        dialog.findViewById(R.id.filter_done_button).performClick();
        settle(300);
    }

    /**
     * Opens the row's input dialog, then types the value into it and confirms it through
     * typeInFilterDialog.
     */
    private void typeInFilter(int position, String value) throws Exception {
        showFilter(position);
        typeInFilterDialog(value);
    }

}

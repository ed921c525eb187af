/*
 * Robolectric tests that drive the survey list's filter screen the way a user would, then check
 * which reference poles the list shows after Submit. Each test logs in, opens the filter screen
 * from the list's toolbar, sets filters by row position, and reads the result through the shared
 * poles helper. The position sets the kind of input: positions 0, 1, 2 and 5 open a check-list
 * dialog, 3 and 4 take typed text, and 6 opens a date-range dialog. Filter choices persist between
 * visits to the screen until Reset clears them.
 */
package com.bravedex.sims;

import static com.bravedex.sims.SurveyJobsTest.openSurveyList;
import static com.bravedex.sims.SurveyJobsTest.poles;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SurveyFilterTest extends AppTestBase {

    @Test
    public void checkListsNarrowByTheLevelsAboveAndSubmitFilters() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        FilterScreenFragment screen = openFilter(main);
        assertEquals("Filter List", main.getSupportActionBar().getTitle().toString());

        assertEquals(List.of("MH", "KA"), openCheckList(screen, 0));
        tick("MH");
        assertEquals("MH", text(filterRow(screen, 0), R.id.selected_items));
        assertEquals(List.of("Pune Cluster", "Nagpur Cluster"), openCheckList(screen, 1));
        tick("Pune Cluster");
        assertEquals(List.of("Pune MC", "Pimpri-Chinchwad MC"), openCheckList(screen, 2));
        tick("Pimpri-Chinchwad MC");
        assertEquals(List.of("Pimpri-Chinchwad MC - Ward 7"), openCheckList(screen, 5));
        tick("Pimpri-Chinchwad MC - Ward 7");

        // Only the ward pick narrows the list this far, so one survey is left.
        assertEquals(List.of("RP-2001"), submit(main, screen));

        // a new State pick lets go of the Cluster picked before
        screen = openFilter(main);
        openCheckList(screen, 0);
        tick("KA");
        assertEquals(List.of("Pune MC", "Pimpri-Chinchwad MC", "Nagpur MC", "Mysuru CC"), openCheckList(screen, 2));
    }

    @Test
    public void feederAndPoleIdsMatchExactly() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        FilterScreenFragment screen = openFilter(main);
        typeFilter(screen, 3, "FP-201");
        assertEquals("FP-201", text(filterRow(screen, 3), R.id.selected_items));
        assertEquals(List.of("RP-2001"), submit(main, screen));

        screen = openFilter(main);
        typeFilter(screen, 4, "RP-200");
        // "RP-200" is a prefix of RP-2001 yet matches nothing, which shows the pole filter
        // compares whole ids.
        assertEquals(List.of(), submit(main, screen));
        screen = openFilter(main);
        typeFilter(screen, 4, "RP-2001");
        assertEquals(List.of("RP-2001"), submit(main, screen));
    }

    @Test
    public void dateRangeNeedsBothDatesInOrder() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        FilterScreenFragment screen = openFilter(main);
        clickFilterRow(screen, 6);
        DateFilterDialog dates = (DateFilterDialog) ShadowDialog.getLatestDialog();

        dates.done.performClick();
        assertEquals("Please Select Dates first", latestDialogMessage());
        pressOk();

        pickDate(dates.icon_from, 2024, 5, 10);
        // Picking a From date also fills the To field with the same date, so only one pick is
        // needed for a one-day range.
        assertEquals("10/5/2024", dates.edit_to.getText().toString());
        pickDate(dates.icon_to, 2024, 5, 1);
        dates.done.performClick();
        // Here To (1/5) falls before From (10/5), so Done refuses the range.
        assertEquals("To-date must be equal or greater than From-date", latestDialogMessage());
        pressOk();

        pickDate(dates.icon_to, 2024, 5, 10);
        pickDate(dates.icon_from, 2024, 5, 1);
        dates.done.performClick();
        assertEquals("(1/5/2024 to 10/5/2024)", text(filterRow(screen, 6), R.id.selected_items));
        assertEquals(List.of("RP-1001", "RP-5001"), submit(main, screen));
    }

    @Test
    public void resetClearsTheFilter() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        FilterScreenFragment screen = openFilter(main);
        openCheckList(screen, 0);
        tick("KA");
        assertEquals(List.of("RP-5001"), submit(main, screen));

        screen = openFilter(main);
        // The KA pick from the earlier visit is still shown on the State row when the screen is
        // opened again.
        assertEquals("KA", text(filterRow(screen, 0), R.id.selected_items));
        screen.getView().findViewById(R.id.reset_button).performClick();
        settle(200);
        screen = (FilterScreenFragment) current(main);
        // After Reset the State row hides its selected-items text instead of showing an empty
        // value.
        assertEquals(View.GONE, filterRow(screen, 0).findViewById(R.id.selected_items).getVisibility());
        assertEquals(List.of("RP-1001", "RP-5001", "RP-2001", "RP-3001"), submit(main, screen));
    }

    @Test
    public void aCheckListClosedWithNothingTickedSetsNoFilter() throws Exception {
        MainAppActivity main = login("admin", "pass101");
        FilterScreenFragment screen = openFilter(main);
        openCheckList(screen, 0);
        // No row is named "nothing", so tick only presses Done, and the check list closes with
        // nothing ticked.
        tick("nothing");
        assertEquals(List.of("RP-1001", "RP-5001", "RP-2001", "RP-3001"), submit(main, screen));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the survey list's filter screen from the toolbar, the list being shown or opened first. */
    private FilterScreenFragment openFilter(MainAppActivity main) throws Exception {
        // Opens the list first when another screen is current, because the filter button belongs
        // to the list's toolbar.
        if (!(current(main) instanceof SurveyListFragment)) {
            openSurveyList(this, main);
        }
        main.findViewById(R.id.filter_toolbar_button).performClick();
        settle(200);
        return (FilterScreenFragment) current(main);
    }

    /**
     * Scrolls the row into view, then converts the adapter position into a child index by
     * subtracting the first visible position; for example, position 6 with first visible 4 gives
     * child 2.
     */
    private View filterRow(FilterScreenFragment screen, int position) throws Exception {
        ListView list = screen.filterList1;
        list.setSelection(position);
        settle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void clickFilterRow(FilterScreenFragment screen, int position) throws Exception {
        screen.filterList1.performItemClick(filterRow(screen, position), position, position);
        settle(100);
    }

    /** Taps a check-list row and returns the names it offers. */
    private List<String> openCheckList(FilterScreenFragment screen, int position) throws Exception {
        clickFilterRow(screen, position);
        // The check list lives in the newest dialog, so this must run straight after the row click
        // that opened it.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.survey_filter_listview);
        List<String> names = new ArrayList<>();
        // Only rows that are currently laid out are children, so names scrolled out of the dialog
        // are not returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.filter_dialog_name));
        }
        return names;
    }

    /** Ticks the named row of the open check list and presses Done. */
    private void tick(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.survey_filter_listview);
        // Every row whose name matches is clicked; when none matches, Done is still pressed below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.filter_dialog_name))) {
                list.getChildAt(i).performClick();
            }
        }
        dialog.findViewById(R.id.filter_done_button).performClick();
        settle(100);
    }

    private void typeFilter(FilterScreenFragment screen, int position, String value) throws Exception {
        clickFilterRow(screen, position);
        typeInFilterDialog(value);
    }

    /**
     * Confirms the latest framework AlertDialog through its positive button; it closes the date
     * dialog's error messages.
     */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private List<String> submit(MainAppActivity main, FilterScreenFragment screen) throws Exception {
        screen.getView().findViewById(R.id.submit_button).performClick();
        settle(200);
        // Reads the poles from the list fragment that is current after Submit, so the filter
        // screen must have closed.
        return poles((SurveyListFragment) current(main));
    }
}

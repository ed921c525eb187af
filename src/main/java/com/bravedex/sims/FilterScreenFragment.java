/*
 * Builds the filter screen for one list or report table, where each row opens a picker and the
 * picks are turned into a SQL WHERE text handed to the matching list fragment. Picking a state,
 * cluster, ULB or ward opens a checklist fed by DatabaseHelper, which is narrowed by the id lists
 * chosen at the levels above. Text rows and a date row open other dialogs. Every pick writes one
 * slot of querycomp and the display text of the list adapter, and Submit saves both into the
 * shared Filter object before joining the slots. The table name picks the adapter type, the dialog
 * set and, in execFilter, the target fragment.
 */
package com.bravedex.sims;

import adapter.FilterDialogAdapter;
import adapter.FilterListAdapter;
import adapter.ReportFilterListAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import beans.Filter;

import database.DatabaseHelper;
import database.QueryConstant;

import java.util.List;

public class FilterScreenFragment extends Fragment {
    /**
     * Seven WHERE pieces, indexed like the picker positions: 0 state, 1 cluster, 2 ULB, 3 feeder
     * or invoice, 4 pole or customer, 5 ward, 6 date range. Each filled slot ends in " AND ", so
     * slots can be joined in any order; an empty slot adds nothing.
     */
    String[] querycomp;
    /**
     * Built only in the Submit handler, by appending every non-empty querycomp slot to whatever
     * this field already holds.
     */
    String query;
    ListView filterList1;
    Button submit, reset;
    FilterListAdapter adapter1;
    ReportFilterListAdapter reportAdapter;
    DatabaseHelper dbhelper;
    /**
     * Comma-separated id lists that end in the sentinel "-1", e.g. "4,7,-1". A lone "-1" is the
     * starting value and the value after a parent level changes. They are passed to DatabaseHelper
     * to narrow the lower checklists.
     */
    String clusterId, ulbId, stateId;
    String table;
    String result;
    Boolean fromInspection;
    Boolean fromReports;
    /**
     * Column name set when a dialog opens and read by that dialog's Done handler to choose which
     * querycomp slot to fill and which lower levels to clear.
     */
    String filterdbtype;
    /**
     * Picker position of the open dialog. The Done handlers read this field when they run, not a
     * copy taken when the dialog opened, so it indexes both querycomp and the adapter's
     * filterValues.
     */
    int position;
    /**
     * Shared filter state, set by newInstance or on recreation. It must be non-null by the time
     * onCreateView reaches the adapter setup, because its filter values and query pieces are read
     * there without a null check.
     */
    Filter filterObject;

    /**
     * The "-1" ids mean no parent is chosen yet. Seven empty slots match the seven querycomp
     * positions, and the fields set here survive only until the first pick or a restore from
     * filterObject.
     */
    public FilterScreenFragment() {
        stateId = "-1";
        clusterId = "-1";
        ulbId = "-1";
        query = "";
        fromInspection = false;
        fromReports = false;
        querycomp = new String[]{"", "", "", "", "", "", ""};
        filterdbtype = "";
        table = "";
    }

    /**
     * Wires the list, the Reset and Submit buttons and the row clicks. It restores ids, display
     * values and query slots from filterObject, so a screen reopened on the same Filter shows the
     * earlier picks.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_screen, container, false);

        filterList1 = (ListView) view.findViewById(R.id.filter_list);
        submit = (Button) view.findViewById(R.id.submit_button);
        reset = (Button) view.findViewById(R.id.reset_button);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                        FilterScreenFragment.newInstance(table)).commit();
                // commit() only schedules the replacement, so this reset runs before the new
                // screen builds its view.
                Filter.resetFilterObject();
            }
        });

        // After recreation, the fields set by newInstance are not restored. filterObject is
        // fetched again from the shared Filter, and table from the arguments (interned, as
        // execFilter matches it with ==).
        if (savedInstanceState != null) {
            filterObject = Filter.getInstance();
            table = getArguments().getString("table").intern();
        }

        MainAppActivity.retainFilter = false;

        ((MainAppActivity) getActivity()).previousPosition = 0;

        dbhelper = new DatabaseHelper(getContext());

        // Carries the id lists forward so the cluster, ULB and ward checklists stay narrowed to
        // the parents picked before.
        if (filterObject != null) {
            stateId = filterObject.getStateId();
            clusterId = filterObject.getClusterId();
            ulbId = filterObject.getUlbId();
        }

        // Three cases: the two inspection tables use FilterListAdapter with the inspection flag
        // set, the four report tables use ReportFilterListAdapter, and any other table uses
        // FilterListAdapter without the flag. Exactly one of adapter1 or reportAdapter is created,
        // and the Submit handler and showFilterDialog must branch the same way to reach it.
        if (table.equals("PostInspection") || table.equals("ApprovedInspection")) {
            fromInspection = true;
            adapter1 = new FilterListAdapter(getActivity(), FilterListAdapter.FULL_SCREEN_FILTER, fromInspection);
            filterList1.setAdapter(adapter1);

            // Saved display values replace the adapter's own array only when there is at least one
            // entry; otherwise the new adapter keeps its defaults.
            if (filterObject.getFilterValues() != null && filterObject.getFilterValues().length > 0)
                adapter1.filterValues = filterObject.getFilterValues();
        } else if (table.equals(QueryConstant.ulbInstallationReportTable) || table.equals(QueryConstant.billWiseInstallationReportTable)
                || table.equals(QueryConstant.grnInvoiceReportTable) || table.equals(QueryConstant.paymentAdviceReportTable)) {
            fromReports = true;
            reportAdapter = new ReportFilterListAdapter(getActivity(), FilterListAdapter.FULL_SCREEN_FILTER, table);
            filterList1.setAdapter(reportAdapter);

            if (filterObject.getFilterValues() != null && filterObject.getFilterValues().length > 0)
                reportAdapter.filterValues = filterObject.getFilterValues();
        } else {
            fromInspection = false;
            adapter1 = new FilterListAdapter(getActivity(), FilterListAdapter.FULL_SCREEN_FILTER, fromInspection);
            filterList1.setAdapter(adapter1);

            if (filterObject.getFilterValues() != null && filterObject.getFilterValues().length > 0)
                adapter1.filterValues = filterObject.getFilterValues();
        }

        // After this assignment the dialogs write their clauses straight into the array held by
        // filterObject, not into the constructor's empty array.
        if (filterObject.getQueryComps() != null && filterObject.getQueryComps().length > 0)
            querycomp = filterObject.getQueryComps();

        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Filter List");
        ((MainAppActivity) getActivity()).showBackButton();

        // The row index is passed on raw; showFilterDialog turns it into a picker position, adding
        // 2 in inspection mode.
        filterList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFilterDialog(position);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same table test as onCreateView so it reads filterValues from the
                // adapter that was actually created; in report mode adapter1 is null, and
                // otherwise reportAdapter is null.
                if (table.equals(QueryConstant.ulbInstallationReportTable) || table.equals(QueryConstant.billWiseInstallationReportTable)
                        || table.equals(QueryConstant.grnInvoiceReportTable) || table.equals(QueryConstant.paymentAdviceReportTable)) {
                    filterObject.setQueryComps(querycomp);
                    filterObject.setFilterValues(reportAdapter.filterValues);
                    filterObject.setStateId(stateId);
                    filterObject.setClusterId(clusterId);
                    filterObject.setUlbId(ulbId);
                } else {
                    filterObject.setQueryComps(querycomp);
                    filterObject.setFilterValues(adapter1.filterValues);
                    filterObject.setStateId(stateId);
                    filterObject.setClusterId(clusterId);
                    filterObject.setUlbId(ulbId);
                }

                // Null or empty slots are skipped. For example, with slot 0 = STATE_NAME IN ("A")
                // AND and slot 6 holding a date range, query becomes the state clause, then the
                // date clause, then 1=1.
                for (int i = 0; i < querycomp.length; i++) {
                    if (querycomp[i] != null && querycomp[i].length() > 0) {
                        query = query.concat(querycomp[i]);
                    }
                }
                // Each slot ends in AND, so the constant true term closes the last one. With no
                // picks the query is just 1=1.
                query = query.concat("1=1");
                execFilter(table, query);
            }
        });

        ((MainAppActivity) getActivity()).hideActionButton(R.id.filter_toolbar_button);
        ((MainAppActivity) getActivity()).hideActionButton(R.id.approve_installation_button);

        return view;
    }

    /**
     * table and filterObject are set as plain fields; table is kept in the arguments too, for a
     * recreated screen.
     */
    public static FilterScreenFragment newInstance(String table) {
        FilterScreenFragment fragment = new FilterScreenFragment();
        fragment.table = table;
        // Uses the object returned by Filter.getInstance, the same call onCreateView uses after
        // recreation.
        fragment.filterObject = Filter.getInstance();
        Bundle args = new Bundle();
        args.putString("table", table);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the dialog for one row. Checklist rows (0, 1, 2, 5) build an IN clause, text rows (3,
     * 4) build an equality, and in non-report mode row 6 opens the date range dialog. Report
     * tables have no date row.
     */
    private void showFilterDialog(int itemPosition) {
        if (!fromReports) {
            if (fromInspection) {
                // In inspection mode the list starts at the ULB level, so list row 0 maps to
                // position 2 and the state and cluster pickers are not reachable.
                position = itemPosition + 2;
            } else {
                position = itemPosition;
            }
            final Dialog filterDialog = new Dialog(getContext());

            // Positions 3, 4 and 6 have their own dialogs; every other position goes to the
            // checklist dialog.
            if ((position != 3) && (position != 4) && (position != 6)) {
                View alertView;
                alertView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout, null);
                ListView filterList = (ListView) alertView.findViewById(R.id.survey_filter_listview);
                List list;
                String topic = "";
                // The current display text of that level is passed to the dialog adapter as
                // checkedValues, so earlier picks open already ticked.
                String[] filtervalues = filterObject.getFilterValues();
                String checkedValues = "";

                // Each level is listed from the database using the id lists picked above it. For
                // example, clusters come from getClusterObject(stateId), so a cluster pick made
                // after a state pick only offers clusters for those states.
                switch (position) {
                    case 0:
                        list = dbhelper.getStatesObject();
                        topic = "States";
                        filterdbtype = "STATE_NAME";
                        checkedValues = filtervalues[0];
                        break;
                    case 1:
                        list = dbhelper.getClusterObject(stateId);
                        topic = "Clusters";
                        filterdbtype = "CLUSTER_NAME";
                        checkedValues = filtervalues[1];
                        break;
                    case 2:
                        list = dbhelper.getUlbObject(stateId, clusterId);
                        topic = "ULBs";
                        filterdbtype = "ULB_NAME";
                        checkedValues = filtervalues[2];
                        break;
                    case 5:
                        list = dbhelper.getWardObject(stateId, clusterId, ulbId);
                        topic = "Wards";
                        filterdbtype = "WARD_NAME";
                        checkedValues = filtervalues[5];
                        break;
                    default:
                        list = null;
                        break;
                }
                // This local adapter1 is the checklist's adapter and hides the screen adapter
                // field; the Done handler reaches the screen list through
                // FilterScreenFragment.this.adapter1.
                final FilterDialogAdapter adapter1 = new FilterDialogAdapter(getContext(), list, list.size(), topic, checkedValues);
                filterList.setAdapter(adapter1);

                TextView topicName = (TextView) alertView.findViewById(R.id.topic_name);
                topicName.setText(topic);
                ImageButton closeButton = (ImageButton) alertView.findViewById(R.id.filter_close_button);
                Button done = (Button) alertView.findViewById(R.id.filter_done_button);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the ticked rows into a quoted, parenthesised value list and an id
                        // list, updates the slot and ids for this level, and writes the display
                        // text back to the screen list.
                        List<String> checkedValues = adapter1.getCheckedValues();
                        List<String> checkedIds = adapter1.getCheckedIds();
                        String filterResult = "";
                        String filterIds = "";
                        //making query to filter List
                        for (int i = 0; i < checkedValues.size(); i++) {
                            // The first test catches a single pick, and the other branches open
                            // the list on the first item and close it on the last. Picks A, B, C
                            // give ("A","B","C"), one pick A gives ("A"), and no picks leave
                            // filterResult empty, so inClause then clears the slot.
                            if (checkedValues.size() - 1 == 0) {
                                filterResult = filterResult.concat("(" + quoteLiteral(checkedValues.get(i)) + ")");
                            } else if (i == 0) {
                                filterResult = filterResult.concat("(" + quoteLiteral(checkedValues.get(i)) + ",");
                            } else if (i == checkedValues.size() - 1) {
                                filterResult = filterResult.concat(quoteLiteral(checkedValues.get(i)) + ")");
                            } else {
                                filterResult = filterResult.concat(quoteLiteral(checkedValues.get(i)) + ",");
                            }
                        }

                        // Each id is followed by a comma so the sentinel can be appended without a
                        // special case; ids 4 and 7 give "4,7,-1".
                        for (int i = 0; i < checkedIds.size(); i++) {
                            filterIds = filterIds.concat(checkedIds.get(i) + ",");
                        }
                        // With nothing ticked the id list is just "-1", the same as the unset
                        // starting value.
                        filterIds = filterIds.concat("-1");
                        // Choosing a level clears the ids, query slots and display text of every
                        // level below it, because earlier picks there may not belong to the new parent.
                        switch (filterdbtype) {
                            case "STATE_NAME":
                                stateId = filterIds;
                                clusterId = "-1";
                                ulbId = "-1";
                                querycomp[0] = inClause(filterdbtype, filterResult);
                                querycomp[1] = "";
                                querycomp[2] = "";
                                querycomp[5] = "";
                                FilterScreenFragment.this.adapter1.filterValues[1] = "";
                                FilterScreenFragment.this.adapter1.filterValues[2] = "";
                                FilterScreenFragment.this.adapter1.filterValues[5] = "";
                                break;
                            case "CLUSTER_NAME":
                                clusterId = filterIds;
                                ulbId = "-1";
                                querycomp[1] = inClause(filterdbtype, filterResult);
                                querycomp[2] = "";
                                querycomp[5] = "";
                                FilterScreenFragment.this.adapter1.filterValues[2] = "";
                                FilterScreenFragment.this.adapter1.filterValues[5] = "";
                                break;
                            case "ULB_NAME":
                                ulbId = filterIds;
                                querycomp[2] = inClause(filterdbtype, filterResult);
                                querycomp[5] = "";
                                FilterScreenFragment.this.adapter1.filterValues[5] = "";
                                break;
                            case "WARD_NAME":
                                // Splits each ticked ward at " - " into separate quoted values, so
                                // ("W1 - North") becomes ("W1","North") and both parts are matched
                                // in the IN list.
                                String filterResult1 = filterResult.replace(" - ", "\",\"");
                                querycomp[5] = inClause(filterdbtype, filterResult1);
                                break;
                        }

                        //Saving the Result to display on Screen
                        FilterScreenFragment.this.adapter1.filterValues[position] = filterResult.replace("(", "").replace(")", "").replace("\"", "")
                                .replace(",", ", ");
                        // The display text above strips parentheses and quotes and spaces the
                        // commas, so ("A","B") is shown as A, B, which is also the form later
                        // passed back as checkedValues.
                        FilterScreenFragment.this.adapter1.notifyDataSetChanged();
                        filterDialog.dismiss();
                    }
                });
                filterDialog.setContentView(alertView);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });

                // A fully transparent window background leaves only the inflated layout visible.
                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                filterDialog.show();
            } else if (position == 6) {
                // Date range picker, reached only outside report mode. It fills slot 6 and shows
                // the range as (from to to).
                final DateFilterDialog dialog = new DateFilterDialog(getContext());
                dialog.show();
                // The listener is set on the dialog's own Done button after show(). Dismissing
                // happens only on a valid range, so an error message leaves the picker open.
                dialog.done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dateFrom = dialog.edit_from.getText().toString();
                        String dateTo = dialog.edit_to.getText().toString();
                        // Built before validation but only stored in the row when both dates are
                        // set and in order.
                        result = "(" + dateFrom + " to " + dateTo + ")";
                        if (!dateFrom.isEmpty() && !dateTo.isEmpty()) {
                            // The range is inclusive: equal from and to dates are accepted, and
                            // only a to-date earlier than the from-date is rejected.
                            if (dialog.todate.compareTo(dialog.fromDate) < 0) {
                                showDialog("To-date must be equal or greater than From-date");
                            } else {
                                createDateQuery(dialog.fromDate.getTime(), dialog.todate.getTime());
                                adapter1.filterValues[position] = result;
                                adapter1.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        } else {
                            showDialog("Please Select Dates first");
                        }

                    }
                });
            } else {
                View alertView;
                // Free-text dialog for one exact value. Position 3 filters FEEDER_PANEL_NO, and
                // position 4 filters a pole column chosen by the table.
                alertView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout_1, null);
                TextView topicName = (TextView) alertView.findViewById(R.id.topic_name_1);
                if (position == 3) {
                    topicName.setText("Feeder Id");
                    filterdbtype = "FEEDER_PANEL_NO";
                }
                if (position == 4) {
                    topicName.setText("Pole Id");
                    // Survey rows are matched on REFERENCE_POLE_NO; every other non-report table
                    // uses FINAL_POLE_NO.
                    if (table.equals(QueryConstant.surveyTable))
                        filterdbtype = "REFERENCE_POLE_NO";
                    else
                        filterdbtype = "FINAL_POLE_NO";
                }
                final EditText data = (EditText) alertView.findViewById(R.id.get_data);
                ImageButton closeButton = (ImageButton) alertView.findViewById(R.id.filter_close_button_1);
                Button done = (Button) alertView.findViewById(R.id.filter_done_button_1);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty entry is not skipped: it still sets an equality on the empty
                        // string and shows an empty row.
                        String result = data.getText().toString();
                        // Double embedded quotes so the typed text stays inside the quoted literal
                        String escaped = result.replace("\"", "\"\"");
                        switch (filterdbtype) {
                            case "FEEDER_PANEL_NO":
                                // Typing P"1 gives FEEDER_PANEL_NO = "P""1" AND , because the
                                // embedded quote is doubled.
                                querycomp[3] = filterdbtype + " = \"" + escaped + "\" AND ";
                                break;
                            case "FINAL_POLE_NO":
                                querycomp[4] = filterdbtype + " = \"" + escaped + "\" AND ";
                                break;
                            case "REFERENCE_POLE_NO":
                                querycomp[4] = filterdbtype + " = \"" + escaped + "\" AND ";
                                break;
                        }

                        // The row shows the text as typed, not the escaped form.
                        adapter1.filterValues[position] = result;
                        adapter1.notifyDataSetChanged();
                        filterDialog.dismiss();
                    }
                });
                filterDialog.setContentView(alertView);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });

                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                filterDialog.show();
            }
        } else {
            // Report lists have no row offset, so list rows map straight to positions.
            position = itemPosition;
            final Dialog filterDialog = new Dialog(getContext());

            // Report mode has no date row; every position other than 3 and 4 opens the checklist.
            if ((position != 3) && (position != 4)) {
                View alertView;
                alertView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout, null);
                ListView filterList = (ListView) alertView.findViewById(R.id.survey_filter_listview);
                List list;
                String topic = "";
                String[] filtervalues = filterObject.getFilterValues();
                String checkedValues = "";

                switch (position) {
                    case 0:
                        list = dbhelper.getStatesObject();
                        topic = "States";
                        filterdbtype = "STATE_NAME";
                        checkedValues = filtervalues[0];
                        break;
                    case 1:
                        list = dbhelper.getClusterObject(stateId);
                        topic = "Clusters";
                        filterdbtype = "CLUSTER_NAME";
                        checkedValues = filtervalues[1];
                        break;
                    case 2:
                        list = dbhelper.getUlbObject(stateId, clusterId);
                        topic = "ULBs";
                        filterdbtype = "ULB_NAME";
                        checkedValues = filtervalues[2];
                        break;
                    case 5:
                        list = dbhelper.getWardObject(stateId, clusterId, ulbId);
                        topic = "Wards";
                        filterdbtype = "WARD_NAME";
                        checkedValues = filtervalues[5];
                        break;
                    default:
                        list = null;
                        break;
                }
                // As in the inspection branch, this local adapter is the checklist's, and the
                // screen list is reportAdapter.
                final FilterDialogAdapter adapter1 = new FilterDialogAdapter(getContext(), list, list.size(), topic, checkedValues);
                filterList.setAdapter(adapter1);

                TextView topicName = (TextView) alertView.findViewById(R.id.topic_name);
                topicName.setText(topic);
                ImageButton closeButton = (ImageButton) alertView.findViewById(R.id.filter_close_button);
                Button done = (Button) alertView.findViewById(R.id.filter_done_button);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> checkedValues = adapter1.getCheckedValues();
                        List<String> checkedIds = adapter1.getCheckedIds();
                        String filterResult = "";
                        String filterIds = "";
                        //making query to filter List
                        for (int i = 0; i < checkedValues.size(); i++) {
                            // Same joining as the checklist in the other branch: A, B gives
                            // ("A","B") and a single A gives ("A").
                            if (checkedValues.size() - 1 == 0) {
                                filterResult = filterResult.concat("(" + quoteLiteral(checkedValues.get(i)) + ")");
                            } else if (i == 0) {
                                filterResult = filterResult.concat("(" + quoteLiteral(checkedValues.get(i)) + ",");
                            } else if (i == checkedValues.size() - 1) {
                                filterResult = filterResult.concat(quoteLiteral(checkedValues.get(i)) + ")");
                            } else {
                                filterResult = filterResult.concat(quoteLiteral(checkedValues.get(i)) + ",");
                            }
                        }

                        for (int i = 0; i < checkedIds.size(); i++) {
                            filterIds = filterIds.concat(checkedIds.get(i) + ",");
                        }
                        filterIds = filterIds.concat("-1");
                        // Same cascade as the other branch, clearing the lower levels in
                        // reportAdapter's display values.
                        switch (filterdbtype) {
                            case "STATE_NAME":
                                stateId = filterIds;
                                clusterId = "-1";
                                ulbId = "-1";
                                querycomp[0] = inClause(filterdbtype, filterResult);
                                querycomp[1] = "";
                                querycomp[2] = "";
                                querycomp[5] = "";
                                reportAdapter.filterValues[1] = "";
                                reportAdapter.filterValues[2] = "";
                                reportAdapter.filterValues[5] = "";
                                break;
                            case "CLUSTER_NAME":
                                clusterId = filterIds;
                                ulbId = "-1";
                                querycomp[1] = inClause(filterdbtype, filterResult);
                                querycomp[2] = "";
                                querycomp[5] = "";
                                reportAdapter.filterValues[2] = "";
                                reportAdapter.filterValues[5] = "";
                                break;
                            case "ULB_NAME":
                                ulbId = filterIds;
                                querycomp[2] = inClause(filterdbtype, filterResult);
                                querycomp[5] = "";
                                reportAdapter.filterValues[5] = "";
                                break;
                            case "WARD_NAME":
                                // Splits each ward at " - " into separate IN values, as in the
                                // other branch.
                                String filterResult1 = filterResult.replace(" - ", "\",\"");
                                querycomp[5] = inClause(filterdbtype, filterResult1);
                                break;
                        }

                        //Saving the Result to display on Screen
                        reportAdapter.filterValues[position] = filterResult.replace("(", "").replace(")", "").replace("\"", "")
                                .replace(",", ", ");
                        reportAdapter.notifyDataSetChanged();
                        filterDialog.dismiss();
                    }
                });
                filterDialog.setContentView(alertView);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });

                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                filterDialog.show();
            } else {
                View alertView;
                alertView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout_1, null);
                TextView topicName = (TextView) alertView.findViewById(R.id.topic_name_1);
                if (position == 3) {
                    // Report text rows filter INVOICE_NUMBER at position 3 and CUSTOMER_NUMBER at
                    // position 4, using slots 3 and 4.
                    topicName.setText("Invoice No");
                    filterdbtype = "INVOICE_NUMBER";
                }
                if (position == 4) {
                    topicName.setText("Customer No");
                    filterdbtype = "CUSTOMER_NUMBER";
                }
                final EditText data = (EditText) alertView.findViewById(R.id.get_data);
                ImageButton closeButton = (ImageButton) alertView.findViewById(R.id.filter_close_button_1);
                Button done = (Button) alertView.findViewById(R.id.filter_done_button_1);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String result = data.getText().toString();
                        // Double embedded quotes so the typed text stays inside the quoted literal
                        String escaped = result.replace("\"", "\"\"");
                        switch (filterdbtype) {
                            case "INVOICE_NUMBER":
                                // Same quoting as the feeder and pole filters: embedded double
                                // quotes are doubled inside the literal.
                                querycomp[3] = filterdbtype + " = \"" + escaped + "\" AND ";
                                break;
                            case "CUSTOMER_NUMBER":
                                querycomp[4] = filterdbtype + " = \"" + escaped + "\" AND ";
                                break;
                        }

                        reportAdapter.filterValues[position] = result;
                        reportAdapter.notifyDataSetChanged();
                        filterDialog.dismiss();
                    }
                });
                filterDialog.setContentView(alertView);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });

                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                filterDialog.show();
            }
        }
    }

    /** The slot for a checklist pick; nothing ticked sets no filter. */
    private static String inClause(String column, String values) {
        // Gives "" for an empty list, so a checklist closed with nothing ticked removes that
        // level's filter. For example, STATE_NAME with ("A") gives STATE_NAME IN ("A") AND .
        return values.isEmpty() ? "" : column + " IN " + values + " AND ";
    }

    // Wraps a value in double quotes, doubling any embedded double quotes
    private static String quoteLiteral(String value) {
        // A null value becomes "". For example, a"b becomes "a""b" in the output.
        return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
    }

    private void createDateQuery(long fromDate, long toDate) {
        // Compares part of CREATED_DATE, from its 7th character with the first 6 and last 7
        // characters dropped (for a length of 26, characters 7 to 19), against the two
        // Date.getTime() millisecond values, inclusive at both ends.
        querycomp[6] = "substr(CREATED_DATE, 7, (length(CREATED_DATE)-13)) >= '" + fromDate + "' AND " +
                "substr(CREATED_DATE, 7, (length(CREATED_DATE)-13)) <= '" + toDate + "' and ";
    }

    public void execFilter(String table, String query) {
        // Compares by reference, so table must be the same String instance as the constant or
        // literal it is checked against. A table that matches no branch leaves the screen as it
        // is.
        if (table == QueryConstant.surveyTable) {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    SurveyListFragment.newInstance(query, true)).commit();
        } else if (table == "tblInstallations") {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    InstallationListFragment.newInstance(query, true)).commit();
        } else if (table == "PostInspection") {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    PostInspectionListFragment.newInstance(query, true)).commit();
        } else if (table == "ApprovedInspection") {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    ApprovedInspectionListFragment.newInstance(query, true)).commit();
        } else if (table == QueryConstant.ulbInstallationReportTable) {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    UlbInstallationReportFragment.newInstance(query, true)).commit();
        } else if (table == QueryConstant.billWiseInstallationReportTable) {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    BillWiseInstallationReportFragment.newInstance(query, true)).commit();
        } else if (table == QueryConstant.grnInvoiceReportTable) {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    GrnInvoiceFragment.newInstance(query, true)).commit();
        } else if (table == QueryConstant.paymentAdviceReportTable) {
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,
                    PaymentAdviceReportFragment.newInstance(query, true)).commit();
        }

    }

    /**
     * Shows a message that can only be closed with its OK button, since outside taps and back do
     * not cancel it.
     */
    void showDialog(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the display values and query pieces of the shared filter under these two keys.
        outState.putStringArray("FilterValues", filterObject.getFilterValues());
        outState.putStringArray("QueryComps", filterObject.getQueryComps());
    }

    @Override
    public void onDetach() {
        // Puts back the drawer button that onCreateView replaced with a back button.
        super.onDetach();
        ((MainAppActivity) getActivity()).showDrawerButton();
    }
}

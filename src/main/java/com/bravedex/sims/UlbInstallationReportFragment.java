/*
 * Shows the ULB installation report in a ListView, loaded through the activity's database helper
 * either by a query string or unfiltered. newInstance keeps query and filter both in fields and in
 * the argument bundle. onCreateView reads them back from the arguments, picks the helper method,
 * sets the adapter and queues toolbar changes. onDetach clears the shared Filter unless the
 * activity keeps it.
 */
package com.bravedex.sims;

import adapter.UlbInstallationArrayAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import beans.Filter;
import beans.InstallationReport;

import java.util.List;

/**
 * Class implementing ListView for ULB Installation reports
 */
public class UlbInstallationReportFragment extends Fragment {

    ListView reportList;
    List<InstallationReport> installationReportList;
    UlbInstallationArrayAdapter adapter;
    String query;
    boolean filter = false;

    public static UlbInstallationReportFragment newInstance(String query, boolean filter) {
        UlbInstallationReportFragment fragment = new UlbInstallationReportFragment();
        fragment.query = query;
        fragment.filter = filter;
        // The same values go into the arguments so they survive when the system recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putBoolean("filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ulb_installation_report, container, false);
        reportList = (ListView) rootView.findViewById(R.id.ulb_installation_report_list);
        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("ULB Installation Report");

        if (!MainAppActivity.fromDrawer)
            ((MainAppActivity) getActivity()).showBackButton();
        // A fragment the system recreates gets them back from its arguments.
        if (getArguments() != null) {
            query = getArguments().getString("query");
            filter = getArguments().getBoolean("filter");
        }
        // filter picks between getUlbInstallationReportByFilter(query) and the unfiltered report;
        // query is used only when filter is true.
        if (filter)
            installationReportList = ((MainAppActivity) getActivity()).helper.getUlbInstallationReportByFilter(query);
        else
            installationReportList = ((MainAppActivity) getActivity()).helper.getUlbInstallationReport();
        adapter = new UlbInstallationArrayAdapter(getContext(), installationReportList);
        reportList.setAdapter(adapter);

        // Posted so the toolbar changes run after view creation. This screen hides the approve
        // button and keeps the filter button.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((MainAppActivity) getActivity()).hideActionButton(R.id.approve_installation_button);
                ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        // Clears the shared Filter on leaving unless retainFilter asks to keep it for the next
        // screen.
        if (!MainAppActivity.retainFilter)
            Filter.resetFilterObject();
        super.onDetach();
    }
}

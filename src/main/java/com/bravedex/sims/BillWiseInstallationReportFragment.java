/*
 * Shows the bill-wise installation report in a list, either whole or narrowed by a query string,
 * with the filter button visible in the toolbar. newInstance keeps the query and filter flag both
 * in fields and in the arguments, and onCreateView reads them back from the arguments when
 * present.
 */
package com.bravedex.sims;

import adapter.BillWiseInstallationArrayAdapter;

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

public class BillWiseInstallationReportFragment extends Fragment {

    ListView reportList;
    List<InstallationReport> installationReportList;
    BillWiseInstallationArrayAdapter adapter;
    String query;
    boolean filter = false;

    public static BillWiseInstallationReportFragment newInstance(String query,boolean filter){
        BillWiseInstallationReportFragment reportFragment = new BillWiseInstallationReportFragment();
        reportFragment.query = query;
        reportFragment.filter = filter;
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putBoolean("filter", filter);
        reportFragment.setArguments(args);
        return reportFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_wise_installation_report, container, false);
        ((MainAppActivity)getActivity()).getSupportActionBar().setTitle("Bill Wise Installation");
        reportList = (ListView)rootView.findViewById(R.id.bill_wise_installation_report_list);

        // Only a screen not opened from the drawer switches to the back arrow.
        if(!MainAppActivity.fromDrawer)
            ((MainAppActivity)getActivity()).showBackButton();

        // A fragment the system recreates gets them back from its arguments.
        if(getArguments() != null){
            query = getArguments().getString("query");
            filter = getArguments().getBoolean("filter");
        }
        // With filter false the query is ignored and the full report loads; with true the query is
        // handed to the helper as given.
        if(filter){
            installationReportList = ((MainAppActivity)getActivity()).helper.getBillWiseInstallationReportByFilter(query);
        }
        else{
            installationReportList = ((MainAppActivity) getActivity()).helper.getBillWiseInstallationReport();
        }
        adapter = new BillWiseInstallationArrayAdapter(getContext(), installationReportList);
        reportList.setAdapter(adapter);

        // Posted so the toolbar buttons change after view creation returns; the filter button
        // stays visible for this report.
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
        // The shared Filter is cleared on leaving unless retainFilter says the next screen keeps
        // it.
        if(!MainAppActivity.retainFilter){
            Filter.resetFilterObject();
        }
        super.onDetach();
    }
}

/*
 * Shows payment advice report rows read through the activity's database helper, either all rows or
 * only those that match a filter query. newInstance keeps the query and flag both in fields and in
 * the arguments, and onCreateView reads them back before choosing which helper method to call.
 * After the view is built, a posted task hides the approve button and shows the filter button on
 * the toolbar. On detach, the shared filter object is reset unless the activity asks for it to be
 * kept.
 */
package com.bravedex.sims;

import adapter.PaymentAdviceArrayAdapter;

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

public class PaymentAdviceReportFragment extends Fragment {
    ListView reportList;
    List<InstallationReport> installationReportList;
    PaymentAdviceArrayAdapter adapter;
    String query;
    boolean filter = false;

    /**
     * The values are set on fields and kept in the arguments bundle. A fragment that is created
     * another way starts with query null and filter false.
     */
    public static PaymentAdviceReportFragment newInstance(String query, boolean filter) {
        PaymentAdviceReportFragment fragment = new PaymentAdviceReportFragment();
        fragment.query = query;
        fragment.filter = filter;
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putBoolean("filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_advice_report, container, false);
        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Payment Advice Request");
        reportList = (ListView) rootView.findViewById(R.id.payment_advice_report_list);
        // The back button is shown only when the page was not opened from the drawer.
        if (!MainAppActivity.fromDrawer) {
            ((MainAppActivity) getActivity()).showBackButton();
        }
        // A fragment the system recreates gets them back from its arguments.
        if (getArguments() != null) {
            query = getArguments().getString("query");
            filter = getArguments().getBoolean("filter");
        }
        // With filter true, the query string goes to getPaymentAdviceReportByFilter; with filter
        // false, the query is ignored and every report row is loaded.
        if (filter) {
            installationReportList = ((MainAppActivity) getActivity()).helper.getPaymentAdviceReportByFilter(query);
        } else {
            installationReportList = ((MainAppActivity) getActivity()).helper.getPaymentAdviceReport();
        }
        adapter = new PaymentAdviceArrayAdapter(getContext(), installationReportList);
        reportList.setAdapter(adapter);
        // The toolbar change is posted to run after view creation returns, and it uses getActivity
        // at that later time.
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
        // Filter.resetFilterObject runs on each detach unless MainAppActivity.retainFilter is set,
        // so a filter survives only when the activity asks for it to be kept.
        if (!MainAppActivity.retainFilter) {
            Filter.resetFilterObject();
        }
        super.onDetach();
    }
}

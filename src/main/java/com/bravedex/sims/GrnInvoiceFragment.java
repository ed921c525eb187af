/*
 * Shows GRN and invoice report rows from the host MainAppActivity's helper in a ListView.
 * newInstance records a query and a filter flag in fields and in the arguments bundle, and
 * onCreateView reads them back. A set flag loads rows matching the query, otherwise every row is
 * loaded. refreshGrnReport reloads the unfiltered list into a new adapter. Detaching resets the
 * shared Filter object unless MainAppActivity.retainFilter is set. Each cast requires the host
 * activity to be a MainAppActivity.
 */
package com.bravedex.sims;

import adapter.GrnInvoiceArrayAdapter;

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

public class GrnInvoiceFragment extends Fragment
{
	ListView reportList;
	GrnInvoiceArrayAdapter adapter;
	List<InstallationReport> installationReportList;
	String query;
	
	/**
	 * False selects the unfiltered report.
	 */
	boolean filter = false;
	
	/**
	 * query and filter live in fields, and in the fragment's arguments bundle for a recreated one.
	 */
	public static GrnInvoiceFragment newInstance(String query, boolean filter)
    {
		GrnInvoiceFragment newInstance = new GrnInvoiceFragment();
		newInstance.query = query;
		newInstance.filter = filter;
		Bundle args = new Bundle();
		args.putString("query", query);
		args.putBoolean("filter", filter);
		newInstance.setArguments(args);
		return newInstance;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_grn_invoice, container, false);
		
		reportList = (ListView) rootView.findViewById(R.id.grn_invoice_report_list);
		
		((MainAppActivity)getActivity()).getSupportActionBar().setTitle("GRN & Invoice Tracking");
		
		// A back button appears only when the screen was reached some way other than the drawer;
		// HomeActivity clears this flag.
		if(!MainAppActivity.fromDrawer) 
		{	
			((MainAppActivity)getActivity()).showBackButton();
						
		}
		
		// A fragment the system recreates gets them back from its arguments.
		if(getArguments() != null)
		{
			// Arguments win over the fields, so both paths end with the same query and flag.
			query = getArguments().getString("query");
			filter = getArguments().getBoolean("filter");
		}
		
		if(filter)
		{	
				
			installationReportList = ((MainAppActivity)getActivity()).helper.getGrnInvoiceReportByFilter(query);
			
		
		}
		else
			installationReportList = ((MainAppActivity)getActivity()).helper.getGrnInvoiceReport();
		
		adapter = new GrnInvoiceArrayAdapter(getContext(), installationReportList, ((MainAppActivity)this.getActivity()).helper);
		reportList.setAdapter(adapter);
		
		// Posting to the main thread runs the toolbar button changes after onCreateView has
		// returned.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				((MainAppActivity)getActivity()).hideActionButton(R.id.approve_installation_button);
				((MainAppActivity)getActivity()).showActionButton(R.id.filter_toolbar_button);
			}
		});
		
		return rootView;
	}
	
	public void refreshGrnReport() 
	{	
		// Always reloads the unfiltered report, even if the fragment was opened with a filter, and
		// replaces the adapter instead of updating it.
		installationReportList = ((MainAppActivity)getActivity()).helper.getGrnInvoiceReport();
		adapter = new GrnInvoiceArrayAdapter(getContext(), installationReportList, ((MainAppActivity)this.getActivity()).helper);
		reportList.setAdapter(adapter);	
	}
	
	@Override
	public void onDetach() 
	{
		if(!MainAppActivity.retainFilter) {
			Filter.resetFilterObject();
		}
		
		super.onDetach();
	}
	
}

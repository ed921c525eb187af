/*
 * Lists inspections from the host MainAppActivity's helper in an expandable list. newInstance
 * stores a query and a filter flag only in fields. With the flag set the query goes to
 * getInspectionsByFilters; otherwise the condition 1=1, true for every row, is passed instead.
 * Detaching always resets the shared Filter object, unlike GrnInvoiceFragment, which can keep it.
 */
package com.bravedex.sims;

import adapter.InspectionExpandableListAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import beans.Filter;
import beans.Installation;
import beans.Survey;

import java.util.List;

public class InspectionListFragment extends Fragment{

	ExpandableListView inspectionList;
	InspectionExpandableListAdapter adapter;
	List<Installation> inspections;
	String query;
	List<Installation> localList;
	List<Survey> surveyList;
	
	boolean filter = false;
	
	public static InspectionListFragment newInstance(String query,boolean filter)
    {
		InspectionListFragment newInstance = new InspectionListFragment();
		newInstance.query = query;
		newInstance.filter = filter;
        return newInstance;
    }
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_inspection_list, container, false);
		
		inspectionList = (ExpandableListView) rootView.findViewById(R.id.inspection_listView);
		
		((MainAppActivity)getActivity()).getSupportActionBar().setTitle("Inspection List");
				
		// Both branches go through the same helper method, so the unfiltered list is just the
		// filtered query with a condition that matches everything.
		if(filter)
			inspections = ((MainAppActivity)getActivity()).helper.getInspectionsByFilters(query);
		else
			inspections = ((MainAppActivity)getActivity()).helper.getInspectionsByFilters(" 1=1 ");
		
		adapter = new InspectionExpandableListAdapter(getActivity(), inspections, ((MainAppActivity)getActivity()).helper);
		inspectionList.setAdapter(adapter);
		
		return rootView;
	}
	
	@Override
	public void onDetach() {
		// Runs on every detach, so filter settings do not carry over to the next screen that reads
		// Filter.
		Filter.resetFilterObject();
		super.onDetach();
	}
}

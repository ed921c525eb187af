/*
 * Lists approved inspections in an expandable list, narrowed by the conditions held in the shared
 * Filter object. The condition string is rebuilt from Filter's parts on each view creation, and
 * onDetach clears those parts unless MainAppActivity.retainFilter asks to keep them for the next
 * screen.
 */
package com.bravedex.sims;

import adapter.InspectionExpandableListAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import beans.Filter;
import beans.Installation;

import java.util.List;

public class ApprovedInspectionListFragment extends Fragment {

    List<Installation> inspectionList;
    InspectionExpandableListAdapter adapter;
    ExpandableListView inspectionListView;
    Button approveInspectionButton;
    String query;
    boolean filter = false;

    public static ApprovedInspectionListFragment newInstance(String query, boolean filter) {
        ApprovedInspectionListFragment fragment = new ApprovedInspectionListFragment();
        fragment.query = query;
        fragment.filter = filter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inspection_list, container, false);

        inspectionListView = (ExpandableListView) rootView.findViewById(R.id.inspection_listView);
        approveInspectionButton = (Button) rootView.findViewById(R.id.inspection_floating_btn);
        approveInspectionButton.setVisibility(View.GONE);
        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Approved Inspections");
        ((MainAppActivity) getActivity()).showBack = false;
        // From the drawer the drawer button shows, any other way in the back arrow; showBack is
        // cleared first either way.
        if (!MainAppActivity.fromDrawer)
            ((MainAppActivity) getActivity()).showBackButton();
        else
            ((MainAppActivity) getActivity()).showDrawerButton();
        Filter filterObject = Filter.getInstance();
        // Joins every non-null, non-empty part of Filter.QueryComps in order and ends with 1=1, so
        // the string is never empty: with parts A and B set it is A, then B, then 1=1, and with
        // none set it is just 1=1.
        String finalquery = "";
        for (int i = 0; i < filterObject.QueryComps.length; i++) {
            if (filterObject.QueryComps[i] != null)
                if (filterObject.QueryComps[i].length() > 0) {
                    finalquery = finalquery.concat(filterObject.QueryComps[i]);
                }
        }
        finalquery = finalquery.concat("1=1");
        inspectionList = ((MainAppActivity) getActivity()).helper.getApprovedInspectionsByFilter(finalquery);
        adapter = new InspectionExpandableListAdapter(getActivity(), inspectionList, ((MainAppActivity) getActivity()).helper);
        inspectionListView.setAdapter(adapter);

        // When the filter was kept, the list reopens at the group saved in previousPosition,
        // selecting its first child without expanding it; the position then goes back to 0 so a
        // later visit starts at the top.
        if (MainAppActivity.retainFilter) {
            inspectionListView.setSelectedChild(((MainAppActivity) getActivity()).previousPosition, 0, false);
            ((MainAppActivity) getActivity()).previousPosition = 0;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((MainAppActivity) getActivity()).hideActionButton(R.id.approve_installation_button);

                ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
            }
        });
        return rootView;
    }

    /**
     * Loads every approved inspection without the Filter conditions and swaps in a new adapter.
     */
    public void refreshInspectionList() {
        inspectionList = ((MainAppActivity) getActivity()).helper.getApprovedInspections();
        adapter = new InspectionExpandableListAdapter(getActivity(), inspectionList, ((MainAppActivity) getActivity()).helper);
        inspectionListView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        // Clears the shared filter on leaving unless the next screen is meant to keep it.
        if (!MainAppActivity.retainFilter) {
            Filter.resetFilterObject();
        }
        super.onDetach();
    }
}

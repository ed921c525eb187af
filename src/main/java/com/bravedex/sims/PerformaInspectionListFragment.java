/*
 * Inflates the inspection list layout, loads the performa inspections from the host activity's
 * helper and shows them in an expandable list through InspectionExpandableListAdapter. Every
 * access to the activity is cast to MainAppActivity, so the fragment can only be hosted there.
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
import android.widget.ExpandableListView;

import beans.Installation;

import java.util.List;

public class PerformaInspectionListFragment extends Fragment {
    List<Installation> inspectionList;
    InspectionExpandableListAdapter adapter;
    ExpandableListView inspectionListView;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inspection_list, container, false);
        ((MainAppActivity)getActivity()).getSupportActionBar().setTitle("Performa Inspections");
        inspectionListView = (ExpandableListView)rootView.findViewById(R.id.inspection_listView);
        inspectionList = ((MainAppActivity)getActivity()).helper.getPerformaInspections();
        adapter =new InspectionExpandableListAdapter(getActivity(),inspectionList,((MainAppActivity)getActivity()).helper);
        inspectionListView.setAdapter(adapter);

        // Posting defers showing the approve and filter buttons until after onCreateView has
        // returned. The Runnable then runs on the main thread's queue and reads getActivity()
        // again at that time.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((MainAppActivity)getActivity()).showActionButton(R.id.approve_installation_button);
                ((MainAppActivity)getActivity()).showActionButton(R.id.filter_toolbar_button);
            }
        });

        return rootView;
    }

}

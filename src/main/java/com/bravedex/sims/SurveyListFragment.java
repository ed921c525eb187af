/*
 * Shows surveys from the local database in an expandable list and handles approving and deleting
 * them. onCreateView loads the list using a condition built from the shared Filter, sets up the
 * add button and queues the toolbar buttons. beginApproval and endApproval swap the button's label
 * and click handler and switch the adapter's checkbox mode on or off. Approving sends the checked
 * ids to the ApproveSurvey service, or approves them in the local database when there is no
 * connection. Deleting and approving both finish in refreshSurveyList, which reloads all surveys
 * and scrolls back to the last recorded position.
 */
package com.bravedex.sims;

import adapter.SurveyExpandableListAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import beans.Filter;
import beans.Survey;

import database.DatabaseHelper;

import interfaces.ServiceCallListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectionDetector;
import utils.CustomSharedPreferences;

import webservice.WebServiceUtils;

/**
 * Fragment for showing list of Surveys
 */
public class SurveyListFragment extends Fragment {

    ExpandableListView expListView;
    DatabaseHelper helper;
    List<Survey> surveyList;
    SurveyExpandableListAdapter eplistAdapter;
    Button fab;
    View view;
    String query;
    Toolbar toolbar;
    /**
     * Updated by the scroll listener on every scroll. refreshSurveyList passes it to
     * setSelectedChild as a group position, so a rebuilt list opens near where the user left it.
     */
    int firstVisibleItemPosition;

    boolean filter = false;
    /**
     * Set by the approve button's loop when any checked id was approved locally instead of being
     * sent. sendToServiceForApproval reads it to show a sync warning.
     */
    boolean hasOffline = false;

    /**
     * Get new instance of SurveyListFragment with given query.
     *
     * @param query Query for filtering data
     * @return SurveyListFragment object
     */
    public static SurveyListFragment newInstance(String query, boolean filter) {
        SurveyListFragment fragment = new SurveyListFragment();
        fragment.query = query;
        fragment.filter = filter;
        return fragment;
    }

    /**
     * Show survey list and handle selection events
     *
     * @param inflater LayoutInflater for inflating given layout
     * @param container ViewGroup parent of current layout
     * @param savedInstanceState Bundle for current state
     * @return View casted to SurveyListFragment Layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_survey_list, container,
                false);
        helper = new DatabaseHelper(getActivity());

        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle(
                "Survey List");
        fab = (Button) view.findViewById(R.id.fab);

        // In read-only mode the button is only hidden; its click listener below is still attached.
        if (MainAppActivity.isReadOnly()) {
            fab.setVisibility(View.GONE);
        }

        // This first handler adds the new-survey form on top of this fragment. After endApproval
        // has run, the handler replaces this fragment instead.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainAppActivity) getActivity()).mFragmentManager
                        .beginTransaction()
                        .add(R.id.container, AddNewSurveyFragment.getInstance(true,new Survey("-1"))).commit();
            }
        });

        ((MainAppActivity) getActivity()).showBack = false;
        // fromDrawer decides whether the toolbar shows a back button or the drawer button.
        if (!MainAppActivity.fromDrawer) {
            ((MainAppActivity) getActivity()).showBackButton();
        } else {
            ((MainAppActivity) getActivity()).showDrawerButton();
        }

        // Joins every non-empty component of the Filter singleton in array order. Appending "1=1"
        // makes the condition complete even when nothing is set: with no components, the query is
        // just "1=1".
        Filter filterObject = Filter.getInstance();
        String query = "";
        for (int i = 0; i < filterObject.QueryComps.length; i++) {
            if (filterObject.QueryComps[i] != null && filterObject.QueryComps[i].length() > 0) {
                query = query.concat(filterObject.QueryComps[i]);
            }
        }
        query = query.concat("1=1");

        // The exception is only printed. surveyList then keeps its earlier value, which is null on
        // first creation, and that value goes to the adapter.
        try {
            surveyList = ((MainAppActivity) getActivity()).helper.getAllSurveysByFilters(query);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        expListView = (ExpandableListView) view.findViewById(R.id.listView);
        expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleItemPosition = firstVisibleItem;
            }
        });
        eplistAdapter = new SurveyExpandableListAdapter(getActivity(),
                surveyList);
        expListView.setAdapter(eplistAdapter);

        // The saved position is applied once and then reset to 0, so a later plain visit starts at
        // the top.
        if (MainAppActivity.retainFilter) {
            expListView.setSelectedChild(
                    ((MainAppActivity) getActivity()).previousPosition, 0, false);
            ((MainAppActivity) getActivity()).previousPosition = 0;
        }

        // Returning true consumes group clicks, so tapping a group header never expands or
        // collapses it.
        expListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        return true;
                    }
                });

        // Posted to the Handler so the toolbar changes run after onCreateView has returned, not
        // during view creation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((MainAppActivity) getActivity()).showActionButton(R.id.approve_installation_button);
                ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
            }
        });

        ((MainAppActivity) getActivity()).selectDrawerChild(1, 0);

        return view;
    }

    /**
     * Sends the API parameters from preferences plus SurveyId to DeleteSurvey/. The local row is
     * removed and the list refreshed only when DeleteSurveyResult.Result is true; otherwise a
     * toast appears. The only JSONException thrown comes from the put.
     */
    public  void deleteSurveyOnServer(final Survey survey) throws JSONException {
        JSONObject params = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();
        params.put("SurveyId", survey.getSurveyId());

        WebServiceUtils wsu = new WebServiceUtils(getContext());
        wsu.setServiceCallListener(new ServiceCallListener() {
            // Created in onServiceStarted and dismissed in the finally block, so this depends on
            // onServiceStarted running before onServiceCompleted.
            ProgressDialog pd;

            @Override
            public void onServiceStarted() {
                pd = new ProgressDialog(getContext());
                pd.setMessage("Deleting survey... Please wait");
                pd.show();

                Log.e("Delete Survey", "Started");
            }

            @Override
            public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                Log.e("Delete Survey", "Finished");
                // If the response lacks DeleteSurveyResult, the JSONException is only printed: no
                // toast and no refresh, but the dialog is still dismissed.
                try {
                    if (outputObject != null && outputObject.getJSONObject("DeleteSurveyResult").getBoolean("Result")) {
                        helper.deletedSurvey(survey);
                        refreshSurveyList();
                    } else {
                        Toast.makeText(getContext(), "Error deleting survey", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {

                    pd.dismiss();
                }
            }
        });
        wsu.callService("DeleteSurvey/", params);
    }
    /**
     * Builds a new adapter from getAllSurveys(), not from the filter condition used in
     * onCreateView. It then restores the recorded scroll position. If loading throws, the old
     * adapter is set again.
     */
    public void refreshSurveyList() {
        try {
            eplistAdapter = new SurveyExpandableListAdapter(getActivity(), helper.getAllSurveys());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        expListView.setAdapter(eplistAdapter);
        expListView.setSelectedChild(firstVisibleItemPosition, 0, false);
    }

    /**
     * Turns off checkbox mode, restores the add handler and clears all checks. It also hides the
     * checkbox and close toolbar buttons and shows the approve and filter buttons again.
     */
    public void endApproval() {
        eplistAdapter.setApprovalMode(false);
        endApproval(fab, view);

        eplistAdapter.setAllChecked(false);
       ((MainAppActivity) getActivity()).setApprovalCheckedState(false);
        ((MainAppActivity) getActivity()).hideActionButton(R.id.action_checkbox);
        ((MainAppActivity) getActivity()).showActionButton(R.id.approve_installation_button);
        ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
        ((MainAppActivity) getActivity()).hideActionButton(R.id.close_approve_mode);
    }

    /**
     * Unlike the handler set in onCreateView, this one replaces the container's fragment instead
     * of adding on top of it.
     */
    private void endApproval(Button mFab, View rootView) {
        mFab.setText("Add Survey");
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainAppActivity) getActivity()).mFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, AddNewSurveyFragment.getInstance(true,new Survey("-1"))).commit();
            }
        });
    }

    /**
     * Switches the button to submit approvals first, then puts the adapter into checkbox mode.
     */
    public void beginApproval() {
        beginApproval(fab, view);

        eplistAdapter.setApprovalMode(true);

    }

    private void beginApproval(Button mFab, View rootView) {
        mFab.setText("Approve Surveys");
        mFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ids come back as strings and are parsed with Integer.parseInt, so a non-numeric
                // id throws NumberFormatException.
                List<String> idStrings = eplistAdapter.getApprovedIndexes();

                String allid="";
                hasOffline = false;
                for (int i=0; i<idStrings.size();i++){
                    // An id goes into the server list when it is non-negative and its lookup is
                    // null or not "1". Otherwise it is approved locally and removed. Example: with
                    // ids ["12","-3"] and a null lookup for 12, allid becomes "12, " and -3 is
                    // approved offline.
                    if (Integer.parseInt(idStrings.get(i))>=0  && ( ((MainAppActivity) getActivity()).helper
                            .getSurveyById(idStrings.get(i))==null || !((MainAppActivity) getActivity()).helper
                            .getSurveyById(idStrings.get(i)).equals("1")) ){

                        allid = allid.concat(idStrings.get(i)+", ");
                    }else {
                        // approve locally and drop from the list sent to the server
                        ((MainAppActivity) getActivity()).helper.approveOfflineSavedSurvey(Integer.parseInt(idStrings.get(i)));
                        // After the removal, the next id moves down into slot i, so decrementing i
                        // keeps it from being skipped.
                        idStrings.remove(i);
                        i--;
                        hasOffline =true;
                    }
                }
                // The closing value means the list never ends with a dangling ", " and is never
                // empty. With no server ids, allid is just "-9999999".
                allid = allid.concat("-9999999");
                Log.e("IDs",allid );

                // Without a connection, the whole comma-separated string is approved locally. The
                // list is refreshed and approval mode ends at once.
                if (!ConnectionDetector.isConnectingToInternet(getContext())){


                    // no connection: approve in local database
                    ((MainAppActivity) getActivity()).helper.approveOfflineSurvey(allid);
                    //refresh list
                    refreshSurveyList();
                    endApproval();
                    Toast.makeText(getContext(),"Survey Approved. Saved in local Please sync to show Others",Toast.LENGTH_SHORT).show();
                }else {
                    sendToServiceForApproval(idStrings);
                }



            }
        });
    }

    private  void approveSurvey(int id){
        ((MainAppActivity) getActivity()).helper.approveSurvey(id);
    }

    private void sendToServiceForApproval(List<String> idsString) {
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Approving.... Please wait");
        pd.setCancelable(false);

        // The ids sent are read again from the adapter here rather than taken from the idsString
        // parameter.
        final List<String> idStrings = eplistAdapter.getApprovedIndexes();
        final List<Integer> ids = new ArrayList<Integer>();
        for (String id:idStrings){
          ids.add(Integer.parseInt(id));
        }
        // The warning appears before the request starts, whatever the server later returns.
        if (hasOffline){
            // show message
            Toast.makeText(getContext(), "There are some offline surveys! Please Sync for fully updated", Toast.LENGTH_LONG).show();

        }

        JSONObject params = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();

        try {
            // The ids go to the server as a JSON array of integers under SurveyIds.
            JSONArray idArrays = new JSONArray(ids);
            params.put("SurveyIds", idArrays);

            WebServiceUtils wsu = new WebServiceUtils(getContext());
            wsu.setServiceCallListener(new ServiceCallListener() {
                String approvalOutput;
                int approvedCount = 0;

                @Override
                public void onServiceStarted() {
                    pd.show();
                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                    try {
                        Log.e("Survey Approval", outputObject.toString());
                        // Each Data entry whose status is true is approved in the local database
                        // by its ObjectId and counted. Example: with 3 ids sent and 2 statuses
                        // true, the toast reads "Approved 2 of 3".
                        if (outputObject.getJSONObject("ApproveSurveyResult").getBoolean("Result")) {
                            JSONArray approvalResults = outputObject.getJSONObject("ApproveSurveyResult").getJSONArray("Data");

                            for (int i = 0; i < approvalResults.length(); i++) {
                                JSONObject approvalObject = approvalResults.getJSONObject(i);
                                if (approvalObject.getBoolean("status")) {
                                    int approvedId = approvalObject.getInt("ObjectId");
                                    Log.e("Survey Approval", "Approved " + i);
                                    approveSurvey(approvedId);
                                    approvedCount++;
                                }
                            }
                            approvalOutput = "Approved " + approvedCount + " of " + ids.size();
                        } else {
                            // When Result is false, the server's ErrorMessage becomes the toast
                            // text.
                            approvalOutput = outputObject.getJSONObject("ApproveSurveyResult").getJSONObject("ErrorDetail").getString("ErrorMessage");
                        }
                    } catch (JSONException e) {
                        approvalOutput ="Error approving surveys. Please try later";
                        e.printStackTrace();
                    }catch (NullPointerException n){
                        approvalOutput ="Error approving surveys. Please try later";
                        n.toString();
                    }finally {
                        pd.dismiss();
                        Toast.makeText(getContext(), approvalOutput, Toast.LENGTH_SHORT).show();
                        approvedCount = 0;
                        endApproval();
                        refreshSurveyList();
                    }
                }
            });
            wsu.callService("ApproveSurvey/", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // The Filter singleton is shared, so it is cleared here unless the activity asked to keep
        // it for the next screen.
        if (!MainAppActivity.retainFilter)
            Filter.resetFilterObject();
        super.onDetach();
    }

}

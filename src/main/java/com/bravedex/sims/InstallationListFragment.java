/*
 * Lists installations from the local database, filtered by the shared Filter object, and lets the
 * floating button either add an installation or approve the checked ones. onCreateView builds the
 * query text, loads rows through the host activity's helper, binds a fresh adapter and leaves the
 * screen in non-approval mode. beginApproval and endApproval switch the adapter mode, the button's
 * label and click action, and the toolbar buttons. Approval is done locally when offline or
 * through the ApproveInstallation service when online, and both paths then reset approval mode and
 * reload the list with the same query. Every method casts getActivity() to MainAppActivity, so the
 * fragment must be hosted by that activity.
 */
package com.bravedex.sims;

import adapter.InstallationExpandableListAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import beans.Filter;
import beans.Installation;

import database.DatabaseHelper;

import interfaces.ServiceCallListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectionDetector;
import utils.CustomSharedPreferences;

import webservice.WebServiceUtils;

public class InstallationListFragment extends Fragment{

    View rootView;
    ExpandableListView installationList;
    Button floatingBtn;
    /**
     * Whatever newInstance stores here is overwritten in onCreateView by the text built from the
     * Filter components, and refreshInstallationList reuses that text.
     */
    String query;
    List<Installation> localList;
    InstallationExpandableListAdapter adapter;

    /**
     * Updated by the scroll listener so that refreshInstallationList can scroll back to where the
     * user was.
     */
    int firstVisibleItemPosition;
    boolean filter;

    public static InstallationListFragment newInstance(String query, boolean filter) {

        InstallationListFragment newInstance = new InstallationListFragment();
        newInstance.query = query;
        newInstance.filter = filter;
        return newInstance;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_installation_list, container, false);
        installationList = (ExpandableListView) rootView.findViewById(R.id.installation_listView);
        floatingBtn = (Button) rootView.findViewById(R.id.installation_floating_btn);
        ((MainAppActivity)getActivity()).showBack = false;
        if (MainAppActivity.isReadOnly())
            floatingBtn.setVisibility(View.GONE);
        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Installation List");

        Filter filterObject = Filter.getInstance();
        // The non-empty components are joined with no separator and then closed with "1=1". Each
        // component must therefore carry its own trailing connector. For example, "A AND " plus an
        // empty slot gives "A AND 1=1", and with no components the query is just "1=1", which
        // matches every row.
        query="";
        for (int i=0;i<filterObject.QueryComps.length;i++){
            if (filterObject.QueryComps[i] != null) {
                if (filterObject.QueryComps[i].length() > 0)
                query = query.concat(filterObject.QueryComps[i]);
            }
        }
        query = query.concat("1=1");

        // showInstallationList binds this list and calls endApproval, which also gives the button
        // a replace-style listener. The adapter created below and the listener set further down
        // then take the place of both.
        localList = ((MainAppActivity)getActivity()).helper.getInstallationsByFilters(query);

        showInstallationList(localList);

        if(!MainAppActivity.fromDrawer) {
            ((MainAppActivity) getActivity()).showBackButton();
        }else {
            ((MainAppActivity) getActivity()).showDrawerButton();
        }



        adapter = new InstallationExpandableListAdapter(getActivity(), localList, ((MainAppActivity) getActivity()).helper);
        installationList.setAdapter(adapter);

        // The stored position is applied once and then reset to 0, so a later list starts at the
        // top unless previousPosition is set again.
        if(MainAppActivity.retainFilter)
        {
            installationList.setSelectedChild(((MainAppActivity)getActivity()).previousPosition, 0, false);

            ((MainAppActivity)getActivity()).previousPosition = 0;
        }
        installationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the flat index of the top visible row is kept. The scroll state callback
                // above does nothing.
                firstVisibleItemPosition = firstVisibleItem;

            }
        });

        // This listener adds the add screen on top of the container. It stays in place until
        // endApproval installs its own listener, which replaces the container instead.
        floatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().add(R.id.container, AddInstallationFragment.newInstance(true,new Installation(-1),0)).commit();

            }
        });
        // Posted to the main thread's queue, so the toolbar buttons are shown after onCreateView
        // has returned rather than during view creation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((MainAppActivity) getActivity()).showActionButton(R.id.approve_installation_button);
                ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
            }
        });
        ((MainAppActivity) getActivity()).setApprovalCheckedState(false);
        return rootView;
    }

    /**
     * Clears every checked row and the activity's checked flag, then swaps the close and
     * select-all toolbar actions back for the approve and filter buttons.
     */
    public void endApproval(){
        adapter.setApprovalMode(false);
        endApproval(floatingBtn, rootView);
        adapter.setAllChecked(false);
        ((MainAppActivity) getActivity()).setApprovalCheckedState(false);
        ((MainAppActivity) getActivity()).hideActionButton(R.id.action_checkbox);

        ((MainAppActivity) getActivity()).showActionButton(R.id.approve_installation_button);
        ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
        ((MainAppActivity) getActivity()).hideActionButton(R.id.close_approve_mode);
    }

    private void endApproval(Button mFab, View rootView) {
        mFab.setText("Add Installations");
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, AddInstallationFragment.newInstance(true,new Installation(-1),0)).commit();
            }
        });
    }

    /**
     * The button is rebound before the adapter enters approval mode. getInstallationIdsForApproval
     * is read only when the button is pressed.
     */
    public void beginApproval(){
        beginApproval(floatingBtn, rootView);
        adapter.setApprovalMode(true);
    }
    private void beginApproval(Button mFab, View rootView) {
        mFab.setText("Approve Installations");
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve selected installations
                List<Integer> ids=adapter.getInstallationIdsForApproval();
                String allid="";
                for(int i=0;i<ids.size();i++)
                {
                    // An id goes into the batch string only if it is not negative and the helper's
                    // lookup is null or not "1". Every other id, including any negative one, is
                    // approved at once through approveOfflineSavedInstallation.
                    if(ids.get(i)>=0 && (((MainAppActivity)getActivity()).helper.getInstallationById(""+String.valueOf(ids.get(i)))==null
                            || (!((MainAppActivity)getActivity()).helper.getInstallationById(""+String.valueOf(ids.get(i))).equals("1"))))
                        allid=allid.concat(String.valueOf(ids.get(i))+", ");
                    else {
                        ((MainAppActivity)getActivity()).helper.approveOfflineSavedInstallation(ids.get(i));
                    }
                }
                // The sentinel ends the list so that it carries no trailing comma. For example,
                // ids 4 and 7 give "4, 7, -9999999".
                allid=allid.concat("-9999999");
                Log.e("IDs",allid);
                // Offline, the batch is approved locally and the screen resets straight away.
                // Online, every checked id is sent to the server, including those already approved
                // by the loop above.
                if(!ConnectionDetector.isConnectingToInternet(getContext())) {
                    ((MainAppActivity)getActivity()).helper.approveOfflineInstallation(allid);

                    refreshInstallationList();
                    endApproval();
                    Toast.makeText(getContext(), "Installations Approved", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sendToServiceForApproval();
                }
            }
        });
    }
    private void approveInstallation(int id) {
        ((MainAppActivity)getActivity()).helper.approveInstallation(id);
    }

    /**
     * Holds the message for the toast shown when the approval call completes, whether it succeeded
     * or failed.
     */
    private String approvalOutput = "";
    private void sendToServiceForApproval() {
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Approving.... Please wait");
        pd.setCancelable(false);

        // Read again from the adapter, so its size is the total that the "Approved X of Y" message
        // counts against.
        List<Integer> ids = adapter.getInstallationIdsForApproval();

        JSONObject apiParams = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();
        try {
            JSONArray idArrays = new JSONArray(ids);
            apiParams.put("InstallationIds", idArrays);

            WebServiceUtils webServiceUtils = new WebServiceUtils(getContext());
            webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                // Counts the ids the server confirmed during this call. It is reset in the finally
                // block.
                int approvedCount = 0;

                @Override
                public void onServiceStarted() {
                    pd.show();

                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean success) {
                    try {
                        if (!success) {
                            approvalOutput = "Error approving installations";
                            Log.e("Installation Approval", "Error");

                        } else {

                            Log.e("Installation Approval", outputObject.toString());

                            // Expected response shape: ApproveInstallationResult.Result is a
                            // boolean, and Data is an array of objects with status and ObjectId.
                            // Each object whose status is true is approved in the local database.
                            // If two of three entries are true, the toast reads "Approved 2 of 3".
                            if(outputObject.getJSONObject("ApproveInstallationResult").getBoolean("Result"))
                            {
                                JSONArray data = outputObject.getJSONObject("ApproveInstallationResult").getJSONArray("Data");
                                for(int i=0;i<data.length();i++)
                                {
                                    JSONObject approvalObject = data.getJSONObject(i);
                                    if(approvalObject.getBoolean("status"))
                                    {
                                        int approvedId = approvalObject.getInt("ObjectId");
                                        Log.e("Installation Approval", "Approved "+i);
                                        approveInstallation(approvedId);
                                        approvedCount++;
                                    }

                                }
                                approvalOutput = "Approved "+approvedCount + " of " + ids.size();

                            }
                            else
                            {
                                // When Result is false, the server's own error message is shown. A
                                // missing key throws JSONException and falls back to the generic
                                // message.
                                approvalOutput = outputObject.getJSONObject("ApproveInstallationResult").getJSONObject("ErrorDetail").getString("ErrorMessage");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        approvalOutput = "Error approving installations";
                    } finally {
                        // Runs on every outcome, so the dialog is always dismissed, a toast always
                        // appears, and the screen always leaves approval mode and reloads.
                        pd.dismiss();
                        Toast.makeText(getContext(), approvalOutput, Toast.LENGTH_SHORT).show();


                        approvedCount = 0;
                        endApproval();
                        refreshInstallationList();
                    }
                }
            });
            webServiceUtils.callService("ApproveInstallation/", apiParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * put can throw JSONException before any request is made, and the caller must handle it. The
     * local row is deleted only after the server reports Result true.
     */
    public void deleteInstallationOnServer(final Installation installation) throws JSONException {
        JSONObject apiParams = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();

        apiParams.put("InstallationId", installation.getId());

        WebServiceUtils webServiceUtils = new WebServiceUtils(getContext());
        webServiceUtils.setServiceCallListener(new ServiceCallListener() {
            ProgressDialog pd;

            @Override
            public void onServiceStarted() {
                // pd is created only here, and the finally block in onServiceCompleted dismisses
                // it. The listener therefore expects onServiceStarted to be called before
                // onServiceCompleted.
                pd = new ProgressDialog(getContext());
                pd.setMessage("Deleting Installation... Please wait");
                pd.show();

                Log.e("Delete Survey", "Started");
            }

            @Override
            public void onServiceCompleted(JSONObject outputObject, boolean success) {

                Log.e("Delete Installation", "Finished");

                try {


                    if (!success) {
                        Log.e("Delete Installation", "Error");
                        Toast.makeText(getContext(), "Error deleting installations", Toast.LENGTH_SHORT).show();

                    } else {

                        // A null output or a false Result both lead to the same error toast, and
                        // the local row is kept.
                        if (outputObject != null && outputObject.getJSONObject("DeleteInstallationResult").getBoolean("Result")) {
                            new DatabaseHelper(getContext()).deleteInstallation(installation);
                            refreshInstallationList();
                        } else {
                            Toast.makeText(getContext(), "Error deleting installation", Toast.LENGTH_SHORT).show();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    pd.dismiss();

                }
            }
        });
        webServiceUtils.callService("DeleteInstallation/", apiParams);
    }

    /**
     * Rebuilds the adapter from a fresh database read with the saved query, so any checked state
     * from the old adapter is dropped. It then scrolls to the last index recorded by the scroll
     * listener.
     */
    public void refreshInstallationList()
    {
        localList = ((MainAppActivity)getActivity()).helper.getInstallationsByFilters(query);

        adapter = new InstallationExpandableListAdapter(getActivity(), localList, ((MainAppActivity) getActivity()).helper);
        installationList.setAdapter(adapter);
        installationList.setSelectedChild(firstVisibleItemPosition, 0, false);

    }

    /**
     * Calling endApproval here makes every new binding start with the add-mode button and the
     * approve and filter toolbar buttons.
     */
    public void showInstallationList(List<Installation> installations)
    {

        adapter = new InstallationExpandableListAdapter(getActivity(), installations, ((MainAppActivity) getActivity()).helper);
        installationList.setAdapter(adapter);

        endApproval();

    }
    @Override
    public void onDetach() {
        // The shared Filter is cleared unless retainFilter is set, so the next list opened without
        // retainFilter starts unfiltered.
        if(!MainAppActivity.retainFilter)
        Filter.resetFilterObject();

        super.onDetach();
    }

}

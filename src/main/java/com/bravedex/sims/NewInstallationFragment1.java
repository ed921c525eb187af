/*
 * The first page of a multi-page installation form. It edits an Installation's location (state,
 * cluster, ULB, ward, picked through four chained spinners filled from DatabaseHelper) and four
 * text fields. setInstallation must run before the view is created, because onCreateView either
 * resets every spinner to its prompt (new record) or fills the form from the record (edit). When
 * the page stops being visible, setUserVisibleHint validates the input and either copies it back
 * into the shared Installation through saveData or shows an error that sends the pager back to
 * page 0.
 */
package com.bravedex.sims;

import adapter.CustomArrayAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import beans.Installation;

import database.DatabaseHelper;

import interfaces.CustomSpinnerItemSelectedListener;
import interfaces.NextFragmentListener;

import java.util.List;

public class NewInstallationFragment1 extends Fragment {
    /**
     * The "next" control. It always asks the listener for page 1, whether or not the input is
     * valid.
     */
    TextView next;
    /**
     * Created in onCreateView. The spinner listeners and saveData use it, so they depend on the
     * view having been created first.
     */
    DatabaseHelper helper;
    CustomArrayAdapter statesArrayAdapter, clustersArrayAdapter, ULBsArrayAdapter, wardsArrayAdapter;
    /**
     * Set when an existing record is opened locked (read-only mode, approved, or
     * inspection-approved). It makes setUserVisibleHint skip validation and saving.
     */
    boolean disableChecks = false;
    NextFragmentListener mNextFragmentListener;
    /**
     * The backing lists of the four spinners. Each spinner listener and checkValidity treats index
     * size()-1 as the prompt entry, so these lists must stay in step with the adapters built from
     * them.
     */
    List<String> allstates, allclusters, allULBs, allwards;
    private Spinner installationStateSpinner;
    private Spinner installationClusterSpinner;
    private Spinner installationUlbSpinner;
    private Spinner installationWardSpinner;
    private EditText installationFeederNo;
    private EditText installationColony;
    private EditText installationReferencePoleNumber;
    private EditText installationFinalPoleNumber;
    private Installation installation;
    /**
     * Stays false until setUserVisibleHint first takes its else branch. Until then, a hide event
     * does not validate or save.
     */
    private boolean loadedOnce = false;
    boolean firstOpen = false;
    private boolean isNewInstallation = false;
    /**
     * Rebuilds the cluster spinner when a real state is picked. With allstates of size 5,
     * positions 0 to 3 are states and position 4 is the prompt. Clicking position 2 looks up that
     * state's id, loads its clusters and selects the new list's prompt. Clicking position 4 only
     * resets the cluster spinner to its prompt.
     */
    CustomSpinnerItemSelectedListener stateListener = new CustomSpinnerItemSelectedListener() {
        @Override
        public void onItemClicked(int position, String selecteditem) {
            if (position < (allstates.size()-1)) {

                // The rebuild only happens when a cluster adapter already exists. That is always
                // true after onCreateView, which creates one before these listeners can fire.
                if (installationClusterSpinner != null && clustersArrayAdapter != null) {
                    allclusters = helper.getClusters(helper.getStateId(allstates.get(position)));
                    clustersArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allclusters, "Select Cluster", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
                    clustersArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    installationClusterSpinner.setAdapter(clustersArrayAdapter);
                    // A new adapter does not inherit the old click listener, so it has to be
                    // attached again. Otherwise picking a cluster would no longer refresh the ULB
                    // list.
                    clustersArrayAdapter.setItemClickListener(clusterListener);
                    installationClusterSpinner.setSelection(allclusters.size() - 1);
                }
            } else {
                installationClusterSpinner.setSelection(allclusters.size() - 1);
            }
         }
    };
    /**
     * Same pattern one level down. The state id comes from the state spinner's current text, and
     * the cluster id comes from the clicked position.
     */
    CustomSpinnerItemSelectedListener clusterListener = new CustomSpinnerItemSelectedListener() {
        @Override
        public void onItemClicked(int position, String selecteditem) {

            if (position < (allclusters.size()-1)) {
                if (installationUlbSpinner != null && ULBsArrayAdapter != null) {
                    allULBs = helper.getULB(helper.getStateId((String) installationStateSpinner.getSelectedItem()), helper.getClusterId(allclusters.get( position )));
                    ULBsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allULBs,  "Select ULB", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
                    ULBsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    installationUlbSpinner.setAdapter(ULBsArrayAdapter);
                    ULBsArrayAdapter.setItemClickListener(ulbListener);
                    installationUlbSpinner.setSelection(allULBs.size() - 1);
                }
            }else {
                installationUlbSpinner.setSelection(allULBs.size() - 1);
            }
        }
    };

    /**
     * Last level of the chain. The ward list is keyed by the selected state, cluster and ULB. The
     * ward adapter also receives the ULB name. No click listener is attached to it because nothing
     * below wards depends on the choice.
     */
    CustomSpinnerItemSelectedListener ulbListener = new CustomSpinnerItemSelectedListener() {
        @Override
        public void onItemClicked(int position, String selecteditem) {
            if (position < (allULBs.size()-1)) {
                if (installationWardSpinner != null && wardsArrayAdapter != null) {
                    allwards = helper.getWards(helper.getStateId((String) installationStateSpinner.getSelectedItem()), helper.getClusterId((String) installationClusterSpinner.getSelectedItem()), helper.getULBId(allULBs.get( position  )));
                    wardsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allwards, "Select Ward", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light(),allULBs.get(position ));
                    wardsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    installationWardSpinner.setAdapter(wardsArrayAdapter);
                    installationWardSpinner.setSelection(allwards.size() - 1);
                }
                } else {
                installationWardSpinner.setSelection(allwards.size() - 1);
            }
        }
    };

    /**
     * Builds the cluster, ULB and ward lists from the names stored in the installation, not from
     * the current spinner selection. This has to run before showDataForEditing selects by name,
     * because the adapters created in onCreateView hold the lists loaded with id -1. A name
     * missing from those lists would not be found.
     */
    private void narrowDownSpinnerData() {
        allclusters = helper.getClusters(helper.getStateId(installation.getStateName()));
        clustersArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allclusters, "Select Cluster", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        clustersArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        installationClusterSpinner.setAdapter(clustersArrayAdapter);
        clustersArrayAdapter.setItemClickListener(clusterListener);
        allULBs = helper.getULB(helper.getStateId(installation.getStateName()), helper.getClusterId(installation.getClusterName()));
        ULBsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allULBs, "Select ULB", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        ULBsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        installationUlbSpinner.setAdapter(ULBsArrayAdapter);
        ULBsArrayAdapter.setItemClickListener(ulbListener);
        allwards = helper.getWards(helper.getStateId(installation.getStateName()), helper.getClusterId(installation.getClusterName()), helper.getULBId(installation.getULBName()));
        wardsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allwards, "Select Ward", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light(),installation.getULBName());
        wardsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        installationWardSpinner.setAdapter(wardsArrayAdapter);
    }

    /**
     * Fills an existing record into the form. The text fields come first, then the dependent
     * spinner lists are rebuilt, then each spinner is positioned by looking up the stored name in
     * its adapter.
     */
    private void showDataForEditing(Installation installation) {
        firstOpen = true;
        Log.e("Edit Installation", "" + installation.getId());
        installationFeederNo.setText(installation.getFeederNo());
        installationColony.setText(installation.getColonyOrRoad());
        installationReferencePoleNumber.setText(installation.getReferencePoleNo());
        installationFinalPoleNumber.setText(installation.getFinalPoleNo());

        narrowDownSpinnerData();

        installationStateSpinner.setSelection(statesArrayAdapter.getPosition(installation.getStateName()));
        installationClusterSpinner.setSelection(clustersArrayAdapter.getPosition(installation.getClusterName()));
        installationUlbSpinner.setSelection(ULBsArrayAdapter.getPosition(installation.getULBName()));
        installationWardSpinner.setSelection(wardsArrayAdapter.getPosition(installation.getWardNo()));

        // Read-only mode and the two approval states lock the page the same way. Removing the key
        // listener makes each EditText non-editable while still showing its text. Disabling each
        // spinner blocks changes, and disableChecks stops the hide handler from saving.
        if (MainAppActivity.isReadOnly() || installation.isApproved()) {
            disableChecks = true;
            installationFeederNo.setKeyListener(null);
            installationColony.setKeyListener(null);
            installationReferencePoleNumber.setKeyListener(null);
            installationFinalPoleNumber.setKeyListener(null);
            installationStateSpinner.setEnabled(false);
            installationClusterSpinner.setEnabled(false);
            installationUlbSpinner.setEnabled(false);
            installationWardSpinner.setEnabled(false);
        } else if (installation.isInspectionApproved()) {
            disableChecks = true;
            installationFeederNo.setKeyListener(null);
            installationColony.setKeyListener(null);
            installationReferencePoleNumber.setKeyListener(null);
            installationFinalPoleNumber.setKeyListener(null);
            installationStateSpinner.setEnabled(false);
            installationClusterSpinner.setEnabled(false);
            installationUlbSpinner.setEnabled(false);
            installationWardSpinner.setEnabled(false);
        } else {
            // This is the only branch that leaves the fields editable. Here the switching-point
            // field is set to plain text input.
            installationFeederNo.setInputType(InputType.TYPE_CLASS_TEXT);
        }

    }

    /**
     * Binds the eight form controls from the inflated layout. It must run before any adapter or
     * selection call in onCreateView.
     */
    private void findViews(View rootView) {
        installationStateSpinner = (Spinner) rootView.findViewById(R.id.installation_state_spinner);
        installationClusterSpinner = (Spinner) rootView.findViewById(R.id.installation_cluster_spinner);
        installationUlbSpinner = (Spinner) rootView.findViewById(R.id.installation_ulb_spinner);
        installationWardSpinner = (Spinner) rootView.findViewById(R.id.installation_ward_spinner);
        installationFeederNo = (EditText) rootView.findViewById(R.id.installation_feeder_no);
        installationColony = (EditText) rootView.findViewById(R.id.installation_colony);
        installationReferencePoleNumber = (EditText) rootView.findViewById(R.id.installation_reference_pole_number);
        installationFinalPoleNumber = (EditText) rootView.findViewById(R.id.installation_final_pole_number);
    }


    /**
     * Must be called before onCreateView. With isNewInstallation false, the view code reads every
     * field of this record to fill the form, and the hide handler writes the form back into the
     * same object.
     */
    public void setInstallation(Installation installation, boolean isNewInstallation) {
        this.installation = installation;
        this.isNewInstallation = isNewInstallation;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_installation_screen_one, container, false);
        next = (TextView) rootView.findViewById(R.id.next_installation_1);
        // This listener only fires after onCreateView returns, so views bound later by findViews
        // are ready by then.
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkValidity()) {
                    mNextFragmentListener.setNextFragment(1);
                    // Differing pole numbers only trigger a warning: the page change was already
                    // requested. Closing the warning clears the parent's showingError flag.
                    if (!installationReferencePoleNumber.getText().toString().equals(installationFinalPoleNumber.getText().toString())) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("Reference Pole no. and Final Pole no. are not same.")
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((AddInstallationFragment) getParentFragment()).showingError = false;
                                    }
                                }).setCancelable(false)
                                .show();
                    }
                } else {

                    // Invalid input still moves forward. The actual rejection happens when this
                    // page is hidden and setUserVisibleHint shows checkMessage and returns to page
                    // 0.
                    mNextFragmentListener.setNextFragment(1);
                }


            }
        });
        findViews(rootView);
        helper = new DatabaseHelper(getContext());
        allstates = helper.getStates();
        // The dependent spinners start with the lists loaded for id -1. For an existing record,
        // showDataForEditing replaces these with lists narrowed to the record's values.
        allclusters = helper.getClusters(-1);
        allULBs = helper.getULB(-1,-1);
        allwards = helper.getWards(-1,-1,-1);
        statesArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allstates,  "Select State",((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        statesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        installationStateSpinner.setAdapter(statesArrayAdapter);
        // Only new records are reset to the prompt (last) entry. Existing records get their
        // positions in showDataForEditing.
        if (isNewInstallation) {
            installationStateSpinner.setSelection(allstates.size()-1);
        }

        // The listener is attached after the initial selection is set.
        statesArrayAdapter.setItemClickListener(stateListener);

        clustersArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allclusters, "Select Cluster", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        clustersArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        installationClusterSpinner.setAdapter(clustersArrayAdapter);
        if (isNewInstallation) {
            installationClusterSpinner.setSelection(allclusters.size()-1);
        }
        clustersArrayAdapter.setItemClickListener(clusterListener);


        ULBsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allULBs, "Select ULB", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        ULBsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        installationUlbSpinner.setAdapter(ULBsArrayAdapter);
        if (isNewInstallation) {
            installationUlbSpinner.setSelection(allULBs.size()-1);
        }
        ULBsArrayAdapter.setItemClickListener(ulbListener);


        wardsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allwards, "Select Ward", ((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        wardsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        installationWardSpinner.setAdapter(wardsArrayAdapter);
        if (isNewInstallation) {
            installationWardSpinner.setSelection(allwards.size()-1);
        }




        installationFeederNo.setTypeface(((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        installationColony.setTypeface(((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        installationReferencePoleNumber.setTypeface(((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());
        installationFinalPoleNumber.setTypeface(((MainAppActivity)getActivity()).fontManager.getHelveticaNeue_Light());

        // This call relies on setInstallation having provided a record. It must come after all
        // four adapters exist, because it rebuilds them and selects by name.
        if (!isNewInstallation)
            showDataForEditing(installation);

        return rootView;

    }

    public void setNextInstFragmentListener(NextFragmentListener listener) {
        this.mNextFragmentListener = listener;
    }

    /**
     * Holds the message from the most recent failed check. A passing check leaves the previous
     * text in place.
     */
    String checkMessage = "";

    // The last entry of each spinner list is its "Select ..." prompt.
    private boolean checkValidity() {
        // The checks run in form order and stop at the first failure. For example, with a real
        // state chosen but the cluster spinner still on its prompt, checkMessage becomes the
        // cluster message, and empty text fields further down are not reported.
        boolean isValid = false;


        if (installationStateSpinner.getSelectedItemPosition() == allstates.size()-1) {
            checkMessage = "Please select state first";
        } else if (installationClusterSpinner.getSelectedItemPosition() == allclusters.size()-1) {
            checkMessage = "Please select cluster first";
        } else if (installationUlbSpinner.getSelectedItemPosition() == allULBs.size()-1) {
            checkMessage = "Please select ULB first";
        } else if (installationWardSpinner.getSelectedItemPosition() == allwards.size()-1) {
            checkMessage = "Please select ward first";
        } else if (installationFeederNo.getText().length() < 1) {
            checkMessage = "Please enter Switching Point first";
        } else if (installationColony.getText().length() < 1) {
            checkMessage = "Please enter colony/road first";
        } else if (installationReferencePoleNumber.getText().length() < 1) {
            checkMessage = "Please enter reference pole no first";
        } else if (installationFinalPoleNumber.getText().length() < 1) {
            checkMessage = "Please enter final pole no first";
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Writes the spinner names into the installation, then resolves the ids as a chain: the state
     * id by name, the cluster by name within that state id, the ULB within that cluster id, and
     * the ward within that ULB id. Each lookup therefore depends on the previous one.
     */
    public void saveData() {
        try {
            installation.setStateName(installationStateSpinner.getSelectedItem().toString());
            installation.setClusterName(installationClusterSpinner.getSelectedItem().toString());
            installation.setULBName(installationUlbSpinner.getSelectedItem().toString());
            installation.setWardNo(installationWardSpinner.getSelectedItem().toString());

            int stateId = helper.getStateIdByName(installationStateSpinner.getSelectedItem().toString() );
            installation.setStateId( stateId );
            int clusterId = helper.getClusterIdByName(installationClusterSpinner.getSelectedItem().toString(), ""+stateId );
            installation.setClusterId( clusterId );
            int ulbId = helper.getULBIdByName(installationUlbSpinner.getSelectedItem().toString(), ""+clusterId );
            installation.setULBId( ulbId );
            int wardId = helper.getWardIdByName( installationWardSpinner.getSelectedItem().toString(), ""+ulbId);
            installation.setWardId( wardId );
            installation.setFeederNo(installationFeederNo.getText().toString());
            installation.setColonyOrRoad(installationColony.getText().toString());
            installation.setReferencePoleNo(installationReferencePoleNumber.getText().toString());
            installation.setFinalPoleNo(installationFinalPoleNumber.getText().toString());

        } catch (Exception e) {
            returnWithError("Please check your inputs");
        }
        // The soft keyboard is hidden whether or not the copy succeeded, so it does not remain
        // over the next page.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hiding the page after it has loaded once validates the input. Valid input is saved;
     * otherwise checkMessage is shown, and dismissing it returns to page 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && loadedOnce) {
            if (!disableChecks) {
                if (checkValidity()) {
                    saveData();
                } else {
                    returnWithError(checkMessage);
                }
            }
        } else {
            // Every call that skips the save path, including the first visible or hidden call,
            // marks the page as loaded. From then on, any hide event triggers the check.
            loadedOnce = true;
            // Reads the installation each time this branch runs, so setInstallation must already
            // have supplied a record.
            installation.getFeederNo();
        }
    }

    /**
     * The parent's showingError flag lets only one error dialog be open at a time across the
     * form's pages. It requires the parent fragment to be an AddInstallationFragment.
     */
    private void returnWithError(String checkMessage) {
        if (!((AddInstallationFragment) getParentFragment()).showingError) {
            ((AddInstallationFragment) getParentFragment()).showingError = true;
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(getContext());
            errorDialog.setMessage(checkMessage)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the dialog sends the pager back to the first page, where the
                            // reported field is, and clears the flag so a later error can be
                            // shown.
                            mNextFragmentListener.setNextFragment(0);
                            ((AddInstallationFragment) getParentFragment()).showingError = false;
                        }
                    }).setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onDetach() {
        // Hides the keyboard while the activity is still reachable, before the superclass detaches
        // the fragment.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onDetach();
    }
}

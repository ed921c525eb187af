/*
 * Collects the location part of a survey through four cascading spinners and two text fields.
 * Choosing a state reloads the cluster list, choosing a cluster reloads the ULB list, and choosing
 * a ULB reloads the ward list, each from DatabaseHelper lookups keyed by the parent's id.
 * onCreateView first fills every list, then, for an existing survey, narrows the lists to the
 * saved state, cluster and ULB, selects the saved values and may lock the page. When the pager
 * hides the page, the values are either validated and copied into the shared Survey or reported in
 * one error dialog that sends the pager back to page 0.
 */
package com.bravedex.sims;

import adapter.CustomArrayAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import beans.Survey;

import database.DatabaseHelper;

import interfaces.CustomSpinnerItemSelectedListener;
import interfaces.NextFragmentListener;

import java.util.List;

import utils.DisableViews;

/**
 * First page of the survey form: cascading state, cluster, ULB and ward spinners plus feeder panel
 * and reference pole fields. Its values are written into the shared Survey when the page is
 * hidden. setSurvey must be called before the view is created, because onCreateView reads
 * isNewSurvey and survey.
 */
public class NewSurveyFragment1 extends Fragment {


    /**
     * Stays false until the first setUserVisibleHint call that does not validate, so the first
     * hide that arrives before the page was ever marked loaded only sets this flag.
     */
    private boolean loadedOnce = false;
    Spinner states, clusters, ULBs, wards;
    DatabaseHelper helper;
    /**
     * The listeners below reassign these lists whenever a parent changes, and checks compares
     * positions against whichever list is current. The size()-1 position is the one treated as
     * "nothing chosen".
     */
    List<String> allstates, allclusters, allULBs, allwards;
    NextFragmentListener mNextFragmentListener;
    CustomArrayAdapter statesArrayAdapter, clustersArrayAdapter, ULBsArrayAdapter, wardsArrayAdapter;
    TextView next;
    FragmentManager fragmentManager;
    EditText feederPanelNo, refPoleNo;


    boolean isNewSurvey;
    /**
     * Set by setDataForEditing when the page is read-only or the survey is approved; while true,
     * hiding the page neither validates nor saves.
     */
    boolean disableChecks = false;

    private Survey survey;

    /**
     * Any position below the last index is a real state, so clusters are reloaded for it. The new
     * adapter must get clusterListener again because it replaces the old one, and the cluster
     * spinner is reset to its prompt. Picking the prompt itself only resets clusters. For example,
     * with three states plus the prompt (size 4), positions 0 to 2 reload and position 3 resets.
     */
    CustomSpinnerItemSelectedListener stateListener = new CustomSpinnerItemSelectedListener() {
        @Override
        public void onItemClicked(int position, String selectedItem) {

            if (position < (allstates.size() - 1)) {
                // The adapters only exist after onCreateView, so a click before then skips the
                // reload.
                if (clusters != null && clustersArrayAdapter != null) {
                    allclusters = helper.getClusters(helper.getStateId(allstates.get(position)));
                    clustersArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                            allclusters, "Select Cluster", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
                    clustersArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    clusters.setAdapter(clustersArrayAdapter);
                    clustersArrayAdapter.setItemClickListener(clusterListener);
                    clusters.setSelection(allclusters.size() - 1);
                }
            } else
                clusters.setSelection(allclusters.size() - 1);
        }
    };
    CustomSpinnerItemSelectedListener clusterListener = new CustomSpinnerItemSelectedListener() {
        @Override
        public void onItemClicked(int position, String selectedItem) {

            if (position < (allclusters.size() - 1)) {
                if (ULBs != null && ULBsArrayAdapter != null) {
                    // The state id comes from the state spinner's current item, while the cluster
                    // id comes from the clicked position, because this adapter's list is what was
                    // clicked.
                    allULBs = helper.getULB(helper.getStateId((String) states.getSelectedItem()),
                            helper.getClusterId(allclusters.get(position)));
                    ULBsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                            allULBs, "Select ULB", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
                    ULBsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ULBs.setAdapter(ULBsArrayAdapter);
                    ULBsArrayAdapter.setItemClickListener(ulbListener);
                    ULBs.setSelection(allULBs.size() - 1);
                }
            } else
                ULBs.setSelection(allULBs.size() - 1);
        }
    };
    /**
     * Same pattern one level down. The ward adapter also receives the chosen ULB name, and no item
     * listener is attached to wards because nothing depends on the ward choice.
     */
    CustomSpinnerItemSelectedListener ulbListener = new CustomSpinnerItemSelectedListener() {
        @Override
        public void onItemClicked(int position, String selectedItem) {

            if (position < (allULBs.size() - 1)) {
                if (wards != null && wardsArrayAdapter != null) {
                    allwards = helper.getWards(helper.getStateId((String) states.getSelectedItem()),
                            helper.getClusterId((String) clusters.getSelectedItem()), helper.getULBId(allULBs.get(position)));
                    wardsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                            allwards, "Select Ward", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light(), allULBs.get(position));
                    wardsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    wards.setAdapter(wardsArrayAdapter);
                    wards.setSelection(allwards.size() - 1);

                }
            } else
                wards.setSelection(allwards.size() - 1);
        }
    };
    /**
     * Builds the cluster, ULB and ward adapters from the names stored in the survey rather than
     * from current spinner selections. This ensures the saved values are present in the lists
     * before setDataForEditing looks up their positions. No selection is set here; the caller does
     * that.
     */
    private void narrowDownSpinnerData(Survey survey) {
        allclusters = helper.getClusters(helper.getStateId(survey.getStateName()));
        clustersArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                allclusters, "Select Cluster", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        clustersArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clusters.setAdapter(clustersArrayAdapter);
        clustersArrayAdapter.setItemClickListener(clusterListener);


        allULBs = helper.getULB(helper.getStateId(survey.getStateName()),
                helper.getClusterId(survey.getClusterName()));
        ULBsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                allULBs, "Select ULB", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        ULBsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ULBs.setAdapter(ULBsArrayAdapter);
        ULBsArrayAdapter.setItemClickListener(ulbListener);


        allwards = helper.getWards(helper.getStateId(survey.getStateName()),
                helper.getClusterId(survey.getClusterName()), helper.getULBId(survey.getULBName()));
        wardsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                allwards, "Select Ward", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light(), survey.getULBName());
        wardsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wards.setAdapter(wardsArrayAdapter);
    }

    /**
     * Locks editing in global read-only mode, or when isApproved is "true", "1" or "-1". In either
     * case disableChecks stops validation on hide. Any other value leaves the page editable.
     * getIsApproved must not return null.
     */
    private void setDataForEditing(Survey survey) {
        if (MainAppActivity.isReadOnly()) {
            DisableViews.disableEditing(new EditText[]{feederPanelNo, refPoleNo}, new Spinner[]{states, clusters, ULBs, wards}, null);
            disableChecks = true;
        }
        else
        if (survey.getIsApproved().equals("true") || survey.getIsApproved().equals("1") || survey.getIsApproved().equals("-1")) {
            disableChecks = true;
            DisableViews.disableEditing(new EditText[]{feederPanelNo, refPoleNo}, new Spinner[]{states, clusters, ULBs, wards}, null);
        }
        Log.e("Editing Survey", survey.getSurveyId());
        // Must run before the setSelection calls below. Otherwise getPosition would search the
        // unfiltered lists built in onCreateView.
        narrowDownSpinnerData(survey);
        // The state adapter already holds every state from onCreateView, so it needs no narrowing.
        states.setSelection(statesArrayAdapter.getPosition(survey.getStateName()));
        clusters.setSelection(clustersArrayAdapter.getPosition(survey.getClusterName()));
        ULBs.setSelection(ULBsArrayAdapter.getPosition(survey.getULBName()));
        wards.setSelection(wardsArrayAdapter.getPosition(survey.getWardNo()));
        feederPanelNo.setText(survey.getFeederPanelNo());
        refPoleNo.setText(survey.getReferencePoleNo());
    }

    /**
     * An empty string leaves the current selection alone. Otherwise the first case-insensitive
     * match is selected, or position 0 when nothing matches.
     */
    public void check(String checkstring, Spinner spinner, Survey survey) {

        if (!checkstring.isEmpty())
            spinner.setSelection(getIndex(spinner, checkstring));
    }

    /**
     * Linear scan comparing each item's toString ignoring case, stopping at the first hit. For
     * items ["Alpha", "beta", "Select"] and "BETA", it returns 1. A missing string or an empty
     * spinner gives 0, which is indistinguishable from a match at the first position.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_fragment_one, container, false);
        fragmentManager = getFragmentManager();
        next = (TextView) rootView.findViewById(R.id.next_survey_1);
        feederPanelNo = (EditText) rootView.findViewById(R.id.feederPanel);
        refPoleNo = (EditText) rootView.findViewById(R.id.location);
        // Before any selection exists, every parent id passed to the lookups is -1.
        helper = new DatabaseHelper(getContext());
        allstates = helper.getStates();
        allclusters = helper.getClusters(-1);
        allULBs = helper.getULB(-1, -1);
        allwards = helper.getWards(-1, -1, -1);
        // The listener must have been supplied through setNextFragmentListener before the user
        // taps Next, which asks for page index 1.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextFragmentListener.setNextFragment(1);
            }
        });

        feederPanelNo.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        refPoleNo.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());

        TextInputLayout feederTil = (TextInputLayout) rootView.findViewById(R.id.feeder_til);
        feederTil.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        feederTil.setHint("Feeder Panel(Switching Point)");


        TextInputLayout refTil = (TextInputLayout) rootView.findViewById(R.id.ref_til);
        refTil.setHint("Reference Pole Number");
        refTil.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());


        states = (Spinner) rootView.findViewById(R.id.states_spinner);
        clusters = (Spinner) rootView.findViewById(R.id.clusters_spinner);
        ULBs = (Spinner) rootView.findViewById(R.id.ULB_spinner);
        wards = (Spinner) rootView.findViewById(R.id.ward_spinner);
        // Each of the four spinners is wired the same way: adapter with its prompt text, dropdown
        // layout, item listener (for all but wards), then selection of the last position so the
        // page starts unselected.
        statesArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                allstates, "Select State", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        statesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        states.setAdapter(statesArrayAdapter);
        statesArrayAdapter.setItemClickListener(stateListener);
        states.setSelection(allstates.size() - 1);


        clustersArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                allclusters, "Select Cluster", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        clustersArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clusters.setAdapter(clustersArrayAdapter);
        clustersArrayAdapter.setItemClickListener(clusterListener);
        clusters.setSelection(allclusters.size() - 1);

        ULBsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                allULBs, "Select ULB", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        ULBsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ULBs.setAdapter(ULBsArrayAdapter);
        ULBsArrayAdapter.setItemClickListener(ulbListener);
        ULBs.setSelection(allULBs.size() - 1);

        wardsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                allwards, "Select Ward", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        wardsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wards.setAdapter(wardsArrayAdapter);
        wards.setSelection(allwards.size() - 1);

        // For an existing survey, setSurvey must already have provided a non-null survey, since
        // setDataForEditing reads it at once.
        if (!isNewSurvey)
            setDataForEditing(survey);
        return rootView;
    }


    public void setNextFragmentListener(NextFragmentListener mNextFragmentListener) {
        this.mNextFragmentListener = mNextFragmentListener;
    }


    /**
     * Holds the message from the most recent failed checks call; setUserVisibleHint passes it to
     * the error dialog.
     */
    String checkMessage = "";

    // The last position of each spinner holds the "Select ..." prompt, i.e. nothing chosen yet.
    public boolean checks() {


        // Fields are checked top to bottom and the first failure wins. With no state chosen, only
        // "Please select state first" is reported, even if every other field is empty.
        if (states.getSelectedItemPosition() == allstates.size() - 1) {
            checkMessage = "Please select state first";
            return false;
        }
        if (clusters.getSelectedItemPosition() == allclusters.size() - 1) {

            checkMessage = "Please select cluster first";
            return false;
        }
        if (ULBs.getSelectedItemPosition() == allULBs.size() - 1) {
            checkMessage = "Please select ULB first";
            return false;
        }
        if (wards.getSelectedItemPosition() == allwards.size() - 1) {
            checkMessage = "Please select Ward first";
            return false;
        }
        // Only an empty field fails. A field holding just spaces has length at least 1 and passes.
        if (feederPanelNo.getText().length() < 1) {
            checkMessage = "Please Enter Feeder No first";
            return false;
        }
        if (refPoleNo.getText().length() < 1) {
            checkMessage = "Please Enter Reference Pole No first";
            return false;
        }


        return true;
    }

    /**
     * Called by the pager on page changes. Only a hide after loadedOnce is set, on an unlocked
     * page, leads to validation: success copies the values into the survey, and failure shows the
     * dialog, whose OK button moves back to this page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser && loadedOnce) {

            if (!disableChecks) {

                if (checks()) {
                    saveData();
                } else {
                    returnWithError(checkMessage);
                }
            }


        } else
            loadedOnce = true;
    }


    /**
     * Keeps the reference rather than a copy, so saveData's changes are visible to whoever holds
     * the same Survey object.
     */
    public void setSurvey(Survey survey, boolean isNewSurvey) {
        this.isNewSurvey = isNewSurvey;
        this.survey = survey;
    }

    /**
     * Each id is resolved by the selected name, scoped by the parent's id just resolved, and
     * stored as a string next to the name. Any exception inside the try, such as a null selected
     * item, shows "Please check your inputs". Fields assigned before the exception stay set on the
     * survey.
     */
    public void saveData() {

        try {
            // The value read by spinner position is replaced on the next line by the lookup by
            // name, and only the by-name id is stored.
            int stateId = helper.getStateIds().get(states.getSelectedItemPosition());
            stateId = helper.getStateIdByName(states.getSelectedItem().toString());

            survey.setStateId("" + stateId);
            survey.setStateName(states.getSelectedItem().toString());

            int clusterId = helper.getClusterIdByName(clusters.getSelectedItem().toString(), "" + stateId);
            survey.setClusterId("" + clusterId);
            survey.setClusterName(clusters.getSelectedItem().toString());

            int ulbId = helper.getULBIdByName(ULBs.getSelectedItem().toString(), "" + clusterId);
            survey.setULBId("" + ulbId);
            survey.setULBName(ULBs.getSelectedItem().toString());

            int wardId = helper.getWardIdByName(wards.getSelectedItem().toString(), "" + ulbId);
            survey.setWardId(wardId + "");
            survey.setWardNo(wards.getSelectedItem().toString());

            survey.setFeederPanelNo(feederPanelNo.getText().toString());
            survey.setReferencePoleNo(refPoleNo.getText().toString());
        } catch (Exception e) {
            returnWithError("Please check your inputs");

        }
        // Runs whether or not saving succeeded, so the keyboard does not stay over the next page.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null)
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The parent fragment must be an AddNewSurveyFragment. Its shared showingError flag allows
     * only one dialog at a time even if several hides fail in a row. The dialog cannot be
     * cancelled, so its OK button is the only path that returns the pager to page 0 and clears the
     * flag.
     */
    private void returnWithError(String checkMessage) {
        if (!((AddNewSurveyFragment) getParentFragment()).showingError) {
            ((AddNewSurveyFragment) getParentFragment()).showingError = true;
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(getContext());
            errorDialog.setMessage(checkMessage)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mNextFragmentListener.setNextFragment(0);
                            ((AddNewSurveyFragment) getParentFragment()).showingError = false;
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Hides the keyboard before calling super, while getActivity still returns the host activity.
     */
    @Override
    public void onDetach() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null)
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDetach();
    }
}

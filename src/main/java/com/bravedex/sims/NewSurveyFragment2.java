/*
 * Fills six text fields from a shared Survey when an existing survey is opened, and copies them
 * back into that Survey when the pager hides the page. The owner calls setSurvey and
 * setNextFragmentListener. onCreateView then binds the views and, for an existing survey, loads
 * them and may lock them. Hiding the page after its first visibility event runs checks(). Success
 * runs saveData. Failure opens a dialog that sends the pager back to index 1, and the showingError
 * flag of the parent AddNewSurveyFragment keeps a second dialog from opening while one is showing.
 * A locked page skips both the checks and the save.
 */
package com.bravedex.sims;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import beans.Survey;

import interfaces.NextFragmentListener;

/**
 * Second page of the survey pager. It edits the contact, pole address, agency, ward and location
 * text of the shared survey. Next goes to page index 2 and previous to index 0.
 */
public class NewSurveyFragment2 extends Fragment
{
    /**
     * Read only when a button or the dialog's Ok is pressed, so it may be set any time before the
     * first click.
     */
    NextFragmentListener mNextFragmentListener;
    TextView next;
    TextView previous;
    EditText personName,poleAddress,agencyName,agencyContactPerson,wardDescription,location;
    /**
     * True when the page is locked by read-only mode or by approval state; setUserVisibleHint then
     * neither validates nor saves.
     */
    boolean disableChecks=false;
    private Survey survey;
    boolean isNewSurvey;

    public NewSurveyFragment2 ()
    {

    }

    /**
     * Locks the page when the app is read-only, or when getIsApproved() is "true", "1" or "-1";
     * any other value leaves it editable. When the app is not read-only, getIsApproved() must not
     * return null, since equals is called on it. The fields are filled in every case, so a locked
     * page still shows the stored text.
     */
    private void setDataForEditing(Survey survey) {
        if (MainAppActivity.isReadOnly()){
            disableChecks = true;
            utils.DisableViews.disableEditing(new EditText[]{personName, poleAddress, agencyName, agencyContactPerson, wardDescription, location}, null, null);
        }
        else if (survey.getIsApproved().equals("true") || survey.getIsApproved().equals("1")|| survey.getIsApproved().equals("-1")){
            utils.DisableViews.disableEditing(new EditText[]{personName, poleAddress, agencyName, agencyContactPerson, wardDescription, location}, null, null);
            disableChecks = true;
        }
        personName.setText(survey.getULBContactPerson());
        poleAddress.setText(survey.getPoleAddress());
        agencyContactPerson.setText(survey.getAgencyContactPerson());
        agencyName.setText(survey.getAgencyName());
        wardDescription.setText(survey.getWardDescription());
        location.setText(survey.getLocation());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View rootView= inflater.inflate(R.layout.fragment_survey2, container , false);

        next=(TextView)rootView.findViewById(R.id.next_survey_2);
        previous=(TextView)rootView.findViewById(R.id.previous_survey_2);
        personName=(EditText)rootView.findViewById(R.id.contact_person_name);
        poleAddress=(EditText)rootView.findViewById(R.id.pole_address);
        agencyName=(EditText)rootView.findViewById(R.id.agency_name);
        agencyContactPerson=(EditText)rootView.findViewById(R.id.agency_contact_person);
        wardDescription=(EditText)rootView.findViewById(R.id.ward_description);
        location=(EditText)rootView.findViewById(R.id.location_area);

        // getActivity() is cast to MainAppActivity, so the host activity must be one; all six
        // fields share its light font.
        personName.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        poleAddress.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        agencyName.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        agencyContactPerson.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        wardDescription.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        location.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextFragmentListener.setNextFragment(2);
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextFragmentListener.setNextFragment(0);
            }
        });

        // setSurvey must run before the view is created. With isNew false, survey must be
        // non-null.
        if(!isNewSurvey)
        {
            setDataForEditing(survey);
        }

        return rootView;
    }

    public void setNextFragmentListener(NextFragmentListener mNextFragmentListener) {
        this.mNextFragmentListener = mNextFragmentListener;
    }

    public void setSurvey(Survey survey, boolean isNew){
        this.isNewSurvey = isNew;
        this.survey = survey;
    }
    /**
     * Holds the message of the last failed check, which returnWithError shows. A later successful
     * check does not clear it.
     */
    String checkMessage="";
    /**
     * Tests the fields in the fixed order person name, pole address, agency name, agency contact
     * person, ward description, location, and stops at the first empty one. Only length is tested,
     * so a single space passes. Example: with ward and location both empty, checkMessage gets the
     * ward message and false is returned.
     */
    public boolean checks (){
        boolean result = false;
        if (personName.getText().length() < 1){
            checkMessage = "Please enter person name first";
        }
        else if (poleAddress.getText().length() < 1){
            checkMessage = "Please enter pole address first";
        }
        else if (agencyName.getText().length() <1){
            checkMessage = "Please enter agency name first";
        }
        else if (agencyContactPerson.getText().length() < 1){
            checkMessage = "Please enter agency contact person first";
        }
        else if (wardDescription.getText().length() < 1){
            checkMessage = "Please enter ward description first";
        }
        else if (location.getText().length() < 1){
            checkMessage = "Please enter location first";
        }
        else
            result = true;

        return result;
    }

    /**
     * False until the first visibility event, so that first call, whether visible or not, only
     * records the load.
     */
    private boolean loadedOnce=false;
    /* Validates and saves this page when it is hidden after the first load */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Example: if the first call reports false, loadedOnce is still false, so the else branch
        // only sets it. A later false, after the user moves away, runs the checks.
        if ( !visible && loadedOnce) {
            if (!disableChecks) {
                if (checks()) {
                    saveData();
                } else {
                    // A failed check leaves survey unchanged and shows checkMessage in a dialog.
                    returnWithError();
                }
            }
        }
        else{
            // Visible calls also land here; setting true again changes nothing.
            loadedOnce = true;
        }
    }

    /**
     * The text is copied into survey untrimmed. The keyboard is then hidden.
     */
    public void saveData() {

        // Each getText() is copied as typed. Only these six setters are called, so other
        // properties of survey keep whatever other code stored there.
        survey.setULBContactPerson(personName.getText().toString());
        survey.setAgencyName(agencyName.getText().toString());
        survey.setAgencyContactPerson(agencyContactPerson.getText().toString());

        survey.setPoleAddress(poleAddress.getText().toString());
        survey.setWardDescription(wardDescription.getText().toString());
        survey.setLocation(location.getText().toString());

        // getActivity() must be non-null here, which holds while the page is attached.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // hide the keyboard only if a view has focus
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    private void returnWithError() {
        // The flag lives on the parent, which must be an AddNewSurveyFragment. While it is true,
        // no further dialog opens from any page that tests it the same way.
        if(!((AddNewSurveyFragment) getParentFragment()).showingError) {
            ((AddNewSurveyFragment) getParentFragment()).showingError = true;
            // setCancelable(false) leaves Ok as the only way to close the dialog, and Ok is where
            // the flag is cleared.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage(checkMessage)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Index 1 is this page, so the pager returns here so that the named
                            // field can be filled.
                            mNextFragmentListener.setNextFragment(1);
                            ((AddNewSurveyFragment) getParentFragment()).showingError = false;
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while getActivity() still returns the host, so a keyboard
        // opened for these fields is closed when the page goes away.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // hide the keyboard only if a view has focus
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onDetach();
    }
}

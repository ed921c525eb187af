/*
 * Fills light fixture, pole and arm spinners from DatabaseHelper lists, turns the matching "other"
 * inputs on and off as the choices change, and writes the choices, their database ids, the other
 * texts and a surveyed date into the shared Survey. The owner calls setSurvey and
 * setNextFragmentListener before onCreateView. For an existing survey, onCreateView restores the
 * stored choices and sets autoChecked so that the first arm event keeps them. Leaving the page
 * after its first visibility event runs checks(); success saves, and failure shows a dialog that
 * returns the pager to index 2. disableChecks, set when the page is locked, skips both.
 */
package com.bravedex.sims;

import adapter.CustomArrayAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import beans.Survey;

import database.DatabaseHelper;

import interfaces.NextFragmentListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import utils.JsonHandler;

/**
 * Next goes to page index 3 and previous to index 1. The error dialog returns to index 2, which is
 * this page.
 */
public class NewSurveyFragment3 extends Fragment
{
    /**
     * Created in onCreateView and reused by saveData, which queries the id lists again on each
     * save.
     */
    DatabaseHelper helper;
    NextFragmentListener mNextFragmentListener;
    TextView next;
    TextView previous;
    private Survey survey;
    private boolean loadedOnce=false;
    /**
     * Each spinner starts at its adapter's last position, which checks() reads as nothing chosen.
     */
    Spinner lightFixtureSpinner, poleSpinner, armSpinner, surveyedbySpinner;
    Spinner armOtherSpinner;
    FragmentManager fragmentManager;
    /**
     * Start disabled and unfocusable. Each becomes editable only when its spinner's listener
     * allows it, which for fixture and pole means the choice Others.
     */
    EditText fixtureOther, poleOther, armOther;
    /**
     * Set by setDataForEditing and consumed by the next arm selection event. That event then
     * neither resets the fixture defect data nor overwrites armOther.
     */
    boolean autoChecked=false;
    /**
     * True on a locked page; it also keeps the arm spinner disabled when the pole changes away
     * from H Mast.
     */
    boolean disableChecks=false;
    boolean isNewSurvey;
    /**
     * True only while the arm choice is Multi. Then checks() tests the count spinner, and saveData
     * stores that spinner's item instead of armOther's text.
     */
    boolean isArmOtherFromSpinner = false;
    TextInputLayout armInfoTextInputLayout;
    public static String date;

    /**
     * Tab Layout items
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public NewSurveyFragment3 ()
    {

    }
    public static int nos_Arm=0;

    List<String> alllightfixtures, allpoles, allarms, allsurveyedBy;
    ArrayAdapter<String> lightFixtureArrayAdapter, polesArrayAdapter, armsArrayAdapter;
    ArrayAdapter<String> armOtherArrayAdapter;

    /**
     * Must run after all four adapters exist, since it maps the stored texts to positions with
     * getPosition. It must also run before the arm listener is set, so that autoChecked is still
     * true for that listener's first event. The lock rule matches NewSurveyFragment2: read-only
     * mode, or getIsApproved() of "true", "1" or "-1".
     */
    private void setDataForEditing(Survey survey) {
        if (MainAppActivity.isReadOnly()){
            disableChecks = true;
            utils.DisableViews.disableEditing(new EditText[]{fixtureOther, poleOther, armOther}, new Spinner[]{lightFixtureSpinner, poleSpinner, armSpinner, surveyedbySpinner, armOtherSpinner}, null);
        }
        else if (survey.getIsApproved().equals("true") || survey.getIsApproved().equals("1")|| survey.getIsApproved().equals("-1")){
            disableChecks = true;
            utils.DisableViews.disableEditing(new EditText[]{fixtureOther, poleOther, armOther}, new Spinner[]{lightFixtureSpinner, poleSpinner, armSpinner, surveyedbySpinner, armOtherSpinner}, null);

        }

        lightFixtureSpinner.setSelection(lightFixtureArrayAdapter.getPosition(survey.getFixtureLightInfo()));
        poleSpinner.setSelection(polesArrayAdapter.getPosition(survey.getPoleInfo()));
        armSpinner.setSelection(armsArrayAdapter.getPosition(survey.getArmInfo()));
        // The arm detail goes to both the count spinner and the text field, since either may be
        // the one shown once the arm listener runs.
        armOtherSpinner.setSelection(armOtherArrayAdapter.getPosition(survey.getArmInfoOther()));
        fixtureOther.setText(survey.getFixtureLightInfoOther());
        poleOther.setText(survey.getPoleInfoOther());
        armOther.setText(survey.getArmInfoOther());

        autoChecked=true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState)
    {
        View rootView= inflater.inflate(R.layout.fragment_survey_fragment_three, container , false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.new_survey_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.new_survey_view_pager);

        lightFixtureSpinner = (Spinner) rootView.findViewById(R.id.lightFixture_spinner);
        poleSpinner = (Spinner) rootView.findViewById(R.id.pole_spinner);
        armSpinner = (Spinner) rootView.findViewById(R.id.arm_spinner);
        surveyedbySpinner = (Spinner) rootView.findViewById(R.id.surveyed_by_spinner);

        armInfoTextInputLayout = (TextInputLayout) rootView.findViewById(R.id.arm_info_text_input_layout);

        fixtureOther = (EditText)rootView.findViewById(R.id.light_fixture_other);
        poleOther = (EditText)rootView.findViewById(R.id.pole_other);
        armOther = (EditText)rootView.findViewById(R.id.arm_other);
        armOtherSpinner = (Spinner)rootView.findViewById(R.id.arm_other_spinner);



        fixtureOther.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        poleOther.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        armOther.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());

        fixtureOther.setEnabled(false);
        fixtureOther.setFocusable(false);
        poleOther.setEnabled(false);
        poleOther.setFocusable(false);
        armOther.setEnabled(false);
        armOther.setFocusable(false);

        fragmentManager = getFragmentManager();

        next=(TextView)rootView.findViewById(R.id.next_survey_3);
        previous=(TextView)rootView.findViewById(R.id.previous_survey_3);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextFragmentListener.setNextFragment(3);
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextFragmentListener.setNextFragment(1);
            }
        });

        helper = new DatabaseHelper(getContext());

        // saveData reads ids by spinner position from getLightFixtureId, getPoleId and getArmId,
        // so those lists must be in the same order as these name lists.
        alllightfixtures = helper.getLightFixture();
        allpoles = helper.getPoles();
        allarms =  helper.getArms();
        List<String> armOtherList = new ArrayList<>();
        // Fixed arm counts, offered only when the arm is "Multi". checks() asks for one then.
        armOtherList.addAll(Arrays.asList(new String[]{"1", "2", "3", "4", "8", "10", "12", "14", "16"}));

        lightFixtureArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, alllightfixtures, "Select Light Fixture Info", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        lightFixtureArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lightFixtureSpinner.setAdapter(lightFixtureArrayAdapter);
        // size()-1 is the placeholder position that checks() tests.
        lightFixtureSpinner.setSelection(alllightfixtures.size() - 1);
        lightFixtureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Compares by displayed text, so the database entry must read exactly Others. A
                // disabled field is also made unfocusable.
                if (lightFixtureSpinner.getSelectedItem().toString().equals("Others")) {
                    fixtureOther.setEnabled(true);
                    fixtureOther.setFocusableInTouchMode(true);
                } else {
                    fixtureOther.setEnabled(false);
                    fixtureOther.setFocusable(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        armOtherArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, armOtherList, "Select Arm Other Info", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        armOtherArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        armOtherSpinner.setAdapter(armOtherArrayAdapter);
        // Starts at the last list position, like the other spinners.
        armOtherSpinner.setSelection(armOtherList.size()-1);


        polesArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allpoles, "Select Pole Info", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        polesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        poleSpinner.setAdapter(polesArrayAdapter);
        poleSpinner.setSelection(allpoles.size() - 1);
        poleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // An H Mast pole forces the arm to position 2 and locks the arm spinner. When that
                // position changes, the arm listener reacts to it like any other selection.
                if (poleSpinner.getSelectedItem().toString().equals("H Mast")) {
                    armSpinner.setSelection(2);
                    armSpinner.getSelectedView();
                    armSpinner.setEnabled(false);
                    poleOther.setEnabled(false);
                    poleOther.setFocusable(false);
                }
                else if (poleSpinner.getSelectedItem().toString().equals("Others")) {
                    poleOther.setEnabled(true);
                    poleOther.setFocusableInTouchMode(true);
                }
                else {
                    poleOther.setEnabled(false);
                    poleOther.setFocusable(false);
                    // Only for new surveys does choosing another pole reset the arm to its last
                    // position. Unless the page is locked, the arm is free again after H Mast.
                    if (isNewSurvey) {
                        armSpinner.setSelection(allarms.size() - 1);
                    }
                    armSpinner.setEnabled(!disableChecks);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        armsArrayAdapter = new CustomArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allarms, "Select Arm Info", ((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        armsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        armSpinner.setAdapter(armsArrayAdapter);
        armSpinner.setSelection(allarms.size() - 1);

        // Restoring happens here, after every adapter is set and before the arm listener is
        // attached; see autoChecked.
        if(!isNewSurvey)
        {
            setDataForEditing(survey);
        }
        armSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // restored keeps this event's flag value after the flag is cleared. Only the first
                // event after setDataForEditing skips the reset and the armOther write. Later
                // events, including those caused by pole changes, clear the survey's fixture
                // defect data.
                boolean restored = autoChecked;
                if (autoChecked)
                    autoChecked=false;
                else
                    survey.resetSurveyFixtureDefect();

                // For Single the count is 1 and for Double it is 2. Multi, Others and anything
                // else give 0, which is written into armOther as "0". The restored selection keeps
                // the stored detail that setDataForEditing put there.
                int nos_Arm = 0;
                switch (armSpinner.getSelectedItem().toString()) {
                    case "Single":
                        nos_Arm = 1;
                        break;

                    case "Double":
                        nos_Arm = 2;
                        break;

                    case "Multi":
                    case "Others":
                    default:
                }
                // Example: on a new survey, choosing Double resets the fixture defect data, writes
                // "2" into armOther and shows it disabled. Choosing Multi writes "0" and then
                // hides that field in favour of the count spinner.
                if (!restored)
                    armOther.setText(nos_Arm + "");

                if (armSpinner.getSelectedItem().toString().equals("Single") || armSpinner.getSelectedItem().toString().equals("Double")){
                    isArmOtherFromSpinner = false;
                    armOtherSpinner.setVisibility(View.GONE);
                    armOther.setVisibility(View.VISIBLE);
                    armInfoTextInputLayout.setVisibility(View.VISIBLE);
                    armOther.setEnabled(false);
                    armOther.setFocusable(false);
                }
                else if (armSpinner.getSelectedItem().toString().equals("Multi")){
                    isArmOtherFromSpinner=true;
                    armOtherSpinner.setVisibility(View.VISIBLE);
                    armInfoTextInputLayout.setVisibility(View.GONE);
                    armOther.setVisibility(View.GONE);
                }
                else {
                    isArmOtherFromSpinner = false;
                    armOtherSpinner.setVisibility(View.GONE);
                    armOther.setVisibility(View.VISIBLE);
                    armInfoTextInputLayout.setVisibility(View.VISIBLE);
                    // Only Others makes armOther editable; the "0" written above stays until the
                    // user types.
                    if (armSpinner.getSelectedItem().toString().equals("Others")) {
                        armOther.setEnabled(true);
                        armOther.setFocusableInTouchMode(true);
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    public void setNextFragmentListener(NextFragmentListener mNextFragmentListener) {
        this.mNextFragmentListener = mNextFragmentListener;
    }

    /**
     * Only the three spinners, and the arm count of a Multi arm, are checked, and all give the same
     * message. The surveyed-by choice is never tested.
     */
    public boolean checks() {
        boolean result = false;
        // Each spinner fails while it still sits on its last position. Example: with five
        // fixtures, position 4 fails and positions 0 to 3 pass.
        if (lightFixtureSpinner.getSelectedItemPosition()==alllightfixtures.size()-1) {
            checkMessage = "Please select first";
        }
        else if (poleSpinner.getSelectedItemPosition()==allpoles.size()-1) {
            checkMessage = "Please select first";
        }
        else if (armSpinner.getSelectedItemPosition()==allarms.size()-1) {
            checkMessage = "Please select first";
        }
        else if (isArmOtherFromSpinner && armOtherSpinner.getSelectedItemPosition()==armOtherArrayAdapter.getCount()) {
            checkMessage = "Please select first";
        }
        else
            result = true;

        return result;
    }
    /* Validates and saves this page when it is hidden after the first load */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // As in NewSurveyFragment2, the first call, whatever its value, only sets loadedOnce;
        // later hidden calls validate and save.
        if ( !visible && loadedOnce){
            if (!disableChecks) {
                if (checks()) {
                    saveData();
                } else {
                    returnWithError();
                }
            }
        }
        else{
            loadedOnce = true;
        }
    }

    /**
     * Must be called before onCreateView. With isNew false, survey must be non-null there, and the
     * arm listener uses survey on every event that is not restored.
     */
    public void setSurvey(Survey survey, boolean isNew){
        this.isNewSurvey = isNew;
        this.survey = survey;
    }
    public void saveData() {

        // The id is taken from the database list at the same position as the selected name.
        // Example: fixture position 3 stores getLightFixtureId().get(3), as a string, next to the
        // text of item 3.
        survey.setFixtureLightInfoId(""+String.valueOf(helper.getLightFixtureId().get(lightFixtureSpinner.getSelectedItemPosition())));
        survey.setFixtureLightInfo(""+lightFixtureSpinner.getSelectedItem().toString());
        survey.setPoleInfoId(""+String.valueOf(helper.getPoleId().get(poleSpinner.getSelectedItemPosition())));
        survey.setPoleInfo(""+poleSpinner.getSelectedItem().toString());
        survey.setArmInfoId(""+String.valueOf(helper.getArmId().get(armSpinner.getSelectedItemPosition())));
        survey.setArmInfo(""+armSpinner.getSelectedItem().toString());

        // The other texts are stored untrimmed whatever the current choice, including text in a
        // field that is now disabled.
        survey.setFixtureLightInfoOther(fixtureOther.getText().toString());
        // The arm detail comes from whichever input the arm listener last made visible.
        if (isArmOtherFromSpinner)
            survey.setArmInfoOther(armOtherSpinner.getSelectedItem().toString());
        else
            survey.setArmInfoOther(armOther.getText().toString());
        survey.setPoleInfoOther(poleOther.getText().toString());
        // The surveyed date becomes the time of each successful save, written in the web service's
        // /Date(millis+0000)/ form, in which it is submitted.
        survey.setSurveyedDate(JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));

        // getActivity() must be non-null here, which holds while the page is attached.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // hide the keyboard only if a view has focus
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    String checkMessage = "";
    /**
     * Shares the parent's showingError flag with NewSurveyFragment2, so while either page's dialog
     * is open the other shows none. Ok returns the pager to index 2, this page, and then clears
     * the flag.
     */
    private void returnWithError() {
        if(!((AddNewSurveyFragment) getParentFragment()).showingError) {
            ((AddNewSurveyFragment) getParentFragment()).showingError = true;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage(checkMessage)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mNextFragmentListener.setNextFragment(2);
                            ((AddNewSurveyFragment) getParentFragment()).showingError = false;
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, so getActivity() still returns the host and a keyboard left
        // open by the other fields is closed.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // hide the keyboard only if a view has focus
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onDetach();
    }
}

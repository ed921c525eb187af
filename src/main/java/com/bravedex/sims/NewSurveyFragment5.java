/*
 * Serves as the last page of a multi-page survey form shown inside a parent fragment, holding the
 * comment box, the created and modified audit fields, and the submit action. The host calls
 * setSurvey and setNextFragmentListener before the view is built. onCreateView fills the audit
 * fields with the current user and time, and for an existing survey setDataForEditing then
 * replaces them with the stored values. Submitting needs a non-empty comment; the comment is
 * copied into the shared Survey, a non-cancelable progress dialog is shown and the survey is
 * posted as JSON. The service callback stores either the server's copy or a local copy, picks a
 * message and dismisses the dialog, whose dismiss listener shows that message and swaps the
 * container for the survey list.
 */
package com.bravedex.sims;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import beans.Survey;

import database.DatabaseHelper;

import interfaces.NextFragmentListener;
import interfaces.ServiceCallListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CustomSharedPreferences;
import utils.DisableViews;
import utils.JsonHandler;

import webservice.WebServiceUtils;

public class NewSurveyFragment5 extends Fragment {
    /**
     * Set through setNextFragmentListener; the previous link uses it to move the pager back to
     * page index 3.
     */
    NextFragmentListener mNextFragmentListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Stays false until the first setUserVisibleHint call; from then on each hide call saves the
     * comment into the survey.
     */
    private boolean loadedOnce = false;
    EditText comments;
    /**
     * Becomes true only after the server accepts the survey and its copy is inserted; while it is
     * false, the finally block of the submit callback stores a local copy instead.
     */
    private boolean toServer = false;
    Button submitButton;
    DatabaseHelper helper;
    TextView previous;
    /**
     * Built on the first submit and reused for later ones, so the dismiss listener is attached
     * only once.
     */
    ProgressDialog pd;
    TextView createdBy;
    TextView modifiedBy;
    TextView createdAt;
    TextView modifiedAt;
    TextView createdByLabel;
    TextView modifiedByLabel;
    TextView createdAtLabel;
    TextView modifiedAtLabel;
    /**
     * Set by setSurvey together with currentSurvey; it chooses between default audit values and
     * stored ones, and between the "submitted" and "Updated" messages.
     */
    boolean isNewSurvey;

    /**
     * The Survey passed in by the host is kept as the same instance, so saveData writes the
     * comment into the object that the other pages share.
     */
    private Survey currentSurvey;
    /**
     * Runs when pd is dismissed, which happens only in the finally block of the service callback,
     * so messageToShow is already set by then; it toasts the message and replaces the container
     * with a new survey list.
     */
    private DialogInterface.OnDismissListener pdListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            Toast.makeText(getContext(), messageToShow, Toast.LENGTH_SHORT).show();
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, new SurveyListFragment()).commit();
        }
    };
    /**
     * Chosen in the service callback from the server result, the call outcome and isNewSurvey.
     */
    String messageToShow;

    public NewSurveyFragment5() {
    }

    /**
     * Called from onCreateView only when the survey is not new, after the current-user defaults
     * are written, so the stored names and dates overwrite them.
     */
    private void setDataForEditing(Survey survey) {
        submitButton.setText("Update");

        // Read-only mode hides submit and locks the comment whatever the survey state; otherwise
        // only an IsApproved of "true", "1" or "-1" locks it, so a survey with "0" stays editable.
        if (MainAppActivity.isReadOnly()) {
            submitButton.setVisibility(View.GONE);
            DisableViews.disableEditing(new EditText[]{comments}, null, null);
        } else {
            if (survey.getIsApproved().equals("true") || survey.getIsApproved().equals("1") || survey.getIsApproved().equals("-1")) {
                submitButton.setVisibility(View.GONE);
                DisableViews.disableEditing(new EditText[]{comments}, null, null);
            }
        }


        // Stored dates are JSON date strings; they are parsed to Date and shown in the same
        // pattern used for a new survey's current time.
        Date createDate = JsonHandler.jsonStringToDate(survey.getCreatedDate());
        // hh is the 1-12 hour, so the AM/PM marker follows: 14:05 is shown as 02:05 PM. yyy
        // prints the full year.
        String createAt = new SimpleDateFormat("dd-MM-yyy hh:mm a").format(createDate);
        Date modifyDate = JsonHandler.jsonStringToDate(survey.getModifiedDate());
        String modifyAt = new SimpleDateFormat("dd-MM-yyy hh:mm a").format(modifyDate);

        comments.setText(survey.getComments());
        createdAt.setText(createAt);
        createdBy.setText(survey.getCreatedByName());
        modifiedAt.setText(modifyAt);
        modifiedBy.setText(survey.getModifiedByName());

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the page, fills the audit fields with defaults for a new survey, wires the
        // previous link and submit button, and sets the light font on every text view.
        View rootView = inflater.inflate(R.layout.fragment_survey_five, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.new_survey_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.new_survey_view_pager);
        TextView commentTextview = (TextView) rootView.findViewById(R.id.comment_textview);
        createdBy = (TextView) rootView.findViewById(R.id.create_by);
        modifiedBy = (TextView) rootView.findViewById(R.id.modify_by);
        createdAt = (TextView) rootView.findViewById(R.id.create_at);
        modifiedAt = (TextView) rootView.findViewById(R.id.modify_at);
        createdByLabel = (TextView) rootView.findViewById(R.id.created_by);
        modifiedByLabel = (TextView) rootView.findViewById(R.id.modified_by);
        createdAtLabel = (TextView) rootView.findViewById(R.id.created_at);
        modifiedAtLabel = (TextView) rootView.findViewById(R.id.modified_at);
        // The current time, shown as both the created and the modified time until
        // setDataForEditing replaces them for an existing survey.
        String date = new SimpleDateFormat("dd-MM-yyy hh:mm a").format(Calendar.getInstance().getTime());


        // Both audit names show the logged-in user's "FirstName LastName"; if either key is
        // missing, the JSONException is only logged and both fields keep their layout text.
        try {
            createdBy.setText(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("FirstName") + " " + CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("LastName"));
            modifiedBy.setText(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("FirstName") + " " + CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("LastName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createdAt.setText(date);
        modifiedAt.setText(date);
        previous = (TextView) rootView.findViewById(R.id.previous_survey_5);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNextFragmentListener.setNextFragment(3);
            }
        });

        // The database helper belongs to the activity and is read here because the service
        // callback inserts surveys through it.
        helper = ((MainAppActivity) getActivity()).helper;
        comments = (EditText) rootView.findViewById(R.id.survey_comment);
        submitButton = (Button) rootView.findViewById(R.id.survey_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the comment is copied into currentSurvey by saveData before
                // submitSurvey reads it back into the request; an empty comment shows the error
                // dialog instead and sends nothing.
                if (checkValidity()) {
                    saveData();
                    try {
                        submitSurvey(currentSurvey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    returnWithError();
                }
            }
        });


        comments.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        submitButton.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());


        commentTextview.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        createdBy.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        modifiedBy.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        createdAt.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        modifiedAt.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        createdByLabel.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        modifiedByLabel.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        createdAtLabel.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        modifiedAtLabel.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());

        // currentSurvey must already be set through setSurvey, because editing mode reads from it
        // here.
        if (!isNewSurvey) {
            setDataForEditing(currentSurvey);
        }
        return rootView;
    }

    public void setNextFragmentListener(NextFragmentListener mNextFragmentListener) {
        this.mNextFragmentListener = mNextFragmentListener;

    }

    /**
     * Must be called before onCreateView, which decides between new-survey defaults and stored
     * values from isNewSurvey.
     */
    public void setSurvey(Survey survey, boolean isNewSurvey) {
        this.isNewSurvey = isNewSurvey;
        this.currentSurvey = survey;
    }

    /**
     * Copies the comment text into the shared survey; it is called on submit and whenever the page
     * is hidden after its first visibility call.
     */
    public void saveData() {
        currentSurvey.setComments(comments.getText().toString());
    }

    /**
     * The first call of any kind only sets loadedOnce, and a call that shows the page also just
     * sets it; every later hide call runs saveData so the comment survives a page switch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && loadedOnce) {
            saveData();
        } else {
            loadedOnce = true;
        }
    }

    /**
     * Only the comment is checked: an empty field fails, while a single space has length 1 and
     * passes.
     */
    private boolean checkValidity() {
        if (comments.getText().length() < 1) {
            return false;
        }
        return true;
    }

    /**
     * The parent's showingError flag allows only one error dialog at a time, and the flag is
     * cleared when Ok is pressed.
     */
    private void returnWithError() {
        // Reads and writes the flag on the parent cast to AddNewSurveyFragment, so this page must
        // be hosted by that parent.
        if (!((AddNewSurveyFragment) getParentFragment()).showingError) {
            ((AddNewSurveyFragment) getParentFragment()).showingError = true;
            new AlertDialog.Builder(getContext()).setMessage("Please fill all the fields").setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ((AddNewSurveyFragment) getParentFragment()).showingError = false;
                }
            }).show();
        }
    }

    /**
     * Shows the progress dialog, builds the request from the stored API parameters plus the
     * survey, and sends it; the listener decides between keeping the server's copy and a local
     * copy.
     */
    private void submitSurvey(Survey survey) throws JSONException {
        if (pd == null) {
            pd = new ProgressDialog(getContext());
            pd.setCancelable(false);
            pd.setMessage("Submitting survey data");
            pd.setOnDismissListener(pdListener);
        }
        pd.show();
        // Starts from the API parameters saved in preferences, and the survey fields are added on
        // top of them.
        JSONObject parameters = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();

        parameters.put("AgencyContactPerson", survey.getAgencyContactPerson());
        parameters.put("AgencyName", survey.getAgencyName());
        // Every submission goes up with approver 0, IsActive 1 and IsApproved 0, whether the
        // survey is new or edited.
        parameters.put("ApprovedByUserId", 0);
        parameters.put("ApprovedOn", "/Date(1465298528647+0000)/");
        parameters.put("ArmInfoId", survey.getArmInfoId());
        parameters.put("ArmInfoOther", survey.getArmInfoOther());
        parameters.put("ClusterId", survey.getClusterId());
        parameters.put("Comments", survey.getComments());
        parameters.put("WardDescription", survey.getWardDescription());
        parameters.put("FeederPanelNo", survey.getFeederPanelNo());
        parameters.put("FixtureLightInfoId", survey.getFixtureLightInfoId());
        parameters.put("FixtureLightInfoOther", survey.getFixtureLightInfoOther());
        parameters.put("IsActive", 1);
        parameters.put("IsApproved",0);
        parameters.put("Location", survey.getLocation());
        // Both the modifier and the creator are sent as the logged-in user's UserId, and the
        // modified date is the current time as a JSON date string.
        parameters.put("ModifiedByUserId", CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserId"));
        parameters.put("ModifiedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
        parameters.put("PoleAddress", survey.getPoleAddress());
        parameters.put("PoleInfoId", survey.getPoleInfoId());
        parameters.put("PoleInfoOther", survey.getPoleInfoOther());
        parameters.put("ReferencePoleNo", survey.getReferencePoleNo());
        parameters.put("StateId", survey.getStateId());
        parameters.put("SurveyId", survey.getSurveyId());
        parameters.put("SurveyedByUserId", survey.getSurveyedByUserId());
        parameters.put("SurveyedDate", survey.getSurveyedDate());
        parameters.put("ULBContactPerson", survey.getULBContactPerson());
        parameters.put("ULBId", survey.getULBId());
        parameters.put("WardId", survey.getWardId());
        parameters.put("WardDescription", survey.getWardDescription());
        // The username comes from stored user details; getString throws JSONException on a missing
        // key, which stops the request before it is sent.
        parameters.put("username", CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));
        // The fixture and pole defect lists go into the request as the survey's own values.
        parameters.put("lstSurveyFixtureDefects", survey.getSurveyFixtureDefects());
        parameters.put("lstSurveyPoleDefects", survey.getSurveyPoleDefects());
        parameters.put("CreatedByUserId", CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserId"));
        // An existing survey keeps its creation date; one without a creation date gets the current
        // time.
        if(survey.getCreatedDate()!=null){
        parameters.put("CreatedDate",survey.getCreatedDate());}
        else
        {parameters.put("CreatedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));}
        parameters.put("Latitude", "");
        parameters.put("Longitude", "");


        // The call is asynchronous: callService returns at once and the result arrives in
        // onServiceCompleted.
        WebServiceUtils webServiceUtils = new WebServiceUtils(getContext());
        webServiceUtils.setServiceCallListener(new ServiceCallListener() {
            @Override
            public void onServiceStarted() {
                Log.e("Survey Submitting", "Started");
            }

            @Override
            public void onServiceCompleted(JSONObject outputObject, boolean success) {
                try {
                    if (success) {
                        Log.e("Survey Submitting", outputObject.toString());
                        boolean result = outputObject.getJSONObject("SurveyResult").getBoolean("Result");
                        if (result) {
                            JSONObject surveyObject = outputObject.getJSONObject("SurveyResult").getJSONObject("Data");
                            // Data from the reply is copied field by field into a new Survey;
                            // getString and getJSONArray throw on any missing key, which jumps to
                            // the catch, and toServer stays false so a local copy is stored.
                            Survey survey = new Survey("-1");
                            survey.setAddress(surveyObject.getString("Address"));
                            survey.setAgencyContactPerson(surveyObject.getString("AgencyContactPerson"));
                            survey.setAgencyName(surveyObject.getString("AgencyName"));
                            survey.setApprovedByName(surveyObject.getString("ApprovedByName"));
                            survey.setApprovedByUserId(surveyObject.getString("ApprovedByUserId"));
                            survey.setApprovedByUserName(surveyObject.getString("ApprovedByUserName"));
                            survey.setApprovedOn(surveyObject.getString("ApprovedOn"));
                            survey.setArmInfo(surveyObject.getString("ArmInfo"));
                            survey.setArmInfoId(surveyObject.getString("ArmInfoId"));
                            survey.setArmInfoOther(surveyObject.getString("ArmInfoOther"));
                            survey.setClusterId(surveyObject.getString("ClusterId"));
                            survey.setClusterName(surveyObject.getString("ClusterName"));
                            survey.setComments(surveyObject.getString("Comments"));
                            survey.setContactPerson2(surveyObject.getString("ContactPerson2"));
                            survey.setCreatedByName(surveyObject.getString("CreatedByName"));
                            survey.setCreatedByUserId(surveyObject.getString("CreatedByUserId"));
                            survey.setCreatedByUserName(surveyObject.getString("CreatedByUserName"));
                            survey.setCreatedDate(surveyObject.getString("CreatedDate"));
                            survey.setDBroken(surveyObject.getString("DBroken"));
                            survey.setDDirty(surveyObject.getString("DDirty"));
                            survey.setDMissing(surveyObject.getString("DMissing"));
                            survey.setDefectFixtureOthers(surveyObject.getString("DefectFixtureOthers"));
                            survey.setDefectPoleOther(surveyObject.getString("DefectPoleOther"));
                            survey.setDefectsPolesId(surveyObject.getString("DefectsPolesId"));
                            survey.setDescription(surveyObject.getString("Description"));
                            survey.setFeederPanelNo(surveyObject.getString("FeederPanelNo"));
                            survey.setFixtureLightInfo(surveyObject.getString("FixtureLightInfo"));
                            survey.setFixtureLightInfoId(surveyObject.getString("FixtureLightInfoId"));
                            survey.setFixtureLightInfoOther(surveyObject.getString("FixtureLightInfoOther"));
                            survey.setHTLTDistribution(surveyObject.getString("HTLTDistribution"));
                            survey.setIsActive(surveyObject.getString("IsActive"));
                            survey.setIsApproved(surveyObject.getString("IsApproved"));
                            survey.setLocation(surveyObject.getString("Location"));
                            survey.setMaxSequence(surveyObject.getString("MaxSequence"));
                            survey.setModifiedByName(surveyObject.getString("ModifiedByName"));
                            survey.setModifiedByUserId(surveyObject.getString("ModifiedByUserId"));
                            survey.setModifiedByUserName(surveyObject.getString("ModifiedByUserName"));
                            survey.setModifiedDate(surveyObject.getString("ModifiedDate"));
                            survey.setNoDefects(surveyObject.getString("NoDefects"));
                            survey.setPoleAddress(surveyObject.getString("PoleAddress"));
                            survey.setPoleInfo(surveyObject.getString("PoleInfo"));
                            survey.setPoleInfoId(surveyObject.getString("PoleInfoId"));
                            survey.setPoleInfoOther(surveyObject.getString("PoleInfoOther"));
                            survey.setReferencePoleNo(surveyObject.getString("ReferencePoleNo"));
                            survey.setStateId(surveyObject.getString("StateId"));
                            survey.setStateName(surveyObject.getString("StateName"));
                            survey.setStayDamaged(surveyObject.getString("StayDamaged"));
                            survey.setSurveyArmSequenceId(surveyObject.getString("SurveyArmSequenceId"));
                            survey.setSurveyId(surveyObject.getString("SurveyId"));
                            survey.setSurveyedByName(surveyObject.getString("SurveyedByName"));
                            survey.setSurveyedByUserId(surveyObject.getString("SurveyedByUserId"));
                            survey.setSurveyedByUserName(surveyObject.getString("SurveyedByUserName"));
                            survey.setSurveyedDate(surveyObject.getString("SurveyedDate"));
                            survey.setSuspendedPole(surveyObject.getString("SuspendedPole"));
                            survey.setTensionPole(surveyObject.getString("TensionPole"));
                            survey.setULBContactPerson(surveyObject.getString("ULBContactPerson"));
                            survey.setULBId(surveyObject.getString("ULBId"));
                            survey.setULBName(surveyObject.getString("ULBName"));
                            survey.setWardDescription(surveyObject.getString("WardDescription"));
                            survey.setWardId(surveyObject.getString("WardId"));
                            survey.setWardNo(surveyObject.getString("WardNo"));
                            survey.setWireDangling(surveyObject.getString("WireDangling"));
                            survey.setSurveyFixtureDefects(surveyObject.getJSONArray("lstSurveyFixtureDefects"));
                            survey.setSurveyPoleDefects(surveyObject.getJSONArray("lstSurveyPoleDefects"));
                            survey.setLatitude(surveyObject.getString("Latitude"));
                            survey.setLongitude(surveyObject.getString("Longitude"));
                            // The server's copy goes into the database, and toServer is set only
                            // after this insert succeeds.
                            helper.insertSurvey(survey);
                            toServer = true;
                            if (isNewSurvey) {
                                messageToShow = "Survey submitted";
                            } else {
                                messageToShow = "Survey Updated";
                            }
                        } else {
                            // The server rejected the survey; toServer stays false, so the finally
                            // block still stores the local copy even though this message reports
                            // an error.
                            messageToShow = "Error submitting Survey";
                        }
                    } else {
                        // The call failed, so the local save in the finally block is the only
                        // copy; an edited survey still reports "Survey Updated".
                        if (isNewSurvey) {
                            messageToShow = "Saved in local database";
                        } else {
                            messageToShow = "Survey Updated";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An incomplete reply leaves the survey to the local save below.
                    messageToShow = isNewSurvey ? "Saved in local database" : "Survey Updated";
                } finally {
                    // Keep the survey locally when the server did not store it
                    if (!toServer) {
                        // setOfflineSurveyId is called before getOfflineSurveyId, and the value
                        // read back becomes the SurveyId of the new local survey; both of its
                        // dates are set to now.
                        if (isNewSurvey) {
                            CustomSharedPreferences.getInstance(getContext()).setOfflineSurveyId();
                            currentSurvey.setSurveyId(CustomSharedPreferences.getInstance(getContext()).getOfflineSurveyId() + "");
                            currentSurvey.setCreatedDate(JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
                            currentSurvey.setModifiedDate(JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
                        } else {
                            currentSurvey.setModifiedDate(JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
                        }
                        // The local copy is stored as not approved, with approver 0 and active.
                        currentSurvey.setIsApproved("0");
                        currentSurvey.setApprovedByUserId("0");
                        currentSurvey.setIsActive("true");
                        try {

                            // Name fields take the stored UserName and id fields the UserId; if a
                            // key is missing, the remaining assignments are skipped but the insert
                            // below still runs.
                            currentSurvey.setCreatedByName(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));
                            currentSurvey.setModifiedByName(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));
                            currentSurvey.setModifiedByUserId(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserId"));
                            currentSurvey.setSurveyedByUserName(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));
                            currentSurvey.setCreatedByUserId(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserId"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The local copy is the same currentSurvey object the other pages filled,
                        // so it holds the comment and every earlier field.
                        helper.insertSurvey(currentSurvey);

                        // Only an edited survey with a positive numeric id is flagged for sync;
                        // for example SurveyId "57" flags row 57, while a new survey is never
                        // flagged here.
                        if ((!isNewSurvey) && (Integer.parseInt(currentSurvey.getSurveyId()) > 0)) {
                            helper.updateSurveySyncRequired(Integer.parseInt(currentSurvey.getSurveyId()));
                        }
                    }
                    // Dismissing the dialog runs pdListener, which shows messageToShow and opens
                    // the survey list, so this must come after the message is chosen.
                    pd.dismiss();
                }
            }
        });
        // Posts the request to "Survey/", and the listener set above handles the reply.
        webServiceUtils.callService("Survey/", parameters);
        Log.e("Survey Submitting", parameters.toString());
    }

    @Override
    public void onDetach() {
        // Hide the keyboard while detaching
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onDetach();
    }
}

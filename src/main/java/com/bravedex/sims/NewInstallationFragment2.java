/*
 * Second page of a paged installation form. It shows removed-fitting wattage, lamp wattage, lamp
 * number, wire, pole arm, clamps, accessories and earthing fields for an Installation bean, fills
 * them from that bean when editing, and writes them back when the page is left. The host calls
 * setInstallation and setNextInstFragmentListener before the view is built, because onCreateView
 * reads the installation and the click handlers call the listener. Leaving the page runs
 * checkValidity, then either saveData or an error dialog that returns to page index 1, unless
 * showDataForEditing locked the page.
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
import android.widget.RadioButton;
import android.widget.TextView;

import beans.Installation;

import interfaces.NextFragmentListener;

public class NewInstallationFragment2 extends Fragment {

    /**
     * Plain text views used as the forward and back buttons of the form.
     */
    TextView next, previous;

    NextFragmentListener mNextFragmentListener;
    private EditText installationRemovedFittingWattage;
    private EditText installationLampWattage;
    private EditText installationLampNumber;
    private EditText installationWireUsed;
    private EditText poleArm;
    private EditText clamps;
    private EditText otherAccessories;
    private RadioButton installationEarthingYesRadio, installationEarthingNoRadio;
    private Installation installation;
    private TextView earthingTextView;
    /**
     * Set to true only by showDataForEditing when the record is locked; while true, hiding the
     * page neither validates nor saves.
     */
    boolean disableChecks = false;
    /**
     * Makes the first setUserVisibleHint call count as the initial load even if it reports the
     * page as hidden.
     */
    private boolean loadedOnce = false;
    private boolean isNewInstallation = false;

    /**
     * Earthing is stored as a string, and Boolean.parseBoolean gives true only for "true" in any
     * letter case, so null or any other text checks the No radio.
     */
    private void showDataForEditing(Installation installation) {
        installationRemovedFittingWattage.setText(installation.getRemovedFittingWattage());
        installationLampWattage.setText(installation.getLEDLumWattage());
        installationLampNumber.setText(installation.getLEDLumSiNo());
        installationWireUsed.setText(installation.getWireUsed());
        poleArm.setText(installation.getPoleArm());
        clamps.setText(installation.getClamps());
        otherAccessories.setText(installation.getOtherAccessories());

        installationEarthingYesRadio.setChecked(Boolean.parseBoolean(installation.getEarthing()));
        installationEarthingNoRadio.setChecked(!Boolean.parseBoolean(installation.getEarthing()));

        // Both lock branches do the same thing: removing key listeners stops typing into the
        // fields while keeping their values on screen.
        if (MainAppActivity.isReadOnly() || installation.isApproved()) {
            disableChecks = true;

            installationRemovedFittingWattage.setKeyListener(null);
            installationLampWattage.setKeyListener(null);
            installationLampNumber.setKeyListener(null);
            installationWireUsed.setKeyListener(null);
            poleArm.setKeyListener(null);
            clamps.setKeyListener(null);
            otherAccessories.setKeyListener(null);
            installationEarthingYesRadio.setKeyListener(null);
            installationEarthingNoRadio.setKeyListener(null);
        } else if (installation.isInspectionApproved()) {
            disableChecks = true;

            installationRemovedFittingWattage.setKeyListener(null);
            installationLampWattage.setKeyListener(null);
            installationLampNumber.setKeyListener(null);
            installationWireUsed.setKeyListener(null);
            poleArm.setKeyListener(null);
            clamps.setKeyListener(null);
            otherAccessories.setKeyListener(null);
            installationEarthingYesRadio.setKeyListener(null);
            installationEarthingNoRadio.setKeyListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_installation_screen_two, container, false);

        next = (TextView) rootView.findViewById(R.id.next_installation_2);
        previous = (TextView) rootView.findViewById(R.id.previous_installation_2);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 2 is the page after this one, 0 the page before and 1 this page, as used
                // by returnWithError.
                mNextFragmentListener.setNextFragment(2);
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNextFragmentListener.setNextFragment(0);
            }
        });

        // findViews has to run before the typeface calls and showDataForEditing, because those use
        // the fields it assigns.
        findViews(rootView);
        // The cast assumes the hosting activity is MainAppActivity, which holds the shared
        // fontManager.
        installationRemovedFittingWattage.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        installationLampWattage.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        installationLampNumber.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        installationWireUsed.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        poleArm.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        clamps.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        otherAccessories.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        installationEarthingYesRadio.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        installationEarthingNoRadio.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        earthingTextView.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());

        // A new installation starts with empty fields. For an edit, setInstallation must already
        // have been called or this passes null.
        if (!isNewInstallation) {
            showDataForEditing(installation);
        }

        return rootView;
    }

    /**
     * The flag chooses whether onCreateView shows the bean's values or leaves the form empty.
     */
    public void setInstallation(Installation installation, boolean isNewInstallation) {
        this.installation = installation;
        this.isNewInstallation = isNewInstallation;
    }

    public void setNextInstFragmentListener(NextFragmentListener mNextFragmentListener) {
        this.mNextFragmentListener = mNextFragmentListener;
    }

    private void findViews(View view) {
        installationRemovedFittingWattage = (EditText) view.findViewById(R.id.installation_removed_fitting_wattage);
        installationLampWattage = (EditText) view.findViewById(R.id.installation_lamp_wattage);
        installationLampNumber = (EditText) view.findViewById(R.id.installation_lamp_number);
        installationWireUsed = (EditText) view.findViewById(R.id.installation_wire_used);
        poleArm = (EditText) view.findViewById(R.id.pole_arm);
        clamps = (EditText) view.findViewById(R.id.clamps);
        otherAccessories = (EditText) view.findViewById(R.id.other_accessories);
        installationEarthingYesRadio = (RadioButton) view.findViewById(R.id.installation_earthing_yes_radio);
        installationEarthingNoRadio = (RadioButton) view.findViewById(R.id.installation_earthing_no_radio);
        earthingTextView = (TextView) view.findViewById(R.id.earthing_textview);
    }

    /**
     * The bean is changed in place, so the caller that passed it to setInstallation sees the new
     * values.
     */
    public void saveData() {
        installation.setRemovedFittingWattage(installationRemovedFittingWattage.getText().toString());
        installation.setLEDLumWattage(installationLampWattage.getText().toString());
        installation.setLEDLumSiNo(installationLampNumber.getText().toString());
        installation.setWireUsed(installationWireUsed.getText().toString());
        installation.setPoleArm(poleArm.getText().toString());
        installation.setClamps(clamps.getText().toString());
        installation.setOtherAccessories(otherAccessories.getText().toString());
        // Concatenation stores the Yes radio as "true" or "false", so No checked and neither
        // checked both save as "false".
        installation.setEarthing(installationEarthingYesRadio.isChecked() + "");

        // Hides the soft keyboard from whichever view has focus. With no focused view there is no
        // window token, so the step is skipped.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A pager calls this as the page is shown or hidden, and the hide call is where the data is
     * checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Validate and save only when the page is hidden after having been shown
        if (isVisibleToUser || !loadedOnce) {
            loadedOnce = true;
            installation.getFeederNo();
        } else {
            // A locked record is neither checked nor saved, so its bean keeps its loaded values.
            if (!disableChecks) {
                if (checkValidity()) {
                    saveData();
                } else {
                    returnWithError();
                }
            }
        }
    }

    /**
     * Holds the message of the most recent failed check, which returnWithError shows.
     */
    String checkMessage = "";

    /**
     * Fields are checked top to bottom and the first empty one sets the message. For example, if
     * lamp wattage and clamps are both empty, only the lamp wattage message is shown. A single
     * space has length 1 and passes.
     */
    private boolean checkValidity() {
        boolean valid = false;
        if (installationRemovedFittingWattage.getText().length() < 1) {
            checkMessage = "Please enter remove fitting wattage first";
        } else if (installationLampWattage.getText().length() < 1) {
            checkMessage = "Please enter lamp wattage first";
        } else if (installationLampNumber.getText().length() < 1) {
            checkMessage = "Please enter lead lamp serial number first";
        } else if (installationWireUsed.getText().length() < 1) {
            checkMessage = "Please enter wire used first";
        } else if (poleArm.getText().length() < 1) {
            checkMessage = "Please enter pole arm first";
        } else if (clamps.getText().length() < 1) {
            checkMessage = "Please enter clamps first";
        } else if (otherAccessories.getText().length() < 1) {
            checkMessage = "Please enter other accessories first";
        } else if (!(installationEarthingYesRadio.isChecked() || installationEarthingNoRadio.isChecked())) {
            checkMessage = "Please select earthing first";
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The parent's showingError flag stops dialogs from stacking when several hide events arrive
     * before the user answers.
     */
    private void returnWithError() {
        if (!((AddInstallationFragment) getParentFragment()).showingError) {
            ((AddInstallationFragment) getParentFragment()).showingError = true;
            // The dialog cannot be cancelled, so only Ok clears the flag and sends the user back
            // to index 1, this page, to fill in the field.
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(getContext());
            errorDialog.setMessage(checkMessage)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ((AddInstallationFragment) getParentFragment()).showingError = false;
                            mNextFragmentListener.setNextFragment(1);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * The keyboard is hidden before super.onDetach while getActivity still returns the host.
     */
    @Override
    public void onDetach() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
        super.onDetach();
    }
}

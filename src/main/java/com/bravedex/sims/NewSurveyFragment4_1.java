/*
 * Shows one step of a survey form: seven pole defect checkboxes, plus one row of five fixture
 * defect checkboxes per arm. It writes the ticks back into the Survey's JSON arrays. The host must
 * call setSurvey and setNextFragmentListener before the view is created or a button is clicked,
 * because onCreateView and the click handlers read those fields. Visibility changes drive the
 * flow: becoming visible builds the arm rows through showViews, and being hidden calls saveData.
 * For a new or reset survey the rows edit FixtureDefect lists that saveData later turns into JSON;
 * otherwise the rows edit the survey's JSON entries in place.
 */
package com.bravedex.sims;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import beans.FixtureDefect;
import beans.Survey;

import interfaces.NextFragmentListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DisableViews;

/**
 * Keeps widget references and row-building state across the page being shown and hidden; the
 * Survey object passed to setSurvey is modified directly rather than through a separate result.
 */
public class NewSurveyFragment4_1 extends Fragment {
    private TabLayout tabLayout;
    LayoutInflater inflater;
    LinearLayout options_layout;
    /**
     * One list per arm, indexed by arm number minus one, each holding five FixtureDefect objects
     * in id order 1 to 5; filled only on the new-or-reset path of showViews and read by saveData
     * on that same path.
     */
    List<FixtureDefect>[] fixtureDefects;
    Survey survey;
    FragmentManager fragmentManager;
    TextView next, previous;
    NextFragmentListener mNextFragmentListener;
    /**
     * Set by setSurvey; true skips loading saved pole defects in onCreateView and sends showViews
     * down the FixtureDefect-list path.
     */
    boolean isNewSurvey;
    private ViewPager viewPager;
    /**
     * Set on the first visible hint, so later hints save on hide and rebuild on show instead of
     * only building.
     */
    private boolean loadedOnce = false;
    boolean loadedInBg;
    int currentArmInfoOther;
    /**
     * length holds the last parsed arm count and so the number of rows showViews builds; count
     * tallies how many times a non-blank count was parsed.
     */
    int count = 0, length = 0;
    /**
     * Set when showViews ran before onCreateView found the row container, so onCreateView builds
     * the rows again into the real layout.
     */
    boolean builtBeforeLayout = false;
    private CheckBox tensionPole, suspendedPole, stayDamaged, htLt, othersPole, desc, pole123;
    boolean showedOnce = false;

    public NewSurveyFragment4_1() {
    }

    /**
     * Looks up the seven pole defect checkboxes that setDataForEditing and saveData read, so it
     * must run before either of them.
     */
    private void findViews(View rootView) {
        tensionPole = (CheckBox) rootView.findViewById(R.id.tensionPole);
        suspendedPole = (CheckBox) rootView.findViewById(R.id.suspended_pole);
        stayDamaged = (CheckBox) rootView.findViewById(R.id.stay_damaged);
        htLt = (CheckBox) rootView.findViewById(R.id.ht_lt);
        othersPole = (CheckBox) rootView.findViewById(R.id.others);
        desc = (CheckBox) rootView.findViewById(R.id.desc);
        pole123 = (CheckBox) rootView.findViewById(R.id.pole123);

    }

    /**
     * Call before the fragment's view is created, because onCreateView and showViews dereference
     * the survey without a null check.
     */
    public void setSurvey(Survey currentSurvey, boolean isNewSurvey) {
        this.isNewSurvey = isNewSurvey;
        this.survey = currentSurvey;
    }

    /**
     * Ticks each pole defect box whose saved entry has its id, using the entry's IsActive flag;
     * ids other than 101 to 105, 109 and 110 are ignored, and a box with no entry keeps its layout
     * default.
     */
    private void setDataForEditing(Survey currentSurvey) {
        // Editing is locked when the app is read-only or the approval value is "true", "1" or
        // "-1"; the boxes are still filled below in every case.
        if (MainAppActivity.isReadOnly())
            DisableViews.disableEditing(null, null, tensionPole, suspendedPole, stayDamaged, htLt, othersPole, desc, pole123);
        else if (currentSurvey.getIsApproved().equals("true") || currentSurvey.getIsApproved().equals("1") || currentSurvey.getIsApproved().equals("-1")) {
            DisableViews.disableEditing(null, null, tensionPole, suspendedPole, stayDamaged, htLt, othersPole, desc, pole123);
        }
        // A malformed entry throws out of the loop at that entry, so boxes for any later entries
        // stay unset.
        try {
            JSONArray polesArr = currentSurvey.getSurveyPoleDefects();
            for (int i = 0; i < polesArr.length(); i++) {
                JSONObject defectObj = polesArr.getJSONObject(i);
                switch (defectObj.getInt("PoleDefectsId")) {
                    case 101:
                        tensionPole.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                    case 102:
                        suspendedPole.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                    case 103:
                        stayDamaged.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                    case 104:
                        htLt.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                    case 105:
                        othersPole.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                    case 109:
                        desc.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                    case 110:
                        pole123.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the step, wires navigation and fills the pole boxes; survey and isNewSurvey
        // must already be set through setSurvey.
        View rootView = inflater.inflate(R.layout.fragment_survey_four,
                container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.new_survey_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.new_survey_view_pager);
        // Kept for showViews, which may run from setUserVisibleHint and inflates the arm rows with
        // it.
        this.inflater = LayoutInflater.from(getContext());
        options_layout = (LinearLayout) rootView.findViewById(R.id.arms1);
        fragmentManager = getFragmentManager();
        next = (TextView) rootView.findViewById(R.id.next_survey_4);
        previous = (TextView) rootView.findViewById(R.id.previous_survey_4);
        // Next asks the host for step 4 and previous for step 2; the listener must be set by then
        // or the click throws NullPointerException.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextFragmentListener.setNextFragment(4);
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextFragmentListener.setNextFragment(2);
            }
        });
        findViews(rootView);
        // Only an existing survey has saved pole defects to load into the boxes.
        if (!isNewSurvey)
            setDataForEditing(survey);
        // Rows built while options_layout was still null were never attached, so they are built
        // again now that the container exists.
        if (builtBeforeLayout)
            showViews();
        return rootView;
    }

    public void setNextFragmentListener(NextFragmentListener nextFragmentListener) {
        this.mNextFragmentListener = nextFragmentListener;
    }

    /**
     * A method to know when the current fragment is in focus / not in focus i.e.
     * when user swipes/switches from the current fragment to some other fragment
     * using view pager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the first showing, hiding the page saves its ticks, and showing it again clears
        // the old rows before rebuilding, so rows are not added twice.
        if (loadedOnce) {
            if (!isVisibleToUser)
                saveData();
            else {
                remove();
                showViews();
            }
        } else {
            // First time visible: only build the rows, since nothing has been shown yet to save or
            // remove; a hidden hint before that does nothing.
            if (isVisibleToUser) {
                loadedOnce = true;

                showViews();
            }
        }
    }

    /**
     * Fixture defects from the FixtureDefect lists are written first when the survey is new or
     * reset, then the JSON array is cut down to active entries, then the pole defect array is
     * rebuilt from the seven boxes. The first step reads fixtureDefects, so showViews must have
     * run before.
     */
    public void saveData() {
        try {
            // Clearing the reset flag means an existing survey switches to editing the JSON in
            // place on its next showViews.
            if (isNewSurvey || (survey.isFixtureDefectReset())) {
                JSONArray fdArray = new JSONArray();
                // Example: two arms with only broken ticked on arm 2 give one object, with
                // FixtureDefectsId 2 and RowSequenceNo 2.
                for (List<FixtureDefect> fixtureDefectList : fixtureDefects) {
                    for (FixtureDefect fd : fixtureDefectList) {
                        if (fd.isActive()) {
                            JSONObject fdObject = new JSONObject();
                            fdObject.put("FixtureDefectsId", fd.getFixtureDefectId());
                            fdObject.put("FixtureDefectsOther", "");
                            fdObject.put("IsActive", fd.isActive());
                            fdObject.put("RowSequenceNo", fd.getRowSeqNo());
                            fdObject.put("SurveyId", -1);
                            fdArray.put(fdObject);
                        }
                    }
                }
                survey.setSurveyFixtureDefects(fdArray);
                survey.setFixtureDefectReset(false);
            }
            // Dropping inactive entries removes the unticked ones that showViews appended for
            // boxes with no saved entry, as well as any entry the user unticked.
            JSONArray fdArray = new JSONArray();
            for (int i = 0; i < survey.getSurveyFixtureDefects().length(); i++) {
                JSONObject fdObj = survey.getSurveyFixtureDefects().getJSONObject(i);
                if (fdObj.getBoolean("IsActive"))
                    fdArray.put(fdObj);
            }
            survey.setSurveyFixtureDefects(fdArray);

            // Only ticked pole boxes produce entries, so every IsActive written here is true; each
            // id matches the box that setDataForEditing maps it back to.
            JSONArray pdArray = new JSONArray();
            if (tensionPole.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId", 101);
                pdObject.put("PoleDefectsOther", "");
                pdObject.put("IsActive", tensionPole.isChecked());
                pdObject.put("SurveyId", -1);
                pdArray.put(pdObject);
            }
            if (suspendedPole.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId", 102);
                pdObject.put("PoleDefectsOther", "");
                pdObject.put("IsActive", suspendedPole.isChecked());
                pdObject.put("SurveyId", -1);
                pdArray.put(pdObject);
            }
            if (stayDamaged.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId", 103);
                pdObject.put("PoleDefectsOther", "");
                pdObject.put("IsActive", stayDamaged.isChecked());
                pdObject.put("SurveyId", -1);
                pdArray.put(pdObject);
            }
            if (htLt.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId", 104);
                pdObject.put("PoleDefectsOther", "");
                pdObject.put("IsActive", htLt.isChecked());
                pdObject.put("SurveyId", -1);
                pdArray.put(pdObject);
            }
            if (othersPole.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId", 105);
                pdObject.put("PoleDefectsOther", "");
                pdObject.put("IsActive", othersPole.isChecked());
                pdObject.put("SurveyId", -1);
                pdArray.put(pdObject);
            }
            if (desc.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId", 109);
                pdObject.put("PoleDefectsOther", "");
                pdObject.put("IsActive", desc.isChecked());
                pdObject.put("SurveyId", -1);
                pdArray.put(pdObject);
            }
            if (pole123.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId", 110);
                pdObject.put("PoleDefectsOther", "");
                pdObject.put("IsActive", pole123.isChecked());
                pdObject.put("SurveyId", -1);
                pdArray.put(pdObject);
            }
            survey.setSurveyPoleDefects(pdArray);
        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    /**
     * Builds one "arms" row per arm count in the survey, read with any quotes removed. If the arm
     * count is null or blank, the previous length is reused, which is 0 before any parse.
     */
    public void showViews() {
        // Example: a stored count of 3 wrapped in quotes becomes "3", so length is 3 and rows Arm
        // 1 to Arm 3 are built with RowSequenceNo 1 to 3. A value that is not an integer makes
        // parseInt throw NumberFormatException, which nothing here catches.
        if (survey.getArmInfoOther() != null && !survey.getArmInfoOther().replace("\"", "").equals("")) {
            ++count;
            length = Integer.parseInt(survey.getArmInfoOther().replace("\"", ""));
        }
        // The array is replaced on every call, so lists from an earlier build are dropped; on the
        // existing-survey path its slots stay null.
        fixtureDefects = new ArrayList[length];
        for (int i = 0; i < length; ++i) {
            final View to_add;
            // inflater is null when showViews runs before onCreateView, so it is created from the
            // context here.
            if (inflater != null) {
                to_add = inflater.inflate(R.layout.arms, null);
            } else {
                inflater = LayoutInflater.from(getContext());
                to_add = inflater.inflate(R.layout.arms, null);
            }
            final CheckBox dirty = (CheckBox) to_add.findViewById(R.id.dirty);
            final CheckBox broken = (CheckBox) to_add.findViewById(R.id.broken);
            final CheckBox missing = (CheckBox) to_add.findViewById(R.id.missing);
            final CheckBox wireDangling = (CheckBox) to_add.findViewById(R.id.dangling);
            final CheckBox noDefect = (CheckBox) to_add.findViewById(R.id.noDefects);
            // In fixture defect id order 1 to 5.
            final CheckBox[] boxes = {dirty, broken, missing, wireDangling, noDefect};

            // Existing survey: show the saved fixture defects of this arm and edit them in place
            if ((isNewSurvey || (survey.isFixtureDefectReset())) == false)
                try {
                    // Each saved entry whose RowSequenceNo equals this row's number ticks its box
                    // and gets a listener that writes the box state into that entry by array
                    // index. Ids outside 1 to 5 are skipped, and if two entries share the arm and
                    // id, the later one's listener replaces the earlier.
                    for (int j = 0; j < survey.getSurveyFixtureDefects().length(); j++) {
                        JSONObject defectObj = survey.getSurveyFixtureDefects().getJSONObject(j);
                        if (defectObj.getInt("RowSequenceNo") == i + 1) {
                            final int entryIndex = j;
                            switch (defectObj.getInt("FixtureDefectsId")) {
                                case 1:
                                    dirty.setChecked(defectObj.getBoolean("IsActive"));
                                    dirty.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                survey.getSurveyFixtureDefects().getJSONObject(entryIndex).put("IsActive", ((CheckBox) v).isChecked());
                                                Log.e("IsActive", "Testing");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 2:
                                    broken.setChecked(defectObj.getBoolean("IsActive"));
                                    broken.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                survey.getSurveyFixtureDefects().getJSONObject(entryIndex).put("IsActive", ((CheckBox) v).isChecked());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 3:
                                    missing.setChecked(defectObj.getBoolean("IsActive"));
                                    missing.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                survey.getSurveyFixtureDefects().getJSONObject(entryIndex).put("IsActive", ((CheckBox) v).isChecked());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 4:
                                    wireDangling.setChecked(defectObj.getBoolean("IsActive"));
                                    wireDangling.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                survey.getSurveyFixtureDefects().getJSONObject(entryIndex).put("IsActive", ((CheckBox) v).isChecked());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 5:
                                    noDefect.setChecked(defectObj.getBoolean("IsActive"));
                                    noDefect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                survey.getSurveyFixtureDefects().getJSONObject(entryIndex).put("IsActive", ((CheckBox) v).isChecked());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                    // A box with no saved entry gets an inactive one for this arm, edited in place
                    // like the others; saveData drops it again if it is left unticked.
                    for (int k = 0; k < boxes.length; k++) {
                        if (!boxes[k].hasOnClickListeners()) {
                            // The index is read before the put, so it points at the entry appended
                            // next; the listener depends on the array keeping that order while
                            // this row is shown.
                            final int entryIndex = survey.getSurveyFixtureDefects().length();
                            survey.getSurveyFixtureDefects().put(new JSONObject().put("FixtureDefectsId", k + 1)
                                    .put("FixtureDefectsOther", "").put("IsActive", false)
                                    .put("RowSequenceNo", i + 1).put("SurveyId", -1));
                            boxes[k].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        survey.getSurveyFixtureDefects().getJSONObject(entryIndex).put("IsActive", ((CheckBox) v).isChecked());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure abandons the rest of this row's setup, but the row is still
                    // labelled and added below.
                    e.printStackTrace();
                }
            else {
                // New or reset survey: each arm gets five entries in id order 1 to 5. The click
                // listeners below read them back by list position 0 to 4, so the order must match.
                // The boxes first show what an earlier saveData kept for this arm.
                for (int j = 0; survey.getSurveyFixtureDefects() != null && j < survey.getSurveyFixtureDefects().length(); j++) {
                    JSONObject defectObj = survey.getSurveyFixtureDefects().optJSONObject(j);
                    int defectId = defectObj.optInt("FixtureDefectsId");
                    // Entries for other arms, or with ids outside 1 to 5, are skipped; the opt
                    // getters give 0 or false when a key is missing.
                    if (defectObj.optInt("RowSequenceNo") == i + 1 && defectId >= 1 && defectId <= 5)
                        boxes[defectId - 1].setChecked(defectObj.optBoolean("IsActive"));
                }
                // The lists take the boxes' current state, so ticks restored above carry into the
                // next saveData.
                fixtureDefects[i] = new ArrayList<>();

                FixtureDefect fds0 = new FixtureDefect();
                FixtureDefect fds1 = new FixtureDefect();
                FixtureDefect fds2 = new FixtureDefect();
                FixtureDefect fds3 = new FixtureDefect();
                FixtureDefect fds4 = new FixtureDefect();
                fds0.setFixtureDefectId(1);
                fds0.setDescription("");
                fds0.setActive(dirty.isChecked());
                fds0.setRowSeqNo(i + 1);
                fixtureDefects[i].add(fds0);

                fds1.setFixtureDefectId(2);
                fds1.setDescription("");
                fds1.setActive(broken.isChecked());
                fds1.setRowSeqNo(i + 1);
                fixtureDefects[i].add(fds1);

                fds2.setFixtureDefectId(3);
                fds2.setDescription("");
                fds2.setActive(missing.isChecked());
                fds2.setRowSeqNo(i + 1);
                fixtureDefects[i].add(fds2);

                fds3.setFixtureDefectId(4);
                fds3.setDescription("");
                fds3.setActive(wireDangling.isChecked());
                fds3.setRowSeqNo(i + 1);
                fixtureDefects[i].add(fds3);

                fds4.setFixtureDefectId(5);
                fds4.setDescription("");
                fds4.setActive(noDefect.isChecked());
                fds4.setRowSeqNo(i + 1);
                fixtureDefects[i].add(fds4);

                // Each listener updates only its FixtureDefect object; nothing reaches the survey
                // JSON until saveData runs.
                final int finalI = i;
                dirty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixtureDefects[finalI].get(0).setActive(dirty.isChecked());
                    }
                });
                broken.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixtureDefects[finalI].get(1).setActive(broken.isChecked());
                    }
                });
                missing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixtureDefects[finalI].get(2).setActive(missing.isChecked());
                    }
                });
                wireDangling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixtureDefects[finalI].get(3).setActive(wireDangling.isChecked());
                    }
                });
                noDefect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixtureDefects[finalI].get(4).setActive(noDefect.isChecked());
                    }
                });
            }
            TextView text = (TextView) to_add.findViewById(R.id.armNo);
            // Row labels count from 1, matching the RowSequenceNo written for the row's defects.
            text.setText("Arm " + (i + 1));
            // Without the container the row is discarded, and the flag makes onCreateView build
            // all rows again.
            if (options_layout != null) {
                options_layout.addView(to_add);
            } else {
                builtBeforeLayout = true;
            }
        }
    }

    @Override
    public void onDetach() {
        // Hides the soft keyboard from the focused view before the fragment leaves its activity;
        // with no focused view there is no window token, so that step is skipped.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null)
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDetach();
    }

    public void remove() {
        // Clears every arm row before a rebuild; options_layout must already exist, which holds
        // once onCreateView has run.
        options_layout.removeAllViews();
    }
}

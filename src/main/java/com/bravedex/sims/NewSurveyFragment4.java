/*
 * Shows the pole defect checkboxes and, for each arm of the pole, a row of fixture defect
 * checkboxes for one Survey, and writes the ticks back into that Survey as JSON arrays. setSurvey
 * must supply the survey and mode before onCreateView, which wires the views and loads the stored
 * pole ticks when editing. Show builds the arm rows from the survey's ArmInfoOther count, and
 * remove drops them when that count has changed. setUserVisibleHint runs remove and Show when the
 * page becomes visible again, and calls saveData when a new survey's page is hidden. The next and
 * previous buttons ask the NextFragmentListener for pages 4 and 2.
 */
package com.bravedex.sims;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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
 * For a new survey, rows start blank and clicks are mirrored into FixtureDefect objects; for an
 * existing one, rows are ticked from the stored JSON instead.
 */
public class NewSurveyFragment4 extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    LayoutInflater inflater;
    LinearLayout options_layout;
    Survey survey;
    boolean isNewSurvey;
    /**
     * One list per arm, indexed by arm number minus one, each holding five entries with ids 1 to 5
     * in the order dirty, broken, missing, dangling, no defect.
     */
    List<FixtureDefect>[] fixtureDefects;
    NextFragmentListener mNextFragmentListener;
    /**
     * Set the first time setUserVisibleHint runs; onCreateView then calls Show itself for an
     * existing survey.
     */
    boolean loadedInBg;
    /**
     * False until the page has first been made visible; later visibility changes take the rebuild
     * and save path instead.
     */
    private boolean loadedOnce=false;
    FragmentManager fragmentManager;
    /**
     * currentArmInfoOther is the arm count parsed in onCreateView, which setUserVisibleHint
     * compares with the stored text on first display.
     */
    int count=0,length=0,currentArmInfoOther;
    /**
     * Blocks repeated Show calls until remove clears it.
     */
    boolean showedOnce=false;
    /**
     * Arm count used by the last Show; both Show and remove compare the current count against it.
     */
    int prevCount=0;
    private CheckBox tensionPole;
    TextView next,previous;
    private CheckBox suspendedPole;
    private CheckBox stayDamaged;
    private CheckBox htLt;
    private CheckBox othersPole, desc, pole123;
    /**
     * Set by remove and cleared at the end of Show; while it is set, rows rebuilt for an existing
     * survey are not ticked from the stored JSON.
     */
    boolean isRemoved=false;
    /**
     * Binds the seven pole defect checkboxes; must run before setDataForEditing or saveData touch
     * them.
     */
    private void findViews(View rootView) {
        tensionPole= (CheckBox) rootView.findViewById(R.id.tensionPole);
        suspendedPole= (CheckBox) rootView.findViewById(R.id.suspended_pole);
        stayDamaged= (CheckBox) rootView.findViewById(R.id.stay_damaged);
        htLt= (CheckBox) rootView.findViewById(R.id.ht_lt);
        othersPole= (CheckBox) rootView.findViewById(R.id.others);
        desc = (CheckBox) rootView.findViewById(R.id.desc);
        pole123 = (CheckBox) rootView.findViewById(R.id.pole123);
    }
    /**
     * Locks the checkboxes when needed, then ticks each pole checkbox whose stored entry is
     * active. For example {"PoleDefectsId":103,"IsActive":true} ticks stayDamaged; ids other than
     * 101 to 105, 109 and 110 are ignored.
     */
    private void setDataForEditing(Survey survey) {
        // In read-only mode the boxes are locked whatever the approval value is.
        if (MainAppActivity.isReadOnly()) {
            DisableViews.disableEditing(null, null, new CheckBox[]{tensionPole, suspendedPole, stayDamaged, htLt, othersPole, desc, pole123});
        } else {
            // Only the approval strings "true", "1" and "-1" lock the boxes; any other value
            // leaves them editable.
            if (survey.getIsApproved().equals("true") ||
                    survey.getIsApproved().equals("1") ||survey.getIsApproved().equals("-1") ) {
                DisableViews.disableEditing(null, null, new CheckBox[]{tensionPole, suspendedPole, stayDamaged, htLt, othersPole, desc, pole123});
            }
        }
        try {
            JSONArray polesArr = survey.getSurveyPoleDefects();
            for(int i=0;i<polesArr.length();i++) {
                JSONObject defectObj = polesArr.getJSONObject(i);
                switch (defectObj.getInt("PoleDefectsId")) {
                    case 101:
                        tensionPole.setChecked(defectObj.getBoolean("IsActive"));
                        break;
                    case 102:
                        suspendedPole.setChecked((defectObj.getBoolean("IsActive")));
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

    /**
     * Inflates the page and binds its views. It reads survey, so setSurvey must have been called
     * first.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_four,container,false);
        tabLayout=(TabLayout)rootView.findViewById(R.id.new_survey_tab_layout);
        viewPager=(ViewPager)rootView.findViewById(R.id.new_survey_view_pager);
        // Kept for Show, which builds arm rows after the view exists and re-creates the inflater
        // if it is null.
        this.inflater = LayoutInflater.from(getContext());
        options_layout =(LinearLayout) rootView.findViewById(R.id.arms1);
        fragmentManager = getFragmentManager();
        next=(TextView) rootView.findViewById(R.id.next_survey_4);
        previous=(TextView) rootView.findViewById(R.id.previous_survey_4);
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
        // Only existing surveys have stored pole defects to load.
        if(!isNewSurvey)
            setDataForEditing(survey);
        // Quotes are stripped before parsing, so a stored value of 3 wrapped in quote marks gives
        // 3; an empty or null value leaves the field at its previous value.
        if (survey.getArmInfoOther()!=null&&survey.getArmInfoOther().length()>0)
            currentArmInfoOther = Integer.parseInt(survey.getArmInfoOther().replace("\"", ""));
        // When the visibility callback has already run, rows are built here; resetting prevCount
        // to 0 makes any non-zero arm count count as changed.
        if(loadedInBg&&!isNewSurvey){
            prevCount=0;
            Show();
        }
        return rootView;
    }

    /**
     * Must be set before either navigation button is clicked, because both handlers call it
     * unchecked.
     */
    public void setNextFragmentListener(NextFragmentListener next) {
        this.mNextFragmentListener = next;
    }

    /**
     * Rebuilds both defect arrays on the survey from the current state, writing only active
     * entries, so unticked defects are left out and every written IsActive is true. Fixture
     * entries come from fixtureDefects, which only Show's new-survey branch fills.
     */
    public void saveData() {
        try {
            JSONArray fdArray = new JSONArray();
            for(List<FixtureDefect> obj : fixtureDefects) {
                for(FixtureDefect fd : obj) {
                    // For example, ticking broken on the second arm writes FixtureDefectsId 2 with
                    // RowSequenceNo 2.
                    if(fd.isActive()) {
                        JSONObject fdObject = new JSONObject();
                        fdObject.put("FixtureDefectsId",fd.getFixtureDefectId());
                        fdObject.put("FixtureDefectsOther","");
                        fdObject.put("IsActive",fd.isActive());
                        fdObject.put("RowSequenceNo",fd.getRowSeqNo());
                        fdObject.put("SurveyId",-1);
                        fdArray.put(fdObject);
                    }
                }
            }
            // Replaces the whole fixture defect array rather than merging with what the survey
            // held.
            survey.setSurveyFixtureDefects(fdArray);
            // Pole entries follow the fixed order 101, 102, 103, 104, 105, 109, 110; with
            // tensionPole and htLt ticked the array holds two objects, ids 101 and 104.
            JSONArray pdArray = new JSONArray();
            if(tensionPole.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId",101);
                pdObject.put("PoleDefectsOther","");
                pdObject.put("IsActive",tensionPole.isChecked());
                pdObject.put("SurveyId",-1);
                pdArray.put(pdObject);
            }
            if(suspendedPole.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId",102);
                pdObject.put("PoleDefectsOther","");
                pdObject.put("IsActive",suspendedPole.isChecked());
                pdObject.put("SurveyId",-1);
                pdArray.put(pdObject);
            }
            if(stayDamaged.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId",103);
                pdObject.put("PoleDefectsOther","");
                pdObject.put("IsActive",stayDamaged.isChecked());
                pdObject.put("SurveyId",-1);
                pdArray.put(pdObject);
            }
            if(htLt.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId",104);
                pdObject.put("PoleDefectsOther","");
                pdObject.put("IsActive",htLt.isChecked());
                pdObject.put("SurveyId",-1);
                pdArray.put(pdObject);
            }
            if(othersPole.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId",105);
                pdObject.put("PoleDefectsOther","");
                pdObject.put("IsActive",othersPole.isChecked());
                pdObject.put("SurveyId",-1);
                pdArray.put(pdObject);
            }
            if(desc.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId",109);
                pdObject.put("PoleDefectsOther","");
                pdObject.put("IsActive",desc.isChecked());
                pdObject.put("SurveyId",-1);
                pdArray.put(pdObject);
            }
            if(pole123.isChecked()) {
                JSONObject pdObject = new JSONObject();
                pdObject.put("PoleDefectsId",110);
                pdObject.put("PoleDefectsOther","");
                pdObject.put("IsActive",pole123.isChecked());
                pdObject.put("SurveyId",-1);
                pdArray.put(pdObject);
            }
            survey.setSurveyPoleDefects(pdArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The first call marks the page as loaded and, if visible, builds the rows. Later calls save a
     * new survey when hidden, and on showing run remove then Show, so rows are rebuilt only when
     * the arm count has changed, for example from 3 to 4 on an earlier page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (loadedOnce) {
            if (!isVisibleToUser) {
                if (isNewSurvey) {
                    saveData();
                }
            } else {
                // remove must come first: it clears showedOnce when the count differs, without
                // which Show would do nothing.
                remove();
                Show();
            }
        } else {
            loadedInBg = true;
            if (isVisibleToUser) {
                loadedOnce = true;
                if(isNewSurvey)
                    Show();
                else {
                    // For an existing survey, rows are built on first display only when the stored
                    // text equals the number parsed in onCreateView, e.g. "3" against 3.
                    if(survey.getArmInfoOther().equals(""+currentArmInfoOther))
                        Show();
                }
            }
        }
    }

    /**
     * Builds one row per arm. The showedOnce flag makes repeated calls a no-op, so no duplicate
     * rows are added until remove() clears it. For example, ArmInfoOther "3" gives three rows
     * labelled Arm 1 to Arm 3 with RowSequenceNo 1 to 3. Quotes around the count are stripped
     * before it is tested and parsed.
     */
    public void Show() {
        if(!showedOnce){
            showedOnce=true;
            int length1=0;
            // count ends at 1 when an arm count is present and 0 otherwise.
            count=0;
            if(survey.getArmInfoOther()!=null && !survey.getArmInfoOther().replace("\"", "").equals("")) {
                count++;
                length=Integer.parseInt(survey.getArmInfoOther().replace("\"", ""));
                length1=length;
            }
            // Rows are only rebuilt when the arm count has changed
            if(length1!=prevCount) {
                // A fresh array replaces the old one, so clicks from rows that were removed no
                // longer reach saved data.
                fixtureDefects = new ArrayList[length1];
                for(int i = 0; i<length1; i++) {
                    View to_add ;
                    // The fallback inflater covers calls made before onCreateView has set the
                    // field.
                    if (inflater!=null) {
                        to_add = inflater.inflate(R.layout.arms, null);
                    } else {
                        inflater = LayoutInflater.from(getContext());
                        to_add = inflater.inflate(R.layout.arms,null);
                    }
                    final CheckBox dirty=(CheckBox) to_add.findViewById(R.id.dirty);
                    final CheckBox broken=(CheckBox) to_add.findViewById(R.id.broken);
                    final CheckBox missing=(CheckBox) to_add.findViewById(R.id.missing);
                    final CheckBox wireDangling=(CheckBox) to_add.findViewById(R.id.dangling);
                    final CheckBox noDefect=(CheckBox) to_add.findViewById(R.id.noDefects);
                    // New surveys get five FixtureDefect entries per arm, each starting from the
                    // box's initial state and tagged with the row number.
                    if(isNewSurvey) {
                        fixtureDefects[i] = new ArrayList<>();
                        FixtureDefect fds0 = new FixtureDefect();
                        fds0.setFixtureDefectId(1);
                        fds0.setDescription("");
                        fds0.setActive(dirty.isChecked());
                        fds0.setRowSeqNo(i+1);
                        fixtureDefects[i].add(fds0);
                        FixtureDefect fds1 = new FixtureDefect();
                        fds1.setFixtureDefectId(2);
                        fds1.setDescription("");
                        fds1.setActive(broken.isChecked());
                        fds1.setRowSeqNo(i+1);
                        fixtureDefects[i].add(fds1);
                        FixtureDefect fds2 = new FixtureDefect();
                        fds2.setFixtureDefectId(3);
                        fds2.setDescription("");
                        fds2.setActive(missing.isChecked());
                        fds2.setRowSeqNo(i+1);
                        fixtureDefects[i].add(fds2);
                        FixtureDefect fds3 = new FixtureDefect();
                        fds3.setFixtureDefectId(4);
                        fds3.setDescription("");
                        fds3.setActive(wireDangling.isChecked());
                        fds3.setRowSeqNo(i+1);
                        fixtureDefects[i].add(fds3);
                        FixtureDefect fds4 = new FixtureDefect();
                        fds4.setFixtureDefectId(5);
                        fds4.setDescription("");
                        fds4.setActive(noDefect.isChecked());
                        fds4.setRowSeqNo(i+1);
                        fixtureDefects[i].add(fds4);
                        // A fixed copy of the loop index lets each listener update its own arm's
                        // list; the get indexes 0 to 4 match the order the entries were added
                        // above.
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
                    }  else {
                        try {
                            // Skipped after remove so a rebuilt row with a different arm count
                            // does not take ticks from the old layout.
                            if(!isRemoved) {
                                for(int j=0;j<survey.getSurveyFixtureDefects().length();j++) {
                                    JSONObject defectObj = survey.getSurveyFixtureDefects().getJSONObject(j);
                                    // Stored entries are matched to this row by RowSequenceNo, so
                                    // RowSequenceNo 2 with FixtureDefectsId 3 ticks missing on the
                                    // row labelled Arm 2.
                                    if(defectObj.getInt("RowSequenceNo") == i+1) {
                                        switch (defectObj.getInt("FixtureDefectsId")) {
                                            case 1:
                                                dirty.setChecked(defectObj.getBoolean("IsActive"));
                                                break;
                                            case 2:
                                                broken.setChecked(defectObj.getBoolean("IsActive"));
                                                break;
                                            case 3:
                                                missing.setChecked(defectObj.getBoolean("IsActive"));
                                                break;
                                            case 4:
                                                wireDangling.setChecked(defectObj.getBoolean("IsActive"));
                                                break;
                                            case 5:
                                                noDefect.setChecked(defectObj.getBoolean("IsActive"));
                                                break;
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    TextView text= (TextView) to_add.findViewById(R.id.armNo);
                    text.setText("Arm "+(i+1));
                    // If the layout is not bound yet, the row is inflated but not added, while
                    // showedOnce and prevCount are still updated below.
                    if (options_layout !=null) {
                        options_layout.addView(to_add);
                    }
                }
            }
            // Clears the flag from remove so the next rebuild of an existing survey reads stored
            // ticks again.
            isRemoved=false;
            // Recording the built count lets remove and the next Show tell whether the arm count
            // has changed.
            prevCount=length1;
        }
    }


    /**
     * Must be called before the view is created, because onCreateView, Show and remove all
     * dereference survey.
     */
    public void setSurvey(Survey survey, boolean isNewSurvey) {
        this.isNewSurvey = isNewSurvey;
        this.survey = survey;
    }

    /**
     * Drops the arm rows only when ArmInfoOther is null, empty or differs from the count last
     * built. The null and length checks come first so parseInt never sees an empty string. When the count is
     * unchanged, the rows and showedOnce are kept, so the following Show does nothing and existing
     * ticks survive.
     */
    public void remove() {
        if(survey.getArmInfoOther()==null||survey.getArmInfoOther().replace("\"", "").length()<=0||Integer.parseInt(survey.getArmInfoOther().replace("\"", ""))!=prevCount) {
            showedOnce = false;
            isRemoved=true;
            // All arm rows go, so the next Show rebuilds every row from scratch.
            options_layout.removeAllViews();
            count = 0;
        }
    }

    /**
     * Hides the soft keyboard before the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view a null token is passed; otherwise the focused view's window token
        // is used.
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDetach();
    }
}

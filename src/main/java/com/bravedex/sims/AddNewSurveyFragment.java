/*
 * Hosts a five-page survey form in a ViewPager with tabs, behind a picture that fades to the one
 * for each selected tab. Pages call setNextFragment to move on, which selects a tab and lets the
 * tab listener turn the pager and play the fade from currentFrame. The survey and isNewSurvey
 * arrive through getInstance and are rebuilt in onCreate when the fields are empty, and the
 * action-bar title follows from them.
 */
package com.bravedex.sims;

import adapter.NewSurveyPagerAdapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import beans.Survey;

import database.DatabaseHelper;

import interfaces.NextFragmentListener;

import org.json.JSONException;

public class AddNewSurveyFragment extends Fragment implements NextFragmentListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public Survey survey;
    public boolean showingError = false;
    private boolean isNewSurvey;
    private int cx, cy;
    Drawable drawables[];
    ImageView tabBg;
    private int currentFrame = 0;
    NewSurveyPagerAdapter surveyPagerAdapter;

    /**
     * Values are held in plain fields. The arguments keep isNewSurvey and the survey's id, from
     * which onCreate rebuilds them when the system recreates the form.
     */
    public static AddNewSurveyFragment getInstance(boolean isNewSurvey, Survey survey) {
        AddNewSurveyFragment fragment = new AddNewSurveyFragment();
        fragment.survey = survey;
        fragment.isNewSurvey = isNewSurvey;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isNewSurvey", isNewSurvey);
        arguments.putString("surveyId", survey.getSurveyId());
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A recreated form takes its survey again from the arguments: a new one starts empty, an
     * existing one is read back from the database. Its pages are not restored, since they would
     * have no survey: the pager builds them again with this one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState is what keeps the child fragment manager from
        // restoring the old pages.
        super.onCreate(null);
        // The fields are still set when the form came through getInstance; they are empty only
        // after the system recreates it.
        if (survey == null) {
            isNewSurvey = getArguments().getBoolean("isNewSurvey");
            survey = new Survey(getArguments().getString("surveyId"));
            if (!isNewSurvey)
                try {
                    // Scans every saved survey for the id; if none matches, or reading fails with
                    // JSONException, the form keeps the empty survey built from the id.
                    for (Survey saved : new DatabaseHelper(getContext()).getAllSurveys())
                        if (saved.getSurveyId().equals(survey.getSurveyId()))
                            survey = saved;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_survey, container, false);

        drawables = getDrawables();

        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{drawables[0],
                drawables[1]});

        tabBg = (ImageView) rootView.findViewById(R.id.tab_bg);
        tabBg.setImageDrawable(td);

        // A new survey gets "Add Survey"; read-only mode or an approved flag equal to "true" gets
        // "Preview Survey"; any other existing survey gets "Edit Survey".
        if(isNewSurvey)
            ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Add Survey");
        else if(MainAppActivity.isReadOnly())
            ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Preview Survey");
        else if(survey.getIsApproved().equals("true"))
            ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Preview Survey");
        else
            ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Edit Survey");
        // Opened from the drawer with no back requested, the drawer button stays; any other way in
        // shows the back arrow.
        if(MainAppActivity.fromDrawer &&!((MainAppActivity)getActivity()).showBack)
            ((MainAppActivity) getActivity()).showBack=false;
        else
            ((MainAppActivity) getActivity()).showBackButton();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // A form recreated with its activity is at once replaced by Home, before this runs.
                if (getActivity() == null)
                    return;
                ((MainAppActivity) getActivity()).hideActionButton(R.id.approve_installation_button);
                ((MainAppActivity) getActivity()).hideActionButton(R.id.filter_toolbar_button);
            }
        });
        tabLayout = (TabLayout) rootView.findViewById(R.id.new_survey_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.new_survey_view_pager);

        // Five pages, one per tab picture; the adapter gets this fragment as its
        // NextFragmentListener together with the survey and the new flag.
        viewPager.setAdapter(new NewSurveyPagerAdapter(getChildFragmentManager(), 5, this, survey, isNewSurvey));

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                setAnimationFrame(td, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });

        // currentFrame is 0, so this puts the pager on the first page without a fade.
        tabLayout.getTabAt(0).select();
        return rootView;
    }

    /**
     * Positions outside 0 to 4 fall through and return 0.
     */
    private int getImageId(int position) {
        int result = 0;
        switch (position) {
            case 0:
                result = R.drawable.tab1;
                break;
            case 1:
                result = R.drawable.tab2;
                break;
            case 2:
                result = R.drawable.tab3;
                break;
            case 3:
                result = R.drawable.tab4;
                break;
            case 4:
                result = R.drawable.tab5;
                break;
        }
        return result;
    }

    private Drawable[] getDrawables() {
        Drawable[] drawables = new Drawable[5];
        // The loop bound must match the five cases of getImageId and the five pager pages.
        for (int i = 0; i < 5; i++) {
            drawables[i] = getContext().getResources().getDrawable(getImageId(i));
        }
        return drawables;
    }

    /**
     * Moving from tab 1 to tab 3 fades the tab2 picture into tab4 over 100 ms and sets
     * currentFrame to 3; reselecting the tab shown changes nothing.
     */
    public void setAnimationFrame(TransitionDrawable td, int nextFrame) {
        if (currentFrame != nextFrame) {
            TransitionDrawable toTD = new TransitionDrawable(new Drawable[]{drawables[currentFrame],
                    drawables[nextFrame]});
            tabBg.setImageDrawable(toTD);
            toTD.startTransition(100);

            currentFrame = nextFrame;
        }
    }

    @Override
    public void onDetach() {
        // Puts the drawer button back once the form leaves, undoing the back arrow shown in
        // onCreateView.
        super.onDetach();
        ((MainAppActivity) getActivity()).showDrawerButton();
    }

    @Override
    public void setNextFragment(int position) {
        // Selecting the tab rather than the pager page is what also plays the background fade.
        tabLayout.getTabAt(position).select();
    }
}

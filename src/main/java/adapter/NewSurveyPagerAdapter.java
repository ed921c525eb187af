/*
 * Supplies the pages of a five-step survey wizard to a view pager, building each step's fragment
 * when the pager asks for it. Every fragment made by getItem gets the same Survey object, the same
 * next-step listener and the same new-survey flag, so all steps read and write one shared Survey
 * instance. The constructor marks that survey active before any page is built. getCount reports
 * whatever tab count the caller passes in.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import beans.Survey;

import com.bravedex.sims.NewSurveyFragment1;
import com.bravedex.sims.NewSurveyFragment2;
import com.bravedex.sims.NewSurveyFragment3;
import com.bravedex.sims.NewSurveyFragment4_1;
import com.bravedex.sims.NewSurveyFragment5;

import interfaces.NextFragmentListener;

public class NewSurveyPagerAdapter extends
        FragmentPagerAdapter {

    /**
     * Page count reported to the pager, taken as passed to the constructor.
     */
    private int tabCount;
    NextFragmentListener mNextFragmentListener;
   Survey survey;
    private boolean isNewSurvey;


    public NewSurveyPagerAdapter(FragmentManager fm, int totalTabs,
                                 NextFragmentListener nextFragmentListener,
                                 Survey survey,
                                 boolean isNewSurvey) {
        super(fm);
        this.tabCount = totalTabs;
        //For every new entry isActive is always set to true first
        this.survey = survey;
        // The flag is written onto the caller's own Survey object, so the caller's reference sees
        // the change too; a null survey throws here.
        this.survey.setIsActive("true");
        this.mNextFragmentListener = nextFragmentListener;
        this.isNewSurvey = isNewSurvey;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // Positions 0 to 4 map in order to steps one to five, with position 3 using
        // NewSurveyFragment4_1; any other position leaves f null.
        switch (position) {
            case 0:
                f = new NewSurveyFragment1();
                ((NewSurveyFragment1)f).setNextFragmentListener(mNextFragmentListener);
                ((NewSurveyFragment1)f).setSurvey(survey, isNewSurvey);
                break;
            case 1:
                f = new NewSurveyFragment2();
                ((NewSurveyFragment2)f).setNextFragmentListener(mNextFragmentListener);
                ((NewSurveyFragment2)f).setSurvey(survey, isNewSurvey);
                break;
            case 2:
                f = new NewSurveyFragment3();
                ((NewSurveyFragment3)f).setNextFragmentListener(mNextFragmentListener);
                ((NewSurveyFragment3)f).setSurvey(survey, isNewSurvey);
                break;
            case 3:
                f = new NewSurveyFragment4_1();
                ((NewSurveyFragment4_1)f).setNextFragmentListener(mNextFragmentListener);
                ((NewSurveyFragment4_1)f).setSurvey(survey, isNewSurvey);
                break;
            case 4:
                f = new NewSurveyFragment5();
                ((NewSurveyFragment5)f).setNextFragmentListener(mNextFragmentListener);
                ((NewSurveyFragment5)f).setSurvey(survey, isNewSurvey);
                break;

            default:
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * The tabs' words: the form's step art is a placeholder that shows none.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are zero-based, so position 0 is titled "Step 1" and position 4 is titled
        // "Step 5".
        return "Step " + (position + 1);
    }
}

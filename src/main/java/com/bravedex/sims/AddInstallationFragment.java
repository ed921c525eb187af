/*
 * Hosts a three-page installation form in a ViewPager with tabs, behind an image that fades to the
 * picture of each selected tab. Pages move on through setNextFragment, which selects a tab; the
 * tab listener then turns the pager and plays the fade starting from currentFrame. fromInspection
 * chooses the action-bar title and where back leads: 0 is the installation flow, 1 an inspection
 * preview, 2 an approved inspection.
 */
package com.bravedex.sims;

import adapter.NewInstallationPagerAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import beans.Installation;

import interfaces.NextFragmentListener;

public class AddInstallationFragment extends Fragment implements NextFragmentListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private boolean isNewInstallation;
    private Installation installation;
    /**
     * Index into drawables of the picture now on screen; it starts at 0 to match the first layer
     * of the initial transition.
     */
    private int currentFrame = 0;
    public boolean showingError = false;
    Drawable drawables[];
    ImageView tabBg;
    public int fromInspection=0;
    NewInstallationPagerAdapter installationPagerAdapter;

    /**
     * Values go straight into fields; onCreateView and onBackPressed read fromInspection as 0, 1
     * or 2.
     */
    public static AddInstallationFragment newInstance(boolean isNew, Installation installation,int fromInspection) {
        AddInstallationFragment fragment = new AddInstallationFragment();
        fragment.isNewInstallation = isNew;
        fragment.installation = installation;
        fragment.fromInspection=fromInspection;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_installation, container, false);

        tabBg = (ImageView) rootView.findViewById(R.id.installation_bg);
        drawables = getDrawables();

        // A TransitionDrawable shows its first layer until a transition starts, so the form opens
        // on the first tab's picture.
        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{drawables[0],
                drawables[1]});
        tabBg.setImageDrawable(td);
        // Opened from the drawer with no back requested, the drawer button is left as it is; any
        // other way in shows the back arrow.
        if(MainAppActivity.fromDrawer &&!((MainAppActivity)getActivity()).showBack)
            ((MainAppActivity) getActivity()).showBack=false;
        else
            ((MainAppActivity) getActivity()).showBackButton();
        if (fromInspection==0) {
            if(isNewInstallation)
            ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Add Installation");
            else if(MainAppActivity.isReadOnly())
                ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("View Installation");
            else
                ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Edit Installation");
        }
        else if(fromInspection==1){
            ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Preview Inspection");
        }
        else if(fromInspection==2){
            ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Approved Inspection");
        }
        // Posted to the main thread's queue, so the toolbar buttons are hidden after this view
        // creation returns rather than during it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((MainAppActivity) getActivity()).hideActionButton(R.id.approve_installation_button);

                ((MainAppActivity) getActivity()).hideActionButton(R.id.filter_toolbar_button);
            }
        });
        tabLayout = (TabLayout) rootView.findViewById(R.id.new_installation_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.new_installation_view_pager);
         // Three pages, matching the three tab pictures; the adapter gets this fragment as its
         // NextFragmentListener along with the installation and the new flag.
         installationPagerAdapter = new NewInstallationPagerAdapter(getChildFragmentManager(), 3,
                this, installation, isNewInstallation);
        viewPager.setAdapter(installationPagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Extends ViewPagerOnTabSelectedListener so the super calls still move the pager, while
        // onTabSelected adds the background fade.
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
        // Tab 0 matches currentFrame 0, so this selection plays no fade and only puts the pager on
        // the first page.
        tabLayout.getTabAt(0).select();
        return rootView;
    }

    private Drawable[] getDrawables(){
        Drawable[] drawables = new Drawable[3];
        for(int i=0;i<3;i++){
            drawables[i] = getContext().getResources().getDrawable(getImageId(i));

        }
        return drawables;
    }


    /**
     * Builds a fresh two-layer transition from the current picture to the next and plays it over
     * 100 ms; going from tab 0 to tab 2 fades installation_tab1 into installation_tab3 and sets
     * currentFrame to 2, while the tab already shown changes nothing.
     */
    public void setAnimationFrame(TransitionDrawable td, int nextFrame){
        if(currentFrame!=nextFrame){
            TransitionDrawable toTD = new TransitionDrawable(new Drawable[]{drawables[currentFrame],
                    drawables[nextFrame]});
            tabBg.setImageDrawable(toTD);
            toTD.startTransition(100);

            currentFrame = nextFrame;
        }
    }

    /**
     * Any position other than 0, 1 or 2 falls through and returns 0.
     */
    private int getImageId(int position){
        int resID=0;
        switch(position){
            case 0:
                resID= R.drawable.installation_tab1;
                break;
            case 1:
                resID= R.drawable.installation_tab2;
                break;
            case 2:
                resID= R.drawable.installation_tab3;
                break;
        }
        return resID;
    }

    /**
     * In the installation flow (0) back asks before leaving; an inspection view (1 or 2) returns
     * to its list at once, and any other value stays on this screen.
     */
    public void onBackPressed() {
        if(fromInspection==0) {
            AlertDialog.Builder exitAlert = new AlertDialog.Builder(getContext())
                    .setMessage("Are you sure you want to discard the current installation?")
                    .setCancelable(false)
                    .setNegativeButton("No", null)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                         // The drawer flag comes first: a form opened from the drawer goes Home
                         // and clears the flag; otherwise, as this dialog only appears when
                         // fromInspection is 0, it returns to the installation list.
                         if (MainAppActivity.fromDrawer) {
                             ( (MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, new HomeActivity()).commit();
                             MainAppActivity.fromDrawer = false;
                         } else if(fromInspection==1){
                             ( (MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, new PostInspectionListFragment()).commit();
                          }
                         else if (fromInspection==0) {
                             ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, new InstallationListFragment()).commit();
                         }
                            else if (fromInspection==2) {
                             ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, new ApprovedInspectionListFragment()).commit();
                         }

                        }
                    });
            exitAlert.show();
        }
        else {
            if(fromInspection==1)
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, new PostInspectionListFragment()).commit();
            else if(fromInspection==2)
            ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container,new ApprovedInspectionListFragment()).commit();


        }
    }

    @Override
    public void setNextFragment(int position) {
        // Selecting the tab drives the rest: the listener moves the pager and plays the fade, so
        // pages never need to touch the pager.
        tabLayout.getTabAt(position).select();
    }

    /**
     * Builds a tag in the form FragmentPagerAdapter gives its pages, from the pager's view id and
     * the page index.
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;

}


    @Override
    public void onDetach() {
        // Hides the soft keyboard from whichever view holds focus so it does not stay open over
        // the next screen; with nothing focused there is no window token, so this is skipped.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onDetach();
    }

}

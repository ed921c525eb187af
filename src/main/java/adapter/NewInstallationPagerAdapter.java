/*
 * Builds the step fragments of an installation form for a ViewPager, giving each one the same
 * Installation object and the same listener for moving to the next step. The constructor marks
 * that installation active before any fragment sees it. The third step's fragment is also kept in
 * a public field for the host.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import beans.Installation;

import com.bravedex.sims.NewInstallationFragment1;
import com.bravedex.sims.NewInstallationFragment2;
import com.bravedex.sims.NewInstallationFragment3;

import interfaces.NextFragmentListener;

public class NewInstallationPagerAdapter extends FragmentPagerAdapter {

	private Installation installation;

	private boolean isNewInstallation;
	
	private int tabCount;

	NextFragmentListener mNextFragmentListener;
	
	public NewInstallationFragment3 f3;

	public NewInstallationPagerAdapter(FragmentManager fm, int tabCount, NextFragmentListener mNextFragmentListener, Installation installation, boolean isNewInstallation) {
		super(fm);
		this.tabCount = tabCount;
		this.mNextFragmentListener = mNextFragmentListener;
		this.installation = installation;
		// Mutates the caller's object; a null installation fails here with a NullPointerException.
		this.installation.setActive(true);
		this.isNewInstallation = isNewInstallation;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// Only positions 0, 1 and 2 build a fragment; any other position leaves f null.
		switch (position) {
		case 0:
			f = new NewInstallationFragment1();
			((NewInstallationFragment1) f).setNextInstFragmentListener(mNextFragmentListener);
			((NewInstallationFragment1) f).setInstallation(installation,isNewInstallation);
			break;

		case 1:
			f = new NewInstallationFragment2();
			((NewInstallationFragment2) f).setNextInstFragmentListener(mNextFragmentListener);
			((NewInstallationFragment2) f).setInstallation(installation,isNewInstallation);
			break;
		case 2:
			f = new NewInstallationFragment3();
			((NewInstallationFragment3) f).setNextInstFragmentListener(mNextFragmentListener);
			((NewInstallationFragment3) f).setInstallation(installation,isNewInstallation);
			// FragmentPagerAdapter calls getItem only when it has no fragment for that position
			// yet, so f3 is set when step three is first created.
			this.f3 = (NewInstallationFragment3) f;
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		// The page count comes from the caller, not from the cases in getItem.
		return tabCount;
	}

	/**
	 * The tabs' words: the form's step art is a placeholder that shows none.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are one-based: position 0 gives Step 1 and position 2 gives Step 3.
		return "Step " + (position + 1);
	}
}

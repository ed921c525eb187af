package com.bravedex.sims;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;

import beans.Installation;
import beans.Survey;

import com.squareup.picasso.Picasso;

import database.DatabaseHelper;
import database.QueryConstant;

import interfaces.SyncListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import utils.CircularRevealAnimator;
import utils.ColorHolder;
import utils.ConnectionDetector;
import utils.CustomSharedPreferences;
import utils.FontManager;
import utils.HomeOptions;
import utils.ImageTrans_CircleTransform;
import utils.SyncManager;

/**
 * Main screen after login. It hosts every section's fragment in R.id.container, owns the toolbar
 * (title, drawer/back button and the approve, select-all, filter and close controls) and the
 * navigation drawer. LoginActivity starts it with ONLINE_KEY 10092 (online) or 10091 (offline).
 */
public class MainAppActivity extends AppCompatActivity {

	public DatabaseHelper helper;
	public FontManager fontManager;
	public FragmentManager mFragmentManager;

	/** Set by the list adapters when a row's form is opened, so Back returns to that list. */
	public boolean showBack = false;
	/** Group position of the row that was opened, restored by the list when it comes back. */
	public int previousPosition = 0;

	/** Keeps the shared Filter when a list is left for its row or its filter screen. */
	public static boolean retainFilter = false;
	/** True while the shown screen was picked in the drawer rather than from a home tile. */
	public static boolean fromDrawer = false;

	private static Context appContext;

	private boolean isOnline;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private ExpandableListView drawerList;
	private SimpleExpandableListAdapter drawerAdapter;
	private ImageView drawerAvatar;
	private View revealView;
	private CheckBox actionCheckbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		// The toolbar controls must exist before any fragment is added, since fragments hide and
		// show them while their views are created.
		setContentView(R.layout.activity_main);

		isOnline = getIntent().getIntExtra("ONLINE_KEY", 10091) == 10092;

		helper = new DatabaseHelper(this);
		mFragmentManager = getSupportFragmentManager();
		try {
			fontManager = FontManager.getInstance(this);
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Turned on before the toggle is made, so the toggle takes the theme's back arrow as the
		// icon it shows while the drawer indicator is off.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		// While the back arrow is shown, the navigation button does what Back does.
		drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		revealView = findViewById(R.id.reveal_view);
		drawerAvatar = (ImageView) findViewById(R.id.drawer_avatar);
		actionCheckbox = (CheckBox) findViewById(R.id.action_checkbox);

		addToolbarActions();
		setUpDrawer();

		mFragmentManager.beginTransaction().replace(R.id.container, new HomeActivity()).commit();
	}

	/**
	 * Answers the stored AdminRole preference.
	 */
	public static boolean isReadOnly() {
		return CustomSharedPreferences.getInstance(appContext).isAdminRole();
	}

	public void hideActionButton(int id) {
		findViewById(id).setVisibility(View.GONE);
	}

	public void showActionButton(int id) {
		findViewById(id).setVisibility(View.VISIBLE);
	}

	public void showBackButton() {
		drawerToggle.setDrawerIndicatorEnabled(false);
	}

	public void showDrawerButton() {
		drawerToggle.setDrawerIndicatorEnabled(true);
	}

	/**
	 * Ticks or unticks the select-all box without selecting or clearing the rows.
	 */
	public void setApprovalCheckedState(boolean checked) {
		actionCheckbox.setChecked(checked);
	}

	private void addToolbarActions() {

		findViewById(R.id.approve_installation_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment current = mFragmentManager.findFragmentById(R.id.container);
				if (current instanceof SurveyListFragment) {
					((SurveyListFragment) current).beginApproval();
				} else if (current instanceof InstallationListFragment) {
					((InstallationListFragment) current).beginApproval();
				} else if (current instanceof PostInspectionListFragment) {
					((PostInspectionListFragment) current).beginApproval();
				} else {
					return;
				}
				hideActionButton(R.id.approve_installation_button);
				hideActionButton(R.id.filter_toolbar_button);
				showActionButton(R.id.action_checkbox);
				showActionButton(R.id.close_approve_mode);
			}
		});

		// A click listener rather than a checked-change listener, so setApprovalCheckedState does
		// not select or clear all rows.
		actionCheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = actionCheckbox.isChecked();
				Fragment current = mFragmentManager.findFragmentById(R.id.container);
				if (current instanceof SurveyListFragment) {
					((SurveyListFragment) current).eplistAdapter.setAllChecked(checked);
				} else if (current instanceof InstallationListFragment) {
					((InstallationListFragment) current).adapter.setAllChecked(checked);
				} else if (current instanceof PostInspectionListFragment) {
					((PostInspectionListFragment) current).adapter.setAllChecked(checked);
				}
			}
		});

		findViewById(R.id.close_approve_mode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endApproval(mFragmentManager.findFragmentById(R.id.container));
			}
		});

		findViewById(R.id.filter_toolbar_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String table = getFilterTable(mFragmentManager.findFragmentById(R.id.container));
				if (table != null) {
					// The list keeps the shared Filter when it is detached, so the filter screen
					// opens with the current values.
					retainFilter = true;
					mFragmentManager.beginTransaction().replace(R.id.container, FilterScreenFragment.newInstance(table)).commit();
				}
			}
		});
	}

	private boolean isInApprovalMode() {
		return findViewById(R.id.close_approve_mode).getVisibility() == View.VISIBLE;
	}

	private void endApproval(Fragment current) {
		if (current instanceof SurveyListFragment) {
			((SurveyListFragment) current).endApproval();
		} else if (current instanceof InstallationListFragment) {
			((InstallationListFragment) current).endApproval();
		} else if (current instanceof PostInspectionListFragment) {
			((PostInspectionListFragment) current).endApproval();
		}
	}

	/**
	 * The table FilterScreenFragment filters for the given screen. FilterScreenFragment compares
	 * tables with ==, so these are the very constants and literals it checks.
	 */
	private String getFilterTable(Fragment fragment) {
		if (fragment instanceof SurveyListFragment)
			return QueryConstant.surveyTable;
		else if (fragment instanceof InstallationListFragment)
			return "tblInstallations";
		else if (fragment instanceof PostInspectionListFragment)
			return "PostInspection";
		else if (fragment instanceof ApprovedInspectionListFragment)
			return "ApprovedInspection";
		else if (fragment instanceof UlbInstallationReportFragment)
			return QueryConstant.ulbInstallationReportTable;
		else if (fragment instanceof BillWiseInstallationReportFragment)
			return QueryConstant.billWiseInstallationReportTable;
		else if (fragment instanceof GrnInvoiceFragment)
			return QueryConstant.grnInvoiceReportTable;
		else if (fragment instanceof PaymentAdviceReportFragment)
			return QueryConstant.paymentAdviceReportTable;
		return null;
	}

	/**
	 * The list or report shown for a filter table, the reverse of getFilterTable.
	 */
	private Fragment getTableFragment(String table) {
		if (table.equals(QueryConstant.surveyTable))
			return new SurveyListFragment();
		else if (table.equals("tblInstallations"))
			return new InstallationListFragment();
		else if (table.equals("PostInspection"))
			return new PostInspectionListFragment();
		else if (table.equals("ApprovedInspection"))
			return new ApprovedInspectionListFragment();
		else if (table.equals(QueryConstant.ulbInstallationReportTable))
			return new UlbInstallationReportFragment();
		else if (table.equals(QueryConstant.billWiseInstallationReportTable))
			return new BillWiseInstallationReportFragment();
		else if (table.equals(QueryConstant.grnInvoiceReportTable))
			return new GrnInvoiceFragment();
		else if (table.equals(QueryConstant.paymentAdviceReportTable))
			return new PaymentAdviceReportFragment();
		return new HomeActivity();
	}

	private void setUpDrawer() {

		List<String> groups = new ArrayList<String>();
		List<String[]> children = new ArrayList<String[]>();

		groups.add("Home");
		children.add(new String[] {});
		groups.add("Survey");
		children.add(new String[] { "Survey List" });
		groups.add("Installation");
		children.add(new String[] { "Installation List" });
		groups.add("Inspection");
		children.add(new String[] { "Performa Inspections", "Post Inspections", "Approved Inspections" });
		// Role ids 102 and 105 get no reports, as on the home screen.
		int roleId = CustomSharedPreferences.getInstance(this).getRoleId();
		if (roleId != 102 && roleId != 105) {
			groups.add("Reports");
			children.add(new String[] { "ULB Installation Report", "Bill Wise Installation",
					"GRN & Invoice Tracking", "Payment Advice Request" });
		}
		groups.add("Sync");
		children.add(new String[] {});
		groups.add("About Us");
		children.add(new String[] {});

		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < groups.size(); i++) {
			Map<String, String> group = new HashMap<String, String>();
			group.put("title", groups.get(i));
			groupData.add(group);

			List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
			for (String title : children.get(i)) {
				Map<String, String> child = new HashMap<String, String>();
				child.put("title", title);
				childList.add(child);
			}
			childData.add(childList);
		}

		drawerAdapter = new SimpleExpandableListAdapter(this, groupData,
				android.R.layout.simple_expandable_list_item_1, new String[] { "title" },
				new int[] { android.R.id.text1 }, childData, android.R.layout.simple_expandable_list_item_1,
				new String[] { "title" }, new int[] { android.R.id.text1 });
		drawerList = (ExpandableListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(drawerAdapter);

		drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				String title = ((Map<String, String>) drawerAdapter.getGroup(groupPosition)).get("title");
				if (title.equals("Home")) {
					showFromDrawer(new HomeActivity());
				} else if (title.equals("Sync")) {
					drawerLayout.closeDrawer(GravityCompat.START);
					syncData();
				} else if (title.equals("About Us")) {
					showFromDrawer(new AboutUsFragment());
					expandGroup(groupPosition);
				} else {
					// groups with children just open or close
					return false;
				}
				return true;
			}
		});

		drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				String title = ((Map<String, String>) drawerAdapter.getChild(groupPosition, childPosition)).get("title");
				Fragment target;
				switch (title) {
					case "Survey List":
						target = new SurveyListFragment();
						break;
					case "Installation List":
						target = new InstallationListFragment();
						break;
					case "Performa Inspections":
						target = new PerformaInspectionListFragment();
						break;
					case "Post Inspections":
						target = new PostInspectionListFragment();
						break;
					case "Approved Inspections":
						target = new ApprovedInspectionListFragment();
						break;
					case "ULB Installation Report":
						target = new UlbInstallationReportFragment();
						break;
					case "Bill Wise Installation":
						target = new BillWiseInstallationReportFragment();
						break;
					case "GRN & Invoice Tracking":
						target = new GrnInvoiceFragment();
						break;
					default:
						target = new PaymentAdviceReportFragment();
						break;
				}
				showFromDrawer(target);
				selectDrawerChild(groupPosition, childPosition);
				return true;
			}
		});
	}

	/**
	 * A drawer pick: the screen is marked as opened from the drawer, the shared filter is let go
	 * (the list being left clears it when it detaches), and the drawer closes.
	 */
	private void showFromDrawer(Fragment target) {
		if (isInApprovalMode())
			endApproval(mFragmentManager.findFragmentById(R.id.container));
		fromDrawer = true;
		retainFilter = false;
		showDrawerButton();
		mFragmentManager.beginTransaction().replace(R.id.container, target).commit();
		drawerLayout.closeDrawer(GravityCompat.START);
	}

	/**
	 * Expands the drawer group and marks it as the current item.
	 */
	public void expandGroup(int group) {
		drawerList.expandGroup(group);
		drawerList.setItemChecked(drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), true);
	}

	/**
	 * Expands the drawer group and marks its child as the current item.
	 */
	public void selectDrawerChild(int group, int child) {
		drawerList.expandGroup(group);
		drawerList.setItemChecked(
				drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), true);
	}

	/**
	 * A home tile: opens the first screen of that section with a circular reveal from the touch
	 * point, in the section's colour. rawX and rawY are screen coordinates.
	 */
	public void onOptionSelected(int option, int rawX, int rawY) {
		Fragment target;
		int color;
		switch (option) {
			case HomeOptions.SURVEY:
				target = new SurveyListFragment();
				color = ColorHolder.survey;
				break;
			case HomeOptions.INSTALLATION:
				target = new InstallationListFragment();
				color = ColorHolder.installation;
				break;
			case HomeOptions.INSPECTION:
				target = new PerformaInspectionListFragment();
				color = ColorHolder.inspection;
				break;
			case HomeOptions.REPORTS:
				target = new UlbInstallationReportFragment();
				color = ColorHolder.report;
				break;
			default:
				return;
		}
		fromDrawer = false;

		int[] location = new int[2];
		revealView.getLocationOnScreen(location);
		revealView.setBackgroundColor(color);
		new CircularRevealAnimator(this).startAnimation(revealView, rawX - location[0], rawY - location[1], target, 0);
	}

	/**
	 * Back key and the toolbar's back arrow.
	 */
	@Override
	public void onBackPressed() {
		Fragment current = mFragmentManager.findFragmentById(R.id.container);
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else if (isInApprovalMode()) {
			endApproval(current);
		} else if (current instanceof AddInstallationFragment) {
			((AddInstallationFragment) current).onBackPressed();
		} else if (current instanceof AddNewSurveyFragment) {
			if (showBack) {
				// Opened from a row: the adapter set retainFilter and previousPosition, so the list
				// comes back with its filter and at that row.
				mFragmentManager.beginTransaction().replace(R.id.container, new SurveyListFragment()).commit();
			} else if (fromDrawer) {
				showHome();
			} else {
				mFragmentManager.beginTransaction().replace(R.id.container, new SurveyListFragment()).commit();
			}
		} else if (current instanceof FilterScreenFragment) {
			mFragmentManager.beginTransaction()
					.replace(R.id.container, getTableFragment(((FilterScreenFragment) current).table)).commit();
		} else if (current instanceof HomeActivity) {
			super.onBackPressed();
		} else {
			showHome();
		}
	}

	/**
	 * Shows Home. The list being left lets go of the shared filter.
	 */
	private void showHome() {
		retainFilter = false;
		mFragmentManager.beginTransaction().replace(R.id.container, new HomeActivity()).commit();
	}

	/**
	 * Runs a full sync with a new SyncManager and shows a refreshed Home when it completes.
	 */
	public void syncData() {
		SyncManager syncManager = new SyncManager(this, false);
		syncManager.setSyncListener(new SyncListener() {

			@Override
			public void onSyncStarted() {
			}

			@Override
			public void onSyncCompleted() {
				showHome();
			}
		});
		syncManager.syncData(false);
	}

	/**
	 * Online, a survey with a server id is deleted on the server by the survey list. Otherwise it
	 * is deleted locally: an offline survey (id below 0) at once, a server one marked inactive and
	 * sent at the next sync.
	 */
	public void deleteSurvey(Survey survey) {
		SurveyListFragment surveyList = (SurveyListFragment) mFragmentManager.findFragmentById(R.id.container);
		int id = Integer.parseInt(survey.getSurveyId());
		if (ConnectionDetector.isConnectingToInternet(this) && id >= 0) {
			try {
				surveyList.deleteSurveyOnServer(survey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (id < 0)
				helper.deletedOfflineSurvey(survey);
			else
				helper.deletedSurvey(survey);
			surveyList.refreshSurveyList();
		}
	}

	/**
	 * Same rules as deleteSurvey, for installations.
	 */
	public void deleteInstallation(Installation installation) {
		InstallationListFragment installationList = (InstallationListFragment) mFragmentManager
				.findFragmentById(R.id.container);
		if (ConnectionDetector.isConnectingToInternet(this) && installation.getId() >= 0) {
			try {
				installationList.deleteInstallationOnServer(installation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (installation.getId() < 0)
				helper.deletedOfflineInstallation(installation);
			else
				helper.deleteInstallation(installation);
			installationList.refreshInstallationList();
		}
	}

	/**
	 * Loads the user's picture from its address into the drawer, cropped to a circle. Offline no
	 * download is made: the stored copy is shown instead.
	 */
	public void downloadAndSetAvatar() {
		if (!isOnline) {
			setAvatar();
			return;
		}
		String img = CustomSharedPreferences.getInstance(this).getUserImage();
		Picasso.with(this).load(img).placeholder(R.drawable.icon_user_pic)
				.transform(new ImageTrans_CircleTransform()).into(drawerAvatar);
	}

	/**
	 * Loads the user's picture from the stored file into the drawer, cropped to a circle.
	 */
	public void setAvatar() {
		String fpath = CustomSharedPreferences.getInstance(this).getUserImage();
		Picasso.with(this).load(new File(fpath)).placeholder(R.drawable.icon_user_pic)
				.transform(new ImageTrans_CircleTransform()).into(drawerAvatar);
	}
}

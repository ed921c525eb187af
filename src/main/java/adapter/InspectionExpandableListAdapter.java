/*
 * Binds a list of installations to an expandable list in which each installation is one group row
 * with exactly one child row showing its fitting details. Group rows show location names looked up
 * through the database helper. Depending on approval mode, a group row offers either a detail
 * button that opens the installation form or a checkbox that adds or removes the installation's id
 * in a shared selection list. setApprovalMode and setAllChecked change that shared state and call
 * notifyDataSetChanged so visible rows are rebound. Each checkbox click reports to the hosting
 * activity whether every installation is now selected. View holders cache row views and typefaces
 * so recycled rows are only refilled.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beans.Installation;

import com.bravedex.sims.AddInstallationFragment;
import com.bravedex.sims.MainAppActivity;
import com.bravedex.sims.R;

import database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.FontManager;
import utils.JsonHandler;

/**
 * Model an Adapter for showing items related to Inspection in a modeled view
 */
public class InspectionExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * List of items
	 */
	private List<Installation> installationList;

	/**
	 * Inflater
	 */
	private LayoutInflater mInflater;
	/**
	 * When true, group rows show the approval checkbox instead of the detail button; changed only
	 * through setApprovalMode so the rows are redrawn.
	 */
	private boolean approvalMode;

	FontManager fontManager;

	/**
	 * Ids of the installations selected for inspection approval.
	 */
	private List<Integer> approvedIndexes;

	/**
	 * Must be a MainAppActivity, because the click handlers and checkAllState cast it to that
	 * type.
	 */
	Context context;
	/**
	 * Resolves the cluster, ward, state and ULB ids stored on an installation into display text
	 * for the group row.
	 */
	private DatabaseHelper helper;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param objects
	 * @param helper
	 */
	public InspectionExpandableListAdapter(Context context,
			List<Installation> objects, DatabaseHelper helper) {
		// The inflater is built once here and reused for every group and child row the list asks
		// for.
		mInflater = LayoutInflater.from(context);
		this.helper = helper;
		installationList = objects;
		this.context = context;
		// If FontManager cannot be created, the stack trace is printed and fontManager stays null;
		// construction still finishes.
		try {
			fontManager = FontManager.getInstance(context);
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// Starts empty, so no installation is selected until a checkbox is clicked or
		// setAllChecked(true) is called.
		approvedIndexes = new ArrayList<Integer>();
	}

	/**
	 * One group per installation, so group positions are indexes into installationList.
	 */
	@Override
	public int getGroupCount() { return installationList.size(); }

	/**
	 * Each group has exactly one child, which shows the details of that group's own installation.
	 */
	@Override
	public int getChildrenCount(int groupPosition) { return 1; }

	@Override
	public Installation getGroup(int groupPosition) { return installationList.get(groupPosition); }

	/**
	 * The child position is ignored: the single child shows the same installation as its group.
	 */
	@Override
	public Installation getChild(int groupPosition, int childPosition) { return installationList.get(groupPosition); }

	@Override
	public long getGroupId(int groupPosition) { return groupPosition; }

	/**
	 * Using the group position works as a child id only because each group has one child.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) { return groupPosition; }

	/**
	 * Ids are list positions, not ids taken from the installations, so they are not stable when
	 * the list changes.
	 */
	@Override
	public boolean hasStableIds() { return false; }

	/**
	 * Inner class to maintain stable reference of views
	 */
	private static class ViewHolder {
		/**
		 * Root view of item to be displayed in the list
		 */
		public final LinearLayout rootView;
		/**
		 * Pole label
		 */
		public final TextView inspectionPoleTv;
		/**
		 * Pole number
		 */
		public final TextView inspectionPoleNoTv;
		/**
		 * Ward label
		 */
		public final TextView inspectionWardTv;
		/**
		 * Ward number
		 */
		public final TextView inspectionWardNoTv;

		public final TextView inspectionClusterTv;
		public final TextView inspectionClusterNameTv;

		public final TextView inspectionFeederTv;
		public final TextView inspectionFeederNameTv;

		public final TextView inspectionStateTv;
		public final TextView inspectionStateNameTv;

		public final TextView inspectionUlbTv;
		public final TextView inspectionUlbNoTv;


		public final TextView createdDate;

		/**
		 * Button to open the inspection details
		 */
		public final ImageButton inspectionDetailButton;
		/**
		 * Item in this list is selected for approval or not
		 */
		public final CheckBox inspectionApprovalCheckbox;

		public final RelativeLayout inspectionApprovalCheckboxHolder;

		/**
		 * Takes every view that create looked up and applies the typefaces once, so getGroupView
		 * only has to fill in text and visibility.
		 */
		private ViewHolder(Context context, LinearLayout rootView,
				TextView inspectionPoleTv, TextView inspectionPoleNoTv, TextView createdDate,
				TextView inspectionWardTv, TextView inspectionWardNoTv, TextView inspectionClusterTv,
                TextView inspectionClusterNameTv, TextView inspectionFeederTv, TextView inspectionFeederNameTv,
                TextView inspectionStateTv, TextView inspectionStateNameTv, TextView inspectionUlbTv,
                TextView inspectionUlbNoTv, ImageButton inspectionDetailButton, CheckBox inspectionApprovalCheckbox,
                RelativeLayout inspectionApprovalCheckboxHolder) {
			this.rootView = rootView;
			this.inspectionPoleTv = inspectionPoleTv;
			this.inspectionPoleNoTv = inspectionPoleNoTv;
			this.createdDate = createdDate;
			this.inspectionWardTv = inspectionWardTv;
			this.inspectionWardNoTv = inspectionWardNoTv;
			this.inspectionClusterTv = inspectionClusterTv;
			this.inspectionClusterNameTv = inspectionClusterNameTv;
			this.inspectionFeederTv = inspectionFeederTv;
			this.inspectionFeederNameTv = inspectionFeederNameTv;
			this.inspectionStateTv = inspectionStateTv;
			this.inspectionStateNameTv = inspectionStateNameTv;
			this.inspectionUlbTv = inspectionUlbTv;
			this.inspectionUlbNoTv = inspectionUlbNoTv;
			this.inspectionDetailButton = inspectionDetailButton;
			this.inspectionApprovalCheckbox = inspectionApprovalCheckbox;
			this.inspectionApprovalCheckboxHolder = inspectionApprovalCheckboxHolder;

			// Labels and the pole number get the bold face and the other values the regular face;
			// if getInstance throws, the remaining views keep their default typeface.
			try {
				inspectionPoleTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				inspectionPoleNoTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				createdDate.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				inspectionWardTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				inspectionWardNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				inspectionClusterTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				inspectionClusterNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				inspectionFeederTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				inspectionFeederNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				inspectionStateTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				inspectionStateNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				inspectionUlbTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				inspectionUlbNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Looks up every view of an inflated inflater_inspection_list row once; the result is
		 * stored as the row's tag so recycled rows skip these lookups.
		 */
		public static ViewHolder create(Context context, LinearLayout rootView) {
			final TextView inspectionPoleTv = (TextView) rootView
					.findViewById(R.id.inspection_pole_tv);
			final TextView inspectionPoleNoTv = (TextView) rootView
					.findViewById(R.id.inspection_pole_no_tv);
			final TextView createdDate = (TextView) rootView
					.findViewById(R.id.create_date);
			final TextView inspectionWardTv = (TextView) rootView
					.findViewById(R.id.inspection_ward_tv);
			final TextView inspectionWardNoTv = (TextView) rootView
					.findViewById(R.id.inspection_ward_no_tv);

			final TextView inspectionClusterTv = (TextView) rootView
					.findViewById(R.id.inspection_cluster_tv);
			final TextView inspectionClusterNameTv = (TextView) rootView
					.findViewById(R.id.inspection_cluster_name_tv);

			final TextView inspectionFeederTv = (TextView) rootView
					.findViewById(R.id.inspection_feeder_tv);
			final TextView inspectionFeederNameTv = (TextView) rootView
					.findViewById(R.id.inspection_feeder_name_tv);

			final TextView inspectionStateTv = (TextView) rootView
					.findViewById(R.id.inspection_state_tv);
			final TextView inspectionStateNameTv = (TextView) rootView
					.findViewById(R.id.inspection_state_name_tv);

			final TextView inspectionUlbTv = (TextView) rootView
					.findViewById(R.id.inspection_ulb_tv);
			final TextView inspectionUlbNoTv = (TextView) rootView
					.findViewById(R.id.inspection_ulb_no_tv);

			final ImageButton inspectionDetailButton = (ImageButton) rootView
					.findViewById(R.id.inspection_detail_button);
			final CheckBox inspectionApprovalCheckbox = (CheckBox) rootView
					.findViewById(R.id.inspection_checkbox_survey);
			final RelativeLayout inspectionApprovalCheckboxHolder = (RelativeLayout) rootView
					.findViewById(R.id.inspection_approve_checkbox_holder);

			return new ViewHolder(context, rootView, inspectionPoleTv,
					inspectionPoleNoTv, createdDate, inspectionWardTv,
					inspectionWardNoTv, inspectionClusterTv, inspectionClusterNameTv, inspectionFeederTv, inspectionFeederNameTv, inspectionStateTv, inspectionStateNameTv, inspectionUlbTv, inspectionUlbNoTv,
					inspectionDetailButton, inspectionApprovalCheckbox, inspectionApprovalCheckboxHolder);
		}
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			final ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder attached as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.inflater_inspection_list, parent, false);
			holder = ViewHolder.create(context, (LinearLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Installation item = getGroup(groupPosition);
		// Text, visibility, checked state and listeners are all set again on every bind, because a
		// recycled row still holds whatever the previous installation left on it.
		holder.inspectionClusterNameTv.setText(helper.getClusterById(item.getClusterId()));
		// Prefixing with an empty string makes the pole number a String, so the CharSequence
		// overload of setText is used.
		holder.inspectionPoleNoTv.setText("" + item.getFinalPoleNo());
		Date date = JsonHandler.jsonStringToDate(item.getCreatedDate());
		// Formats the creation date as two-digit day, two-digit month and four-digit year,
		// separated by hyphens.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String createDate = dateFormat.format(date);
		holder.createdDate.setText(createDate);
		holder.inspectionWardNoTv.setText(helper.getWardById(item.getWardId()));
		holder.inspectionFeederNameTv.setText("" + item.getFeederNo());
		holder.inspectionStateNameTv.setText(helper.getStateById(item.getStateId()));
		holder.inspectionUlbNoTv.setText(helper.getULBById(item.getULBId()));
		// Clicking anywhere on the row toggles the group by hand. The choice depends on the
		// isExpanded value captured when the row was bound, and the parent must be an
		// ExpandableListView for the cast to work.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isExpanded) {
					((ExpandableListView) parent).collapseGroup (groupPosition);
				}else{
					((ExpandableListView) parent).expandGroup (groupPosition, true);
				}
			}
		});
		if (approvalMode) {
			// show approval checkbox
			holder.inspectionApprovalCheckboxHolder.setVisibility(View.VISIBLE);
			holder.inspectionDetailButton.setVisibility(View.GONE);
			// An installation whose inspection is already approved keeps INVISIBLE rather than
			// GONE, so the checkbox space stays reserved and rows line up.
			if(item.isInspectionApproved()) {
				holder.inspectionApprovalCheckbox.setVisibility(View.INVISIBLE);
			}else{
				holder.inspectionApprovalCheckbox.setVisibility(View.VISIBLE);
			}
			// The checked state comes from approvedIndexes, not from the reused checkbox, so a
			// recycled row never shows another installation's selection.
			if (approvedIndexes.contains(item.getId())) {
				holder.inspectionApprovalCheckbox.setChecked(true);
			} else {
				holder.inspectionApprovalCheckbox.setChecked(false);
			}

			// A click listener rather than a change listener is used, so the setChecked calls
			// above during binding never alter the selection list.
			holder.inspectionApprovalCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (holder.inspectionApprovalCheckbox.isChecked()) {
						// The contains checks keep each id in the list at most once, which
						// checkAllState relies on when it compares sizes.
						if (!approvedIndexes.contains(item.getId())) {
							approvedIndexes.add(item.getId());
						}
					} else {
						if (approvedIndexes.contains(item.getId())) {
							// Removing by the position from indexOf means the id value itself is
							// never treated as a list index.
							approvedIndexes.remove(approvedIndexes.indexOf(item.getId()));
						}
					}
					// Runs after every toggle so the activity's select-all control follows the
					// current selection.
					checkAllState();
				}
			});
		} else {
			holder.inspectionApprovalCheckbox.setVisibility(View.GONE);
			holder.inspectionDetailButton.setVisibility(View.VISIBLE);
			// show detail button
			holder.inspectionDetailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These activity flags are set before the fragment replacement so the activity
					// can restore the filter and the list position when the user comes back.
					MainAppActivity.retainFilter = true;
					((MainAppActivity) context).showBack = true;
					((MainAppActivity) context).previousPosition = groupPosition;
					// Approved installations open the form with mode 2 and all others with mode 1;
					// in both cases the first argument is false.
					if(item.isInspectionApproved()){
						((MainAppActivity)context).mFragmentManager
								.beginTransaction()
								.replace( R.id.container, AddInstallationFragment.newInstance(false, item, 2))
								.commit();
					}else {
						((MainAppActivity) context).mFragmentManager
								.beginTransaction()
								.replace(R.id.container, AddInstallationFragment.newInstance(false, item, 1))
								.commit();
					}

				}
			});
		}

		return holder.rootView;
	}

	/**
	 * Inner class to maintain stable reference of views
	 */
	private static class ChildViewHolder {

		/**
		 * Root view of item to be displayed in the list
		 */
		public final LinearLayout rootView;

		public final TextView installationArmTv;
		public final TextView installationArmValTv;
		public final TextView installationClampsTv;
		public final TextView installationClampsValTv;
		public final TextView installationEarthingTv;
		public final TextView installationEarthingValTv;
		public final TextView installationLampTv;
		public final TextView installationLampValTv;
		public final TextView installationRemFittingTv;
		public final TextView installationRemFittingValTv;
		public final ImageButton installationRemoveButton;

		private ChildViewHolder(Context context, LinearLayout rootView,
				TextView installationArmTv, TextView installationArmValTv,
				TextView installationClampsTv,TextView  installationClampsValTv,
				TextView installationEarthingTv,TextView installationEarthingValTv,
				TextView installationLampTv,TextView installationLampValTv,
				TextView installationRemFittingTv,TextView installationRemFittingValTv,ImageButton installationRemoveButton
				) {
			this.rootView = rootView;
			this.installationArmTv = installationArmTv;
			this.installationArmValTv = installationArmValTv;
			this.installationClampsTv = installationClampsTv;
			this.installationClampsValTv = installationClampsValTv;
			this.installationEarthingTv = installationEarthingTv;
			this.installationEarthingValTv = installationEarthingValTv;
			this.installationLampTv = installationLampTv;
			this.installationLampValTv = installationLampValTv;
			this.installationRemFittingTv = installationRemFittingTv;
			this.installationRemFittingValTv = installationRemFittingValTv;
			this.installationRemoveButton = installationRemoveButton;

			try {
				installationArmTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationArmValTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationClampsTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationClampsValTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationEarthingTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationEarthingValTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationLampTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationLampValTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationRemFittingTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationRemFittingValTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Looks up the detail views of an inflater_installation_child row once, in the same way as
		 * ViewHolder.create.
		 */
		public static ChildViewHolder create(Context context, LinearLayout rootView) {
			final TextView installationArmTv = (TextView) rootView.findViewById(R.id.installation_arm_tv);
			final TextView installationArmValTv = (TextView) rootView.findViewById(R.id.installation_arm_val_tv);
			final TextView installationClampsTv = (TextView) rootView.findViewById(R.id.installation_clamps_tv);
			final TextView installationClampsValTv = (TextView) rootView.findViewById(R.id.installation_clamps_val_tv);
			final TextView installationEarthingTv = (TextView) rootView.findViewById(R.id.installation_earthing_tv);
			final TextView installationEarthingValTv = (TextView) rootView.findViewById(R.id.installation_earthing_val_tv);
			final TextView installationLampTv = (TextView) rootView.findViewById(R.id.installation_lamp_tv);
			final TextView installationLampValTv = (TextView) rootView.findViewById(R.id.installation_lamp_val_tv);
			final TextView installationRemFittingTv = (TextView) rootView.findViewById(R.id.installation_rem_fitting_tv);
			final TextView installationRemFittingValTv = (TextView) rootView.findViewById(R.id.installation_rem_fitting_val_tv);

			final ImageButton installationRemoveButton = (ImageButton) rootView.findViewById(R.id.delete_installation_btn);

			return new ChildViewHolder(context, rootView, installationArmTv,
					installationArmValTv, installationClampsTv, installationClampsValTv, installationEarthingTv,
					installationEarthingValTv, installationLampTv, installationLampValTv, installationRemFittingTv,
					installationRemFittingValTv, installationRemoveButton);
		}
	}

	/**
	 * Builds the single child row of a group from the same installation as its group row.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.inflater_installation_child, parent, false);
			holder = ChildViewHolder.create(context, (LinearLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final Installation item = getChild(groupPosition, childPosition);
		// The remove button is hidden when either approval flag is set, and shown again on a
		// recycled row otherwise.
		holder.installationRemoveButton.setVisibility(View.VISIBLE);
		if (item.isApproved()) {
			holder.installationRemoveButton.setVisibility(View.GONE);
		}
		if (item.isInspectionApproved()) {
			holder.installationRemoveButton.setVisibility(View.GONE);
		}

		// The child shows the installation's pole arm, clamps, earthing, LED wattage and
		// removed-fitting wattage as stored, with no lookup through the helper.
		holder.installationArmValTv.setText(item.getPoleArm());
		holder.installationClampsValTv.setText(item.getClamps());
		holder.installationEarthingValTv.setText(item.getEarthing());
		holder.installationLampValTv.setText(item.getLEDLumWattage());
		holder.installationRemFittingValTv.setText(item.getRemovedFittingWattage());

		return holder.rootView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves as selectable, so the list can dispatch child clicks to them.
		return true;
	}

	/**
	 * notifyDataSetChanged rebinds every visible group row, so each one switches between checkbox
	 * and detail button at once.
	 */
	public void setApprovalMode(boolean approvalMode) {
		this.approvalMode = approvalMode;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller also change which rows appear
	 * checked.
	 */
	public List<Integer> getApprovedIndexes() { return approvedIndexes; }

	/**
	 * Clears the selection first, so passing false leaves nothing selected. Passing true adds the
	 * id of every installation; for example, three installations give three ids, and checkAllState
	 * would then report true.
	 */
	public void setAllChecked(boolean status) {
		approvedIndexes.clear();
		if (status) {
			for (Installation item : installationList) {
				approvedIndexes.add(item.getId());
			}
		}
		// Rebinding is needed because each checkbox takes its checked state from approvedIndexes
		// only while it is being bound.
		notifyDataSetChanged();
	}

	/**
	 * Reports all selected when the number of selected ids equals the number of installations; for
	 * example, 4 of 5 gives false and 5 of 5 gives true. An empty list gives 0 equals 0, which is
	 * true.
	 */
	public void checkAllState() {
		((MainAppActivity) context).setApprovalCheckedState(approvedIndexes
				.size() == installationList.size());
	}

}

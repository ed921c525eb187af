/*
 * Feeds an ExpandableListView with installation records: one group row per record, plus one child
 * row that shows more fields of the same record. Rows are recycled through holder objects kept in
 * each view's tag, so each bind rewrites text, visibility, checked state and listeners. A shared
 * list of approved installation ids connects the row checkboxes, setAllChecked and checkAllState,
 * which tells the hosting MainAppActivity whether every row is approved. setApprovalMode switches
 * the group rows between a detail button and a checkbox. The context must be a MainAppActivity,
 * because the click handlers cast it.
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

public class InstallationExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Built once from the constructor's context and reused for every group and child inflation.
	 */
	private LayoutInflater mInflater;

	private DatabaseHelper helper;

	/**
	 * Held by reference, not copied, so changes the caller makes to its list show here after a
	 * rebind. The group count, row content and the all-checked test all read from it.
	 */
	private List<Installation> installationList;

	Context context;
	FontManager fontManager;
	/**
	 * Defaults to false, so rows start with the detail button; only setApprovalMode changes it.
	 */
	boolean approvalMode;

	/**
	 * Despite the name, it stores installation ids from getId, not list positions. The checkbox
	 * handler only adds an id that is not already present.
	 */
	private List<Integer> approvedIndexes;

	public InstallationExpandableListAdapter(Context context, List<Installation> objects, DatabaseHelper helper) {
		mInflater = LayoutInflater.from(context);
		this.helper = helper;
		this.installationList = objects;
		this.context = context;
		// If FontManager cannot be created, the exception is only printed and fontManager stays
		// null; construction still completes.
		try {
			fontManager = FontManager.getInstance(context);
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// Starts empty, so no row is approved until the user ticks one or setAllChecked(true)
		// runs.
		approvedIndexes = new ArrayList<Integer>();
	}

	@Override
	public int getGroupCount() {
		return this.installationList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each installation has exactly one child row, which renders more fields of the same
		// record rather than a separate item.
		return 1;
	}

	@Override
	public Installation getGroup(int groupPosition) {
		return this.installationList.get(groupPosition);
	}

	@Override
	public Installation getChild(int groupPosition, int childPosition) {
		// childPosition is ignored: with one child per group, the child is the group's own
		// installation.
		return this.installationList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false. After the list changes,
		// the same id can point at a different installation.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
		final ViewHolder vh;
		// A null convertView means no recycled row is available. A new row is inflated without
		// being attached, with the parent passed only for layout params, and its views are looked
		// up once into a holder stored in the tag. Otherwise the holder is taken from the tag.
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.inflater_installation_list, parent, false);
			vh = ViewHolder.create(context, (LinearLayout) view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled row still carries the previous item's values and listeners, so everything
		// below is set again for this position.
		final Installation item = getGroup(groupPosition);
		vh.installationClusterNameTv.setText(item.getClusterName());
		// Concatenating with an empty string turns the value into a String. If the value is an
		// int, setText then treats it as text rather than as a resource id.
		vh.installationPoleNoTv.setText("" + item.getFinalPoleNo());
		// JsonHandler parses the stored creation date, which is then shown as day-month-year: two
		// digits each for day and month and four for the year.
		Date date = JsonHandler.jsonStringToDate(item.getCreatedDate());
		String createDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
		vh.createdDate.setText(createDate);
		vh.installationWardNoTv.setText(item.getWardNo());
		vh.installationFeederNameTv.setText("" + item.getFeederNo());
		vh.installationStateNameTv.setText(item.getStateName());
		vh.installationUlbNoTv.setText(item.getULBName());

		// Outside approval mode, the checkbox holder is hidden and the detail button opens the
		// record.
		if(!approvalMode){
			vh.installationApprovalCheckboxHolder.setVisibility(View.GONE);
			vh.installationDetailButton.setVisibility(View.VISIBLE);
			vh.installationDetailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// These flags are set on MainAppActivity before the fragment transaction.
					// retainFilter is static and shared, while showBack and previousPosition
					// belong to this activity instance; previousPosition gets the tapped group's
					// position.
					MainAppActivity.retainFilter = true;
					((MainAppActivity) context).showBack = true;
					((MainAppActivity) context).previousPosition = groupPosition;
					((MainAppActivity) context).mFragmentManager.beginTransaction().replace(R.id.container, AddInstallationFragment.newInstance(false, item, 0)).commit();
				}

			});
		}else{
			vh.installationDetailButton.setVisibility(View.GONE);
			vh.installationApprovalCheckboxHolder.setVisibility(View.VISIBLE);

			// Both branches set the state explicitly, because a recycled checkbox may still be
			// ticked from another row.
			if (approvedIndexes.contains(item.getId())) {
				vh.installationApprovalCheckbox.setChecked(true);
			} else {
				vh.installationApprovalCheckbox.setChecked(false);
			}


			// OnClickListener fires only on user taps, so the setChecked calls above do not
			// re-enter this handler. The checkbox toggles before the listener runs, so isChecked
			// already holds the new state.
			vh.installationApprovalCheckbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vh.installationApprovalCheckbox.isChecked()) {
						if (!approvedIndexes.contains(item.getId())) {
							approvedIndexes.add(item.getId());
						}
					} else {
						if (approvedIndexes.contains(item.getId())) {
							// indexOf returns an int, so remove(int) drops the element at that
							// position instead of searching for an equal Integer.
							// getInstallationIdsForApproval returns this same list, so the index
							// is valid. Example: list [4, 9, 12] and id 9 gives indexOf 1, and the
							// list becomes [4, 12].
							approvedIndexes
							.remove(getInstallationIdsForApproval().indexOf(item.getId()));
						}
					}
					// Runs after every tick or untick, so the activity's select-all state follows
					// the row checkboxes.
					checkAllState();

				}


			});
		}

		// Tapping anywhere on the row toggles it, using the isExpanded value from this bind. The
		// cast requires the parent to be an ExpandableListView.
		vh.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isExpanded){
					((ExpandableListView) parent).collapseGroup(groupPosition);
				}else{
					((ExpandableListView) parent).expandGroup(groupPosition,true);
				}
			}
		});

		return vh.rootView;
	}


	/**
	 * Only sizes are compared, not contents. With 3 installations and 3 approved ids it reports
	 * true; with 2 of 3 it reports false.
	 */
	public void checkAllState(){

		((MainAppActivity)context).setApprovalCheckedState(approvedIndexes.size() == installationList.size());
	}

	/**
	 * Resets approvals to none, or with true to the id of every current installation. It then
	 * rebinds all rows so the checkboxes match, but does not call checkAllState itself.
	 */
	public void setAllChecked(boolean allChecked){

		this.approvedIndexes.clear();
		if(allChecked){
			for(Installation installation : installationList){
				this.approvedIndexes.add(installation.getId());
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * A rebind is needed because the choice between button and checkbox is made only in
	 * getGroupView. Approved ids are kept when the mode changes.
	 */
	public void setApprovalMode(boolean approvalMode){
		this.approvalMode = approvalMode;
		this.notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder vh;
		// Same recycling as getGroupView, with a separate holder type for the child layout.
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.inflater_installation_child, parent, false);
			vh = ChildViewHolder.create(context, (LinearLayout) view);
			view.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		final Installation item = getChild(groupPosition, childPosition);
		vh.installationArmValTv.setText(item.getPoleArm());
		vh.installationClampsValTv.setText(item.getClamps());
		vh.installationEarthingValTv.setText(item.getEarthing());
		vh.installationLampValTv.setText(item.getLEDLumWattage());
		vh.installationRemFittingValTv.setText(item.getRemovedFittingWattage());
		// The listener is replaced on each bind so the delete button acts on the installation now
		// shown. MainAppActivity does the deletion itself.
		vh.deleteInstallationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainAppActivity) context).deleteInstallation(item);
			}
		});
		return vh.rootView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report themselves selectable, so the list delivers child click events.
		return true;


	}

	public List<Integer> getInstallationIdsForApproval(){
		// Returns the live list, not a copy. A caller that changes it changes which rows show as
		// checked at the next rebind.
		return this.approvedIndexes;
	}

	/**
	 * Caches the child row's views, so findViewById runs only when a row is first inflated.
	 */
	private static class ChildViewHolder {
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

		public final ImageButton deleteInstallationBtn;


		private ChildViewHolder(Context context, LinearLayout rootView, TextView installationArmTv, TextView installationArmValTv, TextView installationClampsTv,
				TextView installationClampsValTv, TextView installationEarthingTv, TextView installationEarthingValTv, TextView installationLampTv, TextView installationLampValTv,
				TextView installationRemFittingTv, TextView installationRemFittingValTv, ImageButton deleteInstallationBtn) {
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

			this.deleteInstallationBtn = deleteInstallationBtn;

			// Labels get the bold face and values the regular one. FontManager.getInstance is
			// called once per view; if it throws, every view after the failing call keeps its
			// layout font.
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
		 * Looks up each view by id in the inflated child layout and passes them to the
		 * constructor. A missing text view id gives null, and the constructor then throws when it
		 * sets that view's font, since only InstantiationException is caught.
		 */
		public static ChildViewHolder create(Context context, LinearLayout rootView) {
			TextView installationArmTv = (TextView) rootView.findViewById(R.id.installation_arm_tv);
			TextView installationArmValTv = (TextView) rootView.findViewById(R.id.installation_arm_val_tv);
			TextView installationClampsTv = (TextView) rootView.findViewById(R.id.installation_clamps_tv);
			TextView installationClampsValTv = (TextView) rootView.findViewById(R.id.installation_clamps_val_tv);
			TextView installationEarthingTv = (TextView) rootView.findViewById(R.id.installation_earthing_tv);
			TextView installationEarthingValTv = (TextView) rootView.findViewById(R.id.installation_earthing_val_tv);
			TextView installationLampTv = (TextView) rootView.findViewById(R.id.installation_lamp_tv);
			TextView installationLampValTv = (TextView) rootView.findViewById(R.id.installation_lamp_val_tv);
			TextView installationRemFittingTv = (TextView) rootView.findViewById(R.id.installation_rem_fitting_tv);
			TextView installationRemFittingValTv = (TextView) rootView.findViewById(R.id.installation_rem_fitting_val_tv);
			ImageButton deleteInstallationBtn = (ImageButton) rootView.findViewById(R.id.delete_installation_btn);

			return new ChildViewHolder(context, rootView, installationArmTv, installationArmValTv, installationClampsTv, installationClampsValTv, installationEarthingTv, installationEarthingValTv,
					installationLampTv, installationLampValTv, installationRemFittingTv, installationRemFittingValTv, deleteInstallationBtn);
		}
	}

	/**
	 * Caches the group row's views. The detail button, checkbox and checkbox holder are stored but
	 * get no font.
	 */
	private static class ViewHolder {
		public final LinearLayout rootView;
		public final TextView poleTv;
		public final TextView installationPoleNoTv;
		public final TextView createdDate;
		public final TextView installationWardTv;
		public final TextView installationWardNoTv;
		public final TextView installationClusterTv;
		public final TextView installationClusterNameTv;
		public final TextView installationFeederTv;
		public final TextView installationFeederNameTv;
		public final TextView installationStateTv;
		public final TextView installationStateNameTv;
		public final TextView installationUlbTv;
		public final TextView installationUlbNoTv;
		public final ImageButton installationDetailButton;
		public final CheckBox installationApprovalCheckbox;
		public final RelativeLayout installationApprovalCheckboxHolder;

		private ViewHolder(Context context, LinearLayout rootView, TextView poleTv, TextView installationPoleNoTv, TextView createdDate, TextView installationWardTv, TextView installationWardNoTv,
				TextView installationClusterTv, TextView installationClusterNameTv, TextView installationFeederTv, TextView installationFeederNameTv, TextView installationStateTv,
				TextView installationStateNameTv, TextView installationUlbTv, TextView installationUlbNoTv, ImageButton installationDetailButton, CheckBox installationApprovalCheckbox,
				RelativeLayout installationApprovalCheckboxHolder) {
			this.rootView = rootView;
			this.poleTv = poleTv;
			this.installationPoleNoTv = installationPoleNoTv;
			this.createdDate = createdDate;
			this.installationWardTv = installationWardTv;
			this.installationWardNoTv = installationWardNoTv;
			this.installationClusterTv = installationClusterTv;
			this.installationClusterNameTv = installationClusterNameTv;
			this.installationFeederTv = installationFeederTv;
			this.installationFeederNameTv = installationFeederNameTv;
			this.installationStateTv = installationStateTv;
			this.installationStateNameTv = installationStateNameTv;
			this.installationUlbTv = installationUlbTv;
			this.installationUlbNoTv = installationUlbNoTv;
			this.installationDetailButton = installationDetailButton;
			this.installationApprovalCheckbox = installationApprovalCheckbox;
			this.installationApprovalCheckboxHolder = installationApprovalCheckboxHolder;
			// The pole label and pole number are both bold; every other label is bold and its
			// value regular.
			try {

				poleTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationPoleNoTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				createdDate.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationWardTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationWardNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationClusterTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationClusterNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationFeederTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationFeederNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationStateTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationStateNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
				installationUlbTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
				installationUlbNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

		public static ViewHolder create(Context context, LinearLayout rootView) {
			TextView poleTv = (TextView) rootView.findViewById(R.id.pole_tv);
			TextView installationPoleNoTv = (TextView) rootView.findViewById(R.id.installation_pole_no_tv);
			TextView createdDate = (TextView) rootView.findViewById(R.id.create_date);

			TextView installationWardTv = (TextView) rootView.findViewById(R.id.installation_ward_tv);
			TextView installationWardNoTv = (TextView) rootView.findViewById(R.id.installation_ward_no_tv);
			TextView installationClusterTv = (TextView) rootView.findViewById(R.id.installation_cluster_tv);
			TextView installationClusterNameTv = (TextView) rootView.findViewById(R.id.installation_cluster_name_tv);
			TextView installationFeederTv = (TextView) rootView.findViewById(R.id.installation_feeder_tv);
			TextView installationFeederNameTv = (TextView) rootView.findViewById(R.id.installation_feeder_name_tv);
			TextView installationStateTv = (TextView) rootView.findViewById(R.id.installation_state_tv);
			TextView installationStateNameTv = (TextView) rootView.findViewById(R.id.installation_state_name_tv);
			TextView installationUlbTv = (TextView) rootView.findViewById(R.id.installation_ulb_tv);
			TextView installationUlbNoTv = (TextView) rootView.findViewById(R.id.installation_ulb_no_tv);
			ImageButton installationDetailButton = (ImageButton) rootView.findViewById(R.id.installation_detail_button);
			CheckBox installationApprovalCheckbox = (CheckBox)rootView.findViewById(R.id.aprrove_checkbox_installation);
			RelativeLayout installationApprovalCheckboxHolder = (RelativeLayout) rootView.findViewById(R.id.approve_checkbox_holder);
			return new ViewHolder(context, rootView, poleTv, installationPoleNoTv, createdDate, installationWardTv, installationWardNoTv, installationClusterTv, installationClusterNameTv,
					installationFeederTv, installationFeederNameTv, installationStateTv, installationStateNameTv, installationUlbTv, installationUlbNoTv, installationDetailButton,installationApprovalCheckbox,installationApprovalCheckboxHolder);
		}
	}
}

/*
 * Backs an expandable list of surveys in which each group row is one survey and its single child
 * row shows that same survey's fixture details with a delete button. Group rows show a summary and
 * an approved indicator. Outside approval mode they show a detail button that swaps in an editing
 * fragment; in approval mode they show a checkbox instead. Checkbox state lives in
 * approvedIndexes, which getView, setAllChecked and checkAllState share, and checkAllState reports
 * to the activity whether every checkable survey is ticked. The constructor's context must be a
 * MainAppActivity, since click handlers and checkAllState cast it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beans.Survey;

import com.bravedex.sims.AddNewSurveyFragment;
import com.bravedex.sims.MainAppActivity;
import com.bravedex.sims.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.FontManager;
import utils.JsonHandler;

public class SurveyExpandableListAdapter extends BaseExpandableListAdapter {
	LayoutInflater mInflater;
	private List<Survey> surveyList;
	private FontManager fontManager;
	/**
	 * Kept for the casts to MainAppActivity in the click handlers and in checkAllState, and passed
	 * to the view holders for typeface lookup.
	 */
	private Context _context;

	/**
	 * Chooses which controls each group row shows; change it through setApprovalMode so visible
	 * rows are rebound.
	 */
	private boolean approvalMode;

	/**
	 * Holds survey ids from getSurveyId, not list positions, so a tick follows the survey rather
	 * than the row; contains checks before add keep each id in the list at most once.
	 */
	private List<String> approvedIndexes;

	public SurveyExpandableListAdapter(Context context, List<Survey> informationList) {
		this.surveyList = informationList;
		this._context = context;
		this.mInflater = LayoutInflater.from(context);
		
		// If getInstance throws, the trace is printed, fontManager stays null and the adapter is
		// still built.
		try {
			fontManager = FontManager.getInstance(context);
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		approvedIndexes = new ArrayList<String>();
	}

	public void setApprovalMode(boolean approvalMode) {
		this.approvalMode = approvalMode;
		// Rebinds visible rows so checkboxes and detail buttons swap at once instead of on the
		// next scroll.
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// childPosition is ignored because each group has exactly one child describing the group's
		// own survey.
		return this.surveyList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is 0 for every child, so child ids are not unique across
		// groups.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      final ChildViewHolder vh;
      // View holder pattern: a fresh row is inflated and its views are looked up once and stored
      // in the tag, while a recycled row reuses the stored holder.
      if (convertView == null) {
          final View view = mInflater.inflate(R.layout.inflator_survey_list_child, parent, false);
          vh = ChildViewHolder.create(_context, (LinearLayout) view);
          view.setTag(vh);
      } else {
          vh = (ChildViewHolder) convertView.getTag();
      }

      // The child row describes the same survey as its group, so the group's item is used.
      final Survey item = getGroup(groupPosition);
      // Only surveys that are neither approved nor rejected can be deleted
      if(item.getIsApproved().equals("true")||item.getIsApproved().equals("1")||item.getIsApproved().equals("-1")){
      	// getIsApproved must be non-null here; only getView guards against a null status.
      	vh.deletedButton.setVisibility(View.GONE);
      }else{
      	vh.deletedButton.setVisibility(View.VISIBLE);
      }

      vh.armNoTv.setText(item.getArmInfo());
      vh.brokenIsTv.setText(item.getDBroken());
      vh.fixtureNoTv.setText(item.getFixtureLightInfo());
      vh.missingIsTv.setText(item.getDMissing());
      vh.dirtyIsTv.setText(item.getDDirty());
      vh.feederNoTv.setText(item.getFeederPanelNo());
      
      // Set on every bind so a recycled row deletes the survey it now shows, not the one it was
      // first built for; deletion itself is left to the activity.
      vh.deletedButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainAppActivity)_context).deleteSurvey(item);
			}
		});
      return vh.rootView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one detail row per survey.
		return 1;
	}

	@Override
	public Survey getGroup(int groupPosition) {
		return surveyList.get(groupPosition); 
	}

	@Override
	public int getGroupCount() {
		return surveyList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false: an id refers to
		// whatever survey currently sits at that position.
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

		// Group rows are built by getView with the adapter's own context, which must be the
		// MainAppActivity.
		return getView(_context, groupPosition, convertView, parent, isExpanded);
	}

	/**
	 * Returns the live list, so a caller's changes alter what getView ticks and what checkAllState
	 * counts.
	 */
	public List<String> getApprovedIndexes() {
		return approvedIndexes;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getView(final Context context, final int position, View convertView, final ViewGroup parent, final boolean isExpanded) {
        final ViewHolder vh;
        if (convertView == null) {
            final View view = mInflater.inflate(R.layout.inflater_survey_list, parent, false);
            vh = ViewHolder.create(context, (LinearLayout) view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Survey item = getGroup(position);
        
        vh.poleNoTv.setText(item.getReferencePoleNo());
        
        // SimpleDateFormat shortens the year to two digits only for exactly "yy", so "yyy" prints
        // the full year.
        Date date = JsonHandler.jsonStringToDate(item.getCreatedDate());
        vh.createdDate.setText(new SimpleDateFormat("dd-MM-yyy").format(date));
        
        vh.wardNoTv.setText(item.getWardNo());
        vh.clusterNameTv.setText(item.getClusterName());
        vh.feederNameTv.setText(item.getFeederPanelNo());
        vh.stateNameTv.setText(item.getStateName());
        vh.ulbNoTv.setText(item.getULBId());
        
        // isExpanded is the state captured at bind time; parent must be the ExpandableListView, as
        // the cast requires.
        vh.rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isExpanded){
					((ExpandableListView)parent).collapseGroup(position);
				}
				else{
					((ExpandableListView)parent).expandGroup(position, true);	
				}
			}
		});
        
        // The indicator is shown for status "true" or "1" with a positive id, for status "-1" with
        // any id, and for status "1" with a negative id. For example, id 5 with "1" is shown by
        // the first branch, id -3 with "1" by the second, and id 5 with "0" falls through to the
        // last. getSurveyId must parse as an int whenever the status is non-null. INVISIBLE keeps
        // the indicator's space so the row layout does not shift.
        if(item.getIsApproved()!=null&&Integer.parseInt(item.getSurveyId())>0&&(item.getIsApproved().equals("true")||item.getIsApproved().equals("1"))){
        	vh.approvedIndicator.setVisibility(View.VISIBLE);
        }
        else if(item.getIsApproved()!=null&&(item.getIsApproved().equals("-1")||(Integer.parseInt(item.getSurveyId())<0&&item.getIsApproved().equals("1")))){
        	vh.approvedIndicator.setVisibility(View.VISIBLE);
        }
        else{
        	vh.approvedIndicator.setVisibility(View.INVISIBLE);
        }
        
        // Approval mode replaces the detail button with the checkbox holder.
        if(approvalMode){
        	vh.approveCheckBoxHolder.setVisibility(View.VISIBLE);
        	
        	vh.surveyDetailButton.setVisibility(View.GONE);
        	
        	// Surveys with status "true" or "-1" get no visible checkbox; this is the same filter
        	// checkAllState and setAllChecked use, so their selectable counts match what the user
        	// can tick.
        	if(item.getIsApproved()!=null&&item.getIsApproved().equals("true")){
        		vh.approveCheckBox.setVisibility(View.INVISIBLE);	
        	}
        	else if(item.getIsApproved()!=null&&item.getIsApproved().equals("-1")){
        		vh.approveCheckBox.setVisibility(View.INVISIBLE);	
        	}
        	else{
        		vh.approveCheckBox.setVisibility(View.VISIBLE);	
        	}
        	
        	// Checked state is always reset from approvedIndexes because a recycled row's checkbox
        	// still carries the previous survey's state.
        	if(approvedIndexes.contains(item.getSurveyId())){
        		vh.approveCheckBox.setChecked(true);
        	}
        	else{
        		vh.approveCheckBox.setChecked(false);
        	}
        	
        	final ViewHolder holder = vh;
            // A click listener rather than a checked-change listener, so the setChecked calls
            // above during binding do not alter approvedIndexes.
            vh.approveCheckBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v){
					// The checkbox has already toggled when onClick runs, so isChecked gives the
					// new state.
					if(holder.approveCheckBox.isChecked()){
						if(!approvedIndexes.contains(item.getSurveyId())){
	                		approvedIndexes.add(item.getSurveyId());
	                	}
	            	}	
                    else{
                    	if(approvedIndexes.contains(item.getSurveyId())){
	                		approvedIndexes.remove(item.getSurveyId());
	                	}
                    }
                    
                    // After every toggle the activity learns whether all selectable surveys are
                    // now ticked.
                    checkAllState();
				}
			});
        }
        else{
        	// Outside approval mode the checkbox holder is removed and the detail button takes its
        	// place.
        	vh.approveCheckBoxHolder.setVisibility(View.GONE);
        	
        	vh.surveyDetailButton.setVisibility(View.VISIBLE);
        	
        	vh.surveyDetailButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v){
					// Sets the activity's flags and remembers this group position, then replaces
					// the container with an AddNewSurveyFragment for this survey; the transaction
					// is committed without adding it to the back stack.
					MainAppActivity.retainFilter = true;
					((MainAppActivity)context).showBack = true;
					((MainAppActivity)context).previousPosition = position;
					((MainAppActivity)context).mFragmentManager.beginTransaction().replace(R.id.container, AddNewSurveyFragment.getInstance(false, item)).commit();
				}
			});
        }

        return vh.rootView;
	}

	/**
	 * Only counts are compared, against the surveys whose checkbox is shown. With 5 surveys of
	 * which 1 is "true", ticking the other 4 reports true.
	 */
	public void checkAllState() {
		// Counts surveys whose checkbox is shown; the ids in approvedIndexes are not matched
		// against that set. With an empty survey list both counts are 0, so true is reported.
		int selectable = 0;
		for (Survey survey : surveyList) {
			// getIsApproved must be non-null for every survey, or this throws.
			if (!survey.getIsApproved().equals("true") && !survey.getIsApproved().equals("-1")) {
				selectable++;
			}
		}
		((MainAppActivity)_context).setApprovalCheckedState(approvedIndexes.size() == selectable);
	}

	public void setAllChecked(boolean allChecked) {
		// Clearing first means false leaves nothing ticked and true rebuilds the list without
		// duplicates.
		approvedIndexes.clear();
		
		if(allChecked){
			for(Survey survey : surveyList){
				// Adds every survey whose checkbox is shown, so not "true" or "-1".
				// getIsApproved() must be non-null here.
				if(!survey.getIsApproved().equals("true") && !survey.getIsApproved().equals("-1")) {
					approvedIndexes.add(survey.getSurveyId());
				}	
			}
		}

		// Rebinds rows so the checkboxes reflect the new list; the activity is not notified here,
		// unlike after a single tap.
		notifyDataSetChanged();
	}

    /**
     * Holds the child row's views so getChildView can rebind a recycled row without lookups;
     * labels get the bold face and values the regular one, except missingIsTv, which is bold too.
     */
    private static class ChildViewHolder {
        public final LinearLayout rootView;

        public final TextView armTv;
        public final TextView armNoTv;
        
        public final TextView brokenTv;
        public final TextView brokenIsTv;
        
        public final TextView fixtureTv;
        public final TextView fixtureNoTv;
        
        public final TextView missingTv;
        public final TextView missingIsTv;
        
        public final TextView dirtyTv;
        public final TextView dirtyIsTv;
        
        public final TextView feederTv;
        public final TextView feederNoTv;
        
        public final ImageButton deletedButton;

        private ChildViewHolder(Context context, LinearLayout rootView, 
        		final TextView armTv, final TextView armNoTv, 
        		final TextView brokenTv, final TextView brokenIsTv, 
        		final TextView fixtureTv, final TextView fixtureNoTv, 
        		final TextView missingTv, final TextView missingIsTv, 
        		final TextView dirtyTv, final TextView dirtyIsTv, 
        		final TextView feederTv, final TextView feederNoTv, 
        		final ImageButton deletedButton) {

        	this.rootView = rootView;
        	
            this.armTv = armTv;
            this.armNoTv = armNoTv;
            
            this.brokenTv = brokenTv;
            this.brokenIsTv = brokenIsTv;
            
            this.fixtureTv = fixtureTv;
            this.fixtureNoTv = fixtureNoTv;
            
            this.missingTv = missingTv;
            this.missingIsTv = missingIsTv;
            
            this.dirtyTv = dirtyTv;
            this.dirtyIsTv = dirtyIsTv;
            
            this.feederTv = feederTv;
            this.feederNoTv = feederNoTv;
            
            this.deletedButton = deletedButton;

            // If getInstance throws, the remaining typefaces are skipped but the holder is still
            // built with its views.
            try {
                armTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                armNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                brokenTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                brokenIsTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                fixtureTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                fixtureNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                missingTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                missingIsTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                
                dirtyTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                dirtyIsTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                feederTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                feederNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
       }

        /**
         * Every id must exist in the child layout with the cast type, or the lookup returns null
         * or the cast fails.
         */
        public static ChildViewHolder create(Context context, LinearLayout rootView) {
        	final TextView armTv = (TextView) rootView.findViewById(R.id.arm_tv);
            final TextView armNoTv = (TextView) rootView.findViewById(R.id.arm_no_tv);
            
            final TextView brokenTv = (TextView) rootView.findViewById(R.id.broken_tv);
            final TextView brokenIsTv = (TextView) rootView.findViewById(R.id.broken_is_tv);
            
            final TextView fixtureTv = (TextView) rootView.findViewById(R.id.fixture_tv);
            final TextView fixtureNoTv = (TextView) rootView.findViewById(R.id.fixture_no_tv);
            
            final TextView missingTv = (TextView) rootView.findViewById(R.id.missing_tv);
            final TextView missingIsTv = (TextView) rootView.findViewById(R.id.missing_is_tv);
            
            final TextView dirtyTv = (TextView) rootView.findViewById(R.id.dirty_tv);
            final TextView dirtyIsTv = (TextView) rootView.findViewById(R.id.dirty_is_tv);
            
            final TextView feederTv = (TextView) rootView.findViewById(R.id.feeder_tv);
            final TextView feederNoTv = (TextView) rootView.findViewById(R.id.feeder_no_tv);
          
            final ImageButton deletedButton = (ImageButton) rootView.findViewById(R.id.delete_survey_btn);

            return new ChildViewHolder(context, rootView, armTv, armNoTv, brokenTv, brokenIsTv, fixtureTv, fixtureNoTv, missingTv, missingIsTv, dirtyTv, dirtyIsTv, feederTv, feederNoTv, deletedButton);
        }
    }

    /**
     * Holds the group row's views; labels are bold and values regular, except poleNoTv, which is
     * bold. It carries controls for both modes, and getView only changes their visibility.
     */
    private static class ViewHolder {
        public final LinearLayout rootView;

        public final TextView poleTv;
        public final TextView poleNoTv;
        
        public final TextView createdDate;
        
        public final TextView wardTv;
        public final TextView wardNoTv;
        
        public final TextView clusterTv;
        public final TextView clusterNameTv;
        
        public final TextView feederTv;
        public final TextView feederNameTv;
        
        public final TextView stateTv;
        public final TextView stateNameTv;
        
        public final TextView ulbTv;
        public final TextView ulbNoTv;
        
        public final ImageButton surveyDetailButton;
        public final RelativeLayout approveCheckBoxHolder;
        public final CheckBox approveCheckBox;
        public final ImageView approvedIndicator;

        private ViewHolder(Context context, LinearLayout rootView, final TextView poleTv, final TextView poleNoTv, 
        		final TextView createdDate, 
        		final TextView wardTv, final TextView wardNoTv,
        		final TextView clusterTv, final TextView clusterNameTv,
        		final TextView feederTv, final TextView feederNameTv,
        		final TextView stateTv, final TextView stateNameTv,
        		final TextView ulbTv, final TextView ulbNoTv,
        		final ImageButton surveyDetailButton,
        		final RelativeLayout approveCheckBoxHolder, final CheckBox approveCheckBox,
        		final ImageView approvedIndicator) {

        	this.rootView = rootView;
        	
            this.poleTv = poleTv;
            this.poleNoTv = poleNoTv;
            
            this.createdDate = createdDate;
            
            this.wardTv = wardTv;
            this.wardNoTv = wardNoTv;
            
            this.clusterTv = clusterTv;
            this.clusterNameTv = clusterNameTv;
            
            this.feederTv = feederTv;
            this.feederNameTv = feederNameTv;
            
            this.stateTv = stateTv;
            this.stateNameTv = stateNameTv;
            
            this.ulbTv = ulbTv;
            this.ulbNoTv = ulbNoTv;
            
            this.surveyDetailButton = surveyDetailButton;
            this.approveCheckBoxHolder = approveCheckBoxHolder;
            this.approveCheckBox = approveCheckBox;
            this.approvedIndicator = approvedIndicator;

            // Same handling as the child holder: a failed getInstance leaves the remaining views
            // in their default face.
            try {
                poleTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                poleNoTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                
                createdDate.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                wardTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                wardNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                clusterTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                clusterNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                feederTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                feederNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                stateTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                stateNameTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
                
                ulbTv.setTypeface(FontManager.getInstance(context).getHelvetica_Neu_Bold());
                ulbNoTv.setTypeface(FontManager.getInstance(context).getHelveticaNeue());
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
       }

        /**
         * Every id must exist in the group layout with the cast type; the approval controls and
         * the detail button are looked up for every row, whatever the current mode.
         */
        public static ViewHolder create(Context context, LinearLayout rootView) {
            final TextView poleTv = (TextView) rootView.findViewById(R.id.pole_tv);
            final TextView poleNoTv = (TextView) rootView.findViewById(R.id.pole_no_tv);
            
            final TextView createdDate = (TextView) rootView.findViewById(R.id.create_date);
            
            final TextView wardTv = (TextView) rootView.findViewById(R.id.ward_tv);
            final TextView wardNoTv = (TextView) rootView.findViewById(R.id.ward_no_tv);
            
            final TextView clusterTv = (TextView) rootView.findViewById(R.id.cluster_tv);
            final TextView clusterNameTv = (TextView) rootView.findViewById(R.id.cluster_name_tv);
            
            final TextView feederTv = (TextView) rootView.findViewById(R.id.feeder_tv);
            final TextView feederNameTv = (TextView) rootView.findViewById(R.id.feeder_name_tv);
            
            final TextView stateTv = (TextView) rootView.findViewById(R.id.state_tv);
            final TextView stateNameTv = (TextView) rootView.findViewById(R.id.state_name_tv);
            
            final TextView ulbTv = (TextView) rootView.findViewById(R.id.ulb_tv);
            final TextView ulbNoTv = (TextView) rootView.findViewById(R.id.ulb_no_tv);
          
            final ImageButton surveyDetailButton = (ImageButton) rootView.findViewById(R.id.survey_detail_button);
            final RelativeLayout approveCheckBoxHolder = (RelativeLayout) rootView.findViewById(R.id.survey_approve_checkbox_holder);
            final CheckBox approveCheckBox = (CheckBox) rootView.findViewById(R.id.aprrove_checkbox_survey);
            final ImageView approvedIndicator = (ImageView) rootView.findViewById(R.id.survey_approved_indicator);

            return new ViewHolder(context, rootView, poleTv, poleNoTv, 
            		createdDate, 
            		wardTv, wardNoTv, 
            		clusterTv, clusterNameTv, 
            		feederTv, feederNameTv, 
            		stateTv, stateNameTv, 
            		ulbTv, ulbNoTv, 
            		surveyDetailButton, approveCheckBoxHolder, approveCheckBox, approvedIndicator);
        }
    }
}

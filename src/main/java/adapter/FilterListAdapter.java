/*
 * Supplies the rows of a filter menu, each with a title, an icon and, when set, the value
 * currently chosen for that filter. The inspection variant has five rows, without State and
 * Cluster, and the other has seven; both read chosen values from one seven-slot array filled by
 * the caller in the full order State, Cluster, ULB, Feeder ID, Pole ID, Ward Number, Date.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravedex.sims.R;

import utils.FontManager;

public class FilterListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context context;
	String[] filterList;
	Integer[] iconArray;
	/**
	 * Public and written by the caller; an empty or null slot hides the value line for that row.
	 */
	public String[] filterValues;
	TextView filterListTitle, selectedItem;
	ImageView filterListIcon;
	CheckBox filterDialogCb;
	private int filterType;
	FontManager fm;
	/**
	 * The two accepted filterType values; anything else makes the constructor throw.
	 */
	public static int DIALOG_FILTER = 0, FULL_SCREEN_FILTER = 1;
	Boolean fromInspection = false;

	public FilterListAdapter(Context context, int filterType, Boolean fromInspection) {
		this.context = context;
		this.fromInspection = fromInspection;
		if(fromInspection) {
			filterList = new String[]{"ULB", "Feeder ID", "Pole ID", "Ward Number", "Date"};
			iconArray = new Integer[]{R.drawable.icon_ulb, R.drawable.icon_feeder_id, R.drawable.icon_pole_id,
					R.drawable.icon_ward, R.drawable.icon_calendar};
		} else {
			filterList = new String[]{"State", "Cluster", "ULB", "Feeder ID", "Pole ID", "Ward Number", "Date"};
			iconArray = new Integer[]{R.drawable.icon_state, R.drawable.icon_cluster, R.drawable.icon_ulb, R.drawable.icon_feeder_id,
					R.drawable.icon_pole_id, R.drawable.icon_ward, R.drawable.icon_calendar};
		}
		// Seven slots in both variants, so indices stay fixed whichever rows are shown.
		filterValues = new String[7];
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(filterType !=  DIALOG_FILTER && filterType != FULL_SCREEN_FILTER)
			throw new RuntimeException("Invalid filter type");
		this.filterType = filterType;
		try {
			fm = FontManager.getInstance(context);
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// Five or seven, set by fromInspection in the constructor.
		return filterList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, so the shared view fields point at the last row
		// built.
		View view = inflater.inflate(R.layout.inflater_filter_list, null);
		filterListTitle = (TextView) view.findViewById(R.id.filter_title_tv);
		filterListTitle.setText(filterList[position]);
		filterListIcon = (ImageView) view.findViewById(R.id.filter_list_icon);
		filterListIcon.setImageResource(iconArray[position]);
		selectedItem = (TextView) view.findViewById(R.id.selected_items);
		// The inspection list omits State and Cluster, so its values are offset by two
		if(getCount() == 5) {
			// For example, inspection row 0 (ULB) reads slot 2 and row 4 (Date) reads slot 6.
			if(filterValues[position + 2] != null && filterValues[position + 2].length() != 0) {
				selectedItem.setVisibility(View.VISIBLE);
				selectedItem.setText(filterValues[position + 2]);
				if(fm != null)
					selectedItem.setTypeface(fm.getHelveticaNeue());
			}
			else {
				selectedItem.setVisibility(View.GONE);
			}
		} else {
			if (filterValues[position] != null && filterValues[position].length() != 0) {
				selectedItem.setVisibility(View.VISIBLE);
				selectedItem.setText(filterValues[position]);
				if (fm != null)
					selectedItem.setTypeface(fm.getHelveticaNeue());
			} else {
				selectedItem.setVisibility(View.GONE);
			}
		}

		filterDialogCb = (CheckBox) view.findViewById(R.id.filter_dialog_cb);
		// The full-screen variant hides the checkbox; the dialog variant keeps the layout's.
		if(filterType == FULL_SCREEN_FILTER) {
			filterDialogCb.setVisibility(View.GONE);
		}
		filterListTitle.setTypeface(fm.getHelveticaNeue());
		selectedItem.setTypeface(fm.getHelveticaNeue());
		return view;
	}

}

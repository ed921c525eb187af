/*
 * Supplies ten fixed list rows from one survey layout, each with twelve text views that only
 * receive fonts; no survey data is bound to them. Each getView call inflates a fresh row and
 * overwrites the shared TextView fields, so those fields refer to the row built last.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravedex.sims.R;

import utils.FontManager;

public class ManageSurveyAdapter extends BaseAdapter {

	/**
	 * Overwritten by each getView call; between calls they point at the latest row's views.
	 */
	TextView poleTV, poleNoTV, wardTV, wardNoTV, feederTV, feederNoTV, ulbTV, ulbNoTV, clusterTV, clusterNameTV, stateTV, stateNameTV;
	
	Context context;
	FontManager fontManager;
	private LayoutInflater inflater = null;

	public ManageSurveyAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The row count is fixed at ten, whatever data exists.
		return 10;
	}

	public Object getItem(int position) {
		// The item is just its position, boxed as an Integer.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused and the row is inflated with no parent, so each call builds
		// a new view.
		View vi = inflater.inflate(R.layout.inflater_survey_list, null);
		poleTV = (TextView) vi.findViewById(R.id.pole_tv);
		poleNoTV = (TextView) vi.findViewById(R.id.pole_no_tv);
		wardTV = (TextView) vi.findViewById(R.id.ward_tv);
		wardNoTV = (TextView) vi.findViewById(R.id.ward_no_tv);
		feederTV = (TextView) vi.findViewById(R.id.feeder_tv);
		feederNoTV = (TextView) vi.findViewById(R.id.feeder_name_tv);
		ulbTV = (TextView) vi.findViewById(R.id.ulb_tv);
		ulbNoTV = (TextView) vi.findViewById(R.id.ulb_no_tv);
		clusterTV = (TextView) vi.findViewById(R.id.cluster_tv);
		clusterNameTV = (TextView) vi.findViewById(R.id.cluster_name_tv);
		stateTV = (TextView) vi.findViewById(R.id.state_tv);
		stateNameTV = (TextView) vi.findViewById(R.id.state_name_tv);
		try {
			// If getInstance throws, the stack trace is printed and the row is returned with its
			// fonts partly or wholly unset.
			fontManager = FontManager.getInstance(context);

			// The pole label and number are bold; every other label and value uses the medium
			// face.
			poleTV.setTypeface(fontManager.getHelvetica_Neu_Bold());
			poleNoTV.setTypeface(fontManager.getHelvetica_Neu_Bold());
			wardTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			wardNoTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			feederTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			feederNoTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			ulbTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			ulbNoTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			clusterTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			clusterNameTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			stateTV.setTypeface(fontManager.getHelveticaNeue_Medium());
			stateNameTV.setTypeface(fontManager.getHelveticaNeue_Medium());
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return vi;
	}

}

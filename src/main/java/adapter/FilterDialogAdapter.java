/*
 * Backs a multi-select filter dialog: the constructor reduces a list of states, clusters, ULBs,
 * wards or strings to parallel lists of names and ids, and each row shows one name with a
 * checkbox. The checked names and their ids are kept in two further parallel lists, filled from
 * the pre-checked values and then updated by each checkbox change. Callers read the result through
 * getCheckedValues and getCheckedIds after the user is done.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import beans.Clusters;
import beans.States;
import beans.ULB;
import beans.Ward;

import com.bravedex.sims.R;

import java.util.ArrayList;
import java.util.List;

import utils.FontManager;

public class FilterDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context;
    /**
     * namesList and idsList share indices; checks and ids hold the checked names and their ids in
     * the order they were checked.
     */
    List<String> namesList, checks;
    List<String> idsList, ids;
    TextView typeName;
    int length;
    CheckBox checkBox;
    FontManager fm;
    String topic, checkedValues = "";

    /**
     * The element type is decided by the first element only. length sets the row count.
     * checkedValues is a ", "-separated set of names to pre-check; they are recorded here.
     */
    public FilterDialogAdapter(Context context, List list, int length, String topic, String checkedValues) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.length = length;
        this.checkedValues = checkedValues;
        namesList = new ArrayList<String>();
        idsList = new ArrayList<>();
        if(list.size() > 0) {
            if (list.get(0) instanceof States) {
                for (int i = 0; i < list.size(); i++) {
                    States state = (States) list.get(i);
                    namesList.add(state.getStateName());
                    // Concatenating with an empty string stores the id as text, matching the
                    // string ids of the plain-string case.
                    idsList.add(""+state.getStateId());
                }
            } else if (list.get(0) instanceof Clusters) {
                for (int i = 0; i < list.size(); i++) {
                    Clusters cluster = (Clusters) list.get(i);
                    namesList.add(cluster.getClusterName());
                    idsList.add(""+cluster.getClusterId());
                }
            } else if (list.get(0) instanceof ULB) {
                for (int i = 0; i < list.size(); i++) {
                    ULB ulb = (ULB) list.get(i);
                    namesList.add(ulb.getULBName());
                    idsList.add(""+ulb.getULBId());
                }
            } else if (list.get(0) instanceof Ward) {
                for (int i = 0; i < list.size(); i++) {
                    Ward ward = (Ward) list.get(i);
                    namesList.add(ward.getWardName());
                    idsList.add(""+ward.getWardId());
                }
            } else {
                // Plain strings: each name stands as its own id.
                namesList = list;
                idsList = list;
            }
        }
        else
            namesList = new ArrayList<String>();
        checks = new ArrayList<String>();
        ids = new ArrayList<>();
        if (checkedValues != null) {
            // For example "Goa, Delhi" yields "Goa" and "Delhi"; names not in the list are skipped
            // and repeats are recorded once. An empty string gives one empty entry, which matches
            // only a name that is itself empty.
            String[] checked = checkedValues.split(", ");
            for (String item : checked) {
                if (namesList.contains(item) && !checks.contains(item)) {
                    checks.add(item);
                    // The id comes from the first position holding that name.
                    ids.add(idsList.get(namesList.indexOf(item)));
                }
            }
        }
        try {
            fm = FontManager.getInstance(context);
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        this.topic = topic;
    }

    @Override
    public int getCount() {
        // The row count is the length passed in, not the size of namesList; getView indexes
        // namesList by position.
        return length;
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

        // A new row is inflated every time and convertView is ignored, so each row owns its own
        // listeners.
        View view = inflater.inflate(R.layout.inflater_filter_dialog_list_item, null);
        final String name = namesList.get(position);
        typeName = (TextView) view.findViewById(R.id.filter_dialog_name);

        typeName.setText(name);

        if (fm != null)
            typeName.setTypeface(fm.getHelveticaNeue());
        checkBox = (CheckBox) view.findViewById(R.id.filter_dialog_check);
        // The listener is attached before the check below, so setChecked(true) there also makes
        // the name bold (its name and id are already recorded).
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    // A checked row is built more than once (measure, layout, scroll), each time
                    // checked again: its name and id are recorded once.
                    if (!checks.contains(namesList.get(position))) {
                        checks.add(namesList.get(position));
                        ids.add(idsList.get(position));
                    }
                    if (fm != null) {
                        // The typeName field is overwritten by every row built, so the row's own
                        // view is searched again to bold the right name.
                        typeName = (TextView) view.findViewById(R.id.filter_dialog_name);
                        typeName.setTypeface(fm.getHelvetica_Neu_Bold());
                    }
                } else {
                    if (checks.contains(namesList.get(position))) {
                        checks.remove(namesList.get(position));
                        // remove(Object) drops the first equal id string, matching the single copy
                        // added on check.
                        ids.remove(idsList.get(position));
                    }
                    if (fm != null) {
                        typeName = (TextView) view.findViewById(R.id.filter_dialog_name);
                        typeName.setTypeface(fm.getHelveticaNeue());
                    }
                }
            }
        });

        // A row drawn again (scroll, refresh) shows what is recorded, the user's unticks included.
        checkBox.setChecked(checks.contains(name));

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looked up again from this row for the same reason as typeName: the checkBox
                // field holds the last row built. Toggling it fires the change listener above.
                checkBox = (CheckBox) view.findViewById(R.id.filter_dialog_check);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else
                    checkBox.setChecked(true);
            }
        });

        return view;
    }

    public List<String> getCheckedValues() {
        // Returns the live list, so later checkbox changes show up in a list already handed out.
        return checks;
    }
    public List<String> getCheckedIds() { return ids; }
}

/*
 * Backs a list of report filter categories. Each row shows a category title, its icon and, when
 * one is set, the value chosen for it, plus a checkbox that only the dialog style shows. Callers
 * write chosen values into the public filterValues array by position and refresh the list so that
 * getView picks them up. The report table name passed in decides how many categories getCount
 * exposes. The constructor rejects any filter type other than the two public constants, and a
 * missing font manager only means rows keep their default typeface.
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

import database.QueryConstant;

import utils.FontManager;

public class ReportFilterListAdapter extends BaseAdapter {

    Context context;
    CheckBox filterDialogCb;
    String table;
    public String[] filterValues;
    FontManager fm;
    String[] filterList;
    Integer[] iconArray;
    TextView filterListTitle, selectedItem;
    ImageView filterListIcon;
    /**
     * The two allowed filterType values; the full-screen style hides each row's checkbox.
     */
    public static int DIALOG_FILTER=0,FULL_SCREEN_FILTER=1;
    private int filterType;
    private LayoutInflater inflater=null;

    public ReportFilterListAdapter(Context context, int filterType, String table) {
        this.context=context;
        this.table=table;
        String[] filtertemp={"State","Cluster","ULB","Invoice No","Customer No","Ward Number"};
        Integer[] imgtemp={R.drawable.icon_state,R.drawable.icon_cluster,R.drawable.icon_ulb,
                R.drawable.icon_feeder_id,R.drawable.icon_pole_id,R.drawable.icon_ward,R.drawable.icon_calendar};
        this.filterList=filtertemp;
        this.iconArray=imgtemp;
        // One slot per filter title, indexed like filterList; a null or empty slot means no value
        // has been chosen for that filter.
        filterValues=new String[6];
        this.inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any other value throws at construction, so getView only ever sees one of the two styles.
        if(filterType==DIALOG_FILTER || filterType==FULL_SCREEN_FILTER)
        this.filterType=filterType;
        else
            throw new RuntimeException("Invalid filter type");
        // If FontManager cannot be created, the exception is only printed and fm stays null;
        // getView checks fm before every typeface call.
        try {
            fm= FontManager.getInstance(context);
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }


    /**
     * The ULB installation table shows the first 3 filters (up to ULB). Bill-wise, GRN invoice and
     * payment-advice tables show 4 (adding Invoice No). Every other table shows all six. table
     * must not be null.
     */
    @Override
    public int getCount() {
        int size = 4;
        if(table.equals(QueryConstant.ulbInstallationReportTable))
            size = 3;
        else if (table.equals(QueryConstant.billWiseInstallationReportTable) || table.equals(QueryConstant.grnInvoiceReportTable)
                || table.equals(QueryConstant.paymentAdviceReportTable))
            size = 4;
        else
            size = filterList.length;
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer; rows have no data object of their own,
        // only the parallel title, icon and value arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so nothing from a
        // recycled row carries over.
        View rootView=inflater.inflate(R.layout.inflater_filter_list,null);

        // The title, icon, value and checkbox views are kept in fields that each getView call
        // overwrites, so those fields only point at the most recently built row.
        filterListTitle=(TextView)rootView.findViewById(R.id.filter_title_tv);
        filterListTitle.setText(filterList[position]);

        filterListIcon=(ImageView)rootView.findViewById(R.id.filter_list_icon);
        filterListIcon.setImageResource(iconArray[position]);



        selectedItem=(TextView)rootView.findViewById(R.id.selected_items);
        // Example: with filterValues[1] set to a cluster name, the Cluster row shows that name; an
        // empty string hides the line just as null does.
        if(filterValues[position]==null || filterValues[position].length()==0){
            selectedItem.setVisibility(View.GONE);
        }
        else {
            selectedItem.setVisibility(View.VISIBLE);
            selectedItem.setText(filterValues[position]);
            if (fm != null) {
                selectedItem.setTypeface(fm.getHelveticaNeue());
            }
        }

        filterDialogCb=(CheckBox)rootView.findViewById(R.id.filter_dialog_cb);
        if(filterType==FULL_SCREEN_FILTER){
            filterDialogCb.setVisibility(View.GONE);
        }
        if (fm != null) {
            filterListTitle.setTypeface(fm.getHelveticaNeue());
            selectedItem.setTypeface(fm.getHelveticaNeue());
        }
        return rootView;
    }
}

/*
 * Binds installation report records to rows of a list, one row per report, filling nine text
 * fields from the report's getters. The invoice date arrives as a JSON date string, is turned into
 * a Date by JsonHandler and is shown as day-month-year.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import beans.InstallationReport;

import com.bravedex.sims.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import utils.JsonHandler;

public class BillWiseInstallationArrayAdapter extends ArrayAdapter<InstallationReport> {

    public BillWiseInstallationArrayAdapter(Context context, List<InstallationReport> sites) {
        // The resource id 0 is never used for inflation, since getView inflates its own row
        // layout.
        super(context, 0, sites);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem reads from the list given to the constructor, so position counts from 0 over
        // those reports.
        InstallationReport installationReport = getItem(position);
        // A recycled row is reused as it is; every field below is overwritten, so no text from the
        // earlier report survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bill_wise_report_item, parent, false);
        }

        TextView invoiceEdit = (TextView) convertView.findViewById(R.id.invoice_edit);
        TextView installedQtyEdit = (TextView) convertView.findViewById(R.id.installed_qty_edit);
        TextView wattageEdit = (TextView) convertView.findViewById(R.id.wattage_edit);
        TextView ulbEdit = (TextView) convertView.findViewById(R.id.ulb_edit);
        TextView invoiceDateEdit = (TextView) convertView.findViewById(R.id.invoice_date_edit);
        TextView dispatchedEdit = (TextView) convertView.findViewById(R.id.dispatched_edit);
        TextView receivedEdit = (TextView) convertView.findViewById(R.id.received_edit);
        TextView stateEdit = (TextView) convertView.findViewById(R.id.state_edit);
        TextView clusterEdit = (TextView) convertView.findViewById(R.id.cluster_edit);

        invoiceEdit.setText(installationReport.getInvoiceNumber());
        installedQtyEdit.setText(installationReport.getInstalledQuantity());
        wattageEdit.setText(installationReport.getWattage());
        ulbEdit.setText(installationReport.getUlbName());

        Date date = JsonHandler.jsonStringToDate(installationReport.getInvoiceDate());
        // The pattern pads day and month to two digits, uses a four-digit year and separates them
        // with hyphens.
        String invoiceDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        invoiceDateEdit.setText(invoiceDate);

        dispatchedEdit.setText(installationReport.getDispatchedQuantity());
        receivedEdit.setText(installationReport.getReceivedQuantity());
        stateEdit.setText(installationReport.getStateName());
        clusterEdit.setText(installationReport.getClusterName());

        return convertView;
    }
}

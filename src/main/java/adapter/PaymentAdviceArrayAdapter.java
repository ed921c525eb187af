/*
 * Fills one list row per installation report in a payment-advice list. getView reuses a recycled
 * row when the list offers one and otherwise inflates the row layout. It then copies the invoice,
 * bucket, quantity, status, ULB, state and cluster text from the report into that row. The invoice
 * date arrives as a JSON date string, is converted through JsonHandler to a Date, and is shown in
 * day-month-year form.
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

/**
 * Custom Array Adapter class for PaymentAdvice Reports.
 */
public class PaymentAdviceArrayAdapter extends ArrayAdapter<InstallationReport>{

    public PaymentAdviceArrayAdapter(Context context, List<InstallationReport> installationReportList) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default single-TextView row.
        super(context, 0, installationReportList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        InstallationReport installationReport = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // With attachToRoot false the row takes the parent's layout params but is not added to
            // it; the ListView adds the returned view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_advice_report_item, parent, false);
        }

        // Lookup view for data population
        TextView bucketEdit = (TextView) convertView.findViewById(R.id.bucket_edit);
        TextView invoiceEdit = (TextView) convertView.findViewById(R.id.invoice_edit);
        TextView installedQtyEdit = (TextView) convertView.findViewById(R.id.installed_qty_edit);
        TextView invoiceStatusEdit = (TextView) convertView.findViewById(R.id.invoice_status_edit);
        TextView ulbEdit = (TextView) convertView.findViewById(R.id.ulb_edit);
        TextView invoiceDateEdit = (TextView) convertView.findViewById(R.id.invoice_date_edit);
        TextView stateEdit = (TextView) convertView.findViewById(R.id.state_edit);
        TextView clusterEdit = (TextView) convertView.findViewById(R.id.cluster_edit);

        // Populate the data into the template view using the data object
        invoiceEdit.setText(installationReport.getInvoiceNumber());
        installedQtyEdit.setText(installationReport.getInstalledQuantity());
        ulbEdit.setText(installationReport.getUlbName());
        // SimpleDateFormat.format throws on a null Date, so this step relies on the conversion
        // producing a Date for every report's invoice date.
        Date date = JsonHandler.jsonStringToDate(installationReport.getInvoiceDate());
        // A new formatter is created on each getView call; the pattern prints a two-digit day, a
        // two-digit month and a four-digit year joined by hyphens, using the default locale.
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
        String invoiceDate = curFormater.format(date);
        invoiceDateEdit.setText(invoiceDate);
        bucketEdit.setText(installationReport.getBucketNumber());
        invoiceStatusEdit.setText(installationReport.getInvoiceStatus());
        stateEdit.setText(installationReport.getStateName());
        clusterEdit.setText(installationReport.getClusterName());
        // Return the completed view to render on screen
        return convertView;
    }
}

package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import beans.InstallationReport;

import com.bravedex.sims.R;

import java.util.List;

/**
 * Shows one row per installation report.
 */
public class UlbInstallationArrayAdapter extends ArrayAdapter<InstallationReport> {

	public UlbInstallationArrayAdapter(Context context, List<InstallationReport> installationReportList) {
	   // Resource 0 is passed because getView below inflates its own layout.
	   super(context, 0, installationReportList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		InstallationReport installationReport= getItem(position);    
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
		   // A new row is inflated only when there is no view to recycle. Views are looked up
		   // again on each bind.
		   convertView = LayoutInflater.from(getContext()).inflate(R.layout.ulb_installation_repory_item, parent, false);
		}
		// Lookup view for data population
		TextView receivedQty = (TextView) convertView.findViewById(R.id.received_qty_edit);
		TextView installedQty = (TextView) convertView.findViewById(R.id.installed_qty_edit);
		TextView wattage = (TextView) convertView.findViewById(R.id.wattage_edit);
		TextView ulb= (TextView) convertView.findViewById(R.id.ulb_edit);
		TextView invoiceStatus = (TextView) convertView.findViewById(R.id.invoice_status_edit);
		TextView state = (TextView) convertView.findViewById(R.id.state_edit);
		TextView cluster = (TextView) convertView.findViewById(R.id.cluster_edit);
		
		// Populate the data into the template view using the data object
		receivedQty.setText(installationReport.getReceivedQuantity());
		installedQty.setText(installationReport.getInstalledQuantity());
		wattage.setText(installationReport.getWattage());
		ulb.setText(installationReport.getUlbName());
		invoiceStatus.setText(installationReport.getInvoiceStatus());
		state.setText(installationReport.getStateName());
		cluster.setText(installationReport.getClusterName());
		// Return the completed view to render on screen
		return convertView;
	}
}

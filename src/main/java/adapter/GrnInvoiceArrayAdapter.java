/*
 * Lists invoices with their GRN status and lets a user record the received quantity for an invoice
 * still pending. The edit icon opens a dialog; a quantity equal to the dispatched one is either
 * written locally through DatabaseHelper when there is no connection, or sent to the UpdateGRN
 * service and written locally once the server reports success. Both paths then rebuild the list
 * from the database using the shared Filter's query parts.
 */
package adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import beans.Filter;
import beans.InstallationReport;

import com.bravedex.sims.R;

import database.DatabaseHelper;

import interfaces.ServiceCallListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectionDetector;
import utils.CustomSharedPreferences;
import utils.JsonHandler;

import webservice.WebServiceUtils;

public class GrnInvoiceArrayAdapter extends ArrayAdapter<InstallationReport> {

    Context context;
    List<InstallationReport> installationReportList;
    DatabaseHelper helper;
    /**
     * Reassigned by every getView call, so it refers to the icon of the last row built, not of any
     * particular invoice.
     */
    public ImageView edit;

    public GrnInvoiceArrayAdapter(Context context, List<InstallationReport> sites, DatabaseHelper helper) {
        super(context, 0, sites);
        this.context = context;
        this.helper = helper;
        installationReportList = sites;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the edit listener below captures this row's report.
        final InstallationReport installationReport = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grn_invoice_item, parent, false);
        }

        TextView ulbEdit = (TextView) convertView.findViewById(R.id.ulb_edit);
        TextView invoiceEdit = (TextView) convertView.findViewById(R.id.invoice_edit);
        TextView dispatchedEdit = (TextView) convertView.findViewById(R.id.dispatched_edit);
        TextView receivedEdit = (TextView) convertView.findViewById(R.id.received_edit);
        TextView wattageEdit = (TextView) convertView.findViewById(R.id.wattage_edit);
        TextView invoiceDateEdit = (TextView) convertView.findViewById(R.id.invoice_date_edit);
        TextView invoiceStatusEdit = (TextView) convertView.findViewById(R.id.invoice_status_edit);
        edit = (ImageView) convertView.findViewById(R.id.edit);

        invoiceStatusEdit.setText(installationReport.getInvoiceStatus());
        // Only these two exact status texts change the icon; the role check below can still hide
        // it.
        if(installationReport.getInvoiceStatus().equals("Pending for GRN")) {
            edit.setVisibility(View.VISIBLE);
        } else if(installationReport.getInvoiceStatus().equals("GRN Complete")) {
            edit.setVisibility(View.GONE);
        }

        long roleId = CustomSharedPreferences.getInstance(context).getRoleId();
        // This role hides the icon whatever the status, so its rows can't be edited here.
        if(roleId == 104) {
            edit.setVisibility(View.GONE);
        }

        // Setting a new listener on a recycled row replaces the one for the report it showed
        // before.
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(installationReport);
            }
        });

        invoiceEdit.setText(installationReport.getInvoiceNumber());
        wattageEdit.setText(installationReport.getWattage());
        ulbEdit.setText(installationReport.getUlbName());

        Date date = JsonHandler.jsonStringToDate(installationReport.getInvoiceDate());
        String invoiceDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        invoiceDateEdit.setText(invoiceDate);

        dispatchedEdit.setText(installationReport.getDispatchedQuantity());
        receivedEdit.setText(installationReport.getReceivedQuantity());

        return convertView;
    }

    /**
     * Builds a one-field numeric dialog; nothing is saved until Done is pressed with a matching
     * quantity.
     */
    void showDialog(final InstallationReport installationReport) {

        final Dialog editDialog;
        editDialog = new Dialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.filter_layout_1, null);
        TextView topicName = (TextView)dialogView.findViewById(R.id.topic_name_1);
        topicName.setText("Received Qty");

        ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.filter_close_button_1);
        Button done = (Button) dialogView.findViewById(R.id.filter_done_button_1);

        final EditText data = (EditText) dialogView.findViewById(R.id.get_data);
        data.setInputType(InputType.TYPE_CLASS_NUMBER);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String received = data.getText().toString();
                String dispatched = installationReport.getDispatchedQuantity();
                // Compared as strings: dispatched "10" with received "10" passes, while "010" or
                // an empty field shows the toast.
                if(dispatched.equals(received)) {
                    if (!ConnectionDetector.isConnectingToInternet(context)) {
                        helper.completeOfflineGRN(installationReport.getInvoiceId(), received);
                        // Offline, the row is updated locally and the list rebuilt right away,
                        // with no server call.
                        refreshGrnReports();
                    } else {
                        updateGRN(installationReport, received);
                    }
                } else {
                    Toast.makeText(context, "Dispatched and Received Qty must be equal", Toast.LENGTH_SHORT).show();
                }

                // Dismissed on every outcome, including a mismatch, so the user must reopen the
                // dialog to retry.
                editDialog.dismiss();
            }
        });

        editDialog.setContentView(dialogView);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editDialog.show();
    }

    /**
     * Sends one invoice's received quantity to the server; the invoice id and received text must
     * parse as integers, otherwise parseInt throws before any request is made.
     */
    void updateGRN(final InstallationReport installationReport, final String received) {

        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage("Updating GRN Invoice");

        // The stored API parameters form the base of the request; the invoice list is added under
        // lstInvoiceId.
        JSONObject parameters = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();

        JSONArray invoiceArray = new JSONArray();
        JSONObject invoiceObject = new JSONObject();
        try {
            invoiceObject.put("InvoiceId", Integer.parseInt(installationReport.getInvoiceId()));
            // For invoice id "12" and received "10" the entry is
            // {"InvoiceId":12,"ReceivedQuantity":10}.
            invoiceObject.put("ReceivedQuantity", Integer.parseInt(received));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        invoiceArray.put(invoiceObject);
        try {
            parameters.put("lstInvoiceId", invoiceArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("Parameters", parameters.toString());
        WebServiceUtils webServiceUtils = new WebServiceUtils(getContext());
        webServiceUtils.setServiceCallListener(new ServiceCallListener() {

            @Override
            public void onServiceStarted() {
                Log.e("Updating GRN", "Started");
            }

            @Override
            public void onServiceCompleted(JSONObject outputObject, boolean success) {
                try {
                    if(success) {
                        Log.e("Updating GRN", outputObject.toString());
                        // The response is expected as UpdateGRNResult with a Result flag and a
                        // Data array whose first object carries status and ObjectId; a missing key
                        // lands in the JSONException handler.
                        boolean result = outputObject.getJSONObject("UpdateGRNResult").getBoolean("Result");
                        if(result == true) {
                            JSONObject grnObject = outputObject.getJSONObject("UpdateGRNResult").getJSONArray("Data").getJSONObject(0);
                            String status = grnObject.getString("status");
                            String invoiceId = grnObject.getString("ObjectId");
                            if(status.equals("true")) {
                                // The local row is found by the ObjectId the server returns, not
                                // by the id that was sent.
                                helper.completeGRN(invoiceId, received);
                                refreshGrnReports();
                            }
                            // The toast follows status too: only a "true" one updated the row.
                            Toast.makeText(context, status.equals("true") ? "GRN UPDATED" : "Error updating GRN", Toast.LENGTH_SHORT).show();
                            Log.e("Updating GRN", "GRN UPDATED");
                        } else {
                            Toast.makeText(context, "Error updating GRN", Toast.LENGTH_SHORT).show();
                            Log.e("Updating GRN", "Error updating GRN");
                        }
                    } else {
                        // A false Result and a failed call both end with the same error toast.
                        Toast.makeText(context, "Error updating GRN", Toast.LENGTH_SHORT).show();
                        Log.e("Updating GRN", "Error updating GRN");
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Error updating GRN", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                // Reached after each handled branch and after a caught JSONException, so the
                // progress dialog closes once a response is handled.
                pd.dismiss();
            }
        });
        // Shown before the call so it covers the request; the listener dismisses it.
        pd.show();
        webServiceUtils.callService("UpdateGRN/", parameters);
    }

    void refreshGrnReports() {
        Filter filterObject = Filter.getInstance();
        String query = "";
        for (int i = 0; i < filterObject.QueryComps.length; i++) {
            // Empty or null parts are skipped; the rest are joined in array order as they are.
            if (filterObject.QueryComps[i] != null && filterObject.QueryComps[i].length() > 0) {
                query = query.concat(filterObject.QueryComps[i]);
            }
        }
        // The trailing "1=1" completes the condition, so with no parts set the query is just
        // "1=1".
        query = query.concat("1=1");

        clear();
        // clear and addAll change the adapter's own list before notifyDataSetChanged redraws the
        // rows.
        addAll(helper.getGrnInvoiceReportByFilter(query));
        notifyDataSetChanged();
    }
}

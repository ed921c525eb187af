/*
 * Pushes locally pending survey and installation work to a web service, then clears the local
 * tables and refills them from the server. Each step reads its pending rows through DatabaseHelper
 * and builds request bodies from the shared API parameters and user details kept in
 * CustomSharedPreferences. It sends them with its own WebServiceUtils instance, whose listener
 * decides what runs next. The steps share mutable fields: the progress dialog, apiParams1, the
 * current survey or installation, the current lists and three index counters. Because of that they
 * must run strictly one after another, and syncData must start the chain because it creates the
 * dialog the steps update.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import beans.Installation;
import beans.InstallationReport;
import beans.Survey;

import database.DatabaseHelper;

import interfaces.ServiceCallListener;
import interfaces.SyncListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import webservice.WebServiceUtils;

/**
 * Runs a full sync as one chain of callbacks: upload offline surveys, delete surveys, approve
 * surveys, upload offline installations, delete installations, approve installations, approve
 * inspections, update GRN reports, then wipe local tables and download every list in downloadEndpoints.
 * Each step starts the next from its completion handler, so only one request is in flight at a
 * time.
 */
public class SyncManager {
    /**
     * Current installation of the upload or delete loop. Each onServiceStarted callback moves it
     * one item ahead of the request in flight, so once a call has started this field no longer
     * names the item being sent.
     */
    Installation installation;
    /**
     * The Survey.
     */
    Survey survey;
    /**
     * The Sync survey.
     */
    List<Survey> synSurvey;
    /**
     * The Pd.
     */
    ProgressDialog pd;
    /**
     * The Context.
     */
    private Context context;
    /**
     * The Sync listener.
     */
    private SyncListener mSyncListener;
    /**
     * Parameters of the request currently being sent.
     */
    private JSONObject apiParams1 = null;
    /**
     * Endpoints for the download step, requested in this order one at a time. The first is sent
     * with the bare shared parameters, and later ones may get extra fields from the switch in
     * retrieveDataFromServer. The array length (15) is the denominator of the progress percentage,
     * so adding an entry changes the step size of the bar.
     */
    private String[] downloadEndpoints = {"ULB/",
            "SurveyList/",
            "CLUSTERS/",
            "Wards/",
            "LightFixInfo/",
            "PoleInfo/",
            "ArmInfo/",
            "FixtureDefects/",
            "PoleDefects/",
            "States/",
            "InstallationList/",
            "UlbInstallation/",
            "InstalledQuality/",
            "GRN/",
            "PaymentAdvice/"
    };
    /**
     * The Syncarray.
     */
    private List<String> syncarray;
    /**
     * This field is never reassigned in this class, so it stays true and the upload branch of
     * syncInstallation depends only on whether offline installations exist. With false, uploads
     * would be skipped and the offline installation ids reset instead.
     */
    private boolean presentationMode = true;
    /**
     * The Is initial.
     */
    boolean isInitial = false;
    /**
     * The Json handler.
     */
    private JsonHandler jsonHandler;
    /**
     * Log tag used by the download step only; the other steps log under their own literal tags.
     */
    private final String TAG = "SyncActivity";
    /**
     * downloadIndex indexes the next downloadEndpoints entry to request, installationIndex the next offline
     * installation to upload, and itemIndex is shared by survey uploads, both delete loops and the
     * GRN loop. All start at 1 because item 0 of each list is sent before its loop begins.
     */
    int downloadIndex = 1, installationIndex = 1, itemIndex = 1;
    /**
     * The Helper.
     */
    DatabaseHelper helper;
    /**
     * During syncInstallation this holds the offline installations to upload, and
     * DeleteInstallation then replaces it with the installations pending deletion. The listeners
     * of both loops read this field by index rather than keeping a local copy.
     */
    List<Installation> synInstallation;

    /**
     * Instantiates a new Sync manager.
     *
     * @param context the context
     * @param init    the init
     */
    public SyncManager(Context context, boolean init) {
        // Only the context and the flag are stored; no request is made until syncData is called.
        this.context = context;
        this.isInitial = init;
        // This helper supplies the pending rows for every upload, delete, approval and GRN step.
        // DeleteInstallation and the download step open their own DatabaseHelper instances.
        helper = new DatabaseHelper(context);
    }

    /**
     * use this if you have implemented SyncListener
     *
     * @param mSyncListener the sync listener
     */
    public void setSyncListener(SyncListener mSyncListener) {
        // Set this before syncData to receive onSyncStarted. Several failure handlers reset the
        // counters, notify and return only inside their listener check. Without a listener they
        // fall through, and the chain carries on to the next request.
        this.mSyncListener = mSyncListener;
    }

    /**
     * Sync data.
     *
     * @param init the init
     */
    public void syncData(boolean init) {
        // Replaces the constructor's flag, so one instance can serve both initial and later syncs.
        // The flag picks which preference flag a failure sets.
        isInitial = init;
        // Without a connection only a toast appears: no dialog is created, no listener is called
        // and no preference flags change.
        if (ConnectionDetector.isConnectingToInternet(context)) {
            // The dialog is created here and nowhere earlier. The upload, delete and approval
            // steps call pd.setMessage without a null check, so they rely on syncData having run
            // first.
            pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Getting your data...");
            pd.show();
            if (mSyncListener != null){
                // The listener hears of the start before the first request goes out, while the
                // dialog is already showing.
                mSyncListener.onSyncStarted();
            }
            // Surveys go first. Each later step is started from the completion of the one before
            // it, so one request is in flight at a time.
            syncSurvey();

        } else {
            Toast.makeText(context, "Cannot sync data in offline mode", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final step, reached only from updateGRNReports: clears all local tables and refills them
     * from downloadEndpoints, one request per completion callback.
     */
    private void retrieveDataFromServer() {
        // The indeterminate dialog from syncData is closed and replaced with a horizontal bar,
        // because this step reports progress as a percentage.
        pd.dismiss();
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        // A null format hides the current/max counter text and leaves only the percentage. The bar
        // keeps ProgressDialog's default maximum of 100, which matches the percentages set below.
        pd.setProgressNumberFormat(null);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Getting your data...");
        pd.show();

        /*Deleting the tables then start calling refresh apis*/
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Wiping happens before any download, so every list is rebuilt from server responses, and
        // offline changes must already have been sent by the earlier steps. If a download fails
        // partway, the tables hold only the lists saved before the failure.
        databaseHelper.deletedAllTables();

        // Fixed-size list view over the endpoint array; only get and size are used on it.
        syncarray = Arrays.asList(downloadEndpoints);

        // A single WebServiceUtils instance and listener serve all fifteen requests, which are
        // chained through downloadIndex.
        final WebServiceUtils webserviceutils = new WebServiceUtils(context);
        // Each successful response is passed to jsonHandler.saveJsonToDB before the next request
        // is issued.
        jsonHandler = new JsonHandler(context);
        webserviceutils.setServiceCallListener(new ServiceCallListener() {
            @Override
            public void onServiceStarted() {
                // Logs the endpoint name at downloadIndex as a call starts.
                Log.e(TAG, syncarray.get(downloadIndex));
            }

            @Override
            public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                if (isSuccess) {
                    Log.e(TAG, outputObject.toString());
                    // Fifteen with the current array; it is compared with downloadIndex to decide
                    // whether another endpoint remains.
                    int arraylength = syncarray.size();
                    try {
                        // A JSONException while saving ends the chain as a failed sync.
                        jsonHandler.saveJsonToDB(outputObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        error();
                        return;
                    }
                    // Progress is the share of responses received. With the 15 endpoints: after
                    // the first response downloadIndex is 1, giving 1/15*100 = 6.67, shown as 6; after the
                    // last, downloadIndex is 15, giving 100.
                    float prog = (downloadIndex);
                    float totProg = arraylength;
                    prog = prog / totProg * 100;
                    pd.setProgress((int) prog);
                    Log.e("Progress", "" + (int) prog);
                    // Worked pass: ULB/ goes out with downloadIndex 1. Its response sends
                    // SurveyList/ and raises downloadIndex to 2. The response to PaymentAdvice/
                    // finds downloadIndex at 15, equal to the length, and falls to the completion
                    // branch.
                    if (downloadIndex < arraylength) {
                        try {
                            // The shared parameters are fetched again for each endpoint, and the
                            // keys below are added only for the endpoints that need them.
                            JSONObject apiParams = CustomSharedPreferences.getInstance(context).getAPIParameters();
                            // Endpoints with no case here (ULB/, CLUSTERS/, Wards/, LightFixInfo/,
                            // PoleInfo/, ArmInfo/, FixtureDefects/, PoleDefects/, States/) are
                            // sent with the shared parameters alone.
                            switch (syncarray.get(downloadIndex)) {
                                case "SurveyList/":
                                    // Every filter key for this endpoint is sent as an empty
                                    // string.
                                    apiParams.put("StateId", "");
                                    apiParams.put("ClusterId", "");
                                    apiParams.put("ULBId", "");
                                    apiParams.put("WardId", "");
                                    apiParams.put("FeederPanelNo", "");
                                    apiParams.put("ReferencePoleNo", "");
                                    break;
                                case "InstallationList/":
                                    apiParams.put("StateId", "");
                                    apiParams.put("ClusterId", "");
                                    apiParams.put("ULBId", "");
                                    apiParams.put("WardId", "");
                                    apiParams.put("FeederPanelNo", "");
                                    apiParams.put("ReferencePoleNo", "");
                                    // The two approval statuses are sent as the number 0, not as
                                    // empty strings like the other filters.
                                    apiParams.put("InstallationApprovalStatus", 0);
                                    apiParams.put("InspectionApprovalStatus", 0);
                                    break;
                                case "UlbInstallation/":
                                    apiParams.put("ULBId", "");
                                    break;
                                // InstalledQuality/, GRN/ and PaymentAdvice/ take the same two
                                // keys, ULBId and InvoiceNumber, both empty.
                                case "InstalledQuality/":
                                    apiParams.put("ULBId", "");
                                    apiParams.put("InvoiceNumber", "");
                                    break;
                                case "GRN/":
                                    apiParams.put("ULBId", "");
                                    apiParams.put("InvoiceNumber", "");
                                    break;
                                case "PaymentAdvice/":
                                    apiParams.put("ULBId", "");
                                    apiParams.put("InvoiceNumber", "");
                                    break;
                            }
                            // The request goes to the endpoint at downloadIndex; its response
                            // comes back to this same listener.
                            webserviceutils.callService(syncarray.get(downloadIndex), apiParams);
                            // downloadIndex advances only after the request was issued; a JSONException while
                            // adding parameters skips both the call and the increment.
                            downloadIndex++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Success bookkeeping runs only while the dialog is still showing. If the
                        // dialog was already closed, the timestamp and flag reset are skipped, but
                        // the listener below is still notified.
                        if (pd != null && pd.isShowing()) {
                            Calendar c = Calendar.getInstance();
                            Date today = c.getTime();
                            // The pattern gives the abbreviated weekday, the day of month, the
                            // abbreviated month and a 12-hour time with AM/PM marker, with no
                            // year, in the device's default locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM, h:mm a");
                            String dateString = sdf.format(today);
                            CustomSharedPreferences.getInstance(context).saveLastSynced(dateString);
                            // Both error flags are cleared whatever isInitial is, so a successful
                            // sync also clears an earlier initial-sync failure.
                            CustomSharedPreferences.getInstance(context).setSyncError(false);
                            CustomSharedPreferences.getInstance(context).setInitialSyncError(false);
                            pd.dismiss();
                        }
                        if (mSyncListener != null) {
                            // The counters are put back for the next run. itemIndex is left as it
                            // is because syncSurvey resets it when the next run starts.
                            downloadIndex = 1;
                            installationIndex = 1;
                            mSyncListener.onSyncCompleted();
                        }
                    }

                } else {
                    // A failed download ends the chain. downloadIndex is not advanced and no
                    // further endpoint is requested; the flag chosen by isInitial is set and the
                    // dialog closed.
                    Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                    if (isInitial)
                        CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                    else
                        CustomSharedPreferences.getInstance(context).setSyncError(true);
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    if (mSyncListener != null) {
                        downloadIndex = 1;
                        installationIndex = 1;
                        mSyncListener.onSyncCompleted();
                    }
                }
            }
        });
        // The first endpoint is sent with the shared parameters only; downloadIndex is reset to 1, so the
        // listener continues from the second.
        downloadIndex = 1;
        webserviceutils.callService(syncarray.get(0), CustomSharedPreferences.getInstance(context).getAPIParameters());
    }

    /**
     * Uploads each offline installation through Installation/, one request at a time, then hands
     * over to DeleteInstallation.
     */
    void syncInstallation() {
        // installationIndex may still hold the end of an earlier run's upload loop.
        installationIndex = 1;
        // Re-read on every run and kept in synInstallation for the listener below.
        synInstallation = helper.getSynInstallations();

        // presentationMode is true here, so this branch depends only on the list being non-empty.
        if (synInstallation.size() > 0 && presentationMode) {
            installation = synInstallation.get(0);
            pd.setMessage("Syncing Offline Installation");
            try {
                // Parameters for the first installation are built before the listener exists; the
                // listener prepares every later one.
                apiParams1 = getInstallationParameters(installation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new WebServiceUtils and listener are made for this loop, separate from those of
            // the other steps.
            final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
            webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                @Override
                public void onServiceStarted() {
                    // Runs as each call starts and builds apiParams1 for the installation at installationIndex, one ahead
                    // of the call just issued; the completion handler then sends that prepared
                    // object. The first installation's parameters are built before the first call,
                    // which is why installationIndex starts at 1.
                    if (installationIndex < synInstallation.size()) {
                        // The current installation field follows the prepared item, not the one
                        // whose response is awaited.
                        installation = synInstallation.get(installationIndex);
                        try {
                            apiParams1 = getInstallationParameters(installation);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                    try {
                        if (isSuccess) {
                            Log.e("Installation", outputObject.toString());
                            // A response without InstallationResult or Result throws
                            // JSONException. It is caught below and the loop moves on to the next
                            // installation as after a success.
                            boolean result = outputObject.getJSONObject("InstallationResult").getBoolean("Result");
                            if (result) {
                                Log.e("syncing Installation", "Installation Submitted");
                            } else {
                                // Shows the server's ErrorDetails text. A missing ErrorDetail also
                                // throws and lands in the catch below.
                                Toast.makeText(context, outputObject.getJSONObject("InstallationResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                // With a listener, one rejected installation ends the whole chain
                                // here, and the remaining installations are not sent.
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                } else Log.e("syncing Installation", "Error Submitting Installation");
                            }
                        } else {
                            // isSuccess false is reported as a network failure. The chain ends
                            // when a listener is set; without one the loop continues.
                            Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                            if (isInitial)
                                CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                            else
                                CustomSharedPreferences.getInstance(context).setSyncError(true);
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            if (mSyncListener != null) {
                                downloadIndex = 1;
                                installationIndex = 1;
                                mSyncListener.onSyncCompleted();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Trace with three installations: installation 0 is sent with
                    // installationIndex 1, and installation 1 is prepared as the call starts. Its
                    // response raises the counter to 2 and sends installation 1, preparing
                    // installation 2. That response raises it to 3 and sends installation 2. Its
                    // response finds 3 equal to the size, so the delete step runs.
                    if (installationIndex < synInstallation.size()) {
                        installationIndex++;
                        webServiceUtils.callService("Installation/", apiParams1);
                    } else DeleteInstallation();
                }
            });
            // Sends the first installation; onServiceStarted prepares the second before the first
            // response arrives.
            webServiceUtils.callService("Installation/", apiParams1);
        } else {
            // Reached when nothing is pending. Only this branch resets the stored offline
            // installation ids before the delete step.
            CustomSharedPreferences.getInstance(context).resetOfflineInstallationIds();
            DeleteInstallation();
        }
    }

    /**
     * Builds a new JSON body for one installation. AuthToken comes from the shared API parameters,
     * and the user id and name come from the stored user details. A missing key in either throws
     * JSONException to the caller, whose catch leaves apiParams1 unchanged.
     */
    private JSONObject getInstallationParameters(Installation installation) throws JSONException {
        JSONObject parameters = new JSONObject();
        final JSONObject apiParams = CustomSharedPreferences.getInstance(context).getAPIParameters();
        final String imageContent = installation.getImagebase64Content();
        parameters.put("ApprovedByUserId", 0);
        // ApprovedOn is a fixed literal rather than the current time, and both approver ids in
        // this body are 0.
        parameters.put("ApprovedOn", "/Date(1465298528647+0000)/");
        parameters.put("AuthToken", apiParams.getString("AuthToken"));
        parameters.put("Clamps", installation.getClamps());
        parameters.put("ClusterId", installation.getClusterId());
        parameters.put("ColonyOrRoad", installation.getColonyOrRoad());
        // Creator and modifier are the logged-in user, not values stored on the installation.
        parameters.put("CreatedByUserId", CustomSharedPreferences.getInstance(context).getUserDetails().getString("UserId"));
        // Created and modified dates are taken when the body is built. Bodies after the first are
        // built one call ahead, so the time is the start of the previous request.
        parameters.put("CreatedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
        parameters.put("Earthing", installation.getEarthing());
        parameters.put("FeederPanelNo", installation.getFeederNo());
        parameters.put("FinalPoleNo", installation.getFinalPoleNo());
        // Rows with a positive id send an empty image name. Other rows name the image after their
        // feeder number, so feeder F12 gives F12.jpg; id 0 also takes this branch.
        if (installation.getId()>0)parameters.put("ImageName", "");
		else parameters.put("ImageName", installation.getFeederNo() + ".jpg");

        // Without base64 content, the installation's image address is sent in the same field
        // instead.
        if (imageContent != null)
            parameters.put("Imagebase64Content", imageContent);
        else
            parameters.put("Imagebase64Content", installation.getInstallationImageAddress());
        parameters.put("InspectionApprovedByUserId", 0);
        parameters.put("InspectionApprovedOn", installation.getInspectionApprovedOn());
        parameters.put("InspectionImageName", installation.getInspectionImageName());
        parameters.put("InspectionImagebase64Content", installation.getInspectionImagebase64Content());
        // The local id: an offline id below 0 is created, a server id edited offline is updated.
        parameters.put("InstallationId", "" + installation.getId());
        parameters.put("IsActive", 1);
        // The approval flags are sent as 1 or 0, not as JSON booleans.
        if (installation.isApproved())
            parameters.put("IsApproved", 1);
        else parameters.put("IsApproved", 0);

        if (installation.isInspectionApproved())
            parameters.put("IsInspectionApproved", 1);
        else parameters.put("IsInspectionApproved", 0);
        parameters.put("LEDLumSiNo", installation.getLEDLumSiNo());
        parameters.put("LEDLumWatt", installation.getLEDLumWattage());
        // Coordinates are sent as empty strings in this body.
        parameters.put("Latitude", "");
        parameters.put("Longitude", "");
        parameters.put("ModifiedByUserId", CustomSharedPreferences.getInstance(context).getUserDetails().getString("UserId"));
        parameters.put("ModifiedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
        parameters.put("OtherAccessories", installation.getOtherAccessories());
        parameters.put("PoleArm", installation.getPoleArm());
        parameters.put("ReferencePoleNo", installation.getReferencePoleNo());
        parameters.put("Remarks", installation.getRemarks());
        parameters.put("RemovedFittWatt", installation.getRemovedFittingWattage());
        parameters.put("StateId", installation.getStateId());
        parameters.put("ULBId", installation.getULBId());
        parameters.put("WardId", installation.getWardId());
        parameters.put("WireUsed", installation.getWireUsed());
        parameters.put("username", CustomSharedPreferences.getInstance(context).getUserDetails().getString("UserName"));
        return parameters;
    }

    /**
     * First step of the chain: uploads each offline survey through Survey/, then hands over to
     * DeleteSurvey.
     */
    void syncSurvey() {
        // itemIndex may still hold the end of an earlier run's GRN loop.
        itemIndex = 1;
        try {
            // Read on every run into synSurvey, which the listener below reads by index.
            synSurvey = helper.getSyncSurveys();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no pending surveys, the chain skips straight to deletions without resetting the
        // stored offline survey ids.
        if (synSurvey.size() > 0) {
            survey = this.synSurvey.get(0);
            pd.setMessage("Syncing Offline Survey");
            try {
                // The first survey's body is built before the listener exists; the listener
                // prepares each later one.
                apiParams1 = getSurveyParameters(survey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
            webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                @Override
                public void onServiceStarted() {
                    // Same one-ahead scheme as the installation upload: apiParams1 is rebuilt for
                    // the survey at itemIndex when a call starts, and the completion handler sends it.
                    if (itemIndex < synSurvey.size()) {
                        survey = synSurvey.get(itemIndex);
                        try {
                            apiParams1 = getSurveyParameters(survey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                    try {
                        if (isSuccess) {
                            Log.e("Survey Submitting", outputObject.toString());
                            // When Result is false, the server's ErrorDetails text is shown, and
                            // the chain ends if a listener is set. A missing key throws and is
                            // caught below.
                            boolean result = outputObject.getJSONObject("SurveyResult").getBoolean("Result");
                            if (result)
                                Log.e("syncing survey", "Survey submitted");
                            else {
                                Toast.makeText(context, outputObject.getJSONObject("SurveyResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                } else Log.e("syncing survey", "Error submitting Survey");
                            }
                        } else {
                            // isSuccess false is treated as a network failure. With a listener the
                            // run ends here; without one the next survey is still sent.
                            Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                            if (isInitial)
                                CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                            else
                                CustomSharedPreferences.getInstance(context).setSyncError(true);
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            if (mSyncListener != null) {
                                downloadIndex = 1;
                                installationIndex = 1;
                                mSyncListener.onSyncCompleted();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        // The log reports the survey as kept locally, and the loop still continues
                        // with the next one.
                        Log.e("syncing survey", "Error submitting Survey. Saved in local database");
                        e.printStackTrace();
                    }
                    // Example with two surveys: survey 0 is sent with itemIndex 1, and survey 1 is
                    // prepared as the call starts. The response raises itemIndex to 2 and sends
                    // survey 1. That response finds 2 equal to the size and moves on.
                    if (itemIndex < synSurvey.size()) {
                        itemIndex++;
                        webServiceUtils.callService("Survey/", apiParams1);
                    } else {
                        // The stored offline survey ids are reset only after the last upload
                        // response has been handled.
                        CustomSharedPreferences.getInstance(context).resetOfflineSurveyIds();
                        DeleteSurvey();
                    }
                }
            });
            // Sends the first survey; onServiceStarted prepares the second before its response
            // arrives.
            webServiceUtils.callService("Survey/", apiParams1);
        } else {
            DeleteSurvey();
        }
    }

    /**
     * Unlike the installation body, the survey fields go straight onto the object returned by
     * getAPIParameters, so the request also carries every shared API field. ApprovedOn is a fixed
     * literal and SurveyedDate the survey's own, while the created and modified dates use the
     * current time.
     */
    private JSONObject getSurveyParameters(Survey survey) throws JSONException {
        JSONObject parameters;
        parameters = CustomSharedPreferences.getInstance(context).getAPIParameters();
        parameters.put("AgencyContactPerson", survey.getAgencyContactPerson());
        parameters.put("AgencyName", survey.getAgencyName());
        // The approver id comes from the survey, unlike the installation body, which sends 0.
        parameters.put("ApprovedByUserId", survey.getApprovedByUserId());
        parameters.put("ApprovedOn", "/Date(1465298528647+0000)/");
        parameters.put("ArmInfoId", survey.getArmInfoId());
        parameters.put("ArmInfoOther", survey.getArmInfoOther());
        parameters.put("ClusterId", survey.getClusterId());
        parameters.put("Comments", survey.getComments());
        // WardDescription is put again further down with the same getter. JSONObject.put replaces
        // the earlier value, so the body holds one entry.
        parameters.put("WardDescription", survey.getWardDescription());
        parameters.put("FeederPanelNo", survey.getFeederPanelNo());
        parameters.put("FixtureLightInfoId", survey.getFixtureLightInfoId());
        parameters.put("FixtureLightInfoOther", survey.getFixtureLightInfoOther());
        parameters.put("IsActive", 1);
        parameters.put("IsApproved", survey.getIsApproved());
        parameters.put("Location", survey.getLocation());
        // ModifiedByUserId reuses the survey's creator id rather than the logged-in user.
        parameters.put("ModifiedByUserId", survey.getCreatedByUserId());
        parameters.put("ModifiedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
        parameters.put("PoleAddress", survey.getPoleAddress());
        parameters.put("PoleInfoId", survey.getPoleInfoId());
        parameters.put("PoleInfoOther", survey.getPoleInfoOther());
        parameters.put("ReferencePoleNo", survey.getReferencePoleNo());
        parameters.put("StateId", survey.getStateId());
        parameters.put("SurveyId", survey.getSurveyId());
        parameters.put("SurveyedByUserId", survey.getSurveyedByUserId());
        parameters.put("SurveyedDate", survey.getSurveyedDate());
        parameters.put("ULBContactPerson", survey.getULBContactPerson());
        parameters.put("ULBId", survey.getULBId());
        parameters.put("WardId", survey.getWardId());
        parameters.put("WardDescription", survey.getWardDescription());
        parameters.put("lstSurveyFixtureDefects", survey.getSurveyFixtureDefects());
        parameters.put("lstSurveyPoleDefects", survey.getSurveyPoleDefects());
        parameters.put("CreatedByUserId", survey.getCreatedByUserId());
        parameters.put("CreatedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
        // Coordinates are sent as empty strings, as in the installation body.
        parameters.put("Latitude", "");
        parameters.put("Longitude", "");
        return parameters;
    }

    /**
     * Delete survey.
     */
    public void DeleteSurvey() {
        // itemIndex and apiParams1 still hold values from the upload loop and must be reset before this
        // loop reuses them.
        itemIndex = 1;
        apiParams1 = null;
        try {
            // Reuses synSurvey for the surveys pending deletion, replacing the list just uploaded.
            synSurvey = helper.getSyncDeleteSurveys();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends one DeleteSurvey/ call per survey. With none pending, the chain goes straight to
        // survey approvals.
        if (synSurvey.size() > 0) {
            pd.setMessage("Deleting Surveys");
            survey = synSurvey.get(0);
            // The body is the shared API parameters plus SurveyId.
            apiParams1 = CustomSharedPreferences.getInstance(context).getAPIParameters();
            try {
                apiParams1.put("SurveyId", survey.getSurveyId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
            webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                @Override
                public void onServiceStarted() {
                    // Builds the delete body for the survey at itemIndex, one ahead of the call in flight: the
                    // shared API parameters plus SurveyId.
                    if (itemIndex < synSurvey.size()) {
                        survey = synSurvey.get(itemIndex);
                        try {
                            apiParams1 = null;
                            apiParams1 = CustomSharedPreferences.getInstance(context).getAPIParameters();
                            // The body is rebuilt from fresh shared parameters for the next survey
                            // while the current call is in flight.
                            apiParams1.put("SurveyId", survey.getSurveyId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                    Log.e("Delete Survey", "Finished");
                    try {
                        if (isSuccess) {
                            // Success needs DeleteSurveyResult.Result to be true. Unlike
                            // installation deletion, no local row is removed here.
                            if (outputObject != null && outputObject.getJSONObject("DeleteSurveyResult").getBoolean("Result")) {
                                Log.e("Delete Survey", "Successfull");
                            } else {
                                Toast.makeText(context, outputObject.getJSONObject("DeleteSurveyResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                // With a listener, a rejected deletion ends the chain; without one
                                // the loop goes on to the next survey.
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                }
                            }
                        } else {
                            // isSuccess false ends the run when a listener is set, as in the
                            // upload loops.
                            Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                            if (isInitial)
                                CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                            else
                                CustomSharedPreferences.getInstance(context).setSyncError(true);
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            if (mSyncListener != null) {
                                downloadIndex = 1;
                                installationIndex = 1;
                                mSyncListener.onSyncCompleted();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same counter pattern as the upload loops: itemIndex is raised, then the body
                    // prepared by onServiceStarted is sent. Once itemIndex reaches the list size,
                    // the approval step follows.
                    if (itemIndex < synSurvey.size()) {
                        itemIndex++;
                        webServiceUtils.callService("DeleteSurvey/", apiParams1);
                    } else sendSurveyToServiceForApproval();
                }
            });
            webServiceUtils.callService("DeleteSurvey/", apiParams1);
        } else {
            sendSurveyToServiceForApproval();
        }
    }

    /**
     * Delete installation.
     */
    public void DeleteInstallation() {
        // itemIndex and apiParams1 are reset for the same reason as in DeleteSurvey.
        itemIndex = 1;
        apiParams1 = null;
        // Replaces synInstallation with the installations pending deletion, since the upload list
        // is no longer read.
        synInstallation = helper.getSynDeleteInstallations();
        // With none pending, the chain moves straight to installation approvals.
        if (synInstallation.size() > 0) {
            pd.setMessage("Deleting Installation");
            installation = this.synInstallation.get(0);
            apiParams1 = CustomSharedPreferences.getInstance(context).getAPIParameters();
            try {
                // InstallationId is sent as the numeric id here, whereas the upload body sends it
                // as a string.
                apiParams1.put("InstallationId", installation.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
            webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                @Override
                public void onServiceStarted() {
                    // Builds the delete body for the installation at itemIndex, one ahead of the call in flight:
                    // the shared API parameters plus InstallationId.
                    if (itemIndex < synInstallation.size()) {
                        installation = synInstallation.get(itemIndex);
                        try {
                            apiParams1 = null;
                            apiParams1 = CustomSharedPreferences.getInstance(context).getAPIParameters();
                            // Each delete body starts from fresh shared parameters, so no key from
                            // the previous item carries over.
                            apiParams1.put("InstallationId", installation.getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                    Log.e("Delete Installation", "Finished");
                    try {
                        if (isSuccess) {
                            if (outputObject != null && outputObject.getJSONObject("DeleteInstallationResult").getBoolean("Result")) {
                                // The local installation row is removed only after the server
                                // confirms the deletion; the item at itemIndex - 1 is the one in flight, since
                                // onServiceStarted has already moved installation on to the item at itemIndex.
                                new DatabaseHelper(context).deleteInstallation(synInstallation.get(itemIndex - 1));
                            } else {
                                Toast.makeText(context, outputObject.getJSONObject("DeleteInstallationResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                // With a listener, a rejection ends the chain, and the local row
                                // for that installation stays in place.
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                }
                            }
                        } else {
                            // isSuccess false ends the run when a listener is set; without one the
                            // remaining deletions still go out.
                            Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                            if (isInitial)
                                CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                            else
                                CustomSharedPreferences.getInstance(context).setSyncError(true);
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            if (mSyncListener != null) {
                                downloadIndex = 1;
                                installationIndex = 1;
                                mSyncListener.onSyncCompleted();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After the last response, installation approvals follow.
                    if (itemIndex < synInstallation.size()) {
                        itemIndex++;
                        webServiceUtils.callService("DeleteInstallation/", apiParams1);
                    } else {
                        sendInstallationToServiceForApproval();
                    }
                }
            });
            webServiceUtils.callService("DeleteInstallation/", apiParams1);
        } else {
            sendInstallationToServiceForApproval();
        }
    }

    /**
     * Sends all pending installation approval ids in one ApproveInstallation/ request, then moves
     * on to inspection approvals.
     */
    private void sendInstallationToServiceForApproval() {
        final List<Integer> ids = helper.getOfflineApproveInstallations();
        if (ids.size() > 0) {
            pd.setMessage("Approving Offline Installation");
            JSONObject apiParams = CustomSharedPreferences.getInstance(context).getAPIParameters();
            try {
                // The id list becomes a JSON array, so ids 5 and 9 give [5,9] under
                // InstallationIds.
                JSONArray idArrays = new JSONArray(ids);

                apiParams.put("InstallationIds", idArrays);


                final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
                webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                    @Override
                    public void onServiceStarted() {
                    }

                    @Override
                    public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                        try {
                            if (isSuccess) {
                                Log.e("Installation Approval", outputObject.toString());
                                // The per-id status entries in Data are only logged; nothing is
                                // written locally from them.
                                if (outputObject.getJSONObject("ApproveInstallationResult").getBoolean("Result")) {
                                    JSONArray data = outputObject.getJSONObject("ApproveInstallationResult").getJSONArray("Data");
                                    for (int i = 0; i < data.length(); i++) {
                                        if (data.getJSONObject(i).getBoolean("status")) {
                                            Log.e("Installation Approval", "Approved " + i);
                                        }
                                    }
                                } else {
                                    Toast.makeText(context, outputObject.getJSONObject("ApproveInstallationResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                    if (isInitial)
                                        CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                    else
                                        CustomSharedPreferences.getInstance(context).setSyncError(true);
                                    if (pd != null && pd.isShowing())
                                        pd.dismiss();
                                    if (mSyncListener != null) {
                                        downloadIndex = 1;
                                        installationIndex = 1;
                                        // itemIndex is reset here as well, unlike in the upload
                                        // and delete failure handlers.
                                        itemIndex = 1;
                                        mSyncListener.onSyncCompleted();
                                        return;
                                    } else {
                                        Log.e("Error", "Error Approving Installation");
                                    }
                                }
                            } else {
                                // A transport failure ends the chain when a listener is set, and
                                // inspection approvals are not attempted.
                                Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    itemIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The inspection step follows every response, parse errors included,
                        // unless a failure has ended the chain above.
                        sendInspectionToServiceForApproval();
                    }
                });
                webServiceUtils.callService("ApproveInstallation/", apiParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With nothing pending, the chain goes straight to inspection approvals.
            sendInspectionToServiceForApproval();
        }
    }

    /**
     * Sends all pending survey approvals in one ApproveSurvey request, then moves on to
     * installation uploads unless a failure has ended the chain.
     */
    private void sendSurveyToServiceForApproval() {
        // All pending survey approval ids are sent together as SurveyIds.
        final List<Integer> ids = helper.getOfflineApproveSurveys();
        if (ids.size() > 0) {
            pd.setMessage("Approving Offline Survey");
            JSONObject apiParams = CustomSharedPreferences.getInstance(context).getAPIParameters();
            try {
                JSONArray idArrays = new JSONArray(ids);
                apiParams.put("SurveyIds", idArrays);

                final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
                webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                    int approvedCount = 0;
                    String approvalOutput;

                    @Override
                    public void onServiceStarted() {
                    }

                    @Override
                    public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                        try {
                            // The response is logged before the success check; a null response
                            // logs as "null" and is handled as a failure below.
                            Log.e("Survey Approval", "" + outputObject);
                            if (isSuccess) {
                                // Data entries are only logged. A missing key throws and is caught
                                // below, and the chain still moves on.
                                if (outputObject.getJSONObject("ApproveSurveyResult").getBoolean("Result")) {
                                    JSONArray data = outputObject.getJSONObject("ApproveSurveyResult").getJSONArray("Data");
                                    for (int i = 0; i < data.length(); i++) {
                                        if (data.getJSONObject(i).getBoolean("status")) {
                                            Log.e("Survey Approval", "Approved " + i);
                                        }
                                    }
                                    approvalOutput = "Approved " + approvedCount + "of " + ids.size();
                                } else {
                                    Toast.makeText(context, outputObject.getJSONObject("ApproveSurveyResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                    if (isInitial)
                                        CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                    else
                                        CustomSharedPreferences.getInstance(context).setSyncError(true);
                                    if (pd != null && pd.isShowing())
                                        pd.dismiss();
                                    if (mSyncListener != null) {
                                        downloadIndex = 1;
                                        installationIndex = 1;
                                        itemIndex = 1;
                                        mSyncListener.onSyncCompleted();
                                        return;
                                    }
                                    // Reached only without a listener, since the listener branch
                                    // returns first.
                                    approvalOutput = outputObject.getJSONObject("ApproveSurveyResult").getJSONObject("ErrorDetail").getString("ErrorMessage");
                                }
                            } else {
                                // A transport failure ends the chain when a listener is set;
                                // without one, installation uploads still follow.
                                Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    itemIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            approvalOutput = "Error approving surveys. Please try later";
                            e.toString();
                        }
                        // Installation uploads follow every response unless a failure has ended
                        // the chain above.
                        syncInstallation();

                    }
                });
                webServiceUtils.callService("ApproveSurvey/", apiParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            syncInstallation();
        }
    }

    /**
     * Sends all pending inspection approval ids with one image in a single ApproveInspection/
     * request, then moves on to GRN updates.
     */
    private void sendInspectionToServiceForApproval() {
        final List<Integer> ids = helper.getOfflineApproveInspections();
        if (ids.size() > 0) {
            pd.setMessage("Approving Offline Inspections");
            // The image is read from the helper's field right after the ids query and sent once
            // for the whole batch.
            String imageBase64 = helper.offlineInspectionImage;
            JSONObject apiParams = CustomSharedPreferences.getInstance(context).getAPIParameters();
            try {
                JSONArray idArrays = new JSONArray(ids);
                apiParams.put("InspectionIds", idArrays);
                // ImageName uses the username from the shared parameters, so username user1 gives
                // user1.jpg. Without that key, getString throws, the catch below prints it, and
                // the chain stops without a request.
                apiParams.put("ImageName", apiParams.getString("username") + ".jpg");
                apiParams.put("Imagebase64Content", imageBase64);
                final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
                webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                    @Override
                    public void onServiceStarted() {

                    }

                    @Override
                    public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                        try {
                            if (isSuccess) {
                                Log.e("Installation Approval", outputObject.toString());
                                if (outputObject.getJSONObject("ApproveInspectionResult").getBoolean("Result")) {
                                    JSONArray data = outputObject.getJSONObject("ApproveInspectionResult").getJSONArray("Data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        if (jsonObject.getBoolean("status")) {
                                            // ObjectId is read but not kept. A missing one throws
                                            // and leaves the loop through the catch, after which
                                            // GRN updates still start.
                                            jsonObject.getInt("ObjectId");
                                            Log.e("Installation Approval", "Approved " + i);
                                        }
                                    }
                                } else {
                                    Toast.makeText(context, outputObject.getJSONObject("ApproveInspectionResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                    if (isInitial)
                                        CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                    else
                                        CustomSharedPreferences.getInstance(context).setSyncError(true);
                                    if (pd != null && pd.isShowing())
                                        pd.dismiss();
                                    if (mSyncListener != null) {
                                        downloadIndex = 1;
                                        installationIndex = 1;
                                        itemIndex = 1;
                                        mSyncListener.onSyncCompleted();
                                        return;
                                    }
                                }
                            } else {
                                // A transport failure ends the chain when a listener is set, so
                                // GRN updates and downloads are skipped.
                                Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    itemIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // GRN updates follow every response unless a failure has ended the chain
                        // above.
                        updateGRNReports();
                    }
                });
                webServiceUtils.callService("ApproveInspection/", apiParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With nothing pending, the chain goes straight to GRN updates.
            updateGRNReports();
        }
    }

    /**
     * Update grn reports.
     */
    void updateGRNReports() {
        // itemIndex and apiParams1 are reset before the GRN loop reuses them.
        itemIndex = 1;
        apiParams1 = null;
        // The reports are read once into a final local list that the listener indexes with
        // itemIndex.
        final List<InstallationReport> installationReports = helper.getGrnInvoiceReportForOffline();
        if (installationReports.size() > 0) {
            pd.setMessage("Updating Offline Reports");
            apiParams1 = CustomSharedPreferences.getInstance(context).getAPIParameters();
            JSONArray invoiceArray = new JSONArray();
            JSONObject invoiceObject = new JSONObject();
            try {
                // The invoice id and received quantity are stored as strings and parsed to int.
                // For example, "42" and "10" give {"InvoiceId":42,"ReceivedQuantity":10} as the
                // single entry of lstInvoiceId.
                invoiceObject.put("InvoiceId", Integer.parseInt(installationReports.get(0).getInvoiceId()));
                invoiceObject.put("ReceivedQuantity", Integer.parseInt(installationReports.get(0).getReceivedQuantity()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            invoiceArray.put(invoiceObject);
            try {
                // Each request carries a one-element lstInvoiceId array alongside the shared
                // parameters.
                apiParams1.put("lstInvoiceId", invoiceArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Parameters", apiParams1.toString());
            final WebServiceUtils webServiceUtils = new WebServiceUtils(context);
            webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                @Override
                public void onServiceStarted() {
                    // Rebuilds apiParams1 for the report at itemIndex, one ahead of the call in flight.
                    if (itemIndex < installationReports.size()) {
                        // Fresh shared parameters are fetched for each report, so the previous
                        // report's invoice array is not reused.
                        apiParams1 = CustomSharedPreferences.getInstance(context).getAPIParameters();
                        JSONArray invoiceArray = new JSONArray();
                        JSONObject invoiceObject = new JSONObject();
                        try {
                            invoiceObject.put("InvoiceId", Integer.parseInt(installationReports.get(itemIndex).getInvoiceId()));
                            invoiceObject.put("ReceivedQuantity", Integer.parseInt(installationReports.get(itemIndex).getReceivedQuantity()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        invoiceArray.put(invoiceObject);
                        try {
                            apiParams1.put("lstInvoiceId", invoiceArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Logs on every start, including the last call when nothing is left to
                    // prepare.
                    Log.e("Updating GRN", "Started");
                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean isSuccess) {
                    try {
                        if (isSuccess) {
                            Log.e("Updating GRN", outputObject.toString());
                            boolean result = outputObject.getJSONObject("UpdateGRNResult").getBoolean("Result");
                            if (result) {
                                // Only the first Data entry is read, and its status and ObjectId
                                // are checked for presence but not used.
                                JSONObject grnObject = outputObject.getJSONObject("UpdateGRNResult").getJSONArray("Data").getJSONObject(0);
                                grnObject.getString("status");
                                grnObject.getString("ObjectId");
                                Log.e("Updating GRN", "GRN UPDATED");
                            } else {
                                Toast.makeText(context, outputObject.getJSONObject("UpdateGRNResult").getJSONObject("ErrorDetail").getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                if (isInitial)
                                    CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                                else
                                    CustomSharedPreferences.getInstance(context).setSyncError(true);
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                // With a listener, a rejected GRN update ends the chain before the
                                // local tables are touched.
                                if (mSyncListener != null) {
                                    downloadIndex = 1;
                                    installationIndex = 1;
                                    itemIndex = 1;
                                    mSyncListener.onSyncCompleted();
                                    return;
                                }
                            }
                        } else {
                            // A transport failure also stops the chain before the download step,
                            // so the local tables keep their current data.
                            Toast.makeText(context, "Error Network not available", Toast.LENGTH_SHORT).show();
                            if (isInitial)
                                CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
                            else
                                CustomSharedPreferences.getInstance(context).setSyncError(true);
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            if (mSyncListener != null) {
                                downloadIndex = 1;
                                installationIndex = 1;
                                itemIndex = 1;
                                mSyncListener.onSyncCompleted();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors show a toast, but the loop still continues.
                        Toast.makeText(context, "Error updating GRN", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // Same loop as the other steps. After the last report, the local tables are
                    // cleared and refilled.
                    if (itemIndex < installationReports.size()) {
                        itemIndex++;
                        webServiceUtils.callService("UpdateGRN/", apiParams1);
                    } else
                        retrieveDataFromServer();
                }
            });
            webServiceUtils.callService("UpdateGRN/", apiParams1);
        } else {
            // With no reports, the chain goes directly to the download step.
            retrieveDataFromServer();
        }
    }

    /**
     * Shared failure handling: sets the error flag chosen by isInitial, closes the dialog, resets
     * downloadIndex and installationIndex, and notifies the listener.
     */
    void error( ) {
        if (isInitial)
            CustomSharedPreferences.getInstance(context).setInitialSyncError(true);
        else
            CustomSharedPreferences.getInstance(context).setSyncError(true);
        if (pd != null && pd.isShowing())
            pd.dismiss();
        // Only the download step calls this. itemIndex is not touched because syncSurvey resets it
        // at the next start.
        if (mSyncListener != null) {
            downloadIndex = 1;
            installationIndex = 1;
            mSyncListener.onSyncCompleted();
        }
    }

}

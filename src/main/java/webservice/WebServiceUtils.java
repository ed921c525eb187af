/*
 * Sends JSON POST requests to a remote web service off the UI thread and hands each reply to a
 * single registered listener. callService starts a new background task that notifies the listener
 * first, then builds the full URL from a base chosen by the debug flag plus an endpoint constant.
 * The request is posted only when ConnectionDetector reports a connection, and the reply is parsed
 * as JSON back on the UI thread. The listener must be set before callService, because the task
 * calls it before and after the request without a null check.
 */
package webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import interfaces.ServiceCallListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectionDetector;

public class WebServiceUtils {

	private Context context;

	public static String baseUrlProduction = "https://api.example/StlightAPI/SIMS.svc/";
	public static String baseUrlLocal = "https://dev.example/SIMSServices/SIMS.svc/";
	/**
	 * Selects the base URL. Every endpoint constant below is appended to that base, so with debug
	 * false SINGIN becomes baseUrlProduction followed by "SignIn/".
	 */
	boolean debug = false;
	public static final String SINGIN = "SignIn/";
	public static final String FORGOT_PASSWORD = "ResetPassword/";
	public static final String SIGNOUT = "SignOut/";
	public static final String SYNCSTATES = "States/";
	public static final String SYNCULB = "ULB/";
	public static final String SYNCCLUSTER = "CLUSTERS/";
	public static final String SYNCWARD = "Wards/";

	public static final String CREATE_SURVEY = "Survey/";
	public static final String SURVEY_LIST = "SurveyList/";
	public static final String APPROVE_SURVEY = "ApproveSurvey/";
	public static final String INSTALLATION_LIST = "InstallationList/";

	public static final String SYNCARMINFO = "ArmInfo/";
	public static final String SYNCPOLEDEFECT = "PoleDefects/";
	public static final String SYNCLIGHTINFO = "LightFixInfo/";
	public static final String SYNCFIXTUREDEFECT = "FixtureDefects/";
	public static final String SYNCPOLEINFO = "PoleInfo/";
	public static final String DELETE_SURVEY = "DeleteSurvey/";

	public static final String CREATE_INSTALLATOIN = "Installation/";
	public static final String DELETE_INSTALLATION = "DeleteInstallation/";
	public static final String APPROVE_INSPECTION = "ApproveInspection/";
	public static final String BILL_WISE_INSTALLATION_LIST = "InstalledQuality/";
	public static final String ULB_INSTALLATION_LIST = "UlbInstallation/";
	public static final String GRN_INVOICE_LIST = "GRN/";
	public static final String UPDATE_GRN = "UpdateGRN/";
	public static final String APPROVE_INSTALLATION = "ApproveInstallation/";

	public static final String UPLOAD_USERIMAGE = "UploadUserImage/";

	public static final String PAYMENT_ADVICE_REPORT = "PaymentAdvice/";

	public static String API_KEY = "YOUR_API_KEY";
	public static String CLIENT_MACHINE_NAME = "abcd";

	private ServiceCallListener mServiceCallListener;

	public WebServiceUtils(Context context) {
		this.context = context;
	}

	/**
	 * partialServiceUrl is expected to be one of the endpoint constants. Each call runs its own
	 * task, so overlapping calls each report separately to the same listener.
	 */
	public void callService(String partialServiceUrl, JSONObject parameters) {
		new serviceTask(partialServiceUrl, parameters).execute();
	}

	public void setServiceCallListener(ServiceCallListener mServiceCallListener) {
		this.mServiceCallListener = mServiceCallListener;
	}

	/**
	 * Returns the response body with every line ended by '\r', or null if any exception occurs
	 * along the way, such as a malformed URL, an I/O failure or a missing error stream.
	 */
	private String excutePost(String targetURL, JSONObject urlParameters) {
		HttpURLConnection connection = null;
		String response = null;
		try {
			// Create connection
			URL url = new URL(targetURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");

			connection.setRequestProperty("Content-Type", "application/json");

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());
			// The body is the JSON object's text encoded as UTF-8, matching the Content-Type
			// header set above.
			wr.write(urlParameters.toString().getBytes("UTF-8"));
			wr.flush();
			wr.close();

			int responseCode = connection.getResponseCode();
			Log.e("Response code", responseCode + "");

			InputStream is;
			// Codes 200 to 399 are read from the normal stream. Others, such as 404 or 500, are
			// read from the error stream, so the server's error body still reaches the caller.
			if (responseCode >= 200 && responseCode < 400) {
				// Create an InputStream in order to extract the response
				// object
				is = connection.getInputStream();
			} else {
				is = connection.getErrorStream();
			}
			// Read response
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuffer result = new StringBuffer();
			String line = null;

			while ((line = rd.readLine()) != null) {
				result.append(line);
				result.append('\r');
			}

			rd.close();
			Log.e("Response", result.toString());
			response = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Disconnects on success and on failure alike, so the connection is released even
			// after an exception.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

	private class serviceTask extends AsyncTask<String, String, String> {

		private String partialServiceUrl;
		private JSONObject parameters;

		public serviceTask(String partialServiceUrl, JSONObject parameters) {
			this.partialServiceUrl = partialServiceUrl;
			this.parameters = parameters;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mServiceCallListener.onServiceStarted();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String serverURL;
			if (debug) {
				serverURL = baseUrlLocal + partialServiceUrl;
			} else {
				serverURL = baseUrlProduction + partialServiceUrl;
			}
			// When offline, no request is made and result stays null, which onPostExecute reports
			// as a failed call.
			if (ConnectionDetector.isConnectingToInternet(context)) {
				result = excutePost(serverURL, parameters);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {

			// A null result means either no connection or an exception in excutePost; both reach
			// the listener as (null, false).
			if (s == null) {
				mServiceCallListener.onServiceCompleted(null, false);
			} else {
				JSONObject responseObj = null;
				super.onPostExecute(s);
				try {
					responseObj = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A body that is not JSON counts as a failed call.
				mServiceCallListener.onServiceCompleted(responseObj, responseObj != null);

			}
		}
	}

	// Get Device Id
	public String getDeviceId() {
		// Reads the device identifier through the telephony system service, using the context
		// passed to the constructor.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

}

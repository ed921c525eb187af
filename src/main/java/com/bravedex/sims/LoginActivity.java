/*
 * Signs a user in, either online through the SignIn/ web service or offline against the username
 * and password hash kept in CustomSharedPreferences, and then opens MainAppActivity. Online, a
 * successful reply stores the role, image, hash and full reply, marks the user logged in, fades
 * out the form and starts a SyncManager sync. MainAppActivity opens only when that sync ends
 * without the initial-sync error flag; otherwise this activity restarts. On create, a stored
 * logged-in state with no sync error skips the form. Runtime permissions are asked in a chain, and
 * refusing one clears app data and closes the activity.
 */
package com.bravedex.sims;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import beans.UserLogin;

import database.DatabaseHelper;

import interfaces.ServiceCallListener;
import interfaces.SyncListener;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectionDetector;
import utils.CustomSharedPreferences;
import utils.CustomTypefaceSpan;
import utils.FontManager;
import utils.PasswordEncypter;
import utils.SyncManager;

import webservice.WebServiceUtils;

@SuppressWarnings("deprecation")
public class LoginActivity extends AppCompatActivity {

	DatabaseHelper databaseHelper;

	Button forgotPassword, btnLogin;
	EditText etUserName, etPassword;
	SyncManager syncManager;
	/**
	 * Last values typed into the form; the password field holds the plain text and is also read by
	 * getUserDetails.
	 */
	String userID, password;
	/**
	 * Created on the first login attempt and reused after that; whichever path ends an attempt
	 * dismisses it, which for a successful online login happens when the sync starts.
	 */
	ProgressDialog progressDialog;
	FontManager fontManager;
	FragmentManager fragmentManager;

	/**
	 * Request codes matched in onRequestPermissionsResult: 1 for phone state, 2 for external
	 * storage write, 3 for external storage read.
	 */
	private final int READ_PHONE_STATE = 1;
	private final int WRITE_PHONE_STORAGE = 2;
	private final int READ_PHONE_STORAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb3237")));
		databaseHelper = new DatabaseHelper(this);
		fragmentManager = getSupportFragmentManager();

		forgotPassword = (Button) findViewById(R.id.forget_password);

		btnLogin = (Button) findViewById(R.id.btn_login);
		etUserName = (EditText) findViewById(R.id.userName);
		etPassword = (EditText) findViewById(R.id.password);
		forgotPassword = (Button) findViewById(R.id.forget_password);
		// Replaced by a fresh instance with a listener after a successful online sign-in, so this
		// first one is never the one that syncs.
		syncManager = new SyncManager(this, true);

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				userID = etUserName.getText().toString();
				password = etPassword.getText().toString();

				if (userID.isEmpty()) {
					Toast.makeText(getApplicationContext(), "Please Enter Your User Name.",
							Toast.LENGTH_SHORT).show();
				} else if (password.isEmpty()) {
					Toast.makeText(getApplicationContext(), "Please Enter Your Password.",
							Toast.LENGTH_SHORT).show();
				} else {
					// Built once so repeated taps reuse the same dialog instead of stacking new
					// ones.
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(LoginActivity.this);
						progressDialog.setMessage("Logging in....");
						progressDialog.setCancelable(false);
					}
					progressDialog.show();

					// Connectivity decides the path: online asks the server, offline compares
					// against stored credentials without any network call.
					if (ConnectionDetector.isConnectingToInternet(LoginActivity.this)) {
						try {
							callLoginService(userID, password);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// offline: check against the credentials saved at the last successful login
						try {
							// Both checks are exact String.equals matches: the typed username must
							// equal the stored API parameter "username", and the SHA1 of the typed
							// password must equal the hash saved after the last successful online
							// sign-in.
							if (userID
									.equals(CustomSharedPreferences.getInstance(LoginActivity.this)
											.getAPIParameters().getString("username"))) {
								if (PasswordEncypter.SHA1(password)
										.equals(CustomSharedPreferences.getInstance(
												LoginActivity.this).getPassword())) {
									// Offline entry passes false, so MainAppActivity gets the
									// offline ONLINE_KEY value.
									continueToMainAppActivity(false);
									CustomSharedPreferences.getInstance(LoginActivity.this)
											.setLoggedIn(true);
								} else {
									Toast.makeText(LoginActivity.this, "Wrong password",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(LoginActivity.this, "Username not recognised",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							String showMessage = ConnectionDetector
									.isConnectingToInternet(LoginActivity.this) ? "Unknown error while logging in"
									: "No internet connection. Please try logging in when device is online";
							Toast.makeText(getApplicationContext(), showMessage,
									Toast.LENGTH_SHORT).show();
						}
						// Dismissed here for every offline outcome, because no callback will come
						// later to do it.
						progressDialog.dismiss();
					}
				}
			}
		});

		// If FontManager throws InstantiationException, styling is skipped but the listeners set
		// above still work.
		try {
			fontManager = FontManager.getInstance(this);

			SpannableStringBuilder title = new SpannableStringBuilder("Login");

			// Both spans cover the whole title, from 0 to its length of 5.
			title.setSpan(new CustomTypefaceSpan("", fontManager.getHelveticaNeue_Light()), 0,
					title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			actionBar.setTitle(title);

			etUserName.setTypeface(fontManager.getHelveticaNeue_Light());
			etPassword.setTypeface(fontManager.getHelveticaNeue_Light());
			btnLogin.setAllCaps(false);
			btnLogin.setTypeface(fontManager.getHelveticaNeue_Medium());
			forgotPassword.setTypeface(fontManager.getHelveticaNeue_Medium());

		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		forgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showForgotPasswordDialog();
			}
		});

		// A stored login skips the form, but only while the initial-sync error flag is clear; the
		// online flag passed on reflects connectivity at this moment. onCreate keeps running after
		// finish(), so the permission check below still runs.
		if (CustomSharedPreferences.getInstance(this).isLoggedIn()
				&& !CustomSharedPreferences.getInstance(this).getInitialSyncError()) {
			continueToMainAppActivity(ConnectionDetector.isConnectingToInternet(this));
		}

		checkAndAskPermission();
	}

	/**
	 * this method checks and asks permission for android 6 and above devices, one at a time (a
	 * request made while another is open is answered at once as refused); each grant asks the next.
	 */
	private void checkAndAskPermission() {
		// Phone state comes first because getTelephonyDeviceId needs it to read the device ID sent
		// at sign-in.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.READ_PHONE_STATE }, READ_PHONE_STATE);
		} else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE, },
					WRITE_PHONE_STORAGE);
		} else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE, },
					READ_PHONE_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each granted case asks for the next permission in the chain; a cancelled request (empty
		// grantResults) or a denial shows the exit alert.
		switch (requestCode) {
			case READ_PHONE_STATE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("SIMS", "Permission granted READ_PHONE_STATE");
					checkAndAskPermission();
				} else {
					showExitAlert();
				}
				break;
			}
			case WRITE_PHONE_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("SIMS", "Permission granted WRITE_PHONE_STORAGE");
					checkAndAskPermission();
				} else {
					showExitAlert();
				}
				break;
			}
			// This is the last permission in the chain, so a grant asks for nothing more.
			case READ_PHONE_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("SIMS", "Permission granted READ_PHONE_STORAGE");
				} else {
					showExitAlert();
				}
			}
		}
	}

	/**
	 * this methods shows {@link AlertDialog} to user if permission is not granted the
	 * app will not run properly, the data will be cleared On closing the
	 * application.
	 */
	private void showExitAlert() {
		AlertDialog.Builder backAlert = new AlertDialog.Builder(this).setMessage("Application needs permission to run properly. Please restart app and grant permission.").setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ActivityManager)getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
				// clearApplicationUserData wipes all stored preferences, including any saved login
				// and password hash, before the activity closes.
				finish();
			}

		});
		backAlert.show();
	}

	private void callLoginService(String userName, String password)
			throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {

		// The same hash is sent to the server and, on success, saved for later offline checks.
		String encodedPassword = PasswordEncypter.SHA1(password);

		JSONObject parameters = new JSONObject();
		parameters.put("Username", userName);
		parameters.put("password", encodedPassword);
		// When phone-state permission is refused this value is null, and org.json put with a null
		// value removes the key, so the request then has no ClientIPAddress entry.
		parameters.put("ClientIPAddress", getTelephonyDeviceId());
		parameters.put("ClientMachineName", WebServiceUtils.CLIENT_MACHINE_NAME);
		parameters.put("APIKey", WebServiceUtils.API_KEY);

		WebServiceUtils webServiceUtils = new WebServiceUtils(this);
		webServiceUtils.setServiceCallListener(new ServiceCallListener() {

			@Override
			public void onServiceStarted() {
				Log.e("Sign in started", "Sign in started");
			}

			@Override
			public void onServiceCompleted(JSONObject outputObject, boolean success) {
				Log.e("Sign in completed", "" + outputObject);
				if (!success) {
					// the server was not reached: nothing is known of the password, keep the saved one
					Toast.makeText(LoginActivity.this, "Error logging in", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					return;
				}
				try {
					// Reads SignInResult.Result; a missing key throws JSONException, which the
					// catch below handles by dismissing the progress dialog without any message.
					boolean result = outputObject.getJSONObject("SignInResult").getBoolean("Result");
					Log.e("Sign in result", "" + result);
					if (result) {
						// RoleId, UserImage and Role all come from SignInResult.Data.UserDetails,
						// and RoleId and Role sit under its RoleDetails.
						int roleId = outputObject.getJSONObject("SignInResult").getJSONObject("Data")
								.getJSONObject("UserDetails").getJSONObject("RoleDetails").getInt("RoleId");
						CustomSharedPreferences.getInstance(LoginActivity.this)
								.setUserImage(
										outputObject.getJSONObject("SignInResult").getJSONObject("Data")
												.getJSONObject("UserDetails").getString("UserImage"));

						String role = outputObject.getJSONObject("SignInResult").getJSONObject("Data")
								.getJSONObject("UserDetails").getJSONObject("RoleDetails").getString("Role");
						CustomSharedPreferences.getInstance(LoginActivity.this).setRole(role);

						CustomSharedPreferences.getInstance(LoginActivity.this).setRoleId(roleId);

						// The hash and reply are stored before the logged-in flag; together they
						// enable offline login and the skip in onCreate.
						CustomSharedPreferences.getInstance(LoginActivity.this).savePassword(encodedPassword);
						CustomSharedPreferences.getInstance(LoginActivity.this).saveLoginData(outputObject);
						CustomSharedPreferences.getInstance(LoginActivity.this).setLoggedIn(true);

						syncManager = new SyncManager(LoginActivity.this, true);

						syncManager.setSyncListener(new SyncListener() {

							@Override
							public void onSyncStarted() {
								// The progress dialog closes when syncing begins, so the faded-out
								// screen stays visible during the sync.
								progressDialog.dismiss();
							}

							@Override
							public void onSyncCompleted() {
								// Restarting LoginActivity shows the form again, because the skip
								// in onCreate requires this error flag to be clear.
								if (CustomSharedPreferences.getInstance(LoginActivity.this).getInitialSyncError()) {
									Toast.makeText(LoginActivity.this, "Error No Network Available", Toast.LENGTH_LONG)
											.show();
									startActivity(new Intent(LoginActivity.this, LoginActivity.class));
									finish();
								} else {
									// receives success message
									continueToMainAppActivity(true);
								}

							}
						});

						// The form fades first; the sync starts only when the animation ends.
						fadeViews(new View[] { etUserName, etPassword, btnLogin,
								forgotPassword });
					} else {
						// A refused sign-in removes the stored hash, so an offline attempt can no
						// longer succeed with the old password.
						CustomSharedPreferences.getInstance(LoginActivity.this).deletePassword();
						// receives not success message
						Toast.makeText(LoginActivity.this, "Error logging in", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		});
		webServiceUtils.callService("SignIn/", parameters);
	}

	/**
	 * 
	 * @return return the device ID to be used for sending as client IP address
	 */
	private String getTelephonyDeviceId() {
		// Returns the device ID, or null if reading it throws SecurityException.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			return telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// phone-state permission refused: sign in without a device ID
			return null;
		}
	}

	/**
	 * obtains the user details from json object received and returns
	 * {@link UserLogin} object
	 */
	private UserLogin getUserDetails(JSONObject data) throws JSONException {
		// Expects the UserDetails-shaped object: UserId, FirstName, LastName and RoleDetails.Role;
		// any missing key throws JSONException to the caller.
		UserLogin userLogin = new UserLogin();

		userLogin.setUserId(data.getString("UserId"));
		userLogin.setFirstName(data.getString("FirstName"));
		userLogin.setPassword(password);
		userLogin.setLastName(data.getString("LastName"));
		userLogin.setRole(data.getJSONObject("RoleDetails").getString("Role"));

		return userLogin;
	}

	// fades out the given views, hides them and then starts the data sync
	private void fadeViews(final View[] views) {

		// A 100 ms accelerating fade from opaque to transparent; one Animation object is shared by
		// every view in the array.
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(100);

		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Set to GONE after the fade so the views do not reappear when the animation ends.
				for (View v : views)
					v.setVisibility(View.GONE);
				syncManager.syncData(true);
			}
		});

		for (View view : views)
			view.startAnimation(fadeOut);
	}

	private void continueToMainAppActivity(boolean online) {
		// ONLINE_KEY is 10092 when online and 10091 otherwise.
		Intent intent = new Intent(this, MainAppActivity.class);
		if (online)
			intent.putExtra("ONLINE_KEY", 10092);
		else
			intent.putExtra("ONLINE_KEY", 10091);
		startActivity(intent);
		// Finishing removes the login screen from the back stack.
		finish();
	}

	private void showForgotPasswordDialog() {

		View dialogView = LayoutInflater.from(this).inflate(R.layout.forgot_passoword_layout, null);
		final EditText ed = (EditText) dialogView.findViewById(R.id.forgot_password_edit_text);

		// Not cancelable, so only Cancel or a handled Ok closes it; Cancel's null listener just
		// dismisses.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setCancelable(false).setView(dialogView).setNegativeButton("Cancel", null).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Shown before getButton is called, because AlertDialog creates its buttons only when the
		// dialog is shown.
		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();

		// replaces the positive button's handler so the dialog stays open on invalid input
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = ed.getText().toString();
				// An empty username or no network keeps the dialog open so the user can retry.
				if (userName.length() == 0) {
					Toast.makeText(getApplicationContext(), "Please enter the username", Toast.LENGTH_SHORT).show();
				} else if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "No network connectivity", Toast.LENGTH_SHORT).show();
				} else {
					try {
						sendPasswordRecoveryRequest(userName);
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "Error sending mail", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} finally {
						// The dialog closes whether the request was issued or building its JSON
						// failed.
						dialog.dismiss();
					}
				}
			}
		});
	}

	private void sendPasswordRecoveryRequest(String userName) throws JSONException {

		// Shown from onServiceStarted and dismissed on every completion path.
		final ProgressDialog recoveryDialog = new ProgressDialog(this);
		recoveryDialog.setMessage("Sending mail");
		recoveryDialog.setCancelable(false);
		JSONObject apiParams = new JSONObject();
		apiParams.put("APIKey", WebServiceUtils.API_KEY);
		apiParams.put("username", userName);

		WebServiceUtils webServiceUtils = new WebServiceUtils(this);
		webServiceUtils.setServiceCallListener(new ServiceCallListener() {

			@Override
			public void onServiceStarted() {
				recoveryDialog.show();
			}

			@Override
			public void onServiceCompleted(JSONObject outputObject, boolean success) {
				Log.e("Password recovery", "" + outputObject);
				String outputMessage = "Email sent";
				if (success) {
					try {
						// The reply shape is ResetPasswordResult.Result; on true its Data string
						// is shown, and on false ErrorDetail.ErrorMessage is shown.
						boolean resetSuccess = outputObject.getJSONObject("ResetPasswordResult").getBoolean("Result");
						if (resetSuccess) {
							outputMessage = outputObject.getJSONObject("ResetPasswordResult").getString("Data");
						} else {
							outputMessage = outputObject.getJSONObject("ResetPasswordResult").getJSONObject("ErrorDetail")
									.getString("ErrorMessage");
						}
					} catch (JSONException e) {
						outputMessage = "Error sending mail";
						e.printStackTrace();
					} finally {
						// Runs even after a parse failure, so the spinner always closes and the
						// user always sees a message.
						recoveryDialog.dismiss();
						showAlert(outputMessage);
					}
				} else {
					recoveryDialog.dismiss();
					showAlert("Error sending mail");
				}
			}
		});
		webServiceUtils.callService("ResetPassword/", apiParams);
	}

	/**
	 * A non-cancelable alert with a single Ok button that only dismisses it.
	 */
	private void showAlert(String message) {
		new AlertDialog.Builder(this).setCancelable(false).setMessage(message).setNegativeButton("Ok", null).show();
	}
}

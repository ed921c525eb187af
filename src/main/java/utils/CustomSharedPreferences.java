/*
 * Stores the signed-in user's session and settings in the private SharedPreferences file
 * "UserPreferences", through one shared instance. Each setter writes one key and calls commit,
 * which writes synchronously. Each getter returns a fixed default when its key is absent. The
 * login JSON saved by saveLoginData is read back by getLoginData and then mined by getUserDetails
 * and getAPIParameters. Those two give useful results only after a login response has been saved.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSharedPreferences {

    private SharedPreferences userPrefs;
    private static CustomSharedPreferences customSharedPreferences;
    private Context context;

    private CustomSharedPreferences(Context context) {
        this.context = context;
        userPrefs = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates the single instance. The Context passed on the first call is the one kept,
     * and contexts passed later are ignored.
     */
    public static CustomSharedPreferences getInstance(Context context) {
        if (customSharedPreferences == null) {
            customSharedPreferences = new CustomSharedPreferences(context);
        }
        return customSharedPreferences;
    }

    public void resetOfflineInstallationIds() {
        userPrefs.edit().putInt("OfflineInstallationId", 0).commit();
    }

    /**
     * Counts down from 0: with nothing stored, the first call stores -1 and the next stores -2.
     * resetOfflineInstallationIds sets it back to 0. The new value is read with
     * getOfflineInstallationId.
     */
    public void setOfflineInstallationId() {
        int id = getOfflineInstallationId() - 1;
        userPrefs.edit().putInt("OfflineInstallationId", id).commit();
    }

    public int getOfflineInstallationId() {
        return userPrefs.getInt("OfflineInstallationId", 0);
    }

    public void resetOfflineSurveyIds() {
        userPrefs.edit().putInt("OfflineSurveyId", 0).commit();
    }

    /**
     * Same countdown as the installation ids, kept under its own key and reset separately.
     */
    public void setOfflineSurveyId() {
        int id = getOfflineSurveyId() - 1;
        userPrefs.edit().putInt("OfflineSurveyId", id).commit();
    }

    public int getOfflineSurveyId() {
        return userPrefs.getInt("OfflineSurveyId", 0);
    }

    public void setSyncError(Boolean isError) {
        userPrefs.edit().putBoolean("SyncError", isError).commit();
    }

    public Boolean getSyncError() {
        return userPrefs.getBoolean("SyncError", false);
    }

    public void setInitialSyncError(Boolean isError) {
        userPrefs.edit().putBoolean("InitialSyncError", isError).commit();
    }

    public Boolean getInitialSyncError() {
        return userPrefs.getBoolean("InitialSyncError", false);
    }

    public void setRole(String role) {
        userPrefs.edit().putString("Role", role).commit();
    }

    public String getRole() {
        return userPrefs.getString("Role", "");
    }

    public void setRoleId(int roleId) {
        userPrefs.edit().putInt("RoleId", roleId).commit();
    }

    public int getRoleId() {
        // When no role id is stored, 1 is returned, not 0.
        return userPrefs.getInt("RoleId", 1);
    }

    public boolean isAdminRole() {
        return userPrefs.getBoolean("AdminRole", false);
    }

    public void setAdminRole(boolean isAdminRole) {
        userPrefs.edit().putBoolean("AdminRole", isAdminRole).commit();
    }
    public String getUserAvtarPath() {
        return userPrefs.getString("avatar_path", "");
    }

    public void setUserAvtarPath(String avatarPath) {
        userPrefs.edit().putString("avatar_path", avatarPath).commit();
    }

    public boolean isLoggedIn() {
        return userPrefs.getBoolean("loggedIn", false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        userPrefs.edit().putBoolean("loggedIn", isLoggedIn).commit();
    }

    public void saveLoginData(JSONObject loginData) {
        userPrefs.edit().putString("loginData", loginData.toString()).commit();
    }

    /** Takes the SHA-1 hex of the password (PasswordEncypter), never the password as typed. */
    public void savePassword(String password) {
        userPrefs.edit().putString("password", password).commit();
    }

    public void saveLastSynced(String lastSync) {
        userPrefs.edit().putString("lastsync", lastSync).commit();
    }

    public String getLastSynced() {
        return userPrefs.getString("lastsync", "Not Available");
    }

    public String getPassword() {
        // A missing password comes back as the four-letter string NULL, not Java null.
        return userPrefs.getString("password", "NULL");
    }

    public void deletePassword() {
        userPrefs.edit().remove("password").commit();
    }

    /**
     * With no saved login data the default is empty text, which JSONObject rejects. That case and
     * any malformed text yield an empty object instead of an exception.
     */
    public JSONObject getLoginData() {
        JSONObject loginData;
        try {
            loginData = new JSONObject(userPrefs.getString("loginData", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            loginData = new JSONObject();
        }
        return loginData;
    }

    public void setUserImage(String AvatarImage) {
        userPrefs.edit().putString("AvatarImage", AvatarImage).commit();
    }
    public String getUserImage() {
        return userPrefs.getString("AvatarImage", "hello");
    }


    /**
     * Unlike getAPIParameters, a missing SignInResult, Data or UserDetails level throws
     * JSONException to the caller.
     */
    public JSONObject getUserDetails() throws JSONException {
        return getLoginData().getJSONObject("SignInResult")
                .getJSONObject("Data").getJSONObject("UserDetails");
    }

    /**
     * Copies AuthToken and Username from SignInResult.Data, storing the latter under the lowercase
     * key username. On a missing key the exception is logged and the partly filled object is
     * returned. With no AuthToken the object is empty; with AuthToken but no Username it holds
     * only AuthToken.
     */
    public JSONObject getAPIParameters() {
        JSONObject apiParameters = new JSONObject();
        JSONObject loginData = getLoginData();
        try {
            apiParameters.put("AuthToken",
                    loginData.getJSONObject("SignInResult").getJSONObject("Data").getString("AuthToken"));
            apiParameters.put("username",
                    loginData.getJSONObject("SignInResult").getJSONObject("Data").getString("Username"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiParameters;
    }
}

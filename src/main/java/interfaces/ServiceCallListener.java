/*
 * Callbacks signalling service start, then a JSON result with an error flag.
 */
package interfaces;

import org.json.JSONObject;

public interface ServiceCallListener {
    void onServiceStarted();

    void onServiceCompleted(JSONObject result, boolean isError);
}

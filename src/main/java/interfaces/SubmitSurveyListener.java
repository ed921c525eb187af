/*
 * Callbacks for survey submission start and completion, with an online flag.
 */
package interfaces;

public interface SubmitSurveyListener {
    void onServiceStarted();

    void onServiceCompleted(boolean isOnline);
}

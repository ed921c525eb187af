/*
 * Callbacks bracketing a sync: one on start, one on completion.
 */
package interfaces;

public interface SyncListener {
    void onSyncStarted();

    void onSyncCompleted();
}

/*
 * Starts the two kinds of refresh. syncNetwork sets the screen state to 2 and sends 1008 to the
 * list worker. syncLocal only asks the list screen to load again.
 */
package unnamed;

import com.belvodor.freemessage.ui.SmsListActivity;

public class SyncLauncher {
    /**
     * Downloads every message of the Network folder anew (1008).
     */
    public static void syncNetwork(SmsListActivity activity) {
        SmsListActivity.setStateFor(activity, 2);
        SmsListActivity.getWorkerHandler(activity).obtainMessage(1008).sendToTarget();
    }

    public static void syncLocal(SmsListActivity activity) {
        activity.requestMessageLoad();
    }
}

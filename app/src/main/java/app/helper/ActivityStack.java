/*
 * Keeps one process-wide list of activities so they can all be finished together. Callers push an
 * activity when it starts and remove it when it ends, and finishAll calls finish on each entry
 * while leaving the list itself unchanged.
 */
package app.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityStack {
    /**
     * Shared static state with no synchronization, and the same activity can be pushed more than
     * once.
     */
    private static List<Activity> activities = new ArrayList();

    public static void push(Activity activity) {
        getActivities().add(activity);
    }

    public static void finishAll() {
        try {
            if (getActivities() != null) {
                AppUtils.logTagged("AppActStackCtrl", " stack size = " + activities.size());
                for (Activity activity : getActivities()) {
                    activity.finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private static List<Activity> getActivities() {
        return activities;
    }


    public static void remove(Activity cur) {
        try {
            if (activities != null) {
                boolean result = activities.remove(cur);
                // List.remove drops one match per call and returns true if it found one, so this
                // loop keeps going until every copy of cur is gone.
                while (result) {
                    result = activities.remove(cur);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

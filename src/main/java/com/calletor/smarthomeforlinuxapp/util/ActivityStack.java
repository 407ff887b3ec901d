package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The open screens, in the order they were opened. BaseActivity adds a screen when it is
 * created and removes it when it is destroyed.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every open screen of the class with the given name and forgets it. */
    public static synchronized void removeActivity(String className) {
        finishActivity(className);
    }

    /** Closes every open screen of the class with the given name. */
    public static synchronized void finishActivity(String className) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().getName().equals(className)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /** Closes every open screen. */
    public static synchronized void finishAll() {
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Forgets the open screens without closing them. */
    public static synchronized void clear() {
        activities.clear();
    }
}

/*
 * Static registry of open activities. addActivity skips an activity already in the list, and
 * removeActivity drops it. The list holds strong references, so each activity stays reachable
 * until it is removed.
 */
package com.seldevo.lizhi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity
 */
public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

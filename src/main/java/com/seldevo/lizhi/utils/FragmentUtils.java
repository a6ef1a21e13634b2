/*
 * Each method builds one support-library fragment transaction and commits it without adding it to
 * the back stack: add puts the fragment on top of what the container holds, and replace removes
 * the container's fragments first.
 */
package com.seldevo.lizhi.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Fragment 的添加与替换
 */
public class FragmentUtils {

    /**
     * 把 fragment 添加到容器 containerId 中
     */
    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .commit();
    }

    /**
     * 用 fragment 替换容器 containerId 中的内容
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }
}

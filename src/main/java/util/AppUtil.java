/*
 * Static helpers for foreground, network and time queries; the two checks return false instead of
 * throwing on a null context or a missing system service.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrimex.core.util.common.ZyLog;

import java.util.List;

public final class AppUtil {

    /**
     * True only if a running process whose name equals the package name, ignoring case, has
     * foreground importance. A process named with a suffix such as ":remote" does not match.
     */
    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        if (infos == null) {
            return false;
        }
        String packageName = context.getApplicationInfo().packageName;
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (packageName.equalsIgnoreCase(info.processName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * A connection that is still being set up counts as available; any exception is logged and
     * yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                ZyLog.showLog("当前设备没有打开网络开关 ...");
                return false;
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception ex) {
            ZyLog.showException("获取网络状态异常AppUtil#isNetworkAvailable", ex);
        }
        return false;
    }

    /**
     * Returns the current time boxed as a Long.
     */
    public static Long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}

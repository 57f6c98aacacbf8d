/*
 * Checks whether a package is present: package info found means installed, and
 * NameNotFoundException means not installed.
 */
package elnoRo.csSdk;

import android.content.pm.PackageManager;

import com.dorvenix.ddmk.MainApp;

public class UtilForward {
    /** 是否安装了包名为 packageName 的应用 */
    public static boolean isAppInstalled(String packageName) {
        try {
            MainApp.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

// Stand-in for the Basic4Android Phone library's PackageManager: installed packages and their versions.
package anywheresoftware.b4a.phone;

import android.content.pm.PackageInfo;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class PackageManagerWrapper {
    private static PackageInfo info(String packageName) throws Exception {
        return BA.applicationContext.getPackageManager().getPackageInfo(packageName, 0);
    }

    public String GetVersionName(String packageName) throws Exception {
        return info(packageName).versionName;
    }

    public int GetVersionCode(String packageName) throws Exception {
        return info(packageName).versionCode;
    }

    public List GetInstalledPackages() {
        List list = new List();
        list.Initialize();
        for (PackageInfo p : BA.applicationContext.getPackageManager().getInstalledPackages(0))
            list.getObject().add(p.packageName);
        return list;
    }
}

/*
 * Loads the native library "SSO" when the class initializes and exposes its functions. AuthCheck
 * stores the context in a static field before the native check runs, and getFingerprint reads that
 * field, so AuthCheck must be called before it.
 */
package tid.sktelecom.ssolib;

import android.content.Context;

import tid.sktelecom.ssolib.common.CommonUtils;

public class JNIModule {
    private static Context mContext = null;

    static{
        System.loadLibrary("SSO");
    }

    public static int AuthCheck(Context context, String pkg){
        mContext = context;
        return AuthCheck(pkg);
    }

    public static byte[] getFingerprint(String PkgName){
        byte[] digest = CommonUtils.getFingerprint(mContext, PkgName);
        return digest;
    }

    private static native int AuthCheck(String PkgName);
    public static native byte[] getEncKey(String PkgName);
    public static native String getPackageListVersion();
    public static native String getPackageList();
    public static native String getPackageName(int position);
    public static native String getBuildType();
}

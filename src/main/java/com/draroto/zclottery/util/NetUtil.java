/*
 * Reports network state through Android's ConnectivityManager and reads the preferred APN name
 * from the telephony content provider. checkNet combines isWIFIConnected and isMOBILEAvailable.
 * When only mobile is available, it asks isCMWAPConnected whether the active mobile link's extra
 * info contains "cmwap", then writes a proxy host and port into the shared ConfigParams fields.
 * Code that reads ConfigParams.PROXY and PORT therefore relies on checkNet having run after the
 * network last changed. The other checks stand alone and each fetches the system service afresh.
 */
package com.draroto.zclottery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetUtil {
    /**
     * Content URI queried by GetNowAPN for the preferred APN row.
     */
    public static final Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Returns the "name" column of the first row, or an empty string when the query returns null,
     * has no rows or throws; the finally block closes the cursor on every path.
     */
    public static String GetNowAPN(Context context) {
        String theAPN = "";
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();

            cursor = contentResolver.query(NetUtil.PREFERRED_APN_URI, null,
                    null, null, null);

            // moveToFirst is needed before reading, because a fresh cursor sits before its first
            // row.
            if (cursor != null && cursor.getCount() >= 1
                    && cursor.moveToFirst()) {

                // If there is no "name" column, getColumnIndex gives -1 and the read fails; the
                // catch below then leaves the result as "".
                theAPN = cursor.getString(cursor.getColumnIndex("name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return theAPN;
    }

    /**
     *
     * 描述: (查询移动网络是否可用)
     *
     * @param mContext
     * @return
     */
    public static boolean isMOBILEAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the mobile network whether or not it is the active one, so true means mobile
        // could be used, not that it is connected.
        NetworkInfo mNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mNetworkInfo == null) {
            return false;
        }

        return mNetworkInfo.isAvailable();
    }

    /**
     *
     * 描述: (查询Wifi连接是否可用)
     *
     * @param mContext
     * @return
     */
    public static boolean isWIFIConnected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts: Wi-Fi that is present but not active gives false.
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return false;
        }

        // Compares the type name text, ignoring case, rather than a type constant.
        if (!mNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
            return false;
        }
        return true;
    }

    /**
     * Result codes returned by hasNET.
     */
    public static final int NETWORKREADY = 0;
    public static final int NETWORKTYPEERROR = 1;
    public static final int NONETWORK = 2;

    /**
     *
     * 描述: (查询网络配置，如网络类型，连结配置名称)
     *
     * @param context
     * @return
     */
    @Deprecated
    public static int hasNET(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network that is not mobile, Wi-Fi included, is reported as NONETWORK.
        if (mNetworkInfo == null
                || !mNetworkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            return NONETWORK;
        }

        // A mobile link whose extra info contains "cdma" in any case is ready; other mobile links,
        // or null extra info, give NETWORKTYPEERROR.
        if (mNetworkInfo.getExtraInfo() != null
                && mNetworkInfo.getExtraInfo().toLowerCase().contains("cdma")) {
            // cdma 网络
            return NETWORKREADY;
        }
        return NETWORKTYPEERROR;
    }

    /**
     *
     * 描述: (是否有网络可用)
     *
     * @param context
     * @return
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // Returns true as soon as any listed network, active or not, is CONNECTED; a null or
            // empty array falls through to false.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     *
     * 描述: (查询 是否使用 CMWAP连接)
     *
     * @param context
     * @return
     */
    public static boolean isCMWAPConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return false;
        }

        if (!mNetworkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            return false;
        }

        // Null extra info counts as not cmwap; "CMWAP" matches because the text is lowercased
        // first.
        if (mNetworkInfo.getExtraInfo() == null || !mNetworkInfo.getExtraInfo().toLowerCase()
                .contains("cmwap")) {
            return false;
        }
        return true;
    }

    /**
     *
     * 描述: (检查网络, 如果可以设置, 将重置proxy,port参数)
     *
     * @param context
     * @return
     */
    public static boolean checkNet(Context context) {
        // result turns false only when Wi-Fi is not active and mobile is not available; with Wi-Fi
        // active the proxy fields keep whatever an earlier call left.
        boolean result = true;
        boolean wifiAvailable = isWIFIConnected(context);
        boolean mobileAvailable = isMOBILEAvailable(context);

        if (!wifiAvailable && !mobileAvailable) {
            result = false;
        }

        // Example: Wi-Fi off, mobile available and extra info "cmwap" sets the fixed proxy address
        // with port 80; extra info "cmnet" clears PROXY to "" and PORT to 0.
        if (!wifiAvailable && mobileAvailable) {

            /* 有网络可用, 测试一下CMWAP */
            if (NetUtil.isCMWAPConnected(context)) {
                ConfigParams.PROXY = "10.0.0.172";
                ConfigParams.PORT = 80;
            } else {
                ConfigParams.PROXY = "";
                ConfigParams.PORT = 0;
            }

        }

        return result;
    }
}

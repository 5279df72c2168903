/*
 * Heuristic environment checks. One looks for an su binary at two fixed system paths; the other
 * decides whether traffic goes through a VPN. On API 23 and up, isVpnActive first asks
 * ConnectivityManager about the active network. If that finds no VPN, or on older releases, it
 * falls back to looking for an up interface named tun0.
 */
package app.security.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RootChecker {

    /**
     * 檢查是否有安裝 su 檔案
     */
    public static boolean isSuInstalled() {
        boolean result = false;

        try {
            // Only these two paths are checked, so an su binary placed elsewhere, or an exception
            // from exists, yields false.
            if(new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()){
                result = true;
            }
        }catch (Exception e){
            //Ignore
        }

        return result;
    }


    /**
     * 用特徵來判斷是否有開 VPN
     */
    public static boolean isVpnActive(Context context) {
        if (context == null)
            return false;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return hasTunInterface();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities
                    = connectivityManager.getNetworkCapabilities(activeNetwork);

            // A network that lacks NOT_VPN or carries the VPN transport counts as a VPN. Null
            // capabilities, for example when there is no active network, fall through to the
            // interface scan.
            if (networkCapabilities != null
                    && (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) {
                return true;
            }
        }
        return hasTunInterface();
    }

    private static boolean hasTunInterface() {
        List<String> networkList = new ArrayList<>();
        try {
            // If getNetworkInterfaces returns null or throws, the exception is swallowed, the list
            // stays empty and the result is false.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isUp()) {
                    networkList.add(networkInterface.getName());
                }
            }
        } catch (Exception e) {
            //Ignore
        }

        // Only the exact name tun0 matches, so a tunnel named tun1 or ppp0 is not detected.
        return networkList.contains("tun0"); //Tunnel
    }

}

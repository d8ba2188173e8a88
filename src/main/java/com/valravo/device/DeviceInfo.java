/*
 * Static helpers that build a random key from a ten-entry digit-to-character table and read device
 * identifiers from Android system services. The identifier methods return an empty string instead
 * of null when a value is unavailable, and no state is shared between calls.
 */
package com.valravo.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public final class DeviceInfo
{
    public static String randomKey()
    {
        char[] aAData = new char[]{
            100, 101, 121, 98, 105, 112, 118, 107, 122, 111
        };

        String sKey = "";

        // Adds 100..199 to 256 times 1..9999, giving 356..2559943 (3 to 7 digits); for example 150
        // + 256 * 3 = 918.
        String strKey = String.valueOf((int)((Math.random() * 100) + 100) + 256 * ((int) ((Math.random() * 9999) + 1)));

        // each decimal digit selects a letter from the table
        for (int i = 0; i < strKey.length(); ++i)
        {
            // The number is never negative, so each character is a digit 0-9 that stays inside the
            // table; 918 picks entries 9, 1 and 8.
            int inx = Integer.parseInt(String.valueOf(strKey.charAt(i)));
            sKey += aAData[inx];
        }

        return sKey;
    }

    public static String getPhoneIdentity(Context context)
    {
        String deviceId;
        try
        {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        catch (SecurityException e)
        {
            // Without the phone-state permission, or where the platform withholds the ids.
            return "";
        }
        // A null or empty device id falls back to the subscriber id, with null mapped to empty.
        if ((deviceId == null) || deviceId.length() == 0)
        {
            String phoneIdentity = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            
            if (phoneIdentity == null)
            {
                phoneIdentity = "";
            }

            return phoneIdentity;
        }
        else
        {
            return deviceId;
        }
    }

    public static String getWifiMacAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // A missing service or missing connection info leaves the result empty.
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;

        String mMacAddress = "";

        if (wifiInfo != null)
        {
            mMacAddress = wifiInfo.getMacAddress();
            if (mMacAddress == null || mMacAddress.length() <= 0)
            {
                mMacAddress = "";
            }
        }

        return mMacAddress;
    }
}

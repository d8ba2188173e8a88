/*
 * Checks the shared helper rules on edge input: defaults and removal in the settings store, null
 * and absent keys in the JSON accessors, MD5 of empty input, phone-number filtering and checking,
 * and the signed request-parameter string. That string's auth type and keys depend on whether a
 * login id and password are stored.
 */
package com.renrivo.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrivo.TestEnv;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.json.me.JSONObject;
import com.renrivo.netphone.data.process.CoreBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void settingsDefaultsAndRemoval() {
        Application app = TestEnv.app();
        // A missing key reads as "" unless a default is passed: the supplied string, the supplied
        // int 7, or 0 for a long.
        assertEquals("", VsUserConfig.getDataString(app, "absent"));
        assertEquals("d", VsUserConfig.getDataString(app, "absent", "d"));
        assertEquals(7, VsUserConfig.getDataInt(app, "absent", 7));
        assertEquals(0, VsUserConfig.getDataLong(app, "absent"));
        VsUserConfig.setData(app, "k", "v");
        // Writing null over an existing value makes the key read back as "" afterwards, the same
        // as a key that was never set.
        VsUserConfig.setData(app, "k", (String) null);
        assertEquals("", VsUserConfig.getDataString(app, "k"));
    }

    @Test
    public void jsonToolOnNullAndAbsentKeys() throws Exception {
        JSONObject json = new JSONObject("{\"a\":5,\"s\":\"x\"}");
        assertEquals("", VsJsonTool.GetStringFromJSON(null, "a"));
        assertEquals("", VsJsonTool.GetStringFromJSON(json, "b"));
        assertEquals("5", VsJsonTool.GetStringFromJSON(json, "a"));
        // The integer accessor yields null both for an absent key and for a key whose value "x" is
        // not a number, while the string accessor turns the number 5 into "5".
        assertNull(VsJsonTool.GetIntegerFromJSON(json, "b"));
        assertNull(VsJsonTool.GetIntegerFromJSON(json, "s"));
        assertEquals(Integer.valueOf(5), VsJsonTool.GetIntegerFromJSON(json, "a"));
    }

    @Test
    public void md5OfEmptyInputIsEmpty() {
        assertEquals("", VsMd5.md5(null));
        assertEquals("", VsMd5.md5(""));
        // Only null and "" map to ""; any other input, such as "abc", gives a 32-character
        // lowercase hex digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", VsMd5.md5("abc"));
    }

    @Test
    public void phoneNumbersAreFilteredAndChecked() {
        // The leading "+86", spaces and dashes are removed, leaving the 11 digits. The 7-digit
        // "8613800" keeps its leading 86.
        assertEquals("13800000001", VsUtil.filterPhoneNumber("+86 138-0000-0001"));
        assertEquals("8613800", VsUtil.filterPhoneNumber("8613800"));
        assertTrue(VsUtil.checkMobilePhone("(138) 0000 0001"));
        // Brackets and spaces are tolerated. "23800000001" fails on its first digit and
        // "1380000000" fails with only 10 digits.
        assertFalse(VsUtil.checkMobilePhone("23800000001"));
        assertFalse(VsUtil.checkMobilePhone("1380000000"));
    }

    /**
     * Returns the parameter names in query order, taking the text before the first '=' of each
     * &-separated pair.
     */
    private static List<String> keys(String query) {
        List<String> keys = new ArrayList<String>();
        for (String pair : query.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        return keys;
    }

    @Test
    public void paramsAreSortedWithoutEmptyValuesAndTheAuthTypeFollowsTheLogin() {
        Application app = TestEnv.app();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("b", "2 3");
        map.put("a", "");
        map.put("c", "&");
        // The empty value for "a" is dropped and the rest are URL-encoded in key order: the space
        // becomes "+" and "&" becomes "%26".
        assertEquals("b=2+3&c=%26", CoreBusiness.getInstance().enmurParse(map));

        String anonymous = CoreBusiness.getInstance().returnParamStr(app, null, "auto");
        assertTrue(anonymous.contains("auth_type=key"));
        // With no stored login the string uses auth_type=key and has exactly these eight keys, in
        // alphabetical order and with no uid.
        assertEquals(Arrays.asList("auth_type", "invitedby", "invitedway", "nonce", "pv", "sign", "ts", "v"),
                keys(anonymous));

        // Storing an id and password under these keys switches the same call to auth_type=uid and
        // adds a uid parameter.
        VsUserConfig.setData(app, "PREFS_ID_OF_KC", "10001");
        VsUserConfig.setData(app, "PREFS_PASSWORD_OF_KC", "p10001");
        String loggedIn = CoreBusiness.getInstance().returnParamStr(app, null, "auto");
        assertTrue(loggedIn.contains("auth_type=uid") && loggedIn.contains("uid=10001"));
        // The sign is 32 lowercase hex characters and sits between other parameters, never first
        // or last in the string.
        assertTrue(loggedIn.matches(".*&sign=[0-9a-f]{32}&.*"));
    }
}

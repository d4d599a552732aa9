/*
 * Unit-config provider backed by a plain HashMap, where a(String) returns the r_2 stored under
 * that key, or null when there is none. The static helpers build a JSONObject from a
 * string-to-string map. Each f_2 spec gives a source key b, a JSON key a and a target type c.
 * Values that are empty, cannot be converted or make put throw are skipped, so the result holds
 * only the parameters that parsed.
 */
package com.fyber.marketplace.fairbid.impl;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.config.global.r_2;
import com.fyber.inneractive.sdk.serverapi.c_2;
import com.fyber.inneractive.sdk.serverapi.d_2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import request.UnitConfigProvider;

public final class g_2 implements UnitConfigProvider {
    public final HashMap a = new HashMap();
    public final d_2 b;

    public g_2(c_2 requester) {
        this.b = requester;
    }

    public static JSONObject a(HashMap hashMap, f_2... paramSpecs) {
        JSONObject json = new JSONObject();
        for (f_2 paramSpec : paramSpecs) {
            String str = (String) hashMap.get(paramSpec.b);
            if (!TextUtils.isEmpty(str)) {
                try {
                    // Conversion can return null, for example "abc" asked as Integer, and such a
                    // value is left out instead of being put as null.
                    Object value = a(paramSpec.c, str);
                    if (value != null) {
                        json.put(paramSpec.a, value);
                    }
                } catch (JSONException unused) {
                }
            }
        }
        return json;
    }

    /**
     * The type is matched by comparing toString() with a Class's toString(), such as "class
     * java.lang.Integer", so passing the Class object itself works. Any type other than Integer,
     * String or Boolean gives null.
     */
    public static Object a(Object type, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String typeName = type.toString();
        if (TextUtils.equals(typeName, Integer.class.toString())) {
            try {
                return Integer.valueOf(str);
            } catch (NumberFormatException unused) {
                return null;
            }
        } else if (TextUtils.equals(typeName, String.class.toString())) {
            return str;
        } else {
            if (!TextUtils.equals(typeName, Boolean.class.toString())) {
                return null;
            }
            // Booleans accept only "1" (TRUE) and "0" (FALSE). "true" or "yes" give null, so the
            // parameter is dropped.
            if (str.equalsIgnoreCase("1")) {
                return Boolean.TRUE;
            }
            return str.equalsIgnoreCase("0") ? Boolean.FALSE : null;
        }
    }

    @Override
    public final r_2 a(String str) {
        return (r_2) this.a.get(str);
    }
}

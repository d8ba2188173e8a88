/*
 * Holds two objects given to the constructor and a JSONObject that stays null until a(JSONObject)
 * sets it; the private getters return the fields as they are.
 */
package com.alipay.sdk.protocol;

import org.json.JSONObject;

import com.alipay.sdk.data.e;
import com.alipay.sdk.data.f;

public class c_2 {

    public e a_3;
    public f b_3;
    public JSONObject c;

    public c_2(e a_3, f b_3) {
        this.a_3 = a_3;
        this.b_3 = b_3;
    }

    private e a() {
        return a_3;
    }

    private f b() {
        return b_3;
    }


    private JSONObject c() {
        return c;
    }

    public void a(JSONObject c) {
        this.c = c;
    }
}

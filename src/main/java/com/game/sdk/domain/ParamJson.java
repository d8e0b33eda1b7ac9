package com.game.sdk.domain;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * The body of a signed request. Each setter puts its value under its name in lower case;
 * RequestSigner adds the common fields and the signature.
 */
public class ParamJson {
    /** The fields by JSON key, in key order. A null value is left out. */
    public final TreeMap<String, String> params = new TreeMap<String, String>();

    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** The fields as they are now. */
    public JSONObject buildParams() {
        return new JSONObject(params);
    }

    public void setUserid(String userid) { put("userid", userid); }

    public void setAmount(String amount) { put("amount", amount); }

    public void setUser_token(String user_token) { put("user_token", user_token); }

    public void setSendcode(String sendcode) { put("sendcode", sendcode); }

    public void setPayway(String payway) { put("payway", payway); }

    public void setProductname(String productname) { put("productname", productname); }

    public void setPage(String page) { put("page", page); }

    public void setPaystatus(String paystatus) { put("paystatus", paystatus); }

    public void setProductdesc(String productdesc) { put("productdesc", productdesc); }

    public void setAttach(String attach) { put("attach", attach); }

    public void setRole(String role) { put("role", role); }

    public void setServer(String server) { put("server", server); }

    public void setUsername(String username) { put("username", username); }

    public void setAppid(String appid) { put("appid", appid); }

    public void setPassword(String password) { put("password", password); }

    public void setIssend(String issend) { put("issend", issend); }

    public void setUserphone(String userphone) { put("userphone", userphone); }
}

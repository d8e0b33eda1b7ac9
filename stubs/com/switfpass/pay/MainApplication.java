package com.switfpass.pay;

/** Stand-in for the SwiftPass H5 pay SDK's constants (vendor SDK not served by any registry). */
public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}

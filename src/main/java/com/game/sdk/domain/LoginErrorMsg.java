/*
 * Error handed to OnLoginListener.loginError: a numeric code and its message.
 */
package com.game.sdk.domain;

public class LoginErrorMsg {
    public int code;
    public String msg;
}

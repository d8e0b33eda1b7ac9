/*
 * Game-side login outcome: LogincallBack on success, LoginErrorMsg on failure.
 */
package com.game.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack callback);

    void loginError(LoginErrorMsg error);
}

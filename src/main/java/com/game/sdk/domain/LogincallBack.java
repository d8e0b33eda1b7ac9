package com.game.sdk.domain;

/**
 * The logged-in account as the game gets it.
 */
public class LogincallBack {
    public String mem_id;
    public String user_token;
}

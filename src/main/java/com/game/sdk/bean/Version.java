package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * The version_check of the init and heartbeat replies. A null or empty one leaves every field null
 * or empty: no update.
 */
public class Version {
    private String url;
    private String game_version;
    private String tip;
    private String forceupdate;

    public Version(JSONObject json) {
        if (json != null) {
            url = json.optString("url");
            game_version = json.optString("game_version");
            tip = json.optString("tip");
            forceupdate = json.optString("forceupdate");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getGame_version() {
        return game_version;
    }

    /** The update notes, as HTML. */
    public String getTip() {
        return tip;
    }

    /** "1" when the update is forced. */
    public String getForceupdate() {
        return forceupdate;
    }
}

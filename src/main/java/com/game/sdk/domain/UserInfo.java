package com.game.sdk.domain;

import java.io.Serializable;

/**
 * The player: the session of a login, the saved account, and the user-info reply.
 */
public class UserInfo implements Serializable {
    public String mem_id;
    public String user_token;
    public String username;
    public String password;
    public String mobile;
    public String nickname;
    public String avatar;
    public String ptb_remain;
    public String is_realname;
    public String real_name;
    public String id_card;
}

/*
 * Gson-style holder whose public fields are filled straight from the reply; it has no logic.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * One account of user_collection/lists (a bound account the user may switch to); a row of
 * ChangeAccountFragment. id is what user_switch takes as to_user_id.
 */
public class AccountBean {
    public String id;
    public String username;
    public String nickname;
    public String avatar;
}

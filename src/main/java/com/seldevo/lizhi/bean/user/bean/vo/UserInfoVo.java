/*
 * Logged-in user record stored in the local database through LitePal's DataSupport. Id, user name
 * and stored password are read-only here, and only the avatar can be changed through its setter.
 */
package com.seldevo.lizhi.bean.user.bean.vo;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：登录用户（本地数据库存储）
 */
public class UserInfoVo extends DataSupport {

    private int userId;//用户id
    private String userName;//用户名（手机号）
    private String userPwd;//密码（MD5）
    private String userAvatar;//头像

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}

package com.dorvenix.inter;

/** Gets the user info once the login has finished. */
public interface IUserInfo {
    void getUserInfo(String data);
}

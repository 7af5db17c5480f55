package com.yygame.master.contacts;

/**
 * The role events the game reports through submitUserInfo.
 */
public enum JSMasterGameAction {
    CREATE_ROLE,
    LEVEL_UP,
    ENTER_SERVER,
    LOGIN,
    ROLE_LOGOUT
}

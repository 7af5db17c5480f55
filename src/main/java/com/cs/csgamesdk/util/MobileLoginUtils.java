/*
 * Looks up the access token saved for a mobile number among the stored mobile-login accounts. It
 * returns an empty string when there are no accounts or no username matches, and it stops at the
 * first match.
 */
package com.cs.csgamesdk.util;

import com.cs.csgamesdk.entity.Account;

public class MobileLoginUtils {

    public static String getMobileLoginToken(String mobile) {
        String accessToken = "";
        if (CommonUtil.getAllAccount("mobilelogin4366") != null) {
            for (Account item : CommonUtil.getAllAccount("mobilelogin4366")) {
                if (mobile.equals(item.getUserName())) {
                    accessToken = item.getAccessToken();
                    break;
                }
            }
        }
        return accessToken;
    }
}

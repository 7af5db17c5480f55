package com.yygame.master.http;

/**
 * URLs of the master backend.
 */
public class JSMasterHttp {

    /** Token verify: POST form channel, access_token, timestamp. */
    public static final String URL_VERIFY = "https://master.platform.example/master/verifyToken";

    /** Base of the web pay page; the query follows the "?". */
    public static final String URL_OFFICIAL = "https://master.platform.example/pay/h5pay.php?";
}

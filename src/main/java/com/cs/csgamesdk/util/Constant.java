/*
 * Holds the fixed values the SDK shares: server endpoint addresses, local file and preference
 * names, two broadcast-style action strings, a thread count and the success code that response
 * handlers such as EmulatorDetector compare against a response's "code" field. Most endpoints are
 * built by joining a path to BASE_URL or BASE_URL_93_GAME, so changing a base moves every field
 * built from it. The non-final static fields can be reassigned by any code at runtime, and a field
 * built from a base is computed once, at class initialization.
 */
package com.cs.csgamesdk.util;

public class Constant {

    /**
     * 基础请求地址
     */
    public static final String BASE_URL = "https://s.portal.example/";

    public static final String LOGIN_COOKIE = "LOGIN_COOKIE";

    /**
     * Same address as LOGIN below, but written as a literal rather than built from
     * BASE_URL_93_GAME, so it does not follow a change to that base.
     */
    public static final String URL_PHONE_LOGIN = "https://mlapi.platform.example/user/login";
    /**
     * Literal on the same host as BASE_URL_93_GAME, so it also will not follow a change to that
     * base.
     */
    public static final String URL_DEVICEID = "https://mlapi.platform.example/sdk/makeDeviceUniqueId";

    //文件名
    public static final String LOGIN_HISTORY_FILE = "loginhistory4366";//账号记录文件
    public static final String LOGIN_FILE = "login4366";//登录文件
    public static final String REGISTER_FILE = "register4366";//注册文件
    public static final String MOBILE_LOGIN_FILE = "mobilelogin4366";//记录上次登录手机
    /**
     * The leading dot makes this a hidden file name on Unix-like file systems.
     */
    public static final String JSUNIQUEIDFILE = ".unique4366";

    public static final String JSUNIQUEID = "UNIQUEID4366";

    /**
     * 文件存储目录
     */
    public static final String SAVE_DIR = "4366";

    /**
     * Ends with an empty query parameter, so callers must append that parameter's value directly
     * to the string.
     */
    public static String QQ_LOGIN = "https://s.portal.example/api/qq.php?_qq_action=login&app=1&_9377_param=";

    /**
     * Already carries a query string, so any further parameter has to be joined with '&' rather
     * than '?'.
     */
    public static String USER_INFO = "https://s.portal.example/users/users_index.php?return_json=1";
    public static final String BIND_PHONE = "https://s.portal.example/users/users_do.php";
    public static final String FIND_PASSWORD = "https://www.portal.example/getpass.php";

    public static final String BIND_PHONE_RECEIVER = "com.cs.csgamesdk.bindphonereceiver";
    public static final String MODIFY_PASSWORD_RECEIVER = "com.cs.csgamesdk.modifypasswordreceiver";

    /**
     * DOWNLOAD_STATISTICS at the end of the class builds exactly the same address from the same
     * base.
     */
    public static String GAME_SERVICE = BASE_URL + "api/app.php";
    public static String LOGIN_CHECK = BASE_URL + "api/user_info_jsonp.php";

    /**
     * Ends with '?', so callers append a bare query string.
     */
    public static String PAY_DATA = "https://s.portal.example/api/tj.php?";

    public static String CUSTOMER_SERVICE = "http://www15.53kf.com/webCompany.php?arg=KF_COMPANY_ID&style=1";

    //服务器域名
    public static final String BASE_URL_93_GAME = "https://mlapi.platform.example/";

    /**
     * In this class only CSPAY is built from this base.
     */
    public static final String BASE_URL_93_GAME_FRONT = "https://assets.platform.example/";

    //注册接口
    public static final String REGISTER = BASE_URL_93_GAME + "user/register";
    //登录接口
    public static final String LOGIN = BASE_URL_93_GAME + "user/login";
    //修改密码接口
    public static final String MODIFY_PASSWORD = BASE_URL_93_GAME + "user/modifyPassword";
    //发送绑定手机验证码
    public static final String SEND_CAPTCHA = BASE_URL_93_GAME + "sms/sendCaptcha";
    //绑定手机号
    public static final String BIND_MOBILE = BASE_URL_93_GAME + "user/bindMobile";
    //绑定领取礼包
    public static final String BIND_MOBILE_GIFT = BASE_URL_93_GAME + "user/getBindMobileCard";
    //上报游戏进入
    public static final String ENTER_DATA = BASE_URL_93_GAME + "report/enterGame";
    //设备激活接口
    public static final String DATA_ACTIVE = BASE_URL_93_GAME + "report/deviceActive";
    //客服系统问题
    public static final String CUSTOMER_KEFU_QUESTION = BASE_URL_93_GAME + "sdk/questions";
    public static final String SET_NOTIFY_READ = BASE_URL_93_GAME + "user/setNotifyRead";
    //查询SDK订单接口
    public static String SDK_ORDER_SEARCH = BASE_URL_93_GAME + "ad/searchSdkOrder";

    //上报SDK订单接口
    public static String SDK_ORDER_REPORT = BASE_URL_93_GAME + "ad/sdkOrderReport";

    //获取游戏配置接口
    public static String GAME_CONF = BASE_URL_93_GAME + "sdk/gameConf";


    //强制实名认证
    public static final String FORCE_REAL_NAME_AUTH = BASE_URL_93_GAME + "CustomApi/getItem";

    //退出配置
    public static final String QUIT_SDK_CONFIG = BASE_URL_93_GAME + "CustomApi/getItem";

    /**
     * FORCE_REAL_NAME_AUTH and QUIT_SDK_CONFIG above both resolve to the same "CustomApi/getItem"
     * address, as does CUSTOMER_SERVICE_URL further down; the request parameters, not the address,
     * must tell these calls apart.
     */
    public static final String SDK_API_DATA = BASE_URL_93_GAME + "sdk/sdkApiData";


    //手机号登录
    public static final String SEND_PHONE_MESSAGE = BASE_URL_93_GAME + "user/sendLoginRSms";
    public static final String CHECK_BIND_MOBILE = BASE_URL_93_GAME + "user/checkBindMobile";


    public static final String FindPassword = BASE_URL_93_GAME + "user/findPassword";

    //用户信息接口
    public static final String USERINFO = BASE_URL_93_GAME + "user/userInfo";

    //用户消息接口
    public static final String USER_NOTIFY = BASE_URL_93_GAME + "user/notify";

    //获取游戏QQ群
    public static final String QQ_GROUP = BASE_URL_93_GAME + "user/gameGroupQQ";

    public static String URL_GET_QQPAY = "https://s.portal.example/pay.php?";

    public static final String GET_GIFT_CODE = "https://wvw.altportal.example/getcard_content_data.php?";

    /**
     * 最大线程数
     */
    public static final int THREAD_NUMBER = 3;

    /**
     * The class-name qualifier has no effect: this is the same base as the unqualified fields
     * above.
     */
    public static final String SEND_FIND_PASSWORD_SMS = Constant.BASE_URL_93_GAME + "user/sendFindPasswordSms";

    /**
     * 成功请求
     */
    public static final String SUCCESS = "1";

    /**
     * This host and the one in GET_GIFT_CODE and REAL_AVLID differ from both base fields, so
     * changing a base does not move them.
     */
    public static final String REQUEST_GIFT_CODE = "https://wvw.altportal.example/api/sdk.php?";

    public static final String REAL_AVLID = "https://wvw.altportal.example/users/users_do.php";

    //实名认证
    public static final String REAL_NAME_AUTH = BASE_URL_93_GAME + "user/realNameAuth";

    //获取弹窗开关列表数据
    public static final String SWITCH_POPUP = "https://wvw.altportal.example/api/dialog_switch.php";

    //获取客服联系地址链接
    public static String CUSTOMER_SERVICE_URL = BASE_URL_93_GAME + "CustomApi/getItem";
    /**
     * A fixed address not built from either base. URL_UPDATE_GAME below reuses the getItem path
     * with api_code already set in its query.
     */
    public static String CUSTOMER_SERVICE_URL_DEFAULT = "https://tb.53kf.com/code/client/KF_CLIENT_ID/1";

    //获取游戏强制更新地址
    public static String URL_UPDATE_GAME = BASE_URL_93_GAME + "CustomApi/getItem?api_code=forceUpdate";


    /**
     * Ends with '?', so callers append a bare query string.
     */
    public static final String CSPAY = BASE_URL_93_GAME_FRONT + "pay/pay.html?";

    public static String SDK_SPECIAL_REPORT_DEVICE_MODEL = BASE_URL_93_GAME + "ad/specialDeviceModel";//设备匹配

    public static String TOUTIAO_SDK_SPECIAL_REPORT = BASE_URL_93_GAME + "ad/jrttSpecialReport";

    /**
     * Resolves to the same address as URL_GET_QQPAY but without the trailing '?'.
     */
    public static String JQ_YIBAO_PAY = BASE_URL + "pay.php";//易宝支付

    /**
     * Identical to GAME_SERVICE, because both add "api/app.php" to BASE_URL.
     */
    public static String DOWNLOAD_STATISTICS = BASE_URL + "api/app.php";//下载统计

}

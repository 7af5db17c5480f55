/*
 * Groups static helpers: toasts that can be called from any thread, screen size and unit
 * conversion, input checks, and saving or reading accounts through UserDB files. The check methods
 * test fields in a fixed order, toast the first problem they find and return false, while the is
 * methods only test. Account methods take a file name that selects which stored list to use.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.entity.Account;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：提示、屏幕尺寸、格式校验、本地账号存取
 */
public class CommonUtil {

    /**
     * Whole-string match: "ab_1" passes, "abc" is too short, and any non-ASCII letter fails.
     */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    /**
     * Same characters as user names but at least 6 long, so "12345" fails and "123456" passes.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    /**
     * Only the leading 1 and the length are checked: any 11-digit number starting with 1 matches.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Any non-empty run of digits; the length of the code is not fixed here.
     */
    private static final Pattern AUTH_CODE = Pattern.compile("^\\d+$");

    private static final String MSG_USER_NAME = "用户名4-20位字母 数字 下划线";
    private static final String MSG_PASSWORD = "密码6-20位字母 数字 下划线";

    // ---------------------------------------------------------------- 提示

    public static void showMessage(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Toasts need the main thread; calls from other threads (e.g. a JS bridge) are posted to it.
     */
    private static void toast(final Context context, final String msg, final int duration) {
        // A null context drops the message instead of throwing.
        if (context == null) {
            return;
        }
        // On the main thread the toast is shown at once; from any other thread it is posted, so it
        // appears later and the call returns immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }

    // ---------------------------------------------------------------- 屏幕

    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT 或 ORIENTATION_LANDSCAPE
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the window manager's default display, while getWidthMetrics and
        // getHeightMetrics read the resources' metrics.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    // ---------------------------------------------------------------- 校验

    /**
     * 用户名：4-20位字母、数字、下划线
     */
    public static boolean isUserNameCorrect(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    /**
     * 密码：6-20位字母、数字、下划线
     */
    public static boolean isPasswordCorrect(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 是否是手机号（不提示）
     */
    public static boolean isPhoneNum(Context context, String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean checkPhone(Context context, String phone) {
        // An empty or null number gets its own message before the format check, so the user is
        // told which case applies.
        if (TextUtils.isEmpty(phone)) {
            showMessage(context, "请输入手机号码");
            return false;
        }
        if (!isPhoneNumber(phone)) {
            showMessage(context, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    public static boolean checkAuthCode(Context context, String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            showMessage(context, "请输入验证码");
            return false;
        }
        if (!AUTH_CODE.matcher(authCode).matches()) {
            showMessage(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 注册：用户名和密码格式
     */
    public static boolean checkFormat(Context context, String userName, String password) {
        // Checks stop at the first failure, so only one message is shown, in this order: name
        // empty, name format, password empty, password format.
        if (TextUtils.isEmpty(userName)) {
            showMessage(context, "请输入用户名");
            return false;
        }
        if (!isUserNameCorrect(userName)) {
            showMessage(context, MSG_USER_NAME);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showMessage(context, "请输入密码");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, MSG_PASSWORD);
            return false;
        }
        return true;
    }

    /**
     * 新密码格式，且两次输入一致
     */
    public static boolean checkPasswordSameFormat(Context context, String password, String repeatPassword) {
        if (TextUtils.isEmpty(password)) {
            showMessage(context, "请输入新密码");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, MSG_PASSWORD);
            return false;
        }
        // A null repeat never equals the password, so it is reported as a mismatch.
        if (!password.equals(repeatPassword)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /**
     * 找回密码：账号格式，新密码格式且两次一致
     */
    public static boolean checkModifyPasswordFormat(Context context, String userName, String password,
                                                    String repeatPassword) {
        if (TextUtils.isEmpty(userName)) {
            showMessage(context, "请输入账号");
            return false;
        }
        if (!isUserNameCorrect(userName)) {
            showMessage(context, MSG_USER_NAME);
            return false;
        }
        // The password half is shared with checkPasswordSameFormat, so both screens show the same
        // messages.
        return checkPasswordSameFormat(context, password, repeatPassword);
    }

    /**
     * 隐藏手机号中间4位：138****5678
     */
    public static String getNotCompletePhoneNumber(String phone) {
        // Numbers shorter than 7 come back unchanged; exactly 7 characters gives "138****" for
        // "1381234", since nothing follows the masked part.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // ---------------------------------------------------------------- 本地账号

    /**
     * 文件中的全部账号，最近登录的在前
     */
    public static List<Account> getAllAccount(String file) {
        return UserDB.query(file);
    }

    /**
     * 文件中最后登录的账号，没有时为 null
     */
    public static Account getLastAccount(String file) {
        List<Account> accounts = UserDB.query(file);
        // Takes the first entry, so it depends on query returning the most recently used account
        // first.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public static void saveLoginAccount(Context context, String userName, String password, String file) {
        // The database helper is initialised with the context before saving; the type is left
        // empty here, while the QQ variant stores "qq_login".
        UserDB.initUserDaoDB(context);
        saveAccount(userName, password, file, "", "");
    }

    public static void saveQQLoginAccount(Context context, String userName, String password, String file) {
        UserDB.initUserDaoDB(context);
        saveAccount(userName, password, file, "qq_login", "");
    }

    public static void saveMobileLoginAccount(String userName, String password, String file, String type,
                                              String accessToken) {
        // Unlike the two savers above, this one takes the type and token from the caller and does
        // not call UserDB.initUserDaoDB itself.
        saveAccount(userName, password, file, type, accessToken);
    }

    /**
     * 修改该账号的密码（给定文件中，以及其它存有其密码的文件中）
     */
    public static void updateLoginAccount(String userName, String password, String file) {
        UserDB.updatePassword(file, userName, password);
    }

    public static void saveAccount(Account account, String file) {
        // Saves the Account as given, without setting its type or token.
        UserDB.save(file, account);
    }

    private static void saveAccount(String userName, String password, String file, String type,
                                    String accessToken) {
        // Type and token are set on every save, so plain and QQ logins store empty strings for the
        // fields they lack.
        Account account = new Account(userName, password);
        account.setType(type);
        account.setAccessToken(accessToken);
        UserDB.save(file, account);
    }
}

/*
 * Tests the username and password predicates at their length and character bounds, then the check
 * methods that toast. It reads each check's toast through the Robolectric toast shadow. Each
 * check's boolean result is matched against whether a toast appeared, so a passing check must stay
 * silent and a failing one must toast its message.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.SdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The format rules behind register, mobile login and find password. */
public class CommonUtilTest extends SdkTest {

    /** The toast a check showed, "" when it passed without one. */
    private static String message(boolean passed) {
        // Reads the latest toast and then resets the shadow so the next check starts with none;
        // without the reset a stale message from an earlier check would be read.
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        // Requires a toast exactly when the check returned false, with the toast text as the
        // assertion message if this fails.
        assertEquals(toast, toast == null, passed);
        return passed ? "" : toast;
    }

    @Test
    public void formatChecksHoldTheBoundsAndToastTheirMessages() {
        // Twenty characters is the inclusive upper bound, so name20 passes and name20 + "a" at 21
        // fails, for names and passwords alike.
        String name20 = "a".repeat(20);
        assertTrue(CommonUtil.isUserNameCorrect("ab_1") && CommonUtil.isUserNameCorrect(name20));
        // Rejected names are three characters, 21 characters, one containing a hyphen, and null.
        assertFalse(CommonUtil.isUserNameCorrect("abc") || CommonUtil.isUserNameCorrect(name20 + "a")
                || CommonUtil.isUserNameCorrect("ab-cd") || CommonUtil.isUserNameCorrect(null));
        // Passwords span 6 to 20 characters, so "12345" at five falls below the range.
        assertTrue(CommonUtil.isPasswordCorrect("123456") && CommonUtil.isPasswordCorrect(name20));
        assertFalse(CommonUtil.isPasswordCorrect("12345") || CommonUtil.isPasswordCorrect(name20 + "a")
                || CommonUtil.isPasswordCorrect("abc-def") || CommonUtil.isPasswordCorrect(null));

        // Each case breaks only one field, so exactly one message is expected.
        assertEquals("", message(CommonUtil.checkFormat(context, "player1", "123456")));
        assertEquals("请输入用户名", message(CommonUtil.checkFormat(context, "", "123456")));
        assertEquals("用户名4-20位字母 数字 下划线", message(CommonUtil.checkFormat(context, "abc", "123456")));
        assertEquals("请输入密码", message(CommonUtil.checkFormat(context, "player1", "")));
        assertEquals("密码6-20位字母 数字 下划线", message(CommonUtil.checkFormat(context, "player1", "12345")));

        assertEquals("", message(CommonUtil.checkPhone(context, "13912345678")));
        assertEquals("请输入手机号码", message(CommonUtil.checkPhone(context, "")));
        // A ten-digit number and an eleven-digit number starting with 2 both fail the format,
        // while an eleven-digit number starting with 1 passes.
        assertEquals("手机号码格式不正确", message(CommonUtil.checkPhone(context, "1391234567")));
        assertEquals("手机号码格式不正确", message(CommonUtil.checkPhone(context, "23912345678")));

        assertEquals("", message(CommonUtil.checkModifyPasswordFormat(context, "player1", "abcdef", "abcdef")));
        assertEquals("请输入账号", message(CommonUtil.checkModifyPasswordFormat(context, "", "abcdef", "abcdef")));
        // Spaces inside the account break the username format.
        assertEquals("用户名4-20位字母 数字 下划线",
                message(CommonUtil.checkModifyPasswordFormat(context, "a b c", "abcdef", "abcdef")));
        // Both empty gives the empty-new-password message, five equal characters fail the length
        // rule, and equal-length strings differing only in the last character get the mismatch
        // message.
        assertEquals("请输入新密码", message(CommonUtil.checkPasswordSameFormat(context, "", "")));
        assertEquals("密码6-20位字母 数字 下划线", message(CommonUtil.checkPasswordSameFormat(context, "abcde", "abcde")));
        assertEquals("两次输入的密码不一致", message(CommonUtil.checkPasswordSameFormat(context, "abcdef", "abcdeg")));
    }
}

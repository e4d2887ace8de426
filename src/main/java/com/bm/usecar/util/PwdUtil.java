package com.bm.usecar.util;

/**
 * Password strength rule: 8 to 20 characters, at least one letter and one digit, no spaces.
 */
public class PwdUtil {

    /**
     * "ok" when pwd follows the rule, otherwise the message to show.
     */
    public static String checkp(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            return "密码不能为空";
        }
        if (pwd.length() < 8 || pwd.length() > 20) {
            return "密码长度应为8-20位";
        }
        if (pwd.contains(" ")) {
            return "密码不能包含空格";
        }
        if (!pwd.matches(".*[A-Za-z].*") || !pwd.matches(".*[0-9].*")) {
            return "密码须同时包含字母和数字";
        }
        return "ok";
    }
}

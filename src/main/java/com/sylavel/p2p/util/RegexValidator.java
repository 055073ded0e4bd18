/*
 * Format checks for phone, password, username and short alphanumeric input. Each check matches the
 * whole string, so every character must fit and a partial match does not count. The pattern is
 * compiled on each call, and a null argument throws.
 */
package com.sylavel.p2p.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator
{
	/***
     * 判断手机格式是否正确
     *
     * @param number
     * @return
     */
    public static boolean isValidPhoneNumber(String number)
    {
        // Exactly eleven digits starting with 1, e.g. "13812345678" matches but "+8613812345678"
        // does not.
        Pattern pattern = Pattern.compile("1[0-9]{10}");

        Matcher matcher = pattern.matcher(number);

        return matcher.matches();
    }

    /***
     * 判断密码格式是否正确
     *
     * @param password
     * @return
     */
    public static boolean isValidPassword(String password)
    {
        // Allows 6 to 16 letters or digits, and the lookaheads reject strings that are all digits
        // or all letters. So "abc123" passes, while "abcdef" and "123456" fail.
        Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");

        Matcher matcher = pattern.matcher(password);

        return matcher.matches();
    }

    /***
     * 判断用户名是否正确
     *
     * @param username
     * @return
     */
    public static boolean isValidUsername(String username)
    {
        // Allows 5 to 16 ASCII letters or digits and nothing else.
        Pattern pattern = Pattern.compile("[A-Za-z0-9]{5,16}");

        Matcher matcher = pattern.matcher(username);

        return matcher.matches();
    }


    /***
     * 判断字母和数字是否有效
     *
     * @param letter
     * @return
     */
    public static boolean isAlphanumeric(String letter)
    {
        Pattern pattern = Pattern.compile("[A-Za-z0-9]{1,24}");

        Matcher matcher = pattern.matcher(letter);

        return matcher.matches();
    }
}

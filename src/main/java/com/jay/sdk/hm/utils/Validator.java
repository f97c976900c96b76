package com.jay.sdk.hm.utils;

import java.util.regex.Pattern;

/**
 * The account rules that the hints name_hint and password_hint state.
 */
public class Validator {

    /** 6 to 20 characters: letters, digits or underscore, starting with a letter. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,19}$");

    /** 6 to 20 printable ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    public static boolean isUsername(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}

package com.alvator.util;

import java.util.regex.Pattern;

/**
 * Checks the form of e-mail addresses (not whether they exist).
 */
public final class EmailAddressUtil {

    /**
     * local-part@domain: the local part of letters, digits and !#$%&'*+/=?^_`{|}~.- ; the domain
     * of dot-separated labels of letters, digits and '-'. An optional display name with the
     * address in angle brackets ("Ann Lee <ann@example.com>") is allowed.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
            + "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");

    private EmailAddressUtil() {
    }

    /** True when the address (trimmed) has a valid form. Null or empty is invalid. */
    public static boolean validateEmailAddress(String address) {
        if (address == null) {
            return false;
        }
        String a = address.trim();
        int lt = a.lastIndexOf('<');
        if (lt >= 0 && a.endsWith(">")) {
            a = a.substring(lt + 1, a.length() - 1).trim();
        }
        return a.length() > 0 && ADDRESS.matcher(a).matches();
    }

    /**
     * Checks a list of addresses separated by ',' or ';' and returns the first invalid one, or
     * null when all are valid. Empty entries are skipped, and a null or empty list is valid.
     */
    public static String findInvalidEmailAddress(String addressList) {
        if (addressList == null) {
            return null;
        }
        for (String a : addressList.split("[,;]")) {
            if (a.trim().length() == 0) {
                continue;
            }
            if (!validateEmailAddress(a)) {
                return a.trim();
            }
        }
        return null;
    }
}

/*
 * Checks phone numbers and passwords against fixed patterns; null always fails, and isValidPhone
 * gives the same answer as isPhoneNumber.
 */
package android.upedu.pmeeting.utils;

import java.util.regex.Pattern;

public class ValidationUtils {
    /**
     * 1, then a digit 3 to 9, then nine more digits: "13812345678" passes, and "12812345678" fails
     * at the second digit.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * One or more ASCII letters or digits, so an empty password fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    /**
     * Letters and digits only.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}

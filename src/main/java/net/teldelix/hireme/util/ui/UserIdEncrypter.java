package net.teldelix.hireme.util.ui;

/**
 * Class for user id encryption. Quite useless at the moment..
 *
 * TODO think of something better..
 */
public class UserIdEncrypter {
    /**
     * This moves the first five characters to the end, so "abcdefg" becomes "fgabcde". Inputs
     * shorter than five characters throw.
     */
    public static String encryptUserId(String userId) {
        // * shuffle
        String p1 = userId.substring(0, 5);
        String p2 = userId.substring(5);

        return p2 + p1;
    }

    public static String deCryptUserId(String encryptedUserId) {
        return encryptUserId(encryptedUserId);
    }
}

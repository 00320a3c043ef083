/*
 * Builds random key strings. Five 128-bit random numbers, each written in base 36, are joined into
 * one pool. The pool is then cut to the requested length and either fully upper-cased or
 * upper-cased only at even positions.
 */
package app.wifi;

import java.math.BigInteger;
import java.security.SecureRandom;

public class KeyGenerator {

    private static final SecureRandom random = new SecureRandom();

    /**
     * key_length must not exceed the pool length. Each token has at most 25 base-36 digits and can
     * be shorter, so a longer request throws StringIndexOutOfBoundsException. Any key_type other
     * than 1 falls through to case 0.
     */
    public static String generateKey(int key_length, int key_type) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            stringBuilder.append(randomToken());
        }
        String token;
        switch (key_type) {
            default:
            case 0:
                token = stringBuilder.substring(0, key_length).toUpperCase();
                break;
            case 1:
                // Case is alternated across the whole pool before cutting, so index 0 of the key
                // is always an upper-cased position; e.g. "a1bc" becomes "A1Bc".
                token = alternateCase(stringBuilder.toString()).substring(0, key_length);
                break;
        }
        return token;
    }

    private static String randomToken() {
        // A non-negative BigInteger of up to 128 random bits; toString(36) yields digits 0-9 and
        // lower-case a-z with no leading zeros.
        return new BigInteger(128, random).toString(36);
    }

    private static String alternateCase(String token) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < token.length(); i++) {
            if (i % 2 == 0) {
                char character = token.charAt(i);
                character = String.valueOf(character).toUpperCase().charAt(0);
                stringBuilder.append(character);
            } else {
                stringBuilder.append(token.charAt(i));
            }
        }
        return stringBuilder.toString();
    }
}

/*
 * Checks, for the nine list positions, that WifiHelper maps each to the expected key length and
 * case type, and that KeyGenerator makes a key of exactly that length.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyGeneratorTest {

    @Test
    public void eachListedLengthGivesAKeyOfThatLengthAndCase() {
        WifiHelper wifiHelper = new WifiHelper(RuntimeEnvironment.getApplication());
        int[] lengths = {5, 13, 16, 29, 8, 20, 33, 63, 10};
        int[] types = {0, 0, 0, 0, 1, 1, 1, 1, 0};
        for (int position = 0; position < lengths.length; position++) {
            int length = wifiHelper.getLength(position);
            int type = wifiHelper.getType(length);
            assertEquals(lengths[position], length);
            assertEquals(types[position], type);

            String key = KeyGenerator.generateKey(length, type);
            assertEquals(length, key.length());
            for (int i = 0; i < key.length(); i++) {
                char c = key.charAt(i);
                // Type 0 allows no lower-case letter anywhere; type 1 applies that only at even
                // indices and forbids upper case at odd ones, so a length-8 key is checked at
                // indices 0, 2, 4, 6 one way and 1, 3, 5, 7 the other.
                if (type == 0 || i % 2 == 0) {
                    assertEquals(Character.toUpperCase(c), c);
                } else {
                    assertFalse(Character.isUpperCase(c));
                }
            }
        }
    }
}

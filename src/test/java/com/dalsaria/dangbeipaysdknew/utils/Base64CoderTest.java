/*
 * Checks Base64Coder against the JDK's standard encoder in both directions, on empty, one-, two-
 * and three-byte inputs and a multibyte UTF-8 string.
 */
package com.dalsaria.dangbeipaysdknew.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class Base64CoderTest {
    @Test
    public void encodesAndDecodesAsTheStandardAlphabet() {
        // Lengths 0 to 3 cover each padding case: none for 0 and 3, "==" for 1 and "=" for 2.
        for (String s : new String[] {"", "a", "ab", "abc", "pay order 订单 №1"}) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            String encoded = Base64Coder.encode(bytes);
            assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
            assertArrayEquals(bytes, Base64Coder.decode(encoded));
        }
    }
}

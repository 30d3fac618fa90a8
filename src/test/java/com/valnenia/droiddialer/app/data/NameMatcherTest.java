/*
 * Checks NameMatcher with default options, and its normalizers.
 */
package com.valnenia.droiddialer.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NameMatcherTest {

    private static boolean matches(String digits, String name) {
        return new NameMatcher(digits, SearchOptions.getDefault()).matches(name);
    }

    @Test
    public void digitsSpellTheStartOfTheNameOrOfAWordCaseBlind() {
        // On the phone keypad, 266 is A N N, 533 is L E E, and 7673 is R O S E after the hyphen;
        // 662 and the 533 in Annalee fall mid-word.
        assertTrue(matches("266", "Anna Lee"));
        assertTrue(matches("533", "Anna Lee"));
        assertTrue(matches("533", "anna LEE"));
        assertTrue(matches("7673", "Mary-Rose Smith"));
        assertFalse(matches("662", "Anna Lee"));
        assertFalse(matches("533", "Annalee"));
        assertEquals("5550123", NameMatcher.normalize("(555) 012-3", NameMatcher.pattern));
        // The letters F L O dial as 3 5 6, and the dashes drop out.
        assertEquals("1800356", NameMatcher.normalizeNumber("1-800-FLO", NameMatcher.DEFAULT_LOCALE));
    }
}

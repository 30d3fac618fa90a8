/*
 * Maps letters to keypad digits: a key's index in keyLetters is the digit it gives, and keyFor
 * looks letters up there.
 */
package com.valnenia.droiddialer.app.data;

/**
 * What NameMatcher spells names with: the letters on each key of the phone keypad.
 */
public class SearchOptions {

    /**
     * Keys 0 and 1 carry no letters, so no letter maps to them.
     */
    private static final SearchOptions DEFAULT = new SearchOptions(
            new String[]{"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"});

    private final String[] keyLetters;

    public SearchOptions(String[] keyLetters) {
        this.keyLetters = keyLetters;
    }

    public static SearchOptions getDefault() {
        return DEFAULT;
    }

    /** The key that gives the lowercase letter c, or c itself when no key has it. */
    public char keyFor(char c) {
        // Scans the keys in order, and the first one holding c wins: 'k' is found in "jkl" at
        // index 5 and gives '5'. Uppercase letters, digits and separators come back unchanged, so
        // callers lowercase first.
        for (int key = 0; key < keyLetters.length; key++) {
            if (keyLetters[key].indexOf(c) >= 0)
                return (char) ('0' + key);
        }
        return c;
    }
}

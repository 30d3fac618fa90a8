/*
 * Matches contact names against a dialpad query by mapping each letter of a name to its key
 * through SearchOptions and comparing key by key, starting only at the start of the name or of a
 * word. normalizeNumber turns typed text with letters and separators into plain key digits, always
 * through the default keypad.
 */
package com.valnenia.droiddialer.app.data;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Matches contacts against the digits typed on the dialpad: a name matches when the digits spell,
 * on the phone keypad, the start of the name or of a word in it.
 */
public class NameMatcher {

    /** What is not a keypad character: separators such as spaces, dashes and brackets. */
    public static final Pattern pattern = Pattern.compile("[^0-9*#+]");
    /**
     * Read once when the class loads, so a later change of the device locale is not seen here.
     */
    public static final Locale DEFAULT_LOCALE = Locale.getDefault();

    private final String query;
    private final SearchOptions options;

    public NameMatcher(String query, SearchOptions options) {
        this.query = query;
        this.options = options;
    }

    /**
     * Deletes every character the pattern matches; with pattern, "+1 (555) 010-2" becomes
     * "+15550102".
     */
    public static String normalize(String number, Pattern pattern) {
        return pattern.matcher(number).replaceAll("");
    }

    /** Letters become the digits of their keys; whatever the keypad can't give is dropped. */
    public static String normalizeNumber(String digits, Locale locale) {
        StringBuilder keys = new StringBuilder();
        // Uses the default keypad, not any instance's options. For "1-800-Flowers": after
        // lowercasing, the digits are kept, f l o w e r s become 3569377, and the dashes pass
        // keyFor unchanged, so normalize drops them, giving "18003569377". Character.digit also
        // turns decimal digits of other scripts into ASCII ones.
        for (char c : digits.toLowerCase(locale).toCharArray())
            keys.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : SearchOptions.getDefault().keyFor(c));
        return normalize(keys.toString(), pattern);
    }

    /**
     * The query is expected to be key digits already. A null name, an empty query or a name
     * shorter than the query gives false. Example: the query "568" against "Ada Lovelace" fails at
     * 0, because a gives 2, and succeeds at 4, where "lov" gives 5, 6, 8.
     */
    public boolean matches(String name) {
        if (name == null || query.isEmpty())
            return false;
        String lower = name.toLowerCase(DEFAULT_LOCALE);
        for (int start = 0; start + query.length() <= lower.length(); start++) {
            // A match may begin only at index 0 or after a space, dash or other
            // non-letter-or-digit, so "568" does not match the middle of "glove".
            boolean wordStart = start == 0 || !Character.isLetterOrDigit(lower.charAt(start - 1));
            if (wordStart && spellsQueryAt(lower, start))
                return true;
        }
        return false;
    }

    /**
     * Separators in the name are not skipped: a space maps to itself, so a query cannot span two
     * words. Digits in the name also map to themselves and match the same digits in the query.
     */
    private boolean spellsQueryAt(String name, int start) {
        for (int i = 0; i < query.length(); i++) {
            if (options.keyFor(name.charAt(start + i)) != query.charAt(i))
                return false;
        }
        return true;
    }
}

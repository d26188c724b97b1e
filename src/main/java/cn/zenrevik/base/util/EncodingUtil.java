package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;

/**
 * Checks on text read from music tags, whose charset is not known.
 */
public final class EncodingUtil {
    private EncodingUtil() {
    }

    /** True when the text survives encoding to the charset and back unchanged. */
    public static boolean isCharset(String text, String charset) {
        try {
            return text.equals(new String(text.getBytes(charset), charset));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * True when more than two fifths of the visible characters are neither letters, digits nor
     * punctuation (e.g. replacement or control characters from a wrong charset).
     */
    public static boolean isMessyCode(String text) {
        int total = 0;
        int messy = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            total++;
            if (c == '\uFFFD' || Character.isISOControl(c) || Character.getType(c) == Character.PRIVATE_USE
                    || Character.getType(c) == Character.UNASSIGNED) {
                messy++;
            } else if (!Character.isLetterOrDigit(c) && !isPunctuation(c)) {
                messy++;
            }
        }
        return total > 0 && messy * 5 > total * 2;
    }

    private static boolean isPunctuation(char c) {
        int type = Character.getType(c);
        return type == Character.CONNECTOR_PUNCTUATION || type == Character.DASH_PUNCTUATION
                || type == Character.START_PUNCTUATION || type == Character.END_PUNCTUATION
                || type == Character.INITIAL_QUOTE_PUNCTUATION || type == Character.FINAL_QUOTE_PUNCTUATION
                || type == Character.OTHER_PUNCTUATION || type == Character.MATH_SYMBOL
                || type == Character.CURRENCY_SYMBOL || type == Character.MODIFIER_SYMBOL
                || type == Character.OTHER_SYMBOL;
    }

    /** Text with at least one letter or digit that is not messy. */
    public static boolean isValidText(String text) {
        if (text == null || text.trim().length() == 0 || isMessyCode(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}

package fr.pelnenia.impact.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String util.
 *
 */
public class StringUtil {

    /**
     * Parse value of array to int.
     * @param value
     * @return int[]
     */
    public static int[] parseIntArray(String value) {
        // The default separator is ';'.
        return parseIntArray(value, ';');
    }

    /**
     * Parse value of array to int.
     * @param value
     * @param separator
     * @return int[]
     */
    public static int[] parseIntArray(String value, char separator) {
        if (value == null) {
            return null;
        }
        int current = 0;
        int next = value.indexOf(separator);
        if (next < 0) {
            // A value with no separator is parsed as a single int; an empty string throws
            // NumberFormatException.
            return new int[] {Integer.parseInt(value)};
        }
        List<Integer> all = new ArrayList<>();
        // The loop stops when next is 0, so a leading separator makes the whole remainder parse as
        // one token, which throws. An empty token between separators also throws.
        while (next > 0) {
            all.add(Integer.parseInt(value.substring(current, next)));
            current = next + 1;
            next = value.indexOf(separator, current);
        }
        all.add(Integer.parseInt(value.substring(current)));
        int[] ia = new int[all.size()];
        for (int i = 0; i < ia.length; i++) {
            ia[i] = all.get(i);
        }
        return ia;
    } 
}

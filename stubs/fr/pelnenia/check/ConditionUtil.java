// Replacement for the outside library fr.pelnenia.check: ConditionUtil.
package fr.pelnenia.check;

public class ConditionUtil {
}

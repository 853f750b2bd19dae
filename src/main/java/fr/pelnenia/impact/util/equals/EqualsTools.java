package fr.pelnenia.impact.util.equals;

public class EqualsTools {
}

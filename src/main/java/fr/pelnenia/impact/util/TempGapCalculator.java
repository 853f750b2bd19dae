package fr.pelnenia.impact.util;

public final class TempGapCalculator {
}

package fr.pelnenia.impact.util.coherency;

public final class ModelCoherency_3_3_to_3_4 {
}

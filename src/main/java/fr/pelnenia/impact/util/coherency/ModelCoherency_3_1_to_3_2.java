package fr.pelnenia.impact.util.coherency;

public final class ModelCoherency_3_1_to_3_2 {
}

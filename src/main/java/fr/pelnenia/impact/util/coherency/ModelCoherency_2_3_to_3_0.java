package fr.pelnenia.impact.util.coherency;

public final class ModelCoherency_2_3_to_3_0 {
}

package fr.pelnenia.impact.util.coherency;

public final class ModelCoherency_3_0_to_3_1 {
}

package fr.pelnenia.impact.util.coherency;

public final class ModelCoherency_3_4_to_4_0 {
}

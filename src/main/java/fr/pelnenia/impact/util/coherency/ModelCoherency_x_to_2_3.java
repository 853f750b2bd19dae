package fr.pelnenia.impact.util.coherency;

public final class ModelCoherency_x_to_2_3 {
}

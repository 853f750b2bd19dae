package fr.pelnenia.impact.util.coherency;

public final class ModelCoherency {
}

package fr.pelnenia.impact.utils.intersection;

public interface IPrimitive {
}

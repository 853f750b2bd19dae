package fr.pelnenia.impact.util;

public interface Registerer<Type> {
}

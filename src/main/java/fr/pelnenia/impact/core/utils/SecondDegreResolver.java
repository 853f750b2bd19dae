package fr.pelnenia.impact.core.utils;

public class SecondDegreResolver {
}

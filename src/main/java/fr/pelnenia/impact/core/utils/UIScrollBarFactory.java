package fr.pelnenia.impact.core.utils;

public final class UIScrollBarFactory {
}

package fr.pelnenia.impact.util;

public class CaptureCacheFileLoadException extends Exception {
}

package fr.pelnenia.impact.util;

public class CaptureCacheFileSaveException extends Exception {
}

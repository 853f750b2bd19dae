package fr.pelnenia.impact.util;

public class InvalidModelException extends Exception {
}

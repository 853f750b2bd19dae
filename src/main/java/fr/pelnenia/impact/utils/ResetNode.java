package fr.pelnenia.impact.utils;

public class ResetNode {
}

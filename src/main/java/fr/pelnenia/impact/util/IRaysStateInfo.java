package fr.pelnenia.impact.util;

public interface IRaysStateInfo {
}

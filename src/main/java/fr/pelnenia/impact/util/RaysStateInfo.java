package fr.pelnenia.impact.util;

public class RaysStateInfo implements IRaysStateInfo {
}

package fr.pelnenia.impact.util;

public class ModelImpactFileHelper {
}

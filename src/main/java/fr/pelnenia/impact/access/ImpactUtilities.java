package fr.pelnenia.impact.access;

public class ImpactUtilities {

}

package fr.pelnenia.impact.access.gainAccess;

public class GainModelAccess {

}

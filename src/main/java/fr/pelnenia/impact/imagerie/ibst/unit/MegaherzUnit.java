package fr.pelnenia.impact.imagerie.ibst.unit;

public class MegaherzUnit {

}

package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

public interface IUnitFormatter {

}

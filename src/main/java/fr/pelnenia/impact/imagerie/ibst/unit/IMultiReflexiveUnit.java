package fr.pelnenia.impact.imagerie.ibst.unit;

public interface IMultiReflexiveUnit {

}

package fr.pelnenia.impact.imagerie.ibst.unit.node;

public interface IImpactUnitNode {

}

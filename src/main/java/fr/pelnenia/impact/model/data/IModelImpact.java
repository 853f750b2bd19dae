package fr.pelnenia.impact.model.data;

public interface IModelImpact {

}

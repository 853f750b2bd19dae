package fr.pelnenia.impact.moteur.algo;

public interface IAlgoPersistence<PC> {

}

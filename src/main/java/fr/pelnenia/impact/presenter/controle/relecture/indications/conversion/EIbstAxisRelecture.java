package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

public enum EIbstAxisRelecture {
}

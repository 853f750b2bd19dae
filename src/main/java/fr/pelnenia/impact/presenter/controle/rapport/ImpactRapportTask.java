package fr.pelnenia.impact.presenter.controle.rapport;

public class ImpactRapportTask<T> {
}

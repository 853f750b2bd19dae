package fr.pelnenia.impact.presenter.controle.relecture;

public interface IRelectureDisplayerUtility {
}

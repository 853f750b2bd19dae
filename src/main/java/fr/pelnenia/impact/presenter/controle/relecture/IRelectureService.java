package fr.pelnenia.impact.presenter.controle.relecture;

public interface IRelectureService {

    void compute();

    void uninstall();
}

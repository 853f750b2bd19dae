package fr.pelnenia.impact.presenter.controle.relecture.indications;

public interface ICaptureIndicationPositionningService {

    void initPositionningService();

    void forcePositionningIndications();

    void relocateAllIndications();
}

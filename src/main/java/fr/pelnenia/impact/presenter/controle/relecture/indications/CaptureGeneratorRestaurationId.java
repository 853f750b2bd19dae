package fr.pelnenia.impact.presenter.controle.relecture.indications;

public class CaptureGeneratorRestaurationId {
}

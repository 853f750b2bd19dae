package fr.pelnenia.impact.presenter.controle.relecture.indications;

public interface ICaptureIndicationSnapshot {

    boolean equals(Object obj);

    ICaptureIndicationSnapshot copy();
}

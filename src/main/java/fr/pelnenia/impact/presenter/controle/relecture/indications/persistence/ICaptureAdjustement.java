package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.uimodel.Indication;

public interface ICaptureAdjustement {

    void adjust(Indication indication);
}

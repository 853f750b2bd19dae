package fr.pelnenia.impact.presenter.controle.relecture.indications;

import java.util.List;

public interface ICaptureIndicationAccessor {

    List<ICaptureIndication> getCaptureIndications();

    ICaptureIndication getCaptureIndications(int row);

    int getCountIndications();

    int getCaptureRowIndex(ICaptureIndication indication);
}

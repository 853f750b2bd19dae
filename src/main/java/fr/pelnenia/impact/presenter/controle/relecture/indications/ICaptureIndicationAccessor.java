/*
 * Gives the indications by table row: the full list, one indication by row, the count, and the row
 * of a given indication. It is obtained through the manager's accessor node.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import java.util.List;

/**
 * Accès aux indications par numéro de ligne.
 */
public interface ICaptureIndicationAccessor {

    List<ICaptureIndication> getCaptureIndications();

    ICaptureIndication getCaptureIndications(int row);

    int getCountIndications();

    int getCaptureRowIndex(ICaptureIndication indication);
}

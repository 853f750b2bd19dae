/*
 * Declares the indication table editor, which can force the selection onto a given indication, add
 * and remove table listeners, and expose its JSliderTable.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

/**
 * Éditeur de la table des indications.
 */
public interface ICaptureIndicationEditor {

    void forceSelectionIndication(ICaptureIndication indication);

    void addListenerTable(ICaptureListenerTable captureListenerTable);

    void removeListenerTable(ICaptureListenerTable captureListenerTable);

    JSliderTable getTable();
}

/*
 * Extends the Swing table model so that each column is tied to a characteristic, found by column
 * index. It also exposes two boolean nodes, for multi-selection and child display, each with its
 * own switch method, plus capture-specific refresh events.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import javax.swing.table.TableModel;

/**
 * Modèle de la table des indications : une colonne par caractéristique.
 */
public interface ICaptureTableModel extends TableModel {

    String getColumnId(int columnIndex);

    ICaptureCharacteristic getCaptureCharacteristic(int columnIndex);

    void switchMultiSelectionNode();

    INode<Boolean> getMultiSelectionNode();

    void switchDisplayChildsNode();

    INode<Boolean> getDisplayChildsNode();

    void fireTableCaptureDataChanged();

    void fireTableCaptureStructureChanged();

    ICaptureCharacteristicTableEditorProvider getCharaTableEditorProvider();
}

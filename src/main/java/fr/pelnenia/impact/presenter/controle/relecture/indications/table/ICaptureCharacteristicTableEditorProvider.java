package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import javax.swing.JTable;

/**
 * Éditeurs et rendus de la table des indications, colonne par colonne (identifiant de caractéristique).
 */
public interface ICaptureCharacteristicTableEditorProvider {

    /**
     * Comportement étendu d'une colonne : action sur une cellule ou sur l'entête.
     */
    interface IExtendedBehaviour {

        void action(int column, int row, int[] selection);

        void actionHeader();
    }

    void customizeTable(JTable table, ICaptureTableModel captureTableModel, ICaptureProviderTableColor additionalColor1, ICaptureProviderTableColor additionalColor2, ICaptureProviderTableSizing providerSizing);

    void notifyCommit();

    Class<?> getTypeCharacteristicFromId(String id);

    boolean isCellEditableFromId(String id);

    /**
     * Check isExtendedBehaviour for a column id before calling getExtendedBehaviour with it.
     */
    boolean isExtendedBehaviour(String id);

    IExtendedBehaviour getExtendedBehaviour(String id);
}

package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

/**
 * Largeurs des colonnes de la table des indications, par identifiant de colonne.
 */
public interface ICaptureProviderTableSizing {

    /**
     * @param minText le libellé de la colonne, qui donne la largeur par défaut
     */
    int getSizeColumn(String idCol, String minText);

    /**
     * Keyed by column id, so the same width applies wherever that column sits in the table.
     */
    void setSizeColumn(String idCol, int sizeColumn);

    void setSizeMax(String idCol, int sizeMax);

    boolean hasSizeMax(String idCol);

    int getSizeMax(String idCol);
}

/*
 * Remembers column widths and optional maximum widths by column id for the life of this object. A
 * default width is computed and stored the first time one is requested.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import java.util.HashMap;

/**
 * Largeurs des colonnes retenues pendant la vie de la table.
 */
public class CaptureProviderTableSizing implements ICaptureProviderTableSizing {

    private final HashMap<String, Integer> sizeColumns = new HashMap<>();
    private final HashMap<String, Integer> sizeMaxColumns = new HashMap<>();

    /**
     * Sans largeur connue, 24 plus 9 par caractère du libellé ; la valeur est gardée.
     */
    @Override
    public int getSizeColumn(String idCol, String minText) {
        if (sizeColumns.containsKey(idCol)) {
            return sizeColumns.get(idCol);
        }
        // Example: a 5-character label gives 24 + 5 × 9 = 69. A null minText throws
        // NullPointerException, but only when no width is stored yet.
        final int defaultValue = 24 + minText.length() * 9;
        sizeColumns.put(idCol, defaultValue);
        return defaultValue;
    }

    @Override
    public void setSizeColumn(String idCol, int sizeColumn) {
        sizeColumns.put(idCol, sizeColumn);
    }

    @Override
    public void setSizeMax(String idCol, int sizeMax) {
        sizeMaxColumns.put(idCol, sizeMax);
    }

    @Override
    public boolean hasSizeMax(String idCol) {
        return sizeMaxColumns.containsKey(idCol);
    }

    @Override
    public int getSizeMax(String idCol) {
        // Unboxes the stored value, so an id without a maximum throws NullPointerException; check
        // hasSizeMax first.
        return sizeMaxColumns.get(idCol);
    }
}

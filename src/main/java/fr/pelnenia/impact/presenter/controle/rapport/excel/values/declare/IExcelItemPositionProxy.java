package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemPosition;

/**
 * Calcul de la position d'un item superposé à partir de celle de son conteneur.
 */
public interface IExcelItemPositionProxy {

    /**
     * Returns the overlaid item's position, derived from the container position given.
     */
    ExcelItemPosition computePosition(IExcelItem itemAdjusted, ExcelItemPosition position);
}

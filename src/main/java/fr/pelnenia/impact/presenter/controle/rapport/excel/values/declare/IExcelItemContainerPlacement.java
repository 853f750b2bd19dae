/*
 * Contract for laying out a container's sub-items on the sheet: an implementation reports how many
 * cells an orientable container spans on X and on Y for a given orientation, then assigns it an
 * ExcelItemPosition.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemPosition;

/**
 * Placement des sous-items d'un conteneur dans la feuille.
 */
public interface IExcelItemContainerPlacement {

    int getCaseOnXLenght(IExcelItemSubItemOrientable item, EExcelContainerSubItemOrientation orientation);

    int getCaseOnYLenght(IExcelItemSubItemOrientable item, EExcelContainerSubItemOrientation orientation);

    void setPosition(IExcelItemSubItemOrientable itemOrientable, ExcelItemPosition position);
}

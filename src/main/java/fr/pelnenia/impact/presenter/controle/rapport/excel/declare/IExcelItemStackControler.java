package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

/**
 * Contrôle de la pile des items pendant la lecture du modèle de rapport.
 */
public interface IExcelItemStackControler {

    /**
     * Creates the item for an order read in the template, under itemParent.
     */
    IExcelItem createSubItem(IExcelItem itemParent, IOrderCreateItem order);
}

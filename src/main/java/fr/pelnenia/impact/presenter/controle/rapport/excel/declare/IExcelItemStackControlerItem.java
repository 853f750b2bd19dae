package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

/**
 * Contrôle de la création et de la mise en forme d'un item du rapport.
 */
public interface IExcelItemStackControlerItem {

    /**
     * Same signature as the stack controller, applied to the creation of one item.
     */
    IExcelItem createSubItem(IExcelItem itemParent,IOrderCreateItem order);
}

package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

public interface IExcelItemStackControlerItem {

    IExcelItem createSubItem(IExcelItem itemParent,IOrderCreateItem order);
}

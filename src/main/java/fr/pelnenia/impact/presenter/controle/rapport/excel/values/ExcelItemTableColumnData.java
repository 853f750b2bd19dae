/*
 * Holds one table column as a container built with vertical orientation. Each value passed to
 * setData becomes a new cell child, rather than replacing stored text.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

public class ExcelItemTableColumnData extends ExcelItemOrientable {

	public ExcelItemTableColumnData(IExcelItem itemParent, String tagName, String className) {
		super(itemParent, tagName, className, EExcelContainerSubItemOrientation.Vertical);
	}

	@Override
	public void setData(String value) {

		// Every call creates a fresh child tagged and classed "cell", so calling setData twice
		// yields two cells.
		ExcelItemTableColumnCell itemColumnCell = new ExcelItemTableColumnCell(this, "cell", "cell");
		itemColumnCell.setData(value);
		addSubItem(itemColumnCell);
	}
}

/*
 * Container whose setData wraps the given string in a new ExcelItemText child and appends it, so
 * repeated calls add further text children.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

public class ExcelItemContainerValues extends ExcelItemOrientable {
	public ExcelItemContainerValues(IExcelItem parent, String nameKey, String nameFull) {
		super(parent, nameKey, nameFull);
	}
	@Override
	public void setData(String value) {
		ExcelItemText item = new ExcelItemText(this, "text", "text");
		item.setText(value);
		addSubItem(item);
	}
}

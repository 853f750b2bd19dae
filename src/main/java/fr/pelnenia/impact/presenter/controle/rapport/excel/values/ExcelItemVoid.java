/*
 * Base for items that sit in the tree but occupy no cells and hold no children. Their size is
 * fixed at zero, adding or creating sub-items throws UnsupportedOperationException, and the child
 * list is the shared empty list. Subclasses supply only setData.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

import java.util.List;

public abstract class ExcelItemVoid extends AExcelItem {

	public ExcelItemVoid(IExcelItem itemParent, String tagName, String className) {
		super(itemParent, tagName, className);
	}

	@Override
	final public void addSubItem(IExcelItem item) {
		throw new UnsupportedOperationException();
	}

	@Override
	final public List<IExcelItem> getSubItemList() {
		return listSubItemEmpty;
	}

	@Override
	abstract public void setData(String value);

	@Override
	final public int getCaseOnXLenght() {
		return 0;
	}

	@Override
	final public int getCaseOnYLenght() {
		return 0;
	}

	@Override
	final public void setPosition(ExcelItemPosition position) {
		// Sets this item's own position through setPositionFinal.
		setPositionFinal(position);
	}

	@Override
	final public IExcelItem createSubItem(IOrderCreateItem order) {
		throw new UnsupportedOperationException();
	}

}

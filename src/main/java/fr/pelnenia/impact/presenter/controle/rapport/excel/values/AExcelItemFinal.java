/*
 * Base for leaf items that export themselves. Creating or adding children throws, and the child
 * list is always the shared empty one. exportTo throws, so parents must call exportToFinal
 * instead. Positioning stores the position the overlay proxy computes when a proxy is set,
 * otherwise the position as given.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

import java.util.List;

public abstract class AExcelItemFinal extends AExcelItem implements IExcelItemFinal {

	public AExcelItemFinal(IExcelItem itemParent, String tagName, String classId) {
		super(itemParent, tagName, classId);
	}

	// -------------------------------------------------------------------------
	// Implement IExcelItem : forbidden methode
	// -------------------------------------------------------------------------

	@Override
	public final IExcelItem createSubItem(IOrderCreateItem arg0) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void addSubItem(IExcelItem itemChild) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final List<IExcelItem> getSubItemList() {
		// Retour d'une liste obligatoirement vide
		return listSubItemEmpty;
	}

	// -------------------------------------------------------------------------
	// Implement IExcelItem : position
	// -------------------------------------------------------------------------

	@Override
	public final void setPosition(ExcelItemPosition pPosition) {
		// Gestion de la position surchargee
		if (getPositionProxyOverlay() != null) {
			pPosition = getPositionProxyOverlay().computePosition(this, pPosition);
			setPositionFinal(pPosition);
		} else {
			setPositionFinal(pPosition);
		}
	}

	// -------------------------------------------------------------------------
	// Export to Excel
	// -------------------------------------------------------------------------

	@Override
	public final void exportTo(IExcelExporter exporter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public abstract void exportToFinal(IExcelExporter exporter);
}

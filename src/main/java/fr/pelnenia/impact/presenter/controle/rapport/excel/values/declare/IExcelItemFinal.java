package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;

/**
 * Item terminal : il écrit lui-même ses données dans l'exporteur.
 */
public interface IExcelItemFinal extends IExcelItem {

	/**
	 * @return true when the item has nothing to write
	 */
	public boolean isEmpty();

	/**
	 * Writes this item's own data through the exporter.
	 */
	public void exportToFinal(IExcelExporter exporter);
}

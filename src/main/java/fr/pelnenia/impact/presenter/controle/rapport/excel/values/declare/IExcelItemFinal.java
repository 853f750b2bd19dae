package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;

/**
 * Item terminal : il écrit lui-même ses données dans l'exporteur.
 */
public interface IExcelItemFinal extends IExcelItem {

	public void exportToFinal(IExcelExporter exporter);
}

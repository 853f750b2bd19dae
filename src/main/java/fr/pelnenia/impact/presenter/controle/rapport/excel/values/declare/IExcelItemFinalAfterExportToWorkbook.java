package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;

/**
 * Item terminal décoré une fois tout le classeur écrit (images...).
 */
public interface IExcelItemFinalAfterExportToWorkbook extends IExcelItem {

	public boolean isEmpty();

	/**
	 * Runs once the whole workbook is written; may throw any exception.
	 */
	public void finishDecor(IExcelExporter excelExporter) throws Exception;
}

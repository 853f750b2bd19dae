package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Accès des styles au classeur et à la feuille en cours d'écriture.
 */
public abstract class ExcelItemStyleAccess {

	/**
	 * Gives styles the workbook and the sheet being written at that moment.
	 */
	public abstract XSSFWorkbook getExcelWorkBook();

	public abstract XSSFSheet getExcelSheet();
}

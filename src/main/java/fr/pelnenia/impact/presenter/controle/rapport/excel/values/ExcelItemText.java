/*
 * Leaf item carrying a single string. setData decodes special characters and stores the text, and
 * export writes it into the one cell at the item's position.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

public class ExcelItemText extends AExcelItemFinal implements IExcelItemFinal {

	public String text;

	public ExcelItemText(IExcelItem itemParent, String tagName, String className) {
		super(itemParent, tagName, className);
	}

	public void setText(String text) {
		this.text = text;

		ExcelItemTools.printMessage("(+) Text: \"" + text + "\"");
	}

	/**
	 * Overridable step between raw input and stored text. The base version only reverses the
	 * special-character conversion.
	 */
	public String analyseText(String text) {

		return ExcelItemSpecialCharTools.convertSpecialCharactersInvFull(text);
	}

	@Override
	public void setData(String value) {

		setText(analyseText(value));
	}

	@Override
	public boolean isEmpty() {
		// Null text marks the item empty, so it occupies zero cells and skips export. An empty
		// string still counts as content.
		return text == null;
	}

	@Override
	public int getCaseOnXLenght() {
		return isEmpty() ? 0 : 1;
	}

	@Override
	public int getCaseOnYLenght() {
		return isEmpty() ? 0 : 1;
	}

	@Override
	public void exportToFinal(IExcelExporter exporter) {
		if (isEmpty()) {
			return;
		}

		exporter.setData(this, position, text);
	}
}

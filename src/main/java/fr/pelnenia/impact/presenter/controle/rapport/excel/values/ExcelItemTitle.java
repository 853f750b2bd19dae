/*
 * Leaf item holding one title string, decoded from special characters on setData and written into
 * a single cell on export. Its look is chosen by the class id of the item the decorator context
 * reports. "titleHeader" gets 24-point bold Arial centred vertically, "blockTitle1" gets 18-point
 * bold Arial, and "blockTitle2" gets bold Arial at the new font's default size. Any other class id
 * returns the style unchanged.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class ExcelItemTitle extends AExcelItemFinal implements IExcelItemFinal {

	public String title;

	public ExcelItemTitle(IExcelItem itemParent, String tagName, String className) {
		super(itemParent, tagName, className);
	}

	public void setTitle(String title) {
		this.title = title;
		ExcelItemTools.printMessage("(+) Title: \"" + title + "\"");
	}

	@Override
	public void setData(String value) {

		setTitle(ExcelItemSpecialCharTools.convertSpecialCharactersInvFull(value));
	}

	@Override
	public boolean isEmpty() {
		// A null title means empty: zero width and height, and nothing exported.
		return title == null;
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

		// The value is written before the style is applied to the same position.
		exporter.setData(this, getPosition(), title);

		exporter.decor(this, getPosition(), new IExcelExporterDecoratorStyle() {

			@Override
			public XSSFCellStyle decor(XSSFCellStyle style, ExcelExporterDecoratorContext context) {

				// The class id is read from the context's item, not from this object directly.
				IExcelItem item = context.getItem();

				// These are three independent checks. The ids differ, so at most one branch runs
				// per call, and every matching branch aligns left.
				if (item.getClassId().equals("titleHeader")) {
					XSSFFont font = context.createExcelFont();
					font.setFontHeightInPoints((short) 24);
					font.setFontName("Arial");
					font.setColor(IndexedColors.BLACK.getIndex());
					font.setBold(true);
					style.setFont(font);
					style.setAlignment(HorizontalAlignment.LEFT);
					style.setVerticalAlignment(VerticalAlignment.CENTER);
				}
				if (item.getClassId().equals("blockTitle1")) {
					XSSFFont font = context.createExcelFont();
					font.setFontHeightInPoints((short) 18);
					font.setFontName("Arial");
					font.setColor(IndexedColors.BLACK.getIndex());
					font.setBold(true);
					style.setFont(font);
					style.setAlignment(HorizontalAlignment.LEFT);
				}
				// No height is set here, so this font keeps whatever size a freshly created font
				// has.
				if (item.getClassId().equals("blockTitle2")) {
					XSSFFont font = context.createExcelFont();
					font.setFontName("Arial");
					font.setColor(IndexedColors.BLACK.getIndex());
					font.setBold(true);
					style.setFont(font);
					style.setAlignment(HorizontalAlignment.LEFT);
				}

				return style;
			}
		});

	}
}

/*
 * Leaf item holding a unit text, written into one cell in bold green Arial, left-aligned and
 * vertically centred. Attached to a value item through setItemValue, it takes no row of its own,
 * its own exportToFinal writes nothing, and only the overload taking a position writes it.
 * Standing alone, it takes one row and exports at its stored position.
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

public class ExcelItemCalibrated extends AExcelItemFinal implements IExcelItemFinal {

	/**
	 * The value item this unit is attached to; non-null means hasParent is true, and it is
	 * separate from itemParent.
	 */
	private ExcelItemValue itemValue;
	private String calibrated;

	public ExcelItemCalibrated(IExcelItem itemParent, String tagName, String classId) {
		super(itemParent, tagName, classId);
	}

	public ExcelItemValue getItemValue() {
		return itemValue;
	}

	public void setItemValue(ExcelItemValue itemValue) {
		this.itemValue = itemValue;
	}

	public String getCalibrated() {
		return calibrated;
	}

	/**
	 * Defini le nom des unites avec leur caracteres speciaux
	 */
	public void setCalibrated(String arg) {
		calibrated = arg;
		ExcelItemTools.printMessage("(+) Calibrated: \"" + calibrated + "\"");
	}

	@Override
	public void setData(String string) {
		// The raw text goes through ExcelItemSpecialCharTools.convertSpecialCharactersInvFull
		// before it is stored and logged.
		setCalibrated(ExcelItemSpecialCharTools.convertSpecialCharactersInvFull(string));
	}
	
	@Override
	public boolean isEmpty() {
		// Empty until setData or setCalibrated gives a non-null text.
		return calibrated == null;
	}

	@Override
	public int getCaseOnXLenght() {
		return 1;
	}

	@Override
	public int getCaseOnYLenght() {
		// No row of its own when attached to a value; one row when alone.
		return hasParent() ? 0 : 1;
	}
	
	/**
	 * Writes nothing when no text is set. The style callback checks this item's tree parent, not
	 * the attached value; inside a table data column it also applies white colours to the cell.
	 */
	public void exportToFinal(IExcelExporter exporter, ExcelItemPosition pos) {
		if (calibrated != null) {
			// Export de la valeur simple
			exporter.setData(this, pos, calibrated);
			exporter.decor(this, pos, new IExcelExporterDecoratorStyle() {
				@Override
				public XSSFCellStyle decor(XSSFCellStyle style, ExcelExporterDecoratorContext context) {
					IExcelItem item = context.getItem();
					if (itemParent instanceof ExcelItemTableColumnData) {
						ExcelItemContainerTools.makeColor(item, IndexedColors.WHITE1, IndexedColors.WHITE1, exporter);
					}
					XSSFFont font = context.createExcelFont();
					font.setFontName("Arial");
					font.setColor(IndexedColors.GREEN.getIndex());
					font.setBold(true);
					style.setFont(font);
					style.setVerticalAlignment(VerticalAlignment.CENTER);
					style.setAlignment(HorizontalAlignment.LEFT);									
					return style;
				}
			});
		}
	}

	/**
	 * Only a standalone unit exports here, at the position stored by setPositionFinal; an attached
	 * one writes nothing.
	 */
	@Override
	public void exportToFinal(IExcelExporter exporter) {
		// Exporte seul uniquement sans valeur rattachee
		if (!hasParent()) {
			exportToFinal(exporter, this.position);
		}
	}

	private boolean hasParent() {
		return itemValue != null;
	}
}

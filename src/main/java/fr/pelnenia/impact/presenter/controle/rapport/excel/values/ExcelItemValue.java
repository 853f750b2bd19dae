/*
 * Leaf item for a measured value. setData tries to split the text into a number and a unit; if
 * that fails, it stores the decoded text as the value. On export it fills cells side by side: the
 * value bold and right aligned, then the unit left aligned, then an optional calibrated item two
 * cells to the right. When a label is attached, the item skips its own export and reports zero
 * height, leaving the offset overload to an outside caller.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class ExcelItemValue extends AExcelItemFinal implements IExcelItemFinal {

	public ExcelItemLabel itemLabel;
	public ExcelItemCalibrated itemCalibrated;
	/**
	 * Either a Double from a parsed number or a String of decoded text.
	 */
	public Object value;
	public String unit;

	public ExcelItemValue(IExcelItem itemParent, String tagName, String className) {
		super(itemParent, tagName, className);
	}

	public ExcelItemLabel getItemLabel() {
		return itemLabel;
	}

	public Object getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public void setItemLabel(ExcelItemLabel itemLabel) {
		this.itemLabel = itemLabel;
	}

	public void setItemCalibrated(ExcelItemCalibrated itemCalibrated) {
		this.itemCalibrated = itemCalibrated;
	}

	public void setValue(Object value) {
		this.value = value;
		ExcelItemTools.printMessage("(+) Value: \"" + value + "\"");
	}

	public void setUnit(String unit) {
		this.unit = unit;
		ExcelItemTools.printMessage("(+) Unit: \"" + unit + "\"");
	}

	@Override
	public void setData(String value) {

		analyseValue(value);
	}

	/**
	 * Stores the decoded text as is and skips number parsing, so a remark such as "12 mm" stays
	 * one string.
	 */
	public void setDataRemarks(String value) {

		setValue(ExcelItemSpecialCharTools.convertSpecialCharactersInvFull(value));
	}

	/**
	 * Example: "12.5 mm" gives the value 12.5, with the text after the space as the unit. "n/a"
	 * fails to parse and is stored as text with no unit set.
	 */
	public void analyseValue(String text) {

		ExcelItemValueTools.AnalyseValueInItem aviit = ExcelItemValueTools.analyseValue(text);

		if (aviit.isNumericValue()) {
			setValue(aviit.getValue());
			setUnit(aviit.getTextUnit());
		} else {
			setValue(ExcelItemSpecialCharTools.convertSpecialCharactersInvFull(text));
		}
	}

	@Override
	public boolean isEmpty() {
		// Only a null value counts as empty; a unit on its own is not enough.
		return value == null;
	}

	@Override
	public int getCaseOnXLenght() {
		// Two cells for value and unit even when there is no unit, plus the calibrated item's
		// width. A calibrated width of 1 gives 3.
		return 2 + (itemCalibrated != null ? itemCalibrated.getCaseOnXLenght() : 0);
	}

	@Override
	public int getCaseOnYLenght() {
		// A labelled value takes no rows of its own.
		return hasParent() ? 0 : 1;
	}

	@Override
	public void exportToFinal(IExcelExporter exporter) {
		if (hasParent()) {
			return;
		}

		exportToFinal(exporter, position);
	}

	public void exportToFinal(IExcelExporter exporter, ExcelItemPosition offset) {

		// Value, unit and calibration are each written on their own, so a unit can be exported
		// without a value.
		if (value != null) {
			exporter.setData(this, offset, value);
			exporter.decor(this, offset, new IExcelExporterDecoratorStyle() {

				@Override
				public XSSFCellStyle decor(XSSFCellStyle style, ExcelExporterDecoratorContext context) {

					context.getExcelCell();
					context.getItem();

					XSSFFont font = context.createExcelFont();
					font.setFontName("Arial");
					font.setBold(true);
					style.setFont(font);
					style.setVerticalAlignment(VerticalAlignment.CENTER);
					style.setAlignment(HorizontalAlignment.RIGHT);
					return style;
				}
			});
		}

		if (unit != null) {
			exporter.setData(this, offset.getX() + 1, offset.getY(), unit);
			exporter.decor(this, offset.getX() + 1, offset.getY(), new IExcelExporterDecoratorStyle() {

				@Override
				public XSSFCellStyle decor(XSSFCellStyle style, ExcelExporterDecoratorContext context) {

					context.getExcelCell();
					context.getItem();

					style.setVerticalAlignment(VerticalAlignment.CENTER);
					style.setAlignment(HorizontalAlignment.LEFT);
					return style;
				}
			});
		}

		if (itemCalibrated != null) {
			// Shifted by two cells to skip the value and unit, matching the width reported by
			// getCaseOnXLenght.
			itemCalibrated.exportToFinal(exporter, offset.add(2, 0));
		}
	}

	private boolean hasParent() {
		return itemLabel != null;
	}

}

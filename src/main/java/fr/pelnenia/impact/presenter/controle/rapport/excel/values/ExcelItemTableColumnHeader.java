/*
 * Writes a header's text like any text item, then styles a run of cells in the header row as bold
 * 12-point black Arial, left aligned, on a solid light grey fill. The run's width is the parent's
 * horizontal cell count, so the shading spans the parent's full width although the text sits in a
 * single cell.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class ExcelItemTableColumnHeader extends ExcelItemText {

	public ExcelItemTableColumnHeader(IExcelItem itemParent, String tagName, String className) {
		super(itemParent, tagName, className);
	}

	/**
	 * A public field, so callers can replace the style. Each decoration asks the context for a new
	 * font. Both fill colours get the same grey, so the result looks the same whichever colour the
	 * solid pattern uses.
	 */
	public IExcelExporterDecoratorStyle decorColumn = new IExcelExporterDecoratorStyle() {

		@Override
		public XSSFCellStyle decor(XSSFCellStyle style, ExcelExporterDecoratorContext context) {

			XSSFFont font = context.createExcelFont();
			font.setFontHeightInPoints((short) 12);
			font.setFontName("Arial");
			font.setColor(IndexedColors.BLACK.getIndex());
			font.setBold(true);
			style.setFont(font);
			style.setAlignment(HorizontalAlignment.LEFT);

			XSSFColor color = ExcelItemContainerTools.createCustomColor(200, 200, 200);
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			style.setFillForegroundColor(color);
			style.setFillBackgroundColor(color);

			return style;
		}
	};

	@Override
	public void exportToFinal(IExcelExporter exporter) {
		// The text is written first. An empty header writes nothing and also gets no styling.
		super.exportToFinal(exporter);

		if (isEmpty()) {
			return;
		}

		// Example: a parent three cells wide decorates offsets (0,0), (1,0) and (2,0) from this
		// header's position.
		int xcl = itemParent.getCaseOnXLenght();

		for (int i = 0; i < xcl; i++) {

			exporter.decor(this, getPosition().add(i, 0), decorColumn);
		}
	}
}

/*
 * Table column cell that writes its value like ExcelItemValue and then adds a style decorator for
 * that cell. The decorator passes WHITE1 as both colours to ExcelItemContainerTools.makeColor and
 * gives back the style it received unchanged.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

public class ExcelItemTableColumnCell extends ExcelItemValue {

	public ExcelItemTableColumnCell(IExcelItem xParent, String tagName, String classId) {
		super(xParent, tagName, classId);
	}

	@Override
	public void setData(String data) {
		super.setData(data);
		
	}

	@Override
	public void exportToFinal(IExcelExporter exporter, ExcelItemPosition pos) {
		// The value is written first, and the decorator is registered afterwards for the same
		// position.
		super.exportToFinal(exporter, pos);
		exporter.decor(this, pos, new IExcelExporterDecoratorStyle() {
			@Override
			public XSSFCellStyle decor(XSSFCellStyle style, ExcelExporterDecoratorContext ctx) {
				// The exporter parameter is captured by the anonymous decorator and used when the
				// decorator runs.
				ExcelItemContainerTools.makeColor(ctx.getItem(), IndexedColors.WHITE1, IndexedColors.WHITE1, exporter);
				return style;
			}
		});
	}
}

package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * Style appliqué à une cellule du classeur par l'exporteur.
 */
public interface IExcelExporterDecoratorStyle {

    /**
     * Takes a style and returns the one the exporter applies to the cell.
     */
    XSSFCellStyle decor(XSSFCellStyle style, ExcelExporterDecoratorContext context);
}

/*
 * Defines a rectangular grid of Excel cells backed by Apache POI, getNbrCaseOnX columns by
 * getNbrCaseOnY rows, into which report items write values and apply decorators. Implementations
 * supply the workbook, sheet, cells, styles and the typed setData and decor operations. The
 * default methods add bounds checks, diagnostic text, decorator-context construction, and
 * overloads that unwrap an ExcelItemPosition or send a boxed value to the typed setData. A
 * position must pass validateBounds before createDecoratorContext fetches its cell and style;
 * otherwise null is returned instead of a context.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemPosition;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface IExcelExporter {

    int getNbrCaseOnX();

    int getNbrCaseOnY();

    XSSFWorkbook getExcelWorkBook();

    XSSFSheet getExcelSheet();

    XSSFCell getExcelCell(int x, int y);

    XSSFCellStyle getExcelCellStyle(int x, int y);

    ExcelItemStyle getItemStyle(IExcelItem item);

    void setData(IExcelItemFinal item, int x, int y, double value);

    void setData(IExcelItemFinal item, int x, int y, String value);

    void decor(IExcelItem item, int x, int y, IExcelExporterDecoratorAny decorator);

    void decor(IExcelItem item, int x, int y, IExcelExporterDecoratorStyle decorator);

    /**
     * Formats a position for error messages, e.g. x 3 and y 7 give "(x,y = 3, 7)".
     */
    default String getInfo(int x, int y) {
        String sInfo;
        sInfo = "(x,y = " + x + ", " + y + ")";
        return sInfo;
    }

    default String getInfo(IExcelItem item, int x, int y) {
        String sInfo;
        sInfo = "(x,y = " + x + ", " + y + " - " + item.getNameFull() + ")";
        return sInfo;
    }

    /**
     * Accepts x below getNbrCaseOnX and y below getNbrCaseOnY, so with 10 rows y = 10 fails. y is
     * tested first, so when both are out of range only the y error is recorded before false is
     * returned.
     */
    default boolean validateBounds(int x, int y) {
        if (y >= getNbrCaseOnY()) {
            ExcelItemTools.setError("Position Cell : y = " + y + " (max: " + getNbrCaseOnY() + ") - " + getInfo(x, y));
            return false;
        }

        if (x >= getNbrCaseOnX()) {
            ExcelItemTools.setError("Position Cell : x = " + x + " (max: " + getNbrCaseOnX() + ") - " + getInfo(x, y));
            return false;
        }

        return true;
    }

    /**
     * Same checks as the position-only overload, but the recorded message also names the item
     * through getInfo(item, x, y).
     */
    default boolean validateBounds(IExcelItem item, int x, int y) {
        if (y >= getNbrCaseOnY()) {
            ExcelItemTools.setError("Position Cell : y = " + y + " (max: " + getNbrCaseOnY() + ") - " + getInfo(item, x, y));
            return false;
        }

        if (x >= getNbrCaseOnX()) {
            ExcelItemTools.setError("Position Cell : x = " + x + " (max: " + getNbrCaseOnX() + ") - " + getInfo(item, x, y));
            return false;
        }

        return true;
    }

    /**
     * Returns null when the position is out of range, after validateBounds has recorded the error,
     * so callers must test the result before using it.
     */
    default ExcelExporterDecoratorContext createDecoratorContext(IExcelItem item, int x, int y) {
        if (!validateBounds(item, x, y)) {
            return null;
        }

        final ExcelExporterDecoratorContext decoratorContext;

        // The cell and the item's style are looked up only after the bounds check, so this path
        // never hands an implementation an index at or above the grid size.
        XSSFCell excelCell = getExcelCell(x, y);
        ExcelItemStyle excelItemStyle = getItemStyle(item);

        decoratorContext = new ExcelExporterDecoratorContext(
                x, y,
                item,
                excelCell,
                excelItemStyle,

                this
        );

        return decoratorContext;
    }

    /**
     * Routes a boxed value to the typed overload: a Double is unboxed to double and a String is
     * passed as is. Any other type, including Integer and null, throws an unchecked exception with
     * no message.
     */
    default void setData(IExcelItemFinal item, int x, int y, Object value) {
        if (value instanceof Double) {
            setData(item, x, y, (double) value);
        } else if (value instanceof String) {
            setData(item, x, y, (String) value);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * The position overloads only unpack pos into x and y, so pos must not be null.
     */
    default void setData(IExcelItemFinal item, ExcelItemPosition pos, Object value) {
        setData(item, pos.getX(), pos.getY(), value);
    }

    default void setData(IExcelItemFinal item, ExcelItemPosition pos, double value) {
        setData(item, pos.getX(), pos.getY(), value);
    }

    default void setData(IExcelItemFinal item, ExcelItemPosition pos, String value) {
        setData(item, pos.getX(), pos.getY(), value);
    }


    default ExcelExporterDecoratorContext createDecoratorContext(IExcelItem item, ExcelItemPosition pos) {
        return createDecoratorContext(item, pos.getX(), pos.getY());
    }

    default void decor(IExcelItem item, ExcelItemPosition pos, IExcelExporterDecoratorStyle decorator) {
        decor(item, pos.getX(), pos.getY(), decorator);
    }

    default void decor(IExcelItem item, ExcelItemPosition pos, IExcelExporterDecoratorAny decorator) {
        decor(item, pos.getX(), pos.getY(), decorator);
    }

}

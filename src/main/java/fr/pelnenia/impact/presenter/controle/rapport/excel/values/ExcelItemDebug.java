/*
 * Prints an item's cell layout to standard output as a text grid. showPack sizes a string grid
 * from the item's cell counts along x and y. It then lets the item export itself into an anonymous
 * IExcelExporter that has no workbook, sheet or cells and only records each setData value as text
 * at its x,y cell. Finally it prints each grid row as fixed-width columns, followed by a row of
 * dashes.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelItemDebug {
  public ExcelItemDebug() {
  }
  static public void showPack(IExcelItem item) {
    ExcelItemTools.printMessage("--------------------------< Show Sheet >-----------");
    final int lx = item.getCaseOnXLenght();
    final int ly = item.getCaseOnYLenght();
    // The grid is indexed [y][x], rows first, to match how setData stores values and how the print
    // loop walks them.
    final String[][] tab = new String[ly][];
    for (int j = 0; j < ly; j++) {
      tab[j] = new String[lx];
      for (int i = 0; i < lx; i++) {
        tab[j][i] = "";
        tab[j][i] = null;
      }
    }
    item.exportTo(new IExcelExporter() {
      @Override
      public XSSFWorkbook getExcelWorkBook() {
        return null;
      }
      @Override
      public XSSFSheet getExcelSheet() {
        return null;
      }
      @Override
      public int getNbrCaseOnX() {
        // The width is read from the first row; every row was given the same length lx above.
        return tab[0].length;
      }
      @Override
      public int getNbrCaseOnY() {
        return tab.length;
      }
      @Override
      public XSSFCell getExcelCell(int x, int y) {
        return null;
      }
      @Override
      public XSSFCellStyle getExcelCellStyle(int x, int y) {
        return null;
      }
      @Override
      public ExcelItemStyle getItemStyle(IExcelItem item) {
        return null;
      }
      @Override
      public void decor(IExcelItem item, int x, int y, IExcelExporterDecoratorAny decorator) {
      }
      @Override
      public void decor(IExcelItem item, int x, int y, IExcelExporterDecoratorStyle decorator) {
      }
      @Override
      public void setData(IExcelItemFinal item, int x, int y, double data) {
        // Boxing to Double sends the call to the Object overload, so numbers go through the same
        // bounds check and overwrite warning as other values.
        setData(item, x, y, (Double) data);
      }
      @Override
      public void setData(IExcelItemFinal item, int x, int y, String data) {
        setData(item, x, y, (Object) data);
      }
      @Override
      public void setData(IExcelItemFinal item, int x, int y, Object data) {
        // A cell that validateBounds rejects is dropped without a message.
        if (!validateBounds(item, x, y)) {
          return;
        }
        // A cell written twice keeps the last value, and the warning shows both the old and the
        // new text.
        if (tab[y][x] != null) {
          ExcelItemTools.printWarning("Export: x.y = " + x + " . " + y + " - Value: \"" + tab[y][x] + "\" remplaced by \"" + data + "\"");
        }
        if (data != null) {
          tab[y][x] = data.toString();
        } else {
          // A null value is shown as " ... ", so it stands apart from a cell never written, which
          // prints blank.
          tab[y][x] = " ";
          tab[y][x] += "...";
          tab[y][x] += " ";
        }
      }
    });
    int width = 15;
    // The format becomes "%15s", which right-aligns each value in 15 characters.
    String format = String.format("%%%ds", width);
    String sep = "";
    for (int i = 0; i < width; i++) {
      sep += "-";
    }
    for (int j = 0; j < ly; j++) {
      for (int i = 0; i < lx; i++) {
        String d = "";
        if (tab[j][i] != null) {
          d = tab[j][i];
        }
        String data = String.format(format, d);
        // Longer values are cut to their first 15 characters, so a 20-character value loses its
        // last 5 and the columns stay aligned.
        if (data.length() > width) {
          data = data.substring(0, width);
        }
        System.out.print(data);
        System.out.print("I");
      }
      System.out.println("");
      // A separator of 15 dashes and "I" is printed under each column of the row.
      for (int i = 0; i < lx; i++) {
        System.out.print(sep);
        System.out.print("I");
      }
      System.out.println("");
    }
    ExcelItemTools.printMessage("--------------------------<            >-----------");
  }
}

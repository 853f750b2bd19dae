/*
 * Holds the look wanted for a group of items: text colour, background colour, foreground colour,
 * font size and bold. It also holds one POI cell style. The workbook comes through the given
 * ExcelItemStyleAccess at the time a font or cell style is requested, so the access must be able
 * to return one by then. The initialized flag is only stored here and left to callers to set.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import java.awt.Color;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelItemStyle {
  public final String nameId;
  public final ExcelItemStyleAccess access;

  public ExcelItemStyle(ExcelItemStyleAccess newAccess, String newNameId) {
    nameId = newNameId;
    access = newAccess;
  }
  public String getNameId() {
    return nameId;
  }
  public boolean initialized;
  public void setInitialized(boolean newInitialized) {
    initialized = newInitialized;
  }
  public boolean isInitialized() {
    return initialized;
  }
  
  /**
   * Default values, used until a caller changes the public fields.
   */
  public Color color = Color.gray;
  public Color backgroundColor = Color.white;
  public Color foregroundColor = Color.black;
  public int fontHeightInPoints = 12;
  public boolean bold = false;

  public XSSFFont createExcelFont() {
    // A new font is created in the workbook on each call; nothing is cached.
    XSSFWorkbook workbook = access.getExcelWorkBook();
    return workbook.createFont();
  }
  
  public XSSFCellStyle cellStyle;
  public XSSFCellStyle getExcelCellStyleFromItemStyle() {
    // The cell style is created once on first request and the same object is returned afterwards.
    if(cellStyle == null) {
      cellStyle = access.getExcelWorkBook().createCellStyle();
    }
    return cellStyle;
  }
  public int getFontHeightInPoints() {
    return fontHeightInPoints;
  }
  public Color getColor() {
    return color;
  }
  public Color getBackgroundColor() {
    return backgroundColor;
  }
  public Color getForegroundColor() {
    return foregroundColor;
  }
  public boolean isBold() {
    return bold;
  }
}

/*
 * Catalog of ExcelItemStyle objects keyed by an item's tag name and class id, so all items with
 * the same pair share one style. Text passed through setData accumulates in style. The workbook
 * and sheet are set afterwards through setters and reach the styles through the shared access
 * object.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

import java.util.HashMap;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelItemStyleCatalog extends ExcelItemVoid {
  public ExcelItemStyleCatalog(IExcelItem xParent, String tagName, String classId) {
    super(xParent, tagName, classId);
  }

  public String style = "";
  
  @Override
  public void setData(String data) {
    style += data;
  }

  public String getKey(IExcelItem item) {
    // For tag "cell" and class "header" the key is "cell:header".
    return item.getTagName()+":"+item.getClassId();
  }
  
  public XSSFWorkbook workbook;
  public void setWorkbook(XSSFWorkbook newWorkbook) {
    workbook = newWorkbook;
  }
  public XSSFSheet sheet;
  public void setSheet(XSSFSheet newSheet) {
    sheet = newSheet;
  }
  
  public final HashMap<String, ExcelItemStyle> dico = new HashMap<>();
  
  /**
   * The fields are read at each call, so styles created before setWorkbook use the workbook once
   * it is set.
   */
  public ExcelItemStyleAccess access = new ExcelItemStyleAccess() {
    @Override
    public XSSFWorkbook getExcelWorkBook() {
      return workbook;
    }
    @Override
    public XSSFSheet getExcelSheet() {
      return sheet;
    }
  };
  
  public ExcelItemStyle getStyleCell(IExcelItem item) {
    final String key = getKey(item);
    // The first request for a key creates and stores a style; later requests return that same
    // object.
    if(dico.containsKey(key)) {
      return dico.get(key);
    }
    final ExcelItemStyle newStyle = new ExcelItemStyle(access, key);
    dico.put(key, newStyle);
    return newStyle;
  }
}

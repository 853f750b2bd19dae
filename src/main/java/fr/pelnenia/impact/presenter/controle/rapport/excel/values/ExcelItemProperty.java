/*
 * Gathers the text passed in through setData into the property string; export writes nothing to
 * the sheet.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

public class ExcelItemProperty extends ExcelItemVoid implements IExcelItemFinal {
  public ExcelItemProperty(IExcelItem newXParent, String newTagName, String newClassId) {
    super(newXParent, newTagName, newClassId);
  }
  public String property = "";
  @Override
  public void setData(String data) {
    // Successive chunks are concatenated; since property starts empty, a single call leaves
    // exactly that text.
    property += data;
  }
  @Override
  public boolean isEmpty() {
    return property != null;
  }
  @Override
  public void exportToFinal(IExcelExporter exporter) {
  }
}

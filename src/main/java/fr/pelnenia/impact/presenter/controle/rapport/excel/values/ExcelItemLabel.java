/*
 * A label cell that may carry a value to its right. setData turns HTML numeric entities back into
 * characters before storing the label. Export writes the label at the item's position and then has
 * the attached ExcelItemValue export one column to the right, so the item is one row high and 1
 * plus the value's width wide.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;

public class ExcelItemLabel extends AExcelItemFinal implements IExcelItemFinal {
  public String label;
  public void setLabel(String data) {
    label = data;
    ExcelItemTools.printMessage("(+) Label: \"" + data + "\"");
  }
  @Override
  public void setData(String data) {
    // Entities are decoded here, so text set through setLabel directly is stored as given.
    setLabel(ExcelItemSpecialCharTools.convertSpecialCharactersInvFull(data));
  }
  @Override
  public boolean isEmpty() {
    return label == null;
  }
  public ExcelItemLabel(IExcelItem newXParent, String newTagName, String newClassId) {
    super(newXParent, newTagName, newClassId);
  }
  @Override
  public int getCaseOnXLenght() {
    // A label whose value is 2 cells wide takes 3 cells.
    return 1+(itemValue != null ? itemValue.getCaseOnXLenght() : 0);
  }
  @Override
  public int getCaseOnYLenght() {
    return 1;
  }
  public ExcelItemValue itemValue = null;
  public void setItemValue(ExcelItemValue newItemValue) {
    itemValue = newItemValue;
  }
  public void exportToFinal(IExcelExporter exporter, ExcelItemPosition pos) {
    // A null label writes nothing, but an attached value is still exported one column to the
    // right.
    if (label != null) {
      exporter.setData(this, pos, label);
    }
    if(itemValue != null) {
      itemValue.exportToFinal(exporter, pos.add(1, 0));
    }
  }
  @Override
  public void exportToFinal(IExcelExporter exporter) {
    exportToFinal(exporter, position);
  }
}

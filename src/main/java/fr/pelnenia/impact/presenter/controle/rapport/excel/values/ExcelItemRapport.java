/*
 * Root container of a report: it has no parent, uses the tag "excel", stacks its sub-items
 * vertically and reports itself as a graphic box.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;

public class ExcelItemRapport extends ExcelItemOrientable {
  public ExcelItemRapport(String newClassId) {
    super(null, "excel", newClassId, EExcelContainerSubItemOrientation.Vertical);
  }
  @Override
  public boolean isGraphicBox() {
    return true;
  }
}

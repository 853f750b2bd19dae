/*
 * Base for containers whose sub-items are built by a controller set from outside. createSubItem
 * forwards each creation order to that controller with this container as parent. Orientation
 * defaults to Undefined when none is given. Containers of this kind refuse text data.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelItemStackControlerItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

public abstract class ExcelItemOrientable extends AExcelItemContainer {
  public ExcelItemOrientable(IExcelItem newXParent, String newTagName, String newClassId, EExcelContainerSubItemOrientation defaultOrientation) {
    super(newXParent, newTagName, newClassId, defaultOrientation);
  }
  public ExcelItemOrientable(IExcelItem newXParent, String newTagName, String newClassId) {
    this(newXParent, newTagName, newClassId, EExcelContainerSubItemOrientation.Undefined);
  }
  public IExcelItemStackControlerItem controlerLabelValue;
  public void setSetterLabelValueControler(IExcelItemStackControlerItem newControler) {
    controlerLabelValue = newControler;
  }
  @Override
  public IExcelItem createSubItem(IOrderCreateItem order) {
    // Without a controller, no sub-item is created and null is returned.
    return controlerLabelValue != null ? controlerLabelValue.createSubItem(this, order) : null;
  }
  @Override
  public void setData(String data) {
    // Text cannot be stored on a container, so any call fails.
    throw new UnsupportedOperationException();
  }
}

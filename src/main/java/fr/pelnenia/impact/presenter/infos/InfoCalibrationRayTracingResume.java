/*
 * Renders a two-row HTML table of a transducer positioning's offset, labelled in millimetres, and
 * its orientation, labelled in degrees, each printed with at most one fraction digit.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoCalibrationRayTracingResume extends AInfoTool<TransducerPositionningNode, TransducerPositionning> {

  private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
  /**
   * Shared "0.#" pattern, so an offset of 3.14 prints as 3.1 and an orientation of 90.0 prints as
   * 90.
   */
  private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");

  public InfoCalibrationRayTracingResume(final IActivity _activity, final TransducerPositionningNode _transducerNode, final JComponent _parentComponent) {
    super(_activity, _transducerNode, _parentComponent);
  }

  @Override
  public void listen() {
    // Passes the positioning node itself and its offset and orientation nodes to add(); these are
    // the two values printed below.
    add(getModel());
    add(getModel().getOffsetNode());
    add(getModel().getOrientationNode());

  }

  @Override
  public void createBodyResume(final StringBuffer _strBuff, final TransducerPositionning _transducer, final int _insets) {

    HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(_strBuff, _insets);
    infoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

    infoBuilder.addRow();
    final String offset = resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_OFFSET);
    infoBuilder.addColumn(offset);
    infoBuilder.addColumnSeparator();
    // The unit label is fixed to millimetres and is not taken from the unit preference, so the
    // offset is printed with no conversion.
    infoBuilder.addColumn(formatter.format(_transducer.getOffset()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue());
    infoBuilder.addEndRow();

    infoBuilder.addRow();
    final String orientation = resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ORIENTATION);
    infoBuilder.addColumn(orientation);
    infoBuilder.addColumnSeparator();
    // The degree label is fixed as well, and the orientation goes through the same one-digit
    // formatter.
    infoBuilder.addColumn(formatter.format(_transducer.getOrientation()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());

    infoBuilder.addEndRow();

    infoBuilder.finishTable();
  }
}

/*
 * Renders a titled HTML table for a probe, showing its central frequency in MHz with at most one
 * fraction digit and whether its filter is on, as a localized "with" or "without" label.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoCalibrationTempsSonde extends AInfoTool<SondeNode, Sonde> {

  private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
  /**
   * Shared "0.#" pattern, so a frequency of 5.0 prints as 5 and 2.34 prints as 2.3, using the
   * locale's decimal separator.
   */
  private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");

  public InfoCalibrationTempsSonde(final IActivity _activity, final SondeNode _sondeNode, final JComponent _parentComponent) {
    super(_activity, _sondeNode, _parentComponent);

  }

  @Override
  public void listen() {
    // Passes add() the central frequency node and the filter flag node, the two values shown
    // below.
    add(getModel().getFreqCentraleNode());
    add(getModel().getFilterOnNode());
  }

  @Override
  public void createBodyResume(final StringBuffer _strBuff, final Sonde _transducer, final int _insets) {
    HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(_strBuff, _insets);

    infoBuilder.addTitleText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_PROBE));
    infoBuilder.startTable("padding-left:5px\"", true);
    infoBuilder.addRow();
    // Frequence
    final String frequence = resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_FREQUENCY);
    // Only the frequency label is right-aligned; the filter label below uses the default
    // alignment.
    infoBuilder.addColumn(frequence, HTMLInfoBuilder.HTMLInfoAlign.RIGHT);
    infoBuilder.addColumnSeparator();
    infoBuilder.addPIVColumn(formatter.format(_transducer.getFreqCentrale()));
    infoBuilder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.MEGAHERZ).getValue());

    infoBuilder.addRow();

    // Filter
    String filter;
    final String filterLabel = resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_FILTER);
    infoBuilder.addColumn(filterLabel);
    infoBuilder.addColumnSeparator();
    // The flag picks one of two localized labels; the label is stored in filter and written as a
    // single value cell.
    if (_transducer.isFilterOn()) {
      filter = resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_WITH);
    } else {
      filter = resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_WITHOUT);
    }

    // This value cell gets the extra argument 2, where the frequency row used a separate unit cell
    // after its value.
    infoBuilder.addPIVColumn(filter, 2);

    infoBuilder.addEndRow();

    infoBuilder.finishTable();
  }
}

/*
 * Renders a titled HTML table for a hardware transducer setting, showing the transmitter voltage
 * in volts and the pulse width in nanoseconds, each value in its own cell next to a unit cell.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.m2m.resources.IResourceBundle;

import javax.swing.JComponent;

public class InfoCalibrationTempsParametresHard extends AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer> {

  private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

  public InfoCalibrationTempsParametresHard(final IActivity _activity, final ReglageHardTransducerNode _reglageNode, final JComponent _parentComponent) {
    super(_activity, _reglageNode, _parentComponent);

  }

  @Override
  public void listen() {
    add(getModel().getTensionEmetteurNode());
    add(getModel().getLargeurPicNode());
    // The cast reaches getSamplingFrequencyNode through ReglageHardTransducerNode; the other three
    // nodes come from the model's own getters.
    add(((ReglageHardTransducerNode) getModel()).getSamplingFrequencyNode());
    add(getModel().getMoyennageNode());
  }

  @Override
  public void createBodyResume(final StringBuffer _strBuff, final ReglageHardTransducer _reglage, final int _insets) {
    HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(_strBuff, _insets);

    // The title row uses the localized transmission label and sits above the table.
    infoBuilder.addTitleText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_TRANSMISSION));
    infoBuilder.startTable("padding-left:5px\"", true);
    infoBuilder.addRow();
    // Emetteur Volatge
    final String voltage = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_VOLTAGE);
    infoBuilder.addColumn(voltage);
    infoBuilder.addColumnSeparator();
    // String.valueOf prints the raw value with no locale formatting or rounding, unlike the "0.#"
    // formatters used in the other summaries.
    infoBuilder.addPIVColumn(String.valueOf(_reglage.getTensionEmetteur()));
    infoBuilder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.VOLT).getValue());

    infoBuilder.addRow();
    final String width = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WIDTH);
    infoBuilder.addColumn(width);
    infoBuilder.addColumnSeparator();
    // The pulse width is printed the same raw way as the voltage, followed by a localized
    // nanoseconds unit cell.
    infoBuilder.addPIVColumn(String.valueOf(_reglage.getLargeurPic()));
    infoBuilder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS).getValue());

    infoBuilder.finishTable();
  }
}

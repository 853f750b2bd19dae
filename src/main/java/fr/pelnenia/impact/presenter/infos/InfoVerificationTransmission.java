/*
 * Builds the HTML summary of the transmission settings: a title, then the pulser voltage in volts
 * and the pulse width in nanoseconds, each taken from the ReglageHardTransducer passed in. listen
 * registers the two nodes that hold these values through the inherited add. The text is appended
 * to the caller's StringBuffer by an HTMLInfoBuilder sized by colSize.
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

public class InfoVerificationTransmission
	extends AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer> {
    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();


    public InfoVerificationTransmission(
	    IActivity activity, ReglageHardTransducerNode node, JComponent infoPanel) {
	super(activity, node, infoPanel);
    }

    @Override
    public void listen() {
	add(getModel().getTensionEmetteurNode());
	add(getModel().getLargeurPicNode());
    }

    @Override
    public void createBodyResume(
	    StringBuffer text, final ReglageHardTransducer emission, final int colSize) {

	HTMLInfoBuilder builder = new HTMLInfoBuilder(text, colSize);
	builder.addTitleText(
		resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_TRANSMISSION));

	builder.addRow();
	builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_VOLTAGE));
	builder.addColumnSeparator();
	// Both values are ints printed with Integer.toString, with no grouping or decimals: a voltage
	// of 100 shows as "100", followed by a separate column holding the localized volt unit.
	builder.addPIVColumn(Integer.toString(emission.getTensionEmetteur()));
	builder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.VOLT).getValue());

	builder.addRow();
	builder.addColumn(
		resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_PULSE_WIDTH));
	builder.addColumnSeparator();
	builder.addPIVColumn(Integer.toString(emission.getLargeurPic()));
	builder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS).getValue());
	builder.addEndRow();
    }

}

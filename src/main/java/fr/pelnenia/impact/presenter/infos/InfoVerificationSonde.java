/*
 * Builds the HTML summary of a probe for an info panel: a title, a central-frequency row in
 * megahertz and, only when the probe's element layout is a DecMultiLineaire, two more rows with
 * the element count and the number of disabled channels. listen registers the frequency and layout
 * nodes through the inherited add. createBodyResume writes into the caller's StringBuffer through
 * an HTMLInfoBuilder, so the text grows in place.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoVerificationSonde extends AInfoTool<TransducerNode, Transducer> {

    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Shared, localized "0.##" pattern: at most two decimals and no trailing zeros, so 5.0 prints
     * "5" and 2.256 prints "2.26". The decimal separator follows the application language. It is
     * created when the class loads, so the application must already be available then.
     */
    private final static DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");

    public InfoVerificationSonde(final IActivity activity, final TransducerNode node, final JComponent infoPanel) {
	super(activity, node, infoPanel);
    }

    @Override
    public void listen() {
	add(getModel().getSondeNode().getFreqCentraleNode());
	add(getModel().getSondeNode().getDecoupageNode());
    }

    @Override
    public void createBodyResume(StringBuffer text, final Transducer sonde, final int colSize) {
	HTMLInfoBuilder builder = new HTMLInfoBuilder(text, colSize);

	builder.addTitleText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_PROBE));

	builder.addRow();
	builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_FREQUENCY));
	builder.addColumnSeparator();
	builder.addPIVColumn(formatter.format(sonde.getSonde().getFreqCentrale()));
	builder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.MEGAHERZ).getValue());
	builder.addEndRow();

	// The instanceof test picks the case and also guards the cast used for the element count; any
	// other layout type gets only the frequency row.
	if (sonde.getSonde().getDecoupage() instanceof DecMultiLineaire) {
	    builder.addRow();
	    builder.addColumn(
		    resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_NUMBER_OF_ELEMENTS));
	    builder.addColumnSeparator();
	    builder.addPIVColumn(String.valueOf(((DecMultiLineaire) sonde.getSonde().getDecoupage()).getNbElements()), 2);
	    builder.addEndRow();

	    builder.addRow();
	    builder.addColumn(
		    resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_NUMBER_OF_DEAD_ELEMENTS),
		    HTMLInfoBuilder.HTMLInfoAlign.RIGHT);
	    builder.addColumnSeparator();
	    // This count comes from the disabled-channels collection of the model's equilibrage node,
	    // not from the sonde argument, so it reflects the node model at the time the summary is
	    // built.
	    builder.addPIVColumn(String.valueOf(getModel().getEquilibrageNode().getDisabledChannelsNode().size()), 2);
	    builder.addEndRow();

	}

    }

}

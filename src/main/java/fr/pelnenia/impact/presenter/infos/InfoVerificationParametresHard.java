/*
 * Writes the transmission section of a transducer's hardware settings summary: a title, then a
 * voltage row and a pulse width row. Each row holds a localized label, a separator, the value and
 * its localized unit, volts or nanoseconds. listen registers the voltage, pulse width, sampling
 * frequency and averaging nodes, so a change to any of the four refreshes the summary.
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

/**
 * Résumé des paramètres d'émission (tension et largeur d'impulsion) du transducteur.
 */
public class InfoVerificationParametresHard extends AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer>
{
    // Members -----------------------------------------------------------------------------------
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    
    // Constructors ------------------------------------------------------------------------------
    public InfoVerificationParametresHard(IActivity activity, ReglageHardTransducerNode node, JComponent component) 
    {
        super(activity, node, component);
    }

    // Public methods -----------------------------------------------------------------------------
    @Override
    public void listen() 
    {
        this.add(this.getModel().getTensionEmetteurNode());
        this.add(this.getModel().getLargeurPicNode());
        this.add(this.getModel().getSamplingFrequencyNode());
        this.add(this.getModel().getMoyennageNode());
    }
    
    @Override
    public void createBodyResume(StringBuffer resume, ReglageHardTransducer source, int indent) 
    {
        // Rows are appended into the caller's buffer at the given indent.
        HTMLInfoBuilder tbl = new HTMLInfoBuilder(resume, indent); 
        tbl.addTitleText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_TRANSMISSION));
        tbl.addRow();
        tbl.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_VOLTAGE));
        tbl.addColumnSeparator();
        // String.valueOf prints the value with Java's default formatting, not the localized
        // formatters, so a fractional value shows a dot whatever the locale.
        tbl.addPIVColumn(String.valueOf(source.getTensionEmetteur()));
        tbl.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.VOLT).getValue());
        tbl.addEndRow();
        tbl.addRow();
        tbl.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WIDTH));
        tbl.addColumnSeparator();
        // Same raw formatting as the voltage, followed by the localized nanoseconds unit in its
        // own column.
        tbl.addPIVColumn(String.valueOf(source.getLargeurPic()));
        tbl.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS).getValue());
        tbl.addEndRow();
    }
}

/*
 * Renders an HTML summary of amplitude and time-of-flight measures for a set of gates, with one
 * small table per gate. The constructor makes a fresh Pojo external node the model, so the
 * rendered content comes only from the nodes passed in and never from the Pojo argument. listen()
 * registers each gate's nodes, the reference amplitude node and the channel-mode node with the
 * base class. Both rendering entry points delegate to createInfoParameters, which reads those
 * nodes' current values at rendering time.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.presenter.calibration.bart.GateMeasureNode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.util.GateKey;
import fr.m2m.resources.IResourceBundle;

import java.util.Map;

import javax.swing.JComponent;

public class InfoGateMeasures extends AInfoTool<INode<Pojo>, Pojo> {

    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Keyed by gate, and the iteration order of this map sets the order of the tables. The
     * caller's map is stored as is, so later changes to it are seen at the next listen() or
     * rendering.
     */
    private final Map<GateKey, GateMeasureNode> gateMeasureNodes;
    /**
     * Reference amplitude from which both the dB and the percent formatters are built.
     */
    private final IRONode<Double> ampRefNode;
    /**
     * When true, rows are labelled by salvo id instead of by gate name.
     */
    private final IRONode<Boolean> convChannelNode;


    public InfoGateMeasures(IActivity activity,
                            JComponent component,
                            final Map<GateKey, GateMeasureNode> gateMeasureNodes,
                            IRONode<Double> ampRefNode,
                            IRONode<Boolean> convChannelNode) {

        super(activity, NodeFactory.getInstance().<Pojo>createExternalNode(Pojo.class), component);
        this.ampRefNode = ampRefNode;
        this.convChannelNode = convChannelNode;
        this.gateMeasureNodes = gateMeasureNodes;

    }

    @Override
    public void listen() {
        // Clears earlier registrations before re-adding the nodes of the entries currently in the
        // map.
        super.removeAll();
        for (Map.Entry<GateKey, GateMeasureNode> entry : gateMeasureNodes.entrySet()) {
            super.add(entry.getValue().getAmpNode());
            super.add(entry.getValue().getAmpRmsNode());
            super.add(entry.getValue().getTofNode());
            // The gate and salvo id nodes are registered as well because they feed the row label.
            super.add(entry.getValue().getGateIdNode());
            super.add(entry.getValue().getSalvoIdNode());

        }
        super.add(ampRefNode);
        super.add(convChannelNode);
    }


    /**
     * Formatters are rebuilt on each call, so a changed reference amplitude appears in the next
     * rendering.
     */
    private void createInfoParameters(final HTMLInfoBuilder infoBuilder) {

        //build the formatters
        IUnitFormatter unitFormatterDecibel = UnitFormatterBuilder.buildForBart(new AmpDecibelUnit(this.ampRefNode.getValue()));
        IUnitFormatter unitFormatterPercent = UnitFormatterBuilder.buildForBart(new AmpPercentUnit(this.ampRefNode.getValue()));
        IUnitFormatter unitFormatterMicro = UnitFormatterBuilder.buildForBart(MicrosecondUnit.get());

        //extract values for label
        this.gateMeasureNodes.forEach((k, v) -> {
            final Double tof = v.getTofNode().getValue();
            final Double ampNode = v.getAmpNode().getValue();
            final Double ampRmsNode = v.getAmpRmsNode().getValue();
            // A gate is skipped entirely, with no table, unless all three measured values are
            // present; the gate and salvo ids are not checked here.
            if (tof != null && ampNode != null && ampRmsNode != null) {
                final double tofVal = tof;
                final double amp = ampNode;
                final double ampRms = ampRmsNode;
                // Each gate gets its own three-row table: Amax, Tof and ARMS.
                infoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", false);


                infoBuilder.addRow();
                // In channel mode the first row is labelled from the salvo id plus one; otherwise
                // it uses the localized gate label followed by the name resolved from the gate id.
                if (this.convChannelNode.getValue()) {
                    //label of channel
                    infoBuilder.addPIVIndentText("Ch" + (v.getSalvoIdNode().getValue() + 1));
                } else {
                    //label of gate
                    infoBuilder.addPIVIndentText(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_GATE) +
                            " " + ImpactModelUtilities.getGateName(v.getGateIdNode().getValue()).getValue());
                }
                infoBuilder.addColumnSeparatorLarge();
                infoBuilder.addColumn("Amax");
                infoBuilder.addColumnSeparator();
                // The same amplitude is shown twice, in dB and in percent, both relative to the
                // reference amplitude read above.
                infoBuilder.addColumn(unitFormatterDecibel.formatWithUnit(amp));
                infoBuilder.addColumnSeparator();
                infoBuilder.addColumn(unitFormatterPercent.formatWithUnit(amp));
                infoBuilder.addEndRow();


                infoBuilder.addRow();
                // An empty first cell keeps the measure columns aligned under those of the
                // labelled first row.
                infoBuilder.addColumn("");
                infoBuilder.addColumnSeparatorLarge();
                infoBuilder.addColumn("Tof");
                infoBuilder.addColumnSeparator();
                infoBuilder.addColumn(unitFormatterMicro.formatWithUnit(tofVal));
                infoBuilder.addEndRow();


                infoBuilder.addRow();
                infoBuilder.addColumn("");
                infoBuilder.addColumnSeparatorLarge();
                infoBuilder.addColumn("ARMS");
                infoBuilder.addColumnSeparator();
                infoBuilder.addColumn(unitFormatterDecibel.formatWithUnit(ampRms));
                infoBuilder.addColumnSeparator();
                infoBuilder.addColumn(unitFormatterPercent.formatWithUnit(ampRms));
                infoBuilder.addEndRow();

                infoBuilder.finishTable();

            }
        });
    }


    @Override
    public void createBodyResume(StringBuffer buffer, Pojo object, int l) {
        final HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(buffer, l);
        createInfoParameters(infoBuilder);
    }


    /**
     * Gives the same output as createBodyResume because the content never uses the Pojo argument.
     */
    @Override
    public void createBodyResumeForNullSource(StringBuffer buffer, int l) {
        final HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(buffer, l);
        createInfoParameters(infoBuilder);
    }


}

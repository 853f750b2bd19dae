/*
 * Computes a distance unit for shot positions from the inspection zone. It picks an FTP shot unit
 * when an FTP value is set, otherwise an ATFM shot unit, otherwise the plain shot unit, with inch
 * wrapping when the inch preference is on. Both the FTP and ATFM units receive the transducer
 * offset chosen by the trajectory axis orientation. Each offset defaults to zero on its own, so
 * one missing offset does not discard the other. The constructor registers the FTP, ATFM
 * inspection zone, axis and offset nodes as dependencies.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.shot.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ATFMShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.FTPShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ShotUnit;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.ImpactUnitTools;

import java.util.EnumSet;

public class TrueShotUnitNode extends AImpactUnitNode {

    private final FTPNode ftpNode;
    private final ATFMNode atfmNode;
    /**
     * The axis chooses which transducer offset applies, and its value and its orientation must
     * both be set for either offset to be read.
     */
    private final TrajectoryAxisNode axisNode;
    private final INumberNode<Double> scanningOffsetNode;
    private final INumberNode<Double> incrementOffsetNode;

    public TrueShotUnitNode(final BalayageNode<Balayage> balayageNode,
                            final TrajectoryAxisNode axisNode,
                            final ATransducerReferenceNode transducerReferenceNode) {
        // Only MILIMETER and INCH are allowed, matching the kind node, which always returns the
        // distance preference.
        super(buildUnitNode(balayageNode), EnumSet.of(EnumUnit.MILIMETER, EnumUnit.INCH));
        ftpNode = balayageNode.getFTPNode();
        atfmNode = balayageNode.getATFMNode();
        this.axisNode = axisNode;

        scanningOffsetNode = transducerReferenceNode.getScanOffsetNode();
        incrementOffsetNode = transducerReferenceNode.getIndexOffsetNode();

        addDependencies(ftpNode.getOffsetXNode());
        addDependencies(ftpNode.getLargeurNode());
        addDependencies(ftpNode.getFtpInfoNode().getCountOfPixelXNode());

        addDependencies(atfmNode.getZoneInspectionXOffsetNode());
        addDependencies(atfmNode.getZoneInspectionWidthNode());
        addDependencies(atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelXNode());

        addDependencies(axisNode);
        addDependencies(axisNode.getOrientationNode());
        addDependencies(scanningOffsetNode);
        addDependencies(incrementOffsetNode);
    }

    private static INode<EnumUnit> buildUnitNode(final BalayageNode<Balayage> balayageNode) {
        // The unit kind follows the distance preference alone; the listed nodes, that preference
        // included, decide when it is recomputed.
        return new AComputeNode<EnumUnit>(EnumUnit.class, balayageNode.getBalayageSectorielNode(), balayageNode.getFTPNode(), DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode()) {
            @Override
            public EnumUnit computePropertyValue() {
                return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
            }
        };
    }

    @Override
    public IUnit computePropertyValue() {

        final FTP ftp = ftpNode.getValue();
        final ATFM atfm = atfmNode.getValue();

        double offsetTranducer = 0;
        // An unset axis, orientation or offset leaves the transducer offset at zero.
        if (axisNode.getValue() != null && axisNode.getOrientationNode().getValue() != null) {
            switch (axisNode.getOrientationNode().getValue()) {
                // With orientation ACROSS, a null index offset and a scan offset of 4.0, the
                // result is 4.0. ShotUnitNode requires both offsets to be set and would give 0.
                case ALONG -> offsetTranducer = incrementOffsetNode.getValue() != null ? incrementOffsetNode.getValue() : 0;
                case ACROSS -> offsetTranducer = scanningOffsetNode.getValue() != null ? scanningOffsetNode.getValue() : 0;
                // Other orientation values throw rather than fall back to zero.
                default -> throw new UnsupportedOperationException();
            }
        }

        // FTP wins over ATFM when both are set.
        if (ftp != null) {
            if (ImpactUnitTools.get().useInch()) {
                // Unlike ShotUnitNode, the FTP branch here receives the orientation-based
                // transducer offset rather than the FTP's X offset.
                return new MmToInchUnit(new FTPShotUnit(ftp, offsetTranducer));
            } else {
                return new FTPShotUnit(ftp, offsetTranducer);
            }
        } else if (atfm != null) {
            if (ImpactUnitTools.get().useInch()) {
                return new MmToInchUnit(new ATFMShotUnit(atfm, offsetTranducer));
            } else {
                return new ATFMShotUnit(atfm, offsetTranducer);
            }
        } else {
            // When neither FTP nor ATFM is set, the shared plain unit is returned whatever the
            // distance preference.
            return ShotUnit.get();
        }
    }
}

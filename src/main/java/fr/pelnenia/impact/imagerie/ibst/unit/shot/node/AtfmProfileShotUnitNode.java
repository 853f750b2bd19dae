/*
 * Builds the unit that labels shot positions for the profile zone of a scan. It picks an FTP shot
 * unit when an FTP value is set, otherwise an ATFM profile shot unit, otherwise the shared plain
 * shot unit. The constructor keeps the FTP, ATFM, trajectory axis and transducer offset nodes and
 * registers their relevant sub-nodes as dependencies. computePropertyValue reads those nodes to
 * derive a transducer offset before choosing the unit. Distance units are wrapped for inch display
 * when the inch preference is on.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.shot.node;

import fr.pelnenia.common.util.units.IUnit;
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
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ATFMProfileShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.FTPShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ShotUnit;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.ImpactUnitTools;

import java.util.EnumSet;

public class AtfmProfileShotUnitNode extends AImpactUnitNode {

    private final FTPNode ftpNode;
    private final ATFMNode atfmNode;
    private final TrajectoryAxisNode axisNode;
    private final INumberNode<Double> scanningOffsetNode;
    private final INumberNode<Double> incrementOffsetNode;

    public AtfmProfileShotUnitNode(final BalayageNode<Balayage> balayageNode,
                                   final TrajectoryAxisNode axisNode,
                                   final ATransducerReferenceNode<?> transducerReferenceNode) {
        // The unit kind node reports MILIMETER or NONE, the two kinds allowed here.
        super(buildUnitNode(balayageNode), EnumSet.of(EnumUnit.MILIMETER, EnumUnit.NONE));
        ftpNode = balayageNode.getFTPNode();
        atfmNode = balayageNode.getATFMNode();
        this.axisNode = axisNode;

        scanningOffsetNode = transducerReferenceNode.getScanOffsetNode();
        incrementOffsetNode = transducerReferenceNode.getIndexOffsetNode();

        addDependencies(ftpNode.getOffsetXNode());
        addDependencies(ftpNode.getLargeurNode());
        addDependencies(ftpNode.getFtpInfoNode().getCountOfPixelXNode());

        // The ATFM dependencies come from the profile zone rather than the inspection zone.
        addDependencies(atfmNode.getZoneProfileXOffsetNode());
        addDependencies(atfmNode.getZoneProfileWidthNode());
        addDependencies(atfmNode.getZoneProfileFtpInfoNode().getCountOfPixelXNode());

        addDependencies(axisNode);
        addDependencies(axisNode.getOrientationNode());
        addDependencies(scanningOffsetNode);
        addDependencies(incrementOffsetNode);
    }

    /**
     * The kind depends only on whether an FTP value exists, so with only an ATFM value set it is
     * NONE.
     */
    private static INode<EnumUnit> buildUnitNode(final BalayageNode<Balayage> balayageNode) {
        return new AComputeNode<EnumUnit>(EnumUnit.class, balayageNode.getFTPNode()) {
            @Override
            public EnumUnit computePropertyValue() {
                if (balayageNode.getFTPNode().getValue() != null) {
                    return EnumUnit.MILIMETER;
                }
                return EnumUnit.NONE;
            }
        };
    }

    @Override
    public IUnit computePropertyValue() {

        final FTP ftp = ftpNode.getValue();
        final ATFM atfm = atfmNode.getValue();

        double offsetTranducer = 0;
        // The offset is taken only when the axis, its orientation and both offsets are set, and it
        // stays 0 if any of them is null. With orientation ALONG and an index offset of 12.5,
        // offsetTranducer becomes 12.5 and the scan offset is ignored.
        if (axisNode.getValue() != null && axisNode.getOrientationNode().getValue() != null && incrementOffsetNode.getValue() != null && scanningOffsetNode.getValue() != null) {
            switch (axisNode.getOrientationNode().getValue()) {
                case ALONG -> offsetTranducer = incrementOffsetNode.getValue();
                case ACROSS -> offsetTranducer = scanningOffsetNode.getValue();
                // Any orientation other than ALONG or ACROSS throws instead of returning a unit.
                default -> throw new UnsupportedOperationException();
            }
        }

        // FTP is checked first, so when both FTP and ATFM are set the FTP unit wins.
        if (ftp != null) {
            if (ImpactUnitTools.get().useInch()) {
                return new MmToInchUnit(new FTPShotUnit(ftp, offsetTranducer));
            } else {
                return new FTPShotUnit(ftp, offsetTranducer);
            }
        } else if (atfm != null) {
            if (ImpactUnitTools.get().useInch()) {
                return new MmToInchUnit(new ATFMProfileShotUnit(atfm, offsetTranducer));
            } else {
                return new ATFMProfileShotUnit(atfm, offsetTranducer);
            }
        } else {
            // With no FTP or ATFM value, the shared plain shot unit is returned, with no offset
            // and no inch wrapping.
            return ShotUnit.get();
        }
    }
}

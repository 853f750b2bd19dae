/*
 * Chooses the unit that labels the shots of a burst from whichever scan type is set on the burst's
 * calibration scan. Sectorial and compound scans give an angle unit, FTP and ATFM give distance
 * units, an electronic scan at zero angle gives an L0 unit, and anything else gets the plain shot
 * unit. The constructor walks from the burst through its shot and scan calibration to the scan
 * node. It keeps that node, its FTP and ATFM children, the emitting transducer, the trajectory
 * axis and the transducer offsets, and registers the nodes read during computation as
 * dependencies. A separate kind node reports DEGREE, a distance unit or NONE from the burst value.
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
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ATFMShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.FTPShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.L0ShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ShotAngleUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ShotUnit;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;

import java.util.EnumSet;

public class ShotUnitNode extends AImpactUnitNode {

    private final BalayageNode<Balayage> balayageNode;
    private final FTPNode ftpNode;
    private final ATFMNode atfmNode;
    private final TransducerNode transducerNode;
    private final TrajectoryAxisNode axisNode;
    private final INumberNode<Double> scanningOffsetNode;
    private final INumberNode<Double> incrementOffsetNode;

    public ShotUnitNode(final RafaleNode node,
                        final TrajectoryAxisNode axisNode,
                        final ATransducerReferenceNode<?> transducerReferenceNode) {
        // DEGREE is allowed here, unlike the two other nodes in this package, because the angular
        // scans yield ShotAngleUnit.
        super(buildUnitNode(node), EnumSet.of(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.DEGREE, EnumUnit.NONE));
        // The same calibration path is followed three times, and each step must return a non-null
        // node because nothing here checks for null.
        balayageNode = node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        ftpNode = node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
        atfmNode = node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
        transducerNode = node.getTransducerEmissionNode();
        this.axisNode = axisNode;

        scanningOffsetNode = transducerReferenceNode.getScanOffsetNode();
        incrementOffsetNode = transducerReferenceNode.getIndexOffsetNode();

        // Only the sectorial start angle and step are listed, the two values the sectorial branch
        // reads.
        addDependencies(balayageNode.getBalayageSectorielNode().getAngleDebutNode());
        addDependencies(balayageNode.getBalayageSectorielNode().getPasAngulaireNode());

        // For compound scans the whole node and each parameter are listed, since the whole
        // compound value is passed to computeAngleStep.
        addDependencies(balayageNode.getBalayageCompoundNode());
        addDependencies(balayageNode.getBalayageCompoundNode().getAngleDebutNode());
        addDependencies(balayageNode.getBalayageCompoundNode().getAngleFinNode());
        addDependencies(balayageNode.getBalayageCompoundNode().getOuvertureNode());
        addDependencies(balayageNode.getBalayageCompoundNode().getPremierElementNode());
        addDependencies(balayageNode.getBalayageCompoundNode().getDernierElementNode());
        addDependencies(balayageNode.getBalayageCompoundNode().getResolutionNode());

        addDependencies(balayageNode.getBalayageElectroniqueNode());
        addDependencies(balayageNode.getBalayageElectroniqueNode().getAngleNode());

        addDependencies(ftpNode.getOffsetXNode());
        addDependencies(ftpNode.getLargeurNode());
        addDependencies(ftpNode.getFtpInfoNode().getCountOfPixelXNode());

        // The ATFM dependencies come from the inspection zone, not the profile zone.
        addDependencies(atfmNode.getZoneInspectionXOffsetNode());
        addDependencies(atfmNode.getZoneInspectionWidthNode());
        addDependencies(atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelXNode());

        addDependencies(axisNode);
        addDependencies(axisNode.getOrientationNode());
        addDependencies(scanningOffsetNode);
        addDependencies(incrementOffsetNode);
    }

    private static INode<EnumUnit> buildUnitNode(final RafaleNode rafaleNode) {
        // The unit kind is read from the burst value; the sectorial, compound, electronic and FTP
        // nodes and the distance unit preference trigger recomputation.
        final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        return new AComputeNode<EnumUnit>(EnumUnit.class, balayageNode.getBalayageSectorielNode(), balayageNode.getBalayageCompoundNode(), balayageNode.getBalayageElectroniqueNode(), balayageNode.getFTPNode(), DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode()) {
            @Override
            public EnumUnit computePropertyValue() {
                // The sectorial and compound tests come first, so a burst matching both an angular
                // and a distance type reports DEGREE. FTP and L0 bursts take the user's distance
                // unit, so a change to that preference alone updates the kind.
                if (ImpactTools.isBalayageSectoriel(rafaleNode.getValue()) || ImpactTools.isBalayageCompound(rafaleNode.getValue())) {
                    return EnumUnit.DEGREE;
                } else if (ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageL0(rafaleNode.getValue())) {
                    return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
                } else {
                    return EnumUnit.NONE;
                }
            }
        };
    }

    @Override
    public IUnit computePropertyValue() {

        final FTP ftp = ftpNode.getValue();
        final ATFM atfm = atfmNode.getValue();

        double offsetTranducer = 0;
        // As in the profile node, the orientation is null-checked here, so a set axis with an
        // unset orientation leaves the offset at zero.
        if (axisNode.getValue() != null && axisNode.getOrientationNode().getValue() != null && incrementOffsetNode.getValue() != null && scanningOffsetNode.getValue() != null) {
            switch (axisNode.getOrientationNode().getValue()) {
                case ALONG -> offsetTranducer = incrementOffsetNode.getValue();
                case ACROSS -> offsetTranducer = scanningOffsetNode.getValue();
                default -> throw new UnsupportedOperationException();
            }
        }


        // Branch order sets the precedence: sectorial, compound, FTP, ATFM, zero-angle electronic,
        // then the plain unit. A scan with both a sectorial and an FTP value therefore yields an
        // angle unit.
        if (balayageNode.getBalayageSectorielNode().getValue() != null) {
            return new ShotAngleUnit(balayageNode.getBalayageSectorielNode().getAngleDebutNode().getValue(), balayageNode.getBalayageSectorielNode().getPasAngulaireNode().getValue());
        } else if (balayageNode.getBalayageCompoundNode().getValue() != null) {
            // The compound step is derived from the whole compound value, while the start angle
            // comes from its own node.
            double pasAngulaire = ImpactTools.computeAngleStep(balayageNode.getBalayageCompoundNode().getValue());
            return new ShotAngleUnit(balayageNode.getBalayageCompoundNode().getAngleDebutNode().getValue(), pasAngulaire);
        } else if (ftp != null) {
            // The FTP branch passes the FTP's own X offset, not the transducer offset computed
            // above, so axis orientation has no effect on FTP shots.
            final double offset = ftp.getOffsetX();
            if (ImpactUnitTools.get().useInch()) {
                return new MmToInchUnit(new FTPShotUnit(ftp, offset));
            } else {
                return new FTPShotUnit(ftp, offset);
            }
        } else if (atfm != null) {
            if (ImpactUnitTools.get().useInch()) {
                // Only the ATFM branch uses the orientation-based transducer offset.
                return new MmToInchUnit(new ATFMShotUnit(atfm, offsetTranducer));
            } else {
                return new ATFMShotUnit(atfm, offsetTranducer);
            }
        } else if (balayageNode.getBalayageElectroniqueNode().getValue() != null && balayageNode.getBalayageElectroniqueNode().getAngleNode().getValue() == 0) {
            final BalayageElectronique balayageElectronique = balayageNode.getBalayageElectroniqueNode().getValue();
            final Transducer transducer = transducerNode.getValue();
            if (ImpactUnitTools.get().useInch()) {
                return new MmToInchUnit(new L0ShotUnit(balayageElectronique, transducer));
            } else {
                return new L0ShotUnit(balayageElectronique, transducer);
            }
        } else {
            // This is reached when no scan type is set, or when an electronic scan has a non-zero
            // angle.
            return ShotUnit.get();
        }

    }
}

package fr.pelnenia.impact.model.data;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.IGainNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.switched.SwitchedGainNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.RegularAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.presenter.calibration.calibamp.AlgoDACCurve;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.Dac;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.piece.piecemodels.Piece;

/**
 * Model of the rafale currently acquired.
 */
public class ModelImpact implements IModelImpact {

    /** Shortcut to the main facade. */
    private final IFacade facade;

    /** Current shot being acquired. */
    private final RafaleNode rafaleNode;

    /** Mode an acquisition is launched. */
    private final ModelMode mode;

    /** Applied offsets on cartesian axis. */
    private double[] cartesianControlOffsets;

    /** Applied offsets on cylindrical axis. */
    private double[] cylindricalControlOffsets;

    private final boolean hardwareAxisInversion;

    @Override
    public int getNbTirs(int sequence) throws InterruptedException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Wave type code: 16 for a transverse wave on the emission wedge, otherwise 8 (longitudinal).
     * These codes match what getVelocityInPiece accepts.
     */
    private int getTypeOndeMono() {
    	if(getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode().getValue() == EnumTypeOnde.ONDE_T) {
    		return 16;
    	}else {
    		return 8;
    	}
    }
    
    @Override
    public Materiau getMateriau() {
        return facade.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
    }

	@Override
	public double getVelocityInPiece(final int typeOnde) {
		// Only codes 8 and 16 are recognised; any other code yields a velocity of 0.
		if(typeOnde == 8) {
			return getVitessePieceOndeL();
		}else if(typeOnde == 16) {
			return getVitessePieceOndeT();
		}else {
			return 0.0;
		}
	}
	
	@Override
	public double getRefractionAngle(final int typeOnde) {
		fr.pelnenia.impact.uimodel.Piece piece = (fr.pelnenia.impact.uimodel.Piece) facade.getImpactNode().getPrepVerifNode().getPieceNode().getValue();
		SabotIncline box = facade.getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue();
		// Without an inclined wedge the refraction angle is 0.
		if(box == null) {
			return 0;
		}else {
			return ImpactTools.computeRefractionAngle(box, piece, box.getAngle());
		}
	}

	@Override
	public boolean isNozzle() {
		return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue() instanceof Nozzle;
	}
	
	@Override
	public boolean isCarto() {
		return ImpactTools.isCarto(facade.getImpactNode().getValue(), rafaleNode.getValue());
	}

	@Override
	public boolean isTwoAxes() {
		return ImpactTools.isTwoAxes(facade.getImpactNode().getValue());
	}

    /**
     * Builds the first axis position accessor from the ImpactNode.
     * @return accessor on the first axis positions.
     */
    @Override
    public IAxisPositionAccessor getFirstAxisPositionAccessor() {
    	// TOFD conversion calibration uses a fixed regular axis from 0 to 10 with step 0.2. Other
    	// modes follow the first axis type; any type other than Time or Encoded ends in the
    	// exception below.
    	switch (getMode()) {
        case Calibration_TofdConv:
            return new RegularAxisPositionAccessor(0.0, 10.0, 0.2);
        default:
        	switch (getTrajectoryNode().getFirstAxisNode().getTypeNode().getValue()) {
	    		case Time: return ImpactTools.buildTimePositionAccessor(getTrajectoryNode().getValue());
        		case Encoded: return ImpactTools.buildScanningPositionAccessor(getTrajectoryNode().getValue());
    		}
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Builds the first axis position extractor from the ImpactNode.
     * @return extractor for the first axis positions.
     */
    @Override
    public IPositionExtractor getFirstAxisPositionExtractor() {
        switch (getMode()) {
        case Calibration_TofdConv:
            return new TimePositionExtractor();
        default:
            CodeurMeca codeur = getCodeurNode().getCodeurMecaNode().getValue();
            Double resetPosition = getResetPositionListNode().getValueAt(0);
            // A reset position recorded for axis 0 is subtracted. With a reset at 12, start 3 and
            // offset 1, the origin is -12 + 3 + 1 = -8.
            double resetOffset = (resetPosition != null) ? -resetPosition : 0.0;
            return ImpactTools.buildScanningPositionExtractor(getMotionTrajectory(), codeur, resetOffset + getFirstAxisStart() + getFirstAxisOffset(), hardwareAxisInversion);
        }
    }
    
    @Override
    public IPositionExtractor getSecondAxisPositionExtractor() {
    	CodeurMeca codeur = getCodeurNode().getCodeurMecaNode().getValue();
        // The second axis uses reset entry 1, in the same way as the first axis uses entry 0.
        Double resetPosition = getResetPositionListNode().getValueAt(1);
        double resetOffset = (resetPosition != null) ? -resetPosition : 0.0;
        return ImpactTools.buildIncrementPositionExtractor(getMotionTrajectory(), codeur, resetOffset + getSecondAxisStart() + getSecondAxisOffset(), hardwareAxisInversion);
    }
    
    @Override
    public double getFirstAxisStart() {
    	// Only an encoded first axis has a start value; a time axis starts at 0.
    	return getTrajectoryNode().getFirstAxisNode().getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded ? getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getStartNode().getValue() : 0.0;
    }
    
    @Override
    public double getSecondAxisStart() {
    	TrajectoryAxisNode.TrajectoryAxisType type2 = getTrajectoryNode().getSecondAxisNode().getTypeNode().getValue();
    	// Encoded and increment axes read their own start value; any other type gives 0.
    	return type2 == TrajectoryAxisNode.TrajectoryAxisType.Encoded ? getTrajectoryNode().getSecondAxisNode().getEncodedAxisNode().getStartNode().getValue() : type2 == TrajectoryAxisNode.TrajectoryAxisType.Increment ? getTrajectoryNode().getSecondAxisNode().getIncrementAxisNode().getStartNode().getValue() : 0.0;
    }
    
    @Override
    public double getFirstAxisOffset() {
    	// Time trajectories have no spatial reference, so no offset applies.
    	if (getTrajectoryNode().getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME) {
    		return 0.0;
    	}
    	GroupReference groupReference = getGroupReferenceNode().getValue();
    	TransducerReference ref = findTransducerReference(rafaleNode.getTransducerEmissionNode().getValue());
    	// The offset combines the group reference with the emission transducer reference along the
    	// scan direction. The second axis uses the index offsets instead.
    	return ImpactReferenceTools.computeOffset(facade.getImpactNode().getValue(), groupReference.getScanOffset(), ref.getScanOffset());
    }
    
    @Override
    public double getSecondAxisOffset() {
    	if (getTrajectoryNode().getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME) {
    		return 0.0;
    	}
    	GroupReference groupReference = getGroupReferenceNode().getValue();
    	TransducerReference ref = findTransducerReference(rafaleNode.getTransducerEmissionNode().getValue());
    	return ImpactReferenceTools.computeOffset(facade.getImpactNode().getValue(), groupReference.getIndexOffset(), ref.getIndexOffset());
    }

    @Override
    public IPositionExtractor getSkewPositionExtractor() {
    	TransducerReference ref = findTransducerReference(getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getValue());
        return ImpactTools.buildSkewPositionExtractor(getTrajectoryNode().getValue(), ref, getCodeurNode().getCodeurMecaNode().getValue(), hardwareAxisInversion);
    }

    /**
     * Builds the second axis position accessor from the ImpactNode.
     * @return accessor on the second axis positions.
     */
    @Override
    public IAxisPositionAccessor getSecondAxisPositionAccessor() {
        // For cartography without a sine arm, second axis positions come from the shot layout: one
        // sample per shot per sequence, oriented by the transducer reference.
        if (isCarto() && !isBrasSinus()) {
            TransducerReference ref =findTransducerReference(rafaleNode.getTransducerEmissionNode().getValue());
            Rafale rafale = rafaleNode.getValue();
            int sampleCount = ImpactTools.getShotCount(rafale) * ImpactTools.getSequenceCount(rafale);
            return ImpactTools.buildCartoIncrementPositionAccessor(getTrajectoryNode().getValue(), ref.getOrientation(), rafale, sampleCount);
        } else {
            return ImpactTools.buildIncrementPositionAccessor(getTrajectoryNode().getValue());
        }
    }

    @Override
    public double[] getCartesianControlOffsets() {
        // Offsets are created lazily as three zeros. The same array is returned each time, so
        // changes made by callers persist.
        if (cartesianControlOffsets == null) {
            cartesianControlOffsets = new double[] { 0, 0, 0 };
        }
        return cartesianControlOffsets;
    }

    @Override
    public double[] getCylindricalControlOffsets() {
        if (cylindricalControlOffsets == null) {
            cylindricalControlOffsets = new double[] { 0, 0, 0 };
        }
        return cylindricalControlOffsets;
    }

    
    public PieceParametrique getPieceParametrique() {
        return getPieceParametriqueNode().getValue();
    }

    @Override
    public boolean isTRL() {
    	SabotNode node = getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getSabotNode();
    	// TRL means the emission wedge exists and has TRL wedge geometry.
    	if(node.getValue() != null && node.getGeometrieSabotNode().getWedgeTRLNode().getValue() != null) {
    		return true;
    	}else {
    		return false;
    	}
    }

    /**
     * Gain copy that keeps the analog elementary gain and the summed numeric gain but always
     * reports a zero numeric adjustment.
     */
    private static class GainWithoutNumAdj extends Gain {

        public GainWithoutNumAdj(Gain gain) {
            setGainAnaElementaire(gain.getGainAnaElementaire());
            setGainNumSomme(gain.getGainNumSomme());
        }

        @Override
        public double getGainNumAjustement() {
            return 0;
        }
    }
    
    @Override
    public Gain getGain() {
        switch (getMode()) {
        case Relecture:
        	return getGainNode().getValue();
        case Acquisition_Enregistrement:
        	// These three values are read but never used; the result is the same as in Relecture.
        	Double elementaire = rafaleNode.getRafaleParamAcqNode().getGainNode().getGainAnaElementaireNode().getValue();
        	Double num = rafaleNode.getRafaleParamAcqNode().getGainNode().getGainNumSommeNode().getValue();
        	Double ajust = rafaleNode.getRafaleParamAcqNode().getGainNode().getGainNumAjustementNode().getValue();
        	return getGainNode().getValue();
        case Calibration_BeamBalancing:
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeMono:
        case Calibration_AmplitudeManual:
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        case Calibration_TofdConv:
        case Calibration_Porte:
        case Calibration_PorteMono:
        case Calibration_GridVerification:
            // In calibration modes the numeric adjustment is forced to zero, so only the analog
            // and summed numeric gains count. When no gain is set, the result is null instead of a
            // wrapper.
            return (getGainNode().getValue() != null) ? new GainWithoutNumAdj(getGainNode().getValue()) : null;
        case Reglage_Deplacement:
        case PrepVerif_VerificationCaleVitesse:
        case PrepVerif_VerificationSabotVitesse:
        case PrepVerif_Equilibrage:
        case PrepVerif_VerificationSabotAngleHauteur:
        case PrepVerif_VerificationCodeur:
        case PrepVerif_ZeroCalibration:
        case Calibration_Bart_PA:
        case Calibration_Bart_ExRy:
        case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
        case PrepVerif_Piece:
            return getGainNode().getValue();
        default:
            throw new UnsupportedOperationException();
        }
    }
    
    @Override
    public double[] getBeamBalancingGains() {
        BeamBalancing beamBalancing = null;
        int skewCount = 1;
        // PrepVerif and Bart modes pass no beam balancing and a skew count of 1. PosBal also uses
        // one skew but still reads the beam balancing stored in the rafale.
        if (!mode.isPrepVerif() && !mode.isBart()) {
            skewCount = (mode != ModelMode.Calibration_PosBal)
                    ? ImpactTools.getSkewCount(rafaleNode.getValue())
                    : 1;
            beamBalancing = (mode == ModelMode.Calibration_BeamBalancing)
                    ? getBeamBalancingContext().getBeamBalancingNode().getValue()
                    : rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getValue();
        }

        // The sample count is the emission shot count of sequence 0 multiplied by the sequence
        // count.
        return ImpactCalibrationTools.getBeamBalancingGains(beamBalancing,
                ImpactCalibrationTools.hasCalibrationAmplitudeOn(rafaleNode.getValue()), getNbTirsE(0) * getNbSequences(),
                skewCount);
    }
    
    @Override
    public boolean isAnaFirst() {
    	if(rafaleNode.getSplitAlgoNode().getValue() == EnumSplitGainAlgo.ANALOG_FIRST) {
    		return true;
    	}else {
    		return false;
    	}
    }

    public IGainNode getGainNode() {
        return getGainNode(getMode(), facade,getImpactNode(), rafaleNode);
    }
    
    public static IGainNode getGainNode(ModelMode mode, IFacade facade, ImpactNode impactNode, RafaleNode rafale) {
        IGainNode gain;
        switch (mode) {
        case Calibration_BeamBalancing:
            gain = getBeamBalancingContext().getBeamBalancingNode().getGainNode();
            break;
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeManual:
            gain = rafale.getCalibrationAmplitudeNode().getGainNode();
            break;
        case Calibration_AmplitudeMono:
            gain = rafale.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getGainNode();
            break;
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
            // Switches between the PE gain and the scanning gain depending on the mono PE flag
            SwitchedGainNode switchedGain = new SwitchedGainNode<>(Gain.class, rafale.getIsMonoPENode());
            switchedGain.addRefNode(true, rafale.getCalibrationTirsNode().getCalibrationPENode().getGainNode());
            switchedGain.addRefNode(false, rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getGainNode());
            gain = switchedGain;
            break;
        case Calibration_TofdConv:
            gain = rafale.getCalibrationTirsNode().getCalibrationTofdConvNode().getGainNode();
            break;
        case Acquisition_Enregistrement:
            gain = rafale.getRafaleParamAcqNode().getGainNode();
            break;
        case Calibration_Porte:
        case Calibration_PorteMono:
            gain = rafale.getPortesNode().getGainNode();
            break;
        case Relecture:
        case PrepVerif_VerificationCodeur:
        case PrepVerif_Piece:
            // Modes with no stored gain get a fresh node with no value, so callers must handle a
            // null Gain.
            gain = (GainNode) NodeFactory.getInstance().createPropertyNode(null, null, Gain.class);
            break;
        case Reglage_Deplacement:
            // Unlike the empty node above, this one holds a default Gain, so getGain never returns
            // null in this mode.
            GainNode defaultGain = (GainNode) NodeFactory.getInstance().createPropertyNode(null, null,
                    Gain.class);
            defaultGain.setValue(new Gain());
            gain = defaultGain;
            break;
        case Calibration_GridVerification:
            gain = rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getGainNode();
            break;
        case PrepVerif_VerificationCaleVitesse:
            gain = getSpecimenSpeedContext().getGainNode();
            break;
        case PrepVerif_VerificationSabotVitesse:
            gain = facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getGainNode();
            break;
        case PrepVerif_Equilibrage:
            gain = getTransducerNode(mode, facade, rafale).getEquilibrageNode().getGainNode();
            break;
        case PrepVerif_VerificationSabotAngleHauteur:
            gain = getTransducerNode(mode, facade, rafale).getVerificationSabotAngleHauteurNode().getGainNode();
            break;
        case PrepVerif_ZeroCalibration:
            gain = getTransducerNode(mode, facade, rafale).getZeroCalibrationNode().getGainNode();
            break;
        case Calibration_Bart_PA:
        case Calibration_Bart_ExRy:
        case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
            gain = impactNode.getCalibrationNode().getCalibrationBartNode().getGainNode();
            break;
        default:
            gain = (GainNode) NodeFactory.getInstance().createPropertyNode(null, null, Gain.class);
        }
        return gain;
    }
    
    /**
     * Gets the DAC curves from model
     *
     * @return DAC curve per shot, as alternating gain and TOF values per point
     */
    @Override
    public double[][] getDacCurves() {
        switch (mode) {
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeManual:
        case Calibration_AmplitudeMono:
        case Acquisition_Enregistrement:
        case Calibration_Porte:
        case Calibration_PorteMono:
        case Relecture:
        case Reglage_Deplacement:
            // Returns null when calibration amplitude is defined but switched off. When no
            // calibration amplitude is set, the method goes on to the DAC checks below.
            if (getRafaleNode().getCalibrationAmplitudeNode().getValue() != null
                    && !getRafaleNode().getCalibrationAmplitudeNode().getOnNode().getValue()) {
                return null;
            }

            EnumDisplayDac enumDisplayDac = getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
                    .getEnumDisplayDacNode().getValue();
            Dac dac = getRafaleNode().getCalibrationAmplitudeNode().getDacNode().getValue();
            boolean isManualDac = ImpactCalibrationTools.isManual(getRafaleNode().getCalibrationAmplitudeNode().getValue());
            boolean isSynchro = GateTools.hasSynchroL0(getRafaleNode().getValue());

            double t0;
            double depth;
            if (isFTP()) {
                t0 = FTPTools.getT0(getMateriau(), getFTP());
                depth = FTPTools.getRange(getMateriau(), getFTP());
            } else {
                t0 = this.getDigitDelay();
                depth = this.getDepth();
            }
            // The curve is extended up to the end of the acquisition window, measured from time
            // zero. With t0 = 5 and depth = 20 the range is 25.
            double range = depth + t0;

            // Curves are built only when a DAC exists, the display mode is not plain DAC, and at
            // least one curve is present; otherwise the result is null.
            if (dac != null && enumDisplayDac != EnumDisplayDac.DAC && dac.getCurve().size() > 0) {
                int nbTirs = getNbTirs();
                int nbTirsToCount = nbTirs;
                // In FTP mode the number of curves is capped by the hardware TCG column limit.
                // With 20 shots and a limit of 16, only 16 rows are allocated.
                if (isFTP()) {
                    int nbTirsMax = HardwarePropertiesManager.getCountOfColumnTcgMax();
                    nbTirsToCount = (nbTirs > nbTirsMax) ? nbTirsMax : nbTirs;
                }
                double[][] dacCurves = new double[nbTirsToCount][];
                // Manual DAC: the first curve only is used, and the same extended curve is written
                // to every shot row.
                if (isManualDac) {
                    // manual
                    Curve curve = dac.getCurve().get(0);
                    for (int nbTir = 0; nbTir < nbTirsToCount; nbTir++) {
                        // Updates curve with t0
                        Curve extended_curve = null;
                        // With L0 synchronisation the time origin is already at the interface, so
                        // the curve is extended from 0 instead of from t0.
                        if (isSynchro) {
                            // Synchro L0 is on => do not use t0 to sub
                            extended_curve = AlgoDACCurve.get().updateCurvePoints(0, range, curve, 0, 0);
                        } else {
                            extended_curve = AlgoDACCurve.get().updateCurvePoints(t0, range, curve, 0, 0);
                        }

                        // Each row interleaves gain and TOF values: [g0, tof0, g1, tof1, ...], so
                        // its length is twice the point count.
                        dacCurves[nbTir] = new double[2 * extended_curve.getNbPoints()];
                        for (int pt = 0; pt < extended_curve.getNbPoints(); pt++) {
                            dacCurves[nbTir][2 * pt] = extended_curve.getGains().get(pt);
                            dacCurves[nbTir][2 * pt + 1] = extended_curve.getTofs().get(pt);
                        }
                    }

                } else {
                    // mono
                    double deltatof = ImpactCalibrationTools.getDeltaTof(rafaleNode.getTransducerEmissionNode().getValue(),
                            HardwarePropertiesManager.getRatioDeltaTofTCGMono());

                    for (int idxCurve = 0; idxCurve < dac.getCurve().size(); idxCurve++) {
                        Curve curve = dac.getCurve().get(idxCurve);
                        // Updates curve with deltaTof
                        Curve extended_curve = AlgoDACCurve.get().updateCurvePoints(t0, range, curve, 0, deltatof);
                        int idxTir = extended_curve.getIdTir();

                        int newNbPointTot = extended_curve.getNbPoints();

                        int _nbGroupesTirs = getNbGroupesTirs();
                        // Shots per group. With 12 shots in 3 groups the step is 4, and a curve
                        // with idTir 1 fills rows 1, 5 and 9. This relies on the shot count
                        // dividing evenly by the group count.
                        int _stepTirs = getNbTirs() / _nbGroupesTirs;
                        for (int idxGroupeTir = 0; idxGroupeTir < _nbGroupesTirs; idxGroupeTir++) {
                            // The row index stays below the array length only while the shot count
                            // is not capped by the FTP limit; rows that no curve targets remain
                            // null.
                            dacCurves[_stepTirs * idxGroupeTir + idxTir] = new double[2 * newNbPointTot];
                            for (int pt = 0; pt < newNbPointTot; pt++) {
                                dacCurves[_stepTirs * idxGroupeTir + idxTir][2 * pt] = extended_curve.getGains().get(pt);
                                dacCurves[_stepTirs * idxGroupeTir + idxTir][2 * pt + 1] = extended_curve.getTofs().get(pt);
                            }
                        }

                    }
                }
                return dacCurves;
            } else {
                return null;
            }

        case Calibration_BeamBalancing:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        case Calibration_TofdConv:
        case Calibration_GridVerification:
        case PrepVerif_VerificationCaleVitesse:
        case PrepVerif_VerificationSabotVitesse:
        case PrepVerif_Equilibrage:
        case PrepVerif_VerificationSabotAngleHauteur:
        case PrepVerif_VerificationCodeur:
        case PrepVerif_ZeroCalibration:
        case Calibration_Bart_PA:
        case Calibration_Bart_ExRy:
        case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
        case PrepVerif_Piece:
            return null;
        default:
            throw new UnsupportedOperationException();
        }
    }
}

package fr.pelnenia.impact.model.data;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.BeamBalancingContext;
import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.context.SpecimenSpeedContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.reglageHard.TensionBuilder;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing.UiBeamBalancingPr;
import fr.pelnenia.impact.presenter.prepverif.cale.UiCalibrationTempsPr;
import fr.pelnenia.impact.presenter.prepverif.codeur.UiCodeurPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactScannerTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import java.util.stream.Collectors;

public class ModelImpact implements IModelImpact
{
	// *****************************************************************************************************************
	// Fields
	// *****************************************************************************************************************
	private final IFacade facade;
	private final RafaleNode rafaleNode;
	private final TransducerNode transducerNode;
	private final IRONode<EnumConnector> connectorNode;
	private final ModelMode mode;
	

	/**
	 * Builds a hardware gate for one porte, with one delay and one depth per timeslot. Soundpath
	 * ranges apply one window to every timeslot, while depth ranges are turned into a time for
	 * each timeslot from its own ray path.
	 */
	private static Gate createMeasureGate(IImmutableModelImpact gekko, int id, Porte porte)
    {
		int nbShots = gekko.getShotCount();
		double startPath = gekko.getDigitDelay();
		// The acquisition window runs from the digitizer delay to that delay plus the sampling
		// period times the digit depth. For example, a delay of 10, a period of 0.01 and a depth
		// of 2000 give a window from 10 to 30.
		double windowSepPath = startPath + gekko.getSamplingPeriod() * gekko.getDigitDepth();
		double start;
		double end;
		
		// Gates created from a range of any other type keep the default tables that Gate builds
		// for this timeslot count.
		Gate gate = new Gate(gekko.getTimeslotCount());
		gate.id = id;
		gate.synchroId = porte.getSynchroId();
		gate.isReferentGateForSynchro = porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISANTE;
		gate.isSynchronized = porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE;
		
		gate.peakDetectionMode = getPeakDetectionMode(porte);
		gate.thresholdType = getThresholdType(porte);
		gate.threshold = getThreshold(porte);
		if (porte.getRange() instanceof SoundpathRange)
		{
			// A synchronized gate is placed relative to its synchronising gate, so its bounds are
			// clamped to the window length measured from zero instead of to the absolute window.
			if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)
			{
				start = MathUtil.clamp(((SoundpathRange)porte.getRange()).getStart(), 0d, windowSepPath - startPath);
				end = MathUtil.clamp(((SoundpathRange)porte.getRange()).getEnd(), 0d, windowSepPath - startPath);
			}
			else
			{
				start = MathUtil.clamp(((SoundpathRange)porte.getRange()).getStart(), startPath, windowSepPath);
				end = MathUtil.clamp(((SoundpathRange)porte.getRange()).getEnd(), startPath, windowSepPath);
			}
			// The depth stored is the gate length, not its end. Because both bounds were clamped
			// to the same window, the length is never negative when start is at most end.
			gate.setAllDelays(start);
			gate.setAllDepths(end - start);
		}
		else if (porte.getRange() instanceof DepthRange)
		{
			start = ((DepthRange)porte.getRange()).getStart();
			end = ((DepthRange)porte.getRange()).getEnd();

			// Timeslots are ordered by sequence and then by shot, so slot i maps to sequence i /
			// nbShots and shot i % nbShots. For example, with 4 shots, slot 9 is sequence 2, shot
			// 1.
			for(int i : MathUtil.count(gekko.getTimeslotCount()))
			{
				RayPath3D p;
				
				if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)
					p = gekko.getSynchronizedRayPath3DDirect(i / nbShots, i % nbShots).limit(0d, windowSepPath - startPath);
				else
					p = gekko.getRayPath3DDirect(i / nbShots, i % nbShots).limit(startPath, windowSepPath);
				// A null path means no usable ray lies inside the window. The gate is then parked
				// at the window end with zero length, so it can never detect anything for that
				// slot.
				if (p != null)
				{
					gate.delayTable[i] = UVGateAlgo.computeCartesianTimeFromDepth(p, start);
					gate.depthTable[i] = UVGateAlgo.computeCartesianTimeFromDepth(p, end) - gate.delayTable[i];
				}
				else
				{
					gate.delayTable[i] = windowSepPath;
					gate.depthTable[i] = 0d;
				}
			}
		}
		
		return gate;
    }
	
	@Override
	public IGate getGateForId(int gateId)
	{
		return findGate(getGates(), gateId);
	}
	
	@Override
	public double getPRF()
	{
		// In calibration and acquisition modes the PRF comes from the rafale settings. Review,
		// displacement and prep-verif modes use a fixed 1000, and encoder verification uses 100. A
		// mode missing from this switch throws, so any new ModelMode must be added here and to the
		// switches below.
		switch(getMode())
		{
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_TofdConv:
		case Acquisition_Enregistrement:
		case Calibration_Porte:
		case Calibration_PorteMono:
		case Calibration_GridVerification:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case Calibration_Bart_IO:
			return getRafaleNode().getValue().getRafaleParamAcq().getPrf();
		case Relecture:
		case Reglage_Deplacement:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_ZeroCalibration:
		case PrepVerif_Piece:
			return 1000.0;
		case PrepVerif_VerificationCodeur:
			return 100.0;
		default: throw new IllegalArgumentException();
		}
	}

	@Override
	public boolean isSaturationDetectionEnabled()
	{
		// Saturation detection is turned on only for beam balancing, the multi and manual
		// amplitude calibrations, and gate calibration.
		switch(getMode())
		{
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Calibration_Porte:
			return true;
		case Calibration_AmplitudeMono:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case Calibration_Bart_IO:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_TofdConv:
		case Acquisition_Enregistrement:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_VerificationCodeur:
		case Calibration_PorteMono:
		case Relecture:
		case Reglage_Deplacement:
		case Calibration_GridVerification:
		case PrepVerif_ZeroCalibration:
		case PrepVerif_Piece:
			return false;
		default: throw new IllegalArgumentException();
		}
	}
	
	@Override
	public boolean isTFMStorageEnabled()
	{
		// TFM data is stored only while recording an acquisition.
		switch(getMode())
		{
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_TofdConv:
		case Calibration_Porte:
		case Calibration_PorteMono:
		case Relecture:
		case Reglage_Deplacement:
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
			return false;
		case Acquisition_Enregistrement:
			return true;
		default: throw new IllegalArgumentException();
		}
	}
	
	@Override
	public LayoutAcquisition getAcquisitionLayout()
	{
		return getImpactModelFacade().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getValue();
	}
	
	@Override
	public boolean isUsedForScan(int numRafale, int numPorte, EnumScanType... scanTypes)
	{
		return isUsedForScan(getAcquisitionLayout(), numRafale, numPorte, scanTypes);
	}
	
	public static boolean isUsedForScan(LayoutAcquisition layouts, int numRafale, int numPorte, EnumScanType... scanTypes)
	{
		// This returns true as soon as any scan in any layout matches the rafale, the porte and
		// one of the requested types. It returns false when no scan types are given.
		for(Scan scan: layouts.getLayouts().stream().flatMap(layout -> layout.getScans().stream()).collect(Collectors.toList()))
			if (scan.getNumRafale() == numRafale && scan.getNumPorte() == numPorte)
				for(EnumScanType s: scanTypes)
					if (s == scan.getScanType())
						return true;

		return false;
	}
	
	@Override
	public boolean isAcquisitionAutoStopped()
	{
		return getTrajectoryNode().getAutoStopNode().getValue();
	}

	@Override
	public CalibrationBart getCalibrationBart()
	{
		// The Bart calibration is read only in the four Bart modes. Every other mode gets null.
		if(this.mode != ModelMode.Calibration_Bart_Conv &&
				this.mode != ModelMode.Calibration_Bart_PA &&
				this.mode != ModelMode.Calibration_Bart_IO &&
				this.mode != ModelMode.Calibration_Bart_ExRy
				)
			return null;
		
		return this.facade.getImpactNode().getCalibrationNode().getCalibrationBartNode().getValue();
	}
	
	@Override
	public boolean isEnvelopMode()
	{
		// Each mode takes its signal form from a different source. Calibration modes read the
		// current rafale, recording and review read the per-rafale entry of the acquisition
		// layout, and prep-verif modes read the global setting. TOFD conventional calibration is
		// never in envelope mode.
		switch(getMode())
		{
		
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_Porte:
		case Calibration_PorteMono:
		case Reglage_Deplacement:
		case Calibration_GridVerification:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case Calibration_Bart_IO:
			return this.getRafaleNode().getEnumSignalFormNode().getValue() == EnumSignalForm.ENVELOPE;
		case Calibration_TofdConv:
			return false;
		
		case Acquisition_Enregistrement:
		case Relecture:
			return getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, getNumRafale()).getValue() == EnumSignalForm.ENVELOPE;
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_VerificationCodeur:
		case PrepVerif_ZeroCalibration:
		case PrepVerif_Piece:
			return DefaultContext.getGlobalContext().getPrepVerifSignalFormNode().getValue() == EnumSignalForm.ENVELOPE;
		default: throw new UnsupportedOperationException();
		}
	}

	@Override
	public boolean isTofERIdentical()
	{
		return this.getBalayageNode().getFTPNode().getTofERIdenticalNode().getValue();
	}
	
	@Override
	public MotionTrajectory getMotionTrajectory()
	{
		return this.getTrajectoryNode().getValue();
	}

	@Override
	public double getGainNumATFMProfil()
	{
		return this.getATFMNode().getGainNumZoneProfileNode().getValue();
	}
	
	@Override
	public boolean isSynchronizedGate(int gateId)
	{
		switch(mode)
		{
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeManual:
		case Acquisition_Enregistrement:
		case Calibration_Porte:
		case Calibration_PorteMono:
		case Relecture:
			// Only the first 16 portes can be synchronized. An index that is 16 or more, or past
			// the end of the porte list, gives false instead of failing the lookup.
			if(gateId < 16 && gateId < getRafaleNode().getPortesNode().getListPorteNode().getObservableList().size())
				return getRafaleNode().getPortesNode().getListPorteNode().getObservableList().get(gateId).getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE;
			return false;
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_TofdConv:
		case Reglage_Deplacement:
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
		return false;
		}
		// This is reached only for a mode not listed in the switch.
		throw new UnsupportedOperationException();

	}

	public int getGateCount()
	{
		IRONode<Integer> sizeNode = getRafaleNode().getPortesNode().getListPorteNode().getSizeNode();

		// An unset size node is counted as zero gates.
		return sizeNode.getValue() != null ? sizeNode.getValue() : 0;
	}

	@Override
	public boolean isBrasSinus()
	{
		return ImpactScannerTools.isBrasSinus(getImpactNode().getValue());
	}

	@Override
	public Codeur getCodeur()
	{
		switch(mode)
		{
		case PrepVerif_VerificationCodeur:
			// During encoder verification the encoder is read from the presenter context still
			// being edited, not from the saved prep-verif settings.
			return ((CodeurContext)APresenterEx.getPresenter(UiCodeurPr.class).getContext()).getCodeurNode().getValue();
		default:
			return getImpactNode().getPrepVerifNode().getCodeurNode().getValue();
		}
	}

	@Override
	public int getShotCount()
	{
		return ImpactTools.getShotCount(this.rafaleNode.getValue());
	}

	@Override
	public int getSequenceCount()
	{
		return ImpactTools.getSequenceCount(this.rafaleNode.getValue());
	}

	private static SpecimenSpeedContext getSpecimenSpeedContext()
	{
		return APresenter.getUiPresenterEx(GekkoUtil.getFrame().getUiPrepVerif().getUiCalibrationTemps(), UiCalibrationTempsPr.class).getContext();
	}
	
	private static BeamBalancingContext getBeamBalancingContext()
	{
		return APresenter.getUiPresenterEx(GekkoUtil.getFrame().getUiCalibration().getUiBeamBalancing(), UiBeamBalancingPr.class).getContext();
	}
	
	/**
	 * This returns the first gate whose id matches, or null when there is none or the input is
	 * empty.
	 */
	public static IGate findGate(Iterable<? extends IGate> gates, int id)
    {
		for(IGate g: gates)
			if (g.getId() == id)
				return g;
	
		return null;
    }
	
	@Override
	public boolean hasFMC()
	{
		return getImpactNode().getReglageNode().getValue().getJobDetails().getJobRecording().getRecordingMode() == EnumRecordingMode.TFM_FMC;
	}
	
	@Override
	public double getPulseTension()
	{
		Transducer sensor = this.getTransducer(EnumModeER.EMISSION);
		// The transmitter voltage from the transducer hardware settings is used in every mode
		// except the three listed in the switch below.
		double defaultTensionValue = sensor.getReglageHardTransducer().getTensionEmetteur();
		
		switch(mode)
		{
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_ZeroCalibration:
	        // In these calibration modes the voltage is worked out from the sensor and the
	        // connector instead of being taken from the stored setting.
	        return TensionBuilder.getSingleton().getPulseTension(sensor, connectorNode.getValue());
		}
		return defaultTensionValue;
	}
	
	@Override
	public double getPulseWidth()
	{
		return this.getTransducer(EnumModeER.EMISSION).getReglageHardTransducer().getLargeurPic();
	}
	
	@Override
	public EnumMoyennage getMoyennage()
	{
		return this.getTransducer(EnumModeER.RECEPTION).getReglageHardTransducer().getMoyennage();
	}
	
	@Override
	public EnumReflexionDisplay getReflexionDisplay()
	{
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue();
	}
	
	@Override
	public int getSkipCount()
	{
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue();
	}
	
	@Override
	public boolean isCylindreLongi()
	{
		return this.facade.getImpactNode().getPrepVerifNode().getPieceNode()
				.getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG;
	}
	
	
	@Override
	public double getRadius()
	{
		// A radius is returned only for an outer cylinder oriented along the axis. Otherwise the
		// result is NaN, so callers must check for it before using it.
		if(isCylindreLongi())
			return this.facade.getImpactNode().getPrepVerifNode().getPieceNode()
						.getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue();
		return  Double.NaN;
	}

	@Override
	public boolean isPWI()
	{
		// PWI is checked only in the listed modes. Every other mode reports false whatever the
		// scan settings are.
		switch(mode)
		{
		case Calibration_AmplitudeMultiTCG :
		case Calibration_AmplitudeManual :
		case Acquisition_Enregistrement :
		case Calibration_BeamBalancing :
		case Reglage_Deplacement :
		case Calibration_GridVerification :
		case Calibration_PosBal :
			return ImpactTools.isPWI(this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getValue());
		default:
			return false;
		}
	}
	
	@Override
	public boolean hasDelayLaws()
	{
		// Delay laws are used unless the scan is FTP and not PWI. PWI wins when both hold.
		if(isPWI()) 
			return true;
		else if (isFTP())
			return false;
		else
			return true;
	}

	@Override
	public boolean isL0()
	{
		return ImpactTools.isBalayageL0(rafaleNode.getValue());
	}

	@Override
	public boolean isImportLaws()
	{
		return ImpactTools.isBalayageImportCivaLaws(this.rafaleNode.getValue());
	}
	
	@Override
	public boolean isAutoFir()
	{
		return this.transducerNode.getAutoFirFilterNode().getValue();
	}
	
	@Override
	public boolean isLinearBalayage()
	{
		return ImpactTools.isBalayageElectronique(this.rafaleNode.getValue());
	}
	
	@Override
	public boolean isSectorialBalayage()
	{
		return ImpactTools.isBalayageSectoriel(this.rafaleNode.getValue());
	}
	
	@Override
	public Patchwork getPatchwork()
	{
		return this.getBalayage().getPatchwork();
	}
	
	@Override
	public boolean isPCI()
	{
		return ImpactTools.isPCI(this.rafaleNode.getValue());
	}
}

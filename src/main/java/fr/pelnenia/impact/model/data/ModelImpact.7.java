package fr.pelnenia.impact.model.data;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Zone1D;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.base.EPeakDetectionMode;
import fr.m2m.hal.settings.data.interfaces.base.EThresholdType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModelImpact implements IModelImpact {
    
    private final IFacade facade;
    private final IPlatformProperties halPlatformProperties;

    @Override
    public int getTimeslotCount() {
        switch (getMode()) {
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case Calibration_Bart_PA:
                if (ImpactTools.isTRL(getTransducer(EnumModeER.RECEPTION))) {
                    return 2*getNbElementsTraducteur();
                } else {
                    return getNbElementsTraducteur();
                }
            case PrepVerif_VerificationCaleVitesse:
            case PrepVerif_VerificationSabotVitesse:
            case PrepVerif_ZeroCalibration:
                return 1;
            // For conventional BART calibration there is one timeslot per conventional channel the
            // platform can drive.
            case Calibration_Bart_Conv:
                return halPlatformProperties.getCountOfConvChannelMax();
            case Calibration_Bart_ExRy:
                return 1;
            default:
                return getShotCount() * getSequenceCount();
        }
    }
    
    @Override
    public Iterable<Gate> getGates() {
        switch (getMode()) {
            case PrepVerif_VerificationCodeur:
            case PrepVerif_Piece:
            case Relecture:
                return Collections.emptyList();
            case Calibration_Bart_Conv: {
                List<Gate> gates = new ArrayList<>();
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                // These assignments repeat the values createDigitGate already sets.
                digitGate.id = 32;
                digitGate.synchroId = 32;
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                gates.add(digitGate);    
                Gate gate = createMeasureGate(this, 0, getTestConvNode().getPorteNode().getValue());
                gate.setPeakEnabled(true);
                gate.setSignalEnabled(1, true);
                gate.decimationFactors.add(1);
                gates.add(gate);
                return gates;
            }
            case Calibration_Bart_ExRy:{
                List<Gate> gates = new ArrayList<>();
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.id = 32;
                digitGate.synchroId = 32;
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                gates.add(digitGate);
                Gate gate = createMeasureGate(this, 0, getTestExRyNode().getPorteNode().getValue());
                gate.setPeakEnabled(true);
                gate.setSignalEnabled(1, true);
                gate.decimationFactors.add(1);
                gates.add(gate);
                return gates;
            }
            case Calibration_Bart_PA: {
                List<Gate> gates = new ArrayList<>();
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.id = 32;
                digitGate.synchroId = 32;
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                gates.add(digitGate);
                Gate gate = createMeasureGate(this, 0, getTestPANode().getPorteNode().getValue());
                gate.setPeakEnabled(true);
                gate.setSignalEnabled(1, true);
                gate.decimationFactors.add(1);
                gates.add(gate);
                return gates;
            }
            case PrepVerif_ZeroCalibration: {
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                Porte porte = DefaultContext.getGlobalContext().getCurrentTransducerNode().getZeroCalibrationNode().getPorteNode().getValue();
                // The measurement gate uses the PIC id, and its peak is the maximum inside the
                // zero-calibration porte.
                Gate gate = createMeasureGate(this, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), porte);
                gate.peakDetectionMode = EPeakDetectionMode.PEAK_MAX;
                gate.setPeakEnabled(true);
                return Arrays.asList(digitGate, gate);
            }
            case PrepVerif_VerificationSabotVitesse: {
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                Porte porte = DefaultContext.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getPorteNode().getValue();
                Gate gate = createMeasureGate(this, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), porte);
                gate.peakDetectionMode = EPeakDetectionMode.PEAK_MAX;
                gate.setPeakEnabled(true);
                return Arrays.asList(digitGate, gate);
            }
            case PrepVerif_VerificationSabotAngleHauteur: {
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                Porte porte = facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotAngleHauteurNode().getPorteNode().getValue();
                Gate gate = createMeasureGate(this, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), porte);
                gate.setPeakEnabled(true);
                return Arrays.asList(digitGate, gate);
            }
            case PrepVerif_VerificationCaleVitesse: {
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                Porte porte = getSpecimenSpeedContext().getPorteNode().getValue();
                Gate gate = createMeasureGate(this, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), porte);
                gate.setPeakEnabled(true);
                return Arrays.asList(digitGate, gate);
            }
            case Calibration_Porte:{
                List<Gate> gates = new ArrayList<>();
                // synchro becomes true as soon as any porte is synchronised. The synchro gate is
                // then added after the loop.
                boolean synchro = false;
                Gate scanGate = createDigitGate(this, getDigitDelay(), getDepth());
                scanGate.decimationFactors.add(1);
                scanGate.setSignalEnabled(1, true);
                gates.add(scanGate);

                List<Porte> defaultAcquisitionGates = getRafaleNode().getPortesNode().getListPorteNode().getObservableList();
                for (int n = 0; n < defaultAcquisitionGates.size(); n++) {
                    Porte porte = defaultAcquisitionGates.get(n);
                    if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
                        synchro = true;
                    }
                    Gate gate = createMeasureGate(this, n, porte);
                    gate.setPeakEnabled(true);
                    gates.add(gate);
                }
                if (synchro) {
                    Porte synchroPorte = getRafaleNode().getPortesNode().getPorteSynchroNode().getValue();
                    Gate synchroGate = createMeasureGate(this, 31, synchroPorte);
                    synchroGate.setPeakEnabled(true);
                    gates.add(synchroGate);
                }
                return gates;
            }
            case Calibration_PorteMono: {
                List<Gate> gates = new ArrayList<>();
                boolean synchro = false;
                Gate scanGate = createDigitGate(this, getDigitDelay(), getDepth());
                scanGate.decimationFactors.add(1);
                scanGate.setSignalEnabled(1, true);
                gates.add(scanGate);

                List<Porte> defaultAcquisitionGates = getRafaleNode().getPortesNode().getListPorteNode().getObservableList();
                for (int n = 0; n < defaultAcquisitionGates.size(); n++) {
                    Porte porte = defaultAcquisitionGates.get(n);
                    if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
                        synchro = true;
                    }
                    Gate gate = createMeasureGate(this, n, porte);
                    gate.setPeakEnabled(true);
                    gates.add(gate);
                }
                if (synchro) {
                    Porte synchroPorte = getRafaleNode().getPortesNode().getPorteSynchroNode().getValue();
                    Gate synchroGate = createMeasureGate(this, 31, synchroPorte);
                    synchroGate.setPeakEnabled(true);
                    gates.add(synchroGate);
                }
                return gates;
            }
            case Calibration_TofdConv: {
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.id = EnumGateCalibTofdConf.SIGNAL.getIdSoft();
                digitGate.synchroId = EnumGateCalibTofdConf.SIGNAL.getIdSoft();
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                // The lateral and backwall measurement gates are created only when the digit gate
                // has a time window that every timeslot shares, that is, when the latest start
                // comes before the earliest end. Otherwise only the signal gate is returned.
                if (digitGate.getMaxStart() < digitGate.getMinEnd()) {
                    Porte gateLateral = getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getGateLateralNode().getValue();
                    Gate measureLateralGate = createMeasureGate(this, EnumGateCalibTofdConf.PIC_LATERAL.getIdSoft(), gateLateral);
                    measureLateralGate.setPeakEnabled(true);
                    Porte gateBackwall = getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getGateBackwallNode().getValue();
                    Gate measureBackwallGate = createMeasureGate(this, EnumGateCalibTofdConf.PIC_BACKWALL.getIdSoft(), gateBackwall);
                    measureBackwallGate.setPeakEnabled(true);
                    return Arrays.asList(digitGate, measureLateralGate, measureBackwallGate);
                } else {
                    return Arrays.asList(digitGate);
                }
            }
            case Calibration_GridVerification: {
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                return Arrays.asList(digitGate);
            }
            case Calibration_BeamBalancing: {
                List<Gate> gates = new ArrayList<>();
                Gate scanGate = createDigitGate(this, getDigitDelay(), getDepth());
                scanGate.decimationFactors.add(1);
                scanGate.setSignalEnabled(1, true);
                gates.add(scanGate);

                // A null gate value skips the measure gate, leaving only the digit gate and an
                // optional synchro gate.
                Porte porteAmplitudeLocale = (Porte) getBeamBalancingContext().getBeamBalancingNode().getGateNode().getValue();
                if (porteAmplitudeLocale != null) {
                    Gate gate = createMeasureGate(this, 0, porteAmplitudeLocale);
                    gate.setPeakEnabled(true);
                    gates.add(gate);
                }

                // Here the synchro gate depends on the rafale's L0 synchro, not on each porte's
                // synchronisation setting.
                if (GateTools.hasSynchroL0(getRafaleNode().getValue())) {
                    Porte synchroPorte = getRafaleNode().getPortesNode().getPorteSynchroNode().getValue();
                    Gate synchroGate = createMeasureGate(this, 31, synchroPorte);
                    synchroGate.setPeakEnabled(true);
                    gates.add(synchroGate);
                }
                return gates;
            }
            case PrepVerif_Equilibrage: {
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                Zone1D bound = getTransducerNode(EnumModeER.EMISSION).getEquilibrageNode().getBoundNode().getValue();
                Gate gate;
                // This gate is sized by hand, not through getTimeslotCount. It doubles for both
                // TRL and pitch-catch reception, while getTimeslotCount doubles only for TRL.
                if (ImpactTools.isTRL(getTransducer(EnumModeER.RECEPTION)) || ImpactTools.isPitchCatch(getTransducer(EnumModeER.RECEPTION))) {
                    gate = new Gate(2*getNbElementsTraducteur());
                } else {
                    gate = new Gate(getNbElementsTraducteur());
                }
                gate.id = 0;
                gate.synchroId = 0;
                gate.isReferentGateForSynchro = false;
                gate.isSynchronized = false;
                gate.thresholdType = EThresholdType.ABSOLUTE;
                gate.peakDetectionMode = EPeakDetectionMode.PEAK_MAX;
                gate.threshold = 0.0;
                // The gate window covers the balancing bound, from its start for its length, on
                // every timeslot. The zero threshold with ABSOLUTE type makes any peak count.
                gate.setAllDelays(bound.getStart());
                gate.setAllDepths(bound.getLength());
                gate.setPeakEnabled(true);
                return Arrays.asList(digitGate, gate);
            }
            case Acquisition_Enregistrement:
            case Reglage_Deplacement:{
                // FTP and ATFM acquisitions record only the full-rate digit signal, with no
                // per-porte gates.
                if (isFTP() || isATFM()) {
                    Gate gate = createDigitGate(this, getDigitDelay(), getDepth());
                    gate.decimationFactors.add(1);
                    gate.setSignalEnabled(1, true);
                    return Collections.singleton(gate);
                } else {
                    // fca is the user compression factor that is passed down as the base
                    // decimation for every gate.
                    int fca = getRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode().getValue();
                    return createAcquisitionGates(this, getRafaleNode().getPortesNode().getValue(), getDigitDelay(), getDepth(), getSamplingPeriod(), fca);
                }
            }
            case Calibration_PosBal:{
                Gate gate = createDigitGate(this, getDigitDelay(), getDepth());
                gate.decimationFactors.add(1);
                gate.setSignalEnabled(1, true);
                return Collections.singleton(gate);
            }
            case Calibration_AmplitudeMultiTCG: {
                if (isFTP() || isATFM()) {
                    Gate gate = createDigitGate(this, getDigitDelay(), getDepth());
                    gate.decimationFactors.add(1);
                    gate.setSignalEnabled(1, true);
                    return Collections.singleton(gate);
                } else {
                    final Gate gate = createDigitGate(this, getDigitDelay(), getDepth());
                    int maxTCGSampleCount = GekkoUtil.getApplication().getAppPropertyNodesProvider().getMaxTCGSampleCountNode().getValue();
                    // Decimation factor that keeps the TCG signal within maxTCGSampleCount
                    // samples, rounded up to a power of two. Example: depth 100, sampling period
                    // 0.01 and 2500 samples give 100/25 = 4, already a power of two; 3 would also
                    // round up to 4.
                    int preciseFCA = MathUtil.ceilPow2((int)Math.ceil(getDepth()/(getSamplingPeriod()*maxTCGSampleCount)));
                    int fca = getRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode().getValue();
                    // When the configured factor fca would still yield more than maxTCGSampleCount
                    // samples, the gate carries both factors, each with its signal enabled.
                    // Otherwise fca alone is enough.
                    if (preciseFCA>fca) {
                        gate.decimationFactors.add(fca);
                        gate.setSignalEnabled(fca, true);
                        gate.decimationFactors.add(preciseFCA);
                        gate.setSignalEnabled(preciseFCA, true);
                    } else {
                        gate.decimationFactors.add(fca);
                        gate.setSignalEnabled(fca, true);
                    }
                    return Collections.singleton(gate);
                }
            }
            case Calibration_AmplitudeMultiAVG: {
                final Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                final Porte avgPorte = getRafaleNode().getCalibrationAmplitudeNode().getAVGNode().getAVGPorteNode().getValue();
                // When no AVG porte is set, only the digit gate is returned.
                if (avgPorte != null) {
                    Gate gate = createMeasureGate(this, 0, avgPorte);
                    gate.decimationFactors.add(1);
                    gate.setSignalEnabled(1, true);
                    gate.setPeakEnabled(true);
                    return Arrays.asList(digitGate, gate);
                } else {
                    return Collections.singleton(digitGate);
                }
            }
            case Calibration_AmplitudeManual: {
                List<Gate> gates = new ArrayList<>();
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                gates.add(digitGate);

                Porte porteAmplitudeLocale = getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getPorteNode().getValue();
                if (porteAmplitudeLocale != null) {
                    Gate gate = createMeasureGate(this, 0, porteAmplitudeLocale);
                    gate.setPeakEnabled(true);
                    gates.add(gate);
                }

                // In FTP mode the synchro gate is never added, even when L0 synchro is present.
                if (!isFTP() && GateTools.hasSynchroL0(getRafaleNode().getValue())) {
                    Porte synchroPorte = getRafaleNode().getPortesNode().getPorteSynchroNode().getValue();
                    Gate synchroGate = createMeasureGate(this, 31, synchroPorte);
                    synchroGate.setPeakEnabled(true);
                    gates.add(synchroGate);
                }
                return gates;
            }
            case Calibration_AmplitudeMono:{
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
                digitGate.decimationFactors.add(1);
                digitGate.setSignalEnabled(1, true);
                Porte porte = getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getPorteNode().getValue();
                if (porte != null) {
                    Gate gate = createMeasureGate(this, 0, porte);
                    gate.decimationFactors.add(1);
                    gate.setSignalEnabled(1, true);
                    gate.setPeakEnabled(true);
                    return Arrays.asList(digitGate, gate);
                } else {
                    return Collections.singleton(digitGate);
                }
            }
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Builds the full-range digitisation gate, sized to the model's timeslot count. Its id and
     * synchro id are both 32, outside the measure-gate ids 0..31 used in this class. It has no
     * threshold (NaN) and no peak detection, so it only carries the raw signal.
     */
    private static Gate createDigitGate(IImmutableModelImpact modelImpact, double delay, double depth) {
        final Gate digitGate = new Gate(modelImpact.getTimeslotCount());
        digitGate.id = 32;
        digitGate.synchroId = 32;
        digitGate.isReferentGateForSynchro = false;
        digitGate.isSynchronized = false;
        digitGate.thresholdType = null;
        digitGate.peakDetectionMode = null;
        digitGate.threshold = Double.NaN;
        digitGate.setAllDelays(delay);
        digitGate.setAllDepths(depth);
        return digitGate;
    }
    
    private static final EnumScanType[] DECIMATION_SCANS = { EnumScanType.D_SCAN, EnumScanType.D_SCAN_CUMUL };
    
    public static boolean isUsedForDecimationScan(IImmutableModelImpact modelImpact, Gate gate) {
        return modelImpact.isUsedForScan(modelImpact.getNumRafale(), gate.getId(), DECIMATION_SCANS);
    }
    
    public static Iterable<Gate> createAcquisitionGates(IImmutableModelImpact modelImpact, Portes portes, double digitDelay, double depth, double samplingPeriod, int fca) {
        ArrayList<Gate> gates = new ArrayList<>();

        int maxSampleCount = GekkoUtil.getApplication().getAppPropertyNodesProvider().getMaxDScanSampleCountNode().getValue();
        
        final Gate digitGate = createDigitGate(modelImpact, digitDelay, depth);
        // Smallest power-of-two decimation that keeps the digitised signal within maxSampleCount
        // samples. Example: depth 40, sampling period 0.01 and 1000 samples give ceil(40/10) = 4.
        // With depth 50 this gives ceil(5) = 5, which rounds up to 8.
        int preciseDigitFCA = MathUtil.ceilPow2((int) Math.ceil(depth / (samplingPeriod * maxSampleCount)));
        // A second, coarser factor is added only when fca alone would exceed the D-scan sample
        // limit. The digit signal's enabled state follows the portes' digit-gate recording flag
        // for both factors.
        if (preciseDigitFCA > fca) {
            digitGate.decimationFactors.add(fca);
            digitGate.setSignalEnabled(fca, portes.isEnregistrementPorteNum());
            digitGate.decimationFactors.add(preciseDigitFCA);
            digitGate.setSignalEnabled(preciseDigitFCA, portes.isEnregistrementPorteNum());
        } else {
            digitGate.decimationFactors.add(fca);
            digitGate.setSignalEnabled(fca, portes.isEnregistrementPorteNum());
        }
        gates.add(digitGate);

        // The synchro gate (id 31) is appended once, after all measure gates, and only if at least
        // one porte is synchronised. The gate list therefore ends with it.
        boolean synchro = false;
        List<Porte> scanablePortes = portes.getPorte();
        // The loop index n becomes the measure gate's id, so gate ids follow the order of the
        // portes list.
        for (int n=0; n<scanablePortes.size(); n++) {
            final Porte porte = scanablePortes.get(n);
            final Gate gate = createMeasureGate(modelImpact, n, porte);

            if (porte.getEnregistrement() == EnumTypeEnregistrement.SIGNAL) {
                // The gate's longest depth sets its decimation, so the limit holds on every
                // timeslot.
                double maxPorteDepth = MathUtil.max(gate.depthTable);
                int preciseGateFCA = MathUtil.ceilPow2((int) Math.ceil(maxPorteDepth / (samplingPeriod * maxSampleCount)));
                // The coarser factor is added only for gates that feed a D-scan or cumulative
                // D-scan of the current rafale. Any other gate keeps fca alone.
                if (isUsedForDecimationScan(modelImpact, gate) && preciseGateFCA > fca) {
                    gate.decimationFactors.add(fca);
                    gate.setSignalEnabled(fca, true);
                    gate.decimationFactors.add(preciseGateFCA);
                    gate.setSignalEnabled(preciseGateFCA, true);
                } else {
                    gate.decimationFactors.add(fca);
                    gate.setSignalEnabled(fca, true);
                }
            } else {
                gate.decimationFactors.add(fca);
            }

            gate.setPeakEnabled(true);
            gates.add(gate);
            if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
                synchro = true;
            }
        }
        if (synchro) {
            Gate synchroGate = createMeasureGate(modelImpact, 31, portes.getPorteSynchro());
            synchroGate.setPeakEnabled(true);
            gates.add(synchroGate);
        }
        return gates;
    }
    
    /**
     * Maps the porte's detection setting onto the hardware peak mode. Any value not listed throws.
     */
    private static EPeakDetectionMode getPeakDetectionMode(Porte porte) {
        switch (porte.getDetection()) {
            case DERNIER_PIC:
                return EPeakDetectionMode.LAST_PEAK;
            case FRONT_MAX:
                return EPeakDetectionMode.PEAK_MAX_THRESHOLD_CROSSING;
            case PIC_MAX:
                return EPeakDetectionMode.PEAK_MAX;
            case PREMIER_FRONT:
                return EPeakDetectionMode.FIRST_PEAK_THRESHOLD_CROSSING;
            case PREMIER_PIC:
                return EPeakDetectionMode.FIRST_PEAK;
            default:
                throw new RuntimeException();
        }
    }
    
    /**
     * An unmapped threshold type throws rather than falling back to a default.
     */
    private static EThresholdType getThresholdType(Porte porte) {
        switch (porte.getThreshold().getType()) {
            case ABSOLUTE:
                return EThresholdType.ABSOLUTE;
            case NEGATIVE:
                return EThresholdType.NEGATIVE;
            case POSITIVE:
                return EThresholdType.POSITIVE;
            default:
                throw new RuntimeException();
        }
    }
    
    /**
     * The porte level is scaled by 100 to give the gate threshold. For example, a level of 0.25
     * gives 25.0.
     */
    private static double getThreshold(Porte porte) {
        return porte.getThreshold().getLevel() * 100.0;
    }
}

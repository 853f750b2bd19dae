package fr.pelnenia.impact.model.data;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TestConvNode;
import fr.pelnenia.impact.core.node.model.TestExRyNode;
import fr.pelnenia.impact.core.node.model.TestPANode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumDacMode;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeTestConv;
import fr.pelnenia.impact.uimodel.EnumWaveType;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.TestConv;
import fr.pelnenia.impact.uimodel.TestExRy;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.tdsalgo.Signal;
import fr.m2m.hal.platform.IPlatformProperties;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModelImpact implements IModelImpact {
    /** The facade. */
    private final IFacade facade;

    /** The rafale node. */
    private final RafaleNode rafaleNode;

    /** The mode. */
    private final ModelMode mode;

    private final IPlatformProperties halPlatformProperties;


    /**
     * Compute synchonized ray path for DIRECT method.
     *
     * @param rayPath the ray path (not synchronized)
     * @return the rayPath synchronized for time and space for traduceur centered orgin
     */
    @SuppressWarnings("magicnumber")
    public static RayPath3D computeSynchonizedRayPath3DDirect(final double[] rayPath) {
        // Output layout is flat: three coordinates per point in synchonizedPoints, and one delta
        // per point in synchonizedDeltas. The input stores four values per point: X, Y, Z, then
        // delta.
        double[] synchonizedPoints;
        double[] synchonizedDeltas;
        // A null path gives a RayPath3D with empty point and delta arrays, so callers always
        // receive an object.
        if (rayPath == null) {
            synchonizedPoints = new double[0];
            synchonizedDeltas = new double[0];
        } else if (rayPath.length < (4 * 3)) {

            // Fewer than three input points (under 12 doubles) is treated as a single segment A to
            // B. The output is two points: A, and a point C pushed far along the direction AB.
            synchonizedPoints = new double[2 * 3];
            synchonizedDeltas = new double[1 * 2];

            // Translation pour que l'origine soit sur le traducteur au lieu
            // d'être la source ultrasonore
            synchonizedPoints[0] = rayPath[0]; // AX
            synchonizedPoints[1] = rayPath[1]; // AY
            synchonizedPoints[2] = rayPath[2]; // AZ
            // The first point carries no delay, so the deltas count from the transducer origin.
            synchonizedDeltas[0] = 0; // Par défaut : pas d'atténuation

            // ajustement à une longueur constante

            double deltaX = rayPath[4] - rayPath[0]; // BX - AX
            double deltaY = rayPath[5] - rayPath[1]; // BY - AY
            double deltaZ = rayPath[6] - rayPath[2]; // BZ - AZ

            // The delta difference is scaled by the same factor as the direction below. The delay
            // at C therefore stays in proportion to the distance travelled along AB.
            double deltaDelta = rayPath[7] - rayPath[3]; // BDelta - ADelta

            // Ajustement de la longueur projetée
            double fAdjustedLength = 100000.0d / Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

            synchonizedPoints[3] = synchonizedPoints[0] + fAdjustedLength * deltaX; // CX
            synchonizedPoints[4] = synchonizedPoints[1] + fAdjustedLength * deltaY; // CY
            synchonizedPoints[5] = synchonizedPoints[2] + fAdjustedLength * deltaZ; // CZ

            // Calcul de l'atténuation
            synchonizedDeltas[1] = fAdjustedLength * deltaDelta;
        } else {
            // Three or more input points: only the first two (A and E) are kept as given, and the
            // third (F) only gives the direction. The output is three points: A, E, and G far
            // along EF.
            synchonizedPoints = new double[3 * 3];
            synchonizedDeltas = new double[2 * 3 - 3];

            // Translation pour que l'origine soit sur le traducteur au lieu
            // d'être la source ultrasonore
            synchonizedPoints[0] = rayPath[0]; // AX
            synchonizedPoints[1] = rayPath[1]; // AY
            synchonizedPoints[2] = rayPath[2]; // AZ
            // A's delta is minus E's delta, and E's delta below is 0. The time origin is thus
            // moved to E, and A gets the opposite delay.
            synchonizedDeltas[0] = -rayPath[7]; // -EDelta
            synchonizedPoints[3] = rayPath[4]; // EX
            synchonizedPoints[4] = rayPath[5]; // EY
            synchonizedPoints[5] = rayPath[6]; // EZ
            synchonizedDeltas[1] = 0;

            // Ajustement à une longueur constante
            double deltaX = rayPath[8] - rayPath[4];
            double deltaY = rayPath[9] - rayPath[5];
            double deltaZ = rayPath[10] - rayPath[6]; // FZ-EZ
            double deltaDelta = rayPath[11] - rayPath[7];

            // Ajustement de la longueur projetée
            double fAdjustedLength = 100000.0d / Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

            synchonizedPoints[6] = synchonizedPoints[3] + fAdjustedLength * deltaX; // GX
            synchonizedPoints[7] = synchonizedPoints[4] + fAdjustedLength * deltaY; // GY
            synchonizedPoints[8] = synchonizedPoints[5] + fAdjustedLength * deltaZ; // GZ
            // G's delay is measured from E, whose delta is 0, so the scaled difference EF is used
            // directly.
            synchonizedDeltas[2] = fAdjustedLength * deltaDelta;
        }
        return new RayPath3D(synchonizedPoints, synchonizedDeltas);
    }

    @Override
    public boolean isIIREnabled() {
        // IIR filtering is on by default. Only the Bart calibration modes let the Bart settings
        // turn it off.
        boolean res = true;
        switch (getMode()) {
            case Calibration_Bart_PA:
            case Calibration_Bart_ExRy:
            case Calibration_Bart_Conv:
                res = !getCalibrationBart().isIirFilterOff();
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public double getSkew(final int zoneMin) {
        return ImpactModelUtilities.getSkew(rafaleNode, zoneMin);
    }

    @Override
    public int getNumPlan(final double deltaZoneMm) {
        // Returns plane 0 when no misorientation parameter is set.
        int res = 0;

        Desorientation desorientationParameter = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode()
                .getDesorientationNode().getValue();

        if (desorientationParameter != null) {
            res = ServicesCivaModel.selectPlan(desorientationParameter, deltaZoneMm);
        }

        return res;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean useDacAna() {
        // True only when the DAC mode is explicitly ANALOG. A null mode counts as not analog.
        boolean res = false;

        EnumDacMode dtg = rafaleNode.getCalibrationAmplitudeNode().getDacModeNode().getValue();
        if ((dtg != null) && (dtg == EnumDacMode.ANALOG)) {
            res = true;
        }
        return res;
    }

    @Override
    public FTP getFTP() {
        // Returns null unless the model is in FTP scanning.
        FTP res = null;
        if (isFTP()) {
            res = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue();
        }
        return res;
    }

    @Override
    public ATFM getATFM() {
        return getATFMNode().getValue();
    }

    /**
     * Gets the aTFM node.
     *
     * @return the aTFM node
     */
    private ATFMNode getATFMNode() {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
    }

    @Override
    public Signal getReferenceSignal() {
        // Not supported by this model: calling it always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public double getPeriodeEchantillonageSignalRef() {
        throw new UnsupportedOperationException();
    }

    private TestConvNode getTestConvNode() {
        return getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestConvNode();
    }

    private TestPANode getTestPANode() {
        return getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestPANode();
    }

    private TestExRyNode getTestExRyNode() {
        return getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestExRyNode();
    }

    @Override
    public int getChannelMappingEmission(final int emissionElementNumber) {
        // Converts an emission element number into a hardware channel number. The offset depends
        // on the mode.
        switch (getMode()) {
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case Calibration_Bart_PA:
            case Calibration_Bart_ExRy:
                // On a TRL probe, unless it is dual continuous, elements at or above the per-side
                // element count belong to the reception side. For example, with 16 elements per
                // side, element 18 maps to the first reception channel plus 2.
                if (ImpactTools.isTRL(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION)) &&
                        !ImpactTools.isDualContinuous(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION)) &&
                        (emissionElementNumber >= getNbElementsTraducteur())) {
                            return getFirstChannelReception() + emissionElementNumber - getNbElementsTraducteur();
                        }
                break;
            case Calibration_Bart_Conv:
                // In E_X_R_ONE conventional tests the element number is already the channel, so no
                // offset is added.
                if (getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestConvNode().getValue().getEnumTypeTestConv() ==
                        EnumTypeTestConv.E_X_R_ONE) {
                            return emissionElementNumber;
                        }
                return getFirstChannelEmission() + emissionElementNumber;
            default:
                break;
        }

        return getFirstChannelEmission() + emissionElementNumber;
    }

    /**
     * Zero-based first emission channel. A DecMulti stores a one-based first channel, hence the
     * minus 1. A DecMono stores the channel as is.
     */
    public int getFirstChannelEmission() {
        Decoupage decoupage = getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSonde().getDecoupage();

        // Each mode group reads the channel from its own source. A decoupage that is neither multi
        // nor mono, or a mode not listed here, throws.
        switch (getMode()) {
            case Calibration_BeamBalancing:
            case Calibration_AmplitudeMultiTCG:
            case Calibration_AmplitudeMultiAVG:
            case Calibration_AmplitudeManual:
            case Calibration_AmplitudeMono: // cas global
            case Calibration_PosBal:
            case Calibration_PosBalATFM:
            case Calibration_TofdConv:
            case Acquisition_Enregistrement:
            case Calibration_Porte:
            case Calibration_PorteMono:
            case Relecture:
            case Reglage_Deplacement:
            case Calibration_GridVerification:
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case PrepVerif_VerificationCodeur:
            case Calibration_Bart_PA:
            case Calibration_Bart_ExRy:
            case Calibration_Bart_IO:
            case PrepVerif_Piece:
            case PrepVerif_Sonde:
                if (decoupage instanceof DecMulti) {
                    return ((DecMulti) decoupage).getFirstChannel() - 1;
                } else if (decoupage instanceof DecMono) {
                    return ((DecMono) decoupage).getEmissionChannel();
                } else {
                    throw new UnsupportedOperationException();
                }
            case PrepVerif_VerificationCaleVitesse:
                if (decoupage instanceof DecMulti) {
                    return ((DecMulti) decoupage).getFirstChannel() - 1;
                } else if (decoupage instanceof DecMono) {
                    // In wedge speed checks a mono probe takes its channel from the speed check
                    // context instead of the decoupage.
                    return getSpecimenSpeedContext().getEmissionChannelNode().getValue().intValue();
                } else {
                    throw new UnsupportedOperationException();
                }
            case PrepVerif_VerificationSabotVitesse:
                if (decoupage instanceof DecMulti) {
                    return ((DecMulti) decoupage).getFirstChannel() - 1;
                } else if (decoupage instanceof DecMono) {
                    return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getEmissionChannelNode().getValue();
                } else {
                    throw new UnsupportedOperationException();
                }
            case PrepVerif_ZeroCalibration:
                // Zero calibration always uses the channel stored in its own node, whatever the
                // decoupage type.
                return facade.getGlobalContext().getCurrentTransducerNode().getZeroCalibrationNode().getEmissionChannelNode().getValue();
            case Calibration_Bart_Conv:
                // In conventional Bart tests the burst number is used as the channel.
                return getNumRafale();
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public Set<Integer> getEmissionChannels() {
        // Multi-element probes get their set from the mode. Mono probes get {0}, except in
        // conventional Bart tests.
        if (isMultiElem()) {
            Set<Integer> emissionChannels = new HashSet<>();
            switch (mode) {
                case PrepVerif_VerificationCaleVitesse:
                case PrepVerif_VerificationSabotVitesse:
                case PrepVerif_Piece:
                    for (int chX : getListVoiesAvantReglages(this)) {
                        emissionChannels.add(chX);
                    }
                    break;
                case PrepVerif_Equilibrage:
                case PrepVerif_VerificationSabotAngleHauteur:
                case Calibration_Bart_PA:
                    if (ImpactTools.isTRL(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION))) {
                        // A TRL probe has emission and reception sides, so twice the element count
                        // is listed, for example 0 to 31 for 16 elements.
                        for (Integer integer : MathUtil.count(getNbElementsTraducteur() * 2)) {
                            emissionChannels.add(integer);
                        }
                    } else {
                        for (Integer integer : MathUtil.count(getNbElementsTraducteur())) {
                            emissionChannels.add(integer);
                        }
                    }
                    break;
                case Calibration_Bart_ExRy:
                    TestExRy testExRy = getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestExRyNode().getValue();
                    // Only the indexes flagged true in the ExRy emission selection are added.
                    for (int i = 0; i < testExRy.getChannelEmission().size(); i++) {
                        if (testExRy.getChannelEmission().get(i)) {
                            emissionChannels.add(i);
                        }
                    }
                    break;
                default:
                    // Default: every emission element number except the channels disabled by
                    // balancing. A null balancing keeps them all.
                    Equilibrage equilibrageEmission = getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getEquilibrage();
                    for (int[] emissionElementNumbers : ImpactTools.computeEmissionElementNumbers(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION))) {
                        for (int ch : emissionElementNumbers) {
                            if ((equilibrageEmission == null) || ((equilibrageEmission != null) && (!equilibrageEmission.getDisabledChannels().contains(ch)))) {
                                emissionChannels.add(ch);
                            }
                        }
                    }
                    break;
            }
            return emissionChannels;
        } else if (mode == ModelMode.Calibration_Bart_Conv) {
            Set<Integer> emissionChannels = new HashSet<>();
            TestConv testConv = getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestConvNode().getValue();
            // Only E_X_R_ONE builds a specific set. Other conventional test types fall through to
            // {0}.
            if (testConv.getEnumTypeTestConv() == EnumTypeTestConv.E_X_R_ONE) {
                switch (testConv.getEnumEmissionChannelConv()) {
                    case All:
                        // All adds every conventional channel of the platform, from 0 to its
                        // maximum minus 1.
                        for (int i = 0; i < halPlatformProperties.getCountOfConvChannelMax(); i++) {
                            emissionChannels.add(i);
                        }
                        break;
                    // One to Four select the single zero-based channels 0 to 3.
                    case One:
                        emissionChannels.add(0);
                        break;
                    case Two:
                        emissionChannels.add(1);
                        break;
                    case Three:
                        emissionChannels.add(2);
                        break;
                    case Four:
                        emissionChannels.add(3);
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }
                return emissionChannels;
            }
        }
        return Collections.singleton(0);
    }

    @Override
    public int getChannelMappingReception(final int receptionElementNumber) {
        switch (getMode()) {
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case Calibration_Bart_PA:
            case Calibration_Bart_ExRy:
                if (ImpactTools.isTRL(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION)) &&
                        !ImpactTools.isDualContinuous(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION))) {
                    if (receptionElementNumber < getNbElementsTraducteur()) {
                        return getFirstChannelEmission() + receptionElementNumber;
                    } else {
                        return getFirstChannelReception() + receptionElementNumber - getNbElementsTraducteur();
                    }
                }
                break;
            default:
                break;
        }
        return getFirstChannelReception() + receptionElementNumber;
    }

    /**
     * Zero-based first reception channel. It mirrors getFirstChannelEmission, but uses the
     * reception decoupage and wedge.
     */
    public int getFirstChannelReception() {
        Decoupage decoupageReception = getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getSonde().getDecoupage();
        Sabot sabot = getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getSabot();
        // A wedge without a sabot gives no TRL wedge, so the independent-numbering test below is
        // false.
        WedgeTRL wedgeTRL = sabot != null ? sabot.getGeometrieSabot().getTrl() : null;

        switch (getMode()) {
            case Calibration_BeamBalancing:
            case Calibration_AmplitudeMultiTCG:
            case Calibration_AmplitudeMultiAVG:
            case Calibration_AmplitudeManual:
            case Calibration_AmplitudeMono: // cas global
            case Calibration_PosBal:
            case Calibration_PosBalATFM:
            case Calibration_TofdConv:
            case Acquisition_Enregistrement:
            case Calibration_Porte:
            case Calibration_PorteMono:
            case Relecture:
            case Reglage_Deplacement:
            case Calibration_GridVerification:
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationCodeur:
            case Calibration_Bart_PA:
            case Calibration_Bart_ExRy:
            case Calibration_Bart_IO:
            case PrepVerif_Piece:
            case PrepVerif_Sonde:
                if (decoupageReception instanceof DecMulti) {
                    DecMulti decoupageMulti = (DecMulti) decoupageReception;
                    // A TRL wedge with independent numbering, or pitch-catch emission, has its own
                    // first reception channel. Otherwise reception starts where emission starts.
                    if (wedgeTRL != null && wedgeTRL.getNumberingMode() == EnumNumberingDual.INDEPENDANT ||
                            ImpactTools.isPitchCatch(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION))) {
                        return decoupageMulti.getFirstChannelReception() - 1;
                    } else {
                        return decoupageMulti.getFirstChannel() - 1;
                    }
                } else if (decoupageReception instanceof DecMono) {
                    DecMono decoupageMono = (DecMono) decoupageReception;
                    // TOFD or TRL mono probes receive on a separate channel. Otherwise the probe
                    // receives on its emission channel.
                    if (isTOFDModel() || isTRL()) {
                        return decoupageMono.getReceptionChannel();
                    } else {
                        return decoupageMono.getEmissionChannel();
                    }
                } else {
                    throw new UnsupportedOperationException();
                }
            case PrepVerif_VerificationCaleVitesse:
                if (decoupageReception instanceof DecMulti) {
                    DecMulti decoupageMulti = (DecMulti) decoupageReception;
                    if (wedgeTRL != null && wedgeTRL.getNumberingMode() == EnumNumberingDual.INDEPENDANT ||
                            ImpactTools.isPitchCatch(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION))) {
                        return decoupageMulti.getFirstChannelReception() - 1;
                    } else {
                        return decoupageMulti.getFirstChannel() - 1;
                    }
                } else if (decoupageReception instanceof DecMono) {
                    if (isTRL()) {
                        return getSpecimenSpeedContext().getReceptionChannelNode().getValue().intValue();
                    } else {
                        return getSpecimenSpeedContext().getEmissionChannelNode().getValue().intValue();
                    }
                } else {
                    throw new UnsupportedOperationException();
                }
            case PrepVerif_VerificationSabotVitesse:
                if (decoupageReception instanceof DecMulti) {
                    DecMulti decoupageMulti = (DecMulti) decoupageReception;
                    if (wedgeTRL != null && wedgeTRL.getNumberingMode() == EnumNumberingDual.INDEPENDANT ||
                            ImpactTools.isPitchCatch(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION))) {
                        return decoupageMulti.getFirstChannelReception() - 1;
                    } else {
                        return decoupageMulti.getFirstChannel() - 1;
                    }
                } else if (decoupageReception instanceof DecMono) {
                    if (isTRL()) {
                        return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getReceptionChannelNode().getValue();
                    } else {
                        return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getEmissionChannelNode().getValue();
                    }
                } else {
                    throw new UnsupportedOperationException();
                }
            case PrepVerif_VerificationSabotAngleHauteur:
                // Only multi-element probes are accepted in this mode. Any other probe throws
                // UnknownModeException.
                if (isMultiElem()) {
                    return ((DecMulti) decoupageReception).getFirstChannel() - 1;
                } else {
                    throw new UnknownModeException();
                }
            case PrepVerif_ZeroCalibration:
                if (isTRL()) {
                    return facade.getGlobalContext().getCurrentTransducerNode().getZeroCalibrationNode().getReceptionChannelNode().getValue();
                } else {
                    return facade.getGlobalContext().getCurrentTransducerNode().getZeroCalibrationNode().getEmissionChannelNode().getValue();
                }
            case Calibration_Bart_Conv:
                switch (getTestConvNode().getEnumTypeTestConvNode().getValue()) {
                    case E_ONE_R_ONE:
                        return getNumRafale();
                    case E_X_R_ONE:
                        // With several conventional channels available, the burst number selects
                        // the channel. With a single one, the one-based channel set in the test
                        // node is converted to zero-based.
                        if (halPlatformProperties.getCountOfConvChannelMax() > 1) {
                            return getNumRafale();
                        } else {
                            return getTestConvNode().getReceptionChannelNode().getValue() - 1;
                        }
                    default:
                        throw new UnknownModeException();
                }
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public Set<Integer> getReceptionChannels() {
        if (isMultiElem()) {
            // Insertion order is kept, so callers receive the channels in the order they were
            // computed.
            Set<Integer> receptionChannels = new LinkedHashSet<>(); // Conserve l'ordre d'insertion.
            switch (mode) {
                case PrepVerif_VerificationCaleVitesse:
                case PrepVerif_VerificationSabotVitesse:
                case PrepVerif_Piece:
                    for (int chX : getListVoiesAvantReglages(this)) {
                        receptionChannels.add(chX);
                    }
                    break;
                case PrepVerif_Equilibrage:
                case PrepVerif_VerificationSabotAngleHauteur:
                case Calibration_Bart_PA:
                    if (ImpactTools.isTRL(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION))) {
                        for (Integer integer : MathUtil.count(getNbElementsTraducteur() * 2)) {
                            receptionChannels.add(integer);
                        }
                    } else {
                        for (Integer integer : MathUtil.count(getNbElementsTraducteur())) {
                            receptionChannels.add(integer);
                        }
                    }
                    break;
                case Calibration_Bart_ExRy:
                    TestExRy testExRy = getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestExRyNode().getValue();
                    for (int i = 0; i < testExRy.getChannelReception().size(); i++) {
                        if (testExRy.getChannelReception().get(i)) {
                            receptionChannels.add(i);
                        }
                    }
                    break;
                default:
                    Equilibrage equilibrageReception = getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getEquilibrage();
                    for (int[] receptionElementNumbers : ImpactTools.computeReceptionElementNumbers(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION))) {
                        for (int chRx : receptionElementNumbers) {
                            // Channels disabled by the reception balancing are left out. A null
                            // balancing keeps all channels.
                            if ((equilibrageReception == null) ||
                                    ((equilibrageReception != null) && (!equilibrageReception.getDisabledChannels().contains(chRx)))) {
                                receptionChannels.add(chRx);
                            }
                        }
                    }
                    break;
            }
            return receptionChannels;
        } else {
            return Collections.singleton(0);
        }
    }

    /**
     * Gets the type onde a scan mm.
     *
     * @return the type onde a scan mm
     */
    @Override
    public int getTypeOndeAScanMm() {
        // Returns a wave-type code for the A-scan. In this method 8 goes with longitudinal or
        // lateral waves, and 16 with the other cases.
        int frequencyBandwidth = 0;
        switch (mode) {
            case Calibration_BeamBalancing:
            case Calibration_AmplitudeMultiTCG:
            case Calibration_AmplitudeMultiAVG:
            case Calibration_AmplitudeManual:
            case Calibration_PosBal:
            case Calibration_PosBalATFM:
            case Calibration_Porte:
            case Calibration_GridVerification:
                frequencyBandwidth = getTypeOndes();
                // A wave type of 0 from the multi-element settings is replaced by the default code
                // 8.
                if (frequencyBandwidth == 0) {
                    frequencyBandwidth = 8;
                }
                break;
            case Calibration_AmplitudeMono:
            case Calibration_PorteMono:
            case PrepVerif_ZeroCalibration:
                frequencyBandwidth = getTypeOndeMono();
                break;
            case Calibration_TofdConv:

                EnumWaveType waveType = facade.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getEnumWaveTypeNode().getValue();

                // Onde latérale (seule ou avec l'onde de fond) : type 8, sinon type 16
                if ((waveType == EnumWaveType.LATERAL) || (waveType == EnumWaveType.BOTH)) {
                    frequencyBandwidth = 8;
                } else {
                    frequencyBandwidth = 16;
                }
                break;

            case Acquisition_Enregistrement:
            case Relecture:
                if (!isMultiElem()) {
                    frequencyBandwidth = getTypeOndeMono();
                } else {
                    // Multi-element acquisition and replay take the wave type from the time
                    // calibration settings. ONDE_L gives 8, any other type gives 16.
                    frequencyBandwidth = facade.getImpactNode().getPrepVerifNode().getCalibrationTempsNode().getEnumTypeOndeNode().getValue() == EnumTypeOnde.ONDE_L ?
                            8 : 16;
                }
                break;
            case PrepVerif_VerificationCaleVitesse:
                frequencyBandwidth = getSpecimenSpeedContext().getEnumTypeOndeNode().getValue() == EnumTypeOnde.ONDE_L ? 8 : 16;
                break;
            case PrepVerif_VerificationSabotVitesse:
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
                frequencyBandwidth = 8;
                break;
            case PrepVerif_Piece:
                frequencyBandwidth = 8;
                break;
            case Calibration_Bart_PA:
            case Calibration_Bart_ExRy:
            case Calibration_Bart_Conv:
                frequencyBandwidth = facade.getImpactNode().getPrepVerifNode().getCalibrationTempsNode().getEnumTypeOndeNode().getValue() == EnumTypeOnde.ONDE_L ?
                        8 : 16;
                break;
            default:
                // Modes not listed here are rejected so that a new mode cannot silently return 0.
                throw new UnsupportedOperationException("Unknown mode : " + mode);
        }
        return frequencyBandwidth;
    }

}

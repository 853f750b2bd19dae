package fr.pelnenia.impact.core;

import com.google.common.primitives.Ints;
import fr.pelnenia.apiCivaUT.APICivaLibrary;
import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.EnumResolution;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.StandardAperture;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * IMPACT data modeling services.
 */
public class ImpactDataModelServices {

    /**
     * CIVA UT API library.
     */
    private static APICivaLibrary getWL() {
        return APICivaUTModel.getWrapLibrary();
    }

    /**
     * Steel default.
     */
    private static final Materiau DEFAULT_MATERIAU = new Materiau();

    static {
        // Fallback material: longitudinal 5900 and transverse 3230, in the same units the library
        // expects for wave speeds.
        DEFAULT_MATERIAU.setIdNom("Steel");
        DEFAULT_MATERIAU.setVitesseOndeL(5900D);
        DEFAULT_MATERIAU.setVitesseOndeT(3230D);
    }

    // #region CIVA enums

    private enum EnumTypeControle {
        NO_CONTROLE(0), INTERIEUR(1), EXTERIEUR(2);

        private EnumTypeControle(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumFaceControle {
        NO_CONTROLE(0), P1B(1), P1A(2), P2B(3), P2A(4);

        private EnumFaceControle(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeEmetteurRecepteur {
        EMETTEUR(0), RECEPTEUR(1), EMETTEUR_RECEPTEUR(2);

        private EnumTypeEmetteurRecepteur(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeFocalisation {
        PASTILLE(0), LENTILLE(1);

        private EnumTypeFocalisation(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeSollicitation {
        RECT_NORMALE_Z(0), RECT_TANGENTIELLE_Y(1), RECT_TANGENTIELLE_X(2), RECT_VIBRATION_LONGITUDINALE_Y(3),
        RECT_VIBRATION_LONGITUDINALE_X(4), CYL_NORMALE_R(5), CYL_AXIALE_Y(6), CYL_ORTHORADIALE_THETA(7),
        CYL_VIBRATION_LONGITUDINALE_AXIALE_Y(8), SANS(9);

        private EnumTypeSollicitation(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumPartieSabot {
        /**
         * Code 1 is skipped; the mapping relies on the explicit values, so reordering constants is
         * fine but renumbering is not.
         */
        COMPLET(0), SABOT_GAUCHE(2), SABOT_DROITE(3);

        private EnumPartieSabot(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumReferencePoint {
        REFERENCEPOINT_PROBE_CENTER(0), REFERENCEPOINT_PROBE_BACK(1), REFERENCEPOINT_PROBE_FRONT(2),
        REFERENCEPOINT_PROBE_IMPACT_POINT(3), REFERENCEPOINT_PROBES_IMPACT_MIDPOINT(4);

        private EnumReferencePoint(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumPlanControle {
        NO_PLAN(0), SUIVANT_X(1), SUIVANT_PROFIL(2), SUIVANT_GENERATRICE(3), SUIVANT_Y(4),
        PERPENDICULAIRE_PLAN_PROFIL(5), PERPENDICULAIRE_AXE(6), NORMAL_CONGE(7), NORMAL_PROFIL(8),
        NORMAL_GENERATRICE(9), OBLIQUE(10), SUIVI_CONGE(11), AXIAL(12), SELON_TRANCHE(13), AROUND_FILLET(14);

        private EnumPlanControle(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumSensControle {
        NO_SENS(0), POSITIF(1), NEGATIF(2);

        private EnumSensControle(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeCylindre {
        NO_AXE(0), AXE_PRINCIPAL(1), AXE_SECONDAIRE(2), AUTOUR_CONGE(3);

        private EnumTypeCylindre(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeAlgoLoiRetard {
        NO_ALGO(0), TEMPS_MINIMUM(1), INTERCORRELATION(2), ENVELOPPE(3), DIRECT(4);

        private EnumTypeAlgoLoiRetard(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeAlgoLoiAmplitude {
        UNIFORME(0), HANNING(1), HANNINGINVERSE(2);

        private EnumTypeAlgoLoiAmplitude(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeCalculLoiRetard {
        NO_CALCUL(0), POINT_FOCAL(1), DEVIATION_ANGULAIRE(2), ANGLE_ET_PROFONDEUR_OPTIMISE(3),
        ANGLE_ET_PROFONDEUR_GEOMETRIQUE(4), ANGLE_ET_PROFONDEUR_OPTIMISE_LOCALE(5),
        ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE(6);

        private EnumTypeCalculLoiRetard(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeBalayage {
        NO_TYPE(0), TYPE_BALAYAGE_2D(1), TYPE_BALAYAGE_3D(2);

        private EnumTypeBalayage(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumTypeGeometrieSabot {
        NO_TYPE(0), CONCAVE(1), CONVEXE(2);

        private EnumTypeGeometrieSabot(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private enum EnumOrientatitonSabot {
        PARALLELE(0), PERPENDICULAIRE(1);

        private EnumOrientatitonSabot(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    // #endregion

    /**
     * Compute data balayage handle.
     *
     * @param rafale Rafale.
     * @return Data balayage handle.
     */
    public static long computeDataBalayage(Rafale rafale) {
        // Only a CalibrationBalayage carries a sweep; any other calibration is accepted only for a
        // mono shot.
        if (rafale.getCalibTirs() instanceof CalibrationBalayage) {
            Balayage balayage = ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
            Transducer emissionTransducer = rafale.getTransducerEmission();
            if (balayage instanceof BalayageSectoriel) {
                return computeDataBalayageSectoriel((BalayageSectoriel) balayage, emissionTransducer);
            } else if (balayage instanceof BalayageElectronique) {
                return computeDataBalayageElectronique((BalayageElectronique) balayage, emissionTransducer);
            } else if (balayage instanceof BalayageCompound) {
                return computeDataBalayageCompound((BalayageCompound) balayage, emissionTransducer);
            } else if (balayage instanceof FTP) {
                FTP fTP = (FTP) balayage;
                if (fTP.getEmissionSweep() instanceof SectorialSweep) {
                    return computeDataBalayagePWI(fTP, (SectorialSweep) fTP.getEmissionSweep(), emissionTransducer);
                } else {
                    return computeDataBalayageFMC(fTP, emissionTransducer);
                }
            } else if (balayage instanceof ATFM) {
                return computeDataBalayageFMC(emissionTransducer);
            } else if (balayage instanceof BalayageImportCivaLaws) {
                return computeDataBalayageImportCiva((BalayageImportCivaLaws) balayage);
            }
            // A sweep type with no handler is rejected instead of returning an invalid handle.
            throw new UnsupportedOperationException();
        } else {
            if (ImpactTools.isMono(rafale)) {
                return computeDataBalayageMono();
            }
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Get data sweep
     *
     * @param rafaleNode Rafale Node
     * @return Set<INodeBinding<?>> dependencies
     */
    public static Set<INodeBinding<?>> getDataBalayageDependencies(RafaleNode rafaleNode) {
        // The set holds the bindings of every sweep kind, not just the active one, so a change to
        // any of them invalidates the computed handle.
        Set<INodeBinding<?>> nodeBindings = new HashSet<>();

        nodeBindings.add(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode());
        BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

        nodeBindings.add(balayageNode.getBalayageImportCivaLawsNode());
        nodeBindings.add(balayageNode.getBalayageSectorielNode());
        nodeBindings.add(balayageNode.getBalayageCompoundNode());
        nodeBindings.add(balayageNode.getBalayageElectroniqueNode());
        nodeBindings.add(balayageNode.getFTPNode());
        nodeBindings.add(balayageNode.getATFMNode());

        TransducerNode emissionTransducerNode = rafaleNode.getTransducerEmissionNode();

        nodeBindings.addAll(getDataBalayageSectorielDependencies(balayageNode.getBalayageSectorielNode(), emissionTransducerNode));
        nodeBindings.addAll(getDataBalayageCompoundDependencies(balayageNode.getBalayageCompoundNode(), emissionTransducerNode));
        nodeBindings.addAll(getDataBalayageElectroniqueDependencies(balayageNode.getBalayageElectroniqueNode(), emissionTransducerNode));
        // The FMC dependencies take only the transducer node, matching the ATFM computation that
        // takes only the transducer.
        nodeBindings.addAll(getDataBalayageFMCDependencies(emissionTransducerNode));
        nodeBindings.addAll(getDataBalayageImportCivaDependecies(balayageNode.getBalayageImportCivaLawsNode()));

        return nodeBindings;
    }

    /**
     * Compute mono data handle.
     *
     * @return Data handle.
     */
    public static long computeDataBalayageMono() {
        // Emission
        int[] sequence_emissionSequence = new int[]{0};

        // Number of channels per shot.
        int[] nbVoiesParTir = new int[]{1};

        // Reception
        int[] sequence_receptionSequence = new int[]{0};

        // Number of channels per shot.
        int[] sequence_receptionNumberChannels = new int[]{1};

        // Emission or reception.
        boolean emission = true;
        boolean reception = true;
        int nbVoies = 1;
        int typeBalayage = 1;
        int noVoie0 = 1;

        boolean nonEquilibrage = true;
        int nbVoiesEmissionGeomTotal = 1;
        int nbVoiesReceptionGeomTotal = 1;

        // A single shot using channel 0 for both emission and reception.
        long result = getWL().initDataBalayageQuelconque(emission, reception, nbVoies, typeBalayage, noVoie0, nbVoiesParTir,
                sequence_emissionSequence, sequence_receptionNumberChannels, sequence_receptionSequence,
                nonEquilibrage, nbVoiesEmissionGeomTotal, nbVoiesReceptionGeomTotal);

        // A zero handle from the library means initialization failed; it is turned into an
        // exception so no caller keeps an invalid handle.
        if (result == 0) {
            throw new RuntimeException("computeDataBalayageMono");
        }

        return result;
    }

    /**
     * Get data sweep mono.
     *
     * @return Set<INodeBinding<?>> Dependencies.
     */
    public static Set<INodeBinding<?>> getDataBalayageMonoDependencies() {
        // The mono sweep uses only constants, so nothing it depends on can change.
        return new HashSet<>();
    }

    /**
     * Compute sectorial data handle.
     *
     * @param balayageSectorielData Sectorial swing.
     * @param transducerEmission    Emission transducer.
     * @return Data balayage handle.
     */
    public static long computeDataBalayageSectoriel(BalayageSectoriel balayageSectorielData, Transducer transducerEmission) {
        // Disable channels.
        List<Integer> disableChannels;
        // Without balancing data no channel is treated as disabled.
        if (transducerEmission.getEquilibrage() != null) {
            disableChannels = transducerEmission.getEquilibrage().getDisabledChannels();
        } else {
            disableChannels = Collections.emptyList();
        }

        List<Integer> emissionListNbActivesVoies = new ArrayList<>();
        List<Integer> receptionListNbActivesVoies = new ArrayList<>();

        // Exact class comparison, so subclasses of either aperture type match neither branch and
        // leave both sequences empty.
        if (balayageSectorielData.getAperture().getClass() == StandardAperture.class) {

            StandardAperture standardAperture = (StandardAperture) balayageSectorielData.getAperture();

            for (Integer iElement : MathUtil.count(standardAperture.getElementCount())) {
                // Element numbers in the aperture are 1-based while channel lookups and the
                // disabled list use 0-based numbers; e.g. firstElement 5 and elementCount 3 give
                // elements 4, 5, 6.
                int iElementReal = iElement + standardAperture.getFirstElement() - 1;
                // A disabled element is left out of both sequences, so the single shot's channel
                // count below shrinks with it.
                if (!disableChannels.contains(iElementReal)) {
                    emissionListNbActivesVoies.add(elementNumber2EmissionChannelIndex(transducerEmission, iElementReal));
                    receptionListNbActivesVoies.add(elementNumber2ReceptionChannelIndex(transducerEmission, iElementReal));
                }
            }
        } else if (balayageSectorielData.getAperture().getClass() == CustomAperture.class) {

            CustomAperture custom = (CustomAperture) balayageSectorielData.getAperture();

            for (Integer el : custom.getEmissionElements()) {
                // Custom aperture element numbers are 1-based; they are shifted to the 0-based
                // numbering used by the disabled list and the channel lookups.
                int iElementReal = el - 1;
                if (!disableChannels.contains(iElementReal)) {
                    emissionListNbActivesVoies.add(elementNumber2EmissionChannelIndex(transducerEmission, iElementReal));
                }
            }

            for (Integer el : custom.getReceptionElements()) {
                int iElementReal = el - 1;
                if (!disableChannels.contains(iElementReal)) {
                    receptionListNbActivesVoies.add(elementNumber2ReceptionChannelIndex(transducerEmission, iElementReal));
                }
            }

        }

        // Sequence emission.
        int[] sequence_emissionSequence = Ints.toArray(emissionListNbActivesVoies);

        // Number of channels per shot.
        int[] nbVoiesParTir = new int[]{emissionListNbActivesVoies.size()};

        // Reception.
        int[] sequence_receptionSequence = Ints.toArray(receptionListNbActivesVoies);

        // Number of channels per shot.
        int[] sequence_receptionNumberChannels = new int[]{receptionListNbActivesVoies.size()};

        // Emission or reception.
        boolean emission = true;
        boolean reception = true;
        int nbVoies = 1;
        int typeBalayage = 1;
        // The shot count is passed both as noVoie0 and noVoieN, in the positions where the mono
        // version passes nbVoies and typeBalayage.
        int noVoie0 = ImpactTools.computeNbTirs(balayageSectorielData); // Number of shots
        int noVoieN = noVoie0;

        // The flag is true only when emission and reception have the same number of active
        // channels and there is no wedge TRL; a custom aperture with unequal lists, or different
        // disabled elements per side, turns it off.
        boolean nonEquilibrage = sequence_emissionSequence.length == sequence_receptionSequence.length
                && (transducerEmission.getSabot() == null
                || transducerEmission.getSabot().getGeometrieSabot().getTrl() == null);

        int nbVoiesEmissionGeomTotal = 1;
        int nbVoiesReceptionGeomTotal = 1;

        long result = getWL().initDataBalayageQuelconque(emission, reception, noVoie0, noVoieN, nbVoies,
                nbVoiesParTir, sequence_emissionSequence, sequence_receptionNumberChannels, sequence_receptionSequence,
                nonEquilibrage, nbVoiesEmissionGeomTotal, nbVoiesReceptionGeomTotal);

        if (result == 0) {
            throw new RuntimeException("computeDataBalayageSectoriel");
        }

        return result;
    }

    /**
     * Compute sectoriel data sweep handle
     *
     * @param balayageSectorielNode Balayage Node
     * @param t1NodeBUI Emission transducer node
     * @return Set<INodeBinding<?>> Dependencies
     */
    public static Set<INodeBinding<?>> getDataBalayageSectorielDependencies(BalayageSectorielNode balayageSectorielNode, TransducerNode t1NodeBUI) {
        Set<INodeBinding<?>> nodeBindings = new HashSet<>();

        nodeBindings.add(balayageSectorielNode.getNbTirNode());

        nodeBindings.add(balayageSectorielNode.getApertureNode());
        // Both standard and custom aperture bindings are registered whichever aperture is active,
        // so switching aperture type also triggers a recomputation.
        nodeBindings.add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getElementCountNode());
        nodeBindings.add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getFirstElementNode());
        nodeBindings.add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getEmissionElementsNode());
        nodeBindings.add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getReceptionElementsNode());

        // The wedge and its TRL are dependencies because they decide the nonEquilibrage flag.
        nodeBindings.add(t1NodeBUI.getSabotNode());
        nodeBindings.add(t1NodeBUI.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
        nodeBindings.addAll(elementNumber2EmissionChannelIndexDependencies(t1NodeBUI));
        nodeBindings.addAll(elementNumber2ReceptionChannelIndexDependencies(t1NodeBUI));

        return nodeBindings;
    }

    /**
     * Compute compound data handle.
     *
     * @param balayageCompoundData Compound swing.
     * @param emissionTransducer   Emission transducer.
     * @return Data balayage handle.
     */
    public static long computeDataBalayageCompound(BalayageCompound balayageCompoundData,
                                                   Transducer emissionTransducer) {
        int nbTirs = ImpactTools.computeNbTirs(balayageCompoundData);
        EnumResolution enumResolution = balayageCompoundData.getResolution();

        // Sequence emission.
        int[] sequence_emissionSequence;
        int[] sequence_emissionNumberChannels = new int[nbTirs];
        int[] sequence_receptionSequence;
        int[] sequence_receptionNumberChannels = new int[nbTirs];
        // Initial capacity assumes at most ouverture active elements per shot; it only sizes the
        // lists and does not limit them.
        List<Integer> emissionListNbActivesVoies = new ArrayList<>(nbTirs * balayageCompoundData.getOuverture());
        List<Integer> receptionListNbActivesVoies = new ArrayList<>(nbTirs * balayageCompoundData.getOuverture());
        int pasEmission = 1;
        int pasReception = 1;
        List<Integer> disableChannels;
        if (emissionTransducer.getEquilibrage() != null) {
            disableChannels = emissionTransducer.getEquilibrage().getDisabledChannels();
            if (!disableChannels.isEmpty()) {
                // Any disabled channel forces both values to 0, and they are later passed as the
                // geometric channel totals; FINE resolution only raises them to 2 when they are
                // still non-zero.
                pasEmission = 0;
                pasReception = 0;
            }
        } else {
            disableChannels = Collections.emptyList();
        }

        if (enumResolution == EnumResolution.FINE) {
            int ipos = 0;
            int pas = 1;

            // The value 2 is passed only when no channel is disabled; with any disabled channel
            // both values stay 0, so the geometric totals handed to the library depend on the
            // presence of disabled channels.
            if (pasEmission != 0 && pasReception != 0) {
                pasEmission = 2;
                pasReception = 2;
            }

            // Angles run from the 0-based first element up to dernierElement - ouverture, so the
            // last aperture window ends at the last element.
            for (int iAngle : MathUtil.range(balayageCompoundData.getPremierElement() - 1,
                    balayageCompoundData.getDernierElement() - balayageCompoundData.getOuverture(), pas)) {

                sequence_emissionNumberChannels[ipos] = balayageCompoundData.getOuverture();
                sequence_receptionNumberChannels[ipos++] = balayageCompoundData.getOuverture();

                for (Integer iElement : MathUtil.count(balayageCompoundData.getOuverture())) {
                    int iElementReal = iAngle + iElement;
                    if (!disableChannels.contains(iElementReal)) {
                        emissionListNbActivesVoies.add(elementNumber2EmissionChannelIndex(emissionTransducer, iElementReal));
                        receptionListNbActivesVoies.add(elementNumber2ReceptionChannelIndex(emissionTransducer, iElementReal));
                    } else {
                        // ipos was already advanced when this shot's count was stored, so ipos - 1
                        // addresses the current shot; the count drops so it matches the number of
                        // indices appended for it.
                        --sequence_emissionNumberChannels[ipos - 1];
                        --sequence_receptionNumberChannels[ipos - 1];
                    }
                }

                // FINE resolution adds a second shot per angle, one element narrower and shifted
                // by one element, so each iAngle fills two consecutive slots of the per-shot count
                // arrays; nbTirs must be large enough for 2 slots per angle or this write goes out
                // of bounds.
                sequence_emissionNumberChannels[ipos] = balayageCompoundData.getOuverture() - 1;
                sequence_receptionNumberChannels[ipos++] = balayageCompoundData.getOuverture() - 1;

                for (Integer iElement : MathUtil.count(balayageCompoundData.getOuverture() - 1)) {
                    int iElementReal = iAngle + iElement + 1;
                    if (!disableChannels.contains(iElementReal)) {
                        emissionListNbActivesVoies.add(elementNumber2EmissionChannelIndex(emissionTransducer, iElementReal));
                        receptionListNbActivesVoies.add(elementNumber2ReceptionChannelIndex(emissionTransducer, iElementReal));
                    } else {
                        --sequence_emissionNumberChannels[ipos - 1];
                        --sequence_receptionNumberChannels[ipos - 1];
                    }
                }
            }
        } else {

            // COARSE moves the aperture by two elements per shot; every other non-FINE resolution
            // moves it by one.
            int pas = 1;

            if (enumResolution == EnumResolution.COARSE) {
                pas = 2;
            }

            // Every shot starts with the full aperture; disabled elements are subtracted one by
            // one below.
            Arrays.fill(sequence_emissionNumberChannels, balayageCompoundData.getOuverture());
            Arrays.fill(sequence_receptionNumberChannels, balayageCompoundData.getOuverture());

            for (int iAngle : MathUtil.range(balayageCompoundData.getPremierElement() - 1,
                    balayageCompoundData.getDernierElement() - balayageCompoundData.getOuverture(), pas)) {
                for (Integer iElement : MathUtil.count(balayageCompoundData.getOuverture())) {
                    int iElementReal = iAngle + iElement;
                    if (!disableChannels.contains(iElementReal)) {
                        emissionListNbActivesVoies.add(elementNumber2EmissionChannelIndex(emissionTransducer, iElementReal));
                        receptionListNbActivesVoies.add(elementNumber2ReceptionChannelIndex(emissionTransducer, iElementReal));
                    } else {
                        // Index of the shot this angle belongs to: the range starts at
                        // premierElement - 1 and advances by pas, so e.g. premierElement 3, pas 2,
                        // iAngle 6 gives (6 - 3 + 1) / 2 = 2. A disabled element lowers that
                        // shot's channel count, keeping the count equal to the number of indices
                        // actually appended for it.
                        int index = (iAngle - balayageCompoundData.getPremierElement() + 1) / pas;
                        --sequence_emissionNumberChannels[index];
                        --sequence_receptionNumberChannels[index];
                    }
                }
            }
        }

        sequence_emissionSequence = Ints.toArray(emissionListNbActivesVoies);
        sequence_receptionSequence = Ints.toArray(receptionListNbActivesVoies);

        // Emission or reception.
        boolean emission = true;
        boolean reception = true;
        int nbVoies = 1;
        int typeBalayage = 1;
        int noVoie0 = nbTirs;
        int noVoieN = nbTirs;
        int nbTir = nbTirs;

        // Unlike the sectorial case, this flag does not compare emission and reception lengths, as
        // both lists always receive the same elements.
        boolean nonEquilibrage = emissionTransducer.getSabot() == null
                || emissionTransducer.getSabot().getGeometrieSabot().getTrl() == null;
        int nbVoiesEmissionGeomTotal = pasEmission;
        int nbVoiesReceptionGeomTotal = pasReception;

        long result = getWL().initDataBalayageQuelconque(emission, reception, noVoie0, noVoieN, nbTir,
                sequence_emissionNumberChannels, sequence_emissionSequence, sequence_receptionNumberChannels,
                sequence_receptionSequence, nonEquilibrage, nbVoiesEmissionGeomTotal, nbVoiesReceptionGeomTotal);

        if (result == 0) {
            throw new RuntimeException("computeDataBalayageCompound");
        }

        return result;
    }

    /**
     * Get compound sweep
     *
     * @param balayageCompoundNode Balayage Compound node
     * @param t1NodeBUI Emission transducer node
     * @return Set<INodeBinding<?>> Dependencies
     */
    public static Set<INodeBinding<?>> getDataBalayageCompoundDependencies(BalayageCompoundNode balayageCompoundNode, TransducerNode t1NodeBUI) {
        Set<INodeBinding<?>> nodeBindings = new HashSet<>();

        nodeBindings.add(balayageCompoundNode.getOuvertureNode());
        nodeBindings.add(balayageCompoundNode.getPremierElementNode());
        // The first element binding is added twice; the set keeps one copy.
        nodeBindings.add(balayageCompoundNode.getPremierElementNode());
        nodeBindings.add(balayageCompoundNode.getDernierElementNode());
        nodeBindings.add(balayageCompoundNode.getAngleDebutNode());
        nodeBindings.add(balayageCompoundNode.getAngleFinNode());
        nodeBindings.add(balayageCompoundNode.getResolutionNode());

        nodeBindings.add(t1NodeBUI.getSabotNode());
        nodeBindings.add(t1NodeBUI.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
        nodeBindings.addAll(elementNumber2EmissionChannelIndexDependencies(t1NodeBUI));
        nodeBindings.addAll(elementNumber2ReceptionChannelIndexDependencies(t1NodeBUI));

        return nodeBindings;
    }
}

/*
 * Translates the application's inspection model into handles of the CIVA UT native library: sweep
 * channel sequences, transducer cut, wedge, signal and material, specimen geometry and weld, probe
 * position and coordinates, and focal laws. Most compute methods read a model object, call an init
 * function on the library obtained through getWL() and return the long handle, raising a
 * RuntimeException when the library answers 0. Composite handles are built bottom-up:
 * computeDataUtilisationTraducteur, computeDataTraducteur and computeDataPieceSoudure first call
 * the smaller builders and then pass their handles on. Most builders have a matching
 * get...Dependencies method that returns every node binding the builder may read, across all
 * subtypes, so callers can tell when a handle is stale and must be rebuilt. The only mutable
 * shared state is the single-entry profile cache held by ProfilComputer.
 */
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
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.SectorialSweepNode;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.core.node.model.DecMonoCirculaireNode;
import fr.pelnenia.impact.core.node.model.DecMonoRectangleNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotPlatNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.ReferenceSignal;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.apiCivaUT.IAPIDataProfile;
import fr.pelnenia.apiCivaUT.ModelExtrusionCyl;
import fr.pelnenia.apiCivaUT.ModelExtrusionPlane;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.model.Cao2D5CylNode;
import fr.pelnenia.impact.core.node.model.Cao2D5PlaneNode;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldKNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldVNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.EnumHazType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.NozzleWeldV;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.TeeWeldTools;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferNotStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferX;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.model.ConfigurationSondeNode;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.uimodel.ElementarySweep;
import fr.pelnenia.impact.uimodel.Sweep;
import fr.pelnenia.impact.core.node.model.DesorientationNode;
import fr.pelnenia.impact.core.node.model.FocalisationDistanceNode;
import fr.pelnenia.impact.core.node.model.FocalisationParcoursUTNode;
import fr.pelnenia.impact.core.node.model.FocalisationProfondeurNode;
import fr.pelnenia.impact.core.node.model.ProfondeurBENode;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumModeDesorientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.Point;
import fr.pelnenia.impact.uimodel.ProfondeurBE;
import fr.pelnenia.apiCivaUT.ADataModelCivaUT;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.util.FTPTools;
import java.util.Collection;

/**
 * IMPACT data modeling services.
 */
public class ImpactDataModelServices {

    /**
     * CIVA UT API library.
     */
    private static APICivaLibrary getWL() {
        // Looked up on every call rather than kept in a field, so each native call uses whatever
        // wrap library APICivaUTModel exposes at that moment; every init, build and free call in
        // this class goes through this accessor.
        return APICivaUTModel.getWrapLibrary();
    }

    /**
     * Steel default.
     */
    private static final Materiau DEFAULT_MATERIAU = new Materiau();

    static {
        // Filled once when the class loads, with steel wave speeds of 5900 for the longitudinal
        // wave and 3230 for the transverse wave; the density is left at whatever a new Materiau
        // holds. It is read only by computeProfilPieceInternal, which needs some material to build
        // a specimen model whose profile depends on the geometry alone.
        DEFAULT_MATERIAU.setIdNom("Steel");
        DEFAULT_MATERIAU.setVitesseOndeL(5900D);
        DEFAULT_MATERIAU.setVitesseOndeT(3230D);
    }

    // #region CIVA enums

    private enum EnumTypeControle {
        /**
         * Each private enum below holds the integer code the native library expects, set
         * explicitly in its constructor; getValue() is what crosses the call, so reordering the
         * constants changes nothing while changing a number changes what the library receives.
         * This one gives the control side; every ctrl builder in this class that uses it sends
         * EXTERIEUR.
         */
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
        /**
         * Face codes for tee-weld specimens; note that P1B (1) comes before P1A (2).
         * computeDataPositionConfigurationTeeWeld and computeDataPieceTeeWeldCtrl map
         * EnumInspectionFace onto these constants, and NO_CONTROLE is never chosen by this class.
         */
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
        /**
         * Both transducer builders send EMETTEUR_RECEPTEUR, so every probe built here is described
         * as one that both emits and receives.
         */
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
        /**
         * Only PASTILLE is used, by computeDataFocalisationSurface, so no lens focusing is
         * described to the library by this class.
         */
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
        /**
         * Only SANS is sent, as the longitudinal-vibration setting of the dual-element transducer
         * built in computeDataTradSE.
         */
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
         * The codes skip 1. COMPLET is used for single wedges and for the water wedge; the two
         * halves of a dual-element wedge are built separately with SABOT_DROITE and SABOT_GAUCHE
         * and stored in that order.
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
        /**
         * Picked in computeDataUtilisationTraducteur: the midpoint variant for TOFD and
         * pitch-catch configurations, otherwise front, back or impact point from the wedge
         * reference; REFERENCEPOINT_PROBE_CENTER is not chosen anywhere here.
         */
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
        /**
         * Every position configuration built in this class sends OBLIQUE together with an explicit
         * global angle; the other plane codes are not sent.
         */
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
        /**
         * POSITIF is sent for plane, cylinder, CAO and nozzle positions, and NEGATIF only for
         * tee-weld positions.
         */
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
        /**
         * Only AUTOUR_CONGE is sent, for nozzle specimens in
         * computeDataPositionConfigurationPiquage, where the angle is measured around the fillet.
         */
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
        /**
         * Delay-law algorithms: DIRECT for the computed sectorial, electronic and compound laws,
         * TEMPS_MINIMUM for FTP, ATFM and imported laws, NO_ALGO for the mono law and compound
         * point focusing.
         */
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
        /**
         * UNIFORME is the only amplitude law sent, so none of the focal laws built here applies
         * apodisation.
         */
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
        /**
         * How the delay law is computed; each focal builder picks one, for example
         * DEVIATION_ANGULAIRE for unfocused angle sweeps, ANGLE_ET_PROFONDEUR_OPTIMISE for depth
         * focusing and the LOCALE variants for path focusing and tee welds.
         */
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
        /**
         * TYPE_BALAYAGE_3D is sent by every computed focal law; NO_TYPE by the mono law and
         * compound point focusing.
         */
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
        /**
         * Only CONCAVE is sent, as the wedge contact shape on outer-cylinder specimens, whose
         * outer radius is used as the contact radius.
         */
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
        /**
         * Single wedges map the specimen orientation ALONG to PERPENDICULAIRE and ACROSS to
         * PARALLELE, while the two halves of a dual-element wedge use the opposite mapping; a
         * change to either mapping has to take the other into account.
         */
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
        // Only a CalibrationBalayage carries an explicit sweep; its subtype picks the
        // channel-sequence builder, and each builder except the import one takes the emission
        // transducer so disabled channels and element numbering can be applied.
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
                    // An FTP whose emission sweep is sectorial is handled as plane-wave imaging,
                    // with one shot over the aperture and one receive per angle; any other
                    // emission sweep gives full matrix capture limited to the FTP aperture.
                    return computeDataBalayagePWI(fTP, (SectorialSweep) fTP.getEmissionSweep(), emissionTransducer);
                } else {
                    return computeDataBalayageFMC(fTP, emissionTransducer);
                }
            } else if (balayage instanceof ATFM) {
                // ATFM uses full matrix capture over every element of the probe, with no aperture
                // of its own.
                return computeDataBalayageFMC(emissionTransducer);
            } else if (balayage instanceof BalayageImportCivaLaws) {
                return computeDataBalayageImportCiva((BalayageImportCivaLaws) balayage);
            }
            // A sweep subtype not listed above reaches this point and is rejected.
            throw new UnsupportedOperationException();
        } else {
            // Without a sweep calibration only a single-element (mono) burst is supported;
            // anything else is rejected.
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
        // Collects the bindings of every sweep subtype, whether active or not, matching the
        // dispatcher in computeDataBalayage, so editing any sweep field or switching the sweep
        // type marks the handle stale. The set absorbs the duplicates contributed by several
        // sub-collections.
        Set<INodeBinding<?>> nodeBindings = new HashSet<>();

        nodeBindings.add(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode());
        BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

        nodeBindings.add(balayageNode.getBalayageImportCivaLawsNode());
        nodeBindings.add(balayageNode.getBalayageSectorielNode());
        nodeBindings.add(balayageNode.getBalayageCompoundNode());
        nodeBindings.add(balayageNode.getBalayageElectroniqueNode());
        nodeBindings.add(balayageNode.getFTPNode());
        nodeBindings.add(balayageNode.getATFMNode());

        // Each sub-collection below also adds the transducer bindings used to map elements to
        // channels.
        TransducerNode emissionTransducerNode = rafaleNode.getTransducerEmissionNode();

        nodeBindings.addAll(getDataBalayageSectorielDependencies(balayageNode.getBalayageSectorielNode(), emissionTransducerNode));
        nodeBindings.addAll(getDataBalayageCompoundDependencies(balayageNode.getBalayageCompoundNode(), emissionTransducerNode));
        nodeBindings.addAll(getDataBalayageElectroniqueDependencies(balayageNode.getBalayageElectroniqueNode(), emissionTransducerNode));
        // The ATFM dependencies take only the transducer node, matching the ATFM computation that
        // takes only the transducer; the FTP ones also take the FTP and plane-wave inputs.
        nodeBindings.addAll(getDataBalayageFMCDependencies(emissionTransducerNode));
        nodeBindings.addAll(getDataBalayageFMCDependencies(balayageNode.getFTPNode(), emissionTransducerNode));
        nodeBindings.addAll(getDataBalayagePWIDependencies(balayageNode.getFTPNode(),
                balayageNode.getFTPNode().getEmissionSweepNode().getSectorialSweepNode(), emissionTransducerNode));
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
        // Describes a single shot that fires channel 0 and receives on channel 0, with one channel
        // each way; no input is read, which is why getDataBalayageMonoDependencies returns an
        // empty set.
        boolean reception = true;
        int nbVoies = 1;
        int typeBalayage = 1;
        int noVoie0 = 1;

        boolean nonEquilibrage = true;
        int nbVoiesEmissionGeomTotal = 1;
        int nbVoiesReceptionGeomTotal = 1;

        // Emission and reception sequences each hold one channel index and the count arrays give
        // one channel per shot, the smallest description the library accepts.
        long result = getWL().initDataBalayageQuelconque(emission, reception, nbVoies, typeBalayage, noVoie0, nbVoiesParTir,
                sequence_emissionSequence, sequence_receptionNumberChannels, sequence_receptionSequence,
                nonEquilibrage, nbVoiesEmissionGeomTotal, nbVoiesReceptionGeomTotal);

        // A zero handle means the library refused the description; throwing here stops a null
        // handle from being passed to later builders.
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
        // A transducer without an Equilibrage has no disabled channels; the empty list makes every
        // contains check below false.
        if (transducerEmission.getEquilibrage() != null) {
            disableChannels = transducerEmission.getEquilibrage().getDisabledChannels();
        } else {
            disableChannels = Collections.emptyList();
        }

        // Channel indices are collected in firing order; for a sectorial sweep the same aperture
        // fires for every angle, so these lists describe one shot that the library reuses for each
        // angle.
        List<Integer> emissionListNbActivesVoies = new ArrayList<>();
        List<Integer> receptionListNbActivesVoies = new ArrayList<>();

        if (balayageSectorielData.getAperture().getClass() == StandardAperture.class) {

            StandardAperture standardAperture = (StandardAperture) balayageSectorielData.getAperture();

            // Standard aperture elements are 1-based from getFirstElement; subtracting 1 gives the
            // 0-based index compared with disabled channels and passed to the mapping helpers.
            // With first element 5 and count 4, indices 4, 5, 6 and 7 are tried, and a disabled
            // one is simply left out of both lists.
            for (Integer iElement : MathUtil.count(standardAperture.getElementCount())) {
                int iElementReal = iElement + standardAperture.getFirstElement() - 1;
                if (!disableChannels.contains(iElementReal)) {
                    emissionListNbActivesVoies.add(elementNumber2EmissionChannelIndex(transducerEmission, iElementReal));
                    receptionListNbActivesVoies.add(elementNumber2ReceptionChannelIndex(transducerEmission, iElementReal));
                }
            }
        } else if (balayageSectorielData.getAperture().getClass() == CustomAperture.class) {

            // A custom aperture lists emission and reception elements separately, both 1-based, so
            // the two sequences can differ in content and in length.
            CustomAperture custom = (CustomAperture) balayageSectorielData.getAperture();

            for (Integer el : custom.getEmissionElements()) {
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
        // The per-shot count arrays above hold one entry each, equal to the active channel count,
        // since every shot shares the aperture; the number of shots (angles) from ImpactTools
        // fills both shot-count positions, noVoieN being the same value.
        int noVoie0 = ImpactTools.computeNbTirs(balayageSectorielData); // Number of shots
        int noVoieN = noVoie0;

        // True only when emission and reception have the same number of active channels and the
        // probe has no dual-element (TRL) wedge; a custom aperture with lists of unequal length,
        // or any TRL wedge, turns it off.
        boolean nonEquilibrage = sequence_emissionSequence.length == sequence_receptionSequence.length
                && (transducerEmission.getSabot() == null
                || transducerEmission.getSabot().getGeometrieSabot().getTrl() == null);

        int nbVoiesEmissionGeomTotal = 1;
        int nbVoiesReceptionGeomTotal = 1;

        long result = getWL().initDataBalayageQuelconque(emission, reception, noVoie0, noVoieN, nbVoies,
                nbVoiesParTir, sequence_emissionSequence, sequence_receptionNumberChannels, sequence_receptionSequence,
                nonEquilibrage, nbVoiesEmissionGeomTotal, nbVoiesReceptionGeomTotal);

        // A zero handle means the library refused the description, so a RuntimeException stops the
        // caller instead of letting a null handle propagate.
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
        // Bindings of both aperture kinds are added, because the builder can switch between
        // standard and custom aperture at any time.
        Set<INodeBinding<?>> nodeBindings = new HashSet<>();

        nodeBindings.add(balayageSectorielNode.getNbTirNode());

        nodeBindings.add(balayageSectorielNode.getApertureNode());
        nodeBindings.add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getElementCountNode());
        nodeBindings.add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getFirstElementNode());
        nodeBindings.add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getEmissionElementsNode());
        nodeBindings.add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getReceptionElementsNode());

        nodeBindings.add(t1NodeBUI.getEquilibrageNode());
        nodeBindings.add(t1NodeBUI.getEquilibrageNode().getDisabledChannelsNode());
        // The wedge and its TRL node decide the nonEquilibrage flag and, through the mapping
        // helpers, the channel numbering.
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
        // nbTirs sizes the per-shot count arrays, so it must equal the number of shots the loops
        // below produce, including two shots per start position in FINE mode; otherwise the
        // indexed writes run past the arrays.
        int nbTirs = ImpactTools.computeNbTirs(balayageCompoundData);
        EnumResolution enumResolution = balayageCompoundData.getResolution();

        // Sequence emission.
        int[] sequence_emissionSequence;
        int[] sequence_emissionNumberChannels = new int[nbTirs];
        int[] sequence_receptionSequence;
        int[] sequence_receptionNumberChannels = new int[nbTirs];
        List<Integer> emissionListNbActivesVoies = new ArrayList<>(nbTirs * balayageCompoundData.getOuverture());
        List<Integer> receptionListNbActivesVoies = new ArrayList<>(nbTirs * balayageCompoundData.getOuverture());
        // pasEmission and pasReception become the last two arguments of the library call: 1 by
        // default, 0 as soon as any channel is disabled, and 2 in FINE mode when none is.
        int pasEmission = 1;
        int pasReception = 1;
        List<Integer> disableChannels;
        if (emissionTransducer.getEquilibrage() != null) {
            disableChannels = emissionTransducer.getEquilibrage().getDisabledChannels();
            if (!disableChannels.isEmpty()) {
                pasEmission = 0;
                pasReception = 0;
            }
        } else {
            disableChannels = Collections.emptyList();
        }

        // FINE mode fires two shots per start position: the full aperture starting at iAngle, then
        // an aperture one element shorter starting at iAngle+1. With aperture 4 and iAngle 0 the
        // shots use elements 0 to 3 and then 1 to 3.
        if (enumResolution == EnumResolution.FINE) {
            int ipos = 0;
            int pas = 1;

            if (pasEmission != 0 && pasReception != 0) {
                pasEmission = 2;
                pasReception = 2;
            }

            for (int iAngle : MathUtil.range(balayageCompoundData.getPremierElement() - 1,
                    balayageCompoundData.getDernierElement() - balayageCompoundData.getOuverture(), pas)) {

                // Counts are written before the inner loop and ipos is post-incremented, so inside
                // the loop the shot being filled is ipos-1.
                sequence_emissionNumberChannels[ipos] = balayageCompoundData.getOuverture();
                sequence_receptionNumberChannels[ipos++] = balayageCompoundData.getOuverture();

                for (Integer iElement : MathUtil.count(balayageCompoundData.getOuverture())) {
                    int iElementReal = iAngle + iElement;
                    if (!disableChannels.contains(iElementReal)) {
                        emissionListNbActivesVoies.add(elementNumber2EmissionChannelIndex(emissionTransducer, iElementReal));
                        receptionListNbActivesVoies.add(elementNumber2ReceptionChannelIndex(emissionTransducer, iElementReal));
                    } else {
                        // A disabled element is dropped from the sequence and the current shot's
                        // count is lowered, keeping each count equal to the number of indices
                        // actually listed for that shot.
                        --sequence_emissionNumberChannels[ipos - 1];
                        --sequence_receptionNumberChannels[ipos - 1];
                    }
                }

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

            int pas = 1;

            // NORMAL steps the start element by 1 and COARSE by 2; both fire one full-aperture
            // shot per position.
            if (enumResolution == EnumResolution.COARSE) {
                pas = 2;
            }

            // Every shot starts at the full aperture count; disabled elements lower it below.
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
                        // Recovers the shot number from the start element: with first element 3
                        // (0-based 2) and step 2, iAngle 6 gives (6 - 3 + 1) / 2 = 2, the third
                        // shot.
                        int index = (iAngle - balayageCompoundData.getPremierElement() + 1) / pas;
                        --sequence_emissionNumberChannels[index];
                        --sequence_receptionNumberChannels[index];
                    }
                }
            }
        }

        // The flat sequence arrays hold all shots one after another; the count arrays tell the
        // library where each shot's channels end.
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

        // True when the probe has no wedge or a wedge without TRL geometry.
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

        // Both ends of the element range, the aperture and the resolution decide which elements
        // fire; the angle bindings are listed as well.
        nodeBindings.add(balayageCompoundNode.getOuvertureNode());
        nodeBindings.add(balayageCompoundNode.getPremierElementNode());
        nodeBindings.add(balayageCompoundNode.getPremierElementNode());
        nodeBindings.add(balayageCompoundNode.getDernierElementNode());
        nodeBindings.add(balayageCompoundNode.getAngleDebutNode());
        nodeBindings.add(balayageCompoundNode.getAngleFinNode());
        nodeBindings.add(balayageCompoundNode.getResolutionNode());
        nodeBindings.add(t1NodeBUI.getEquilibrageNode());
        nodeBindings.add(t1NodeBUI.getEquilibrageNode().getDisabledChannelsNode());

        nodeBindings.add(t1NodeBUI.getSabotNode());
        nodeBindings.add(t1NodeBUI.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
        nodeBindings.addAll(elementNumber2EmissionChannelIndexDependencies(t1NodeBUI));
        nodeBindings.addAll(elementNumber2ReceptionChannelIndexDependencies(t1NodeBUI));

        return nodeBindings;
    }
	
	//-- Data -----------------------------------------------------------------------------------------------------------

	public static long computeDataBalayageElectronique(BalayageElectronique ae, Transducer transducer) {
        // Same layout as the compound sweep: per-shot counts, flat channel lists and two trailing
        // merge values that are 1, 0 when channels are disabled, or 2 in half-step mode without
        // disabled channels.
        int nbTirs = ImpactTools.computeNbTirs(ae);
        
        int[] emis = null;
        int[] recept = null;
        int merge_emis = 1;
        int merge_recept = 1;
        
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        	if (!disabledChannels.isEmpty()) {
        		// Cas general a cause des deconnexions => matrices
        		merge_emis = 0;
        		merge_recept = 0;
        	}
        }

        int cpt = 0;
        emis = new int[nbTirs];
        recept = new int[nbTirs];
        
        List<Integer> emisCh = new ArrayList<>(nbTirs * ae.getOuverture());
        List<Integer> receptCh = new ArrayList<>(nbTirs * ae.getOuverture());
        
        // premier is the 0-based first element and dernier the last start position that still fits
        // a full aperture; last element 32 with aperture 16 gives 16.
        double pas = ae.getPas();
        int premier = ae.getPremierElement() - 1;
        int dernier = ae.getDernierElement() - ae.getOuverture();
        
        // Detects a step with a half element, where 2*pas is odd, as for 0.5 or 1.5. Each position
        // then fires a full aperture at idF and an aperture one shorter at idF+1, whose centres
        // differ by half an element, and idF advances by 2*pas. With pas 0.5 the start advances by
        // 1 and the centres fall at 0, 0.5, 1, 1.5 element positions.
        if (2d * pas % 2d == 1d) {
        	// CIVA ==> Remplissage Droit Gauche Droit
        	if (merge_emis != 0 && merge_recept != 0) {
        		merge_emis = 2;
        		merge_recept = 2;
        	}
        	
        	for (int idF = premier; idF <= dernier; idF = (int)(idF + 2d * pas)) {
        		emis[cpt] = ae.getOuverture();
        		recept[cpt++] = ae.getOuverture();
        		for (int i : MathUtil.count(ae.getOuverture())) {
        			int idE = idF + i;
        			if (!disabledChannels.contains(idE)) {
        				emisCh.add(elementNumber2EmissionChannelIndex(transducer, idE));
        				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, idE));
        			} else {
        				// Encaissement sur les données a posteriori !
        				--emis[cpt-1];
        				--recept[cpt-1];
        			}
        		}
            	
    			// The second shot of each pair starts one element later with one element fewer;
    			// its count is recorded before the loop, so disabled elements again lower entry
    			// cpt-1.
    			emis[cpt] = ae.getOuverture()-1;
    			recept[cpt++] = ae.getOuverture()-1;
        		for (int i : MathUtil.count(ae.getOuverture() -1)) {
        			int idE = idF + i + 1;
        			if (!disabledChannels.contains(idE)) {
        				emisCh.add(elementNumber2EmissionChannelIndex(transducer, idE));
        				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, idE));
        			} else {
        				// Encaissement sur les données a posteriori !
        				--emis[cpt-1];
        				--recept[cpt-1];
        			}
        		}
        	}
        } else {
            // Droit
        	Arrays.fill(emis, ae.getOuverture());
        	Arrays.fill(recept, ae.getOuverture());
        	// Straight mode fires one full aperture per position, the start advancing by pas cast
        	// back to an element index.
        	for (int idF = premier; idF <= dernier; idF = (int)(idF + pas)) {
        		for (int i : MathUtil.count(ae.getOuverture())) {
        			int idE = idF + i;
        			if (!disabledChannels.contains(idE)) {
        				emisCh.add(elementNumber2EmissionChannelIndex(transducer, idE));
        				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, idE));
        			} else {
        				// Encaissement sur les données a posteriori !
        				--emis[(int)((idF-premier)/pas)];
        				--recept[(int)((idF-premier)/pas)];
        			}
        		}
        	}
        }
        
        int[] ie = Ints.toArray(emisCh);
        int[] ir = Ints.toArray(receptCh);
        
        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        
        // True when there is no wedge or the wedge has no TRL geometry.
        boolean staticSab = transducer.getSabot() == null ||
        		transducer.getSabot().getGeometrieSabot().getTrl() == null;
        
        // The two leading booleans are sent true and the next two integers 1, the same values the
        // other sweep builders put in those positions; shot count, per-shot counts, channel lists,
        // wedge flag and merge values follow.
        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage,
        		gainEmis, gainRecept, nbTirs, emis,	ie, recept, ir, staticSab,
        		merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayageElectronique");
        }
        return data;
    }

    public static Set<INodeBinding<?>> getDataBalayageElectroniqueDependencies(
    		BalayageElectroniqueNode ae, TransducerNode transducer) {
    	// Lists the sweep range, aperture and step, plus the transducer bindings that change
    	// disabled channels and element-to-channel mapping.
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(ae.getNbTirNode());
    	dependencies.add(ae.getOuvertureNode());
    	dependencies.add(ae.getPremierElementNode());
    	dependencies.add(ae.getDernierElementNode());
    	dependencies.add(ae.getPasNode());
    	dependencies.add(transducer.getEquilibrageNode());
    	dependencies.add(transducer.getEquilibrageNode().getDisabledChannelsNode());
    	dependencies.add(transducer.getSabotNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }

    public static long computeDataBalayageFMC(Transducer transducer) {
    	// Full matrix capture needs every probe element: a linear cut gives getNbElements, a
    	// matrix cut width times length; single-element cuts are rejected.
    	Decoupage dec = transducer.getSonde().getDecoupage();
    	int nbEle;
    	if (dec instanceof DecMultiLineaire) {
    		nbEle = ((DecMultiLineaire)dec).getNbElements();
    	} else if (dec instanceof DecMultiMatriciel) {
    		nbEle = ((DecMultiMatriciel)dec).getNbEltLargeur() * ((DecMultiMatriciel)dec).getNbEltLongueur();
    	} else {
    		throw new UnsupportedOperationException();
    	}
    	
        // Disabled channels are compared with 0-based element indices, so an element listed there
        // is neither fired nor received.
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        }
        
        List<Integer> emisCh = new ArrayList<>(nbEle);
        List<Integer> receptCh = new ArrayList<>(nbEle);
        
        // FMC ==> boucle sur tous les elements
        for (int i : MathUtil.count(nbEle)) {
			// Each active element is added to both lists at the same position, so emission and
			// reception always have equal length.
			if (!disabledChannels.contains(i)) {
				emisCh.add(elementNumber2EmissionChannelIndex(transducer, i));
				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, i));
			}
        }
        
		int[] ie = Ints.toArray(emisCh);
		// One shot per active element, each firing a single channel; ir repeats the whole
		// reception list once per shot and nr gives its length. With active channels 0, 1, 2: ie =
		// [0,1,2], em = [1,1,1], ir = [0,1,2,0,1,2,0,1,2], nr = [3,3,3].
		int[] em = new int[ie.length]; Arrays.fill(em, 1); // nbChannelE
		int nbCR = receptCh.size();
		int[] ir = new int[nbCR * nbCR];
		int[] nr = new int[nbCR];
		int[] channelsR = Ints.toArray(receptCh);
		for (int i : MathUtil.count(nbCR)) {
			System.arraycopy(channelsR, 0, ir, i*nbCR, nbCR);
		}
		Arrays.fill(nr, nbCR);

        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        // The shot count equals the number of active reception channels, which equals the emission
        // count since both lists are filled together.
        int nbTirs = nbCR;
        // Both full matrix builders send the wedge flag false and merge values of 1.
        boolean staticSab = false;
        int merge_emis = 1;
        int merge_recept = 1;

        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage, gainEmis, gainRecept,
        		nbTirs, em, ie, nr, ir, staticSab, merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayageFMC");
        }
        return data;
    }
    
    /**
     * Both cut kinds are listed because the element count comes from either; the mapping helpers
     * add inversion, transposition and TRL bindings.
     */
    public static Set<INodeBinding<?>> getDataBalayageFMCDependencies(TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
    	dependencies.add(transducer.getEquilibrageNode());
    	dependencies.add(transducer.getEquilibrageNode().getDisabledChannelsNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }
    
    public static long computeDataBalayageFMC(FTP ftp, Transducer transducer) {
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        }
        
    	// getFirstElement is 1-based; the range runs from startElement-1 to
    	// startElement+ouverture-2, so first element 3 with aperture 4 gives 0-based bounds 2 and
    	// 5.
    	int startElement = ftp.getFirstElement();
    	int ouverture = ftp.getAperture();
        List<Integer> emisCh = new ArrayList<>(ouverture);
        List<Integer> receptCh = new ArrayList<>(ouverture);
        
        // FMC ==> boucle sur tous les elements de l'ouverture
        for (int i : MathUtil.range(startElement -1, startElement + ouverture -2)) {
			if (!disabledChannels.contains(i)) {
				emisCh.add(elementNumber2EmissionChannelIndex(transducer, i));
				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, i));
			}
        }
        
		// Same full matrix layout as the transducer-only builder, restricted to the FTP aperture.
		int[] ie = Ints.toArray(emisCh);
		int[] em = new int[ie.length]; Arrays.fill(em, 1); // nbChannelE
		int nbCR = receptCh.size();
		int[] ir = new int[nbCR * nbCR];
		int[] nr = new int[nbCR];
		int[] channelsR = Ints.toArray(receptCh);
		for (int i : MathUtil.count(nbCR)) {
			System.arraycopy(channelsR, 0, ir, i*nbCR, nbCR);
		}
		Arrays.fill(nr, nbCR);

        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        int nbTirs = nbCR;
        boolean staticSab = false;
        int merge_emis = 1;
        int merge_recept = 1;

        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage, gainEmis, gainRecept,
        		nbTirs, em, ie, nr, ir, staticSab, merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayageFMC");
        }
        return data;
    }
    
    /**
     * Only first element and aperture are read from the FTP; the transducer bindings cover
     * disabled channels and numbering.
     */
    public static Set<INodeBinding<?>> getDataBalayageFMCDependencies(FTPNode ftp, TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(ftp.getFirstElementNode());
    	dependencies.add(ftp.getApertureNode());
    	dependencies.add(transducer.getEquilibrageNode());
    	dependencies.add(transducer.getEquilibrageNode().getDisabledChannelsNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }
    
    public static long computeDataBalayagePWI(FTP ftp, SectorialSweep ss, Transducer transducer) {
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        }
        
    	int startElement = ftp.getFirstElement();
    	int ouverture = ftp.getAperture();
        List<Integer> emisCh = new ArrayList<>(ouverture);
        List<Integer> receptCh = new ArrayList<>(ouverture);
        
        // PWI ==> boucle sur tous les elements de l'ouverture
        for (int i : MathUtil.range(startElement -1, startElement + ouverture -2)) {
			// Same aperture window and disabled-channel filter as the FTP full matrix builder.
			if (!disabledChannels.contains(i)) {
				emisCh.add(elementNumber2EmissionChannelIndex(transducer, i));
				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, i));
			}
        }

        // Plane-wave imaging fires all aperture channels together and receives on all of them, so
        // each sequence is one group whose count array holds a single entry.
        int[] emis = Ints.toArray(emisCh);
        int[] nbChannelE = {emis.length};
        int[] recept = Ints.toArray(receptCh);
        int[] nbChannelR = {recept.length};
        
        // nbRx = nbTirs pour l'impacter
        int nbTirs = (int)((ss.getFinalAngle() - ss.getInitialAngle()) / ss.getAngleStep()) + 1;
        // The angle count above is the number of intervals plus one, truncated: -30 to 30 by 5
        // gives 60 / 5 + 1 = 13; a step that does not divide the range evenly drops the last
        // partial angle.
        int nbRxE = nbTirs;
        int nbRxR = nbTirs;
        
        // Unlike the other builders the first flag is false; the angle count goes in both count
        // positions, the shot count is 1, the wedge flag false and the merge values 1.
        long data = getWL().initDataBalayageQuelconque(false, true, nbRxE, nbRxR, 1, nbChannelE, emis,	nbChannelR, recept,
        		false, 1, 1);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayagePWI");
        }
        return data;
    }
    
    /**
     * The angle range and step are included because they set the counts passed to the library.
     */
    public static Set<INodeBinding<?>> getDataBalayagePWIDependencies(FTPNode ftp, SectorialSweepNode ss,
    		TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(ftp.getFirstElementNode());
    	dependencies.add(ftp.getApertureNode());
    	dependencies.add(ss.getInitialAngleNode());
    	dependencies.add(ss.getFinalAngleNode());
    	dependencies.add(ss.getAngleStepNode());
    	dependencies.add(transducer.getEquilibrageNode());
    	dependencies.add(transducer.getEquilibrageNode().getDisabledChannelsNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }
    
    public static long computeDataBalayageImportCiva(BalayageImportCivaLaws ic) {
    	// The imported settings are cast to Reglages; they may be null, in which case a default
    	// one-channel-per-shot pattern is built below.
    	Reglages reglages = (Reglages) ic.getImportReglages();
    	
        List<Integer> emisCh = new ArrayList<>();
        List<Integer> nbChannelE = new ArrayList<>(ic.getNs());
        List<Integer> receptCh = new ArrayList<>();
        List<Integer> nbChannelR = new ArrayList<>(ic.getNt());
        
        // On ne suppose pas que le CIVA soit forcement valide
    	for (int n : MathUtil.count(ic.getNs())) {
    		// For each of getNs shots the emission and reception channel lists are read for
    		// sequence 0 and turned from 1-based to 0-based. Without settings shot n uses element
    		// n alone both ways, so Ns 3 gives ie = [0,1,2] and em = [1,1,1].
    		int[] voiesEmis; 
    		if (reglages != null) {
    			voiesEmis = reglages.getListVoiesEmissions(0, n);
    		} else {
    			voiesEmis = new int[] {n + 1};
    		}
			for (int i : voiesEmis) {
				emisCh.add(i-1);
			}
    		nbChannelE.add(voiesEmis.length);
    		
    		int[] voiesReceptions;
    		if (reglages != null) {
    			voiesReceptions = reglages.getListVoiesReceptions(0, n);
    		} else {
    			voiesReceptions = new int[] {n + 1};
    		}
    		for (int i : voiesReceptions) {
    			receptCh.add(i-1);
    		}
    		nbChannelR.add(voiesReceptions.length);
    	}
    	
        int[] ie = Ints.toArray(emisCh);
        int[] em = Ints.toArray(nbChannelE);
        int[] ir = Ints.toArray(receptCh);
        int[] nr = Ints.toArray(nbChannelR);
        
        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        // The shot count is getNs; getNt is sent in both trailing positions where the other
        // builders put their merge values.
        int nbTirs = ic.getNs();
        boolean staticSab = false;
        int merge_emis = ic.getNt();
        int merge_recept = ic.getNt();

        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage, gainEmis, gainRecept,
        		nbTirs, em, ie, nr, ir, staticSab, merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalaygeImportCiva");
        }
        return data;
    }
    
    /**
     * The whole node is the only dependency, so any change in the imported laws marks the handle
     * stale.
     */
    public static Set<INodeBinding<?>> getDataBalayageImportCivaDependecies(BalayageImportCivaLawsNode node) {
    	return Collections.singleton(node);
    }
    
    /**
     * Converts a 0-based probe element to the channel index the library uses for emission. Only a
     * linear cut on a TRL wedge in CONTINUOUS numbering is remapped; any other cut, a missing
     * wedge or another numbering mode returns the element unchanged.
     */
    private static int elementNumber2EmissionChannelIndex(Transducer transducer, int element) {
    	Decoupage dec = transducer.getSonde().getDecoupage();
    	// A wedge without TRL geometry and the absence of a wedge are treated alike, as a null
    	// TRL.
    	WedgeTRL trl = transducer.getSabot() != null ? transducer.getSabot().getGeometrieSabot().getTrl() : null;
    	
    	if (dec instanceof DecMultiLineaire) {
    		DecMultiLineaire multiline = (DecMultiLineaire)transducer.getSonde().getDecoupage();
    		int nbElements = multiline.getNbElements();
    		
	    	if (trl != null && trl.getNumberingMode() == EnumNumberingDual.CONTINUOUS) {
	    		// Mode continu donc l'APICiva a fait le racquettage (numero emission < nbElement)
	            int[][] emissChannels = ImpactTools.computeEmissionElementNumbers(transducer);
	            // WARNING hypothese un seul saut ainsi on prend directement la ligne 1 de la matrice
	            if (multiline.isXinversion()) {
	            	// With X inversion the element is read from the mirrored column: with 16
	            	// elements, element 0 reads column 15.
	            	element = emissChannels[0][nbElements - element - 1];
	            } else {
		            element = emissChannels[0][element];
	            }
	    	}
    	}
    	
		return element;
	}
    
    /**
     * Lists the linear-cut, inversion, transposition and TRL bindings that affect emission
     * numbering.
     */
    private static Set<INodeBinding<?>> elementNumber2EmissionChannelIndexDependencies(TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getYInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getXInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getTranspositionNode());
    	dependencies.add(transducer.getSabotNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());
    	
    	return dependencies;
	}

	/**
	 * Converts a 0-based probe element to the reception channel index. For a linear cut on a TRL
	 * wedge, CONTINUOUS numbering reads row 0 of the reception numbering (mirrored on X inversion)
	 * and other numberings add nbElements; a matrix cut on a TRL wedge adds the total element
	 * count; without TRL the element is returned unchanged. Other cuts are rejected here, while
	 * the emission helper returns them unchanged.
	 */
	private static int elementNumber2ReceptionChannelIndex(Transducer transducer, int element) {
    	Decoupage dec = transducer.getSonde().getDecoupage();
    	WedgeTRL trl = transducer.getSabot() != null ? transducer.getSabot().getGeometrieSabot().getTrl() : null;
    	
    	if (dec instanceof DecMultiLineaire) {
    		DecMultiLineaire multiline = (DecMultiLineaire)dec;
    		int nbElements = multiline.getNbElements();
    		
    		if (trl != null) {
    	    	if (trl.getNumberingMode() == EnumNumberingDual.CONTINUOUS) {
					// Mode Continu find all the reception elements (on verifie qu'il y a bien un sabot)
		            int[][] receptChannels = ImpactTools.computeReceptionElementNumbers(transducer);
		            // WARNING hypothese un seul saut ainsi on prend directement la ligne 1 de la matrice
		            if (multiline.isXinversion()) {
		            	element = receptChannels[0][nbElements - element - 1];
		            } else {
			            element = receptChannels[0][element];
		            }
    	    	} else {
    	    		// Valid uniquement en mode jumper
    	        	// Il faut passer du numéro de sonde au numéro de composant en considerant qu'il y a plus de RX que d'EM
	    			// Numéros de composant = nbElement + 0-based du num d'élément tiré
    	    		element = nbElements + element;
    	    	}
    		}
    	} else if (dec instanceof DecMultiMatriciel) {
    		DecMultiMatriciel matricielle = (DecMultiMatriciel)dec;
    		int nbElements = matricielle.getNbEltLongueur() * matricielle.getNbEltLargeur();
    		
    		if (trl != null) {
    			// Mode Jumper uniquement
	        	// Il faut passer du numéro de sonde au numéro de composant en considerant qu'il y a plus de RX que d'EM
    			// Numéros de composant = nbElement + 0-based du num d'élément tiré
	    		element = nbElements + element;
	    	}
    	} else {
    		throw new UnsupportedOperationException();
    	}
    	
		return element;
	}
    
    /**
     * Same set as the emission helper plus the matrix bindings, because the matrix branch reads
     * its dimensions.
     */
    private static Set<INodeBinding<?>> elementNumber2ReceptionChannelIndexDependencies(TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getYInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getXInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getTranspositionNode());
    	dependencies.add(transducer.getSabotNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());
    	
    	return dependencies;
	}

	/**
	 * Builds six sub-handles (transducer, position configuration, coordinates, specimen, control
	 * medium and soft coupling) and combines them with the probe reference point. The pcs argument
	 * sets the position angle while the coupling reads positionning.getPcs(); most sub-builders
	 * throw on failure, and the coupling handle is 0 when it does not apply.
	 */
	public static long computeDataUtilisationTraducteur(PieceParametrique pieceParametrique, Transducer transducer, Rafale rafale, TransducerPositionning positionning, Point3D referencePoint, double pcs) {
		final EnumInspectionFace inspectionFace = positionning.getInspectionFace();

		long dataTraducteur = computeDataTraducteur(transducer, pieceParametrique.getGeometrie());
		long dataPositionConfiguration = computeDataPositionConfiguration(pieceParametrique, inspectionFace, pcs);
		long dataCoordinates = computeDataCoordinates(pieceParametrique, inspectionFace, referencePoint);
		long dataPiece = computeDataPiece(pieceParametrique.getGeometrie(), pieceParametrique.getWeld(), pieceParametrique.getMateriau());
		long dataPieceCtrl = computeDataPieceCtrl(pieceParametrique.getGeometrie(), inspectionFace);
		long dataLiaisonSouple = computeDataLiaisonSouple(transducer, rafale, pieceParametrique, positionning.getPcs());
		
		//Point de reférence de la sonde
		EnumReferencePoint referenceTransducer ;
		// Dual-probe configurations (TOFD, pitch-catch) are referenced at the midpoint between the
		// two impact points; single probes use the wedge reference chosen in the model.
		if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD || transducer.getSonde().getConfigurationSonde() instanceof ConfigSondePitchCatch){
			referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBES_IMPACT_MIDPOINT;
		}
		else{
			// AVANT, ARRIERE and EMERGENCE map to front, back and impact point; any other value is
			// rejected.
			switch (transducer.getRepereTransducer().getRepereSabot()) {
			case AVANT:
				referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBE_FRONT;
				break;
			case ARRIERE:
				referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBE_BACK;
				break;
			case EMERGENCE:
				referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBE_IMPACT_POINT;
				break;
			default:
				throw new UnsupportedOperationException();
			}
		}
		
		// The reference point is sent as its integer code, after all six sub-handles exist.
		long dataUtilisationTransducteur = getWL().initDataUtilisationTraducteur(dataTraducteur, dataPositionConfiguration, dataCoordinates, 
				dataPiece, dataPieceCtrl, dataLiaisonSouple, referenceTransducer.getValue());
		
		if (dataUtilisationTransducteur==0) throw new RuntimeException("computeDataPiece");
		return dataUtilisationTransducteur;
	}

	/**
	 * pitchEnRegard and scanIncrement are passed as the probe-centre X and Y bindings of the
	 * coordinates. The probe configuration and wedge reference nodes are added because they choose
	 * the reference point.
	 */
	public static Set<INodeBinding<?>> getDataUtilisationTraducteurDependencies(PieceParametriqueNode pieceParametrique, TransducerNode transducer, INodeBinding<EnumInspectionFace> inspectionFace,
			INodeBinding<Double> pitchEnRegard, INodeBinding<Double> scanIncrement, INodeBinding<Double> pcs) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataTraducteurDependencies(transducer, pieceParametrique.getGeometrieNode()));
		result.addAll(getDataPositionConfigurationDependencies(pieceParametrique, inspectionFace, pcs));
		result.addAll(getDataCoordinatesDependencies(pieceParametrique, inspectionFace, pitchEnRegard, scanIncrement));
		result.addAll(getDataPieceDependencies(pieceParametrique.getGeometrieNode(), pieceParametrique.getWeldNode(), pieceParametrique.getMateriauNode()));
		result.addAll(getDataPieceCtrlDependencies(pieceParametrique.getGeometrieNode(), inspectionFace));
		result.add(transducer.getSondeNode().getConfigurationSondeNode());
		result.add(transducer.getRepereTransducerNode().getEnumRepereSabotNode());
		return result;
	}
	
	/**
	 * A zero result from either transducer builder is checked once here, since neither checks its
	 * own library call.
	 */
	public static long computeDataTraducteur(Transducer transducer, Geometrie geometrie) {
		long result;
		// A TRL (dual-element) configuration needs the SE builder with two wedge halves; every
		// other configuration uses the contact builder.
		if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTRL) {
			result = computeDataTradSE(transducer, geometrie);
		} else {
			result = computeDataTradContact(transducer, geometrie);
		}
		if (result==0) throw new RuntimeException("computeDataTraducteur");
		return result;
	}
	
	/**
	 * The dependencies of both builders are collected, because a change of configuration switches
	 * between them.
	 */
	public static Set<INodeBinding<?>> getDataTraducteurDependencies(TransducerNode transducer, GeometrieNode geometrie){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(transducer.getSondeNode().getConfigurationSondeNode());
		result.addAll(getDataTradSEDependencies(transducer, geometrie));
		result.addAll(getDataTradContactDependecies(transducer, geometrie));
		return result;
	}
	
	public static long computeDataTradContact(Transducer transducer, Geometrie geometrie) {
		// The channel-signal handle is sent as 0 here, while the SE builder creates one; cut,
		// surface focus, signal and wedge handles are built first and passed in.
		int typeEmetteurRecepteur = EnumTypeEmetteurRecepteur.EMETTEUR_RECEPTEUR.getValue();
		long dataDecoupage = computeDataDecoupage(transducer.getSonde().getDecoupage(), transducer.getSabot());
		long dataFocalisationSurface = computeDataFocalisationSurface();
		long dataSignalQuelconque = computeDataSignalQuelconque(transducer.getSonde(), transducer.getReglageHardTransducer());
		long dataSignalVoie = 0;
		// Wedge handle: water, flat or inclined, chosen from the transducer's wedge.
		long dataSabot = computeDataSabot(transducer, geometrie);



		return getWL().initDataTradContact(typeEmetteurRecepteur, dataDecoupage, dataFocalisationSurface, dataSignalQuelconque, dataSignalVoie, dataSabot);
	}
	
	/**
	 * Collects cut, surface focus, signal, channel-signal and wedge bindings for the contact
	 * probe.
	 */
	public static Set<INodeBinding<?>> getDataTradContactDependecies(TransducerNode transducer, GeometrieNode geometrie){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataDecoupageDependencies(transducer.getSondeNode().getDecoupageNode(), transducer.getSabotNode()));
		result.addAll(getDataFocalisationSurfaceDependencies());
		result.addAll(getDataSignalQuelconqueDependencies(transducer.getSondeNode(), transducer.getReglageHardTransducerNode()));
		result.addAll(getDataSignalVoieDependencies());
		result.addAll(getDataSabotDependencies(transducer, geometrie));
		return result;
	}
	
	/**
	 * Same structure as the contact builder, but with the SE cut, a real channel-signal handle and
	 * two wedge halves.
	 */
	public static long computeDataTradSE(Transducer transducer, Geometrie geometrie) {
		int typeEmetteurRecepteur = EnumTypeEmetteurRecepteur.EMETTEUR_RECEPTEUR.getValue();
		long dataDecoupage = computeDataDecoupageSE(transducer.getSonde().getDecoupage(),transducer.getSabot());
		long dataFocalisationSurface = computeDataFocalisationSurface();
		long dataSignalQuelconque =  computeDataSignalQuelconque(transducer.getSonde(), transducer.getReglageHardTransducer());
		long dataSignalVoie =  computeDataSignalVoie();
		// The right half goes first in the wedge array and the left half second; nbElemPart tells
		// the library there are two parts.
		long dataSabot1 = computeDataSabotSE(transducer, geometrie, EnumPartieSabot.SABOT_DROITE);
		long dataSabot2 = computeDataSabotSE(transducer, geometrie, EnumPartieSabot.SABOT_GAUCHE);
		long[] dataSabot = new long[2];
		dataSabot[0] = dataSabot1 ;
		dataSabot[1] = dataSabot2 ;
		int nbElemPart= 2 ;
		// Longitudinal vibration is sent as SANS for dual-element probes.
		int typeSollicitationVibrationLogitudinale = EnumTypeSollicitation.SANS.getValue() ;
		return getWL().initDataTradSE(typeEmetteurRecepteur, dataDecoupage, dataFocalisationSurface, dataSignalQuelconque, 
										dataSignalVoie, dataSabot, nbElemPart, typeSollicitationVibrationLogitudinale, true);
	}
	
	/**
	 * Mirrors the SE builder: SE cut bindings, surface focus, signal, channel signal and both
	 * wedge halves.
	 */
	public static Set<INodeBinding<?>> getDataTradSEDependencies(TransducerNode transducer, GeometrieNode geometrie){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataDecoupageSEDependencies(transducer.getSondeNode().getDecoupageNode(),  transducer.getSabotNode()));
		result.addAll(getDataFocalisationSurfaceDependencies());
		result.addAll(getDataSignalQuelconqueDependencies(transducer.getSondeNode(), transducer.getReglageHardTransducerNode()));
		result.addAll(getDataSignalVoieDependencies());
		result.addAll(getDataSabotSEDependencies(transducer, geometrie));
		return result;
	}

	/**
	 * Dispatches on the cut type; the wedge is only needed by the linear cut, whose element
	 * numbering depends on it. Unknown cuts are rejected and a zero handle raises an error.
	 */
	public static long computeDataDecoupage(Decoupage decoupage, Sabot sabotEntity) {
		long result = 0;

		if (decoupage instanceof DecMonoRectangle) {
			DecMonoRectangle dec = (DecMonoRectangle)decoupage;
			result = computeDataDecMonoRectangle(dec);
		} else if (decoupage instanceof DecMonoCirculaire) {
			DecMonoCirculaire dec = (DecMonoCirculaire)decoupage;
			result = computeDataDecMonoCirculaire(dec);
		} else if (decoupage instanceof DecMultiLineaire) {
			DecMultiLineaire dec = (DecMultiLineaire)decoupage;
			result = computeDataDecMultiLineaire(dec, sabotEntity);
		} else if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel dec = (DecMultiMatriciel)decoupage;
			result = computeDataDecMultiMatriciel(dec);
		} else
			throw new UnsupportedOperationException();

		if (result==0) throw new RuntimeException("computeDataDecoupage");
		return result;
	}
	
	/**
	 * Lists every cut type's bindings plus the cut node itself, so switching type triggers a
	 * rebuild.
	 */
	public static Set<INodeBinding<?>> getDataDecoupageDependencies(DecoupageNode<Decoupage> decoupage, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decoupage);
		result.addAll(getDataDecMonoRectangleDependencies(decoupage.getDecMonoNode().getDecMonoRectangleNode()));
		result.addAll(getDataDecMonoCirculaireDependencies(decoupage.getDecMonoNode().getDecMonoCirculaireNode()));
		result.addAll(getDataDecMultiLineaireDependecies(decoupage.getDecMultiNode().getDecMultiLineaireNode(), sabot));
		result.addAll(getDataDecMultiMatricielDependencies(decoupage.getDecMultiNode().getDecMultiMatricielNode()));
		return result;
	}
	
	/**
	 * Dual-element variant: linear and matrix cuts describe both emission and reception elements.
	 * The matrix branch reads the TRL geometry, so a matrix cut needs a wedge with TRL geometry
	 * here.
	 */
	public static long computeDataDecoupageSE(Decoupage decoupage, Sabot sabotEntity) {
		long result = 0;

		if (decoupage instanceof DecMonoRectangle) {
			DecMonoRectangle dec = (DecMonoRectangle)decoupage;
			result = computeDataDecMonoRectangle(dec);
		} else if (decoupage instanceof DecMonoCirculaire) {
			DecMonoCirculaire dec = (DecMonoCirculaire)decoupage;
			result = computeDataDecMonoCirculaire(dec);
		} else if (decoupage instanceof DecMultiLineaire) {
			DecMultiLineaire dec = (DecMultiLineaire)decoupage;
			result = computeDataDecMultiLineaireSE(dec, sabotEntity);
		} else if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel dec = (DecMultiMatriciel)decoupage;
			result = computeDataDecMultiMatricielSE(dec, sabotEntity.getGeometrieSabot().getTrl());
		} else
			throw new UnsupportedOperationException();

		if (result==0) throw new RuntimeException("computeDataDecoupage");
		return result;
	}
	
	public static Set<INodeBinding<?>> getDataDecoupageSEDependencies(DecoupageNode<Decoupage> decoupage, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decoupage);
		result.addAll(getDataDecMonoRectangleDependencies(decoupage.getDecMonoNode().getDecMonoRectangleNode()));
		result.addAll(getDataDecMonoCirculaireDependencies(decoupage.getDecMonoNode().getDecMonoCirculaireNode()));
		result.addAll(getDataDecMultiLineaireSEDependecies(decoupage.getDecMultiNode().getDecMultiLineaireNode(), sabot));
		result.addAll(getDataDecMultiMatricielSEDependencies(decoupage.getDecMultiNode().getDecMultiMatricielNode(), sabot.getGeometrieSabotNode().getWedgeTRLNode()));
		return result;
	}

	/**
	 * A single rectangular element is described by length and width only.
	 */
	public static long computeDataDecMonoRectangle(DecMonoRectangle decRect) {
		double longueur = decRect.getLongueur();
		double largeur = decRect.getLargeur();
		long result = getWL().initDataDecoupageMonoRectangulaire(longueur, largeur);
		if (result==0) throw new RuntimeException("computeDataDecMonoRectangulaire");
		return result;
	}
	
	/**
	 * Only length and width are read, so only those two bindings are listed.
	 */
	public static Set<INodeBinding<?>> getDataDecMonoRectangleDependencies(DecMonoRectangleNode decRect){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decRect.getLongueurNode());
		result.add(decRect.getLargeurNode());
		return result;
	}

	public static long computeDataDecMonoCirculaire(DecMonoCirculaire decCir) {
		// The library takes a radius, so the diameter is halved: 10 becomes 5.
		double rayon = decCir.getDiametre()/2.0;
		long result = getWL().initDataDecoupageMonoCirculaire(rayon);
		if (result==0) throw new RuntimeException("computeDataDecMonoCirculaire");
		return result;
	}
	
	public static Set<INodeBinding<?>> getDataDecMonoCirculaireDependencies(DecMonoCirculaireNode decCir){
		return Collections.singleton(decCir.getDiametreNode());
	}

	public static long computeDataDecMultiLineaire(DecMultiLineaire decLin, Sabot sabotEntity) {
		double espaceInter = decLin.getEspaceInter();
		// dureeActive is a fixed 100; dureePitch is the pitch minus the inter-element gap, e.g.
		// pitch 0.6 and gap 0.1 give 0.5.
		double dureeActive = 100.;
		double dureePitch = decLin.getPitch()-espaceInter;

		// The length comes from DecMultiLineaireNode.computeLongueur; the element width serves as
		// both elementary and total width.
		double longueur = DecMultiLineaireNode.computeLongueur(decLin);
		double largeurElementaire = decLin.getLargeur();
		double largeurTotale = decLin.getLargeur();
		int nbElements = decLin.getNbElements();
		// Row 0 of the emission numbering, which depends on the wedge, decides the element order
		// passed below.
		int[][] emissionElementNumbers = ImpactTools.computeEmissionElementNumbers(decLin, sabotEntity, 0);

		int[] reception = new int[nbElements];
		int[] emission = new int[nbElements];
		// The array named emission holds the identity 0 to n-1 and the array named reception holds
		// row 0 of the numbering; they go in the last two argument positions in the order
		// reception, emission.
		for (int i=0;i<nbElements;i++) {
			emission[i]=i;
			reception[i]=emissionElementNumbers[0][i];
		}

		long result = getWL().initDataDecoupageMultiLineaire(espaceInter, dureeActive, dureePitch, longueur, largeurElementaire,
						largeurTotale, nbElements, reception.length, reception, emission);

		if (result==0) throw new RuntimeException("computeDataDecMultiLineaire");
		return result;
	}
	
	/**
	 * The X/Y inversion and transposition bindings are listed since the numbering depends on them,
	 * and the wedge geometry for the same reason.
	 */
	public static Set<INodeBinding<?>> getDataDecMultiLineaireDependecies(DecMultiLineaireNode decLin, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decLin.getEspaceInterNode());
		result.add(decLin.getPitchNode());
		result.add(decLin.getNbElementNode());
		result.add(decLin.getLargeurNode());
		result.add(decLin.getXInvertionNode());
		result.add(decLin.getYInvertionNode());
		result.add(decLin.getTranspositionNode());
		result.add(sabot.getGeometrieSabotNode());
		return result;
	}
	
	public static long computeDataDecMultiLineaireSE(DecMultiLineaire decLin, Sabot sabot) {
		double espaceInter = decLin.getEspaceInter();
		double dureeActive = 100.;
		double dureePitch = decLin.getPitch()-espaceInter;

		double longueur = DecMultiLineaireNode.computeLongueur(decLin);
		double largeurElementaire = decLin.getLargeur();
		double largeurTotale = decLin.getLargeur();

		int nbElements = decLin.getNbElements();
		// Emission
		int[][] emissionElementNumbers = ImpactTools.computeEmissionElementNumbers(decLin, sabot, 0);

		// Reception
		int[][] receptionElementNumbers = ImpactTools.computeReceptionElementNumbers(decLin, sabot, 0);

		// The wedge must carry TRL geometry, since its numbering mode is read for every element;
		// numbering modes other than CONTINUOUS and INDEPENDANT are rejected.
		WedgeTRL trl = sabot.getGeometrieSabot().getTrl();

		// The arrays hold 2*nbElements entries, the first half for emission elements and the
		// second for reception elements, while nbElements is still passed as the element count and
		// reception.length as the table size.
		int[] reception = new int[2*nbElements];
		int[] emission = new int[2*nbElements];
		for (int i=0;i<nbElements;i++) {
			// CONTINUOUS numbering already places reception numbers after the emission ones, so
			// they are copied as they are; INDEPENDANT numbering restarts at 0 and is offset by
			// nbElements. With 16 elements, INDEPENDANT puts 16 plus reception number 0 in slot
			// 16.
			switch (trl.getNumberingMode()) {
				case CONTINUOUS:
					emission[i]=i;
					reception[i]=emissionElementNumbers[0][i];
					emission[nbElements+i]=nbElements+i;
					reception[nbElements+i]=receptionElementNumbers[0][i];
					break;
				case INDEPENDANT:
					emission[i]=i;
					reception[i]=emissionElementNumbers[0][i];
					emission[nbElements+i]=nbElements+i;
					reception[nbElements+i]=nbElements+receptionElementNumbers[0][i];
					break;
				default:
					throw new UnsupportedOperationException();
			}
		}

		long result = getWL().initDataDecoupageMultiLineaire(espaceInter, dureeActive, dureePitch, longueur, largeurElementaire,
				largeurTotale, nbElements, reception.length, reception, emission);

		if (result==0) throw new RuntimeException("computeDataDecMultiLineaire");
		return result;
	}
	
	public static Set<INodeBinding<?>> getDataDecMultiLineaireSEDependecies(DecMultiLineaireNode decLin, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decLin.getEspaceInterNode());
		result.add(decLin.getPitchNode());
		result.add(decLin.getNbElementNode());
		result.add(decLin.getLargeurNode());
		result.add(decLin.getXInvertionNode());
		result.add(decLin.getYInvertionNode());
		result.add(decLin.getTranspositionNode());
		result.add(sabot.getGeometrieSabotNode());
		// The numbering mode is added here since it selects the table layout.
		result.add(sabot.getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());
		return result;
	}

	/**
	 * Builds a matrix cut with every element both firing and receiving on the same numbering.
	 */
	public static long computeDataDecMultiMatriciel(DecMultiMatriciel decLab) {
		double espaceInterLongueur = decLab.getEspaceInterLongueur();
		// dureeActive is pitch minus gap along the length, and dureeEntreRafales is the same along
		// the width.
		double dureeActive = decLab.getPitchLongueur()-espaceInterLongueur;
		double longueur = DecMultiMatricielNode.computeLongueur(decLab);
		double espaceInterLargeur = decLab.getEspaceInterLargeur();
		double dureeEntreRafales = decLab.getPitchLargeur()-espaceInterLargeur;
		double largeur = DecMultiMatricielNode.computeLargeur(decLab);
		// nbElements counts elements along the length and nbCouches along the width; every layer
		// fires, so nbEmissionCouches equals nbCouches.
		int nbElements = decLab.getNbEltLongueur();
		int nbCouches = decLab.getNbEltLargeur();
		int nbEmissionCouches = nbCouches;


		int[][] emissionElementNumbers = ImpactTools.computeEmissionElementNumbers(decLab, 0);

		// Each length position carries one element per layer.
		int[] nbElementsParCouche = new int[nbElements];
		for (int i=0;i<nbElementsParCouche.length;i++)
			nbElementsParCouche[i] = nbEmissionCouches;

		int[] emission = new int[nbElements * nbEmissionCouches];
		int[] transpose = new int[nbElements * nbEmissionCouches];
		// Tables are ordered length-major, idx = i*layers + j, while transpose holds the
		// width-major position j*nbElements + i and the numbering is read as [j][i]. With 3
		// elements along the length and 2 along the width, i = 1 and j = 1 give idx 3 and position
		// 4.
		for (int i=0; i<nbElements;i++) {
			for (int j=0; j<nbEmissionCouches; j++) {
				int idx= i*nbEmissionCouches + j;
				transpose[idx] = i + j*nbElements;
				emission[idx] = emissionElementNumbers[j][i];
			}
		}

		long result = getWL().initDataDecoupageMultiMatriciel(espaceInterLongueur, dureeActive, longueur, espaceInterLargeur, dureeEntreRafales, largeur,
				nbElements*nbEmissionCouches, emission, transpose, nbElements, nbElementsParCouche);

		if (result==0) throw new RuntimeException("computeDataDecMultiMatriciel");
		return result;
	}
	
	/**
	 * Lists pitch, gap and count along both axes plus inversion and transposition, which change
	 * the numbering.
	 */
	public static Set<INodeBinding<?>> getDataDecMultiMatricielDependencies(DecMultiMatricielNode decLab){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decLab.getEspaceInterLargeurNode());
		result.add(decLab.getPitchLargeurNode());
		result.add(decLab.getNbEltLargeurNode());
		result.add(decLab.getEspaceInterLongueurNode());
		result.add(decLab.getPitchLongueurNode());
		result.add(decLab.getNbEltLongueurNode());
		result.add(decLab.getEspaceInterLargeurNode());
		result.add(decLab.getPitchLargeurNode());
		result.add(decLab.getXInvertionNode());
		result.add(decLab.getYInvertionNode());
		result.add(decLab.getTranspositionNode());
		return result;
	}



	public static long computeDataDecMultiMatricielSE (DecMultiMatriciel decMultiMatriciel, WedgeTRL wedgeTRL)
	{
		// Despite the local names, the values follow the non-SE matrix builder: the gap along each
		// axis, then pitch minus gap, then the overall size.
		double pitchLongueurEffectif = decMultiMatriciel.getEspaceInterLongueur ();
		double pitchLongueurVirtuel = decMultiMatriciel.getPitchLongueur () - pitchLongueurEffectif;
		double longueurMax = DecMultiMatricielNode.computeLongueur (decMultiMatriciel);

		double pitchLargeurEffectif = decMultiMatriciel.getEspaceInterLargeur ();
		double pitchLargeurVirtuel = decMultiMatriciel.getPitchLargeur () - pitchLargeurEffectif;
		double largeurMax = DecMultiMatricielNode.computeLargeur (decMultiMatriciel);

		int nbElementsLongueur = decMultiMatriciel.getNbEltLongueur ();
		int nbElementsLargeur = decMultiMatriciel.getNbEltLargeur ();
		int nbElements = nbElementsLongueur * nbElementsLargeur;
		int[][] numerosEmission = ImpactTools.computeEmissionElementNumbers (decMultiMatriciel, 0);
		// The reception numbering also depends on the TRL invertDec flag.
		int[][] numerosReception = ImpactTools.computeReceptionElementNumbers (decMultiMatriciel, wedgeTRL.isInvertDec (), 0);

		int[] nbElementLargeurParLongueur = new int[nbElementsLongueur];
		for (int i = 0 ; i < nbElementLargeurParLongueur.length ; i++)
			nbElementLargeurParLongueur[i] = nbElementsLargeur;

		// First half of the tables: emission elements, second half: reception elements
		int[] tabNumeroElements = new int[2 * nbElementsLongueur * nbElementsLargeur];
		int[] tabPositionElements = new int[2 * nbElementsLongueur * nbElementsLargeur];
		for (int i = 0 ; i < nbElementsLongueur ; i++)
		{
			for (int j = 0 ; j < nbElementsLargeur ; j++)
			{
				// Emission slots follow the non-SE layout; reception slots repeat it offset by
				// nbElements in slot, position and number. With 4 by 2 elements (8 in all), i = 0
				// and j = 1 fill emission slot 1 at position 4 and reception slot 9 at position
				// 12.
				int indiceElementEmission = i * nbElementsLargeur + j;
				int indiceElementEmissionData = i + j * nbElementsLongueur;
				tabPositionElements[indiceElementEmission] = indiceElementEmissionData;
				tabNumeroElements[indiceElementEmission] = numerosEmission[j][i];

				int indiceElementReception = nbElements + i * nbElementsLargeur + j;
				int indiceElementReceptionData = nbElements + i + j * nbElementsLongueur;
				tabPositionElements[indiceElementReception] = indiceElementReceptionData;
				tabNumeroElements[indiceElementReception] = nbElements + numerosReception[j][i];
			}
		}

		// The table size passed is twice the element count, while the per-length count array still
		// gives the width count of one side.
		long dataId = getWL ().initDataDecoupageMultiMatriciel (pitchLongueurEffectif, pitchLongueurVirtuel, longueurMax,
			pitchLargeurEffectif, pitchLargeurVirtuel, largeurMax,
			2 * nbElementsLongueur * nbElementsLargeur, tabNumeroElements, tabPositionElements, nbElementsLongueur, nbElementLargeurParLongueur);

		if (dataId == 0) throw new RuntimeException ("computeDataDecMultiMatriciel");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataDecMultiMatricielSEDependencies (DecMultiMatricielNode decMultiMatriciel, WedgeTRLNode wedgeTRL)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (decMultiMatriciel.getEspaceInterLargeurNode ());
		dependencies.add (decMultiMatriciel.getPitchLargeurNode ());
		dependencies.add (decMultiMatriciel.getNbEltLargeurNode ());
		dependencies.add (decMultiMatriciel.getEspaceInterLongueurNode ());
		dependencies.add (decMultiMatriciel.getPitchLongueurNode ());
		dependencies.add (decMultiMatriciel.getNbEltLongueurNode ());
		dependencies.add (decMultiMatriciel.getEspaceInterLargeurNode ());
		dependencies.add (decMultiMatriciel.getPitchLargeurNode ());
		dependencies.add (decMultiMatriciel.getXInvertionNode ());
		dependencies.add (decMultiMatriciel.getYInvertionNode ());
		dependencies.add (decMultiMatriciel.getTranspositionNode ());

		// invertDec is the only TRL binding listed, matching the one TRL field the builder reads.
		dependencies.add (wedgeTRL.getInvertDecNode ());
		return dependencies;
	}



	public static long computeDataFocalisationSurface ()
	{
		// Built from constants only: zero surface, maximum aperture 200 and a flat-element focus
		// type, which is why its dependency set is empty.
		double surface = 0;
		double ouvertureMax = 200;
		EnumTypeFocalisation type = EnumTypeFocalisation.PASTILLE;
		long dataId = getWL ().initDataModeleFocalisationSurfacePlane (surface, ouvertureMax, type.getValue ());
		if (dataId == 0) throw new RuntimeException ("computeDataFocalisationSurface");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataFocalisationSurfaceDependencies ()
	{
		return Collections.emptySet ();
	}



	public static long computeDataSignalQuelconque (Sonde sonde, ReglageHardTransducer reglageTransducer)
	{
		ReferenceSignal referenceSignal = reglageTransducer.getReferenceSignal ();
		// The samples come from ServicesCivaModel.computeReferenceSignal for this probe and
		// reference signal.
		double[] tabSignal = ServicesCivaModel.computeReferenceSignal (sonde, referenceSignal);
		// The time step is the inverse of the sampling frequency: 100 gives 0.01.
		double pasEchantillonage = 1.0 / referenceSignal.getSamplingFrequency ();
		double debutSignal = 0;
		int nbSignaux = 1;
		int dureeInter = 0;
		int premierEchantillon = 0;
		int nbEchantillons = referenceSignal.getSampleCount ();

		// One signal, starting at time 0 with its first sample at 0; the sample count is passed
		// both as the declared count and as the length of tabSignal.
		long dataId = getWL ().initDataSignalQuelconque (true, referenceSignal.getPhase (), referenceSignal.getDelay (),
			pasEchantillonage, debutSignal, referenceSignal.getBandWidth (), referenceSignal.getGain (),
			referenceSignal.getNoise (), referenceSignal.getSamplingFrequency (), sonde.getFreqCentrale (),
			nbSignaux, dureeInter, referenceSignal.getSampleCount (), premierEchantillon, tabSignal, nbEchantillons);

		if (dataId == 0) throw new RuntimeException ("computeDataSignalQuelconque");
		return dataId;
	}

	/**
	 * The whole reference signal node is a dependency, so a change to any of its fields triggers a
	 * rebuild, along with the probe centre frequency.
	 */
	public static Set<INodeBinding<?>> getDataSignalQuelconqueDependencies (SondeNode sonde, ReglageHardTransducerNode reglageTransducer)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sonde.getFreqCentraleNode ());
		dependencies.add (reglageTransducer.getReferenceSignalNode ());
		return dependencies;
	}



	public static long computeDataSignalVoie ()
	{
		// Takes no arguments, so its dependency set is empty.
		long dataId = getWL ().initDataSignalVoie ();
		if (dataId == 0) throw new RuntimeException ("computeDataSignalVoie");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataSignalVoieDependencies ()
	{
		return Collections.emptySet ();
	}



	public static long computeDataSabot (Transducer transducer, Geometrie geometrie)
	{
		long dataId;
		// No wedge means a water path modelled as a thin water wedge; flat and inclined wedges
		// have their own builders and other wedge geometries are rejected.
		if (transducer.getSabot () == null)
			dataId = computeDataSabotEau (transducer.getSonde ());
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotPlat)
			dataId = computeDataSabotPlat ((SabotPlat) transducer.getSabot ().getGeometrieSabot (), geometrie);
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotIncline)
			dataId = computeDataSabotIncline ((SabotIncline) transducer.getSabot ().getGeometrieSabot (), geometrie);
		else
			throw new UnsupportedOperationException ();

		if (dataId == 0) throw new RuntimeException ("computeDataSabot");
		return dataId;
	}

	/**
	 * Lists the bindings of all three cases and of the outer cylinder, which decides between plane
	 * and cylindrical contact.
	 */
	public static Set<INodeBinding<?>> getDataSabotDependencies (TransducerNode transducer, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (transducer.getSabotNode ());
		dependencies.addAll (getDataSabotEauDependencies (transducer.getSondeNode ()));
		dependencies.add (transducer.getSabotNode ().getGeometrieSabotNode ());
		dependencies.addAll (getDataSabotPlatDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotPlatNode (), geometrie));
		dependencies.addAll (getDataSabotInclineDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotInclineNode (), geometrie));
		return dependencies;
	}



	/**
	 * Same dispatch as computeDataSabot, but the flat and inclined cases build one half of a
	 * dual-element wedge chosen by partieSabot; the water case ignores partieSabot.
	 */
	public static long computeDataSabotSE (Transducer transducer, Geometrie geometrie, EnumPartieSabot partieSabot)
	{
		long dataId;
		if (transducer.getSabot () == null)
			dataId = computeDataSabotEau (transducer.getSonde ());
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotPlat)
			dataId = computeDataSabotPlatSE ((SabotPlat) transducer.getSabot ().getGeometrieSabot (), geometrie, partieSabot);
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotIncline)
			dataId = computeDataSabotInclineSE ((SabotIncline) transducer.getSabot ().getGeometrieSabot (), geometrie, partieSabot);
		else
			throw new UnsupportedOperationException ();

		if (dataId == 0) throw new RuntimeException ("computeDataSabot");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataSabotSEDependencies (TransducerNode transducer, GeometrieNode geometrieNode)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (transducer.getSabotNode ());
		dependencies.addAll (getDataSabotEauDependencies (transducer.getSondeNode ()));
		dependencies.add (transducer.getSabotNode ().getGeometrieSabotNode ());
		dependencies.addAll (getDataSabotPlatSEDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotPlatNode (), geometrieNode));
		dependencies.addAll (getDataSabotInclineSEDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotInclineNode (), geometrieNode));
		return dependencies;
	}



	public static long computeDataSabotEau (Sonde sonde)
	{
		int nbSabot = 1;
		double angleProjectionLongueurSabot = 0;
		double angleProjectionLargeurSabot = 0;
		double angleProjectionHauteurSabot = 0;
		double offSet_X = 0;
		double offSet_Y = 0;
		// A block of water 0.01 high with the size of the probe cut, with no angles or offsets;
		// the rotation centre uses half the length on both axes.
		double hauteurSabot = 0.01;
		double largeurSabot = ImpactTools.computeDecoupageWidth  (sonde.getDecoupage ());
		double longueurSabot = ImpactTools.computeDecoupageLength (sonde.getDecoupage ());
		double posCentreRotationX = longueurSabot / 2;
		double posCentreRotationY = longueurSabot / 2;
		EnumPartieSabot partieSabot = EnumPartieSabot.COMPLET;
		// gap is -1 for the water wedge and single wedges; dual-element wedges pass the TRL gap
		// instead.
		double gap = -1;
		long dataIdMateriauEau = computeDataMateriauEau ();

		long dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
			angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
			posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauEau);

		if (dataId == 0) throw new RuntimeException ("computeDataSabotEau");

		return dataId;
	}

	/**
	 * Lists the dimensions of every cut type, since any of them may set the water wedge size.
	 */
	public static Set<INodeBinding<?>> getDataSabotEauDependencies (SondeNode sonde)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sonde.getDecoupageNode ().getDecMonoNode ().getDecMonoRectangleNode ().getLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMonoNode ().getDecMonoRectangleNode ().getLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMonoNode ().getDecMonoCirculaireNode ().getDiametreNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getNbElementNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getPitchNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getEspaceInterNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getNbEltLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getPitchLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getEspaceInterLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getNbEltLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getPitchLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getEspaceInterLargeurNode ());
		dependencies.addAll (getDataMateriauEauDependencies ());
		return dependencies;
	}



	public static long computeDataSabotPlat (SabotPlat sabot, Geometrie geometrie)
	{
		int nbSabot = 1;
		double angleProjectionLongueurSabot = 0;
		double angleProjectionLargeurSabot = 0;
		double angleProjectionHauteurSabot = 0;
		double offSet_X = 0;
		double offSet_Y = 0;
		double gap = -1;

		double hauteurSabot = sabot.getHauteur ();
		double largeurSabot = sabot.getLargeur ();
		double longueurSabot = sabot.getLongueur ();
		// Rotation centre at half the wedge length on both axes, as for the water wedge.
		double posCentreRotationX = longueurSabot / 2;
		double posCentreRotationY = longueurSabot / 2;
		EnumPartieSabot partieSabot = EnumPartieSabot.COMPLET;
		long dataIdMateriauSabot = computeDataMateriauSabot (sabot);

		long dataId;
		// On an outer cylinder the wedge is given a concave contact with the specimen's outer
		// radius; any other geometry gets a plane wedge.
		if (geometrie instanceof CylindreExterne)
		{
			CylindreExterne cylindre = (CylindreExterne) geometrie;
			double rayonContactSabot = cylindre.getRayonExterne ();
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientationSabot;
			switch (cylindre.getOrientation ())
			{
				case ALONG:
					orientationSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
					break;
				case ACROSS:
					orientationSabot = EnumOrientatitonSabot.PARALLELE;
					break;
				default:
					throw new UnsupportedOperationException ();
			}
			dataId = getWL ().initDataSabotCylindrique (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
				posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot,
				rayonContactSabot, typeGeometrieSabot.getValue (), orientationSabot.getValue ());
		}
		else
		{
			dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot, posCentreRotationX,
				posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot);
		}

		if (dataId == 0) throw new RuntimeException ("computeDataSabotPlat");
		return dataId;
	}

	/**
	 * Cylinder bindings are listed even for plane specimens, since the geometry type can change.
	 */
	public static Set<INodeBinding<?>> getDataSabotPlatDependencies (SabotPlatNode sabot, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sabot.getHauteurNode ());
		dependencies.add (sabot.getLargeurNode ());
		dependencies.add (sabot.getLongueurNode ());
		dependencies.add (geometrie.getCylindreExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getRayonExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getOrientationNode ());
		dependencies.addAll (getDataMateriauSabotDepedencies (sabot));
		return dependencies;
	}



	public static long computeDataSabotIncline (SabotIncline sabot, Geometrie geometrie)
	{
		int nbSabot = 1;
		// The wedge angle becomes the projection angle along the length; the height is Ha.
		double angleProjectionLongueurSabot = sabot.getAngle ();
		double angleProjectionLargeurSabot = 0;
		double angleProjectionHauteurSabot = 0;
		double offSet_X = 0;
		double offSet_Y = 0;
		double gap = -1;

		double hauteurSabot = sabot.getHa ();
		double largeurSabot = sabot.getLargeur ();
		double longueurSabot = sabot.getLongueur ();
		// Rotation centre at length minus A along X and A along Y: length 40 and A 30 give 10 and
		// 30.
		double posCentreRotationX = longueurSabot - sabot.getA ();
		double posCentreRotationY = sabot.getA ();
		EnumPartieSabot partieSabot = EnumPartieSabot.COMPLET;
		long dataIdMateriauSabot = computeDataMateriauSabot (sabot);

		long dataId;
		if (geometrie instanceof CylindreExterne)
		{
			CylindreExterne cylindre  = (CylindreExterne) geometrie;
			double rayonContactSabot = cylindre.getRayonExterne ();
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientationSabot;
			switch (cylindre.getOrientation ())
			{
				case ALONG:
					orientationSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
					break;
				case ACROSS:
					orientationSabot = EnumOrientatitonSabot.PARALLELE;
					break;
				default:
					throw new UnsupportedOperationException ();
			}
			// On a cylinder the angle grows by asin((A - L/2) / R) in degrees. With A 30, L 40 and
			// R 100 this is asin(0.1), about 5.74 degrees; A equal to L/2 adds nothing, and |A -
			// L/2| larger than R yields NaN.
			angleProjectionLongueurSabot += Math.toDegrees (Math.asin ((sabot.getA () - sabot.getLongueur () / 2) / rayonContactSabot));
			dataId = getWL ().initDataSabotCylindrique (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
				posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot,
				rayonContactSabot, typeGeometrieSabot.getValue (), orientationSabot.getValue ());
		}
		else
		{
			dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot, posCentreRotationX,
				posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot);
		}

		if (dataId == 0) throw new RuntimeException ("computeDataSabotIncline");
		return dataId;
	}

	/**
	 * A is added because it sets the rotation centre and the cylinder angle correction.
	 */
	public static Set<INodeBinding<?>> getDataSabotInclineDependencies (SabotInclineNode sabot, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sabot.getHaNode ());
		dependencies.add (sabot.getLargeurNode ());
		dependencies.add (sabot.getLongueurNode ());
		dependencies.add (sabot.getANode ());
		dependencies.add (geometrie.getCylindreExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getRayonExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getOrientationNode ());
		dependencies.addAll (getDataMateriauSabotDepedencies (sabot));
		return dependencies;
	}



	/**
	 * Flat half-wedge of a dual-element probe; partieSabot selects which half the handle
	 * describes.
	 */
	public static long computeDataSabotPlatSE (SabotPlat sabot, Geometrie geometrie, EnumPartieSabot partieSabot)
	{
		WedgeTRL wedgeTRL = sabot.getTrl ();
		int nbSabot = 1;
		double angleProjectionLongueurSabot = 0;
		double angleProjectionLargeurSabot = 0;
		// The TRL roof angle goes in the third angle slot, the squint becomes the Y offset and the
		// TRL gap replaces the -1 of single wedges.
		double angleProjectionHauteurSabot = wedgeTRL.getRoofAngle ();
		double offSet_X = 0;
		double offSet_Y = wedgeTRL.getSquint ();

		double hauteurSabot = sabot.getHauteur ();
		double largeurSabot = sabot.getLargeur ();
		double longueurSabot = sabot.getLongueur ();
		double posCentreRotationX = longueurSabot / 2;
		double posCentreRotationY = longueurSabot / 2;
		double gap = wedgeTRL.getGap ();
		long dataIdMateriauSabot = computeDataMateriauSabot (sabot);

		long dataId;
		if (geometrie instanceof CylindreExterne)
		{
			CylindreExterne cylindre = (CylindreExterne) geometrie;
			double rayonContactSabot = cylindre.getRayonExterne ();
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientationSabot;
			switch (cylindre.getOrientation ())
			{
				// Orientation mapping opposite to the single-wedge builders: ALONG gives PARALLELE
				// and ACROSS gives PERPENDICULAIRE.
				case ALONG:
					orientationSabot = EnumOrientatitonSabot.PARALLELE;
					break;

				case ACROSS:
					orientationSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
					break;

				default:
					throw new UnsupportedOperationException ();
			}
			dataId = getWL ().initDataSabotCylindrique (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
				posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot,
				rayonContactSabot, typeGeometrieSabot.getValue (), orientationSabot.getValue ());
		}
		else
		{
			dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot, posCentreRotationX,
				posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot);
		}

		if (dataId == 0) throw new RuntimeException ("computeDataSabotPlatSE");
		return dataId;
	}

	/**
	 * Roof angle, squint and gap come from the wedge's TRL node.
	 */
	public static Set<INodeBinding<?>> getDataSabotPlatSEDependencies (SabotPlatNode sabot, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sabot.getWedgeTRLNode ().getRoofAngleNode ());
		dependencies.add (sabot.getWedgeTRLNode ().getSquintNode ());
		dependencies.add (sabot.getWedgeTRLNode ().getGapNode ());
		dependencies.add (sabot.getHauteurNode ());
		dependencies.add (sabot.getLargeurNode ());
		dependencies.add (sabot.getLongueurNode ());
		dependencies.add (geometrie.getCylindreExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getRayonExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getOrientationNode ());
		dependencies.addAll (getDataMateriauSabotDepedencies (sabot));
		return dependencies;
	}


	// --- DataSabotInclineSE
	public static long computeDataSabotInclineSE(SabotIncline sabotIncline, Geometrie geometrie, EnumPartieSabot partieSabot) {
		long dataSabot = 0;
		boolean sabotNouveau = true;
		// The local names differ from the other builders but fill the same slots: wedge angle,
		// zero, TRL roof angle, zero, TRL squint, height, width, rotation centre (length minus A,
		// then A), TRL gap, wedge half and material.
		double angleConiqueSabot = sabotIncline.getAngle();
		double angleAttaqueRoofSabot = 0.0;
		WedgeTRL oneWedgeTRL = sabotIncline.getTrl();
		double angleVeineTubeSabot = oneWedgeTRL.getRoofAngle();
		double profondeurRoofSabot = 0.0;
		double decentrageTubeSabot = oneWedgeTRL.getSquint();
		double jeuAxialTubeSabot = oneWedgeTRL.getGap();
		double hauteurSabot = sabotIncline.getHa();
		double largeurSabot = sabotIncline.getLargeur();
		double longueurSabot = sabotIncline.getLongueur();
		double distancePorte = longueurSabot-sabotIncline.getA();
		double canonBouchon = sabotIncline.getA();
		long materiauSabot = computeDataMateriauSabot(sabotIncline);
		if (geometrie instanceof CylindreExterne) {
			CylindreExterne oneCylindreExterne = (CylindreExterne) geometrie;
			double rayonSabot = oneCylindreExterne.getRayonExterne();
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientatitonSabot;
            switch (oneCylindreExterne.getOrientation()) {
                case ALONG:
    				orientatitonSabot = EnumOrientatitonSabot.PARALLELE;
                    break;
                case ACROSS:
    				orientatitonSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
			// Extra angle from the probe exit point's offset to the wedge centre, on the cylinder of radius rayonSabot
			double angleAttaqueReferenceWeldSabot = Math.asin((canonBouchon-longueurSabot/2)/rayonSabot); 
			// The angle correction is computed in radians above and converted here; the
			// orientation uses the dual-wedge mapping, ALONG to PARALLELE.
			dataSabot = getWL().initDataSabotCylindrique(sabotNouveau, angleConiqueSabot + Math.toDegrees(angleAttaqueReferenceWeldSabot),
					angleAttaqueRoofSabot, angleVeineTubeSabot, profondeurRoofSabot, decentrageTubeSabot,
					hauteurSabot, largeurSabot, distancePorte, canonBouchon, jeuAxialTubeSabot,
					partieSabot.getValue(), materiauSabot, rayonSabot, typeGeometrieSabot.getValue(),
					orientatitonSabot.getValue()
			);
		}
		else {
			dataSabot = getWL().initDataSabotPlan(sabotNouveau, angleConiqueSabot,
					angleAttaqueRoofSabot, angleVeineTubeSabot, profondeurRoofSabot, decentrageTubeSabot,
					hauteurSabot, largeurSabot, distancePorte, canonBouchon, jeuAxialTubeSabot,
					partieSabot.getValue(), materiauSabot
			);
		}
		
		if (dataSabot==0) {
			throw new RuntimeException("computeDataSabotInclineSE");
		}		
		return dataSabot;		
	}
	
	public static Set<INodeBinding<?>> getDataSabotInclineSEDependencies(SabotInclineNode sabotInclineNode, GeometrieNode geometrieNode) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(sabotInclineNode.getAngleNode());
		result.add(sabotInclineNode.getWedgeTRLNode().getRoofAngleNode());
		result.add(sabotInclineNode.getWedgeTRLNode().getSquintNode());
		result.add(sabotInclineNode.getWedgeTRLNode().getGapNode());
		result.add(sabotInclineNode.getHaNode());
		result.add(sabotInclineNode.getLargeurNode());
		result.add(sabotInclineNode.getLongueurNode());
		result.add(sabotInclineNode.getANode());
		result.add(geometrieNode.getCylindreExterneNode());
		result.add(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		result.add(geometrieNode.getCylindreExterneNode().getOrientationNode());
		result.addAll(getDataMateriauSabotDepedencies(sabotInclineNode));
		return result;
	}


	// --- DataMateriauSabot
	public static long computeDataMateriauSabot(GeometrieSabot geometrieSabot) {
		long dataMateriauSabot = 0;
		// The library material name is fixed whatever the wedge speeds are.
		String nomMateriau = "Plexiglas";
		// The longitudinal speed is the wedge speed and the transverse speed divides it by the
		// application speed ratio, so 2730 with a ratio of 2 gives 1365. Density also comes from
		// the application properties, which are not nodes and so are not in the dependency set.
		double vitesseLongitudinaleMateriauSabot = geometrieSabot.getVitesse();
		double vitesseTransverseMateriauSabot = geometrieSabot.getVitesse()/GekkoUtil.getApplication().getAppProperties().getSpeedRatio();
		double masseVolumiqueMateriauSabot = GekkoUtil.getApplication().getAppProperties().getWedgeDensity();

		dataMateriauSabot = getWL().initDataMateriauIsotrope(
				nomMateriau, vitesseTransverseMateriauSabot,
				vitesseLongitudinaleMateriauSabot, masseVolumiqueMateriauSabot
		);	

		if (dataMateriauSabot==0) {
			throw new RuntimeException("computeDataMateriauSabot");
		}		
		return dataMateriauSabot;		
	}
	
	/**
	 * Only the wedge speed binding is listed; ratio and density are read from application
	 * properties.
	 */
	public static Set<INodeBinding<?>> getDataMateriauSabotDepedencies(GeometrieSabotNode<? extends GeometrieSabot> geometrieSabotNode) {
		return Collections.singleton((INodeBinding<?>) geometrieSabotNode.getVitesseNode());
	}


	// --- DataPositionConfiguration	
	public static long computeDataPositionConfiguration(PieceParametrique pieceParametrique,
			EnumInspectionFace faceControl, double inspectionSectorAngle) {
		// Dispatch on the geometry type; a CAO 2.5D geometry must be plane or cylindrical, any
		// other geometry is rejected, and a zero handle raises an error.
		long dataPositionConfiguration = 0;
		Geometrie geometrie = pieceParametrique.getGeometrie();
		if (geometrie instanceof Parallelepipede){
			dataPositionConfiguration = computeDataPositionConfigurationPlane((Parallelepipede) geometrie, inspectionSectorAngle);
		}
		else if (geometrie instanceof CylindreExterne){	
			dataPositionConfiguration = computeDataPositionConfigurationCylindrique((CylindreExterne) geometrie, inspectionSectorAngle);
		}
		else if (geometrie instanceof Nozzle){	
			dataPositionConfiguration = computeDataPositionConfigurationPiquage((Nozzle) geometrie, inspectionSectorAngle);
		}
		else if (geometrie instanceof PieceTeeWeld){	
			dataPositionConfiguration = computeDataPositionConfigurationTeeWeld((PieceTeeWeld) geometrie, faceControl, inspectionSectorAngle);
		}
		else if (geometrie instanceof Cao2D5){	
			if (geometrie instanceof Cao2D5Plane) {
				dataPositionConfiguration = computeDataPositionConfigurationCao2D5Plane((Cao2D5Plane) geometrie, inspectionSectorAngle);
			}
			else if (geometrie instanceof Cao2D5Cyl) {
				dataPositionConfiguration = computeDataPositionConfigurationCao2D5Cyl((Cao2D5Cyl) geometrie, inspectionSectorAngle);
			}
			else {
				throw new UnsupportedOperationException();
			}
		}
		else {
			throw new UnsupportedOperationException();
		}
		if (dataPositionConfiguration==0) {
			throw new RuntimeException("computeDataPositionConfiguration");
		}		
		return dataPositionConfiguration;
	}
	

	/**
	 * Covers the plane, cylinder, nozzle and tee-weld bindings.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationDependencies(PieceParametriqueNode pieceParametriqueNode,
			INodeBinding<EnumInspectionFace> faceControlBinding, INodeBinding<Double> inspectionSectorAngle) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataPositionConfigurationPlaneDependencies(pieceParametriqueNode.getGeometrieNode().getParallelepipedeNode(), inspectionSectorAngle));
		result.addAll(getDataPositionConfigurationCylindriqueDependencies(pieceParametriqueNode.getGeometrieNode().getCylindreExterneNode(), inspectionSectorAngle));
		result.addAll(getDataPositionConfigurationPiquageDependencies(pieceParametriqueNode.getGeometrieNode().getNozzleNode(), inspectionSectorAngle));
		result.addAll(getDataPositionConfigurationTeeWeldDependencies(pieceParametriqueNode.getGeometrieNode().getPieceTeeWeldNode(), faceControlBinding, inspectionSectorAngle));
		return result;
	}
	
	// --- DataPositionConfigurationPlane	
	public static long computeDataPositionConfigurationPlane(Parallelepipede parallelepipede,
			double inspectionSectorAngle) {
		long dataPositionConfigurationPlane = 0;
		// Plane specimens send 90 minus the sector angle, so 30 becomes 60.
		double angleGlobalControle = 90 - inspectionSectorAngle;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationPlane = getWL().initDataPositionConfigurationPiecePlane(
				angleGlobalControle, planControle.getValue(),
				sensControle.getValue()
		);	

		if (dataPositionConfigurationPlane==0) {
			throw new RuntimeException("computeDataPositionConfigurationPlane");
		}		
		return dataPositionConfigurationPlane;
	}
	

	public static long computeDataPositionConfigurationCao2D5Plane(Cao2D5Plane cao2D5Plane,
			double inspectionSectorAngle) {
		long dataPositionConfigurationPlane = 0;
		double angleGlobalControle = 90 - inspectionSectorAngle;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationPlane = getWL().initDataPositionConfigurationPiecePlane(
				angleGlobalControle, planControle.getValue(),
				sensControle.getValue()
		);

		if (dataPositionConfigurationPlane==0) {
			throw new RuntimeException("computeDataPositionConfigurationCao2D5Plane");
		}		
		return dataPositionConfigurationPlane;
	}
	

	/**
	 * A plane position depends only on the sector angle.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationPlaneDependencies(ParallelepipedeNode parallelepipedeNode, INodeBinding<Double> inspectionSectorAngle) {
		return Collections.singleton(inspectionSectorAngle);
	}


	// --- DataPositionConfigurationCylindrique	
	public static long computeDataPositionConfigurationCao2D5Cyl(Cao2D5Cyl cao2D5Cyl,
			double inspectionSectorAngle) {		
		long dataPositionConfigurationCylindrique = 0;
		// A CAO cylinder sends the sector angle minus 90, like the ACROSS case of the parametric
		// cylinder.
		double angleGlobalControle = inspectionSectorAngle - 90;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumTypeControle typeControle = EnumTypeControle.EXTERIEUR;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationCylindrique = getWL().initDataPositionConfigurationPieceCylindrique(
				angleGlobalControle, planControle.getValue(),
				typeControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationCylindrique==0) {
			throw new RuntimeException("computeDataPositionConfigurationCao2D5Cyl");
		}		
		return dataPositionConfigurationCylindrique;
	}
		

	/**
	 * A cylinder position uses its orientation to choose the angle formula.
	 */
	public static long computeDataPositionConfigurationCylindrique(CylindreExterne cylindreExterne,
			double inspectionSectorAngle) {
		double angleGlobalControle;
        // ALONG negates the sector angle and ACROSS subtracts 90, so 30 becomes -30 or -60.
        switch (cylindreExterne.getOrientation()) {
            case ALONG:
				angleGlobalControle = -inspectionSectorAngle;
                break;
            case ACROSS:
        		angleGlobalControle = inspectionSectorAngle - 90;
                break;
            default:
                throw new UnsupportedOperationException();
        }
		long dataPositionConfigurationCylindrique = 0;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumTypeControle typeControle = EnumTypeControle.EXTERIEUR;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationCylindrique = getWL().initDataPositionConfigurationPieceCylindrique(
				angleGlobalControle, planControle.getValue(),
				typeControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationCylindrique==0) {
			throw new RuntimeException("computeDataPositionConfigurationCylindrique");
		}		
		return dataPositionConfigurationCylindrique;
	}
		

	/**
	 * Orientation is a dependency since it selects the angle formula.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationCylindriqueDependencies(CylindreExterneNode cylindreExterneNode, INodeBinding<Double> inspectionSectorAngle) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(cylindreExterneNode.getOrientationNode());
		result.add(inspectionSectorAngle);
		return result;
	}



	// --- DataPositionConfigurationPiquage	
	public static long computeDataPositionConfigurationPiquage(Nozzle nozzle,
			double inspectionSectorAngle) {
		long dataPositionConfigurationPiquage = 0;
		// Nozzles send the sector angle plus 90, measured around the fillet.
		double angleGlobalControle = inspectionSectorAngle+90;
		EnumTypeCylindre typeCylindre = EnumTypeCylindre.AUTOUR_CONGE;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumTypeControle typeControle = EnumTypeControle.EXTERIEUR;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationPiquage = getWL().initDataPositionConfigurationPiecePiquage(
				angleGlobalControle, typeCylindre.getValue(), planControle.getValue(),
				typeControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationPiquage==0) {
			throw new RuntimeException("computeDataPositionConfigurationPiquage");
		}		
		return dataPositionConfigurationPiquage;
	}
		

	/**
	 * A nozzle position depends only on the sector angle.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationPiquageDependencies(NozzleNode nozzleNode, INodeBinding<Double> inspectionSectorAngle) {
		return Collections.singleton(inspectionSectorAngle);
	}

	// --- DataPositionConfigurationPieceTeeWeld	
	public static long computeDataPositionConfigurationTeeWeld(PieceTeeWeld pieceTeeWeld, EnumInspectionFace faceControl,
			double inspectionSectorAngle) {
		long dataPositionConfigurationTeeWeld = 0;
		double angleGlobalControle;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumSensControle sensControle = EnumSensControle.NEGATIF;

		// Face type and global angle depend on the inspected face
		EnumFaceControle typeFaceControle;
		// Each face has its own sign and quarter-turn offset; with a sector angle of 30: P_1_A
		// gives -120, P_1_B 120, P_2_A 60 and P_2_B -60.
		switch (faceControl) {
			case P_1_A:
				typeFaceControle = EnumFaceControle.P1A;
				angleGlobalControle = - inspectionSectorAngle - 90 ;
				break;
			case P_1_B:
				typeFaceControle = EnumFaceControle.P1B;
				angleGlobalControle =  inspectionSectorAngle + 90 ;
				break;
			case P_2_A:
				typeFaceControle = EnumFaceControle.P2A;
				angleGlobalControle = - inspectionSectorAngle + 90 ;
				break;
			case P_2_B:
				typeFaceControle = EnumFaceControle.P2B;
				angleGlobalControle = inspectionSectorAngle - 90 ;
				break;
			default:
				throw new UnsupportedOperationException();
		}

		dataPositionConfigurationTeeWeld = getWL().initDataPositionConfigurationPieceTeeWeld(
				angleGlobalControle, planControle.getValue(),
				typeFaceControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationTeeWeld==0) {
			throw new RuntimeException("computeDataPositionConfigurationPieceTeeWeld");
		}		
		return dataPositionConfigurationTeeWeld;
	}
		

	/**
	 * The inspected face and the sector angle are the only inputs.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationTeeWeldDependencies(PieceTeeWeldNode pieceTeeWeldNode,
			INodeBinding<EnumInspectionFace> faceControlBinding, INodeBinding<Double> inspectionSectorAngle) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(faceControlBinding);
		result.add(inspectionSectorAngle);
		return result;
	}
	
		// --- DataCoordinates	
	public static long computeDataCoordinates(PieceParametrique pieceParametrique, EnumInspectionFace faceControl, Point3D centrePalpeur) {
		// Same dispatch as the position configuration; the point is the probe reference point
		// supplied by the caller.
		long dataCoordinates = 0;
		Geometrie geometrie = pieceParametrique.getGeometrie();
		if (geometrie instanceof Parallelepipede){
			dataCoordinates = computeDataCoordinatesPlane((Parallelepipede) geometrie, centrePalpeur);
		}
		else if (geometrie instanceof CylindreExterne){	
			dataCoordinates = computeDataCoordinatesCylindrique((CylindreExterne) geometrie, centrePalpeur);
		}
		else if (geometrie instanceof Nozzle){	
			dataCoordinates = computeDataCoordinatesPiquage((Nozzle) geometrie, centrePalpeur);
		}
		else if (geometrie instanceof PieceTeeWeld){	
			dataCoordinates = computeDataCoordinatesTeeWeld((PieceTeeWeld) geometrie, faceControl, centrePalpeur);
		}
		else if (geometrie instanceof Cao2D5) {
			if (geometrie instanceof Cao2D5Plane) {
				dataCoordinates = computeDataCoordinatesCao2D5Plane((Cao2D5Plane) geometrie, centrePalpeur);
			}
			else if (geometrie instanceof Cao2D5Cyl) {
				dataCoordinates = computeDataCoordinatesCao2D5Cyl((Cao2D5Cyl) geometrie, centrePalpeur);
			}
			else {
				throw new UnsupportedOperationException();
			}
		}
		else {
			throw new UnsupportedOperationException();
		}
		if (dataCoordinates==0) {
			throw new RuntimeException("computeDataCoordinates");
		}		
		return dataCoordinates;
	}
	

	public static Set<INodeBinding<?>> getDataCoordinatesDependencies(PieceParametriqueNode pieceParametriqueNode,
			INodeBinding<EnumInspectionFace> faceControlBinding, INodeBinding<Double> probeCenterXBinding,
			INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataCoordinatesPlaneDependencies(pieceParametriqueNode.getGeometrieNode().getParallelepipedeNode(), probeCenterXBinding, probeCenterYBinding));
		result.addAll(getDataCoordinatesCylindriqueDependencies(pieceParametriqueNode.getGeometrieNode().getCylindreExterneNode(), probeCenterXBinding, probeCenterYBinding));
		result.addAll(getDataCoordinatesPiquageDependencies(pieceParametriqueNode.getGeometrieNode().getNozzleNode(), probeCenterXBinding, probeCenterYBinding));
		result.addAll(getDataCoordinatesTeeWeldDependencies(pieceParametriqueNode.getGeometrieNode().getPieceTeeWeldNode(), faceControlBinding, probeCenterXBinding, probeCenterYBinding));
		return result;
	}
	
	
	// --- DataCoordinatesPlane	
	public static long computeDataCoordinatesPlane(Parallelepipede parallelepipede, Point3D point3D) {

		// Plane coordinates are the point's x, y and z as given.
		long dataCoordinatesPlane = getWL().initDataCoordPlanes(
				point3D.getX(),
				point3D.getY(),
				point3D.getZ()
		);		
		if (dataCoordinatesPlane==0) {
			throw new RuntimeException("computeDataCoordinatesPlane");
		}		
		return dataCoordinatesPlane;
	}
	
	public static long computeDataCoordinatesCao2D5Plane(Cao2D5Plane cao2D5Plane, Point3D point3D) {

		long dataCoordinatesPlane = getWL().initDataCoordPlanes(
				point3D.getX(),
				point3D.getY(),
				point3D.getZ()
		);		
		if (dataCoordinatesPlane==0) {
			throw new RuntimeException("computeDataCoordinatesCao2D5Plane");
		}		
		return dataCoordinatesPlane;
	}
	
	/**
	 * Only the probe-centre X and Y bindings are listed for plane coordinates.
	 */
	public static Set<INodeBinding<?>> getDataCoordinatesPlaneDependencies(ParallelepipedeNode parallelepipedeNode, INodeBinding<Double> probeCenterXBinding, INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(probeCenterXBinding);
		result.add(probeCenterYBinding);
		return result;
	}


	// --- DataCoordinatesCylindriques	
	public static long computeDataCoordinatesCao2D5Cyl(Cao2D5Cyl cao2D5Cyl, Point3D point3D) {

		double x = point3D.getX();
		double y = point3D.getY();
		double z = point3D.getZ();
		// Converts to cylindrical coordinates about the Y axis: rho = hypot(x, z) and theta =
		// atan2(-x, -z) in degrees, with y kept as the axial value. The point (0, y, -100) gives
		// rho 100 and theta 0; (-100, y, 0) gives theta 90.
		double rho = Math.hypot(x, z);
		double thetaRad = Math.atan2(-x, -z);
		double thetaDegree = Math.toDegrees(thetaRad);

		long dataCoordinatesCylindriques = getWL().initDataCoordCylindriques(
				thetaDegree,
				y,
				rho 
		);	

		if (dataCoordinatesCylindriques==0) {
			throw new RuntimeException("computeDataCoordinatesCao2D5Cyl");
		}		
		return dataCoordinatesCylindriques;
	}

	/**
	 * Same conversion as computeDataCoordinatesCao2D5Cyl; the orientation of the cylinder is not
	 * read.
	 */
	public static long computeDataCoordinatesCylindrique(CylindreExterne cylindreExterne, Point3D point3D) {

		double x = point3D.getX();
		double y = point3D.getY();
		double z = point3D.getZ();
		double rho = Math.hypot(x, z);
		double thetaRad = Math.atan2(-x, -z);
		double thetaDegree = Math.toDegrees(thetaRad);

		long dataCoordinatesCylindriques = getWL().initDataCoordCylindriques(
				thetaDegree,
				y,
				rho 
		);	

		if (dataCoordinatesCylindriques==0) {
			throw new RuntimeException("computeDataCoordinatesCylindrique");
		}		
		return dataCoordinatesCylindriques;
	}

	public static Set<INodeBinding<?>> getDataCoordinatesCylindriqueDependencies(CylindreExterneNode cylindreExterneNode, INodeBinding<Double> probeCenterXBinding, INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(probeCenterXBinding);
		result.add(probeCenterYBinding);
		return result;
	}


	// --- DataCoordinatesPiquage	
	public static long computeDataCoordinatesPiquage(Nozzle nozzle, Point3D point3D) {

		double x = point3D.getX();
		double y = point3D.getY();
		double z = point3D.getZ();
		// Keep x within 95% of the first cylinder's outer radius
		if(x > 0.95* nozzle.getFirstCylinder().getRayonExterne()) {
			x = 0.95* nozzle.getFirstCylinder().getRayonExterne();
		} else if (x < -0.95* nozzle.getFirstCylinder().getRayonExterne()) {
			x = -0.95* nozzle.getFirstCylinder().getRayonExterne();
		}
		// The conversion runs after the clamp, so with a first-cylinder outer radius of 50, x = 60
		// becomes 47.5 before rho and theta are computed.
		double rho = Math.hypot(x, z);
		double thetaRad = Math.atan2(-x, -z);
		double thetaDegree = Math.toDegrees(thetaRad);

		long dataCoordinatesPiquage = getWL().initDataCoordCylindriques(
				thetaDegree,
				y,
				rho 
		);	

		if (dataCoordinatesPiquage==0) {
			throw new RuntimeException("computeDataCoordinatesPiquage");
		}		
		return dataCoordinatesPiquage;
	}


	public static Set<INodeBinding<?>> getDataCoordinatesPiquageDependencies(NozzleNode nozzleNode, INodeBinding<Double> probeCenterXBinding, INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(probeCenterXBinding);
		result.add(probeCenterYBinding);
		return result;
	}

	/**
	 * Tee-weld coordinates stay Cartesian; only the frame changes with the face.
	 */
	public static long computeDataCoordinatesTeeWeld(PieceTeeWeld pieceTeeWeld, 
			final EnumInspectionFace inspectionFace, 
			final Point3D origin) {
		final Transformation3D transfo;
		// Face 1 coordinates are used as they are; face 2 coordinates are rotated about Y by minus
		// the tee angle, expressing the same point for the second plate.
		switch(inspectionFace) {
		case P_1_A:
		case P_1_B:		
			transfo = Transformation3D.identity();
			break;
		case P_2_A:
		case P_2_B:			
			transfo = Transformation3D.rotation(Vecteur3D.VY, -Math.toRadians(pieceTeeWeld.getAngle()));
			break;
		default:
			throw new UnsupportedOperationException();
		}
		final double[] pointCoord = origin.toArray();
		transfo.applyOnPoints(pointCoord, 0, 1, 4);
		// The transformed point is sent as plane coordinates.
		final long transform = getWL().initDataCoordPlanes(pointCoord[0], pointCoord[1], pointCoord[2]);		
		if (transform==0) throw new RuntimeException("computeDataCoordinatesTeeWeld");
		return transform;	
	}
	/**
	 * The tee angle node is included because it sets the rotation for face 2.
	 */
	public static Set<INodeBinding<?>> getDataCoordinatesTeeWeldDependencies(PieceTeeWeldNode pieceTee, INodeBinding<EnumInspectionFace> nb0, INodeBinding<Double> nb1, INodeBinding<Double> nb2) {
		Set<INodeBinding<?>> deps = new HashSet<>();
		deps.add(pieceTee.getAngleNode());
		deps.add(nb0);
		deps.add(nb1);
		deps.add(nb2);		
		return deps;

	}

	public static long computeDataPiece(Geometrie geometry, Weld weld, Materiau material) {
		long result = 0;

		// With a weld, tee-weld and nozzle pairs get their own builders and any other weld is cast
		// to WeldSTS for a butt weld, so a different weld type throws ClassCastException. Without
		// a weld, plane, cylinder, nozzle and CAO geometries are handled; a tee-weld geometry
		// without weld or an unlisted CAO subtype leaves 0 and raises the error below.
		if (weld != null) {

			// cas des soudures en tes
			if (geometry instanceof PieceTeeWeld && weld instanceof TeeWeld)
				result = computeDataPieceTeeWeld((PieceTeeWeld) geometry, (TeeWeld) weld, material);			
			else if (geometry instanceof Nozzle && weld instanceof NozzleWeld)
				result = computeDataPieceNozzleWeld((Nozzle) geometry, (NozzleWeld) weld, material);
			else
				// cas general de soudures
				result = computeDataPieceSoudure(geometry, (WeldSTS) weld, material);
		} else {
			if (geometry instanceof Parallelepipede)
				result = computeDataPiecePlane((Parallelepipede) geometry, material);
			else if (geometry instanceof CylindreExterne)
				result = computeDataPieceCylindrique((CylindreExterne) geometry, material);
			else if (geometry instanceof Nozzle)
				result = computeDataPieceNozzle((Nozzle) geometry, material);
			else if (geometry instanceof Cao2D5) {
				if (geometry instanceof Cao2D5Plane)
					result = computeDataPieceCao2D5Plane((Cao2D5Plane) geometry, material);
				else if (geometry instanceof Cao2D5Cyl)
					result = computeDataPieceCao2D5Cyl((Cao2D5Cyl) geometry, material);
			}
		}
		if (result==0) throw new RuntimeException("computeDataPiece");
		return result;
	}

	/**
	 * A CAO plane specimen is a DXF profile extruded in a direction.
	 */
	public static long computeDataPieceCao2D5Plane(Cao2D5Plane cao, 
			final Materiau material) {
		// The DXF text becomes a profile; an invalid profile is rejected, otherwise it is extruded
		// along the given direction over the extrusion length.
		final IAPIDataProfile aProfile = APICivaUTModel.buildAPIDataProfile(cao.getDxfContent());
		if (aProfile.isValid()) {
			return APICivaUTModel.initDataPieceCAO2D5Plane(aProfile, 
					new ModelExtrusionPlane(cao.getDirection(), cao.getDimExtrusion()),
					computeDataMateriau(material));
		}
		throw new RuntimeException("computeDataPieceCao2D5Plane");
	}

	public static long computeDataPieceCao2D5Cyl(Cao2D5Cyl cao, 
			final Materiau material) {
		// Same as the plane variant, but the profile is revolved with the given radius over the
		// angular sector.
		final IAPIDataProfile aProfile = APICivaUTModel.buildAPIDataProfile(cao.getDxfContent());
		if (aProfile.isValid()) 
			return APICivaUTModel.initDataPieceCAO2D5Cyl(aProfile, 
					new ModelExtrusionCyl(cao.getRayonRevol(), cao.getSecteurAngulaire()),
					computeDataMateriau(material));
		throw new RuntimeException("computeDataPieceCao2D5Cyl");
	}

	public static Set<INodeBinding<?>> getDataPieceDependencies(GeometrieNode pieceNode, WeldNode<Weld> weldNode, MateriauNode materialNode) {
		// Bindings of every geometry and weld type are collected, plus the three parent nodes, so
		// a change of type triggers a rebuild.
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		// ajout des deps en fonction des types de piece	
		deps.addAll(getDataPiecePlaneDependencies(pieceNode.getParallelepipedeNode(), materialNode));
		deps.addAll(getDataPieceCylindriqueDependencies(pieceNode.getCylindreExterneNode(), materialNode));
		deps.addAll(getDataPieceNozzleDependencies(pieceNode.getNozzleNode(), materialNode));
		deps.addAll(getDataPieceSoudureDependencies(pieceNode, weldNode.getWeldSTSNode(), materialNode));
		deps.addAll(getDataPieceTeeWeldDependencies(pieceNode.getPieceTeeWeldNode(), weldNode.getTeeWeldNode(), materialNode));
		deps.addAll(getDataPieceNozzleWeldDependencies(weldNode.getNozzleWeldNode(), pieceNode.getNozzleNode(), materialNode));
		deps.addAll(getDataPieceCao2D5PlaneDependencies(pieceNode.getCao2D5PlaneNode(), materialNode));
		deps.addAll(getDataPieceCao2D5CylDependencies(pieceNode.getCao2D5CylNode(), materialNode));

		deps.add(pieceNode);
		deps.add(weldNode);
		deps.add(materialNode);
		return deps;

	}
	

	public static long computeDataPiecePlane(Parallelepipede planeGeom, Materiau material) {
		long result = 0;		
		final long materialData = computeDataMateriau(material);
		final double length = planeGeom.getLongueur();
		final double width = planeGeom.getLargeur();
		// One layer of the given thickness and one material handle for that layer.
		final double[] thickness = new double[] { planeGeom.getEpaisseur() };
		result = getWL().initDataPiecePlane(length, width, 1, thickness, new long[] { materialData });
		if (result==0) throw new RuntimeException("computeDataPiecePlane");
		return result;
	}

	public static Set<INodeBinding<?>> getDataPieceCao2D5PlaneDependencies(Cao2D5PlaneNode planeNode, MateriauNode materialNode) {
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.add(planeNode.getDxfContentNode());
		deps.add(planeNode.getDirectionNode());
		deps.add(planeNode.getDimExtrusionNode());
		deps.addAll(getDataMateriauDependencies(materialNode));
		return deps;
	}

	public static Set<INodeBinding<?>> getDataPieceCao2D5CylDependencies(Cao2D5CylNode cylNode, MateriauNode materialNode) {
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.add(cylNode.getDxfContentNode());
		deps.add(cylNode.getRayonRevolNode());
		deps.add(cylNode.getSecteurAngulaireNode());
		deps.addAll(getDataMateriauDependencies(materialNode));
		return deps;
	}

	public static Set<INodeBinding<?>> getDataPiecePlaneDependencies(ParallelepipedeNode planeNode, MateriauNode materialNode) {
		final Set<INodeBinding<?>> planeDeps = new HashSet<INodeBinding<?>>();
		planeDeps.addAll(getDataMateriauDependencies(materialNode));
		planeDeps.add(planeNode.getLongueurNode());
		planeDeps.add(planeNode.getLargeurNode());
		planeDeps.add(planeNode.getEpaisseurNode());
		return planeDeps;		
	}

	public static long computeDataPieceCylindrique(CylindreExterne cylinderGeom, Materiau material) {		
		long result = 0;		
		final long materialData = computeDataMateriau(material);
		final double length = cylinderGeom.getLongueur();
		final double thetaStep = cylinderGeom.getSecteurAngulaire();
		final double rext = cylinderGeom.getRayonExterne();
		final double[] thickness = new double[] { cylinderGeom.getEpaisseur() };
		// The library takes the inner radius, outer radius minus thickness, so 100 and 10 give 90;
		// the sector is passed as the angular span.
		result = getWL().initDataPieceCylindrique(rext - thickness[0], length, thetaStep, 1, thickness, new long[] { materialData });
		if (result==0) throw new RuntimeException("computeDataPieceCylindrique");
		return result;
	}

	/**
	 * A tee-weld specimen is assembled from geometry, chamfer and back-strip parameter handles
	 * plus the material.
	 */
	public static long computeDataPieceTeeWeld(PieceTeeWeld pieceTeeWeldGeom, TeeWeld weld, Materiau material) {		
		long result = 0;
		// Geometry Parameters
		final double l4 = pieceTeeWeldGeom.getL2();
		final double e2 = pieceTeeWeldGeom.getE2();
		// l3 reads getL1, while l4 above reads getL2.
		final double l3 = pieceTeeWeldGeom.getL1();		
		// BackStrip Parameters
		boolean hasBackStrip1 = weld.getBackStrip1() != null;
		boolean hasBackStrip2 = weld.getBackStrip2() != null;
		final double bs1_h = hasBackStrip1 ? weld.getBackStrip1().getH() : 0;
		final double bs1_l = hasBackStrip1 ? weld.getBackStrip1().getL() : 0;
		final double bs2_h = hasBackStrip2 ? weld.getBackStrip2().getH() : 0;
		final double bs2_l = hasBackStrip2 ? weld.getBackStrip2().getL() : 0;
		//si une des dimensions est nulle
		if(hasBackStrip1 && (bs1_h == 0 || bs1_l == 0)){
			// A back strip with zero height or length is treated as absent even when the object
			// exists.
			hasBackStrip1 = false;
		}
		if(hasBackStrip2 && (bs2_h == 0 || bs2_l == 0)){
			hasBackStrip2 = false;
		}

		// Chamfer Parameters
		boolean hasChamfer1 = weld.getTeeWeldChamfer1() != null ;
		boolean hasChamfer2 = weld.getTeeWeldChamfer2() != null ;
		final double a1 = hasChamfer1 ? weld.getTeeWeldChamfer1().getA() : 0;
		// A chamfer with angle 0 gets height 0, so the library sees no chamfer on that side.
		final double h1 = hasChamfer1 ? (a1==0 ? 0 : weld.getTeeWeldChamfer1().getHc()) : 0;
		final double a2 = hasChamfer2 ? weld.getTeeWeldChamfer2().getA() : 0;
		final double h2 = hasChamfer2 ? (a2==0 ? 0 : weld.getTeeWeldChamfer2().getHc()) : 0;

		final double trueE2 = TeeWeldTools.computeTrueE2(pieceTeeWeldGeom, weld);
		// The first two lengths split L1 about the weld: L2 plus half of trueE2, then the
		// remainder. With L2 50, L1 200 and trueE2 10 they are 55 and 145, summing to L1.
		final long geometryParameters = getWL().initTeeWeldConfigurationParameters(l4 + trueE2/2, l3 - l4 - trueE2/2, pieceTeeWeldGeom.getL4(), pieceTeeWeldGeom.getL3(), pieceTeeWeldGeom.getE1(), e2, pieceTeeWeldGeom.getAngle());
		final long chamferParameters = getWL().initTeeWeldChamferParameters(a1, a2, h1, h2);
		final long bsParameters = getWL().initTeeWeldBackStripParameters(hasBackStrip1, hasBackStrip2, bs1_h, bs1_l, bs2_h, bs2_l, weld.getE());
		// material parameters		
		final long materialData = computeDataMateriau(material);		
		result = getWL().initDataPieceTeeWeld(geometryParameters, chamferParameters, bsParameters, materialData);
		if (result==0) throw new RuntimeException("computeDataPiecePieceTeeWeld");
		return result;
	}

	/**
	 * A welded nozzle is sent as one call with both tubes and the weld shape parameters.
	 */
	public static long computeDataPieceNozzleWeld(Nozzle pieceNozzleGeom, NozzleWeld weld, Materiau material) {		


		final long result;

		final CylindreExterne tube1 = pieceNozzleGeom.getFirstCylinder();
		final CylindreExterne tube2 = pieceNozzleGeom.getSecondCylinder();

		// Geometry Parameters
		final double l1 = tube1.getLongueur();
		final double e1 = tube1.getEpaisseur();
		// Inner radius R - e for both tubes, as the library takes.
		final double rIn1 = tube1.getRayonExterne() - tube1.getEpaisseur(); // R1 - e1
		final double l2 = tube2.getLongueur();
		final double e2 = tube2.getEpaisseur();
		final double rIn2 = tube2.getRayonExterne() - tube2.getEpaisseur(); // R2 - e2

		final double bevel = weld.getThroat(); // epaisseur V
		final double depth = weld.getLength(); // h
		double angle = 0.0; // angle
		double angle2 = 0.0; // a2
		double height = 0.0; // H
		double size = 0.0 ; // s
		double pinBack = 0.0 ;
		double space = 0.0 ; // in 
		int type = 0; // type
		boolean isVariableAngle = false;

		// The weld shape sets the type code: set-on V gives 2 with its variable-angle flag, set-in
		// V gives 1, set-in K gives 0; any other nozzle weld is rejected.
		if (weld instanceof NozzleWeldV) {

			final NozzleWeldV nozzleWeldV = (NozzleWeldV) weld ;
			pinBack = nozzleWeldV.getPenetration(); // b
			ChamferY chamferY = nozzleWeldV.getChamfer() ;
			angle = chamferY.getAngle(); // angle a
			size = chamferY.getS(); // s
			space = chamferY.getSpacing(); // in

			if (nozzleWeldV instanceof NozzleWeldSetOnV) {					
				type = 2 ; // V outside
				isVariableAngle = ((NozzleWeldSetOnV) nozzleWeldV).isVariableAngle();
			} 
			else if (nozzleWeldV instanceof NozzleWeldSetInV) {
				type = 1 ; // V inside
			} 
			else {
				throw new UnsupportedOperationException() ;
			}


		} else if (weld instanceof NozzleWeldK) {
			final NozzleWeldK nozzleWeldK = (NozzleWeldK) weld ;
			ChamferK chamferK = nozzleWeldK.getChamfer() ;
			angle = chamferK.getAngle1(); // a1
			angle2 = chamferK.getAngle2(); // a2
			height = chamferK.getH();
			size = chamferK.getS(); // s
			space = chamferK.getSpacing(); // in

			if (nozzleWeldK instanceof NozzleWeldSetInK) {
				type = 0 ; // K inside 
			}
			else {
				throw new UnsupportedOperationException() ;
			}
		}
		else {
			throw new UnsupportedOperationException() ;
		}		

		// Throat and length fill the bevel and depth slots; shape fields the chosen weld does not
		// have stay 0.
		result = getWL().initDataPieceSoudurePiquage(l1, e1, rIn1, l2, e2, rIn2, type, angle, angle2, bevel, depth, height, size, pinBack, space, isVariableAngle, false, computeDataMateriau(material));
		if (result==0) throw new RuntimeException("computeDataPieceNozzleWeld");
		return result;
	}

	/**
	 * Lists material, length, sector, outer radius and thickness for one cylinder; the nozzle
	 * collector reuses it for both tubes.
	 */
	public static Set<INodeBinding<?>> getDataPieceCylindriqueDependencies(CylindreExterneNode cylinderNode, MateriauNode materialNode) {
		// ajout des dependances materiaux
		final Set<INodeBinding<?>> cylinderDeps = new HashSet<INodeBinding<?>>();
		cylinderDeps.addAll(getDataMateriauDependencies(materialNode));		
		cylinderDeps.add(cylinderNode.getLongueurNode());	
		cylinderDeps.add(cylinderNode.getSecteurAngulaireNode());	
		cylinderDeps.add(cylinderNode.getRayonExterneNode());	
		cylinderDeps.add(cylinderNode.getEpaisseurNode());
		return cylinderDeps;
	}

	/**
	 * Tee-weld specimen and weld bindings come from DependenciesTools, plus the material bindings.
	 */
	public static Set<INodeBinding<?>> getDataPieceTeeWeldDependencies(PieceTeeWeldNode pieceTeeWeldNode, TeeWeldNode weldNode, MateriauNode materialNode) {
		// ajout des dependances materiaux
		final Set<INodeBinding<?>> teeWeldDeps = new HashSet<INodeBinding<?>>();
		teeWeldDeps.addAll(getDataMateriauDependencies(materialNode));
		teeWeldDeps.addAll(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
		teeWeldDeps.addAll(DependenciesTools.getTeeWeldDependencies(weldNode));
		return teeWeldDeps;
	}

	public static Set<INodeBinding<?>> getDataPieceNozzleWeldDependencies(NozzleWeldNode<NozzleWeld> weldNode, NozzleNode nozzleNode, MateriauNode materialNode) {
		// ajout des dependances materiaux
		final Set<INodeBinding<?>> nozzleWeldDeps = new HashSet<INodeBinding<?>>();
		nozzleWeldDeps.addAll(getDataMateriauDependencies(materialNode));
		nozzleWeldDeps.addAll(getDataPieceNozzleDependencies(nozzleNode, materialNode));
		nozzleWeldDeps.addAll(getNozzleWeldDependencies(weldNode));
		return nozzleWeldDeps;
	}

	static public Set<INodeBinding<?>> getNozzleWeldDependencies(NozzleWeldNode<NozzleWeld> nozzleNode){

		final Set<INodeBinding<?>> nozzleWeldDeps = new HashSet<INodeBinding<?>>();
		// Both V and K branches are listed along with the weld node itself, so switching weld
		// shape triggers a rebuild.
		nozzleWeldDeps.add(nozzleNode);

		// Dependances simples
		nozzleWeldDeps.add(nozzleNode.getLengthNode());
		nozzleWeldDeps.add(nozzleNode.getThroatNode());

		// Dependances V
		NozzleWeldVNode nozzleWeldVNode = nozzleNode.getNozzleWeldVNode() ;
		nozzleWeldDeps.add(nozzleWeldVNode.getPenetrationNode());

		nozzleWeldDeps.add(nozzleWeldVNode.getNozzleWeldSetOnVNode().getVariableAngleNode());

		nozzleWeldVNode.getNozzleWeldSetInVNode();

		ChamferYNode chamferYNode = nozzleWeldVNode.getChamferNode();
		nozzleWeldDeps.add(chamferYNode.getSpacingNode());
		nozzleWeldDeps.add(chamferYNode.getAngleNode());
		nozzleWeldDeps.add(chamferYNode.getSNode());

		// Dependances K
		NozzleWeldKNode nozzleWeldKNode = nozzleNode.getNozzleWeldKNode();
		nozzleWeldKNode.getNozzleWeldSetInKNode(); 

		ChamferKNode chamferKNode = nozzleWeldKNode.getChamferNode();
		nozzleWeldDeps.add(chamferKNode.getSpacingNode());
		nozzleWeldDeps.add(chamferKNode.getAngle1Node());
		nozzleWeldDeps.add(chamferKNode.getAngle2Node());
		nozzleWeldDeps.add(chamferKNode.getSNode());
		nozzleWeldDeps.add(chamferKNode.getHNode());

		return nozzleWeldDeps ;
	}



	public static long computeDataPieceNozzle(Nozzle pieceNozzleGeom, Materiau materiau) {
		long result = 0;		

		final long materialData = computeDataMateriau(materiau);

		final CylindreExterne tube1 = pieceNozzleGeom.getFirstCylinder() ;
		final double l1 = tube1.getLongueur() ;
		// rIn1 holds the outer radius and rOut1 the outer radius minus thickness; the latter is
		// what the library receives, as the comment below notes.
		final double rIn1 = tube1.getRayonExterne() ;
		final double e1 = tube1.getEpaisseur() ;
		final double rOut1 = rIn1 - e1 ;

		final CylindreExterne tube2 = pieceNozzleGeom.getSecondCylinder() ;

		final double l2 = tube2.getLongueur() ;
		final double rIn2 = tube2.getRayonExterne() ;
		final double e2 = tube2.getEpaisseur() ;
		final double rOut2 = rIn2 - e2 ;

		// Inclination and the fillet's inner and outer radii complete the nozzle description.
		final double inclinationAngle = pieceNozzleGeom.getNozzleAngle();

		final double innerRadius = pieceNozzleGeom.getFillet().getInnerRadius() ;
		final double outerRadius = pieceNozzleGeom.getFillet().getOuterRadius() ;

		// On fournit les rayons internes ...

		result = getWL().initDataPiecePiquage(l1, e1, rOut1 , l2, e2, rOut2, inclinationAngle, innerRadius, outerRadius, true, materialData);

		if (result==0) throw new RuntimeException("computeDataPieceNozzle");
		return result;
	}

	public static Set<INodeBinding<?>> getDataPieceNozzleDependencies(NozzleNode nozzleNode, MateriauNode materialNode) {

		// ajout des dependances materiaux
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		// Both tubes' cylinder bindings, plus cone, connection, fillet and angle nodes.
		deps.addAll(getDataPieceCylindriqueDependencies(nozzleNode.getFirstCylinderNode(), materialNode));
		deps.addAll(getDataPieceCylindriqueDependencies(nozzleNode.getSecondCylinderNode(), materialNode));

		deps.add(nozzleNode.getInnerConeNode());
		deps.add(nozzleNode.getOuterConeNode());
		deps.add(nozzleNode.getInnerConnectionNode());
		deps.add(nozzleNode.getOuterConnectionNode());
		deps.add(nozzleNode.getFilletNode());
		deps.add(nozzleNode.getNozzleAngleNode());

		return deps;
	}

	public static long computeDataPieceSoudure(Geometrie geometry, WeldSTS weld, Materiau materiau) {

		// A butt weld is assembled from configuration, thickness, chamfer, heat-affected zone and
		// material handles, the HAZ handle being 0 when the weld has none; computeDataPiece checks
		// the combined result.
		return getWL().initDataPieceSoudureBAB(computeDataButtWeldConfiguration(geometry, weld), 
				computeDataButtWeldThickness(geometry), 
				computeDataButtWeldChamfer(geometry, weld), 
				computeDataHazWeldConfiguration(weld, geometry),
				computeDataMateriau(materiau)
				);
	}

	/**
	 * Collects the bindings of the four sub-builders and the material.
	 */
	public static Set<INodeBinding<?>> getDataPieceSoudureDependencies(GeometrieNode geomNode, WeldSTSNode weldNode, MateriauNode materialNode) {
		Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.addAll(getDataButtWeldConfigurationDependencies(geomNode));
		deps.addAll(getDataButtWeldThicknessDependencies(geomNode));
		deps.addAll(getDataButtWeldChamferDependencies(geomNode, weldNode));

		// ajout des dependances materiaux
		deps.addAll(getDataMateriauDependencies(materialNode));
		deps.addAll(getDataHazDependencies(weldNode));
		return deps;
	}

	public static long computeDataHazWeldConfiguration(WeldSTS weld, Geometrie geometry) {
		long result = 0;
		// Without a heat-affected zone the handle stays 0.
		if (weld.getHaz() != null) {
			double heatAffectedWidth = weld.getHaz().getWidth();
			if (geometry instanceof CylindreExterne) {
				final CylindreExterne cylinder = (CylindreExterne) geometry;
				// For a longitudinal weld on a cylinder the width is turned into an arc: alpha =
				// acos(w / 2 / R) and the width becomes (pi - 2 alpha) times (R - e). With w 20, R
				// 100 and e 10, alpha is about 1.4706 rad and the width about 18.0.
				if (cylinder.getOrientation() == EnumOrientation.ALONG) {
					//on considere l'arc correspondant
					final double rExt = cylinder.getRayonExterne();
					final double rMoy = rExt - cylinder.getEpaisseur();

					final double alpha = Math.acos(weld.getHaz().getWidth() / 2 / rExt);
					heatAffectedWidth = (Math.PI - 2 * alpha) * rMoy;
				}
			}
			
			// ALONG_BEVEL is sent as code 1 and STRAIGHT as 2; any other type stops with an error.
			if (weld.getHaz().getHazType() == EnumHazType.ALONG_BEVEL) {
				result = getWL().initButtWeldHeatAffectedArea(1, heatAffectedWidth);
			} else if (weld.getHaz().getHazType() == EnumHazType.STRAIGHT) {
				result = getWL().initButtWeldHeatAffectedArea(2, heatAffectedWidth);
			} else  {
				throw new RuntimeException("Type de  zone non defini");
			}
		}
		return result;
	}

	/**
	 * HAZ type and width are the only inputs listed.
	 */
	public static Set<INodeBinding<?>> getDataHazDependencies(WeldSTSNode weld) {
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.add(weld.getHazNode().getHazTypeNode());
		deps.add(weld.getHazNode().getWidthNode());

		return deps;		
	}

	/**
	 * Describes the welded specimen outline without its thickness or chamfer.
	 */
	public static long computeDataButtWeldConfiguration(Geometrie geometrie, WeldSTS weldSTS) {
		long ref = 0;
		// Plane specimens send length and width; cylinders send inner radius, length and sector,
		// as circumferential (ACROSS) or longitudinal parameters, with a closed flag when the
		// sector is exactly 360. Other geometries leave 0 and raise the error.
		if (geometrie instanceof Parallelepipede) {
			Parallelepipede parallelepipedeNode = (Parallelepipede) geometrie;
			ref = getWL().initButtWeldConfPlaneParameters(parallelepipedeNode.getLongueur(), parallelepipedeNode.getLargeur());
		}
		else if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylindreExterne = (CylindreExterne) geometrie;
			if (cylindreExterne.getOrientation() == EnumOrientation.ACROSS) {
				ref = getWL().initButtWeldConfCylinderParameters(cylindreExterne.getRayonExterne() - cylindreExterne.getEpaisseur(), cylindreExterne.getLongueur(), cylindreExterne.getSecteurAngulaire(), cylindreExterne.getSecteurAngulaire() == 360);
			}
			else {
				ref = getWL().initButtWeldConfLongitudinalParameters(cylindreExterne.getRayonExterne() - cylindreExterne.getEpaisseur(), cylindreExterne.getLongueur(), cylindreExterne.getSecteurAngulaire(), cylindreExterne.getSecteurAngulaire() == 360);
			}
		}
		if (ref == 0) {
			throw new RuntimeException("getDataButtWeldConfiguration");
		}
		return ref;
	}

	/**
	 * Lists the plane and cylinder bindings read above, including the orientation that picks the
	 * parameter set.
	 */
	public static Set<INodeBinding<?>> getDataButtWeldConfigurationDependencies(GeometrieNode geometrieNode) {
		Set<INodeBinding<?>> dataButtWeldConfigurationDependencies = new HashSet<INodeBinding<?>>();
		dataButtWeldConfigurationDependencies.add(geometrieNode);
		dataButtWeldConfigurationDependencies.add(geometrieNode.getParallelepipedeNode().getLongueurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getParallelepipedeNode().getLargeurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getLongueurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getOrientationNode());

		return dataButtWeldConfigurationDependencies;
	}



	/**
	 * Plate thickness for a butt weld, taken from the plane or cylinder.
	 */
	public static long computeDataButtWeldThickness(Geometrie geometrie) {
		double epaisseur = 0; 
		if (geometrie instanceof Parallelepipede) {
			Parallelepipede parallelepipedeNode = (Parallelepipede) geometrie;
			epaisseur = parallelepipedeNode.getEpaisseur();
		}
		else if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylindreExterne = (CylindreExterne) geometrie;
			epaisseur = cylindreExterne.getEpaisseur();
		}
		else {
			throw new UnsupportedOperationException();
		}
		// The same thickness is sent for both sides with zero for the remaining values.
		long ref = getWL().initButtWeldThicknessParameters(true, epaisseur, epaisseur, 0, 0, 0);
		if (ref == 0) {
			throw new RuntimeException("getDataButtWeldThickness");
		}
		return ref;

	}


	/**
	 * Both possible thickness nodes are listed, since the geometry type can change.
	 */
	public static Set<INodeBinding<?>> getDataButtWeldThicknessDependencies(GeometrieNode geometrieNode) {
		Set<INodeBinding<?>> dataButtWeldThicknessDependencies = new HashSet<INodeBinding<?>>();
		dataButtWeldThicknessDependencies.add(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
		dataButtWeldThicknessDependencies.add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
		return dataButtWeldThicknessDependencies;
	}



	public static long computeDataButtWeldChamfer(Geometrie geometrie, WeldSTS weldSTS) {
		long ref = 0;
		// Each chamfer becomes up to two part handles, U or V shaped, whose heights derive from
		// the specimen thickness; ref1 and ref2 stay 0 when a part is absent.
		Chamfer chamfer = weldSTS.getChamfer();
		double chamferS = 0d;
		double spacement = chamfer.getSpacing();
		double epaisseur = 0d;
		boolean isSymetricChamfer = true;
		boolean hasChamfer1 = true;
		boolean hasChamfer2 = true;
		long ref1 = 0, ref2 = 0;

		if (geometrie instanceof Parallelepipede) {
			Parallelepipede parallelepipedeNode = (Parallelepipede) geometrie;
			epaisseur = parallelepipedeNode.getEpaisseur();
		}
		else if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylindreExterne = (CylindreExterne) geometrie;
			epaisseur = cylindreExterne.getEpaisseur();
		}
		else {
			throw new UnsupportedOperationException();
		}
		// Asymmetric chamfers: J and Y have one part whose height is the thickness minus the root
		// s.
		if (chamfer instanceof AsymmetricChamfer) {
			isSymetricChamfer = false;
			AsymmetricChamfer asymmetricChamfer = (AsymmetricChamfer) chamfer;
			chamferS = asymmetricChamfer.getS();
			if (asymmetricChamfer instanceof ChamferJ) {
				ChamferJ chamferJ = (ChamferJ) asymmetricChamfer;
				double angle = chamferJ.getAngle();
				double r = chamferJ.getR();
				double s = chamferJ.getS();
				double h = epaisseur - s;
				ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle}, new double[] {r}, new double[] {h});
			}
			else if (asymmetricChamfer instanceof ChamferY) {
				ChamferY chamferY = (ChamferY) asymmetricChamfer;
				double angle = chamferY.getAngle();
				double s = chamferY.getS();
				double h = epaisseur - s;
				ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle}, new double[] {h});
			}
			else {
				ChamferK chamferK = (ChamferK) asymmetricChamfer;
				// K chamfers have two parts around the root: h1 = e - s/2 - h and h2 = h - s/2.
				// With thickness 20, s 2 and h 8, h1 is 11 and h2 is 7, and h1 + s + h2 = 20.
				if (chamferK instanceof ChamferKUU) {
					ChamferKUU chamferKUU = (ChamferKUU) chamferK; 
					double angle1 = chamferKUU.getAngle1();
					double angle2 = chamferKUU.getAngle2();
					double r1 = chamferKUU.getR1();
					double r2 = chamferKUU.getR2();
					double h = chamferKUU.getH();
					double s = chamferKUU.getS();
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r1}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r2}, new double[] {h2});
				}
				else if (chamferK instanceof ChamferKUV) {
					ChamferKUV chamferKUV = (ChamferKUV) chamferK;
					double angle1 = chamferKUV.getAngle1();
					double angle2 = chamferKUV.getAngle2();
					double r = chamferKUV.getR();
					double h = chamferKUV.getH();
					double s = chamferKUV.getS();
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
				}
				else if (chamferK instanceof ChamferKVU) {
					ChamferKVU chamferKVU = (ChamferKVU) chamferK;
					double angle1 = chamferKVU.getAngle1();
					double angle2 = chamferKVU.getAngle2();
					double r = chamferKVU.getR();
					double h = chamferKVU.getH();
					double s = chamferKVU.getS();
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r}, new double[] {h2});
				}
				else {
					// A K chamfer that is none of UU, UV or VU builds two V parts.
					double angle1 = chamferK.getAngle1();
					double angle2 = chamferK.getAngle2();
					double h = chamferK.getH();
					double s = chamferK.getS();
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
				}
			}
		}
		else {
			// Symmetric chamfers other than ChamferNotStraight build no part, so both presence
			// flags go false and chamferS stays 0.
			SymmetricChamfer symmetricChamfer = (SymmetricChamfer) chamfer;
			if (symmetricChamfer instanceof ChamferNotStraight) {
				ChamferNotStraight chamferNotStraight = (ChamferNotStraight) symmetricChamfer;

				chamferS = chamferNotStraight.getS();
				if (chamferNotStraight instanceof ChamferDoubleU) {
					ChamferDoubleU chamferDoubleU = (ChamferDoubleU) chamferNotStraight;
					double angle1 = chamferDoubleU.getAngle1();
					double angle2 = chamferDoubleU.getAngle2();
					double r1 = chamferDoubleU.getR1();
					double r2 = chamferDoubleU.getR2();
					double h2 = chamferDoubleU.getH2();
					double s = chamferDoubleU.getS();
					// Double U and double V put both layers in one part: h1 = e - h2 and h3 = h2 -
					// s; thickness 20, h2 6 and s 2 give 14 and 4.
					double h1 = epaisseur - h2;
					double h3 = h2 - s;
					ref1 = getWL().initButtWeldChamferPartUParameters(2, new double[] {angle1, angle2}, new double[] {r1, r2}, new double[] {h1, h3});
				}
				else if (chamferNotStraight instanceof ChamferDoubleV) {
					ChamferDoubleV chamferDoubleV = (ChamferDoubleV) chamferNotStraight;
					double angle1 = chamferDoubleV.getAngle1();
					double angle2 = chamferDoubleV.getAngle2();
					double h2 = chamferDoubleV.getH2();
					double s = chamferDoubleV.getS();
					double h1 = epaisseur - h2;
					double h3 = h2 - s;
					ref1 = getWL().initButtWeldChamferPartVParameters(2, new double[] {angle1, angle2}, new double[] {h1, h3});
				}
				else if (chamferNotStraight instanceof ChamferU) {
					ChamferU chamferU = (ChamferU) chamferNotStraight;
					double r = chamferU.getR();
					double angle = chamferU.getAngle();
					double s = chamferU.getS();
					double h1 = epaisseur - s;
					ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle}, new double[] {r}, new double[] {h1});
				}
				else if (chamferNotStraight instanceof ChamferV) {
					ChamferV chamferV = (ChamferV) chamferNotStraight;
					double angle = chamferV.getAngle();
					double s = chamferV.getS();
					double h1 = epaisseur - s;
					ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle}, new double[] {h1});
				}
				else {
					// Two-floor X chamfers use the same heights as the K chamfers, one part on
					// each side of the root.
					ChamferX chamferX = (ChamferX) chamferNotStraight;
					if (chamferX instanceof ChamferXUU) {
						ChamferXUU chamferXUU = (ChamferXUU) chamferX;
						double angle1 = chamferXUU.getAngle1();
						double angle2 = chamferXUU.getAngle2();
						double r1 = chamferXUU.getR1();
						double r2 = chamferXUU.getR2();
						double h = chamferXUU.getH();
						double s = chamferXUU.getS();
						double h1 = epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r1}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r2}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXUUU) {
						// Three-floor X chamfers put two layers in the first part: h1 = e - h,
						// middle h - h2 - s/2, bottom h2 - s/2 in the second part. With thickness
						// 30, h 12, h2 5 and s 2 these are 18, 6 and 4, summing with s to 30.
						ChamferXUUU chamferXUUU = (ChamferXUUU) chamferX;
						double angle1 = chamferXUUU.getAngle1();
						double angle2 = chamferXUUU.getAngle2();
						double angle3 = chamferXUUU.getAngle3();
						double r1 = chamferXUUU.getR1();
						double r2 = chamferXUUU.getR2();
						double r3 = chamferXUUU.getR3();
						double h = chamferXUUU.getH();
						double h2 = chamferXUUU.getH2();
						double s = chamferXUUU.getS();
						double h1 = epaisseur - h;
						double h5 = h - h2 - s/2;
						double h4 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(2, new double[]{angle1, angle2}, new double[]{r1, r2}, new double[]{h1, h5});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[]{angle3}, new double[]{r3}, new double[]{h4});
					}
					else if (chamferX instanceof ChamferXUUV) { 
						ChamferXUUV chamferXUUV = (ChamferXUUV) chamferX;
						double angle1 = chamferXUUV.getAngle1();
						double angle2 = chamferXUUV.getAngle2();
						double angle3 = chamferXUUV.getAngle3();
						double r1 = chamferXUUV.getR1();
						double r2 = chamferXUUV.getR2();
						double h = chamferXUUV.getH();
						double h2 = chamferXUUV.getH2();
						double s = chamferXUUV.getS();
						double h1 = epaisseur - h;
						double h4 = h - h2 - s/2;
						double h3 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(2, new double[]{angle1, angle2}, new double[]{r1, r2}, new double[]{h1, h4});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[]{angle3}, new double[]{h3});
					}
					else if (chamferX instanceof ChamferXUV) {
						ChamferXUV chamferXUV = (ChamferXUV) chamferX;
						double angle1 = chamferXUV.getAngle1();
						double angle2 = chamferXUV.getAngle2();
						double r = chamferXUV.getR();
						double h = chamferXUV.getH();
						double s = chamferXUV.getS();
						double h1 = epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXVU) {
						ChamferXVU chamferXVU = (ChamferXVU) chamferX;
						double angle1 = chamferXVU.getAngle1();
						double angle2 = chamferXVU.getAngle2();
						double r = chamferXVU.getR();
						double h = chamferXVU.getH();
						double s = chamferXVU.getS();
						double h1 = epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXVV) {
						ChamferXVV chamferXVV = (ChamferXVV) chamferX;
						double angle1 = chamferXVV.getAngle1();
						double angle2 = chamferXVV.getAngle2();
						double h = chamferXVV.getH();
						double s = chamferXVV.getS();
						double h1= epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXVVU) {
						ChamferXVVU chamferXVVU = (ChamferXVVU) chamferX;
						double angle1 = chamferXVVU.getAngle1();
						double angle2 = chamferXVVU.getAngle2();
						double angle3 = chamferXVVU.getAngle3();
						double r = chamferXVVU.getR();
						double h = chamferXVVU.getH();
						double h2 = chamferXVVU.getH2();
						double s = chamferXVVU.getS();
						double h1 = epaisseur - h;
						double h4 = h - h2 - s/2;
						double h3 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(2, new double[]{angle1, angle2}, new double[]{h1, h4});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[]{angle3}, new double[]{r}, new double[]{h3});
					}
					else if (chamferX instanceof ChamferXVVV) {
						ChamferXVVV chamferXVVV = (ChamferXVVV) chamferX;
						double angle1 = chamferXVVV.getAngle1();
						double angle2 = chamferXVVV.getAngle2();
						double angle3 = chamferXVVV.getAngle3();
						double h = chamferXVVV.getH();
						double h2 = chamferXVVV.getH2(); 
						double s = chamferXVVV.getS();
						double h1 = epaisseur - h;
						double h4 = h - h2 - s/2;
						double h3 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(2, new double[] {angle1, angle2}, new double[] {h1, h4});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle3}, new double[] {h3});
					}
				}	
			}	
		}

		// A part's presence flag is sent true only when its handle is non-zero, so a missing part
		// is never declared.
		ref = getWL().initButtWeldChamferParameters(chamferS, spacement, isSymetricChamfer, (ref1 != 0) ? hasChamfer1 : false, (ref2 != 0) ? hasChamfer2 : false, ref1, ref2);

		if (ref == 0) {
			throw new RuntimeException("getDataButtWeldChamfer");
		}
		return ref;
	}


	/**
	 * Every chamfer subtype binding is listed, with both thickness nodes, since the builder reads
	 * them by type.
	 */
	public static Set<INodeBinding<?>> getDataButtWeldChamferDependencies(GeometrieNode geometrieNode, WeldSTSNode weldSTSNode) {
		Set<INodeBinding<?>> dataButtWeldChamferDependencies = new HashSet<INodeBinding<?>>();
		dataButtWeldChamferDependencies.add(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
		dataButtWeldChamferDependencies.add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSpacingNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getSNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferJNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferJNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferYNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getHNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUVNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKVUNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getSNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getR2Node());		
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getH2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode().getH2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getHNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUUNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUVNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVUNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getAngle3Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getH2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR3Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode().getRNode());
		return dataButtWeldChamferDependencies;
	}



	public static long computeDataMateriau(Materiau materiau) {
		double celeriteTransverse = materiau.getVitesseOndeT();
		double celeriteLongitudinale = materiau.getVitesseOndeL();
		double masse = materiau.getDensity();
		// The specimen material is built isotropic from the two wave speeds and the density under
		// a fixed name.
		long ref = getWL().initDataMateriauIsotrope("Materiau piece", celeriteTransverse, celeriteLongitudinale, masse);
		if (ref == 0) {
			throw new RuntimeException("getDataMateriau");
		}
		return ref;
	}


	/**
	 * Both wave speeds and the density are the only material inputs.
	 */
	public static Set<INodeBinding<?>> getDataMateriauDependencies(MateriauNode materiauNode) {
		Set<INodeBinding<?>> dataMateriauDependencies = new HashSet<INodeBinding<?>>();
		dataMateriauDependencies.add(materiauNode.getVitesseOndeLNode());
		dataMateriauDependencies.add(materiauNode.getVitesseOndeTNode());
		dataMateriauDependencies.add(materiauNode.getDensityNode());
		return dataMateriauDependencies;
	}



	/**
	 * Water is described from constants only.
	 */
	public static long computeDataMateriauEau() {
		// Speed 1483 and density 1 are fixed values, which is why the dependency set is empty.
		double celeriteFluide = 1483;
		double masse = 1;
		long ref = getWL().initDataMateriauFluide("eau", celeriteFluide, masse);
		if (ref == 0) {
			throw new RuntimeException("computeDataMateriauEau");
		}
		return ref;
	}


	public static Set<INodeBinding<?>> getDataMateriauEauDependencies() {
		return Collections.emptySet();
	}


  //*************************************************************************
  // Méthodes publiques
  public static long computeDataPieceCtrl(final Geometrie geometrie, final EnumInspectionFace face) {
    // Control-medium handle for the given geometry; unlike most builders the result is returned
    // without a zero check.
    long dataPieceCtrl;
    //------------------------------------------------------------------
    // Switch on the type of geometry of the specimen
    if (geometrie instanceof Parallelepipede) {
      dataPieceCtrl = computeDataPiecePlaneCtrl();
    } else if (geometrie instanceof CylindreExterne) {
      dataPieceCtrl = computeDataPieceCylindriqueCtrl();
    } else if (geometrie instanceof Nozzle) {
      dataPieceCtrl = computeDataPieceNozzleCtrl();
    } else if (geometrie instanceof PieceTeeWeld) {
      dataPieceCtrl = computeDataPieceTeeWeldCtrl(face);
    } else if (geometrie instanceof Cao2D5) {
      if (geometrie instanceof Cao2D5Plane) {
        dataPieceCtrl = computeDataPieceCao2D5PlaneCtrl();
      } else if (geometrie instanceof Cao2D5Cyl) {
        dataPieceCtrl = computeDataPieceCao2D5CylCtrl();
      } else {
        throw new UnsupportedOperationException();
      }
    } else {
      throw new UnsupportedOperationException();
    }
    return dataPieceCtrl;
  }

  /**
   * Lists the geometry node and every variant's bindings, including the face binding used by tee
   * welds.
   */
  public static Set<INodeBinding<?>> getDataPieceCtrlDependencies(GeometrieNode geometrieNode, INodeBinding<EnumInspectionFace> faceNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(geometrieNode);
    dependencies.addAll(getDataPiecePlaneCtrlDependencies());
    dependencies.addAll(getDataPieceCylindriqueCtrlDependencies());
    dependencies.addAll(getDataPieceNozzleCtrlDependencies());
    dependencies.addAll(getDataPieceTeeWeldCtrlDependencies(faceNode));
    dependencies.addAll(getDataPieceCao2D5PlaneCtrlDependencies());
    dependencies.addAll(getDataPieceCao2D5CylCtrlDependencies());
    return dependencies;
  }

  /**
   * External medium, control medium and coupling medium are all water, each a fresh handle, and
   * the control type is EXTERIEUR; the plane, cylinder and nozzle versions below are identical.
   */
  public static long computeDataPieceCao2D5PlaneCtrl() {
    long dataPieceCao =0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();

    dataPieceCao = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceCao;
  }

  public static Set<INodeBinding<?>> getDataPieceCao2D5PlaneCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }

  public static long computeDataPieceCao2D5CylCtrl() {
    long dataPieceCao = 0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();

    dataPieceCao = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceCao;
  }

  public static Set<INodeBinding<?>> getDataPieceCao2D5CylCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }

  public static long computeDataPiecePlaneCtrl() {
    long dataPiecePlane = 0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();

    dataPiecePlane = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPiecePlane;
  }

  public static Set<INodeBinding<?>> getDataPiecePlaneCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }


  public static long computeDataPieceCylindriqueCtrl() {
    long dataPieceCylind =0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();
    dataPieceCylind = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceCylind;
  }

  public static Set<INodeBinding<?>> getDataPieceCylindriqueCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }

  public static long computeDataPieceNozzleCtrl() {
    long dataPieceNozzle=0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();
    dataPieceNozzle = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceNozzle;
  }

  public static Set<INodeBinding<?>> getDataPieceNozzleCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }


  /**
   * The same three water handles, but the face code replaces the control type; P_1_B maps to P1B
   * and so on, other faces are rejected.
   */
  public static long computeDataPieceTeeWeldCtrl(final EnumInspectionFace face) {
    long dataPieceTeeWeldCtrl = 0;
    long dataMateriauEau = ImpactDataModelServices.computeDataMateriauEau(); //Data du milieu externe
    long dataMateriauControl = ImpactDataModelServices.computeDataMateriauEau();
    long dataMateriauLiaison = ImpactDataModelServices.computeDataMateriauEau();
    EnumFaceControle faceControle;

    switch (face) {
      case P_1_B:
        faceControle = EnumFaceControle.P1B;
        break;
      case P_1_A:
        faceControle = EnumFaceControle.P1A;
        break;
      case P_2_B:
        faceControle = EnumFaceControle.P2B;
        break;
      case P_2_A:
        faceControle = EnumFaceControle.P2A;
        break;
      default:
        throw new UnsupportedOperationException();
    }
    dataPieceTeeWeldCtrl = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, faceControle.getValue());
    return dataPieceTeeWeldCtrl;
  }

  /**
   * Only the face binding and the water bindings are listed.
   */
  public static Set<INodeBinding<?>> getDataPieceTeeWeldCtrlDependencies(INodeBinding<EnumInspectionFace> faceNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(faceNode);
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }


  /**
   * Single-entry cache of the last profile and its inputs, kept in static fields so every caller
   * shares it; the inputs are compared before the costly native computation.
   */
  private static class ProfilComputer {
    private static Geometrie lastGeometrie;
    private static double lastSpecimenThickness;
    private static Weld lastWeld;
    private static List<Dxf> lastDxfList;
    private static EnumInspectionFace lastInspectionFace;
    private static double[] lastRepere;
    private static double[][] lastProfile;

    public static double[][] computeProfilePiece(final double[] repere,
        final Geometrie geometrie, final Weld weld, final List<Dxf> lstDxf, final EnumInspectionFace inspectionFace) {
      boolean recompute = false;
      // The thickness is recomputed on every call, so a thickness change inside the same geometry
      // object still forces a new profile.
      final double thickness = ImpactTools.getSpecimenThickness(geometrie, inspectionFace);
      //Check if parametters has changed to avoid an heavy computation
      if (Arrays.equals(repere, lastRepere)
              && geometrie == lastGeometrie && thickness == lastSpecimenThickness
              && weld == lastWeld && lstDxf == lastDxfList
              && lstDxf.size() == lastDxfList.size()
              && inspectionFace == lastInspectionFace) {
        // Geometry, weld, DXF list and face match only when they are the same instances, while
        // repere matches by content; on a match the DXF elements are compared by identity and any
        // difference forces recomputation.
        int size = lastDxfList.size();

        for (int i = 0; i < size; i++) {
          if (lastDxfList.get(i) != lstDxf.get(i)) {
            recompute = true;
            break;
          }
        }
      }
      else{
        recompute = true;
      }
      if(recompute) {
        // Computation time is measured and logged only above 50 ms.
        long start = System.nanoTime();
        lastProfile = computeProfilPieceInternal(repere, geometrie, weld, lstDxf, inspectionFace);
        double elapsedTime = (System.nanoTime() - start) / 1000.0 / 1000.0;
        if(elapsedTime > 50) {
          LogSettings.printLn("Calcul du profil = " + elapsedTime + "ms");
        }
        // The caller's arrays and list are kept as they are, not copied.
        lastRepere = repere;
        lastGeometrie = geometrie;
        lastSpecimenThickness = thickness;
        lastWeld = weld;
        lastInspectionFace = inspectionFace;
        lastDxfList = lstDxf;
      }
      return lastProfile;
    }
  }

  /**
   * Public entry point; all calls go through the shared cache.
   */
  public static double[][] computeProfilPiece(final double[] repere,
                                              final Geometrie geometrie, final Weld weld, final List<Dxf> lstDxf, final EnumInspectionFace inspectionFace) {
    return ProfilComputer.computeProfilePiece(repere, geometrie, weld, lstDxf, inspectionFace);
  }

  private static double[][] computeProfilPieceInternal(final double[] repere,
      final Geometrie geometrie, final Weld weld, final List<Dxf> lstDxf, final EnumInspectionFace inspectionFace) {
    double[] datanodes;
    int idxnodes;
    // The specimen uses the default steel material since only its geometry shapes the profile;
    // specimen and control-medium handles are combined into a model that is deleted after use.
    long dataPiece = ImpactDataModelServices.computeDataPiece(geometrie, weld, DEFAULT_MATERIAU);
    long dataPieceCtrl = ImpactDataModelServices.computeDataPieceCtrl(geometrie, inspectionFace);
    long modeleCtrl = getWL().buildModPiece(dataPiece, dataPieceCtrl);
    // Three zeros per DXF node and its description are passed to the library.
    datanodes = new double[lstDxf.size() * 3]; //pos +orientation
    String[] nodesdescription = new String[lstDxf.size()];
    for (int i = 0; i < lstDxf.size(); i++) {
      final Dxf nodeDxf = lstDxf.get(i);
      datanodes[i * 3 + 0] = 0;
      datanodes[i * 3 + 1] = 0;
      datanodes[i * 3 + 2] = 0;
      nodesdescription[i] = nodeDxf.getDescription();
    }
    // The reference frame is padded or cut to 12 values and its first three values shifted by
    // 1e-3.
    final double[] repereP = Arrays.copyOf(repere, 3 * 4);
    repereP[0] += 1e-3;
    repereP[1] += 1e-3;
    repereP[2] += 1e-3;
    // Profile precision is 0.01, except for nozzles: 0.2 at 90 degrees, otherwise 1.8 minus angle
    // / 56.25, so 45 degrees gives 1.0 and the line meets 0.2 at 90.
    double precision = 0.01;
    if(geometrie instanceof Nozzle) {
      final Nozzle nozzle = (Nozzle) geometrie;
      precision = 0.2;
      final double angle = nozzle.getNozzleAngle();
      if(angle != 90) {
        precision = 1.8 + -0.017777777777777778 * angle;
      }
    }
    final Pointer nodes = getWL().buildProfilPiece2D_3(modeleCtrl, precision, lstDxf.size(), datanodes, nodesdescription, repereP);
    // The first double holds the node count, the nodes (4 doubles each) follow
    idxnodes = (nodes == null) ? 0 : (int) nodes.getDouble(0);
    // Nodes start one double after the count and are read as idxnodes groups of four; a null
    // pointer gives an empty profile.
    final double[] node_array = (nodes == null) ? new double[0] : nodes.getDoubleArray(Native.getNativeSize(Double.TYPE), idxnodes * 4);
    final double[][] node_array2 = new double[idxnodes][4];
    for (int i = 0; i < idxnodes; i++) {
      node_array2[i] = Arrays.copyOfRange(node_array, i * 4, (i + 1) * 4);
    }
    //Libération mémoire
    getWL().deleteModPiece(modeleCtrl);
    // The native model and profile are freed only after the values have been copied into Java
    // arrays.
    if (nodes != null) {
      getWL().freeProfilPiece2D_2(nodes);
    }
    
    // On an outer cylinder, nodes whose second coordinate reaches the outer radius are dropped.
    if(geometrie instanceof CylindreExterne) {
      final CylindreExterne cyl = (CylindreExterne) geometrie;
      final double rext = cyl.getRayonExterne();
      final ArrayList<double[]> lst = new ArrayList<>();
      for(final double[] nodesArray : node_array2) {
        if(nodesArray[1] < rext) {
          lst.add(nodesArray);
        }
      }
      final double[][] cropped = new double[lst.size()][];
      int i = 0;
      for(final double[] val : lst) {
        cropped[i++] = val;
      }
      return cropped;
    }

    return node_array2;
  }

  public static Set<INodeBinding<?>> getProfilPieceDepedencies(GeometrieNode geometrieNode,
      WeldNode<Weld> weldNode, IListRONode<Dxf> dxfList, INodeBinding<EnumInspectionFace> inspectionFaceNode) {
    // A placeholder material node stands in for the default steel, so material bindings are
    // present but never change; the DXF list size is included.
    MateriauNode dummyNode = new MateriauNode(null, null, Materiau.class);
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(ImpactDataModelServices.getDataPieceDependencies(geometrieNode, weldNode, dummyNode));
    dependencies.addAll(ImpactDataModelServices.getDataPieceCtrlDependencies(geometrieNode, inspectionFaceNode));
    dependencies.add(dxfList.getSizeNode());
    return dependencies;
  }


  public static long computeDataLiaisonSouple(final Transducer traducer, Rafale rafale, final PieceParametrique specimen,
                                              final double thickness) {
    long dataLiaisonSouple = 0;
    // Soft coupling applies only to a burst with a TOFD or pitch-catch probe; otherwise 0 is
    // returned and passed on.
    if (rafale != null) {
      if (ImpactTools.isTOFD(traducer) || ImpactTools.isPitchCatch(traducer)) {
        double liaisonSouple;
        // On a longitudinal cylinder the distance is treated as a chord and converted to the arc
        // on the outer radius, 2R asin(t / (2R)). With R 100 and t 50 this gives about 50.54; t
        // above 2R yields NaN.
        if(ImpactTools.isCylinderLongi(specimen)) {
          CylindreExterne cyl = (CylindreExterne) specimen.getGeometrie();
          double D = cyl.getRayonExterne();
          //converts the chord length into the arc length on the outer radius
          liaisonSouple = D * Math.asin(thickness/(2*D)) * 2;
        }
        else{
          liaisonSouple = thickness;
        }
        dataLiaisonSouple = getWL().initDataLiaisonSouple(liaisonSouple);
      }
    }
    return dataLiaisonSouple;
  }


  /**
   * Returns an empty set, so the coupling handle is never marked stale through this method.
   */
  public static Set<INodeBinding<?>> getDataLiaisonSoupleDependencies(ConfigurationSondeNode<ConfigurationSonde> configSondeNode) {
    Set<INodeBinding<?>> dependencies = Collections.emptySet();
    return dependencies;
  }

  public static long computeDataMonoFocalisation() {
    long idBalayageEmis = 0;
    int idBalayEmis = 0;
    int idBalayRecu = 0;
    int SV = 1;
    int typeAlgoLoiRetard = EnumTypeAlgoLoiRetard.NO_ALGO.getValue();
    int typeAlgoLoiAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME.getValue();
    int algoCalculRetard = EnumTypeCalculLoiRetard.NO_CALCUL.getValue();
    int typeBalayage = EnumTypeBalayage.NO_TYPE.getValue();
    // Mono bursts get a focal law with no algorithm, no computation and no sweep type, with
    // uniform amplitude.
    idBalayageEmis = getWL().initDataFocalisationAucune(false, false, typeAlgoLoiRetard, typeAlgoLoiAmplitude, SV, algoCalculRetard, typeBalayage);
    if (idBalayageEmis == 0) {
      throw new RuntimeException("computeDataMonoFocalisation");
    }
    return idBalayageEmis;
  }
  public static Set<INodeBinding<?>> getDataMonoFocalisationDependencies() {
    Set<INodeBinding<?>> dependencies = Collections.emptySet();
    return dependencies;
  }

  public static long computeDataFocalisationEmission(final Balayage sweep, Geometrie geometrie) {
    long idBalayage;
    // The sweep type picks the focal-law builder; FTP uses its emission sweep, and a null sweep
    // gives the mono law.
    if (sweep instanceof BalayageSectoriel) {
      idBalayage = computeDataBalayageSectorielFocalisation((BalayageSectoriel) sweep);
    } else if (sweep instanceof BalayageElectronique) {
      idBalayage = computeDataBalayageElectroniqueFocalisation((BalayageElectronique) sweep, geometrie);
    } else if (sweep instanceof BalayageCompound) {
      idBalayage = computeDataBalayageCompoundFocalisation((BalayageCompound) sweep);
    } else if (sweep instanceof FTP) {
      final FTP ftpSweep = (FTP) sweep;
      final Sweep uiSweep = ftpSweep.getEmissionSweep();

      if (uiSweep instanceof ElementarySweep) {
        idBalayage = computeDataFTPElementarySweepFocalisation(ftpSweep);
      } else if (uiSweep instanceof SectorialSweep) {
        idBalayage = computeDataFTPSectorialSweepFocalisation(ftpSweep, (SectorialSweep) uiSweep);
      } else {
        throw new UnsupportedOperationException();
      }
    } else if(sweep instanceof ATFM) {
      return computeDataATFMFocalisation((ATFM) sweep);
    } else if(sweep instanceof BalayageImportCivaLaws) {
      return computeDataBalayageImportCivaLawsFocalisation((BalayageImportCivaLaws) sweep);
    }
    else if(sweep == null) {
      return computeDataMonoFocalisation();
    }
    else {
      throw new UnsupportedOperationException();
    }
    return idBalayage;
  }

  /**
   * The FTP emission sweep node is listed because it chooses between elementary and sectorial
   * focusing.
   */
  public static Set<INodeBinding<?>> getDataFocalisationEmissionDependencies(final BalayageNode<Balayage> sweepNode, GeometrieNode geometrieNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(sweepNode);
    dependencies.add(sweepNode.getFTPNode().getEmissionSweepNode());
    dependencies.addAll(getDataBalayageSectorielFocalisationDependencies(sweepNode.getBalayageSectorielNode()));
    dependencies.addAll(getDataBalayageElectroniqueFocalisationDependencies(sweepNode.getBalayageElectroniqueNode(), geometrieNode));
    dependencies.addAll(getDataBalayageCompoundFocalisationDependencies(sweepNode.getBalayageCompoundNode()));
    dependencies.addAll(getDataFTPElementarySweepFocalisationDependencies(sweepNode.getFTPNode()));
    dependencies.addAll(getDataFTPSectorialSweepFocalisationDependencies(sweepNode.getFTPNode(), sweepNode.getFTPNode().getEmissionSweepNode().getSectorialSweepNode()));
    dependencies.addAll(getDataATFMFocalisationDependencies(sweepNode.getATFMNode()));
    dependencies.addAll(getDataBalayageImportCivaEmissionFocalisationDependecies(sweepNode.getBalayageImportCivaLawsNode()));
    return dependencies;
  }


  /**
   * Same dispatch as the emission version, including the FTP emission sweep, so reception laws
   * match emission laws.
   */
  public static long computeDataFocalisationReception(final Balayage sweep, Geometrie geometrie) {
    long idBalayage;
    if (sweep instanceof BalayageSectoriel) {
      idBalayage = computeDataBalayageSectorielFocalisation((BalayageSectoriel) sweep);
    } else if (sweep instanceof BalayageElectronique) {
      idBalayage = computeDataBalayageElectroniqueFocalisation((BalayageElectronique) sweep,geometrie);
    } else if (sweep instanceof BalayageCompound) {
      idBalayage = computeDataBalayageCompoundFocalisation((BalayageCompound) sweep);
    }else if (sweep instanceof FTP) {
      final FTP ftpSweep = (FTP) sweep;
      final Sweep uiSweep = ftpSweep.getEmissionSweep();

      if (uiSweep instanceof ElementarySweep) {
        idBalayage = computeDataFTPElementarySweepFocalisation(ftpSweep);
      } else if (uiSweep instanceof SectorialSweep) {
        idBalayage = computeDataFTPSectorialSweepFocalisation(ftpSweep, (SectorialSweep) uiSweep);
      } else {
        throw new UnsupportedOperationException();
      }
    } else if(sweep instanceof ATFM) {
      return computeDataATFMFocalisation((ATFM) sweep);
    } else if(sweep instanceof BalayageImportCivaLaws) {
      return computeDataBalayageImportCivaLawsFocalisation((BalayageImportCivaLaws) sweep);
    }
    else if(sweep == null) {
      return computeDataMonoFocalisation();
    }
    else {
      throw new UnsupportedOperationException();
    }
    return idBalayage;
  }

  public static Set<INodeBinding<?>> getDataFocalisationReceptionDependencies(final BalayageNode<Balayage> sweepNode, final GeometrieNode geometrieNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(sweepNode);
    dependencies.addAll(getDataBalayageSectorielFocalisationDependencies(sweepNode.getBalayageSectorielNode()));
    dependencies.addAll(getDataBalayageElectroniqueFocalisationDependencies(sweepNode.getBalayageElectroniqueNode(), geometrieNode));
    dependencies.addAll(getDataBalayageCompoundFocalisationDependencies(sweepNode.getBalayageCompoundNode()));
    dependencies.addAll(getDataFTPElementarySweepFocalisationDependencies(sweepNode.getFTPNode()));
    dependencies.addAll(getDataFTPSectorialSweepFocalisationDependencies(sweepNode.getFTPNode(), sweepNode.getFTPNode().getEmissionSweepNode().getSectorialSweepNode()));
    dependencies.addAll(getDataATFMFocalisationDependencies(sweepNode.getATFMNode()));
    dependencies.addAll(getDataBalayageImportCivaEmissionFocalisationDependecies(sweepNode.getBalayageImportCivaLawsNode()));
    return dependencies;
  }

	public static long computeDataBalayageSectorielFocalisation(BalayageSectoriel bal) {
		Focalisation fd = bal.getFocalisation();

		// No focusing gives an unfocused angle sweep; depth, path and distance focusing each have
		// a builder.
		if (fd == null)
			return computeDataBalayageSectorielFocalisationAucune(bal);

		if (fd instanceof FocalisationProfondeur)
			return computeDataBalayageSectorielFocalisationProfondeur(bal, (FocalisationProfondeur) fd);
		if (fd instanceof FocalisationParcoursUT)
			return computeDataBalayageSectorielFocalisationParcours(bal, (FocalisationParcoursUT) fd);
		if (fd instanceof FocalisationDistance)
			return computeDataBalayageSectorielFocalisationDistance(bal, (FocalisationDistance) fd);

		throw new UnsupportedOperationException();
	}

	/**
	 * Collects the bindings of all four variants, since the focusing kind can change.
	 */
	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationDependencies(BalayageSectorielNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.addAll(getDataBalayageSectorielFocalisationAucuneDependencies(node));
		dep.addAll(getDataBalayageSectorielFocalisationProfondeurDependencies(node,
				node.getFocalisationNode().getFocalisationProfondeurNode()));
		dep.addAll(getDataBalayageSectorielFocalisationParcoursDependencies(node,
				node.getFocalisationNode().getFocalisationParcoursUTNode()));
		dep.addAll(getDataBalayageSectorielFocalisationDistanceDependencies(node,
				node.getFocalisationNode().getFocalisationDistanceNode()));
		return dep;
	}

	/**
	 * Unfocused sectorial law: angular deviation with one interface.
	 */
	public static long computeDataBalayageSectorielFocalisationAucune(BalayageSectoriel bal) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		boolean dynamiqueDelai = false;
		int nbInterface = 1;
		// Recupere le type d'onde
		int typeOnde;
		// Wave type code 1 for longitudinal waves and 2 for any other.
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		// Angle * (PI / 180)
		double angleDebut = Math.toRadians(bal.getAngleDebut());
		double pasAngulaire = bal.getPasAngulaire();
		// The plane count above is rounded and the end angle is rebuilt from start plus count
		// times step, so it lies on the step grid: -20 to 40 by 2 gives 30 planes ending at 40.
		double angleFin = angleDebut + Math.toRadians(nbrPlansOndes * pasAngulaire);
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		long outDatabal;
		// Initialisation objet
		if (nbrPlansOndes == 0) {
			// A zero plane count means a single angle, sent as a fixed angular deviation.
			outDatabal = getWL().initDataFocalisationDevAngulaire(chargementDonneeMateriau, chargementDonneeTraj,
					algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(),
					0, angleDebut, 1);
		} else {
			outDatabal = getWL().initDataFocalisationBalayageAng(chargementDonneeMateriau, chargementDonneeTraj,
					algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(),
					angleDebut, angleFin, nbrPlansOndes, dynamiqueDelai, nbInterface, dataOrientationPlan);
		}
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationAucune");
		}
		return outDatabal;
	}

	/**
	 * Wave type, angle range, step and misorientation are the inputs.
	 */
	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationAucuneDependencies(
			BalayageSectorielNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(node.getPasAngulaireNode());
		dep.addAll(getDataOrientationPlanDependencies(node.getDesorientationNode()));
		return dep;
	}

	/**
	 * Depth-focused sectorial law with the optimised angle-and-depth computation and no interface.
	 */
	public static long computeDataBalayageSectorielFocalisationProfondeur(BalayageSectoriel bal,
			FocalisationProfondeur fdp) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		boolean dynamiqueDelai = false;
		int nbInterface = 0;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		// Angle * (PI / 180)
		double angleDebut = Math.toRadians(bal.getAngleDebut());
		double angleFin = angleDebut
				+ Math.toRadians(nbrPlansOndes * bal.getPasAngulaire());
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		double hMini = 0;
		double hMax = 0;
		double tMini = 0;
		// Only the min-min and max-max depths and pmini/pmaxi receive the focus depths; the other
		// bounds stay 0.
		double hminimin = fdp.getProfondeurDebut();
		double hminimax = 0;
		double hmaximin = 0;
		double tMax = 0;
		double hmaximax = fdp.getProfondeurFin();
		double pmini = fdp.getProfondeurDebut();
		double pmaxi = fdp.getProfondeurFin();
		// Initialisation objet
		long outDatabal = getWL().initDataFocBalAngProf(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(), hMini,
				hMax, tMini, angleDebut, hminimin, hminimax, hmaximin, tMax, angleFin, hmaximax, dynamiqueDelai,
				nbrPlansOndes, dataOrientationPlan, pmini, pmaxi, nbInterface);	
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationProfondeur");
		}
		return outDatabal;
	}

	/**
	 * Adds the start and end depth bindings to the sectorial inputs.
	 */
	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationProfondeurDependencies(
			BalayageSectorielNode node1, FocalisationProfondeurNode node2) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleDebutNode());
		dep.add(node1.getAngleFinNode());
		dep.add(node1.getPasAngulaireNode());
		dep.add(node2.getProfondeurDebutNode());
		dep.add(node2.getProfondeurFinNode());
		dep.addAll(getDataOrientationPlanDependencies(node1.getDesorientationNode()));
		return dep;
	}

	/**
	 * Path-focused sectorial law using the local geometric computation in the probe frame.
	 */
	public static long computeDataBalayageSectorielFocalisationParcours(BalayageSectoriel bal,
			FocalisationParcoursUT fut) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		boolean dynamiqueDelai = false;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		// Angle * (PI / 180)
		double angleDebut = Math.toRadians(bal.getAngleDebut());
		double angleFin = angleDebut + Math.toRadians(nbrPlansOndes * bal.getPasAngulaire());
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		double hMini = 0;
		double hMax = 0;
		double tMini = 0;
		// Both depth bounds take the same path depth, so every angle is focused at one path
		// length.
		double hminimin = fut.getProfondeurTrajet();
		double hminimax = 0;
		double hmaximin = 0;
		double tMax = 0;
		double hmaximax = fut.getProfondeurTrajet();
		// Initialisation objet
		long outDatabal = getWL().initDataFocBalAngProfRepCapteur(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(),
				hMini, hMax, tMini, angleDebut, hminimin, hminimax, hmaximin, tMax, angleFin, hmaximax, dynamiqueDelai,
				nbrPlansOndes, dataOrientationPlan);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationParcours");
		}
		return outDatabal;
	}

	/**
	 * Adds the path depth binding to the sectorial inputs.
	 */
	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationParcoursDependencies(
			BalayageSectorielNode node1, FocalisationParcoursUTNode node2) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleDebutNode());
		dep.add(node1.getAngleFinNode());
		dep.add(node1.getPasAngulaireNode());
		dep.add(node2.getProfondeurTrajetNode());
		dep.addAll(getDataOrientationPlanDependencies(node1.getDesorientationNode()));
		return dep;
	}

	/**
	 * Point-focused sectorial law built from a list of focal points.
	 */
	public static long computeDataBalayageSectorielFocalisationDistance(BalayageSectoriel bal,
			FocalisationDistance fdd) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		boolean dynamiqueDelai = false;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		int X = 1;
		int Y = 1;
		int Z = 1;
		int nbInterface = 0;

		// mise en place d'un tableau de coordonnee...
		List<Point> points = fdd.getPointsFocalisation();
		// Each focal point becomes its own handle with all three flags 1, and the handle array
		// goes to the library with the plane count.
		long tbPoint[] = new long[points.size()];
		for (int i = 0; i < tbPoint.length; i++) {
			tbPoint[i] = getWL().initDataPointFocal(points.get(i).getX(), points.get(i).getY(), points.get(i).getZ(), X, Y, Z);
		}
		// Initialisation objet
		long outDatabal = getWL().initDataFocalisationDiffPoints(chargementDonneeMateriau, chargementDonneeTraj,
				algoAmplitude.getValue(), typeOnde, nbrPlansOndes, dynamiqueDelai, nbInterface, tbPoint,
				dataOrientationPlan);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationParcours");
		}
		return outDatabal;
	}

	/**
	 * Lists distance and inclination bindings, which are not read by the builder but describe the
	 * focal points.
	 */
	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationDistanceDependencies(
			BalayageSectorielNode node1, FocalisationDistanceNode node2) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleDebutNode());
		dep.add(node1.getAngleFinNode());
		dep.add(node1.getPasAngulaireNode());
		dep.add(node2.getDistanceDebutNode());
		dep.add(node2.getAngleInclinaisonNode());
		dep.addAll(getDataOrientationPlanDependencies(node1.getDesorientationNode()));
		return dep;
	}

	public static long computeDataOrientationPlan(Desorientation model) {
		// On initialise les angle d'orientation des plans
		double a0 = 0;
		// Defaults describe no misorientation: zero angles and steps of 1. SKEW fills the first
		// angle set and BIGLE the second, starting from the smaller of start and end.
		double a0Final = 0;
		double pa = 1;
		double a1 = 0;
		double a1Final = 0;
		double pa2 = 1;
		if (model != null) {
			EnumModeDesorientation mode = model.getMode();
			switch (mode) {
			case SKEW:
				a0 = Math.toRadians(Math.min(model.getAngleDebut(), model.getAngleFin()));
				pa = Math.toRadians(model.getPasAngulaire());
				// A zero step is replaced by 1 radian.
				if (pa == 0)
					pa = 1;
				// End angle is start plus step times planes minus one: start -10, end 10, step 5
				// with 5 planes gives -10 to 10 degrees, in radians.
				a0Final = a0 + (pa * (ImpactTools.getNbPlan(model) - 1));
				break;
			case BIGLE:
				a1 = Math.toRadians(Math.min(model.getAngleDebut(), model.getAngleFin()));
				pa2 = Math.toRadians(model.getPasAngulaire());
				if (pa2 == 0)
					pa2 = 1;
				a1Final = a1 + (pa2 * (ImpactTools.getNbPlan(model) - 1));
				break;
			default:
				break;
			}
		}
		long outBalDataOrientation = getWL().initDataOrientationPlan(a0, a0Final, pa, a1, a1Final,
				pa2);
		if (outBalDataOrientation == 0) {
			throw new RuntimeException("computeDataOrientationPlan");
		}
		return outBalDataOrientation;
	}

	/**
	 * Mode, angles and step are the misorientation inputs.
	 */
	public static Set<INodeBinding<?>> getDataOrientationPlanDependencies(DesorientationNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getModeNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(node.getPasAngulaireNode());
		return dep;
	}

	public static long computeDataBalayageElectroniqueFocalisation(BalayageElectronique bal, Geometrie geom) {
		ProfondeurBE pbe = bal.getProfondeurBE();
		// Without a depth setting the electronic sweep steers at a fixed angle; with one it
		// focuses at that depth.
		if (pbe == null)
			return computeDataBalayageElectroniqueFocalisationAucune(bal);

		return computeDataBalayageElectroniqueFocalisationProfondeur(bal, pbe, geom);
	}

	/**
	 * Collects both variants' bindings, plus the geometry's tee-weld node.
	 */
	public static Set<INodeBinding<?>> getDataBalayageElectroniqueFocalisationDependencies(BalayageElectroniqueNode node,
			GeometrieNode geomNode) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.addAll(getDataBalayageElectroniqueFocalisationAucuneDependencies(node));
		dep.addAll(getDataBalayageElectroniqueFocalisationProfondeurDependencies(node, node.getProfondeurBENode(),
				geomNode));
		return dep;
	}

	/**
	 * cette methode retourne la donnee native d'un balayage electronique sans
	 * focalisation
	 */
	public static long computeDataBalayageElectroniqueFocalisationAucune(BalayageElectronique bal) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		// Unfocused electronic law: one fixed angular deviation, with no material or trajectory
		// loading.
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		double angle = Math.toRadians(bal.getAngle());
		// Initialisation objet
		long outDatabal = getWL().initDataFocalisationDevAngulaire(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(), 0,
				angle, 1);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageElectroniqueFocalisationAucune");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageElectroniqueFocalisationAucuneDependencies(
			BalayageElectroniqueNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getAngleNode());
		return dep;
	}

	public static long computeDataBalayageElectroniqueFocalisationProfondeur(BalayageElectronique bal, ProfondeurBE pbe,
			Geometrie geom) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		// Tee-weld specimens use the local optimised depth law, other specimens the global one.
		EnumTypeCalculLoiRetard tloiRetar = (Object) geom instanceof PieceTeeWeld
				? EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE_LOCALE
				: EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		double angle = Math.toRadians(bal.getAngle());
		// The focus depth is sent both as the maximum depth and as pmini2.
		double hmaximax = pbe.getProfondeur();
		double pmini2 = pbe.getProfondeur();
		int nbInterface = 1;
		// Initialisation objet
		long outDatabal = getWL().initDataFocalisationProfAngle(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(), 0, 0,
				0, angle, hmaximax, pmini2, nbInterface);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageElectroniqueFocalisationProfondeur");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageElectroniqueFocalisationProfondeurDependencies(
			BalayageElectroniqueNode node1, ProfondeurBENode node2, GeometrieNode geomNode) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleNode());
		dep.add(node2.getProfondeurNode());
		// The tee-weld node is listed because the specimen type changes the law.
		dep.add(geomNode.getPieceTeeWeldNode());
		return dep;
	}

	public static long computeDataBalayageCompoundFocalisation(BalayageCompound bal) {
		Focalisation fd = bal.getFocalisation();

		if (fd == null)
			return computeDataBalayageCompoundFocalisationAucune(bal);

		if (fd instanceof FocalisationProfondeur)
			return computeDataBalayageCompoundFocalisationProfondeur(bal, (FocalisationProfondeur) fd);
		if (fd instanceof FocalisationParcoursUT)
			return computeDataBalayageCompoundFocalisationParcours(bal, (FocalisationParcoursUT) fd);
		if (fd instanceof FocalisationDistance)
			return computeDataBalayageCompoundFocalisationDistance(bal, (FocalisationDistance) fd);

		throw new UnsupportedOperationException();
	}

	/**
	 * Collects the bindings of all four compound variants.
	 */
	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationDependencies(BalayageCompoundNode n) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.addAll(getDataBalayageCompoundFocalisationAucuneDependencies(n));
		dep.addAll(getDataBalayageCompoundFocalisationProfondeurDependencies(n,
				n.getFocalisationNode().getFocalisationProfondeurNode()));
		dep.addAll(getDataBalayageCompoundFocalisationParcoursDependencies(n,
				n.getFocalisationNode().getFocalisationParcoursUTNode()));
		dep.addAll(getDataBalayageCompoundFocalisationDistanceDependencies(n,
				n.getFocalisationNode().getFocalisationDistanceNode()));
		return dep;
	}

	public static long computeDataBalayageCompoundFocalisationAucune(BalayageCompound e) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		int typeMode = 1;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		// 1 : onde longitudinale, 2 : onde transversale
		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		// nbTirs is the number of intervals, shots minus one, and the step divides the angle range
		// by it: 40 to 70 with 7 shots gives 6 intervals of 5 degrees.
		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;
		double angleIncrement = Math.toRadians((e.getAngleFin() - e.getAngleDebut()) / nbTirs);
		double angleIncident = Math.toRadians(e.getAngleDebut());
		double angleFin = angleIncident + nbTirs * angleIncrement;

		// Compound laws are built without misorientation.
		long dataTypeOrientation = computeDataOrientationPlan(null);

		// The dynamic-delay flag is sent true with 1 in the following slot, unlike the sectorial
		// builders which send false.
		ptr = getWL().initDataFocalisationBalayageAng(false, false, algoRetard.getValue(), algoAmplitude.getValue(),
				typeOnde, typeCalculLoi.getValue(), typeBalayage.getValue(), angleIncident, angleFin, nbTirs,
				true, typeMode, dataTypeOrientation);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataBalayageCompoundFocalisationAucune");
		}
		return ptr;
	}

	/**
	 * Range, aperture and resolution are listed because they set the shot count.
	 */
	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationAucuneDependencies(BalayageCompoundNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		return dep;
	}

	public static long computeDataBalayageCompoundFocalisationProfondeur(BalayageCompound e, FocalisationProfondeur f) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;
		double angleIncrement = Math.toRadians((e.getAngleFin() - e.getAngleDebut()) / nbTirs);
		double angleIncident = Math.toRadians(e.getAngleDebut());
		double angleFin = angleIncident + nbTirs * angleIncrement;

		long dataTypeOrientation = computeDataOrientationPlan(null);

		ptr = getWL().initDataFocBalAngProf(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue(), 0, 0, 0, angleIncident, f.getProfondeurDebut(), 0, 0,
				0, angleFin, f.getProfondeurFin(), true, nbTirs, dataTypeOrientation, f.getProfondeurDebut(),
				f.getProfondeurFin(), 0);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataFocBalAngProf");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationProfondeurDependencies(BalayageCompoundNode node,
			FocalisationProfondeurNode focalProf) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(focalProf.getProfondeurDebutNode());
		dep.add(focalProf.getProfondeurFinNode());
		return dep;
	}

	public static long computeDataBalayageCompoundFocalisationParcours(BalayageCompound e, FocalisationParcoursUT f) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;
		double angleIncrement = Math.toRadians((e.getAngleFin() - e.getAngleDebut()) / nbTirs);
		double angleIncident = Math.toRadians(e.getAngleDebut());
		double angleFin = angleIncident + nbTirs * angleIncrement;

		long dataTypeOrientation = computeDataOrientationPlan(null);

		ptr = getWL().initDataFocBalAngProfRepCapteur(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue(), 0, 0, 0, angleIncident, f.getProfondeurTrajet(), 0,
				0, 0, angleFin, f.getProfondeurTrajet(), true, nbTirs, dataTypeOrientation);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataBalayageCompoundFocalisationParcours");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationParcoursDependencies(BalayageCompoundNode node,
			FocalisationParcoursUTNode focalParcoursUt) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(focalParcoursUt.getProfondeurTrajetNode());
		return dep;
	}

	public static long computeDataBalayageCompoundFocalisationDistance(BalayageCompound e, FocalisationDistance f) {
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.NO_ALGO;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.NO_TYPE;

		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;

		long dataTypeOrientation = computeDataOrientationPlan(null);

		int thirdIsCao = 1;
		int dimensionPoint = 1;
		int dimension = 1;
		int bComputeRetards = 0;

		List<Point> points = f.getPointsFocalisation();
		long[] tabPoints = new long[Math.max(nbTirs + 1, points.size())];
		// The points array holds at least nbTirs + 1 entries and grows to fit a longer focal point
		// list; a shorter one leaves trailing entries at zero.
		for (int i = 0; i < points.size(); ++i) {
			tabPoints[i] = getWL().initDataPointFocal(points.get(i).getX(), points.get(i).getY(), points.get(i).getZ(),
					dimensionPoint, dimension, thirdIsCao);
		}

		// Unlike the other focal builders the handle is returned without a zero check.
		return getWL().initDataFocalisationDiffPoints(false, false, algoRetard.getValue(), typeOnde, nbTirs, true,
				0, tabPoints, dataTypeOrientation);
	}

	/**
	 * Lists the compound inputs and the distance and inclination bindings.
	 */
	public static Collection<? extends INodeBinding<?>> getDataBalayageCompoundFocalisationDistanceDependencies(
			BalayageCompoundNode node, FocalisationDistanceNode focal) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(focal.getDistanceDebutNode());
		dep.add(focal.getAngleInclinaisonNode());
		return dep;
	}

	public static long computeDataFTPElementarySweepFocalisation(FTP ftp) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;

		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.NO_CALCUL;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		// The wave type comes from the first wave of the FTP mode.
		int typeOnde = FTPTools.getTypeOfFirstWave(ftp.getMode()) == EnumTypeOnde.ONDE_L ? 1 : 2;

		ptr = getWL().initDataFocalisationAucune(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue());

		if (ptr == 0L) {
			throw new RuntimeException("computeDataFTPElementarySweepFocalisation");
		}
		return ptr;
	}

	/**
	 * Only the FTP wave type binding is listed.
	 */
	public static Set<INodeBinding<?>> getDataFTPElementarySweepFocalisationDependencies(FTPNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		return dep;
	}

	public static long computeDataFTPSectorialSweepFocalisation(FTP ftp, SectorialSweep r) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;

		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		int typeOnde = FTPTools.getTypeOfFirstWave(ftp.getMode()) == EnumTypeOnde.ONDE_L ? 1 : 2;

		// Intervals are rounded and the end angle rebuilt on the step grid, as in the sectorial
		// sweeps.
		int nbTirs = (int) Math.round((r.getFinalAngle() - r.getInitialAngle()) / r.getAngleStep());
		double angleIncident = Math.toRadians(r.getInitialAngle());
		double angleFin = Math.toRadians(r.getInitialAngle() + nbTirs * r.getAngleStep());
		long dataTypeOrientation = computeDataOrientationPlan(null);

		boolean bReverse = false;
		int nFreqIndex = 1;

		ptr = getWL().initDataFocalisationBalayageAng(false, false, algoRetard.getValue(), algoAmplitude.getValue(),
				typeOnde, typeCalculLoi.getValue(), typeBalayage.getValue(), angleIncident, angleFin, nbTirs,
				bReverse, nFreqIndex, dataTypeOrientation);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataFocBalAngulaire");
		}
		return ptr;
	}

	/**
	 * Wave type, angle range and step are the inputs.
	 */
	public static Set<INodeBinding<?>> getDataFTPSectorialSweepFocalisationDependencies(FTPNode ftp, SectorialSweepNode r) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(ftp.getTypeOndeNode());
		dep.add(r.getInitialAngleNode());
		dep.add(r.getFinalAngleNode());
		dep.add(r.getAngleStepNode());
		return dep;
	}

	public static long computeDataATFMFocalisation(ATFM atfm) {
		long ptr = 0L;

		// Longitudinal waves and minimum-time delays are fixed, and no input is read, hence the
		// empty dependency set.
		int typeOnde = 1;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.NO_CALCUL;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		ptr = getWL().initDataFocalisationAucune(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue());

		if (ptr == 0L) {
			throw new RuntimeException("computeDataATFMEmissionFocalisation");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataATFMFocalisationDependencies(ATFMNode node) {
		return Collections.emptySet();
	}

	public static long computeDataBalayageImportCivaLawsFocalisation(BalayageImportCivaLaws e) {
		long ptr = 0L;

		// Same fixed values as the ATFM law; the imported laws are not read here.
		int typeOnde = 1;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;

		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.NO_CALCUL;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		ptr = getWL().initDataFocalisationAucune(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue());

		if (ptr == 0L) {
			throw new RuntimeException("computeDataATFMEmissionFocalisation");
		}
		return ptr;
	}

	public static Collection<? extends INodeBinding<?>> getDataBalayageImportCivaEmissionFocalisationDependecies(
			BalayageImportCivaLawsNode node) {
		return Collections.emptySet();
	}

	/**
	 * Signal builder for a whole transducer, taking probe and reference signal from it.
	 */
	public static long computeDataSignalQuelconque(Transducer tra) {
		Sonde s = tra.getSonde();
		ReferenceSignal ref = tra.getReglageHardTransducer().getReferenceSignal();

		double[] wave = null;
		// Stored samples are used when present; otherwise the signal is computed from the probe
		// and reference settings.
		if (!ref.getSignal().isEmpty()) {
			wave = new double[ref.getSignal().size()];
			for (int i = 0; i < wave.length; ++i) {
				wave[i] = ref.getSignal().get(i);
			}
		} else {
			wave = ServicesCivaModel.computeReferenceSignal(s, ref);
		}

		double dbGain = 1.;
		double dbTimeStep = 1. / ref.getSamplingFrequency();
		double dbTimeTrigger = 0.;
		int nType = 1;
		int nSabot = 0;
		int nPorcelaine = 0;
		int nPreSample = ref.getSampleCount();
		int nSamples = ref.getSampleCount();

		// The sample count is passed both as nPreSample and as nSamples; the other integers are
		// fixed.
		long ptr = getWL().initDataSignalQuelconque(true, ref.getPhase(), ref.getDelay(), dbTimeStep, dbTimeTrigger,
				ref.getBandWidth(), ref.getGain(), ref.getNoise(), ref.getSamplingFrequency(), s.getFreqCentrale(),
				nType, nSabot, nPreSample, nPorcelaine, wave, nSamples);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataSabotPlan");
		}
		return ptr;
	}

	public static ADataModelCivaUT.EnumGeometriePiece computeTypeGeometriePiece(Geometrie g, Weld weld) {
		ADataModelCivaUT.EnumGeometriePiece typeGeom = ADataModelCivaUT.EnumGeometriePiece.Aucun;
		// Any weld gives Soudure whatever the geometry; nozzles without weld are reported as
		// PiecePlane, and unlisted geometries are rejected.
		if(weld != null) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.Soudure;
		} else if (g instanceof Parallelepipede) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.PiecePlane;
		} else if(g instanceof CylindreExterne) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.Cylindre;
		} else if(g instanceof Nozzle) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.PiecePlane;
		} else {
			throw new UnsupportedOperationException();
		}
		return typeGeom;
	}

	public static final PieceParametrique computeLandingSpecimen(PieceParametrique piece)
	{
		// Returns a modified deep copy for nozzle and CAO specimens and the same instance
		// otherwise, so a caller cannot assume it received a copy.
		Geometrie geom = piece.getGeometrie();
		// A nozzle inspected from its second cylinder is replaced by a full 360-degree ACROSS
		// cylinder with that cylinder's radius and thickness, maximal length and no weld.
		if (geom instanceof Nozzle)
		{
			Nozzle nozzle = (Nozzle) geom;
			if (nozzle.getControlType() == EnumControlType.SECOND) // On remplace la buse par un cylindre de longueur infinie de meme dimension que le second cylindre pour calcul
			{
				CylindreExterne cylinder = new CylindreExterne();
				// PIECE_DIMENSION_MAX stands for an infinite length, matching the intent of the comment above.
				cylinder.setLongueur(ServicesCivaModel.PIECE_DIMENSION_MAX);
				cylinder.setSecteurAngulaire(360.);
				cylinder.setRayonExterne(nozzle.getSecondCylinder().getRayonExterne());
				cylinder.setEpaisseur(nozzle.getSecondCylinder().getEpaisseur());
				cylinder.setOrientation(EnumOrientation.ACROSS);
				PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
				p.setGeometrie(cylinder);
				p.setWeld(null);
				return p;
			}
			else
				if (piece.getWeld() != null) // On retire la soudure de la buse
				{
					// Other nozzles only lose their weld, on a copy; a nozzle without weld is
					// returned as it is.
					PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
					p.setWeld(null);
					return p;
				}
				else
					return piece;
		}
		else if (geom instanceof Cao2D5)
		{
			if (geom instanceof Cao2D5Plane) // On modifie la longueur d'extrusion pour avoir des plans infinis
			{
				// CAO planes are extruded to the maximal dimension and CAO cylinders opened to 360
				// degrees, each on a copy.
				PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
				((Cao2D5Plane) p.getGeometrie()).setDimExtrusion(ServicesCivaModel.PIECE_DIMENSION_MAX);
				return p;
			}
			else
				if (geom instanceof Cao2D5Cyl)
				{
					PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
					((Cao2D5Cyl) p.getGeometrie()).setSecteurAngulaire(360.); // On étend le secteur angulaire à la pleine peripherie du tube
					return p;
				}
				else
					throw new UnsupportedOperationException();
		}
		else
			return piece;
	}
}

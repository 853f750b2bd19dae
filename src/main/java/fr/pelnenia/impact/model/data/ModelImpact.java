/*
 * Turns the application's node tree into the IModelImpact answers that acquisition, calibration
 * and display code ask for: channels, delay laws, gates, gains, ray paths, axis positions and wave
 * settings. The constructor fixes a ModelMode. From that mode it picks one rafale node, one
 * transducer node, one connector node and, for some modes, a ServicesCivaModel. Nearly every
 * getter then switches on the mode to choose which part of the facade's ImpactNode, or which
 * presenter context, to read, and reads it at call time. Static variants that take an
 * IImmutableModelImpact apply the same rules to the snapshot made by createImmutableModelImpact
 * and published through immutableModelImpactNode.
 */
package fr.pelnenia.impact.model.data;
import fr.pelnenia.ceaaccess.ext.MapModelExtensionProvider;
import fr.pelnenia.ceaaccess.model.us.tofd.ITofdModel;
import fr.pelnenia.champsons.champsonsextend.ChampSonsEx;
import fr.pelnenia.champsons.modelsession.IChampSonsModelContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.IServicesCivaModelImpact;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumOrientationWeld;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSens;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.piece.piecemodels.ConfigurationSoudure;
import fr.pelnenia.piece.piecemodels.Cylindre;
import fr.pelnenia.piece.piecemodels.GeometrieCourbe;
import fr.pelnenia.piece.piecemodels.GeometrieLongitudinal;
import fr.pelnenia.piece.piecemodels.Piece;
import fr.pelnenia.piece.piecemodels.Plane;
import fr.pelnenia.piece.piecemodels.Soudure;
import fr.pelnenia.piece.piecemodels.SoudureBAB;
import fr.pelnenia.v3d.scene.positioning.data.ICodersModel;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.platform.IPlatformProperties;

import java.beans.PropertyVetoException;
import java.io.File;
import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.TestExRy;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.ceaaccess.ext.IModelExtensionProvider;
import fr.pelnenia.ceaaccess.metamodel.IMediatorModelData;
import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.ParametresDDF;
import fr.pelnenia.ceaaccess.model.us.PositionTraducteur;
import fr.pelnenia.impact.core.INativeProfil;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.ceaaccess.swig.DA_Point;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.context.SpecimenSpeedContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.presenter.prepverif.cale.UiCalibrationTempsPr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.v3d.scene.piece.accessors.IPieceGeometryAccessor;
import fr.pelnenia.zonepanel.zonepanelmodels.ZonePanel;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.TestConvNode;
import fr.pelnenia.impact.core.node.model.TestExRyNode;
import fr.pelnenia.impact.core.node.model.TestPANode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumDacMode;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeTestConv;
import fr.pelnenia.impact.uimodel.EnumWaveType;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.TestConv;
import fr.pelnenia.tdsalgo.Signal;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.IGainNode;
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
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Zone1D;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.base.EPeakDetectionMode;
import fr.m2m.hal.settings.data.interfaces.base.EThresholdType;
import fr.pelnenia.impact.context.BeamBalancingContext;
import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.core.node.validator.builders.reglageHard.TensionBuilder;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing.UiBeamBalancingPr;
import fr.pelnenia.impact.presenter.prepverif.codeur.UiCodeurPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.ImpactScannerTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import java.util.stream.Collectors;

public class ModelImpact implements IModelImpact {
    private final static int WIZARD_CALIBRATION_SPEED_APERTURE_MAX = 16;

    /**
     * Scan types checked by isUsedForDecimationScan. In createAcquisitionGates, a SIGNAL measure
     * gate gets a second, coarser decimation factor only when some layout scan for this rafale and
     * gate id has one of these types.
     */
    private final static EnumScanType[] DECIMATION_SCANS =
            new EnumScanType[]{EnumScanType.D_SCAN, EnumScanType.D_SCAN_CUMUL};

    /**
     * Entry point to the global context and the impact node tree. Every lookup that does not go
     * through one of the nodes fixed below passes through it at call time, so those answers follow
     * the live tree.
     */
    private final IFacade facade;

    /**
     * Motion node given by the caller. It supplies trajectory, references and group reference in
     * every mode except Relecture, where getTrajectoryNode, getGroupReferenceNode and
     * findTransducerReference read the acquisition layout's offset node or the impact node
     * instead.
     */
    private final MotionNode motionNode;

    /**
     * Rafale fixed once by the constructor switch. Indexed calibration and acquisition modes use
     * the rafale at rafaleNumber in the calibration rafale list. Most prep-verif and Bart modes
     * use the global current rafale as it was at construction. Calibration_Bart_Conv uses the
     * first listed rafale. Later changes of the current rafale are not followed.
     */
    private final RafaleNode rafaleNode;

    /**
     * Single transducer node resolved by the static getTransducerNode(mode, facade, rafaleNode).
     * getTransducerNode(EnumModeER) hands back this same node for both emission and reception.
     */
    private final TransducerNode transducerNode;

    /**
     * Connector read by getConnector and by getPulseTension. Its source depends on the mode: the
     * specimen speed context, the sabot speed check node, the zero calibration node or the mono
     * decoupage node.
     */
    private final IRONode<EnumConnector> connectorNode;

    /**
     * Built only for the indexed-rafale modes and PrepVerif_Piece, and null otherwise. Methods
     * that delegate to it, such as getListAmplitudesReception, getParametresDDF, getRetardEmission
     * and getListRetardsReceptionAcquisition, need one of those modes. releaseResources checks for
     * null before releasing.
     */
    private IServicesCivaModelImpact servicesCivaModel;

    private final ModelMode mode;
    /**
     * Holds the ITofdModel extension registered by the constructor. getModelExtensionProvider
     * returns it as is.
     */
    private final MapModelExtensionProvider modelExtensionProvider = new MapModelExtensionProvider();

    /**
     * Rafale index given at construction. getNumRafale treats a negative value as "use the global
     * current rafale index", but the indexed-rafale modes refuse negative values in the
     * constructor.
     */
    private int rafaleNumber;

    /**
     * Created as {0, 0, 0} on first access and then returned as the same array on every later
     * call. A caller that writes into it changes what later callers read; the cylindrical array
     * works the same way.
     */
    private double[] cartesianControlOffsets;
    private double[] cylindricalControlOffsets;

    /**
     * Firmware properties used by the amplitude range getters. For Calibration_Bart_PA,
     * Calibration_Bart_Conv and Calibration_Bart_ExRy the caller's node is wrapped in
     * HALFwStandardPropertiesWrapperForBartNode first. Those getters return NaN while the node
     * holds null.
     */
    private final IRONode<IHALFirmwareProperties> fwPropertiesNode;
    /**
     * Platform limits. The PA channel maximum sizes the equilibrage factor array. The conventional
     * channel maximum sets the Bart_Conv emission channels, its timeslot count and its reception
     * channel choice.
     */
    private final IPlatformProperties halPlatformProperties;

    /**
     * External node holding the current immutable snapshot. The constructor fills it once, at its
     * end, and only updateImmutableModelImpact replaces it.
     */
    private final INode<IImmutableModelImpact> immutableModelImpactNode;

    /**
     * Passed unchanged to every position and skew extractor builder in ImpactTools.
     */
    private final boolean hardwareAxisInversion;

    /**
     * Resolves every mode-dependent node up front; the mode cannot change afterwards. rafaleNumber
     * matters only for the indexed modes, where it selects the rafale, and for getNumRafale.
     */
    public ModelImpact(ModelMode mode, IFacade facade,
                       MotionNode motionNode,
                       IPlatformProperties halPlatformProperties,
                       IRONode<IHALFirmwareProperties> fwPropertiesNode,
                       int rafaleNumber, boolean hardwareAxisInversion) {
        // Relecture is refused before any field is assigned, so no instance ever runs in that
        // mode.
        if (mode == ModelMode.Relecture) {
            throw new RuntimeException("Do not use ModelImpact in relecture mode !!!!!");
        }

        this.hardwareAxisInversion = hardwareAxisInversion;
        this.facade = facade;
        this.mode = mode;
        this.rafaleNumber = rafaleNumber;
        this.motionNode = motionNode;

        // Calibration_Bart_IO is not in this list and sees the caller's node unwrapped, like every
        // non-Bart mode.
        if (mode == ModelMode.Calibration_Bart_PA || mode == ModelMode.Calibration_Bart_Conv ||
                mode == ModelMode.Calibration_Bart_ExRy) {
            this.fwPropertiesNode = new HALFwStandardPropertiesWrapperForBartNode(fwPropertiesNode);
        } else {
            this.fwPropertiesNode = fwPropertiesNode;
        }

        this.halPlatformProperties = halPlatformProperties;

        // Each case fixes the rafale, transducer and connector nodes and decides whether a
        // ServicesCivaModel is built. Any mode not listed, PrepVerif_Sonde among them, throws
        // IllegalArgumentException.
        switch (mode) {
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
            case Relecture:
            case Reglage_Deplacement:
            case Calibration_GridVerification:
                // These modes address a rafale by position in the calibration rafale list. A
                // negative index, which getNumRafale would read as "current rafale", is therefore
                // refused.
                if (rafaleNumber < 0) {
                    throw new IllegalArgumentException();
                }
                // Looks up the rafale by index in the calibration rafales list, not through the
                // global current rafale. A model built for index 2 stays on rafale 2 whatever the
                // user selects later.
                rafaleNode = (RafaleNode) facade.getImpactNode().getCalibrationNode().getRafalesNode()
                        .getListRafaleNode().getNodeAt(Rafale.class, rafaleNumber);
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                // The connector comes from the mono decoupage node of the probe even for
                // multi-element probes, because the node path is the same for every decoupage.
                connectorNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
                // Uses the constructor parameter, not the field. For these modes the two hold the
                // same node, since only Bart modes are wrapped.
                servicesCivaModel = new ServicesCivaModel(facade, rafaleNode, transducerNode, fwPropertiesNode);
                break;
            case PrepVerif_VerificationCaleVitesse:
                // Speed calibration check: the rafale is the current one, while the transducer and
                // connector come from the UiCalibrationTempsPr context. That presenter must
                // therefore exist when the model is built.
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                connectorNode = getSpecimenSpeedContext().getEnumConnectorNode();
                servicesCivaModel = null;
                break;

            case PrepVerif_VerificationSabotVitesse:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                // Sabot speed check: the connector lives on the verification node of the current
                // transducer, alongside the transducer used for the check.
                connectorNode = facade.getGlobalContext().getCurrentTransducerNode()
                        .getVerificationSabotVitesseNode().getEnumConnectorNode();

                servicesCivaModel = null;
                break;
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case PrepVerif_VerificationCodeur:
            case PrepVerif_ZeroCalibration:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                servicesCivaModel = null;
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                // Equilibrage, angle and height check, codeur check and zero calibration all share
                // the zero calibration connector of the transducer.
                connectorNode = transducerNode.getZeroCalibrationNode().getEnumConnectorNode();
                break;

            case Calibration_Bart_PA:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                servicesCivaModel = null;
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                connectorNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
                break;

            case Calibration_Bart_ExRy:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                servicesCivaModel = null;
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                connectorNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
                break;

            case Calibration_Bart_Conv:
                // [Bart] La rafale utilisee est la premiere de la liste de rafales
                rafaleNode = (RafaleNode) facade.getGlobalContext().getListRafaleNode().getNodeAt(null, 0);
                servicesCivaModel = null;
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                connectorNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
                break;

            case Calibration_Bart_IO:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                servicesCivaModel = null;
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                connectorNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
                break;

            case PrepVerif_Piece:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                connectorNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
                // PrepVerif_Piece is the only prep-verif mode with ServicesCivaModel services; its
                // delay and channel queries still take the prep-verif branches in the static
                // helpers below.
                servicesCivaModel = new ServicesCivaModel(facade, rafaleNode, transducerNode, fwPropertiesNode);
                break;


            default:
                throw new IllegalArgumentException();
        }

        // Registered as an anonymous class, so every call reads through to this instance's live
        // nodes; nothing is copied at registration time.
        modelExtensionProvider.addModelExtension(ITofdModel.class,
                new ITofdModel() {
                    @Override
                    public double getPcs(int row, int column, int ptrIdx, int scanSegmentIdx) {
                        // PCS comes from the positioning entry keyed by this transducer node,
                        // whatever row, column, path or segment is asked for. A null value is
                        // reported as 0.
                        Double pcs = getTransducerPositionningNode().getPcsNode().getValue();
                        return pcs != null ? pcs : 0.;
                    }

                    @Override
                    public double getSpecimenThickness() {
                        // The thickness comes from the current parametric piece through
                        // ImpactTools. A null result is reported as 1, so callers always get a
                        // usable number.
                        Double thickness = ImpactTools.getSpecimenThickness(facade.getImpactNode().getPrepVerifNode()
                                .getPieceNode().getPieceParametriqueNode().getValue());
                        return thickness != null ? thickness : 1.;
                    }

                    @Override
                    public double getVelocity(int v) {
                        // A wave mask of 16 selects the OndeT specimen velocity. Every other
                        // value, 8 included, gives the OndeL velocity. getVelocityInPiece is
                        // stricter and returns 0 for masks other than 8 and 16.
                        return v == 16 ? getVitessePieceOndeT() : getVitessePieceOndeL();
                    }

                    @Override
                    public boolean isThicknessAvailable() {
                        return ModelImpact.this.isThicknessAvailable();
                    }

                });

        // createImmutableModelImpact is final, so no subclass can change this step. It runs after
        // every other final field is assigned.
        immutableModelImpactNode = (NodeFactory.getInstance().createExternalNode(createImmutableModelImpact()));
    }


    /**
     * Static so that getGainNode(mode, facade, impactNode, rafale) can reuse it without an
     * instance. The rafaleNode argument is read only for the indexed-rafale modes. Modes missing
     * from the switch, PrepVerif_Sonde included, throw IllegalArgumentException.
     */
    public static TransducerNode getTransducerNode(ModelMode mode, IFacade facade, RafaleNode rafaleNode) {

        TransducerNode rc;
        switch (mode) {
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
            case Relecture:
            case Reglage_Deplacement:
            case Calibration_GridVerification:
                // Indexed modes always work with the emission transducer of the rafale.
                rc = rafaleNode.getTransducerEmissionNode();
                break;

            case PrepVerif_VerificationCaleVitesse:
                // Takes the transducer chosen in the UiCalibrationTempsPr context, which can
                // differ from the current transducer of the global context.
                rc = getSpecimenSpeedContext().getTransducerNode();
                break;
            case PrepVerif_VerificationSabotVitesse:
                rc = facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode()
                        .getTransducerNode();
                break;

            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case PrepVerif_VerificationCodeur:
            case PrepVerif_ZeroCalibration:
            case Calibration_Bart_IO:
                // These modes, and PrepVerif_Piece below, take the global current transducer as it
                // stands when the model is built.
                rc = facade.getGlobalContext().getCurrentTransducerNode();
                break;

            case Calibration_Bart_PA:
                // Each Bart test (PA, ExRy, Conv) carries its own transducer, read from its test
                // node under the Bart calibration node.
                rc = facade.getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestPANode()
                        .getTransducerNode();
                break;

            case Calibration_Bart_ExRy:
                rc = facade.getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestExRyNode()
                        .getTransducerNode();
                break;

            case Calibration_Bart_Conv:
                rc = facade.getImpactNode().getCalibrationNode().getCalibrationBartNode().getTestConvNode()
                        .getTransducerNode();
                break;

            case PrepVerif_Piece:
                rc = facade.getGlobalContext().getCurrentTransducerNode();
                break;

            default:
                throw new IllegalArgumentException();
        }
        return rc;
    }

    @Override
    public int getNumRafale() {
        // A model built with rafaleNumber 2 returns 2. One built with -1 returns the global
        // current rafale index, read again on every call.
        return rafaleNumber >= 0 ? rafaleNumber :
                facade.getGlobalContext().getCurrentRafaleIndexProperty().getValue().intValue();
    }


    public void cancelOffsetHysteresis() {
        throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
    }


    /**
     * Each call wraps this instance in a fresh ImmutableModelImpact. Passing the result to
     * updateImmutableModelImpact publishes it through getImmutableModelImpactNode.
     */
    public final IImmutableModelImpact createImmutableModelImpact() {
        return new ImmutableModelImpact(this);
    }

    public IRONode<IImmutableModelImpact> getImmutableModelImpactNode() {
        return immutableModelImpactNode;
    }

    /**
     * Replaces the value held by the snapshot node; the node object itself stays the same, so
     * holders of getImmutableModelImpactNode see the new snapshot.
     */
    public void updateImmutableModelImpact(IImmutableModelImpact immutableModelImpact) {
        immutableModelImpactNode.setValue(immutableModelImpact);
    }

    public void exportLoisRetards(File file) {
        throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
    }

    public void exportTrajets(File fichier) {
        throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
    }

    public File formatHtmlInfo() {
        throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
    }

    @Override
    public double getAngle(int straightLine) {
        double angle = 0;
        // Rafales that ImpactTools does not class as mono take the angle of the given straight
        // line from the rafale's scanning through ImpactModelUtilities. Mono rafales use the
        // emission wedge's incline angle. The result stays 0 when there is no wedge, or no
        // inclined wedge.
        if (!ImpactTools.isMono(getRafaleNode().getValue())) {
            angle = ImpactModelUtilities.getAngle(getRafaleNode().getCalibrationTirsNode()
                    .getCalibrationBalayageNode().getBalayageNode().getValue(), straightLine);
        } else {
            Object transducerDto = this.getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getSabotNode()
                    .getValue();
            if (transducerDto != null) {
                Object sabotInclineDto = this.getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getSabotNode()
                        .getGeometrieSabotNode().getSabotInclineNode().getValue();
                if (sabotInclineDto != null) {
                    angle = this.getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getSabotNode()
                            .getGeometrieSabotNode().getSabotInclineNode().getAngleNode().getValue();
                }
            }
        }
        return angle;
    }


    /**
     * Shortcut to the scanning node of this model's rafale. FTP, native path, TOF buffer and ATFM
     * lookups all start from it.
     */
    private BalayageNode<Balayage> getBalayageNode() {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    /**
     * Builds a minimal ChampSonsEx piece. It holds a weld shell whose geometry type follows the
     * weld orientation, plus a Plane or Cylindre that carries only thickness, and radius for the
     * cylinder, narrowed to float. A geometry that is neither Parallelepipede nor CylindreExterne
     * leaves the piece with no plane and no cylinder.
     */
    public ChampSonsEx getChampsonsEx() {
        ChampSonsEx rc = new ChampSonsEx();
        Piece p = new Piece();
        try {
            if (getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode()
                    .getWeldSTSNode().getValue() != null) {
                // -- L'orientation de la soudure decide si la soudure est axiale ou courbe
                WeldSTS weldDTO = getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()
                        .getWeldNode().getWeldSTSNode().getValue();

                Soudure s = new Soudure();
                SoudureBAB sBAB = new SoudureBAB();
                ConfigurationSoudure configurationSoudure = new ConfigurationSoudure();

                // AXIAL gives a GeometrieLongitudinal configuration; every other orientation gives
                // a GeometrieCourbe.
                if (weldDTO.getOrientation() == EnumOrientationWeld.AXIAL) {
                    GeometrieLongitudinal longitudinal = new GeometrieLongitudinal();
                    configurationSoudure.setGeometrieLongitudinal(longitudinal);
                } else {
                    GeometrieCourbe geometrieCourbe = new GeometrieCourbe();
                    configurationSoudure.setGeometrieCourbe(geometrieCourbe);
                }
                sBAB.setConfigurationSoudure(configurationSoudure);
                s.setSoudureBAB(sBAB);
                p.setSoudure(s);
            }

            Geometrie geometrieDTO = getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()
                    .getGeometrieNode().getValue();
            if (geometrieDTO instanceof Parallelepipede) {
                Plane modelImpactPlane = new Plane();
                modelImpactPlane.setEpaisseur((float) ((Parallelepipede) geometrieDTO).getEpaisseur());
                p.setPlane(modelImpactPlane);
            } else if (geometrieDTO instanceof CylindreExterne) {
                Cylindre modelImpactCylindre = new Cylindre();
                modelImpactCylindre.setRayon((float) ((CylindreExterne) geometrieDTO).getRayonExterne());
                modelImpactCylindre.setEpaisseur((float) ((CylindreExterne) geometrieDTO).getEpaisseur());
                p.setCylindre(modelImpactCylindre);
            }

            rc.setPiece(p);
        } catch (PropertyVetoException e) {
            // -- il y a une validation dns ces setters qui fait que le try/catch est obligatoire
            e.printStackTrace();
        }
        // A PropertyVetoException from any setter skips the remaining steps. rc is then returned
        // without its piece, because setPiece is the last call in the try block.
        return rc;
    }


    @Override
    public int getChoixSautLigne() {
        // Returns 0 when the increment axis runs ALLER_RETOUR and 1 for any other direction. It
        // reads the stored reglage, not the motion node.
        return facade.getImpactNode().getValue().getReglage().getParamAcquisition().getAxeIncrement().getSens() == EnumSens.ALLER_RETOUR
                ? 0 : 1;
    }

    @Override
    public int getChoixTrajIncBal() {
        throw new UnsupportedOperationException("method getChoixTrajIncBal() non supported");
    }

    @Override
    public ICodersModel getCodersModel() {
        throw new UnsupportedOperationException("method getCodersModel() non supported");
    }

    @Override
    public IChampSonsModelContext getCSModelContext() {
        throw new UnsupportedOperationException("method ChampSonsEx getCSModelContext() non supported");
    }

    @Override
    public double getCurrentHysteresisOffset() {
        throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
    }

    public ImpactNode getImpactNode() {
        return facade.getGlobalContext().getImpactNode();
    }

    public ModelMode getMode() {
        return mode;
    }

    public RafaleNode getRafaleNode() {
        return rafaleNode;
    }

    @Override
    public double[] getDecalagePseudoTrad(int indexTir) {
        // Prep-verif and Bart modes work with a single pseudo-transducer at the origin. Every
        // other mode asks ImpactTools for the offset of shot indexTir from the rafale, with 0. as
        // the second argument.
        switch (mode) {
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
                return new double[]{0, 0, 0};
            default:
                return ImpactTools.computePseudoTransducerOffset(rafaleNode.getValue(),
                        0.,
                        indexTir);
        }
    }

    public int getNbPseudoTrad() {
        // Prep-verif modes report no pseudo-transducers. Otherwise an FTP scanning counts shots
        // from its FTP info and an ATFM scanning from its inspection-zone FTP info. Any other
        // scanning uses the rafale's shot count. isFTP is tested first, so a scanning seen as FTP
        // never reaches the ATFM branch.
        switch (mode) {
            case PrepVerif_VerificationCaleVitesse:
            case PrepVerif_VerificationSabotVitesse:
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case PrepVerif_VerificationCodeur:
            case PrepVerif_ZeroCalibration:
            case PrepVerif_Piece:
                return 0;
            default:
                if (isFTP()) {
                    return FTPTools.getNbTir(getFTP().getFtpInfo());
                } else if (isATFM()) {
                    return FTPTools.getNbTir(getATFM().getZoneInspectionFtpInfo());
                }
                return ImpactTools.computeNbTirs(rafaleNode.getValue());
        }
    }

    @Override
    public double[] getDecalageVoie(int voie, int tir) {
        return new double[]{0, 0, 0};
    }

    // ---------------------------------------------------------------------------------------------------------------
    // - Fw properties
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public double getAmplitudeMinValue() {
        // Picks the amplitude minimum from the firmware family. Standard firmware separates PA
        // elementary, PA summed and conventional values; TFM and ATFM each have one.
        // isBalayageElementaire returns false in this class, so multi-element standard firmware
        // gets the summed PA value. NaN means the node holds no properties.
        IHALFirmwareProperties fw = fwPropertiesNode.getValue();
        if (fw == null) {
            return Double.NaN;
        }
        switch (fw.type()) {
            case EHALFwStandardProperties:
                if (isMultiElem()) {
                    if (isBalayageElementaire()) {
                        return fw.asFwStandardProperties().getPAElemAmplitudeMinValue();
                    } else {
                        return fw.asFwStandardProperties().getPASumAmplitudeMinValue();
                    }
                } else {
                    return fw.asFwStandardProperties().getConvAmplitudeMinValue();
                }
            case EHALFwTFMProperties:
                return fw.asFwTFMProperties().getTFMAmplitudeMinValue();
            case EHALFwATFMProperties:
                return fw.asFwATFMProperties().getATFMAmplitudeMinValue();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public double getAmplitudeMaxValue() {
        // Same family and probe selection as getAmplitudeMinValue, applied to the maximum values.
        IHALFirmwareProperties fw = fwPropertiesNode.getValue();
        if (fw == null) {
            return Double.NaN;
        }
        switch (fw.type()) {
            case EHALFwStandardProperties:
                if (isMultiElem()) {
                    if (isBalayageElementaire()) {
                        return fw.asFwStandardProperties().getPAElemAmplitudeMaxValue();
                    } else {
                        return fw.asFwStandardProperties().getPASumAmplitudeMaxValue();
                    }
                } else {
                    return fw.asFwStandardProperties().getConvAmplitudeMaxValue();
                }
            case EHALFwTFMProperties:
                return fw.asFwTFMProperties().getTFMAmplitudeMaxValue();
            case EHALFwATFMProperties:
                return fw.asFwATFMProperties().getATFMAmplitudeMaxValue();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public double getAmplitudeRefValue() {
        // Same selection again, except for TFM firmware with a PCI rafale. There ImpactTools
        // computes the reference from the rafale itself instead of reading the firmware value.
        IHALFirmwareProperties fw = fwPropertiesNode.getValue();
        if (fw == null) {
            return Double.NaN;
        }
        switch (fw.type()) {
            case EHALFwStandardProperties:
                if (isMultiElem()) {
                    if (isBalayageElementaire()) {
                        return fw.asFwStandardProperties().getPAElemAmplitudeRefValue();
                    } else {
                        return fw.asFwStandardProperties().getPASumAmplitudeRefValue();
                    }
                } else {
                    return fw.asFwStandardProperties().getConvAmplitudeRefValue();
                }
            case EHALFwTFMProperties:
                if (isPCI()) {
                    double ampRef = ImpactTools.computeAmpRef(rafaleNode.getValue());
                    return ampRef;
                } else {
                    return fw.asFwTFMProperties().getTFMAmplitudeRefValue();
                }
            case EHALFwATFMProperties:
                return fw.asFwATFMProperties().getATFMAmplitudeRefValue();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public double getDigitDelay() {
        // Unboxes the value of the mode's delay node. A node holding null makes this throw
        // NullPointerException.
        return getDigitDelayNode().getValue();
    }

    @Override
    public IRONode<Double> getDigitDelayNode() {
        // Maps each mode to the node holding the digitization start ("Depart"). Sources are the
        // beam balancing context, amplitude calibration (multi or mono), PE or scanning
        // calibration, TOFD conv, acquisition parameters, the gates node, grid verification, the
        // prep-verif nodes and the Bart node. Reglage_Deplacement, codeur check and Piece get a
        // new external node holding 0 on every call. Unlisted modes throw.
        switch (mode) {
        case Calibration_BeamBalancing:
            return getBeamBalancingContext().getDepartNode();
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeManual:
            return getRafaleNode().getCalibrationAmplitudeNode().getDepartNode();
        case Calibration_AmplitudeMono:
            return getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getDepartNode();
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        	// PosBal modes read the PE calibration when the emission transducer is mono PE, and
        	// the scanning calibration otherwise. getRangeNode and getDepth use the same test, so
        	// delay and depth come from the same calibration node.
        	if(ImpactTools.isMonoPE(getTransducer(EnumModeER.EMISSION))) {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationPENode().getDepartNode();
        	}
        	else {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getDepartNode();
        	}
        case Calibration_TofdConv:
            return getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getDepartNode();
        case Acquisition_Enregistrement:
        case Relecture:
            return getRafaleNode().getRafaleParamAcqNode().getDepartNode();
        case Calibration_Porte:
        case Calibration_PorteMono:
            return getRafaleNode().getPortesNode().getDepartNode();
        case Reglage_Deplacement:
        case PrepVerif_VerificationCodeur:
        case PrepVerif_Piece:
            return NodeFactory.getInstance().createExternalNode(Double.valueOf(0.));
        case Calibration_GridVerification:
        	return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getDepartNode();
        case PrepVerif_VerificationCaleVitesse:
        	return getSpecimenSpeedContext().getDepartNode();
        case PrepVerif_VerificationSabotVitesse:
			return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getDepartNode();
        case PrepVerif_Equilibrage:
        	return getTransducerNode(EnumModeER.EMISSION).getEquilibrageNode().getDepartNode();
        case PrepVerif_VerificationSabotAngleHauteur:
        	return getTransducerNode(EnumModeER.EMISSION).getVerificationSabotAngleHauteurNode().getDepartNode();
		case PrepVerif_ZeroCalibration:
			return getTransducerNode(EnumModeER.EMISSION).getZeroCalibrationNode().getDepartNode();
		case Calibration_Bart_ExRy:
		case Calibration_Bart_PA:
		case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
	        return getImpactNode().getCalibrationNode().getCalibrationBartNode().getDepartNode();
		default:
			throw new UnsupportedOperationException("Unknown mode : " + mode);
        }

    }

    @Override
    public IRONode<Double> getRangeNode() {
        // Depth ("Profondeur") counterpart of getDigitDelayNode, with the same mode split. Beam
        // balancing is the exception: it reads depth from the context's beam balancing node, while
        // the delay comes from the context itself.
        switch (mode) {
        case Calibration_BeamBalancing:
            return getBeamBalancingContext().getBeamBalancingNode().getProfondeurNode();
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeManual:
            return getRafaleNode().getCalibrationAmplitudeNode().getProfondeurNode();
        case Calibration_AmplitudeMono:
            return getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getProfondeurNode();
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        	if(ImpactTools.isMonoPE(getTransducer(EnumModeER.EMISSION))) {
	        	return getRafaleNode().getCalibrationTirsNode().getCalibrationPENode().getProfondeurNode();
        	}
        	else {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode();	
        	}
        case Calibration_TofdConv:
            return getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getProfondeurNode();
        case Acquisition_Enregistrement:
        case Relecture:
            return getRafaleNode().getRafaleParamAcqNode().getProfondeurNode();
        case Calibration_Porte:
        case Calibration_PorteMono:
            return getRafaleNode().getPortesNode().getProfondeurNode();
        case Reglage_Deplacement:
        case PrepVerif_VerificationCodeur:
        case PrepVerif_Piece:
            return NodeFactory.getInstance().createExternalNode(Double.valueOf(0.));
        case Calibration_GridVerification:
        	return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getProfondeurNode();
        case PrepVerif_VerificationCaleVitesse:
        	return getSpecimenSpeedContext().getProfondeurNode();
        case PrepVerif_VerificationSabotVitesse:
			return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getProfondeurNode();
        case PrepVerif_Equilibrage:
        	return getTransducerNode(EnumModeER.EMISSION).getEquilibrageNode().getProfondeurNode();
        case PrepVerif_VerificationSabotAngleHauteur:
        	return getTransducerNode(EnumModeER.EMISSION).getVerificationSabotAngleHauteurNode().getProfondeurNode();
		case PrepVerif_ZeroCalibration:
			return getTransducerNode(EnumModeER.EMISSION).getZeroCalibrationNode().getProfondeurNode();
		case Calibration_Bart_ExRy:
		case Calibration_Bart_PA:
		case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
	        return getImpactNode().getCalibrationNode().getCalibrationBartNode().getProfondeurNode();
		default:
			throw new UnsupportedOperationException("Unknown mode : " + mode);
        }
    }

    @Override
    public double getTimeDelay() {
        // Only acquisition applies the rafale's acquisition wedge delay; every other mode reports
        // 0.
        switch (mode) {
        case Acquisition_Enregistrement:
            return getRafaleNode().getAcquisitionWedgeDelayNode().getValue().doubleValue();
    	default:
    		return 0.;
        }
    }

    public double getDepth() {
        // Reads the depth value directly rather than through getRangeNode, and the two are not
        // identical. For Reglage_Deplacement this returns the rafale acquisition depth where
        // getRangeNode gives a 0 node. Beam balancing reads the context's own depth node here.
        // Codeur check and Piece give 0.0. A null node value throws on unboxing.
        switch (mode) {
        case Calibration_BeamBalancing:
            return (Double) getBeamBalancingContext().getProfondeurNode().getValue();
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeManual:
            return getRafaleNode().getCalibrationAmplitudeNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_AmplitudeMono:
            return getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        	if( ImpactTools.isMonoPE(getTransducer(EnumModeER.EMISSION))) {
	        	return getRafaleNode().getCalibrationTirsNode().getCalibrationPENode().getProfondeurNode().getValue().doubleValue();
        	}
        	else {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode().getValue().doubleValue();
        	}
        case Calibration_TofdConv:
            return getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getProfondeurNode().getValue().doubleValue();
        case Acquisition_Enregistrement:
        case Relecture:
        case Reglage_Deplacement:
            return getRafaleNode().getRafaleParamAcqNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_Porte:
        case Calibration_PorteMono:
            return getRafaleNode().getPortesNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_GridVerification:
        	return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationCaleVitesse:
        	return getSpecimenSpeedContext().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationSabotVitesse:
			return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_Equilibrage:
        	return getTransducerNode(EnumModeER.EMISSION).getEquilibrageNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationSabotAngleHauteur:
        	return getTransducerNode(EnumModeER.EMISSION).getVerificationSabotAngleHauteurNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationCodeur:
        case PrepVerif_Piece:
           return 0.0;
		case PrepVerif_ZeroCalibration:
			return getTransducerNode(EnumModeER.EMISSION).getZeroCalibrationNode().getProfondeurNode().getValue().doubleValue();
		case Calibration_Bart_ExRy:
		case Calibration_Bart_PA:
		case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
			return getImpactNode().getCalibrationNode().getCalibrationBartNode().getProfondeurNode().getValue().doubleValue();
		default:
			throw new UnsupportedOperationException("Unknown mode : " + mode);
        }
    }

    @Override
    public int getDigitDepth() {
        double depth = getDepth();
        double samplingPeriod = getSamplingPeriod();
        // Sample count across the depth, with both ends included. Depth 20 at period 0.01 gives
        // round(2000) + 1 = 2001 samples; depth 0 gives 1.
        int value = (int)Math.round(depth/samplingPeriod) + 1;
        // The count is 0 only when the rounded ratio is -1, that is for a depth near minus one
        // period. It is then replaced by the minimum sample count from HardwarePropertiesManager.
        if (value == 0) {
            value = HardwarePropertiesManager.getCountOfSampleMin100MHz();
        }
        return value;
    }

    @Override
    public EspaceRepresentation getEspaceRepresentation(double gain, double minYAxis, int moduleWidth)
            throws InterruptedException {
        return null;
    }

    @Override
    public IModelUS.ETypePlanControle getETypePlanControle() {
        return null;
    }

    @Override
    public double getFrequenceCentrale() {
        return -1;
    }

    /**
     * Retourne le ByteBuffer contenant la loi de temps de vol FTP
     * 
     * @return ByteBuffer contenant la loi de temps de vol FTP
     */
    @Override
    public ByteBuffer getFTPTofByteBuffer() {
    	// Reads the TOF buffer held by the FTP node of this model's rafale scanning, not of the
    	// global current rafale.
    	return getBalayageNode().getFTPNode().getTOFNode().getValue();
    }

	private PieceParametriqueNode getPieceParametriqueNode() {
        // Parametric piece node under the prep-verif node. Geometry, material and thickness checks
        // all start here.
        return facade.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

    /** @return le noeud de l'objet Geometrie */
	private GeometrieNode getGeometrieNode() {
		return this.getPieceParametriqueNode().getGeometrieNode();
	}

    /** @return le noeud de l'objet TransducerPositionning */
    private TransducerPositionningNode getTransducerPositionningNode() {
        // Positioning entries are kept in a map keyed by transducer node under the rafales node.
        // Every rafale that shares this transducer node therefore sees the same positioning.
        return facade.getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode);
    }

	@Override
    public TransducerReference getTransducerReference() {
        // Keyed by transducer node as well, but read from the references of the reglage motion
        // node rather than from the motionNode field.
        return facade.getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(transducerNode).getValue();
	}

    public TransducerPositionning getTransducerPositionning() {
        return getTransducerPositionningNode().getValue();
    }

	@Override
	public HtmlTreeNode getHtmlTreeNode() {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}
	
	@Override
	public IFacade getImpactModelFacade() {
		return facade;
	}

	@Override
	public float[] getListAmplitudesReception(int indice, int pointSourceInRS, int pointReceptionInRS, int voie) {
		// Needs the ServicesCivaModel instance, which exists only in the indexed-rafale modes and
		// PrepVerif_Piece.
		return getServicesCiva().getListAmplitudesReception(indice, pointSourceInRS, pointReceptionInRS, voie);		
	}

	@Override
	public float[] getListRetardsEmission(int indice, int pointSourceInRS, int pointReceptionInRS) {
		// Hands the static form this model and getCalibrationBart(), which is null outside the
		// four Bart modes.
		return getListRetardsEmission(this, getCalibrationBart(), indice, pointSourceInRS, pointReceptionInRS);
	}
	/**
	 * Get list of emission delays
	 * @param impact
	 * @param currentCalibrationBart
	 * @param indice
	 * @param pointSourceInRS
	 * @param pointReceptionInRS
	 * @return list of delays
	 */
	public static float[] getListRetardsEmission(IImmutableModelImpact impact, CalibrationBart currentCalibrationBart, int indice, int pointSourceInRS, int pointReceptionInRS) {
		// Emission delays for one shot. Modes without delay laws get a single 0. Speed checks and
		// Piece get one 0 per aperture element. ExRy copies the test's delay list, each entry
		// divided by 1000. Other modes ask ServicesCivaModel when the emission probe is
		// multi-element, and use a single 0 otherwise. ExRy needs a non-null
		// currentCalibrationBart.
		switch (impact.getMode()) {
		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			return new float[] { 0.0f };
		
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece: {
			// Sized by getAperturePrepVerif, so it lines up with the channel list from
			// getListVoiesAvantReglages.
			float[] retardEmis = new float[impact.getAperturePrepVerif()];
			Arrays.fill(retardEmis, 0);
			return retardEmis;
		}
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return new float[] { 0.0f };
		case Calibration_Bart_ExRy: {
			// The array length follows the ExRy delay list, so ExRy can have more delays than
			// active channels. The flags in getChannelEmission are applied separately by
			// getListVoiesEmissions.
			TestExRy testExRy = currentCalibrationBart.getTestExRy();
			int nbElem = testExRy.getDelayEmission().size();
			float[] retardEmis = new float[nbElem];
			for (int i = 0; i<retardEmis.length; i++) {
				retardEmis[i] = testExRy.getDelayEmission().get(i)/1000;
			}
			return retardEmis;
		}
		default:
			// getReglagesUS is null for mono-element models and for modes without a Balayage. The
			// multi-element test keeps mono probes on the single-zero branch.
			if (ImpactTools.isDecMulti(impact.getTransducer(EnumModeER.EMISSION))) {
				return ServicesCivaModel
					.getListRetardsEmission(impact.getReglagesUS(), indice, pointSourceInRS, pointReceptionInRS);
			} else {
				return new float[] { 0.0f };
			}
		}
	}

	@Override
	public float[] getListRetardsReception(int indice, int pointSourceInRS, int pointReceptionInRS, int voie) {
		return getListRetardsReception(this, getCalibrationBart(), indice, pointSourceInRS, pointReceptionInRS, voie);
	}

	/**
	 * Get list of reception delays
	 * @param impact
	 * @param currentCalibrationBart
	 * @param indice
	 * @param pointSourceInRS
	 * @param pointReceptionInRS
	 * @param voie
	 * @return list of delays
	 */
	public static float[] getListRetardsReception(IImmutableModelImpact impact, CalibrationBart currentCalibrationBart, int indice, int pointSourceInRS, int pointReceptionInRS, int voie) {
		// Mirrors getListRetardsEmission for reception. The multi-element test uses the reception
		// transducer, and voie is passed on to the ServicesCivaModel lookup.
		switch (impact.getMode()) {
		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			return new float[] { 0.0f };

		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece: {
			// Même retard pour toutes les voies en reception
			float[] retardRecep = new float[impact.getAperturePrepVerif()];
			Arrays.fill(retardRecep, 0);
			return retardRecep;
		}
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return new float[] { 0.0f };
		case Calibration_Bart_ExRy: {
			TestExRy testExRy = currentCalibrationBart.getTestExRy();
			int nbElem = testExRy.getDelayReception().size();
			float[] retardRecep = new float[nbElem];
			for (int i = 0; i<retardRecep.length; i++) {
				retardRecep[i] = testExRy.getDelayReception().get(i)/1000;
			}
			return retardRecep;
		}

		default:
			if (ImpactTools.isDecMulti(impact.getTransducer(EnumModeER.RECEPTION))) {
				return ServicesCivaModel
						.getListRetardsReception(impact.getReglagesUS(), indice, pointSourceInRS, pointReceptionInRS, voie);
			} else {
				return new float[] { 0.0f };
			}
		}
	}

	@Override
	public float[] getListRetardsReceptionAcquisition(int indexDiffraction, int indexPointReception,
			int indexPointEmission, int nbDiffractions) {
		// Acquisition variant that goes straight to this instance's ServicesCivaModel services.
		// Arguments keep the order diffraction, reception point, emission point, diffraction
		// count.
		return getServicesCiva().getListRetardsReception(indexDiffraction, indexPointReception, indexPointEmission, nbDiffractions);
	}

	@Override
	public int[] getListVoiesEmissions(int indexBalayage, int indiceSourceRS) {
		// Passes the current value of this rafale's scanning node, cast to Balayage, as the
		// scanning used by the default branch.
		return getListVoiesEmissions(this, getCalibrationBart(), (Balayage)getBalayageNode().getValue(), indexBalayage, indiceSourceRS);
	}

	/**
	 * Emission channels for one source. The mono-element test comes before the mode is examined,
	 * so mono probes always get {0}. Equilibrage-style modes fire only channel indiceSourceRS.
	 * ExRy collects the indices whose emission flag is set. Speed checks and Piece use the centred
	 * block from getListVoiesAvantReglages. Other modes ask ServicesCivaModel using the Balayage.
	 */
	public static int[] getListVoiesEmissions(IImmutableModelImpact impact, CalibrationBart currentCalibrationBart, Balayage value, int indexBalayage, int indiceSourceRS) {
		if (!impact.isMultiElem()) {
			return new int[] { 0 };
		}
		switch (impact.getMode()) {
		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			// These modes have no per-source emission list for multi-element probes, so the call
			// is refused with UnsupportedOperationException.
			throw new UnsupportedOperationException();
			
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece:
			return getListVoiesAvantReglages(impact);
			
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return getListVoiesEmissionsEquilibrage(impact, indiceSourceRS);
		case Calibration_Bart_ExRy:
			// Voies d'emission actives du test ExRy
			TestExRy testExRy = currentCalibrationBart.getTestExRy();
			List<Integer> listeVoies = new ArrayList<Integer>();
			// k counts exactly the indices added to listeVoies, so the array below matches the
			// list in length. Flags [true, false, true] give {0, 2}.
			int k = 0;
			for(int i = 0; i < testExRy.getChannelEmission().size(); i++) {
				if (testExRy.getChannelEmission().get(i)) {
					listeVoies.add(i);
					k++;
				}
			}
			int[] listVoiesEmission = new int[k];
			for (int i = 0; i < listVoiesEmission.length; i++) {
				listVoiesEmission[i] = listeVoies.get(i);
			}
			return listVoiesEmission;
			
		default:
			return ServicesCivaModel.getListVoiesEmissions(value, indexBalayage, indiceSourceRS);
		}
	}

	/**
	 * In equilibrage, angle and height check and Bart PA, getNbSequences gives one sequence per
	 * element. The sequence index is therefore the only channel: sequence 5 gives {5}.
	 * getListVoiesReceptions reuses it for reception.
	 */
	private static int[] getListVoiesEmissionsEquilibrage(IImmutableModelImpact impact, int indiceSourceRS) {
		return  new int[] { indiceSourceRS };
	}

	private static int[] getListVoiesAvantReglages(IImmutableModelImpact impact) {
		// Usable channels are capped by the platform's PA reception maximum, read through
		// GekkoUtil because the method is static, and by the probe's element count.
		int maxChannelsPA = Math.min(GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelReceptionMax(), impact.getNbElementsTraducteur());
		int nbChannels = impact.getAperturePrepVerif();
		// Voies centrees dans l'ouverture disponible
		int firstChannel = (maxChannelsPA - nbChannels) / 2;
		int[] listVoiesAvantreglages = new int[nbChannels];
		for (int i = firstChannel; i < firstChannel + nbChannels; i++) {
			listVoiesAvantreglages[i - firstChannel] = i;
		}
		return listVoiesAvantreglages;
	}

	@Override
	public int getAperturePrepVerif() {
		// Number of elements used in prep-verif style acquisitions. Speed checks take min(16,
		// configured element count) for multi-element reception and 1 otherwise. Equilibrage-style
		// and Bart PA/ExRy modes use every element, doubled for TRL (32 elements give 64). Other
		// modes, PrepVerif_Piece included, use getNbElementsTraducteur.
		switch (mode) {
		case PrepVerif_VerificationCaleVitesse:
			if (ImpactTools.isDecMulti(getTransducer(EnumModeER.RECEPTION))) {
				return Math.min(16, getSpecimenSpeedContext().getNbElementsNode().getValue().intValue());
			} else {
				return 1;
			}

		case PrepVerif_VerificationSabotVitesse:
			if (ImpactTools.isDecMulti(getTransducer(EnumModeER.RECEPTION))) {
				return Math.min(16, facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getNbElementsNode().getValue().intValue());
			} else {
				return 1;
			}
			
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
			if (ImpactTools.isTRL(getTransducer(EnumModeER.RECEPTION))) {
				return 2 * ImpactTools.computeNbElements(getTransducer(EnumModeER.RECEPTION));
			} else {
				return ImpactTools.computeNbElements(getTransducer(EnumModeER.RECEPTION));				
			}
		default:
			return getNbElementsTraducteur();
		}
	}

	@Override
	public int[] getListVoiesReceptions(int indexBalayage, int indiceSourceRS) {
		// getBalayage() returns null for mono probes; getListVoiesReceptions returns {0} for them
		// before it reads the scanning.
		return getListVoiesReceptions(this, getCalibrationBart(), getBalayage(), indexBalayage, indiceSourceRS);
	}


	/**
	 * Adds offset to every entry in place. It is called with a negative element count to rebase
	 * reception channel numbers.
	 */
	private static void applyOffset(int[] tableau, int offset) {
		for (int i = 0; i < tableau.length; i++) {
			tableau[i] += offset;
		}
	}

	/**
	 * Reception channels for one line and sequence, with the same mode split as
	 * getListVoiesEmissions. Only the default branch applies the INDEPENDANT TRL rebasing below.
	 * The parameter named calibrationBartNode holds a CalibrationBart value, not a node.
	 */
	public static int[] getListVoiesReceptions(IImmutableModelImpact model, CalibrationBart calibrationBartNode, Balayage balayage, int line, int sequence) {
		if (!model.isMultiElem()) {
			return new int[] { 0 };
		}

		switch (model.getMode()) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return getListVoiesEmissionsEquilibrage(model, sequence);

		case Calibration_Bart_ExRy:
			List<Integer> list = new ArrayList<Integer>();
			TestExRy testExRy = calibrationBartNode.getTestExRy();
			int nbVoiesReception = 0;
			for (int i = 0; i < testExRy.getChannelReception().size(); i++) {
				if (testExRy.getChannelReception().get(i)) {
					list.add(i);
					nbVoiesReception++;
				}
			}

			int[] result = new int[nbVoiesReception];
			for (int i = 0; i < result.length; i++) {
				result[i] = list.get(i);
			}
			return result;

		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			throw new UnsupportedOperationException();

		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece:
			return getListVoiesAvantReglages(model);

		default:
			// The returned array is shifted in place just below; applyOffset rewrites the entries
			// of that array.
			int[] listVoies = ServicesCivaModel.getListVoiesReceptions(balayage, line, sequence);
			Sabot sabotER = model.getTransducer(EnumModeER.EMISSION).getSabot();
			if (sabotER != null) {
				WedgeTRL trl = sabotER.getGeometrieSabot().getTrl();
				// independent numbering: reception channels follow the emission elements
				if (trl != null && trl.getNumberingMode() == EnumNumberingDual.INDEPENDANT) {
					// With 32 emission elements, channels 32 to 47 become 0 to 15.
					applyOffset(listVoies, -ImpactTools.computeNbElements(model.getTransducer(EnumModeER.EMISSION)));
				}
			}
			return listVoies;

		}
	}


	@Override
	public double getLongueurOndeDansCouplant() {
		return 0.f;
	}

	@Override
	public IMediatorModelData getMediatorModelData() {
		throw new UnsupportedOperationException("method IMediatorModelData getMediatorModelData() non supported");
	}
	@Override
	public IModelExtensionProvider getModelExtensionProvider() {
		return modelExtensionProvider;
	}

	/**
	 * Prefers the native path of this rafale's scanning and falls back to the nominal path of the
	 * PE calibration. It returns null when hasTrajets is false for the mode, or when neither node
	 * holds a path.
	 */
	public INativeTrajet getNativeTrajet() {

		if (hasTrajets()) {
			INativeTrajet nativeTrajet = getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue();
			if (nativeTrajet == null) {
				nativeTrajet = rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode().getValue();
				if (nativeTrajet != null) {
					return nativeTrajet;
				}
				else {
					return null;
				}
			}
			else {
				return nativeTrajet;
			}
		}
		else {
			return null;
		}
	}

	public INativeProfil getNativeProfil() {
		return getCalibrationBalayageNode().getBalayageNode().getNativeProfilNode().getValue();
	}

	@Override
	public int getNbElementsTraducteur() {
		// Counts the elements of the emission decoupage. A linear decoupage gives its element
		// count, a matrix gives width times length (8 x 4 gives 32), and either mono shape gives
		// 1. Any other decoupage, or null, throws.
		Decoupage decoupage = getTransducerNode(EnumModeER.EMISSION).getSondeNode().getDecoupageNode().getValue();
		if (decoupage instanceof DecMultiLineaire) {
			return ((DecMultiLineaire) decoupage).getNbElements();
		}
		else if (decoupage instanceof DecMultiMatriciel) {
			return ((DecMultiMatriciel) decoupage).getNbEltLargeur() * ((DecMultiMatriciel) decoupage).getNbEltLongueur();
		}
		else if (decoupage instanceof DecMonoCirculaire) {
			return 1;
		}
		else if (decoupage instanceof DecMonoRectangle) {
			return 1;
		}
		else {
			throw new UnsupportedOperationException("decoupage non supported");
		}
	}

	@Override
	public int getNbGroupesTirs() {
		// Number of planes that ImpactTools derives from the sectorial scanning's Desorientation
		// value. getDacCurves divides the shot count by it to lay out curves per group.
		return ImpactTools.getNbPlan(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getDesorientationNode().getValue());
	}

	@Override
	public int getNbPointsFocalisationDiffPoints() {
		// Reads the global current rafale rather than rafaleNode. For a model built on another
		// rafale index it can therefore differ from getNbTirs.
		return ImpactTools.computeNbTirs(facade.getGlobalContext().getCurrentRafaleNode().getValue());
	}

	@Override
	public int getNbRafales() {
		// Second-axis position count times first-axis position count: 5 lines by 200 positions
		// gives 1000. getNbBalayages ignores its argument.
		return getNbLignes() * getNbBalayages(0);
	}

	@Override
	public int getNbSequences() {
		return getNbSequences(0);
	}

	@Override
	public int getNbSequences(int line) {
		// Uses this model's mode, the ServicesCivaModel reglages of its Balayage and the reception
		// transducer.
		return getNbSequences(getMode(), getReglagesUS(), line, getTransducer(EnumModeER.RECEPTION));
	}

	/**
	 * Equilibrage, angle and height check and Bart PA run one sequence per element, twice as many
	 * for TRL. ExRy, speed checks and zero calibration run one. The other modes, Bart_Conv, codeur
	 * and Piece among them, ask ServicesCivaModel for the line when reglages exist and use 1 when
	 * they are null.
	 */
	public static int getNbSequences(ModelMode mode, Reglages reglageUS, int line, Transducer transducer) {
		switch (mode) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			if (ImpactTools.isTRL(transducer)) {
				return 2 * ImpactTools.computeNbElements(transducer);
			}
			else {
				return ImpactTools.computeNbElements(transducer);
			}

		case Calibration_Bart_ExRy:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_ZeroCalibration:
			return 1;

		default:
			if (reglageUS != null) {
				return ServicesCivaModel.getNbSequences(reglageUS, line);
			}
			else {
				return 1;
			}
		}
	}

	@Override
	public int getNbTirsE(int balayage) {
		return getNbTirsE(0, balayage);
	}

	@Override
	public int getNbTirsE(int ligne, int balayage) {
		// Without reglages a single emission is assumed, which covers mono probes and modes
		// without a Balayage.
		if (getReglagesUS() != null) {
			return ServicesCivaModel.getNbTirsE(getReglagesUS(), ligne, balayage);
		}
		else {
			return 1;
		}
	}

	@Override
	public int getNbTirsR(int balayage, int sequence) {
		return getNbTirsR(0, balayage, sequence);
	}

	@Override
	public int getNbTirsR(int ligne, int balayage, int sequence) {
		return ServicesCivaModel.getNbTirsR(getReglagesUS(), ligne, balayage, sequence);
	}

	@Override
	public int getNbVoies(int sequence) {
		// TestExrY et Calibration_Bart_PA
		switch (getMode()) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
			if (ImpactTools.isTRL(getTransducer(EnumModeER.RECEPTION))) {
				return 2 * getListVoiesEmissions(0, sequence).length;
			}
			else {
				return getListVoiesEmissions(0, sequence).length;
			}
		default:
			return getListVoiesEmissions(0, sequence).length;

		}
	}

	@Override
	public String getNomMateriauPiece() {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	@Override
	public int getNumeroSegmentDansPiece() {
		// Index of the ray-path point used as entry into the specimen. Prep-verif modes other than
		// Piece, and Reglage_Deplacement, use 0. Otherwise the native path gives it; without a
		// path, a probe with a wedge uses 1 and one without uses 0. computeSynchronizedRayPath3D
		// measures every value from this point.
		switch (mode) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationCodeur:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_ZeroCalibration:
		case PrepVerif_VerificationSabotVitesse:
		case Reglage_Deplacement:
			return 0;
		default:
			INativeTrajet nativeTrajet = getBalayageNode().getNativeTrajetNode().getValue();
			if (nativeTrajet != null) {
				return nativeTrajet.getSpecimenInputIndex();
			}
			else {
				Sabot sabot = getTransducer(EnumModeER.EMISSION).getSabot();
				if (sabot != null) {
					return 1;
				}
				else {
					return 0;
				}
			}
		}


	}

	@Override
	public double getOffsetHysteresis(int numeroAxe) {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	@Override
	public int getOrientationPlanReconstruction() {
		// Parallelepipede, Nozzle, PieceTeeWeld and Cao2D5Plane give 3; CylindreExterne and
		// Cao2D5Cyl give 0. Any other geometry, null included, throws
		// UnsupportedOperationException.
		Geometrie geometrie = getGeometrieNode().getValue();

		if (geometrie instanceof Parallelepipede) {
			return 3;
		}
		else if (geometrie instanceof Nozzle) {
			return 3;
		}
		else if (geometrie instanceof PieceTeeWeld) {
			return 3;
		}
		else if (geometrie instanceof CylindreExterne) {
			return 0;
		}
		else if (geometrie instanceof Cao2D5) {
			if (geometrie instanceof Cao2D5Plane) {
				return 3;
			}
			else if (geometrie instanceof Cao2D5Cyl) {
				return 0;
			}
			else {
				throw new UnsupportedOperationException();
			}
		}
		else {
			throw new UnsupportedOperationException();
		}
	}


	@Override
	public int getOuvertureBalayageSimple() {
		throw new UnsupportedOperationException("m\u00e9thode ChampSonsEx getChampsonsEx() non support\u00e9e");
	}

	@Override
	public ParametresDDF getParametresDDF(int ligne, int balayage, int sequence, int traducteur) {
		// Needs this model's services, and the cast expects them to be a ServicesCivaModel.
		return ((ServicesCivaModel)getServicesCiva()).getParametresDDF(ligne, balayage, sequence, traducteur);
	}

	@Override
	public ParametresDDF[] getParametresDDF() {
		int nbSequence = getNbSequences(0);
		int nbEmissions = getNbTirsE(0);

		// Returns null rather than an empty array when either count is 0.
		if (nbSequence * nbEmissions == 0) {
			return null;
		}

		ParametresDDF[] res = new ParametresDDF[nbSequence * nbEmissions];
		int nbTir = 0;
		for (int s = 0; s < nbSequence; s++) {
			for (int e = 0; e < nbEmissions; e++) {
				res[nbTir] = getParametresDDF(0, 0, s, e);
				nbTir++;
			}
		}

		return res;
	}

	private CodeurNode getCodeurNode() {
		return facade.getImpactNode().getPrepVerifNode().getCodeurNode();
	}

	private IListRONode<Double> getResetPositionListNode() {
		return facade.getImpactNode().getParametresHardNode().getResetPositionListNode();
	}

	private MotionNode getMotionNode() {
		return motionNode;
	}

	/**
	 * Relecture reads the trajectory from the acquisition layout's offset node; every other mode
	 * reads it from the motion node given at construction. getGroupReferenceNode and
	 * findTransducerReference apply the same split.
	 */
	private MotionTrajectoryNode getTrajectoryNode() {
		return mode == ModelMode.Relecture
				? facade.getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode()
				: getMotionNode().getTrajectoryNode();
	}

	private TransducerReference findTransducerReference(Transducer transducerNode) {
		return mode == ModelMode.Relecture
				? ImpactReferenceTools.findTransducerReference(facade.getImpactNode().getValue(), transducerNode)
				: ImpactReferenceTools.findTransducerReference(getMotionNode().getValue(), transducerNode);
	}

	private GroupReferenceNode getGroupReferenceNode() {
		return mode == ModelMode.Relecture
				? facade.getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getGroupReferenceNode()
				: getMotionNode().getReferencesNode().getGroupReferenceNode();
	}

	@Override
	public double getBalayage(int balayage, int sequence) {
		// Returns the first-axis position at index sequence. The whole accessor is rebuilt from
		// the trajectory on each call.
		return getFirstAxisPositionAccessor().getPosition(sequence);
	}

	@Override
	public int getNbBalayages(int increment) {
		return getFirstAxisPositionAccessor().getPositionCount();
	}

	@Override
	public double getPasBalayage() {
		// Average step between the first and last first-axis positions. Positions 0 to 50 over 11
		// points give (50 - 0) / 10 = 5. With fewer than two positions the step is 1.0, which
		// avoids a division by zero.
		int count = getFirstAxisPositionAccessor().getPositionCount();
		return count > 1 ? (getFirstAxisPositionAccessor().getPosition(count - 1) - getFirstAxisPositionAccessor().getPosition(0)) / (count - 1) : 1.0;
	}

	@Override
	public EUnit getBalayageUnite() {
		// Seconds for a time axis, millimetres for an encoded axis, undefined otherwise. The time
		// axis is tested first, so it wins if both are set.
		if (getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getValue() != null) {
			return EUnit.Unite_seconde;
		}
		else {
			if (getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getValue() != null) {
				return EUnit.Unite_millimetre;
			}
			else {
				return EUnit.Unite_indefini;
			}
		}
	}

	@Override
	public double getIncrement(int sequence) {
		return getSecondAxisPositionAccessor().getPosition(sequence);
	}

	@Override
	public int getNbLignes() {
		return getSecondAxisPositionAccessor().getPositionCount();
	}

	@Override
	public double getPasIncrement() {
		// Same averaging as getPasBalayage on the second axis: 3 positions at 0, 2 and 4 give 2,
		// and a single position gives 1.0.
		int count = getSecondAxisPositionAccessor().getPositionCount();
		return count > 1 ? (getSecondAxisPositionAccessor().getPosition(count - 1) - getSecondAxisPositionAccessor().getPosition(0)) / (count - 1) : 1.0;
	}

	@Override
	public EUnit getIncrementUnite() {
		if (getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getValue() != null) {
			return EUnit.Unite_seconde;
		}
		else {
			if (getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getValue() != null) {
				return EUnit.Unite_millimetre;
			}
			else {
				return EUnit.Unite_indefini;
			}
		}
	}

	@Override
	public float getPasBalayageSimple() {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	@Override
	public double[] getPointsFocalisationDiffPoints() {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	@Override
	public PositionTraducteur getPositionTraducteur() {
		return new PositionTraducteur();
	}

	@Override
	public double[][] getProfilDefauts2D(double[] positionCourante) {
		return new double[0][];
	}

	@Override
	public double[][] getProfilPiece2D(double[] positionCourante) {
		// Modes without a specimen section view return no profile. The others build the control
		// frame of this transducer's positioning combined with the current position, then ask
		// ImpactDataModelServices for the section of the geometry, weld and DXF data on the
		// positioning's inspection face. Calibration_Bart_IO is not listed and reaches the default
		// throw.
		switch (mode) {
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_TofdConv:
		case Calibration_PorteMono:
		case Reglage_Deplacement:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationCodeur:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_ZeroCalibration:
		case Calibration_GridVerification:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case PrepVerif_Piece:
			return new double[0][];

		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Acquisition_Enregistrement:
		case Calibration_Porte:
		case Relecture:

			PieceParametrique pieceParametrique = getPieceParametrique();

			Transducer transducer = transducerNode.getValue();
			TransducerPositionning transducerPositionning = getTransducerPositionningNode().getValue();

			EnumOrientation orientation = getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode().getValue();

			// The positioning transform is multiplied by the frame built from positionCourante,
			// and the product is applied to Repere3D.ABSOLU. Matrix products do not commute, so
			// swapping the factors gives a different frame.
			Repere3D repere = Repere3D.ABSOLU.transformer(getRepereControlTransform(pieceParametrique, transducer, transducerPositionning, orientation).mult(Transformation3D.repere(Repere3D.fromArray(positionCourante))));

			Geometrie geometrie = pieceParametrique.getGeometrie();
			Weld weld = pieceParametrique.getWeld();
			List dxf = pieceParametrique.getDxf();

			double[][] result = ImpactDataModelServices.computeProfilPiece(Repere3D.toArray(repere), geometrie, weld, dxf, transducerPositionning.getInspectionFace());

			return result;

		default:
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Static and stateless: the frame depends only on its four arguments, through
	 * ImpactReferenceTools' positioning reference.
	 */
	public static Transformation3D getRepereControlTransform(PieceParametrique pieceParametrique, Transducer transducer, TransducerPositionning transducerPositionning, EnumOrientation axisOrientation) {
		return Transformation3D.repere(ImpactReferenceTools.computeTransducerPositionningReference(pieceParametrique, transducer, transducerPositionning, axisOrientation));
	}

	public Balayage getBalayage() {
		// Mono-element probes, Bart_Conv included since isMultiElem is false there, never carry a
		// Balayage.
		if (!isMultiElem()) {
			return null;
		}

		// Only acquisition, calibration and Reglage_Deplacement modes read the scanning value.
		// Every prep-verif, Bart, TOFD conv and codeur mode returns null, which also makes
		// getReglagesUS null.
		switch (mode) {
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Acquisition_Enregistrement:
		case Calibration_Porte:
		case Calibration_PorteMono:
		case Relecture:
		case Reglage_Deplacement:
		case Calibration_GridVerification:
			return (Balayage) getCalibrationBalayageNode().getBalayageNode().getValue();

		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_ZeroCalibration:
			return null;

		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case Calibration_Bart_IO:
			return null;

		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_TofdConv:
		case PrepVerif_VerificationCodeur:
			return null;

		case PrepVerif_Piece:
			return null;

		default:
			throw new RuntimeException("this case is not allowed");
		}
	}

	@Override
	public Reglages getReglagesUS() {
		Balayage balayage = getBalayage();
		if (balayage != null) {
			// Casts whatever the Balayage holds to the Reglages type of the delay-law API.
			return (Reglages) balayage.getReglages();
		}
		return null;
	}

	@Override
	public double[] getRepereControleCapteur(int ligne, int tir) {
		return new double[] { 0., 0., 0., 1., 0., 0., 0., 1., 0., 0., 0., 1. };
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int rafale, int ligne, int tir) {
		return new double[] { 0., 0., 0., 1., 0., 0., 0., 1., 0., 0., 0., 1. };
	}

	@Override
	public double getRetardEmission(int groupe, int ligne, int balayage, int sequence, int focale) {
		// Only balayage, sequence and focale reach the ServicesCivaModel services; this needs a
		// mode that created them. getRetardReception passes the same three arguments.
		return getServicesCiva().getRetardEmission(balayage, sequence, focale);
	}

	@Override
	public double getRetardReception(int groupe, int ligne, int balayage, int sequence, int focale) {
		return getServicesCiva().getRetardReception(balayage, sequence, focale);
	}

	@Override
	public double getSamplingPeriod() {
		// Sampling period from the reception transducer's settings. getDigitDepth divides depth by
		// it, and createMeasureGate multiplies it back to size the gate window.
		return ImpactTools.getDt(getTransducerNode(EnumModeER.RECEPTION).getValue());
	}

	@Override
	public IServicesCivaModelImpact getServicesCiva() {
		return servicesCivaModel;
	}

	@Override
	public double[] getTrajet3D(int indiceFrom, int indiceTo, int groupTir, int tir, int indicePt) {
		return getTrajet3D(indiceFrom, indiceTo, groupTir, tir, indicePt, null);
	}

	@Override
	public double[] getTrajet3D(int indiceFrom, int indiceTo, int groupTir, int tir, int indicePt, double[] coordRayon) {
		// Delegates to the native path when there is one, with first index 0 and groupTir and tir
		// as given. It returns null when the mode or rafale has no path.
		if (getNativeTrajet() != null) {
			return getNativeTrajet().getTrajet3D(0, groupTir, tir, coordRayon);
		}
		else {
			return null;
		}
	}

	@Override
	public double[] getTrajet3DRepereControle(int groupTir, int tir, int mode, int milieu, int frequence, double[] pos) {
		throw new UnsupportedOperationException("getTrajet3DRepereControle()");
	}

  @Override
  public ITrajetUSAccessor buildTrajetUSAccessor(int number) {
    // The returned accessor calls back into this model's getTrajet3D. Its variant that takes
    // coefficients forwards the call without them.
    return new ITrajetUSAccessor() {

      public double[] getTrajet3D(int emissionIndex, int receptionIndex, int tir, int point, int typeOndeMask) {
        return ModelImpact.this.getTrajet3D(emissionIndex, receptionIndex, tir, point, typeOndeMask);
      }

      @Override
      public double[] getTrajet3D(int emissionIndex, int receptionIndex, int tir, int point, int typeOndeMask, double[] coeff) {
        return getTrajet3D(emissionIndex, receptionIndex, tir, point, typeOndeMask);
      }
    };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypeEmission() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * Wave mask per mode. Amplitude calibrations use the scanning's wave type. Scan-based and Bart
   * modes combine the scanning with the layout's reflection display. The speed calibration check
   * uses its context's wave type. Sabot speed, equilibrage and angle and height checks return 8,
   * and codeur, zero calibration and Piece return 0.
   */
  private int getTypeOndes(Balayage balayage) {
    // A null scanning gives 0 before the mode is considered, so mono probes without a Balayage
    // report 0.
    if (balayage == null) {
      return 0;
    }

    switch (getMode()) {
      case Calibration_BeamBalancing:
      case Calibration_AmplitudeMultiTCG:
      case Calibration_AmplitudeMultiAVG:
      case Calibration_AmplitudeManual:
      case Calibration_AmplitudeMono:
        return (ImpactTools.getTypeOndeMask(ImpactTools.getTypeOnde(balayage), false));

      case Calibration_PosBal:
      case Calibration_PosBalATFM:
      case Calibration_TofdConv:
      case Acquisition_Enregistrement:
      case Calibration_Porte:
      case Calibration_PorteMono:
      case Relecture:
      case Reglage_Deplacement:
      case Calibration_GridVerification:
      case Calibration_Bart_PA:
      case Calibration_Bart_ExRy:
      case Calibration_Bart_Conv:
      case Calibration_Bart_IO:
        return (ImpactTools.getTypeOndeMask(balayage, DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
            .getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue()));
      case PrepVerif_VerificationCaleVitesse:
        return (ImpactTools.getTypeOndeMask(getSpecimenSpeedContext().getEnumTypeOndeNode().getValue()));

      case PrepVerif_VerificationSabotVitesse:
      case PrepVerif_Equilibrage:
      case PrepVerif_VerificationSabotAngleHauteur:
        return (8);
      case PrepVerif_VerificationCodeur:
      case PrepVerif_ZeroCalibration:
      case PrepVerif_Piece:
        return (0);

      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypeOndes() {
    return getTypeOndes((Balayage) getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypePlanControle() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypeSensOrientation() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getCouplantVelocity() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getVitessePieceOndeL() {
    // The speed calibration check reads the velocity from the UiCalibrationTempsPr context. The
    // sabot speed check uses the velocity node of the sabot verification. Every other mode reads
    // the OndeL velocity of the specimen material.
    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
        return (((SpecimenSpeedContext) APresenterEx.getPresenter(UiCalibrationTempsPr.class).getContext()).getVitesseOndeLNode().getValue()).doubleValue();

      case PrepVerif_VerificationSabotVitesse:
        return (facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getVitesseNode().getValue()).doubleValue();
    }

    return getMateriau().getVitesseOndeL();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getVitessePieceOndeT() {
    // Only the speed calibration check overrides the material's OndeT velocity; the sabot speed
    // check uses the material value here.
    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
        return (((SpecimenSpeedContext) APresenterEx.getPresenter(UiCalibrationTempsPr.class).getContext()).getVitesseOndeTNode().getValue()).doubleValue();
    }

    return getMateriau().getVitesseOndeT();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getVitesseSabotOndeL() {
    // Lookup order: the sabot verification velocity in that mode, then the wedge of the current
    // rafale's emission transducer, then the wedge of the current transducer, and 0 when none has
    // a wedge. It reads the global current rafale and transducer, not this model's nodes.
    switch (mode) {
      case PrepVerif_VerificationSabotVitesse:
        return (facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getVitesseNode().getValue()).doubleValue();
    }

    if (facade.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getValue() != null) {
      return (facade.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue())
          .doubleValue();
    }

    if (facade.getGlobalContext().getCurrentTransducerNode().getSabotNode().getValue() != null) {
      return (facade.getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue()).doubleValue();
    }

    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ZonePanel getZonePanelClone() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasAngle() {
    // True only when the scanning value is a BalayageSectoriel.
    return (getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof BalayageSectoriel);
  }

  private boolean isBalayageImportCivaLaws() {
    return (getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof BalayageImportCivaLaws);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasTrajets() {
    // Scan-based modes need a native path on the scanning or a nominal path on the PE calibration.
    // Mono, prep-verif and Bart modes return true without looking at either node. TOFD conv
    // returns false. getNativeTrajet uses this result before reading the path nodes.
    switch (mode) {
      case Calibration_BeamBalancing:
      case Calibration_AmplitudeMultiTCG:
      case Calibration_AmplitudeMultiAVG:
      case Calibration_AmplitudeManual:
      case Calibration_PosBal:
      case Calibration_PosBalATFM:
      case Acquisition_Enregistrement:
      case Calibration_Porte:
      case Relecture:
      case Calibration_GridVerification:
        // Pour ces modes il est nécessaire que le trajet nominal ou au point soit défini
        if (getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue() != null) {
          return (true);
        } else {
          if (rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode().getValue() != null) {
            return (true);
          } else {
            return (false);
          }
        }

      case Calibration_AmplitudeMono:
      case Calibration_PorteMono:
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
        return (true);

      case Calibration_TofdConv:
        return (false);
      default:
        throw new RuntimeException("this case is not allowed");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void initDeplacement(float startX, int countX, float stepX, int startY, int countY, int startZ, ICodersModel codersModel) {
    throw new UnsupportedOperationException("method void initDeplacement() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConfigurationBalayageSimple() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConfigurationDDF() {
    return (false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDecoupageLineaire() {
    // Looks at the reception decoupage, which is the same transducer node as for emission.
    return (getTransducerNode(EnumModeER.RECEPTION).getSondeNode().getDecoupageNode().getValue() instanceof DecMultiLineaire);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isFTP() {
    // Mono-element probes and prep-verif modes have no FTP scanning. Otherwise the result depends
    // only on whether the scanning value is an FTP.
    if (!isMultiElem()) {
      return (false);
    }

    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
      case PrepVerif_VerificationSabotVitesse:
      case PrepVerif_Equilibrage:
      case PrepVerif_VerificationSabotAngleHauteur:
      case PrepVerif_VerificationCodeur:
      case PrepVerif_ZeroCalibration:
      case PrepVerif_Piece:
        return (false);
      default:
        return (getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof FTP);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isATFM() {
    // Same gating as isFTP, with the scanning value tested against ATFM.
    if (!isMultiElem()) {
      return false;
    }

    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
      case PrepVerif_VerificationSabotVitesse:
      case PrepVerif_Equilibrage:
      case PrepVerif_VerificationSabotAngleHauteur:
      case PrepVerif_VerificationCodeur:
      case PrepVerif_ZeroCalibration:
      case PrepVerif_Piece:
        return false;

      default:
        return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof ATFM;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isHysteresisAvailable() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInstrumented() {
    return (false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isModeleUnisequentielUniforme() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isMultiElem() {
    // Bart_Conv counts as single-element whatever probe its test uses. Otherwise multi-element
    // means a linear or matrix reception decoupage. Many channel, delay and gate methods branch on
    // this first.
    if (getMode() == ModelMode.Calibration_Bart_Conv) {
      return false;
    }

    Decoupage decoupage = getTransducerNode(EnumModeER.RECEPTION).getSondeNode().getDecoupageNode().getValue();
    return ((decoupage instanceof DecMultiLineaire) || (decoupage instanceof DecMultiMatriciel));
  }

  public boolean isBalayageElementaire() {
    // Constant false in this class, so the amplitude range getters use the summed PA values for
    // multi-element probes on standard firmware.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isNumeroSegmentDansPieceOK() {
    return true;
  }

  public boolean isThicknessAvailable() {
    // Only Parallelepipede and CylindreExterne geometries report a thickness; a null geometry node
    // also gives false. The TOFD extension's isThicknessAvailable delegates here.
    GeometrieNode geometrieNode = getGeometrieNode();
    if (geometrieNode != null) {
      Geometrie geometrie = geometrieNode.getValue();
      if ((geometrie instanceof Parallelepipede) || (geometrie instanceof CylindreExterne)) {
        return (true);
      }
    }

    return (false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTOFDModel() {
    // True when the emission probe configuration is a ConfigSondeTOFD. getFirstChannelReception
    // uses it to pick the reception channel of a mono probe.
    ConfigurationSonde configurationSonde = getTransducerNode(EnumModeER.EMISSION).getSondeNode().getConfigurationSondeNode().getValue();
    return (configurationSonde != null) && (configurationSonde instanceof ConfigSondeTOFD);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Repere3D positionZonePanel(ZonePanel zonePanel) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void recherchePointsExtremes(String elementName, double[] ptExtremesProfilPiece2D) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void releaseResources() {
    // Services exist only for some modes, hence the null check before releasing them.
    if (getServicesCiva() != null) {
      getServicesCiva().releaseModel();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void saveTo(File file) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void saveTrajets(File file) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setOffsetHysteresis(double valeurHysteresis) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DA_Point transformCapteurVersPiece(long sequence, long group, DA_Point ptSrc) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IPieceGeometryAccessor getPieceGeometryAccessor() {
    throw new UnsupportedOperationException("method ChampSonsEx getPieceGeometryAccessor() non supported");
  }

  /**
   * Requires an FTP scanning and throws IllegalArgumentException otherwise. ATFM models always
   * return DIRECT. The other listed modes take the FTP's own EnumRebond through FTPTools. Beam
   * balancing, prep-verif and Bart_IO modes are refused.
   */
  public static EnumRebond getFTPTypeRebond(IImmutableModelImpact self, Balayage balayage) {
    if (!(balayage instanceof FTP)) {
      throw new IllegalArgumentException();
    }

    switch (self.getMode()) {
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
      case Relecture:
      case Reglage_Deplacement:
      case Calibration_GridVerification:
      case Calibration_Bart_PA:
      case Calibration_Bart_ExRy:
      case Calibration_Bart_Conv:
        if (self.isATFM()) {
          return EnumRebond.DIRECT;
        }

        return FTPTools.getTypeRebond((FTP) balayage);

      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EnumRebond getFTPTypeRebond() {
    // A scanning that is not an FTP leaves the FTP node value null, and the static method then
    // refuses it.
    return (getFTPTypeRebond(this, rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue()));
  }

  @Override
  public TransducerNode getTransducerNode(EnumModeER modeER) {
    // Emission and reception both resolve to the node chosen in the constructor.
    return transducerNode;
  }

  @Override
  public Transducer getTransducer(EnumModeER modeER) {
    return getTransducerNode(modeER).getValue();
  }

  @Override
  public EnumConnector getConnector() {
    return connectorNode.getValue();
  }

  @Override
  public int getNbTirs() {
    // Bart_Conv always uses one shot; every other mode counts shots from this model's rafale.
    if (getMode() == ModelMode.Calibration_Bart_Conv) {
      return 1;
    }

    if (getMode() == ModelMode.PrepVerif_Equilibrage) {
    }

    return ImpactTools.computeNbTirs(rafaleNode.getValue());
  }

  @Override
  public double[] getCoeffAmplificationEquilibrage() {
    // One factor per platform PA channel, all starting at 1, so channels outside the probe are
    // left unchanged.
    double[] factor = new double[halPlatformProperties.getCountOfPAChannelMax()];
    Arrays.fill(factor, 1);
    TransducerNode transducerNode = getTransducerNode(EnumModeER.RECEPTION);
    Decoupage decoupage = transducerNode.getSondeNode().getDecoupageNode().getValue();
    // Only multi-element decoupages are adjusted, and the cast below expects any such decoupage to
    // be a DecMulti.
    if ((decoupage != null) && !ImpactTools.isDecoupageMonoElem(decoupage)) {
      List<Double> coeffAmplifications = transducerNode.getEquilibrageNode().getAmplicationParVoieNode().getObservableList();
      DecMulti decMulti = (DecMulti) decoupage;
      if (coeffAmplifications != null) {
        // Copies the equilibrage coefficients from the 1-based first channel onward. With first
        // channel 33 and 16 coefficients on 128 channels, indices 32 to 47 are filled. With first
        // channel 120 the copy stops at 9 values so it stays inside the array.
        int nbVoies = Math.min(coeffAmplifications.size(), factor.length - decMulti.getFirstChannel() + 1);
        for (int i = 0; i < nbVoies; i++) {
          factor[i + decMulti.getFirstChannel() - 1] = coeffAmplifications.get(i);
        }
      }
    }

    return factor;
  }

  @Override
  public double getDtEchHR() {
    // Same value as getSamplingPeriod, through the reception transducer value.
    return ImpactTools.getDt(getTransducer(EnumModeER.RECEPTION));
  }

  @Override
  public RayPath3D getRayPath3D(int i) {
    // Splits a flat index into shot and point using the shot count. With 8 shots, i = 19 gives
    // getRayPath3D(2, 3). A shot count of 0 throws ArithmeticException.
    int nbTirs = getShotCount();
    return getRayPath3D(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getRayPath3D(int tir, int numeroPoint) {
    // Goes through getTrajet3D with emission and reception indices 0; the wave mask from
    // getTypeOndes is passed as the fifth argument.
    return computeRayPath3D(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }

  /**
   * The input holds points as groups of four doubles: x, y, z and a fourth value that is stored as
   * a length. Twelve doubles give 3 points. Doubles past the last full group are ignored, and null
   * gives an empty path.
   */
  public static RayPath3D computeRayPath3D(double[] data) {
    if (data != null) {
      int number = data.length / 4;
      double[] points = new double[3 * number];
      double[] lengths = new double[number];
      for (int i = 0; i < number; ++i) {
        points[3 * i] = data[4 * i];
        points[3 * i + 1] = data[4 * i + 1];
        points[3 * i + 2] = data[4 * i + 2];
        lengths[i] = data[4 * i + 3];
      }
      return new RayPath3D(points, lengths);
    }

    return new RayPath3D(new double[0], new double[0]);
  }

  @Override
  public RayPath3D getRayPath3DDirect(int i) {
    // Same flat-index split as getRayPath3D.
    int nbTirs = getShotCount();
    return getRayPath3DDirect(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getRayPath3DDirect(int tir, int numeroPoint) {
    return computeRaypath3DDirect(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }

  /**
   * Keeps the first two points and replaces the rest with a third point. That point lies 100000
   * units from point 2 along the direction from point 2 to point 3, and its fourth value grows by
   * the same factor. The input must hold at least 12 doubles; if points 2 and 3 coincide, the
   * factor is infinite.
   */
  public static RayPath3D computeRaypath3DDirect(double[] data) {
    if (data != null) {
      double[] points = new double[9];
      double[] lengths = new double[3];

      points[0] = data[0];
      points[1] = data[1];
      points[2] = data[2];
      lengths[0] = data[3];

      points[3] = data[4];
      points[4] = data[5];
      points[5] = data[6];
      lengths[1] = data[7];

      double dx = data[8] - data[4];
      double dy = data[9] - data[5];
      double dz = data[10] - data[6];
      double length = data[11] - data[7];

      // Scale that turns the segment from point 2 to point 3 into a length of 100000: for a
      // segment of length 2, t = 50000.
      double t = 100000 / Math.sqrt(dx * dx + dy * dy + dz * dz);

      points[6] = points[3] + t * dx;
      points[7] = points[4] + t * dy;
      points[8] = points[5] + t * dz;
      lengths[2] = lengths[1] + t * length;

      return new RayPath3D(points, lengths);
    }

    return new RayPath3D(new double[0], new double[0]);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3D(int i) {
    int nbTirs = getShotCount();
    return getSynchronizedRayPath3D(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3D(int tir, int numeroPoint) {
    return computeSynchronizedRayPath3D(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }

  /**
   * Like computeRayPath3D, but every fourth value is shifted so that the point indexed by
   * getNumeroSegmentDansPiece reads 0. Values [0, 12, 30] with segment 1 become [-12, 0, 18]. It
   * is an instance method because it needs that index.
   */
  public RayPath3D computeSynchronizedRayPath3D(double[] data) {
    if (data != null) {
      // The reference value is taken before the loop, so the specimen entry point must exist in
      // data.
      double ref = data[4 * getNumeroSegmentDansPiece() + 3];
      int number = data.length / 4;
      double[] points = new double[3 * number];
      double[] lengths = new double[number];
      for (int i = 0; i < number; ++i) {
        points[3 * i] = data[4 * i];
        points[3 * i + 1] = data[4 * i + 1];
        points[3 * i + 2] = data[4 * i + 2];
        lengths[i] = data[4 * i + 3] - ref;
      }
      return new RayPath3D(points, lengths);
    }

    return new RayPath3D(new double[0], new double[0]);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3DDirect(int i) {
    int nbTirs = getShotCount();
    return getSynchronizedRayPath3DDirect(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3DDirect(int tir, int numeroPoint) {
    return computeSynchonizedRayPath3DDirect(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }


    /**
     * Compute synchonized ray path for DIRECT method.
     *
     * @param rayPath the ray path (not synchronized)
     * @return the rayPath synchronized for time and space for traduceur centered orgin
     */
    @SuppressWarnings("magicnumber")
    public static RayPath3D computeSynchonizedRayPath3DDirect(final double[] rayPath) {
        // The output size depends on how many points the input path has. Up to two points are
        // kept, and the segment that follows is extended to 100000 units, as in
        // computeRaypath3DDirect.
        double[] synchonizedPoints;
        double[] synchonizedDeltas;
        if (rayPath == null) {
            synchonizedPoints = new double[0];
            synchonizedDeltas = new double[0];
        } else if (rayPath.length < (4 * 3)) {

            // Short paths (fewer than 12 doubles, but at least 8 are read) keep point A and extend
            // toward B. A's value is 0, and the extended point carries the value difference scaled
            // by the same factor.
            synchonizedPoints = new double[2 * 3];
            synchonizedDeltas = new double[1 * 2];

            // Translation pour que l'origine soit sur le traducteur au lieu
            // d'être la source ultrasonore
            synchonizedPoints[0] = rayPath[0]; // AX
            synchonizedPoints[1] = rayPath[1]; // AY
            synchonizedPoints[2] = rayPath[2]; // AZ
            synchonizedDeltas[0] = 0; // Par défaut : pas d'atténuation

            // ajustement à une longueur constante

            double deltaX = rayPath[4] - rayPath[0]; // BX - AX
            double deltaY = rayPath[5] - rayPath[1]; // BY - AY
            double deltaZ = rayPath[6] - rayPath[2]; // BZ - AZ

            // Value difference between B and A; it is scaled together with the direction below.
            double deltaDelta = rayPath[7] - rayPath[3]; // BDelta - ADelta

            // Ajustement de la longueur projetée
            double fAdjustedLength = 100000.0d / Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

            synchonizedPoints[3] = synchonizedPoints[0] + fAdjustedLength * deltaX; // CX
            synchonizedPoints[4] = synchonizedPoints[1] + fAdjustedLength * deltaY; // CY
            synchonizedPoints[5] = synchonizedPoints[2] + fAdjustedLength * deltaZ; // CZ

            // Calcul de l'atténuation
            synchonizedDeltas[1] = fAdjustedLength * deltaDelta;
        } else {
            // Full paths keep A and E. A takes minus E's value and E takes 0. A point extended
            // from E along the direction from E to F is appended with the scaled value difference.
            synchonizedPoints = new double[3 * 3];
            synchonizedDeltas = new double[2 * 3 - 3];

            // Translation pour que l'origine soit sur le traducteur au lieu
            // d'être la source ultrasonore
            synchonizedPoints[0] = rayPath[0]; // AX
            synchonizedPoints[1] = rayPath[1]; // AY
            synchonizedPoints[2] = rayPath[2]; // AZ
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
            synchonizedDeltas[2] = fAdjustedLength * deltaDelta;
        }
        return new RayPath3D(synchonizedPoints, synchonizedDeltas);
    }

    @Override
    public boolean isIIREnabled() {
        // Enabled in every mode except Bart PA, ExRy and Conv, where the calibration's IIR-off
        // flag decides; Bart_IO keeps the default.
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
        // Skew for the given zone, computed by ImpactModelUtilities from this model's rafale node.
        return ImpactModelUtilities.getSkew(rafaleNode, zoneMin);
    }

    @Override
    public int getNumPlan(final double deltaZoneMm) {
        // Without a Desorientation value the plane is 0. Otherwise ServicesCivaModel picks the
        // plane for the given zone offset in mm.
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
        // True only for an explicit ANALOG DAC mode; a null mode counts as not analog.
        boolean res = false;

        EnumDacMode dtg = rafaleNode.getCalibrationAmplitudeNode().getDacModeNode().getValue();
        if ((dtg != null) && (dtg == EnumDacMode.ANALOG)) {
            res = true;
        }
        return res;
    }

    @Override
    public FTP getFTP() {
        // Null unless isFTP holds, so mono probes and prep-verif modes always get null.
        FTP res = null;
        if (isFTP()) {
            res = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue();
        }
        return res;
    }

    @Override
    public ATFM getATFM() {
        // Reads the ATFM node's value without an isATFM check, unlike getFTP.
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
        // Maps an emission element number to a hardware channel, normally
        // getFirstChannelEmission() + element. For equilibrage-style and Bart PA/ExRy modes, a TRL
        // reception probe that is not dual-continuous sends elements at or beyond the element
        // count into the reception block. With 16 elements and reception starting at 64, element
        // 18 maps to 66.
        switch (getMode()) {
            case PrepVerif_Equilibrage:
            case PrepVerif_VerificationSabotAngleHauteur:
            case Calibration_Bart_PA:
            case Calibration_Bart_ExRy:
                if (ImpactTools.isTRL(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION)) &&
                        !ImpactTools.isDualContinuous(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION)) &&
                        (emissionElementNumber >= getNbElementsTraducteur())) {
                            return getFirstChannelReception() + emissionElementNumber - getNbElementsTraducteur();
                        }
                break;
            case Calibration_Bart_Conv:
                // The E_X_R_ONE conventional test uses the element number unchanged. Other
                // conventional tests add the first emission channel, which for Bart_Conv is the
                // rafale number.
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
     * First emission channel, with the mode deciding where it is read. Multi-element decoupages
     * subtract 1 from their stored first channel, so 1 gives 0. Mono decoupages return their
     * emission channel, read from the speed or sabot check nodes in those modes. Zero calibration
     * reads its own node and Bart_Conv uses the rafale number. Any other decoupage throws.
     */
    public int getFirstChannelEmission() {
        Decoupage decoupage = getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSonde().getDecoupage();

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
                return facade.getGlobalContext().getCurrentTransducerNode().getZeroCalibrationNode().getEmissionChannelNode().getValue();
            case Calibration_Bart_Conv:
                return getNumRafale();
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public Set<Integer> getEmissionChannels() {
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
                    for (int i = 0; i < testExRy.getChannelEmission().size(); i++) {
                        if (testExRy.getChannelEmission().get(i)) {
                            emissionChannels.add(i);
                        }
                    }
                    break;
                default:
                    Equilibrage equilibrageEmission = getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getEquilibrage();
                    for (int[] emissionElementNumbers : ImpactTools.computeEmissionElementNumbers(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION))) {
                        for (int ch : emissionElementNumbers) {
                            // A null equilibrage keeps every element; otherwise channels listed as
                            // disabled are left out. Elements shared by several shots are stored
                            // once.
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
            // Only the E_X_R_ONE conventional test chooses channels here: All covers every
            // conventional channel of the platform, and One to Four select 0 to 3. Any other
            // option throws.
            if (testConv.getEnumTypeTestConv() == EnumTypeTestConv.E_X_R_ONE) {
                switch (testConv.getEnumEmissionChannelConv()) {
                    case All:
                        for (int i = 0; i < halPlatformProperties.getCountOfConvChannelMax(); i++) {
                            emissionChannels.add(i);
                        }
                        break;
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
        // Mono-element probes, and conventional tests other than E_X_R_ONE, fire on channel 0. The
        // singleton cannot be modified.
        return Collections.singleton(0);
    }

    @Override
    public int getChannelMappingReception(final int receptionElementNumber) {
        // Normally firstChannelReception + element. For equilibrage-style and Bart PA/ExRy modes
        // with a TRL probe that is not dual-continuous, elements below the count start from the
        // emission first channel and the rest from the reception first channel. With 16 elements,
        // emission first 0 and reception first 64, element 3 maps to 3 and element 20 to 68.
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
     * First reception channel, with the mode deciding where it is read. Multi-element decoupages
     * subtract 1 from the stored value, as on the emission side. Mono decoupages use the reception
     * channel for TOFD or TRL probes and the emission channel otherwise. The speed checks and zero
     * calibration read those channels from their own nodes.
     */
    public int getFirstChannelReception() {
        Decoupage decoupageReception = getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getSonde().getDecoupage();
        Sabot sabot = getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getSabot();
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
                    // && binds tighter than ||, so a pitch-catch emission probe selects the
                    // separate reception first channel even without a TRL wedge.
                    if (wedgeTRL != null && wedgeTRL.getNumberingMode() == EnumNumberingDual.INDEPENDANT ||
                            ImpactTools.isPitchCatch(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION))) {
                        return decoupageMulti.getFirstChannelReception() - 1;
                    } else {
                        return decoupageMulti.getFirstChannel() - 1;
                    }
                } else if (decoupageReception instanceof DecMono) {
                    DecMono decoupageMono = (DecMono) decoupageReception;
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
            // The angle and height check supports multi-element probes only; a mono probe raises
            // UnknownModeException.
            case PrepVerif_VerificationSabotAngleHauteur:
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
                // E_ONE_R_ONE receives on the rafale number, and so does E_X_R_ONE on platforms
                // with several conventional channels. A single-channel platform uses the test's
                // reception channel minus 1. Any other test type throws.
                switch (getTestConvNode().getEnumTypeTestConvNode().getValue()) {
                    case E_ONE_R_ONE:
                        return getNumRafale();
                    case E_X_R_ONE:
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
        // Same mode split as getEmissionChannels, but based on the reception transducer and its
        // reception element numbers. There is no Bart_Conv branch here, so mono and conventional
        // tests always receive on {0}.
        if (isMultiElem()) {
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
        // Wave mask for A-scans in mm. Multi-element calibrations use getTypeOndes and replace 0
        // with 8. Mono calibrations and zero calibration use the emission wedge's wave type. TOFD
        // conv chooses from its wave-type node. Acquisition, Relecture on multi-element probes,
        // and Bart modes map the calibration node's ONDE_L to 8 and anything else to 16. Unlisted
        // modes throw.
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

                // Reads the global current rafale's TOFD conv calibration, not rafaleNode.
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
                throw new UnsupportedOperationException("Unknown mode : " + mode);
        }
        return frequencyBandwidth;
    }

    @Override
    public int getNbTirs(int sequence) throws InterruptedException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns 16 for an ONDE_T inclined wedge and 8 for any other value, a null wave type
     * included.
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
		// A mask of 8 gives the OndeL velocity and 16 the OndeT velocity. Any other value, 24 or 0
		// for instance, gives 0.0.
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
		// Reads the inclined wedge of the global current transducer, not of this model's
		// transducer. Without a wedge the angle is 0; otherwise ImpactTools uses the wedge, the
		// piece and the wedge angle.
		fr.pelnenia.impact.uimodel.Piece piece = (fr.pelnenia.impact.uimodel.Piece) facade.getImpactNode().getPrepVerifNode().getPieceNode().getValue();
		SabotIncline box = facade.getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue();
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
    	// TOFD conv uses a fixed RegularAxisPositionAccessor(0.0, 10.0, 0.2) instead of the
    	// trajectory. Otherwise Time and Encoded first axes get time or scanning accessors built
    	// from the trajectory. Any other axis type falls through to the throw below.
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
        // TOFD conv uses a plain TimePositionExtractor. Other modes build a scanning extractor
        // from the trajectory and the mechanical codeur, with an origin made of three terms.
        switch (getMode()) {
        case Calibration_TofdConv:
            return new TimePositionExtractor();
        default:
            CodeurMeca codeur = getCodeurNode().getCodeurMecaNode().getValue();
            Double resetPosition = getResetPositionListNode().getValueAt(0);
            // The origin is the negated reset position of axis 0 (0 when unset), plus the encoded
            // start, plus the reference offset. A reset of 5, a start of 10 and an offset of 2.5
            // give -5 + 10 + 2.5 = 7.5.
            double resetOffset = (resetPosition != null) ? -resetPosition : 0.0;
            return ImpactTools.buildScanningPositionExtractor(getMotionTrajectory(), codeur, resetOffset + getFirstAxisStart() + getFirstAxisOffset(), hardwareAxisInversion);
        }
    }
    
    @Override
    public IPositionExtractor getSecondAxisPositionExtractor() {
    	// Same origin sum as the first axis, using the reset entry at index 1 and the second axis
    	// start and offset.
    	CodeurMeca codeur = getCodeurNode().getCodeurMecaNode().getValue();
        Double resetPosition = getResetPositionListNode().getValueAt(1);
        double resetOffset = (resetPosition != null) ? -resetPosition : 0.0;
        return ImpactTools.buildIncrementPositionExtractor(getMotionTrajectory(), codeur, resetOffset + getSecondAxisStart() + getSecondAxisOffset(), hardwareAxisInversion);
    }
    
    @Override
    public double getFirstAxisStart() {
    	// Only an encoded first axis has a start value; every other type starts from 0.
    	return getTrajectoryNode().getFirstAxisNode().getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded ? getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getStartNode().getValue() : 0.0;
    }
    
    @Override
    public double getSecondAxisStart() {
    	// An encoded or increment second axis supplies its own start; any other type gives 0.
    	TrajectoryAxisNode.TrajectoryAxisType type2 = getTrajectoryNode().getSecondAxisNode().getTypeNode().getValue();
    	return type2 == TrajectoryAxisNode.TrajectoryAxisType.Encoded ? getTrajectoryNode().getSecondAxisNode().getEncodedAxisNode().getStartNode().getValue() : type2 == TrajectoryAxisNode.TrajectoryAxisType.Increment ? getTrajectoryNode().getSecondAxisNode().getIncrementAxisNode().getStartNode().getValue() : 0.0;
    }
    
    @Override
    public double getFirstAxisOffset() {
    	// Time trajectories have no spatial offset.
    	if (getTrajectoryNode().getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME) {
    		return 0.0;
    	}
    	// Combines the group reference scan offset with the scan offset of the rafale emission
    	// transducer's reference, through ImpactReferenceTools. That transducer needs a reference
    	// entry.
    	GroupReference groupReference = getGroupReferenceNode().getValue();
    	TransducerReference ref = findTransducerReference(rafaleNode.getTransducerEmissionNode().getValue());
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
    	// Builds the skew extractor from the trajectory, the emission transducer's reference, the
    	// mechanical codeur and the axis inversion flag.
    	TransducerReference ref = findTransducerReference(getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getValue());
        return ImpactTools.buildSkewPositionExtractor(getTrajectoryNode().getValue(), ref, getCodeurNode().getCodeurMecaNode().getValue(), hardwareAxisInversion);
    }

    /**
     * Builds the second axis position accessor from the ImpactNode.
     * @return accessor on the second axis positions.
     */
    @Override
    public IAxisPositionAccessor getSecondAxisPositionAccessor() {
        // Carto scans that are not BrasSinus derive increment positions from the trajectory, the
        // reference orientation and the rafale. All other scans use the trajectory alone.
        if (isCarto() && !isBrasSinus()) {
            TransducerReference ref =findTransducerReference(rafaleNode.getTransducerEmissionNode().getValue());
            Rafale rafale = rafaleNode.getValue();
            // Sample count for the carto accessor: 64 shots x 2 sequences gives 128.
            int sampleCount = ImpactTools.getShotCount(rafale) * ImpactTools.getSequenceCount(rafale);
            return ImpactTools.buildCartoIncrementPositionAccessor(getTrajectoryNode().getValue(), ref.getOrientation(), rafale, sampleCount);
        } else {
            return ImpactTools.buildIncrementPositionAccessor(getTrajectoryNode().getValue());
        }
    }

    @Override
    public double[] getCartesianControlOffsets() {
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
    	// TRL means the emission transducer has a wedge and that wedge defines a TRL geometry.
    	SabotNode node = getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getSabotNode();
    	if(node.getValue() != null && node.getGeometrieSabotNode().getWedgeTRLNode().getValue() != null) {
    		return true;
    	}else {
    		return false;
    	}
    }

    /**
     * Gain copy used by calibration modes. Only GainAnaElementaire and GainNumSomme are copied,
     * and GainNumAjustement always reads 0.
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
        // Calibration modes get a GainWithoutNumAdj copy, or null when the node holds no gain.
        // Acquisition, Relecture, Reglage_Deplacement, prep-verif and Bart modes get the node
        // value itself.
        switch (getMode()) {
        case Relecture:
        	return getGainNode().getValue();
        case Acquisition_Enregistrement:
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
        if (!mode.isPrepVerif() && !mode.isBart()) {
            skewCount = (mode != ModelMode.Calibration_PosBal)
                    ? ImpactTools.getSkewCount(rafaleNode.getValue())
                    : 1;
            beamBalancing = (mode == ModelMode.Calibration_BeamBalancing)
                    ? getBeamBalancingContext().getBeamBalancingNode().getValue()
                    : rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getValue();
        }

        return ImpactCalibrationTools.getBeamBalancingGains(beamBalancing,
                ImpactCalibrationTools.hasCalibrationAmplitudeOn(rafaleNode.getValue()), getNbTirsE(0) * getNbSequences(),
                skewCount);
    }
    
    @Override
    public boolean isAnaFirst() {
    	// True only for ANALOG_FIRST; a null split algorithm counts as false.
    	if(rafaleNode.getSplitAlgoNode().getValue() == EnumSplitGainAlgo.ANALOG_FIRST) {
    		return true;
    	}else {
    		return false;
    	}
    }

    public IGainNode getGainNode() {
        return getGainNode(getMode(), facade,getImpactNode(), rafaleNode);
    }
    
    /**
     * Mode-to-gain-node map with the same split as getDigitDelayNode. PosBal builds a new
     * SwitchedGainNode on each call. Relecture, codeur check, Piece and unlisted modes get an
     * empty Gain property node, and Reglage_Deplacement gets one holding a default Gain.
     */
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
            // The mono-PE flag of the rafale selects the PE calibration gain when true and the
            // scanning calibration gain when false.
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
            gain = (GainNode) NodeFactory.getInstance().createPropertyNode(null, null, Gain.class);
            break;
        case Reglage_Deplacement:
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
        // Used only in modes that can show a TCG; the other listed modes return null and unlisted
        // ones throw.
        switch (mode) {
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeManual:
        case Calibration_AmplitudeMono:
        case Acquisition_Enregistrement:
        case Calibration_Porte:
        case Calibration_PorteMono:
        case Relecture:
        case Reglage_Deplacement:
            // An amplitude calibration that is switched off means no DAC. A null calibration value
            // skips this test and relies on the DAC node below.
            if (getRafaleNode().getCalibrationAmplitudeNode().getValue() != null
                    && !getRafaleNode().getCalibrationAmplitudeNode().getOnNode().getValue()) {
                return null;
            }

            EnumDisplayDac enumDisplayDac = getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
                    .getEnumDisplayDacNode().getValue();
            Dac dac = getRafaleNode().getCalibrationAmplitudeNode().getDacNode().getValue();
            boolean isManualDac = ImpactCalibrationTools.isManual(getRafaleNode().getCalibrationAmplitudeNode().getValue());
            boolean isSynchro = GateTools.hasSynchroL0(getRafaleNode().getValue());

            // FTP derives t0 and depth from the material and FTP settings; other scannings use
            // this model's delay and depth.
            double t0;
            double depth;
            if (isFTP()) {
                t0 = FTPTools.getT0(getMateriau(), getFTP());
                depth = FTPTools.getRange(getMateriau(), getFTP());
            } else {
                t0 = this.getDigitDelay();
                depth = this.getDepth();
            }
            // The curve covers up to depth plus t0: a depth of 40 and t0 of 5 give a range of 45.
            double range = depth + t0;

            // Curves are built only for a non-empty DAC whose display mode is not DAC; otherwise
            // the method returns null.
            if (dac != null && enumDisplayDac != EnumDisplayDac.DAC && dac.getCurve().size() > 0) {
                int nbTirs = getNbTirs();
                int nbTirsToCount = nbTirs;
                // FTP limits the number of curves to the hardware TCG column maximum: 300 shots
                // with a maximum of 256 give 256.
                if (isFTP()) {
                    int nbTirsMax = HardwarePropertiesManager.getCountOfColumnTcgMax();
                    nbTirsToCount = (nbTirs > nbTirsMax) ? nbTirsMax : nbTirs;
                }
                double[][] dacCurves = new double[nbTirsToCount][];
                if (isManualDac) {
                    // manual
                    Curve curve = dac.getCurve().get(0);
                    // Manual DAC repeats the first curve for every shot. With synchro L0 on, the
                    // curve is extended from 0 instead of t0.
                    for (int nbTir = 0; nbTir < nbTirsToCount; nbTir++) {
                        // Updates curve with t0
                        Curve extended_curve = null;
                        if (isSynchro) {
                            // Synchro L0 is on => do not use t0 to sub
                            extended_curve = AlgoDACCurve.get().updateCurvePoints(0, range, curve, 0, 0);
                        } else {
                            extended_curve = AlgoDACCurve.get().updateCurvePoints(t0, range, curve, 0, 0);
                        }

                        // Each row alternates gain and time of flight: a 3-point curve gives 6
                        // doubles.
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
                        // In mono mode each stored curve carries its own shot index.
                        int idxTir = extended_curve.getIdTir();

                        int newNbPointTot = extended_curve.getNbPoints();

                        int _nbGroupesTirs = getNbGroupesTirs();
                        // Copies the curve into every shot group at a stride of shots / groups.
                        // With 60 shots in 3 groups, the curve for shot 4 fills rows 4, 24 and 44.
                        // Rows with no curve stay null.
                        int _stepTirs = getNbTirs() / _nbGroupesTirs;
                        for (int idxGroupeTir = 0; idxGroupeTir < _nbGroupesTirs; idxGroupeTir++) {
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
        // Gates to program for the mode. Most start with a digitization gate over getDigitDelay
        // and getDepth, then add measure gates from the mode's portes. Relecture, codeur check and
        // Piece have no gates, and unlisted modes get an empty list.
        switch (getMode()) {
            case PrepVerif_VerificationCodeur:
            case PrepVerif_Piece:
            case Relecture:
                return Collections.emptyList();
            case Calibration_Bart_Conv: {
                // Each Bart test records the digitized signal at decimation 1 and adds one peak
                // measure gate with id 0, taken from the test's own porte.
                List<Gate> gates = new ArrayList<>();
                Gate digitGate = createDigitGate(this, getDigitDelay(), getDepth());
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
                // The measure gate uses the PIC soft id and forces PEAK_MAX, overriding the
                // porte's detection mode; the sabot speed check does the same.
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
                // The angle and height check and the speed calibration check keep the detection
                // mode configured on the porte.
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
                // One peak gate per defined porte, with the id equal to its position in the list.
                // If any porte is SYNCHRONISEE, the synchro porte is added once under
                // SYNCHRO_GATE_ID. PorteMono builds the same list.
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
                    Gate synchroGate = createMeasureGate(this, ModelConstants.SYNCHRO_GATE_ID, synchroPorte);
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
                    Gate synchroGate = createMeasureGate(this, ModelConstants.SYNCHRO_GATE_ID, synchroPorte);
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
                // Lateral and backwall measure gates are added only when the latest start across
                // timeslots comes before the earliest end. Otherwise only the digitization gate is
                // returned.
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

                Porte porteAmplitudeLocale = (Porte) getBeamBalancingContext().getBeamBalancingNode().getGateNode().getValue();
                // The local amplitude gate is optional. The synchro gate is added only when the
                // rafale has synchro L0.
                if (porteAmplitudeLocale != null) {
                    Gate gate = createMeasureGate(this, 0, porteAmplitudeLocale);
                    gate.setPeakEnabled(true);
                    gates.add(gate);
                }

                if (GateTools.hasSynchroL0(getRafaleNode().getValue())) {
                    Porte synchroPorte = getRafaleNode().getPortesNode().getPorteSynchroNode().getValue();
                    Gate synchroGate = createMeasureGate(this, ModelConstants.SYNCHRO_GATE_ID, synchroPorte);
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
                // The measure gate is built by hand over the equilibrage bound. It gets twice the
                // element count of timeslots for a TRL or pitch-catch reception probe, an absolute
                // threshold of 0 and PEAK_MAX.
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
                gate.setAllDelays(bound.getStart());
                gate.setAllDepths(bound.getLength());
                gate.setPeakEnabled(true);
                return Arrays.asList(digitGate, gate);
            }
            case Acquisition_Enregistrement:
            case Reglage_Deplacement:{
                // FTP and ATFM record only the digitization gate. Other scannings get the full set
                // from createAcquisitionGates with the rafale's compression factor.
                if (isFTP() || isATFM()) {
                    Gate gate = createDigitGate(this, getDigitDelay(), getDepth());
                    gate.decimationFactors.add(1);
                    gate.setSignalEnabled(1, true);
                    return Collections.singleton(gate);
                } else {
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
                    // Decimation needed to fit the depth into the TCG sample limit. A depth of 50
                    // at period 0.01 with a limit of 1000 gives ceil(5.0) = 5 before
                    // MathUtil.ceilPow2.
                    int preciseFCA = MathUtil.ceilPow2((int)Math.ceil(getDepth()/(getSamplingPeriod()*maxTCGSampleCount)));
                    int fca = getRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode().getValue();
                    // When that factor exceeds the rafale compression factor, both factors record
                    // the signal; otherwise only the rafale factor does.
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
                // The AVG measure gate also records its signal at decimation 1; without an AVG
                // porte only the digitization gate is returned.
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

                // The synchro gate is skipped for FTP scannings even when synchro L0 is set.
                if (!isFTP() && GateTools.hasSynchroL0(getRafaleNode().getValue())) {
                    Porte synchroPorte = getRafaleNode().getPortesNode().getPorteSynchroNode().getValue();
                    Gate synchroGate = createMeasureGate(this, ModelConstants.SYNCHRO_GATE_ID, synchroPorte);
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
     * Digitization gate over every timeslot. Its id and synchro id are 32, it has no threshold or
     * peak mode (NaN and null), it is not synchronised, and every timeslot gets the same delay and
     * depth. Callers add the decimation factors and signal flags.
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
    
    /**
     * True when the acquisition layout shows this gate id for the model's rafale in a D_SCAN or
     * D_SCAN_CUMUL.
     */
    public static boolean isUsedForDecimationScan(IImmutableModelImpact modelImpact, Gate gate) {
        return modelImpact.isUsedForScan(modelImpact.getNumRafale(), gate.getId(), DECIMATION_SCANS);
    }
    
    /**
     * Full acquisition gate list: the digitization gate, one measure gate per porte with id equal
     * to its index, and a synchro gate when any porte is SYNCHRONISEE. Every gate gets the rafale
     * compression factor. A coarser factor is added when the depth needs more decimation to stay
     * within the D-scan sample limit.
     */
    public static Iterable<Gate> createAcquisitionGates(IImmutableModelImpact modelImpact, Portes portes, double digitDelay, double depth, double samplingPeriod, int fca) {
        ArrayList<Gate> gates = new ArrayList<>();

        int maxSampleCount = GekkoUtil.getApplication().getAppPropertyNodesProvider().getMaxDScanSampleCountNode().getValue();
        
        final Gate digitGate = createDigitGate(modelImpact, digitDelay, depth);
        // Depth divided by period times the maximum sample count, rounded up, then passed to
        // MathUtil.ceilPow2. A depth of 50 at period 0.01 with a limit of 500 gives ceil(10.0) =
        // 10 before ceilPow2.
        int preciseDigitFCA = MathUtil.ceilPow2((int) Math.ceil(depth / (samplingPeriod * maxSampleCount)));
        if (preciseDigitFCA > fca) {
            digitGate.decimationFactors.add(fca);
            // The digitization gate records signal only when the portes ask for numeric-gate
            // recording; its decimation factors are set regardless.
            digitGate.setSignalEnabled(fca, portes.isEnregistrementPorteNum());
            digitGate.decimationFactors.add(preciseDigitFCA);
            digitGate.setSignalEnabled(preciseDigitFCA, portes.isEnregistrementPorteNum());
        } else {
            digitGate.decimationFactors.add(fca);
            digitGate.setSignalEnabled(fca, portes.isEnregistrementPorteNum());
        }
        gates.add(digitGate);

        boolean synchro = false;
        List<Porte> scanablePortes = portes.getPorte();
        for (int n=0; n<scanablePortes.size(); n++) {
            final Porte porte = scanablePortes.get(n);
            final Gate gate = createMeasureGate(modelImpact, n, porte);

            if (porte.getEnregistrement() == EnumTypeEnregistrement.SIGNAL) {
                double maxPorteDepth = MathUtil.max(gate.depthTable);
                // Uses the longest depth among the gate's timeslots, so one factor covers all of
                // them.
                int preciseGateFCA = MathUtil.ceilPow2((int) Math.ceil(maxPorteDepth / (samplingPeriod * maxSampleCount)));
                // The coarser factor is kept only for gates that a D-scan layout actually shows.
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
                // Non-SIGNAL portes keep the compression factor without enabling signal, so they
                // only produce peaks.
                gate.decimationFactors.add(fca);
            }

            gate.setPeakEnabled(true);
            gates.add(gate);
            if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
                synchro = true;
            }
        }
        if (synchro) {
            Gate synchroGate = createMeasureGate(modelImpact, ModelConstants.SYNCHRO_GATE_ID, portes.getPorteSynchro());
            synchroGate.setPeakEnabled(true);
            gates.add(synchroGate);
        }
        return gates;
    }
    
    /**
     * Maps porte detection settings to hardware peak modes; any other value throws
     * RuntimeException.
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
     * Maps porte threshold types one-to-one; any other value throws RuntimeException.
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
     * The porte level is multiplied by 100: 0.25 gives 25.
     */
    private static double getThreshold(Porte porte) {
        return porte.getThreshold().getLevel() * 100.0;
    }
	

	/**
	 * Converts a porte into a hardware gate for every timeslot. The usable window runs from the
	 * digit delay to that delay plus period x digit depth. With delay 10, period 0.01 and a digit
	 * depth of 2001, the window is 10 to 30.01. An unsynchronised soundpath porte from 5 to 20
	 * then gets delay 10 and depth 10.
	 */
	private static Gate createMeasureGate(IImmutableModelImpact gekko, int id, Porte porte)
    {
		int nbShots = gekko.getShotCount();
		double startPath = gekko.getDigitDelay();
		double windowSepPath = startPath + gekko.getSamplingPeriod() * gekko.getDigitDepth();
		double start;
		double end;
		
		Gate gate = new Gate(gekko.getTimeslotCount());
		gate.id = id;
		gate.synchroId = porte.getSynchroId();
		// SYNCHRONISANTE marks the gate others synchronise on, and SYNCHRONISEE marks a gate that
		// follows one.
		gate.isReferentGateForSynchro = porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISANTE;
		gate.isSynchronized = porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE;
		
		gate.peakDetectionMode = getPeakDetectionMode(porte);
		gate.thresholdType = getThresholdType(porte);
		gate.threshold = getThreshold(porte);
		if (porte.getRange() instanceof SoundpathRange)
		{
			if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)
			{
				// Synchronised soundpath portes are clamped to 0 up to the window length;
				// unsynchronised ones are clamped to the absolute window.
				start = MathUtil.clamp(((SoundpathRange)porte.getRange()).getStart(), 0d, windowSepPath - startPath);
				end = MathUtil.clamp(((SoundpathRange)porte.getRange()).getEnd(), 0d, windowSepPath - startPath);
			}
			else
			{
				start = MathUtil.clamp(((SoundpathRange)porte.getRange()).getStart(), startPath, windowSepPath);
				end = MathUtil.clamp(((SoundpathRange)porte.getRange()).getEnd(), startPath, windowSepPath);
			}
			gate.setAllDelays(start);
			gate.setAllDepths(end - start);
		}
		else if (porte.getRange() instanceof DepthRange)
		{
			start = ((DepthRange)porte.getRange()).getStart();
			end = ((DepthRange)porte.getRange()).getEnd();

			// Depth portes are converted timeslot by timeslot. Each timeslot takes the direct ray
			// path of its shot and point, limited to the window, and UVGateAlgo turns the start
			// and end depths into times.
			for(int i : MathUtil.count(gekko.getTimeslotCount()))
			{
				RayPath3D p;
				
				// Synchronised portes use the synchronised path limited to 0 up to the window
				// length; the others use the raw path limited to the absolute window.
				if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)
					p = gekko.getSynchronizedRayPath3DDirect(i / nbShots, i % nbShots).limit(0d, windowSepPath - startPath);
				else
					p = gekko.getRayPath3DDirect(i / nbShots, i % nbShots).limit(startPath, windowSepPath);
				if (p != null)
				{
					gate.delayTable[i] = UVGateAlgo.computeCartesianTimeFromDepth(p, start);
					gate.depthTable[i] = UVGateAlgo.computeCartesianTimeFromDepth(p, end) - gate.delayTable[i];
				}
				else
				{
					// A missing path produces an empty gate placed at the end of the window.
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
		// Rebuilds the whole gate list for the mode on every call and returns the first gate with
		// that id, or null.
		return findGate(getGates(), gateId);
	}
	
	@Override
	public double getPRF()
	{
		// Calibration, acquisition and Bart modes use the rafale's PRF. Relecture,
		// Reglage_Deplacement and most prep-verif modes use 1000, codeur check uses 100, and
		// unlisted modes throw.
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
		// Only beam balancing, the multi amplitude calibrations (TCG, AVG, manual) and gate
		// calibration detect saturation.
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
		// Only acquisition stores TFM data; every other listed mode returns false and unlisted
		// modes throw.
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
	
	/**
	 * Flattens the scans of every layout and returns true at the first scan with matching rafale
	 * and gate numbers whose type is in scanTypes. An empty scanTypes always gives false.
	 */
	public static boolean isUsedForScan(LayoutAcquisition layouts, int numRafale, int numPorte, EnumScanType... scanTypes)
	{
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
		// Unboxes the trajectory's auto-stop flag, so a null value throws.
		return getTrajectoryNode().getAutoStopNode().getValue();
	}

	@Override
	public CalibrationBart getCalibrationBart()
	{
		// Null outside the four Bart modes. The static delay and channel helpers dereference it
		// only in the ExRy branch.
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
		// Calibration and Bart modes read the rafale's signal form. Acquisition and Relecture read
		// the layout's signal form list at getNumRafale. Prep-verif modes read the global
		// prep-verif form. TOFD conv is never envelope, and unlisted modes throw.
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
		// Only modes that program user portes can have synchronised gates. Ids below 16 that index
		// an existing porte report whether it is SYNCHRONISEE. Higher ids, such as the
		// digitization gate's 32, give false.
		switch(mode)
		{
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeManual:
		case Acquisition_Enregistrement:
		case Calibration_Porte:
		case Calibration_PorteMono:
		case Relecture:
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
		// Reached only by modes outside both lists, such as PrepVerif_Sonde.
		throw new UnsupportedOperationException();

	}

	public int getGateCount()
	{
		IRONode<Integer> sizeNode = getRafaleNode().getPortesNode().getListPorteNode().getSizeNode();

		// A porte list with a null size counts as 0 gates.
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
		// The codeur check reads the codeur from the UiCodeurPr presenter context; every other
		// mode reads the codeur stored under the prep-verif node.
		switch(mode)
		{
		case PrepVerif_VerificationCodeur:
			return ((CodeurContext)APresenterEx.getPresenter(UiCodeurPr.class).getContext()).getCodeurNode().getValue();
		default:
			return getImpactNode().getPrepVerifNode().getCodeurNode().getValue();
		}
	}

	@Override
	public int getShotCount()
	{
		// Shot count from this model's rafale. It divides flat indices in the ray path getters and
		// in createMeasureGate.
		return ImpactTools.getShotCount(this.rafaleNode.getValue());
	}

	@Override
	public int getSequenceCount()
	{
		return ImpactTools.getSequenceCount(this.rafaleNode.getValue());
	}

	/**
	 * Static lookup through the application frame's prep-verif UI. The constructor and the static
	 * getTransducerNode use it, so speed calibration check models need that UI and presenter in
	 * place.
	 */
	private static SpecimenSpeedContext getSpecimenSpeedContext()
	{
		return APresenter.getUiPresenterEx(GekkoUtil.getFrame().getUiPrepVerif().getUiCalibrationTemps(), UiCalibrationTempsPr.class).getContext();
	}
	
	/**
	 * Same kind of lookup through the calibration UI's beam balancing presenter, used by the beam
	 * balancing branches of the delay, depth, gain and gate methods.
	 */
	private static BeamBalancingContext getBeamBalancingContext()
	{
		return APresenter.getUiPresenterEx(GekkoUtil.getFrame().getUiCalibration().getUiBeamBalancing(), UiBeamBalancingPr.class).getContext();
	}
	
	/**
	 * Linear search that returns the first gate with the id, or null when none matches.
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
		// The configured emitter tension is read first in every mode. Speed checks and zero
		// calibration replace it with the value TensionBuilder computes from the transducer and
		// this mode's connector.
		Transducer sensor = this.getTransducer(EnumModeER.EMISSION);
		double defaultTensionValue = sensor.getReglageHardTransducer().getTensionEmetteur();
		
		switch(mode)
		{
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_ZeroCalibration:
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
		// True when the external cylinder node's orientation is ALONG.
		return this.facade.getImpactNode().getPrepVerifNode().getPieceNode()
				.getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG;
	}
	
	
	@Override
	public double getRadius()
	{
		// The radius is given only for an ALONG cylinder; every other case gives NaN.
		if(isCylindreLongi())
			return this.facade.getImpactNode().getPrepVerifNode().getPieceNode()
						.getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue();
		return  Double.NaN;
	}

	@Override
	public boolean isPWI()
	{
		// Only these scan-based modes consult the scanning calibration; every other mode reports
		// false.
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
		// PWI is tested first, so it has delay laws even when isFTP would also hold. Otherwise FTP
		// has none and everything else has them.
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
		// Unboxes the transducer's auto FIR flag, so a null value throws.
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
		// Needs a Balayage, so it works only for multi-element probes in the modes where
		// getBalayage returns one.
		return this.getBalayage().getPatchwork();
	}
	
	@Override
	public boolean isPCI()
	{
		return ImpactTools.isPCI(this.rafaleNode.getValue());
	}

}

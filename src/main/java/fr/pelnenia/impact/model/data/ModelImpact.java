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

public class ModelImpact implements IModelImpact {
    private final static int WIZARD_CALIBRATION_SPEED_APERTURE_MAX = 16;

    private final static EnumScanType[] DECIMATION_SCANS =
            new EnumScanType[]{EnumScanType.D_SCAN, EnumScanType.D_SCAN_CUMUL};

    private final IFacade facade;

    private final MotionNode motionNode;

    private final RafaleNode rafaleNode;

    private final TransducerNode transducerNode;

    private final IRONode<EnumConnector> connectorNode;

    private IServicesCivaModelImpact servicesCivaModel;

    private final ModelMode mode;
    private final MapModelExtensionProvider modelExtensionProvider = new MapModelExtensionProvider();

    private int rafaleNumber;

    private double[] cartesianControlOffsets;
    private double[] cylindricalControlOffsets;

    private final IRONode<IHALFirmwareProperties> fwPropertiesNode;
    private final IPlatformProperties halPlatformProperties;

    private final INode<IImmutableModelImpact> immutableModelImpactNode;

    private final boolean hardwareAxisInversion;

    public ModelImpact(ModelMode mode, IFacade facade,
                       MotionNode motionNode,
                       IPlatformProperties halPlatformProperties,
                       IRONode<IHALFirmwareProperties> fwPropertiesNode,
                       int rafaleNumber, boolean hardwareAxisInversion) {
        // Relecture is rejected here even though the rafale switch below still lists it, so that
        // branch can never be reached from this constructor.
        if (mode == ModelMode.Relecture) {
            throw new RuntimeException("Do not use ModelImpact in relecture mode !!!!!");
        }

        this.hardwareAxisInversion = hardwareAxisInversion;
        this.facade = facade;
        this.mode = mode;
        this.rafaleNumber = rafaleNumber;
        this.motionNode = motionNode;

        // The three Bart calibration modes other than Bart_IO see the firmware properties through
        // a wrapper; every later read of fwPropertiesNode in this class goes through that wrapper
        // for those modes.
        if (mode == ModelMode.Calibration_Bart_PA || mode == ModelMode.Calibration_Bart_Conv ||
                mode == ModelMode.Calibration_Bart_ExRy) {
            this.fwPropertiesNode = new HALFwStandardPropertiesWrapperForBartNode(fwPropertiesNode);
        } else {
            this.fwPropertiesNode = fwPropertiesNode;
        }

        this.halPlatformProperties = halPlatformProperties;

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
                // These modes look the rafale up by index in the calibration rafale list, so a
                // negative index is refused; the prep-verif and Bart modes ignore rafaleNumber and
                // take the current rafale from the global context instead.
                if (rafaleNumber < 0) {
                    throw new IllegalArgumentException();
                }
                rafaleNode = (RafaleNode) facade.getImpactNode().getCalibrationNode().getRafalesNode()
                        .getListRafaleNode().getNodeAt(Rafale.class, rafaleNumber);
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                connectorNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
                // Only the indexed-rafale modes and PrepVerif_Piece build a ServicesCivaModel;
                // every other mode leaves servicesCivaModel null, so callers must expect null
                // outside those modes.
                servicesCivaModel = new ServicesCivaModel(facade, rafaleNode, transducerNode, fwPropertiesNode);
                break;
            case PrepVerif_VerificationCaleVitesse:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
                // The connector comes from the specimen speed context, not from the transducer's
                // probe cut, so it can differ from the connector used in the other modes.
                connectorNode = getSpecimenSpeedContext().getEnumConnectorNode();
                servicesCivaModel = null;
                break;

            case PrepVerif_VerificationSabotVitesse:
                rafaleNode = facade.getGlobalContext().getCurrentRafaleNode();
                transducerNode = getTransducerNode(mode, facade, rafaleNode);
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
                servicesCivaModel = new ServicesCivaModel(facade, rafaleNode, transducerNode, fwPropertiesNode);
                break;


            default:
                throw new IllegalArgumentException();
        }

        // The TOFD extension reads the nodes each time a method is called, so it follows later
        // edits to the model rather than the values at construction time.
        modelExtensionProvider.addModelExtension(ITofdModel.class,
                new ITofdModel() {
                    @Override
                    public double getPcs(int row, int column, int ptrIdx, int scanSegmentIdx) {
                        // A missing PCS value is reported as 0.
                        Double pcs = getTransducerPositionningNode().getPcsNode().getValue();
                        return pcs != null ? pcs : 0.;
                    }

                    @Override
                    public double getSpecimenThickness() {
                        Double thickness = ImpactTools.getSpecimenThickness(facade.getImpactNode().getPrepVerifNode()
                                .getPieceNode().getPieceParametriqueNode().getValue());
                        // A missing thickness falls back to 1 rather than 0, so callers that
                        // divide by the thickness do not divide by zero; isThicknessAvailable
                        // tells them whether the value is real.
                        return thickness != null ? thickness : 1.;
                    }

                    @Override
                    public double getVelocity(int v) {
                        // A wave code of 16 selects the transverse velocity; every other code
                        // selects the longitudinal one.
                        return v == 16 ? getVitessePieceOndeT() : getVitessePieceOndeL();
                    }

                    @Override
                    public boolean isThicknessAvailable() {
                        return ModelImpact.this.isThicknessAvailable();
                    }

                });

        // This runs last because createImmutableModelImpact passes this to ImmutableModelImpact,
        // which may read any of the fields set above.
        immutableModelImpactNode = (NodeFactory.getInstance().createExternalNode(createImmutableModelImpact()));
    }


    /**
     * Static so that it can run inside the constructor before the instance fields are set; the
     * mode-to-transducer mapping must stay in step with the rafale switch in the constructor.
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
                rc = rafaleNode.getTransducerEmissionNode();
                break;

            case PrepVerif_VerificationCaleVitesse:
                // getSpecimenSpeedContext is called statically here and also from the constructor.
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
            // Bart_IO uses the current transducer, while the other Bart modes use the transducer
            // of their own Bart test node.
            case Calibration_Bart_IO:
                rc = facade.getGlobalContext().getCurrentTransducerNode();
                break;

            case Calibration_Bart_PA:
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
        // A negative rafaleNumber means there is no fixed index, so the current rafale index is
        // read from the global context at each call.
        return rafaleNumber >= 0 ? rafaleNumber :
                facade.getGlobalContext().getCurrentRafaleIndexProperty().getValue().intValue();
    }


    public void cancelOffsetHysteresis() {
        throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
    }


    /**
     * This is final because the constructor calls it; a subclass override would run before the
     * subclass fields are initialised.
     */
    public final IImmutableModelImpact createImmutableModelImpact() {
        return new ImmutableModelImpact(this);
    }

    public IRONode<IImmutableModelImpact> getImmutableModelImpactNode() {
        return immutableModelImpactNode;
    }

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
        // In multi-element mode the angle comes from the scan definition of the given line. In
        // mono mode it is the inclined wedge angle, and it stays 0 when there is no wedge or no
        // inclined geometry.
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


    private BalayageNode<Balayage> getBalayageNode() {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    /**
     * This builds a new Piece holding only the weld orientation and the thickness or radius of a
     * plate or outer cylinder. Any other geometry leaves the piece without a shape.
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

                // Only an AXIAL weld gets a longitudinal geometry; every other orientation gets a
                // curved one.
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
                // Dimensions are narrowed from double to float for the piece model.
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
        return rc;
    }


    @Override
    public int getChoixSautLigne() {
        // A back-and-forth increment direction returns 0; any other direction returns 1.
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
        // The prep-verif and Bart modes have no pseudo-transducer offset and always return a zero
        // vector. The other modes compute the offset from the rafale, with 0 as the second
        // argument.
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
        // The Bart modes are not in the zero list here, unlike in getDecalagePseudoTrad, so they
        // count shots from the rafale like the acquisition modes.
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
                // FTP is checked before ATFM, so a rafale that reports both is counted from the
                // FTP info.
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
        // The channel offset is always zero here, whatever channel and shot are given.
        return new double[]{0, 0, 0};
    }

    // ---------------------------------------------------------------------------------------------------------------
    // - Fw properties
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public double getAmplitudeMinValue() {
        // With no firmware properties yet, NaN is returned instead of throwing, so callers must
        // check with Double.isNaN.
        IHALFirmwareProperties fw = fwPropertiesNode.getValue();
        if (fw == null) {
            return Double.NaN;
        }
        // Standard firmware separates phased-array elementary, phased-array summed and
        // conventional ranges; the TFM and ATFM firmware each have a single range.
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
                // On PCI the TFM reference amplitude is computed from the rafale, not read from
                // the firmware properties.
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
        // Unboxing a null value throws a NullPointerException here, unlike the amplitude getters,
        // which return NaN when a value is missing.
        return getDigitDelayNode().getValue();
    }

}

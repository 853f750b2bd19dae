/*
 * Turns the piece, probe, scan and positioning nodes of the application into the long handles and
 * enum values that the ADataModelCivaUT base works with. refreshBean copies the current burst,
 * piece, positioning and emitting transducer values into plain fields, and the value getters pass
 * those copies to ImpactDataModelServices, ImpactReferenceTools or the inherited wl, so
 * refreshBean has to run before them. Alongside, each get...Node method builds one AComputeNode on
 * its first call. That node's computed value is null; it only gathers the input nodes the matching
 * value depends on, often by merging the dependency sets of other such nodes. Static helpers
 * locate the probe for a piece and check weld descriptions through the wrap library.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.ADataModelCivaUT;
import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.IDependenciesNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.ChamferNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RepereTransducerNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Point3D;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds two kinds of state: the facade and the burst and emitting transducer nodes, fixed at
 * construction, and the lazily built dependency nodes and value copies that are filled in later.
 */
public class ImpactDataModelCivaUT extends ADataModelCivaUT implements IImpactDataModelCivaUT {

    /**
     * Each of these fields stays null until its getter first runs; the getter then stores the one
     * AComputeNode it built, and every later call returns that same instance with its dependencies
     * already registered.
     */
    private AComputeNode<Long> coordCentreNode;
    private AComputeNode<Long> dataBalayageQuelconqueNode;
    private AComputeNode<Long> dataDecMonoCirculaireNode;
    private AComputeNode<Long> dataDecMonoRectangulaireNode;
    private AComputeNode<Long> dataDecMultiLineaireNode;
    private AComputeNode<Long> dataDecMultiMatricielNode;
    private AComputeNode<Long> dataFocalisationENode;
    private AComputeNode<Long> dataFocalisationProfAngleNode;
    private AComputeNode<Long> dataDevAngulaireNode;
    private AComputeNode<Long> dataFocalisationRNode;
    private AComputeNode<Long> dataFocBalAngProfNode;
    private AComputeNode<Long> dataFocBalAngulaireNode;
    private AComputeNode<Long> dataFocalisationDynamiqueNode;
    private AComputeNode<Long> dataModFocalSurfPlaneNode;
    private AComputeNode<Long> dataOrientationPlanNode;
    private AComputeNode<Long> dataPieceCtrlNode;
    private AComputeNode<Long> dataPieceCylindriqueNode;
    private AComputeNode<Long> dataPieceNode;
    private AComputeNode<Long> dataPiecePlaneNode;
    private AComputeNode<Long> dataPieceTeeWeldNode;
    private AComputeNode<Long> dataPieceSimpleNode;
    private AComputeNode<Long> dataPieceSoudureNode;
    private AComputeNode<Long> dataPositionConfigurationPieceCylindriqueNode;
    private AComputeNode<Long> dataPositionConfigurationPiecePlaneNode;
    private AComputeNode<Long> dataSabotPlanNode;
    private AComputeNode<Long> dataSignalQuelconqueNode;
    private AComputeNode<Long> dataUtilisationTraducteurNode;
    private AComputeNode<Long> dataUtilisationTraducteurPieceSimpleNode;
    private AComputeNode<Long> dataTraducteurNode;
    private AComputeNode<Long> dataTradContactNode;
    private AComputeNode<Long> dataDecoupagePastilleNode;
    private AComputeNode<Long> dataModeleFocalisationNode;
    private AComputeNode<Long> dataSignalNode;
    private AComputeNode<Long> dataSabotNode;
    private AComputeNode<Long> dataPositionConfigurationNode;
    private AComputeNode<Long> dataPositionConfigurationPieceSoudureNode;
    /**
     * Entry point to the node tree: the piece nodes are reached through facade.getImpactNode(),
     * and the motion, positioning and analysis offset nodes through facade.getGlobalContext().
     */
    private final IFacade facade;
    /**
     * Enum-typed dependency nodes, built on first access like the Long ones and likewise computing
     * null.
     */
    private AComputeNode<ADataModelCivaUT.EnumDecoupage> typeDecoupageNode;
    private AComputeNode<ADataModelCivaUT.EnumFocalisation_E> typeFocalisationENode;
    private AComputeNode<ADataModelCivaUT.EnumFocalisation_R> typeFocalisationRNode;
    private AComputeNode<ADataModelCivaUT.EnumGeometriePiece> typeGeometriePieceNode;
    /**
     * Burst node: refreshBean takes its value, and its calibration branch supplies every balayage
     * node used as a dependency.
     */
    private final RafaleNode rafaleNode;
    /**
     * Emitting transducer node: the sonde, sabot and reference-frame nodes hang off it, and it is
     * the key used to find this transducer's positioning node.
     */
    private final TransducerNode emiTransducerNode;
    /**
     * Value copies set by refreshBean. ftp and atfm point to the same object as balayage when it
     * has that type and are null otherwise; every one of these fields is null before the first
     * refreshBean.
     */
    private FTP ftp;
    private ATFM atfm;
    private Balayage balayage;
    private PieceParametrique pieceParametrique;
    private TransducerPositionning transducerPositionning;
    private Transducer transducerEmission;
    private EnumOrientation orientationRafales;
    private Rafale rafale;

    /**
     * Only stores the collaborators; no node is built and no value is read until a getter or
     * refreshBean is called.
     */
    public ImpactDataModelCivaUT(final IFacade facade, final RafaleNode rafaleNode, final TransducerNode emiTransducerNode) {
        super();
        this.facade = facade;
        this.rafaleNode = rafaleNode;
        this.emiTransducerNode = emiTransducerNode;
    }

    /**
     * Order matters: rafale is read first because balayage is derived from it, and ftp and atfm
     * are derived from balayage in turn.
     */
    public final void refreshBean() {
        rafale = rafaleNode.cloneValue();
        // A mono burst leaves balayage null. Otherwise the shot calibration is cast to
        // CalibrationBalayage, which throws ClassCastException if it has another type.
        balayage = ImpactTools.isMono(rafale) ? null : ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
        // At most one of ftp and atfm is non-null, and both are null when balayage is null or of
        // another kind.
        ftp = balayage instanceof FTP ? (FTP) balayage : null;
        atfm = balayage instanceof ATFM ? (ATFM) balayage : null;
        // The piece is read through facade.getImpactNode(), the same path getPieceNode uses, so
        // the piece value and the piece dependency nodes refer to one piece.
        pieceParametrique = facade.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().cloneValue();
        transducerPositionning = getTransducerPositionningNode().cloneValue();
        transducerEmission = getTransducerEmissionNode().cloneValue();
        // The orientation comes from DefaultContext's global context rather than through the
        // facade; getPositionTraducteur and getCoordCentre pass it on to the positioning
        // reference.
        orientationRafales = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode().getValue();
    }

    /**
     * Replaces only balayage. ftp and atfm keep what the last refreshBean set, so getDataZone2D is
     * unaffected while the focalisation getters use the new value.
     */
    public void setBalayage(Balayage balayage) {
        this.balayage = balayage;
    }

    /**
     * An FTP scan takes precedence over ATFM. With neither one, for example for a mono burst where
     * balayage is null, the call throws UnsupportedOperationException.
     */
    @Override
    public long getDataZone2D() {
        final double largeur;
        final double hauteur;
        final FtpInfo ftpInfo;
        if (ftp != null) {
            largeur = ftp.getLargeur();
            hauteur = ftp.getHauteur();
            ftpInfo = ftp.getFtpInfo();
        } else if (atfm != null) {
            largeur = atfm.getZoneInspectionWidth();
            hauteur = atfm.getZoneInspectionHeight();
            ftpInfo = atfm.getZoneInspectionFtpInfo();
        } else {
            throw new UnsupportedOperationException();
        }
        // The steps come from FTPTools using the zone size and the FtpInfo, and the last two
        // arguments are the point counts minus one, so 11 time-of-flight points along X are passed
        // as 10.
        return wl.initDataZone2D( //
            largeur, //
            hauteur, //
            FTPTools.getTofXStep(largeur, ftpInfo), //
            FTPTools.getTofYStep(hauteur, ftpInfo), //
            ftpInfo.getCountOfTofX() - 1, //
            ftpInfo.getCountOfTofY() - 1 //
        );
    }

    /**
     * Gathers what the centre coordinates depend on: the weld STS node, the geometry node, the
     * parallelepiped and outer cylinder dimensions, and then the offsets and trajectories through
     * DependenciesTools.
     */
    public AComputeNode<Long> getCoordCentreNode() {
        if (coordCentreNode == null) {
            // The computed value is null; the node only holds the dependency set that other nodes
            // merge through getDependencies().
            coordCentreNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            coordCentreNode.addDependency(getWeldSTSNode());
            coordCentreNode.addDependency(getGeometrieNode());
            coordCentreNode.addDependency(getGeometrieNode().getParallelepipedeNode().getLongueurNode());
            coordCentreNode.addDependency(getGeometrieNode().getParallelepipedeNode().getLargeurNode());
            coordCentreNode.addDependency(getGeometrieNode().getCylindreExterneNode().getLongueurNode());
            coordCentreNode.addDependency(getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
            // Acquisition offset dependencies pair the burst with the motion node, while analysis
            // offset dependencies pair it with the acquisition layout's offset node; each of the
            // two trajectory nodes is added separately.
            coordCentreNode.addDependencies(DependenciesTools.getAcquisitionOffsetDependencies(rafaleNode, getMotionNode()));
            coordCentreNode.addDependencies(DependenciesTools.getTrajectoryDependencies(getMotionNode().getTrajectoryNode()));
            coordCentreNode.addDependencies(DependenciesTools.getAnalysisOffsetDependencies(rafaleNode, getAnalysisOffsetNode()));
            coordCentreNode.addDependencies(DependenciesTools.getTrajectoryDependencies(getAnalysisOffsetNode().getTrajectoryNode()));
        }
        return coordCentreNode;
    }

    @Override
    public IDependenciesNode getDataBalayageQuelconqueNode() {
        if (dataBalayageQuelconqueNode == null) {
            dataBalayageQuelconqueNode = new AComputeNode<Long>(Long.class) {

                {
                    // The balayage dependencies are derived from the burst node alone.
                    addDependencies(ImpactDataModelServices.getDataBalayageDependencies(rafaleNode));
                }

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataBalayageQuelconqueNode;
    }

    @Override
    public IDependenciesNode getDataDecMonoCirculaireNode() {
        if (dataDecMonoCirculaireNode == null) {
            dataDecMonoCirculaireNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataDecMonoCirculaireNode;
    }

    @Override
    public IDependenciesNode getDataDecMonoRectangulaireNode() {
        if (dataDecMonoRectangulaireNode == null) {
            dataDecMonoRectangulaireNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataDecMonoRectangulaireNode;
    }

    @Override
    public IDependenciesNode getDataDecMultiLineaireNode() {
        if (dataDecMultiLineaireNode == null) {
            dataDecMultiLineaireNode = new AComputeNode<Long>(Long.class) {

                {
                    addDependencies(ImpactDataModelServices.getDataDecMultiLineaireDependecies(getDecMultiLineaireEmissionNode(), getSabotNode()));
                }

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataDecMultiLineaireNode;
    }

    @Override
    public IDependenciesNode getDataDecMultiMatricielNode() {
        if (dataDecMultiMatricielNode == null) {
            dataDecMultiMatricielNode = new AComputeNode<Long>(Long.class) {

                {
                    addDependencies(ImpactDataModelServices.getDataDecMultiMatricielDependencies(getDecMultiMatricielEmissionNode()));
                }

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataDecMultiMatricielNode;
    }

    /**
     * Reads balayage, which setBalayage may have replaced, and the refreshed piece geometry;
     * before refreshBean, pieceParametrique is null and the call throws NullPointerException.
     */
    public long getDataFocalisation_E() {
        return ImpactDataModelServices.computeDataFocalisationEmission(balayage, pieceParametrique.getGeometrie());
    }

    /**
     * Same inputs as the emission variant, passed to the reception computation.
     */
    public long getDataFocalisation_R() {
        return ImpactDataModelServices.computeDataFocalisationReception(balayage, pieceParametrique.getGeometrie());
    }

    @Override
    public IDependenciesNode getDataFocalisationENode() {
        if (dataFocalisationENode == null) {
            dataFocalisationENode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataFocalisationENode.addDependency(getBalayageSectorielNode().getFocalisationNode());
            dataFocalisationENode.addDependency(getBalayageElectroniqueNode().getProfondeurBENode());
            dataFocalisationENode.addDependencies(getDataFocBalAngProfNode().getDependencies());
            dataFocalisationENode.addDependencies(getDataFocBalAngulaireNode().getDependencies());
            dataFocalisationENode.addDependencies(getDataFocalisationProfAngleNode().getDependencies());
            dataFocalisationENode.addDependencies(getDataDevAngulaireNode().getDependencies());
            dataFocalisationENode.addDependencies(getTypeFocalisationENode().getDependencies());
        }
        return dataFocalisationENode;
    }

    @Override
    public IDependenciesNode getDataFocalisationProfAngleNode() {
        if (dataFocalisationProfAngleNode == null) {
            dataFocalisationProfAngleNode = new AComputeNode<Long>(Long.class, getBalayageElectroniqueNode().getTypeOndeNode(), getBalayageElectroniqueNode().getProfondeurBENode().getProfondeurNode(), getBalayageElectroniqueNode().getAngleNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataFocalisationProfAngleNode;
    }

    @Override
    public IDependenciesNode getDataFocalisationDynamiqueNode() {
        if (dataFocalisationDynamiqueNode == null) {
            dataFocalisationDynamiqueNode = new AComputeNode<Long>(Long.class, getBalayageElectroniqueNode().getTypeOndeNode(), getBalayageElectroniqueNode().getProfondeurBENode().getProfondeurNode(), getBalayageElectroniqueNode().getAngleNode(), getBalayageSectorielNode().getTypeOndeNode(), getBalayageSectorielNode().getNbTirNode(), getBalayageSectorielNode().getAngleDebutNode(), getBalayageSectorielNode().getPasAngulaireNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataFocalisationDynamiqueNode;
    }

    @Override
    public IDependenciesNode getDataFocalisationRNode() {
        if (dataFocalisationRNode == null) {
            dataFocalisationRNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataFocalisationRNode.addDependencies(getDataFocBalAngProfNode().getDependencies());
            dataFocalisationRNode.addDependencies(getTypeFocalisationRNode().getDependencies());
            dataFocalisationRNode.addDependencies(getDataFocBalAngulaireNode().getDependencies());
            dataFocalisationRNode.addDependencies(getDataFocalisationProfAngleNode().getDependencies());
            dataFocalisationRNode.addDependencies(getDataFocalisationDynamiqueNode().getDependencies());
        }
        return dataFocalisationRNode;
    }

    @Override
    public IDependenciesNode getDataFocBalAngProfNode() {
        if (dataFocBalAngProfNode == null) {
            dataFocBalAngProfNode = new AComputeNode<Long>(Long.class, getBalayageSectorielNode().getTypeOndeNode(), getBalayageSectorielNode().getNbTirNode(), getBalayageSectorielNode().getAngleDebutNode(), getBalayageSectorielNode().getPasAngulaireNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataFocBalAngProfNode;
    }

    @Override
    public IDependenciesNode getDataFocBalAngulaireNode() {
        if (dataFocBalAngulaireNode == null) {
            dataFocBalAngulaireNode = new AComputeNode<Long>(Long.class, getBalayageImportCivaLawsNode().getPathFileNode(), getBalayageImportCivaLawsNode().getNbTirNode(), getBalayageSectorielNode().getTypeOndeNode(), getBalayageSectorielNode().getNbTirNode(), getBalayageSectorielNode().getAngleDebutNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode(), getBalayageSectorielNode().getPasAngulaireNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataFocBalAngulaireNode;
    }

    @Override
    public IDependenciesNode getDataModFocalSurfPlaneNode() {
        if (dataModFocalSurfPlaneNode == null) {
            dataModFocalSurfPlaneNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataModFocalSurfPlaneNode;
    }

    @Override
    public IDependenciesNode getDataOrientationPlanNode() {
        if (dataOrientationPlanNode == null) {
            dataOrientationPlanNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataOrientationPlanNode;
    }

    /**
     * Builds the handle from the full piece (geometry, weld and material), whereas
     * getDataPieceSimple first simplifies the piece.
     */
    public long getDataPiece() {
        return ImpactDataModelServices.computeDataPiece(pieceParametrique.getGeometrie(), pieceParametrique.getWeld(), pieceParametrique.getMateriau());
    }

    /**
     * Delegates to computeDataPieceCtrl, which uses the simplified piece and the inspection face.
     */
    public long getDataPieceCtrl() {
        return computeDataPieceCtrl();
    }

    @Override
    public IDependenciesNode getDataPieceCtrlNode() {
        if (dataPieceCtrlNode == null) {
            dataPieceCtrlNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataPieceCtrlNode;
    }

    @Override
    public IDependenciesNode getDataPieceCylindriqueNode() {
        if (dataPieceCylindriqueNode == null) {
            dataPieceCylindriqueNode = new AComputeNode<Long>(Long.class, getMateriauNode().getVitesseOndeLNode(), getMateriauNode().getVitesseOndeTNode(), getCylindreExterneNode().getLongueurNode(), getCylindreExterneNode().getEpaisseurNode(), getCylindreExterneNode().getRayonExterneNode(), getCylindreExterneNode().getSecteurAngulaireNode(), getCylindreExterneNode().getOrientationNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataPieceCylindriqueNode;
    }

    @Override
    public IDependenciesNode getDataPieceNode() {
        if (dataPieceNode == null) {
            dataPieceNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataPieceNode.addDependencies(getDataPiecePlaneNode().getDependencies());
            dataPieceNode.addDependencies(getDataPieceCylindriqueNode().getDependencies());
            dataPieceNode.addDependencies(getTypeGeometriePieceNode().getDependencies());
            dataPieceNode.addDependencies(getDataPieceSoudureNode().getDependencies());
        }
        return dataPieceNode;
    }

    @Override
    public IDependenciesNode getDataPiecePlaneNode() {
        if (dataPiecePlaneNode == null) {
            dataPiecePlaneNode = new AComputeNode<Long>(Long.class, getMateriauNode().getVitesseOndeLNode(), getMateriauNode().getVitesseOndeTNode(), getParallelepipedeNode().getLargeurNode(), getParallelepipedeNode().getLongueurNode(), getParallelepipedeNode().getEpaisseurNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataPiecePlaneNode;
    }

    @Override
    public IDependenciesNode getDataPieceTeeWeldNode() {
        if (dataPieceTeeWeldNode == null) {
            dataPieceTeeWeldNode = new AComputeNode<Long>(Long.class, getMateriauNode().getVitesseOndeLNode(), getMateriauNode().getVitesseOndeTNode(), getPieceTeeWeldNode().getAngleNode(), getPieceTeeWeldNode().getL1Node(), getPieceTeeWeldNode().getL2Node(), getPieceTeeWeldNode().getL3Node(), getPieceTeeWeldNode().getL4Node(), getPieceTeeWeldNode().getE1Node(), getPieceTeeWeldNode().getE2Node()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataPieceTeeWeldNode;
    }

    /**
     * ServicesCivaModel simplifies the piece first, then the same service as getDataPiece builds
     * the handle from the simplified geometry, weld and material.
     */
    public long getDataPieceSimple() {
        final PieceParametrique parametrique = ServicesCivaModel.computePieceSimple(pieceParametrique);
        return ImpactDataModelServices.computeDataPiece(parametrique.getGeometrie(), parametrique.getWeld(), parametrique.getMateriau());
    }

    @Override
    public IDependenciesNode getDataPieceSimpleNode() {
        if (dataPieceSimpleNode == null) {
            dataPieceSimpleNode = new AComputeNode<Long>(Long.class, getMateriauNode().getVitesseOndeLNode(), getMateriauNode().getVitesseOndeTNode(), getGeometrieNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataPieceSimpleNode.addDependencies(getDataPieceCylindriqueNode().getDependencies());
            dataPieceSimpleNode.addDependencies(getTypeGeometriePieceNode().getDependencies());
            dataPieceSimpleNode.addDependencies(getDataPiecePlaneNode().getDependencies());
            dataPieceSimpleNode.addDependencies(getDataPieceTeeWeldNode().getDependencies());
        }
        return dataPieceSimpleNode;
    }

    /**
     * The chamfer's data nodes become constructor inputs, copied into an INode array of the list's
     * size.
     */
    public IDependenciesNode getDataPieceSoudureNode() {
        if (dataPieceSoudureNode == null) {
            List<INode<?>> allDataChamferNodes = getChamferNode().getAllDataChamferNodes();
            INode[] nodes = allDataChamferNodes.toArray(new INode[allDataChamferNodes.size()]);
            // An empty chamfer list gives a node with no constructor inputs, still tied to the
            // chamfer node and cylinder orientation added below.
            dataPieceSoudureNode = new AComputeNode<Long>(Long.class, nodes) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataPieceSoudureNode.addDependency(getChamferNode());
            dataPieceSoudureNode.addDependency(getCylindreExterneNode().getOrientationNode());
            // Both plane and cylinder piece sets are merged because the weld can sit on either
            // shape.
            dataPieceSoudureNode.addDependencies(getDataPieceCylindriqueNode().getDependencies());
            dataPieceSoudureNode.addDependencies(getDataPiecePlaneNode().getDependencies());
        }
        return dataPieceSoudureNode;
    }

    @Override
    public IDependenciesNode getDataPositionConfigurationPieceCylindriqueNode() {
        if (dataPositionConfigurationPieceCylindriqueNode == null) {
            dataPositionConfigurationPieceCylindriqueNode = new AComputeNode<Long>(Long.class, getTransducerPositionningNode().getOrientationNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataPositionConfigurationPieceCylindriqueNode;
    }

    @Override
    public IDependenciesNode getDataPositionConfigurationPiecePlaneNode() {
        if (dataPositionConfigurationPiecePlaneNode == null) {
            dataPositionConfigurationPiecePlaneNode = new AComputeNode<Long>(Long.class, getTransducerPositionningNode().getOrientationNode(), getTransducerPositionningNode().getEnumInspectionFaceNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataPositionConfigurationPiecePlaneNode;
    }

    @Override
    public IDependenciesNode getDataSabotPlanNode() {
        if (dataSabotPlanNode == null) {
            dataSabotPlanNode = new AComputeNode<Long>(Long.class, getGeometrieSabotNode().getSabotPlatNode(), getGeometrieSabotNode().getSabotPlatNode().getHauteurNode(), getSabotInclineNode(), getSabotInclineNode().getAngleNode(), getSabotInclineNode().getTypeOndeNode(), getRepereTransducerNode(), getRepereTransducerNode().getEnumRepereSabotNode(), getSabotInclineNode().getANode(), getSabotInclineNode().getBNode(), getSabotInclineNode().getCNode(), getSabotInclineNode().getEnumRepereConventionNode(), getSabotInclineNode().getHaNode(), getSabotInclineNode().getHbNode(), getSabotInclineNode().getHcNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataSabotPlanNode;
    }

    /**
     * Both small helpers walk from the emitting transducer node again on each call; nothing is
     * cached.
     */
    private RepereTransducerNode<RepereTransducer> getRepereTransducerNode() {
        return getTransducerEmissionNode().getRepereTransducerNode();
    }

    private SabotInclineNode getSabotInclineNode() {
        return getGeometrieSabotNode().getSabotInclineNode();
    }

    @Override
    public IDependenciesNode getDataSignalQuelconqueNode() {
        if (dataSignalQuelconqueNode == null) {
            dataSignalQuelconqueNode = new AComputeNode<Long>(Long.class, getTransducerSondeEmissionNode().getFreqCentraleNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataSignalQuelconqueNode;
    }

    @Override
    public long getDataUtilisationTraducteur() {
        return computeDataUtilisationTraducteur();
    }

    @Override
    public IDependenciesNode getDataUtilisationTraducteurNode() {
        if (dataUtilisationTraducteurNode == null) {
            dataUtilisationTraducteurNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataUtilisationTraducteurNode.addDependencies(getDataDecMonoRectangulaireNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataDecMultiLineaireNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataDecMultiMatricielNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataDecMonoCirculaireNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getTypeDecoupageNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataModFocalSurfPlaneNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataSignalQuelconqueNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataSabotNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataPositionConfigurationPiecePlaneNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataPositionConfigurationPieceCylindriqueNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getTypeGeometriePieceNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getCoordCentreNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataPieceNode().getDependencies());
            dataUtilisationTraducteurNode.addDependencies(getDataPieceCtrlNode().getDependencies());
            // The inspection face is added directly, on top of the plane position set that already
            // contains it.
            dataUtilisationTraducteurNode.addDependency(getTransducerPositionningNode().getEnumInspectionFaceNode());
        }
        return dataUtilisationTraducteurNode;
    }

    @Override
    public IDependenciesNode getTypeDecoupageNode() {
        if (typeDecoupageNode == null) {
            typeDecoupageNode = new AComputeNode<ADataModelCivaUT.EnumDecoupage>(ADataModelCivaUT.EnumDecoupage.class, getTransducerSondeEmissionNode().getDecoupageNode()) {

                @Override
                public ADataModelCivaUT.EnumDecoupage computePropertyValue() {
                    return null;
                }

            };
        }
        return typeDecoupageNode;
    }

    @Override
    public IDependenciesNode getTypeFocalisationENode() {
        if (typeFocalisationENode == null) {
            typeFocalisationENode = new AComputeNode<ADataModelCivaUT.EnumFocalisation_E>(ADataModelCivaUT.EnumFocalisation_E.class, getBalayageNode(), getBalayageElectroniqueNode().getProfondeurBENode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode(), getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode()) {

                @Override
                public ADataModelCivaUT.EnumFocalisation_E computePropertyValue() {
                    return null;
                }

            };
        }
        return typeFocalisationENode;
    }

    @Override
    public IDependenciesNode getTypeFocalisationRNode() {
        if (typeFocalisationRNode == null) {
            typeFocalisationRNode = new AComputeNode<ADataModelCivaUT.EnumFocalisation_R>(ADataModelCivaUT.EnumFocalisation_R.class, getBalayageNode()) {

                @Override
                public ADataModelCivaUT.EnumFocalisation_R computePropertyValue() {
                    return null;
                }

            };
        }
        return typeFocalisationRNode;
    }

    /**
     * Classifies from the full piece's geometry and weld, the pair listed by
     * getTypeGeometriePieceDependecies.
     */
    public final ADataModelCivaUT.EnumGeometriePiece getTypeGeometriePiece() {
        return ImpactDataModelServices.computeTypeGeometriePiece(pieceParametrique.getGeometrie(), pieceParametrique.getWeld());
    }

    /**
     * getPositionTraducteur simplifies the piece again on its own, while getOrientationTraducteur
     * is given the unsimplified pieceParametrique.
     */
    public long getDataUtilisationTraducteurPieceSimple() {
        return ImpactDataModelServices.computeDataUtilisationTraducteur(
                ServicesCivaModel.computePieceSimple(pieceParametrique),
                transducerEmission,
                rafale,
                transducerPositionning,
                getPositionTraducteur(),
                getOrientationTraducteur(pieceParametrique, transducerPositionning)
        );
    }

    @Override
    public IDependenciesNode getTypeGeometriePieceNode() {
        if (typeGeometriePieceNode == null) {
            typeGeometriePieceNode = new AComputeNode<ADataModelCivaUT.EnumGeometriePiece>(ADataModelCivaUT.EnumGeometriePiece.class, getGeometrieNode()) {

                @Override
                public ADataModelCivaUT.EnumGeometriePiece computePropertyValue() {
                    return null;
                }

            };
        }
        return typeGeometriePieceNode;
    }

    /**
     * Instance form that feeds the refreshed copies and the simplified piece to the static
     * overload.
     */
    public final Point3D getPositionTraducteur() {
        return getPositionTraducteur(ServicesCivaModel.computePieceSimple(pieceParametrique), transducerEmission, transducerPositionning, orientationRafales);
    }

    /**
     * Tee weld and Cao2D5 pieces take the origin of the transducer positioning reference; every
     * other geometry takes the specimen centre origin and ignores transducer, positioning and
     * orientation.
     */
    static public final Point3D getPositionTraducteur(final PieceParametrique parametrique, final Transducer transducer, //
            final TransducerPositionning positionning, final EnumOrientation orientation //
    ) {
        final Geometrie geometrie = parametrique.getGeometrie();
        final Point3D result;
        if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
            result = ImpactReferenceTools.computeTransducerPositionningReference(parametrique, transducer, positionning, orientation).getOrigine();
        } else {
            result = ImpactReferenceTools.computeSpecimenOriginReference(parametrique, EnumOrigin.SPECIMEN_CENTER).getOrigine();
        }
        return result;
    }

    /**
     * Same split as getPositionTraducteur: the positioning orientation for tee weld and Cao2D5, a
     * fixed 90.0 otherwise. A null geometry falls to the 90.0 branch because instanceof is false
     * for null.
     */
    static public final double getOrientationTraducteur(final PieceParametrique parametrique, final TransducerPositionning positionning) {
        final Geometrie geometrie = parametrique.getGeometrie();
        final double result;
        if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
            result = positionning.getOrientation();
        } else {
            result = 90.0;
        }
        return result;
    }

    /**
     * Plane pieces pass the specimen centre X and Y with a Z of 0.0, cylinders pass a zero angle
     * with the centre Y and the outer radius, and tee weld and Cao2D5 pieces use the positioning
     * origin instead.
     */
    public final long getCoordCentre() {
        final PieceParametrique parametrique = ServicesCivaModel.computePieceSimple(pieceParametrique);
        // The specimen centre origin is computed first for every geometry, even for those whose
        // branch uses origine1 instead.
        final Point3D origine = ImpactReferenceTools.computeSpecimenOriginReference(parametrique, EnumOrigin.SPECIMEN_CENTER).getOrigine();
        long result = 0L;
        final Geometrie geometrie = parametrique.getGeometrie();
        if (geometrie instanceof Parallelepipede) {
            result = wl.initDataCoordPlanes(origine.getX(), origine.getY(), 0.0);
        } else if (geometrie instanceof CylindreExterne) {
            final double angle = 0.0;
            final double rayonExterne = ((CylindreExterne) geometrie).getRayonExterne();
            // Math.toDegrees(0.0) is 0.0, so the angle passed is 0 degrees.
            result = wl.initDataCoordCylindriques(Math.toDegrees(angle), origine.getY(), rayonExterne);
        } else if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
            // For tee weld and Cao2D5 the probe's positioning origin is used instead of the
            // specimen centre.
            final Point3D origine1 = ImpactReferenceTools.computeTransducerPositionningReference(parametrique, transducerEmission, transducerPositionning, orientationRafales).getOrigine();
            if (geometrie instanceof PieceTeeWeld) {
                result = wl.initDataCoordPlanes(origine1.getX(), origine1.getY(), origine1.getZ());
            } else if (geometrie instanceof Cao2D5Plane) {
                result = ImpactDataModelServices.computeDataCoordinatesCao2D5Plane(((Cao2D5Plane) geometrie), origine1);
            } else if (geometrie instanceof Cao2D5Cyl) {
                result = ImpactDataModelServices.computeDataCoordinatesCao2D5Cyl(((Cao2D5Cyl) geometrie), origine1);
            } else {
                // A Cao2D5 that is neither Cao2D5Plane nor Cao2D5Cyl, like any geometry outside
                // these branches, throws UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }
        } else {
            throw new UnsupportedOperationException();
        }
        // A result of 0L is refused with a RuntimeException, whichever branch produced it.
        if (result == 0L) {
            throw new RuntimeException("getCoordCentre");
        }
        return result;
    }

    public final long getDataBalayageQuelconque() {
        // Delegates to computeDataBalayageQuelconque, which reads the burst copy.
        return computeDataBalayageQuelconque();
    }

    /**
     * Each of these four getters casts the emitting sonde's découpage to one concrete type, and a
     * mismatch throws ClassCastException, so the getter used has to match getTypeDecoupage.
     */
    public final long getDataDecMonoCirculaire() {
        return ImpactDataModelServices.computeDataDecMonoCirculaire((DecMonoCirculaire) transducerEmission.getSonde().getDecoupage());
    }

    public final long getDataDecMonoRectangulaire() {
        return ImpactDataModelServices.computeDataDecMonoRectangle((DecMonoRectangle) transducerEmission.getSonde().getDecoupage());
    }

    /**
     * The linear découpage also needs the emitting transducer's sabot.
     */
    public final long getDataDecMultiLineaire() {
        return ImpactDataModelServices.computeDataDecMultiLineaire((DecMultiLineaire) transducerEmission.getSonde().getDecoupage(), transducerEmission.getSabot());
    }

    public final long getDataDecMultiMatriciel() {
        return ImpactDataModelServices.computeDataDecMultiMatriciel((DecMultiMatriciel) transducerEmission.getSonde().getDecoupage());
    }

    /**
     * Reaches the base-class implementation through computeDataModFocalSurfPlane.
     */
    @Override
    public final long getDataModFocalSurfPlane() {
        final long result = computeDataModFocalSurfPlane();
        return result;
    }

    public final long getDataOrientationPlan() {
        return ImpactDataModelServices.computeDataOrientationPlan(null);
    }

    public final long getDataPieceCylindrique() {
        throw new UnsupportedOperationException();
    }

    public final long getDataPieceCao2D5() {
        throw new UnsupportedOperationException();
    }

    public final long getDataPiecePlane() {
        throw new UnsupportedOperationException();
    }

    public long getDataPieceSoudure() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reaches the base-class value through a private helper, as for the focal model.
     */
    @Override
    public final long getDataPositionConfigurationPieceCylindrique() {
        final long result = computeDataPositionConfigurationPieceCylindrique();
        return result;
    }

    @Override
    public final long getDataPositionConfigurationPiecePlane() {
        final long result = computeDataPositionConfigurationPiecePlane();
        return result;
    }

    public final long getDataSabotPlan() {
        throw new UnsupportedOperationException();
    }

    /**
     * Built from the whole emitting transducer copy.
     */
    public long getDataSignalQuelconque() {
        return ImpactDataModelServices.computeDataSignalQuelconque(transducerEmission);
    }

    /**
     * Wraps computeTypeDecoupage, which reads transducerEmission, so refreshBean must have run
     * first.
     */
    public final ADataModelCivaUT.EnumDecoupage getTypeDecoupage() {
        final EnumDecoupage result = computeTypeDecoupage();
        return result;
    }

    private long computeDataBalayageQuelconque() {
        final long result = ImpactDataModelServices.computeDataBalayage(rafale);
        return result;
    }

    /**
     * super is needed here because getDataModFocalSurfPlane is overridden in this class and calls
     * this method; a plain call would loop back into it.
     */
    private long computeDataModFocalSurfPlane() {
        final long result = super.getDataModFocalSurfPlane();
        return result;
    }

    /**
     * The control data comes from the simplified piece's geometry and the inspection face of the
     * positioning copy.
     */
    private long computeDataPieceCtrl() {
        final PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple(pieceParametrique);
        final long result = ImpactDataModelServices.computeDataPieceCtrl(pieceSimple.getGeometrie(), transducerPositionning.getInspectionFace());
        return result;
    }

    /**
     * Returns 2 for an outer cylinder or a cylindrical Cao2D5, the ImpactTools control type for a
     * tee weld, and 0 for every other geometry.
     */
    public int getTypeCtrlDataPiece() {
        int result = 0;
        final Geometrie geometrie = pieceParametrique.getGeometrie();
        if (geometrie instanceof CylindreExterne || geometrie instanceof Cao2D5Cyl) {
            result = 2;
        } else if (geometrie instanceof PieceTeeWeld) {
            result = ImpactTools.getTypeControle(transducerPositionning);
        }
        return result;
    }

    @Override
    public AComputeNode<Long> getDataUtilisationTraducteurPieceSimpleNode() {
        if (dataUtilisationTraducteurPieceSimpleNode == null) {
            dataUtilisationTraducteurPieceSimpleNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataUtilisationTraducteurPieceSimpleNode.addDependencies(getDataTraducteurNode().getDependencies());
            dataUtilisationTraducteurPieceSimpleNode.addDependencies(getDataPositionConfigurationNode().getDependencies());
            dataUtilisationTraducteurPieceSimpleNode.addDependencies(getCoordCentreNode().getDependencies());
            dataUtilisationTraducteurPieceSimpleNode.addDependencies(getDataPieceSimpleNode().getDependencies());
            dataUtilisationTraducteurPieceSimpleNode.addDependencies(getDataPieceCtrlNode().getDependencies());

            dataUtilisationTraducteurPieceSimpleNode.addDependency(getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());
            dataUtilisationTraducteurPieceSimpleNode.addDependency(getTransducerPositionningNode().getPcsNode());
            dataUtilisationTraducteurPieceSimpleNode.addDependency(getMotionNode().getTrajectoryNode().getOrientationNode());
            dataUtilisationTraducteurPieceSimpleNode.addDependency(getTransducerEmissionNode().getRepereTransducerNode().getEnumRepereSabotNode());


            dataUtilisationTraducteurPieceSimpleNode.addDependency(getTransducerPositionningNode().getEnumInspectionFaceNode());
            dataUtilisationTraducteurPieceSimpleNode.addDependency(getTransducerPositionningNode().getOrientationNode());
            dataUtilisationTraducteurPieceSimpleNode.addDependency(getTransducerPositionningNode().getOffsetNode());
        }
        return dataUtilisationTraducteurPieceSimpleNode;
    }

    public AComputeNode<Long> getDataPositionConfigurationNode() {
        // Merges the geometry type set with the cylinder, plane and soudure position configuration
        // sets.
        if (dataPositionConfigurationNode == null) {
            dataPositionConfigurationNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataPositionConfigurationNode.addDependencies(getTypeGeometriePieceNode().getDependencies());
            dataPositionConfigurationNode.addDependencies(getDataPositionConfigurationPieceCylindriqueNode().getDependencies());
            dataPositionConfigurationNode.addDependencies(getDataPositionConfigurationPiecePlaneNode().getDependencies());
            dataPositionConfigurationNode.addDependencies(getDataPositionConfigurationPieceSoudureNode().getDependencies());
        }
        return dataPositionConfigurationNode;
    }

    public AComputeNode<Long> getDataPositionConfigurationPieceSoudureNode() {
        // Like the cylindrical variant, depends only on the positioning orientation node.
        if (dataPositionConfigurationPieceSoudureNode == null) {
            dataPositionConfigurationPieceSoudureNode = new AComputeNode<Long>(Long.class, getTransducerPositionningNode().getOrientationNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataPositionConfigurationPieceSoudureNode;
    }

    public AComputeNode<Long> getDataTraducteurNode() {
        // First link of a chain: dataTraducteurNode takes the set of dataTradContactNode, which in
        // turn takes those of the découpage pastille, signal and sabot nodes.
        if (dataTraducteurNode == null) {
            dataTraducteurNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataTraducteurNode.addDependencies(getDataTradContactNode().getDependencies());
        }
        return dataTraducteurNode;
    }

    public AComputeNode<Long> getDataTradContactNode() {
        if (dataTradContactNode == null) {
            dataTradContactNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataTradContactNode.addDependencies(getDataDecoupagePastilleNode().getDependencies());
            dataTradContactNode.addDependencies(getDataSignalNode().getDependencies());
            dataTradContactNode.addDependencies(getDataSabotNode().getDependencies());
        }
        return dataTradContactNode;
    }

    public AComputeNode<Long> getDataDecoupagePastilleNode() {
        // Combines the découpage type set with the multi-linear, multi-matrix, mono circular and
        // mono rectangular sets.
        if (dataDecoupagePastilleNode == null) {
            dataDecoupagePastilleNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataDecoupagePastilleNode.addDependencies(getTypeDecoupageNode().getDependencies());
            dataDecoupagePastilleNode.addDependencies(getDataDecMultiLineaireNode().getDependencies());
            dataDecoupagePastilleNode.addDependencies(getDataDecMultiMatricielNode().getDependencies());
            dataDecoupagePastilleNode.addDependencies(getDataDecMonoCirculaireNode().getDependencies());
            dataDecoupagePastilleNode.addDependencies(getDataDecMonoRectangulaireNode().getDependencies());
        }
        return dataDecoupagePastilleNode;
    }

    public AComputeNode<Long> getDataModeleFocalisationNode() {

        if (dataModeleFocalisationNode == null) {
            dataModeleFocalisationNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataModeleFocalisationNode.addDependencies(getDataModFocalSurfPlaneNode().getDependencies());
        }
        return dataModeleFocalisationNode;
    }

    public AComputeNode<Long> getDataSignalNode() {
        // Takes over the set of the signal node, whose only input is the sonde's
        // getFreqCentraleNode.
        if (dataSignalNode == null) {
            dataSignalNode = new AComputeNode<Long>(Long.class) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataSignalNode.addDependencies(getDataSignalQuelconqueNode().getDependencies());
        }
        return dataSignalNode;
    }

    public AComputeNode<Long> getDataSabotNode() {
        // Inputs are the sabot node and its geometry node with getVitesseNode, getLargeurNode and
        // getLongueurNode, followed by the flat and inclined sabot set from getDataSabotPlanNode.
        if (dataSabotNode == null) {
            dataSabotNode = new AComputeNode<Long>(Long.class, getSabotNode(), getGeometrieSabotNode(), getGeometrieSabotNode().getVitesseNode(), getGeometrieSabotNode().getLargeurNode(), getGeometrieSabotNode().getLongueurNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
            dataSabotNode.addDependencies(getDataSabotPlanNode().getDependencies());
        }
        return dataSabotNode;
    }

    /**
     * Chain: emitting transducer node, then its sabot node, then that sabot's geometry node.
     */
    private GeometrieSabotNode<GeometrieSabot> getGeometrieSabotNode() {
        return getSabotNode().getGeometrieSabotNode();
    }

    private SabotNode getSabotNode() {
        return getTransducerEmissionNode().getSabotNode();
    }

    /**
     * Same super-delegation as computeDataModFocalSurfPlane, here for the cylindrical and plane
     * position configurations.
     */
    private long computeDataPositionConfigurationPieceCylindrique() {
        final long result = super.getDataPositionConfigurationPieceCylindrique();
        return result;
    }

    private long computeDataPositionConfigurationPiecePlane() {
        final long result = super.getDataPositionConfigurationPiecePlane();
        return result;
    }

    /**
     * super is needed because getDataUtilisationTraducteur is overridden here and calls this
     * helper.
     */
    private long computeDataUtilisationTraducteur() {
        final long result = super.getDataUtilisationTraducteur();
        return result;
    }

    /**
     * Falls back to Aucun when the découpage is null or none of the four checked types.
     */
    private ADataModelCivaUT.EnumDecoupage computeTypeDecoupage() {
        ADataModelCivaUT.EnumDecoupage result = ADataModelCivaUT.EnumDecoupage.Aucun;
        final Decoupage decoupage;
        decoupage = transducerEmission.getSonde().getDecoupage();
        if (decoupage instanceof DecMultiLineaire) {
            result = ADataModelCivaUT.EnumDecoupage.MultiDecLineaire;
        } else if (decoupage instanceof DecMultiMatriciel) {
            result = ADataModelCivaUT.EnumDecoupage.MultiDecMatriciel;
        } else if (decoupage instanceof DecMonoCirculaire) {
            result = ADataModelCivaUT.EnumDecoupage.MonoCirc;
        } else if (decoupage instanceof DecMonoRectangle) {
            result = ADataModelCivaUT.EnumDecoupage.MonoRect;
        }
        return result;
    }

    /**
     * Puts the geometry and weld nodes into a HashSet, so passing the same node twice yields a
     * single entry.
     */
    public static Set<? extends IRONode<?>> getTypeGeometriePieceDependecies(GeometrieNode node, WeldNode<Weld> weldNode) {
        return new HashSet<IRONode<?>>(Arrays.asList(node, weldNode));
    }

    private BalayageElectroniqueNode getBalayageElectroniqueNode() {
        return getBalayageNode().getBalayageElectroniqueNode();
    }

    /**
     * Each balayage helper starts from the burst's shot calibration node and walks the chain again
     * on every call.
     */
    private BalayageNode<Balayage> getBalayageNode() {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    }

    private BalayageSectorielNode getBalayageSectorielNode() {
        return getBalayageNode().getBalayageSectorielNode();
    }

    private BalayageImportCivaLawsNode getBalayageImportCivaLawsNode() {
        return getBalayageNode().getBalayageImportCivaLawsNode();
    }

    /**
     * The chamfer is reached through the piece's weld STS node.
     */
    private ChamferNode<Chamfer> getChamferNode() {
        return getWeldSTSNode().getChamferNode();
    }

    /**
     * Returns the emitting transducer given to the constructor, from which all sonde, sabot and
     * frame nodes are reached.
     */
    private TransducerNode getTransducerEmissionNode() {
        return emiTransducerNode;
    }

    private CylindreExterneNode getCylindreExterneNode() {
        return getGeometrieNode().getCylindreExterneNode();
    }

    private DecMultiLineaireNode getDecMultiLineaireEmissionNode() {
        return getTransducerSondeEmissionNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();
    }

    private DecMultiMatricielNode getDecMultiMatricielEmissionNode() {
        return getTransducerSondeEmissionNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
    }

    private GeometrieNode getGeometrieNode() {
        return getPieceParametriqueNode().getGeometrieNode();
    }

    private MateriauNode getMateriauNode() {
        return getPieceParametriqueNode().getMateriauNode();
    }

    private ParallelepipedeNode getParallelepipedeNode() {
        return getPieceParametriqueNode().getGeometrieNode().getParallelepipedeNode();
    }

    /**
     * Piece nodes come from facade.getImpactNode(), whereas motion, positioning and analysis
     * offset nodes come from facade.getGlobalContext().getImpactNode().
     */
    private PieceNode<Piece> getPieceNode() {
        return facade.getImpactNode().getPrepVerifNode().getPieceNode();
    }

    private PieceParametriqueNode getPieceParametriqueNode() {
        return getPieceNode().getPieceParametriqueNode();
    }

    private PieceTeeWeldNode getPieceTeeWeldNode() {
        return getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
    }

    private SondeNode getTransducerSondeEmissionNode() {
        return getTransducerEmissionNode().getSondeNode();
    }

    private WeldSTSNode getWeldSTSNode() {
        return getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
    }

    private MotionNode getMotionNode() {
        return facade.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();
    }

    /**
     * Positioning is stored per transducer in the bursts' map, with the emitting transducer node
     * as the key.
     */
    private TransducerPositionningNode getTransducerPositionningNode() {
        return facade.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(emiTransducerNode);
    }

    /**
     * The analysis offset is found under the application family's acquisition layout.
     */
    private AnalysisOffsetNode getAnalysisOffsetNode() {
        return facade.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
    }

    public long getDataPositionConfigurationPieceCao2D5() {
        throw new RuntimeException("Geometry Cao2D5 not supported");
    }

    /**
     * Plane and tee weld pieces give 0.0, outer cylinders and Nozzle pieces give -90.0, and any
     * other geometry throws.
     */
    public double getDataPositionConfigurationPiece_angle() {
        final double result;
        final Geometrie geometrie = pieceParametrique.getGeometrie();
        if ((geometrie instanceof Parallelepipede) || (geometrie instanceof PieceTeeWeld)) {
            result = 0.0;
        } else if ((geometrie instanceof CylindreExterne) || (geometrie instanceof Nozzle)) {
            result = -90.0;
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Non-zero only when a burst copy exists and the emitting transducer is TOFD or pitch-catch;
     * the positioning Pcs value then goes to wl.initDataLiaisonSouple, and 0 is returned
     * otherwise.
     */
    public long getDataLiaisonSouple() {
        long result = 0;
        // rafale is null before refreshBean runs, which also keeps this method from reading the
        // other unset copies.
        if (rafale != null && (ImpactTools.isTOFD(transducerEmission) || ImpactTools.isPitchCatch(transducerEmission))) {
            double pcs = transducerPositionning.getPcs();
            if (ImpactTools.isCylinderLongi(pieceParametrique)) {
                // convert the probe spacing chord into an arc length on the outer surface
                final double rayonExterne = ((CylindreExterne) pieceParametrique.getGeometrie()).getRayonExterne();
                // With an outer radius of 100 and a Pcs of 100, asin(0.5) is about 0.5236, giving
                // 104.72. Math.asin returns NaN once Pcs exceeds twice the radius.
                pcs = rayonExterne * Math.asin((pcs) / (2 * rayonExterne)) * 2;
            }
            result = wl.initDataLiaisonSouple(pcs);
        }
        return result;
    }

    /**
     * Both control plane getters return the constant 10, whatever the geometry.
     */
    public int getDataPositionConfigurationPiecePlane_planControle() {
        return 10;
    }

    public int getDataPositionConfigurationPieceCylindrique_planControle() {
        return 10;
    }

    /**
     * TOFD and pitch-catch configurations use the midpoint between the probes' impact points; a
     * single probe takes the front, impact or back point from its sabot reference.
     */
    public EnumTypeReferencePoint getTypeReferencePoint() {
        final EnumTypeReferencePoint result;
        if (transducerEmission.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD || transducerEmission.getSonde().getConfigurationSonde() instanceof ConfigSondePitchCatch) {
            result = EnumTypeReferencePoint.REFERENCEPOINT_PROBES_IMPACT_MIDPOINT;
        } else {
            // A null sabot reference throws NullPointerException at the switch, and any other
            // constant throws UnsupportedOperationException.
            EnumRepereSabot repereSabot = transducerEmission.getRepereTransducer().getRepereSabot();
            switch (repereSabot) {
                case AVANT:
                    result = EnumTypeReferencePoint.REFERENCEPOINT_PROBE_FRONT;
                    break;
                case EMERGENCE:
                    result = EnumTypeReferencePoint.REFERENCEPOINT_PROBE_IMPACT_POINT;
                    break;
                case ARRIERE:
                    result = EnumTypeReferencePoint.REFERENCEPOINT_PROBE_BACK;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
        return result;
    }

    @Override
    public IDependenciesNode getDataDevAngulaireNode() {
        if (dataDevAngulaireNode == null) {
            dataDevAngulaireNode = new AComputeNode<Long>(Long.class, getBalayageImportCivaLawsNode().getPathFileNode(), getBalayageElectroniqueNode().getTypeOndeNode(), getBalayageElectroniqueNode().getAngleNode()) {

                @Override
                public Long computePropertyValue() {
                    return null;
                }

            };
        }
        return dataDevAngulaireNode;
    }

    /**
     * Transducers for which ImpactTools.isTRL holds use the SE service; the others use the general
     * découpage service, and both get the same sabot.
     */
    public long getDataDecoupagePastille() {
        final Decoupage decoupage = transducerEmission.getSonde().getDecoupage();
        final Sabot sabot = transducerEmission.getSabot();

        final long result;
        if (ImpactTools.isTRL(transducerEmission)) {
            result = ImpactDataModelServices.computeDataDecoupageSE(decoupage, sabot);
        } else {
            result = ImpactDataModelServices.computeDataDecoupage(transducerEmission.getSonde().getDecoupage(), sabot);
        }
        return result;
    }

    public EnumFocalisation_E getTypeFocalisation_E() {
        throw new UnsupportedOperationException();
    }

    public long getDataFocBalAngulaire() {
        throw new UnsupportedOperationException();
    }

    public long getDataFocBalAngProf() {
        throw new UnsupportedOperationException();
    }

    public long getDataFocalisationProfAngle() {
        throw new UnsupportedOperationException();
    }

    public long getDataFocalisationAucune() {
        throw new UnsupportedOperationException();
    }

    public long getDataFocalisationDynamique() {
        throw new UnsupportedOperationException();
    }

    public long getDataDeviationAngulaire() {
        throw new UnsupportedOperationException();
    }

    public EnumFocalisation_R getTypeFocalisation_R() {
        throw new UnsupportedOperationException();
    }

    public long getDataSignalVoie() {
        return 0L;
    }

    /**
     * Builds a soudure handle from the geometry, weld STS and material, then asks the wrap library
     * to verify it; true when it returns 0.
     */
    public static boolean verifySoudure(Geometrie geometrie, WeldSTS sts, Materiau materiau) {

        long value = ImpactDataModelServices.computeDataPieceSoudure(
                geometrie, sts, materiau
        );
        int result = APICivaUTModel.getWrapLibrary().verifySoudureBAB(value);
        return result == 0;
    }

    /**
     * Same pattern for a nozzle weld: a return of 0 from the library gives true.
     */
    public static boolean verifySoudurePiquage(Nozzle nozzle, NozzleWeld weld, Materiau materiau) {
        long value = ImpactDataModelServices.computeDataPieceNozzleWeld(
                nozzle, weld, materiau
        );
        return APICivaUTModel.getWrapLibrary().verifySoudurePiquage(value) == 0;
    }

    /**
     * For tee welds, true only when the library's verifyTeeWeld returns 1.
     */
    public static boolean verifyTeeWeld(PieceTeeWeld weld, TeeWeld teeWeld, Materiau materiau) {

        long value = ImpactDataModelServices.computeDataPieceTeeWeld(
                weld, teeWeld, materiau
        );
        int result = APICivaUTModel.getWrapLibrary().verifyTeeWeld(value);
        return result == 1;
    }


}

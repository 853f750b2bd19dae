/*
 * Abstract per-view session context for IBST data that builds each data node a view needs on first
 * request and then caches it: units, cursor integer nodes and their quantity nodes,
 * pseudo-sequences, signals, coordinate systems and subsets, segmentation and group nodes, colour
 * maps, ROI and 3D managers. Nearly all of them derive from the one source node returned by
 * getSourceNode. Subclasses fill the abstract build hooks. Most getters are final and call their
 * hook only while the cached field is null, so a hook that returns null is retried on the next
 * call. Selected nodes are registered on one ChangeNode. Cache files are read and written under a
 * Sum or Channels prefix.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.core.data.axis.IAxisTransformNode;
import fr.pelnenia.civavisu.core.data.curseur.DoubleRangeIntervalleNode;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.session.AViewContext;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;
import fr.pelnenia.civavisu.core.util.contrib.v3d.V3DManagerNode;
import fr.pelnenia.civavisu.gestgroupes.data.GestGroupesParamNode;
import fr.pelnenia.civavisu.gestgroupes.data.GroupeSegSelectionneNode;
import fr.pelnenia.civavisu.gestgroupes.data.GroupesAffichesNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsGroupesNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsPointsNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsSegsNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.TriChampsParamAsyncNode;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.IFeuilleCritere;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.INoeudCritere;
import fr.pelnenia.civavisu.seg.data.DimensionDyParamNode;
import fr.pelnenia.civavisu.seg.data.IGroupesNode;
import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.seg.data.Seg3DParamNode;
import fr.pelnenia.civavisu.seg.data.TypeSegParamNode;
import fr.pelnenia.civavisu.seg.data.criteres.IListeCriteres2D;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceSerie;
import fr.pelnenia.civavisu.us.data.IbstCoordSystemNode;
import fr.pelnenia.civavisu.us.data.IbstSpecimenCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.data.EchCurseur;
import fr.pelnenia.civavisu.us.ibst.data.LigneCurseur;
import fr.pelnenia.civavisu.us.ibst.data.LignePSNode;
import fr.pelnenia.civavisu.us.ibst.data.ModelCurseursSet;
import fr.pelnenia.civavisu.us.ibst.data.RafaleCurseur;
import fr.pelnenia.civavisu.us.ibst.data.RafalePSNode;
import fr.pelnenia.civavisu.us.ibst.data.RealCurseursSet;
import fr.pelnenia.civavisu.us.ibst.data.RefBalayageGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefIncrementGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefNumSeqGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefNumTirGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefTpsGridNode;
import fr.pelnenia.civavisu.us.ibst.data.SequenceCurseur;
import fr.pelnenia.civavisu.us.ibst.data.SequencePSNode;
import fr.pelnenia.civavisu.us.ibst.data.TirCurseur;
import fr.pelnenia.civavisu.us.ibst.data.TirPSNode;
import fr.pelnenia.civavisu.us.ibst.data.TirSeqPSSerieNode;
import fr.pelnenia.civavisu.us.ibst.data.TirSignalNode;
import fr.pelnenia.civavisu.us.ibst.data.VoieSignalNode;
import fr.pelnenia.civavisu.us.ibst.data.VoiesCurseur;
import fr.pelnenia.civavisu.us.ibst.data.axis.AxisFactory;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.data.seg.IbstSeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.filtre2D.ListeCriteresFactory2D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ArbreCriteresFactory;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication1D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication2D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication3D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosNappeSet3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ListeDimensionDyParamNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValiditeIsTirFixeNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ListeTypeSegParamNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.NappeNumNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.NappeSetNumNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd1DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd2DNode;
import fr.pelnenia.civavisu.us.ibst.roi.data.SelectedRoiNode;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewParam;
import fr.pelnenia.civavisu.us.ibst.session.IIconManager;
import fr.pelnenia.civavisu.us.ibst.ui.AFScanIbstSessionViewContext;
import fr.pelnenia.civavisu.us.ibst.ui.AFScanVoieIbstSessionViewContext;
import fr.pelnenia.civavisu.us.ibst.ui.zoom.IbstLocalLimitViewContext;
import fr.pelnenia.civavisu.us.ibst.ui.zoom.IbstQteLimitSetNode;
import fr.pelnenia.civavisu.us.ibst.util.AmpRefNode;
import fr.pelnenia.civavisu.us.ibst.util.AmpUnitNodeBuilder;
import fr.pelnenia.civavisu.us.ibst.util.BalElecUnit;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetDimNode;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.FrequencyMhzUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.StaticUnitNode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.visudck.core.data.CursorStateNode;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.oper.roi.RoiGraphManager;
import fr.pelnenia.visudck.core.oper.roi.ui.RoiEditorManager;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.core.util.contrib.MenuContributorDictionary;
import fr.pelnenia.visudck.us.ibst.data.RayPath3DNode;
import fr.pelnenia.visudck.us.ibst.data.ShotAngleNode;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextGraphContributor;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextManager;
import fr.pelnenia.visudck.us.ibst.oper.seg.IbstSegOperator;
import fr.pelnenia.visudck.us.ibst.session.accessor.AccessorNodeProvider;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.IbstRayPathOptionsContext;
import fr.pelnenia.visudck.us.ibst.v3d.objects.IV3DObjectService;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.RefValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.swing.Icon;

/**
 * Context de vue IBST Global
 */
public abstract class AImpactIbstViewContext extends AViewContext implements IIbstViewContextImpact {

	private static final Logger logger = Logger.getLogger(AImpactIbstViewContext.class.getName());
	/**
	 * Message bundle used by every catch block in this class; each caught exception is logged at
	 * WARNING with its errDataAccess text.
	 */
	private static final Messages errors = new Messages(AImpactIbstViewContext.class, "ErrorMessages");

	/** Nom associé aux données et qui permet à l'utilisateur de les reconnaitre */
	private IROValueNode<String> nameTagNode;
	/** Nom du type de données */
	private IValueNode<String> dataTypeNameNode;
	/** Unité incrément */
	public IUnitNode incUnitNode;
	/** Unité balayage */
	public IUnitNode balUnitNode;
	/** Unité numéro de séquence */
	public IUnitNode numSeqUnitNode;
	/** Unité numéro de tir */
	public IUnitNode numTirUnitNode;
	/** Unité numéro de voie */
	private IUnitNode numVoiUnitNode;
	/** Unité temps */
	private IUnitNode tpsUnitNode;
	/**
	 * Cached by getTofdUnitNode, which, unlike the other unit getters, is not final and may be
	 * overridden.
	 */
	private IUnitNode tofdUnitNode;
	private IUnitNode depthUnitNode;
	/**
	 * Public, so an assignment from outside replaces the depth unit used for A-scans and keeps
	 * buildDepthForAscanUnitNode from ever running.
	 */
	public IUnitNode tempsDepthUnitNode;
	/** Unité X fantome */
	private IUnitNode xSpecimenUnitNode;
	/** Unité Y fantome */
	private IUnitNode ySpecimenUnitNode;
	/** Unité Z fantome */
	private IUnitNode zSpecimenUnitNode;
	/** Unité R fantome */
	private IUnitNode rSpecimenUnitNode;
	/** Unité Theta fantome */
	private IUnitNode thetaSpecimenUnitNode;
	/** Unité amplitude */
	private AUnitNode ampUnitNode;
	/**
	 * Amplitude reference derived from the source node, built on demand by the overridable
	 * getAmpRefNode.
	 */
	private IROValueNode<Double> ampRefNode;
	/** Unité fréquence */
	private AUnitNode freqUnitNode;
	/** Système de coordonnées du spécimen */
	private ICoordSystemNode[] ctrlCoordSys;
	/**
	 * Six slots like ctrlCoordSys, filled per view index by getCoordSystemForV3DNode from the
	 * ray-path subsets instead of the view subsets.
	 */
	private ICoordSystemNode[] ctrlCoordSysV3D;
	/** Curseurs */
	private IIntegerNode[] curseurs;
	/** Curseurs */
	private IIntegerNode[] curseurs2;
	/** Qtés associées aux curseurs */
	private IValueNode<Double>[] qteCurseurs;
	/** Qtés associées aux curseurs */
	private IValueNode<Double>[] qte2Curseurs;
	/** Pseudo-séquence suivant les lignes */
	private IPseudoSequenceNode ligPSNode;
	/** Pseudo-séquence suivant les rafales */
	private IPseudoSequenceNode rafPSNode;
	/** Pseudo-séquence suivant les séquences */
	private IPseudoSequenceNode seqPSNode;
	/** Pseudo-séquence suivant les tirs */
	private IPseudoSequenceNode tirPSNode;
	/** Serie a partir de la pseudo seq suivant le tir */
	private IInstanceNode<IPseudoSequenceSerie> tirSeqPSSerieNode;
	/** Dynamique */
	private IValueNode<Double> dynNode;
	/** Gain */
	private IDoubleNode gainNode;
	/** Limites du signal */
	private IDoubleRangeNode signalLimitsNode;
	/** Signal du tir */
	private ISignalNode tirSigNode;
	/** Signal de la voie */
	private ISignalNode voiSigNode;
	/** Signal du tir */
	private ISignalNode tirSig2Node;
	/** Signal de la voie */
	private ISignalNode voiSig2Node;
	/** Axe des qtes */
	private IAxisTransformNode[] qteAxis;
	/** Source */
	public IIBSTSrcNode srcNode;
	/** Qtés associées aux curseurs */
	private IPropertyValueNode<Double>[] probeQteCurseurs;
	/** Qtés associées aux curseurs */
	private IPropertyValueNode<Double>[] probe2QteCurseurs;
	/** Sous-ensembles de contrôle */
	private IInstanceNode<IIbstSubset>[] ctrlSubsets;
	/** Sous-ensembles de contrôle */
	private IInstanceNode<IIbstSubset>[] ctrlSubsetsV3DNode;

	/** Table couleur */
	private IRampColorMapNode tabCol;

	/**Table couleur de profondeur*/
	private IRampColorMapNode depthColorMapNode;
	
	/**Table couleur de temps de vol*/
	private IRampColorMapNode tofColorMapNode;
	
	/** Objet Contributeur des objets graphiques */
	private final Contributor grObjContributor = new Contributor();
	/** Objet Contributeur de V3D */
	private Contributor v3dContributor = null;
	/**
	 * Contributor tree behind getRoiGraphManager; it gains a RoiContextGraphContributor child when
	 * that manager is first requested.
	 */
	private final Contributor roiGraphContributor = new Contributor();
	/**
	 * Feeds both the ROI context manager and the context graph contributor created by
	 * getRoiGraphManager.
	 */
	private final Contributor roiContextContributor = new Contributor();
	
	/**
	 * Contributor tree behind getRoiEditorManager.
	 */
	private final Contributor roiEditorContributor = new Contributor();

	/**
	 * Graph manager over grObjContributor, created by getServiceSet.
	 */
	private GraphManager<IIbstViewParam> serviceSet;

	/**
	 * 3D manager over the V3D contributor, created by getV3DManager.
	 */
	private V3DManagerNode v3DServiceSet;
	
	/**
	 * ROI graph manager; creating it also links ROI contexts into the ROI graph contributor.
	 */
	private RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> roiGraphManager;

	private RoiContextManager roiContextManager;

	/**
	 * Bridge from roiContextContributor into roiGraphContributor, set only inside
	 * getRoiGraphManager.
	 */
	private RoiContextGraphContributor roiContextGraphContributor;

	private RoiEditorManager<IIbstViewParam> roiEditorManager;
	/**
	 * Selection of ROI contexts, backed by the ROI context manager.
	 */
	private IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> selectedRoiGrObjNode = null;
	/** Décalage temporel */
	private IDoubleNode timeOffset;
	/** List groupes affichés (pour la 3D) */
	private IGroupesNode grAffichesNode;
	/** Param de l'arbre de tri */
	private GestGroupesParamNode gestGroupesParamNode;
	/**
	 * Node avec les informations disponible dans un groupe des informations
	 * necessaires
	 */
	private IbstInfosGroupesNode infosGroupesNode;
	/** informations identifiant les nappe du dataset */
	private IbstInfosNappeSet3DNode infosNappeSet3DNode;
	/** Numero de la nappe courante */
	private NappeNumNode nappeNumNode;
	/** Numero de l'ensemble de nappes courant */
	private IIntegerNode nappeSetNumNode;
	/** Parametres des dimensions de la segmentation 3D */
	private ParamDimsSeg3DNode paramDimsSeg3DNode;
	/** ensemble de groupes */
	private ISeg3DNode seg3DNode;
	/** Vrai si la segmentation est initialisee */
	private IValueNode<Boolean> segmentationInitialiseeNode;
	/** gestion des champs des Points */
	private ValeurChampsInd1DNode valeurChampsInd1DNode;
	/** gestion des champs des segs */
	private ValeurChampsInd2DNode valeurChampsInd2DNode;
	/** gestion des champs des grp */
	private ValeurChampsInd3DNode valeurChampsInd3DNode;
	/**
	 * Param associes aux groupes originaux, ceux qui seront modifiés par les
	 * utilisateur
	 */
	private Seg3DParamNode seg3DParamNode;
	/** Un tir entier est une trajectoire valide */
	private ValiditeIsTirFixeNode validiteIsTirFixeNode;
	/** groupes segs selectionnés */
	private GroupeSegSelectionneNode gsSelNode;
	/** Champs Gr selectionnes */
	private SelectionChampsGroupesNode selectionChampsGroupesNode;
	/** Champs Point selectionnes */
	private SelectionChampsPointsNode selectionChampsPointsNode;
	/** Champs Seg selectionnes */
	private SelectionChampsSegsNode selectionChampsSegsNode;
	/** parametres de l'affectation asynchrone a des champs dans des groupes */
	private TriChampsParamAsyncNode triChampsParamAsyncNode;
	/** Ascan/FScan */
	private IAscanFscanContext ascanFscanSrcCtx;
	/** Ascan/FScan Voie */
	private IAscanFscanContext ascanFscanVoieSrcCtx;
	/** Menu context */
	private MenuManager<MouseEvent> menuContributor;
	/** Outils de segmentation fonction de cet UDV */
	private IbstSegOperator ibstSegOperator;
	/** dictionnaire des contributeurs externes */
	private static MenuContributorDictionary contributorDictionnary = null;
	/** Limites des RawData attributaires uniquement de la vue locale */
	private IDoubleRangeSetNode qteLimitsNode;
	/** Limites des dimensions de la vue locale */
	private IDoubleRangeSetNode dimLimitsNode;
	/** Limites des données pour les vues locales */
	private IbstLocalLimitViewContext limitedViewCtx;
	/**
	 * Gestion des curseurs quand il y a potentiellement concatenation dans le cas où
	 * une coupe spécifique est réalisé, idéalement on se base le moins possible sur
	 * les données brutes différents curseurs: le curseur model et real
	 */
	private RealCurseursSet.Node realCurseursNode;
	/**
	 * Real-cursor wrapper for the second cursor set, built only for a concatenated source.
	 */
	private RealCurseursSet.Node realCurseursNode2;
	/**
	 * Model cursor set layered on whatever getRealCurseurs returns.
	 */
	private ModelCurseursSet.Node modelCurseursNode;
	/** tells whether the fscan cursor powers are drawned or not */
	private IValueNode<Boolean> isFscanCursorsVisible = null;
	/** Outils d'option de trajet rayon ultra son */
	private IbstRayPathOptionsContext ibstOptionsTrajet;
	/** Gestionnaire du provider du accessorNode du graphe */
	private AccessorNodeProvider accessorNodeProvider = null;

	/** seuil de l'algo de projection */
	private DoubleNode seuilAlgoProjNode;
	/** Gestion des paramètres du trajet volumique de l'US */
	private RayPath3DNode rayPath3DNode = null;
	/**
	 * Ray-path node for the second cursor set, built from getCurseurs2.
	 */
	private RayPath3DNode rayPath3DNode2 = null;

	/**
	 * Cursor state, starting at CursorState.ONE and registered on the change node when built.
	 */
	private CursorStateNode cursorStateNode;
	private IROValueNode<Double> angleOfTirNode;

	/**
	 * Section thickness nodes for quantity indices 17, 18, 19, 20 and 22 respectively, created on
	 * first request by getSectionThicknessNode.
	 */
	private IDoubleNode xSectionThickness;
	private IDoubleNode ySectionThickness;
	private IDoubleNode zSectionThickness;
	private IDoubleNode rSectionThickness;
	private IDoubleNode thetaSectionThickness;
	
	/** Model de TOFD */
	private ITofdModelNode tofdModelNode = null;
	/** Objet de  notification des modifications du contexte */
	private final ChangeNode chgNode = new ChangeNode();
	
	/**
	 * Built by the abstract buildIconManager the first time any icon method runs.
	 */
	private IIconManager iconManager;

	/**
	 * Fixed-cursor modes for four scan axes, each created by its getter with a default value on
	 * first request.
	 */
	private IValueNode<EFixedCursorID> incMecFixedNode;
	private IValueNode<EFixedCursorID> balMecFixedNode;
	private IValueNode<EFixedCursorID> balElecFixedNode;
	private IValueNode<EFixedCursorID> tirFixedNode;
	
	/**
	 * Cache-file prefixes: PREFIX_CHANNELS when the source has channels, PREFIX_SUM otherwise,
	 * including when hasVoies fails.
	 */
	private static final String PREFIX_SUM = "Sum";
	private static final String PREFIX_CHANNELS = "Channels";
	
	/**
	 * Returns the single ChangeNode made with the instance. The gain, time offset, ray-path
	 * options change node, cursor state and TOFD model nodes are registered on it through
	 * listenForChange when they are first built, so a node that was never requested is never
	 * registered.
	 */
	@Override
	public final ChangeNode getContextChangedNode() {
		return chgNode;
	}

	@PostConstruct
	public void postBuild() {
	}

	/**
	 * Not final, unlike most getters, so a subclass may replace it. This and the two following
	 * scan-axis nodes start at WHOLE_DOMAIN.
	 */
	@Override
	public IValueNode<EFixedCursorID> getIncMecFixedNode() {
		if (incMecFixedNode == null)
			incMecFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.WHOLE_DOMAIN);
		return incMecFixedNode;
	}

	@Override
	public IValueNode<EFixedCursorID> getBalMecFixedNode() {
		if (balMecFixedNode == null)
			balMecFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.WHOLE_DOMAIN);
		return balMecFixedNode;
	}

	@Override
	public IValueNode<EFixedCursorID> getBalElecFixedNode() {
		if (balElecFixedNode == null)
			balElecFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.WHOLE_DOMAIN);
		return balElecFixedNode;
	}

	/**
	 * The only one of the four fixed-cursor nodes that starts at CURRENT_VALUE instead of
	 * WHOLE_DOMAIN.
	 */
	@Override
	public IValueNode<EFixedCursorID> getTirFixedNode() {
		if (tirFixedNode == null)
			tirFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.CURRENT_VALUE);
		return tirFixedNode;
	}

	/**
	 * Final getter over an overridable hook; the first non-null result of internalBuildNameTagNode
	 * is kept for the life of the context.
	 */
	@Override
	public final IROValueNode<String> getNameTagNode() {
		if (nameTagNode == null)
			nameTagNode = internalBuildNameTagNode();
		return nameTagNode;
	}

	/**
	 * Default gives a writable ValueNode built without an initial value; override it to supply
	 * another tag node.
	 */
	public IROValueNode<String> internalBuildNameTagNode() {
		return new ValueNode<String>();
	}

	@Override
	public final IValueNode<String> getDataTypeNameNode() {
		if (dataTypeNameNode == null)
			dataTypeNameNode = internalBuildDataTypeNameNode();
		return dataTypeNameNode;
	}

	public IValueNode<String> internalBuildDataTypeNameNode() {
		return new ValueNode<String>();
	}

	/**
	 * Each unit getter below follows the same rule: it is cached on the first non-null result of
	 * its hook. incUnitNode, balUnitNode, numSeqUnitNode and numTirUnitNode are public, so
	 * assigning one beforehand bypasses its hook entirely.
	 */
	@Override
	public final IUnitNode getIncrementUnitNode() {
		if (incUnitNode == null)
			incUnitNode = buildIncrementUnitNode();
		return incUnitNode;
	}

	public abstract IUnitNode buildIncrementUnitNode();

	@Override
	public final IUnitNode getBalayageUnitNode() {
		if (balUnitNode == null)
			balUnitNode = buildBalayageUnitNode();
		return balUnitNode;
	}

	public abstract IUnitNode buildBalayageUnitNode();

	@Override
	public final IUnitNode getNumSequenceUnitNode() {
		if (numSeqUnitNode == null)
			numSeqUnitNode = buildNumSequenceUnitNode();
		return numSeqUnitNode;
	}

	/**
	 * Default reuses the shared BalElecUnit.DEFAULT_BAL_ELEC_NODE instead of a new instance, so
	 * every context that keeps this default holds the same unit node.
	 */
	public IUnitNode buildNumSequenceUnitNode() {
		return BalElecUnit.DEFAULT_BAL_ELEC_NODE;
	}

	/** {@inheritDoc} */
	@Override
	public final IUnitNode getNumTirUnitNode() {
		if (numTirUnitNode == null)
			numTirUnitNode = buildNumTirUnitNode();
		return numTirUnitNode;
	}

	public abstract IUnitNode buildNumTirUnitNode();

	@Override
	public final IUnitNode getNumVoieUnitNode() {
		if (numVoiUnitNode == null)
			numVoiUnitNode = buildNumVoieUnitNode();
		return numVoiUnitNode;
	}

	public abstract IUnitNode buildNumVoieUnitNode();

	@Override
	public final IUnitNode getTempsUnitNode() {
		if (tpsUnitNode == null)
			tpsUnitNode = buildTempsUnitNode();
		return tpsUnitNode;
	}

	public abstract IUnitNode buildTempsUnitNode();

	/**
	 * Not final, so a subclass may bypass the caching here.
	 */
	@Override
	public IUnitNode getTofdUnitNode() {
		if (tofdUnitNode == null)
			tofdUnitNode = buildTofdUnitNode();
		return tofdUnitNode;
	}

	public abstract IUnitNode buildTofdUnitNode();

	@Override
	public final IUnitNode getXUnitNode() {
		if (xSpecimenUnitNode == null)
			xSpecimenUnitNode = buildXSpecimenUnitNode();
		return xSpecimenUnitNode;
	}

	public abstract IUnitNode buildXSpecimenUnitNode();

	@Override
	public final IUnitNode getYUnitNode() {
		if (ySpecimenUnitNode == null)
			ySpecimenUnitNode = buildYSpecimenUnitNode();
		return ySpecimenUnitNode;
	}

	public abstract IUnitNode buildYSpecimenUnitNode();

	@Override
	public final IUnitNode getZUnitNode() {
		if (zSpecimenUnitNode == null)
			zSpecimenUnitNode = buildZSpecimenUnitNode();
		return zSpecimenUnitNode;
	}

	public abstract IUnitNode buildZSpecimenUnitNode();

	@Override
	public final IUnitNode getRUnitNode() {
		if (rSpecimenUnitNode == null)
			rSpecimenUnitNode = buildRSpecimenUnitNode();
		return rSpecimenUnitNode;
	}

	public abstract IUnitNode buildRSpecimenUnitNode();

	@Override
	public final IUnitNode getThetaUnitNode() {
		if (thetaSpecimenUnitNode == null)
			thetaSpecimenUnitNode = buildThetaSpecimenUnitNode();
		return thetaSpecimenUnitNode;
	}

	public abstract IUnitNode buildThetaSpecimenUnitNode();

	@Override
	public final IUnitNode getDepthUnitNode() {
		if (depthUnitNode == null)
			depthUnitNode = buildDepthUnitNode();
		return depthUnitNode;
	}

	public abstract IUnitNode buildDepthUnitNode();

	@Override
	public final IUnitNode getDepthForAScanUnitNode() {
		if (tempsDepthUnitNode == null)
			tempsDepthUnitNode = buildDepthForAscanUnitNode();
		return tempsDepthUnitNode;
	}

	public abstract IUnitNode buildDepthForAscanUnitNode();

	@Override
	public final AUnitNode getAmpUnitNode() {
		if (ampUnitNode == null)
			ampUnitNode = buildAmpUnitNode();
		return ampUnitNode;
	}

	/**
	 * Derives the amplitude unit from the source node through a raw IInstanceNode cast; calling it
	 * forces getSourceNode, and through it buildSourceNode, to run.
	 */
	public AUnitNode buildAmpUnitNode() {
		return AmpUnitNodeBuilder.build((IInstanceNode) getSourceNode());
	}

	/**
	 * Not final; it builds an AmpRefNode on the source node and exposes it through a raw cast as a
	 * read-only Double node.
	 */
	@Override
	public IROValueNode<Double> getAmpRefNode() {
		if (ampRefNode == null)
			ampRefNode = (IROValueNode) new AmpRefNode(getSourceNode());
		return ampRefNode;
	}

	@Override
	public final AUnitNode getFrequencyUnitNode() {
		if (freqUnitNode == null)
			freqUnitNode = buildFrequencyUnitNode();
		return freqUnitNode;
	}

	/**
	 * Fixed MHz frequency unit that does not depend on the source.
	 */
	public AUnitNode buildFrequencyUnitNode() {
		return new StaticUnitNode(new FrequencyMhzUnit());
	}

	/** {@inheritDoc} */
	@Override
	public final ICoordSystemNode getCoordSystemNode(int iIndex) {
		// The assert only runs with assertions enabled. Without them, index 4 or 5 still fits the
		// six-slot array, and an index of 6 or more throws ArrayIndexOutOfBoundsException.
		assert(iIndex == 0 || iIndex == 1 || iIndex == 2 || iIndex == 3);

		// The array is allocated once, on the first request for any index. A slot that is still
		// null, for example because its builder returned null, is built again on the next call.
		if(ctrlCoordSys != null && ctrlCoordSys[iIndex] != null)
			return ctrlCoordSys[iIndex];

		if (ctrlCoordSys == null)
			ctrlCoordSys = new ICoordSystemNode[6];

		ctrlCoordSys[iIndex] = buildCoordSystemNode(iIndex);
		return ctrlCoordSys[iIndex];
	}

	/**
	 * Assembles an IbstCoordSystemNode from the view's plan node, a coordinate system read from
	 * the view subset, and a specimen coordinate system. The specimen system follows the source,
	 * the line and rafale cursors (entries 0 and 1 of getCurseurs), the same plan node, the view's
	 * coordinate-system node and the index. Building it therefore builds the cursor set and the
	 * subset if they do not exist yet.
	 */
	private ICoordSystemNode buildCoordSystemNode(int iIndex) {
		return new IbstCoordSystemNode(
			getPlanNode(iIndex),
			(IInstanceNode) new IbstSubsetCoordSystemNode(getSubsetNode(iIndex)),
			(IInstanceNode) new IbstSpecimenCoordSystemNode((IInstanceNode) getSourceNode(), (IROValueNode) getCurseurs()[0], (IROValueNode) getCurseurs()[1], getPlanNode(iIndex), getCoordinateSystemNode(iIndex), iIndex));

	}

	/** {@inheritDoc} */
	@Override
	public final ICoordSystemNode getCoordSystemForV3DNode(int index) {
		// Same lazy six-slot caching and assert as getCoordSystemNode, on a separate array.
		assert( index == 0 || index == 1 || index == 2 || index == 3);

		if(ctrlCoordSysV3D != null && ctrlCoordSysV3D[index] != null)
			return ctrlCoordSysV3D[index];

		if (ctrlCoordSysV3D == null)
			ctrlCoordSysV3D = new ICoordSystemNode[6];

		ctrlCoordSysV3D[index] = buildCoordSystemForV3DNode(index);
		return ctrlCoordSysV3D[index];
	}

	/**
	 * 3D coordinate systems come from the ray-path subset alone, with no plan or specimen part.
	 */
	private ICoordSystemNode buildCoordSystemForV3DNode(int index) {
		return new IbstSubsetCoordSystemNode(getRayPathSubsetNode(index));
	}

	private IInstanceNode<IIbstSubset> getRayPathSubsetNode(int iIndex) {
		// Same assert and six-slot caching as getSubsetNode, kept apart so that 3D subsets and
		// view subsets never share a node.
		assert(iIndex == 0 || iIndex == 1 || iIndex == 2 || iIndex == 3);

		if (ctrlSubsetsV3DNode != null && ctrlSubsetsV3DNode[iIndex] != null)
			return ctrlSubsetsV3DNode[iIndex];

		if (ctrlSubsetsV3DNode == null)
			ctrlSubsetsV3DNode = new IInstanceNode[6];

		ctrlSubsetsV3DNode[iIndex] = buildSubsetV3DNode(iIndex);
		return ctrlSubsetsV3DNode[iIndex];
	}

	/**
	 * The subset is pinned to the GLOBAL coordinate system through a constant node, so unlike
	 * buildSubsetNode it ignores the view's coordinate-system choice.
	 */
	private IbstSubsetDimNode buildSubsetV3DNode(int index) {
		return new IbstSubsetDimNode(getSourceNode(), getCurseurs(), (IROValueNode) new ConstValueNode<EIbstCoordinateSystem>(EIbstCoordinateSystem.GLOBAL), index);
	}

	/** {@inheritDoc} */
	@Override
	public final IPropertyValueNode<Double> getProbeQteCurseur(int iIdxcurseur) {
		// Quantity indices run from 0 to 23, one slot each in a 24-entry array. The cursors use
		// probe quantities 2, 3, 4, 6, 7 and 10 (see buildCurseurs). A null result from the
		// abstract hook is requested again on the next call.
		if (probeQteCurseurs != null && probeQteCurseurs[iIdxcurseur] != null) {
			return probeQteCurseurs[iIdxcurseur];
		}
		if (probeQteCurseurs == null) {
			probeQteCurseurs = new IPropertyValueNode[24];
		}
		probeQteCurseurs[iIdxcurseur] = buildProbeQteCurseurs(iIdxcurseur);
		return probeQteCurseurs[iIdxcurseur];
	}

	public abstract IPropertyValueNode<Double> buildProbeQteCurseurs(int iIdxcurseur);

	/** {@inheritDoc} */
	@Override
	public final IPropertyValueNode<Double> getProbe2QteCurseur(int iIdxcurseur) {
		// Second-probe version, indexed the same way; it feeds getCurseurs2 and getQte2Curseur.
		if (probe2QteCurseurs != null && probe2QteCurseurs[iIdxcurseur] != null) {
			return probe2QteCurseurs[iIdxcurseur];
		}
		if (probe2QteCurseurs == null) {
			probe2QteCurseurs = new IPropertyValueNode[24];
		}
		probe2QteCurseurs[iIdxcurseur] = buildProbe2QteCurseurs(iIdxcurseur);
		return probe2QteCurseurs[iIdxcurseur];
	}

	public abstract IPropertyValueNode<Double> buildProbe2QteCurseurs(int iIdxcurseur);

	/** {@inheritDoc} */
	@Override
	public final IIntegerNode[] getCurseurs() {
		// Returns a copy of the cached array, so a caller that writes into it cannot swap entries
		// in the cache. The copy is shallow, so the nodes themselves are shared with every other
		// user.
		if (curseurs != null) {
			return curseurs.clone();
		}

		// Built once. hasVoies is read only at this moment, so whether entry 5 holds a channel
		// cursor or null is fixed for the life of the context.
		curseurs = buildCurseurs();
		return curseurs.clone();
	}

	/** {@inheritDoc} */
	@Override
	public final IIntegerNode[] getCurseurs2() {
		if (curseurs2 != null) {
			return curseurs2.clone();
		}

		curseurs2 = buildCurseurs2();
		return curseurs2.clone();
	}

	/**
	 * For a concatenated source, wraps the line, rafale, sequence and tir cursors in one
	 * RealCurseursSet.Node built on first use, and returns a fresh four-entry array of its nodes.
	 * Otherwise it returns getCurseurs, which has six entries. Callers may rely on indices 0 to 3
	 * only.
	 */
	@Override
	public final IIntegerNode[] getRealCurseurs() {
		IIBSTSrcNode souceNode = getSourceNode();
		// Tested on every call, not cached, so the branch follows the source instance at call
		// time; realCurseursNode, once built, is kept.
		if (souceNode.getInstance().isConcatenation()) {
			if (realCurseursNode == null) {
				IIntegerNode[] curses = getCurseurs();
				realCurseursNode = new RealCurseursSet.Node((IInstanceNode) souceNode, curses[0], curses[1], curses[2], curses[3]);
			}
			return new IIntegerNode[] {
					realCurseursNode.getLineNode(),
					realCurseursNode.getRafNode(),
					realCurseursNode.getSeqNode(),
					realCurseursNode.getTirNode()};
		}
		return getCurseurs();
	}

	/**
	 * Same as getRealCurseurs, but over getCurseurs2 and realCurseursNode2.
	 */
	@Override
	public final IIntegerNode[] getRealCurseurs2() {
		IIBSTSrcNode souceNode = getSourceNode();
		if (souceNode.getInstance().isConcatenation()) {
			if (realCurseursNode2 == null) {
				IIntegerNode[] curses = getCurseurs2();
				realCurseursNode2 = new RealCurseursSet.Node((IInstanceNode) souceNode, curses[0], curses[1], curses[2], curses[3]);
			}
			return new IIntegerNode[] {
					realCurseursNode2.getLineNode(),
					realCurseursNode2.getRafNode(),
					realCurseursNode2.getSeqNode(),
					realCurseursNode2.getTirNode()};
		}
		return getCurseurs2();
	}

	/**
	 * Layered on getRealCurseurs. ModelCurseursSet.Node is built once from the first four entries
	 * that method returns: real cursors for a concatenated source, plain cursors otherwise. Each
	 * call returns a fresh four-entry array of the model's line, rafale, sequence and tir nodes.
	 */
	@Override
	public final IIntegerNode[] getModelCurseurs() {
		if (modelCurseursNode == null) {
			IIntegerNode[] curses = getRealCurseurs();
			modelCurseursNode = new ModelCurseursSet.Node((IInstanceNode) getSourceNode(), curses[0], curses[1], curses[2], curses[3]);
		}
		return new IIntegerNode[] {
				modelCurseursNode.getLineNode(),
				modelCurseursNode.getRafNode(),
				modelCurseursNode.getSeqNode(),
				modelCurseursNode.getTirNode()};
	}

	/**
	 * Cursor layout used across the class: 0 line from probe quantity 6, 1 rafale from 7, 2
	 * sequence from 2, 3 tir from 3, 4 sample from 10, 5 channel from 4. Six slots are allocated
	 * even when slot 5 stays null.
	 */
	public IIntegerNode[] buildCurseurs() {
		IIBSTSrcNode o_src = getSourceNode();

		IIntegerNode[] tabRet = new IIntegerNode[6];

		// The line cursor must exist first because the rafale cursor below takes it as an
		// argument.
		tabRet[0] = new LigneCurseur(getProbeQteCurseur(6), (IInstanceNode) o_src);
		tabRet[1] = new RafaleCurseur(getProbeQteCurseur(7), (IInstanceNode) o_src, tabRet[0]);
		tabRet[2] = new SequenceCurseur(getProbeQteCurseur(2), (IInstanceNode) o_src);
		tabRet[3] = new TirCurseur(getProbeQteCurseur(3), (IInstanceNode) o_src);
		tabRet[4] = new EchCurseur(getProbeQteCurseur(10), (IInstanceNode) o_src);

		// The channel cursor takes the four preceding cursors, so it is created last. It is
		// created only when hasVoies is true, and hasVoies also answers false when the source
		// cannot be read.
		if (hasVoies()) {
			tabRet[5] = new VoiesCurseur(getProbeQteCurseur(4), o_src,  tabRet[0], tabRet[1], tabRet[2], tabRet[3]);
		}

		return tabRet;
	}

	/**
	 * Same layout as buildCurseurs, driven by the second probe's quantities. It gives an
	 * independent cursor set for the second signal and ray-path nodes.
	 */
	public IIntegerNode[] buildCurseurs2() {
		IIBSTSrcNode o_src = getSourceNode();

		IIntegerNode[] tabRet = new IIntegerNode[6];

		tabRet[0] = new LigneCurseur(getProbe2QteCurseur(6), (IInstanceNode) o_src);
		tabRet[1] = new RafaleCurseur(getProbe2QteCurseur(7), (IInstanceNode) o_src, tabRet[0]);
		tabRet[2] = new SequenceCurseur(getProbe2QteCurseur(2), (IInstanceNode) o_src);
		tabRet[3] = new TirCurseur(getProbe2QteCurseur(3), (IInstanceNode) o_src);
		tabRet[4] = new EchCurseur(getProbe2QteCurseur(10), (IInstanceNode) o_src);

		if (hasVoies()) {
			tabRet[5] = new VoiesCurseur(getProbe2QteCurseur(4), o_src, tabRet[0], tabRet[1], tabRet[2], tabRet[3]);
		}

		return tabRet;
	}

	/** {@inheritDoc} */
	@Override
	public final IValueNode<Double> getQteCurseur(int iIdx_Curseur) {
		// Cached per index in a 24-slot array, like getProbeQteCurseur. The node stored may be the
		// probe quantity itself, through the default branch of buildQteCurseurs.
		if (qteCurseurs != null && qteCurseurs[iIdx_Curseur] != null) {
			return qteCurseurs[iIdx_Curseur];
		}

		if (qteCurseurs == null) {
			qteCurseurs = new IValueNode[24];
		}

		qteCurseurs[iIdx_Curseur] = buildQteCurseurs(iIdx_Curseur);
		return qteCurseurs[iIdx_Curseur];
	}

	/**
	 * Chooses the quantity node for a cursor index. Indices 10, 6, 7, 2 and 3 wrap the probe
	 * quantity in a grid reference node over the source. Indices 17, 18, 19, 20 and 22 wrap it in
	 * a RefValueNode seeded with a starting value. Any other index returns the probe quantity
	 * unchanged.
	 */
	public IValueNode<Double> buildQteCurseurs(int iIdx_Curseur) {
		IValueNode future_node = getProbeQteCurseur(iIdx_Curseur);
		IIBSTSrcNode n_src = getSourceNode();
		// The instance is fetched once here and may be null; each seeded case tests it before
		// reading bounds.
		IIBSTSrc o_src = n_src.getInstance();
		IValueNode o_Qty = null;
		double i_inc = 0.0;
		switch (iIdx_Curseur) {

			case 10:
				o_Qty = new RefTpsGridNode(future_node, n_src);
				break;
			case 6:
				o_Qty = new RefIncrementGridNode(future_node, n_src);
				break;
			case 7:
				// The balayage grid depends on the line cursor, entry 0 of getCurseurs, and that
				// call builds the whole cursor set if needed.
				o_Qty = new RefBalayageGridNode(getCurseurs()[0], future_node, n_src);
				break;
			case 2:
				o_Qty = new RefNumSeqGridNode(future_node, n_src);
				break;
			case 3:
				o_Qty = new RefNumTirGridNode(future_node, n_src);
				break;
			case 17:
				// Pas d'influence interne. (regarder le buildImageAxisTransformNode)
				if ((o_src != null) && (o_src.isParalGeometry())) {
					try {
						i_inc = o_src.getUserBounds().getDx().getCenterValue();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node);
				o_Qty.setValue(i_inc);
				break;
			case 18:
				// Pas d'influence interne. (regarder le buildImageAxisTransformNode)
				if (o_src != null) {
					try {
						i_inc = o_src.getUserBounds().getDy().getCenterValue();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node);
				o_Qty.setValue(i_inc);
				break;
			case 19:
				// Pas d'influence interne. (regarder le buildImageAxisTransformNode)
				if ((o_src != null) && (o_src.isParalGeometry())) {
					try {
						i_inc = o_src.getUserBounds().getDz().getCenterValue();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node);
				o_Qty.setValue(i_inc);
				break;
			case 20:
				// The radius seed is half the maximum of the R user bounds; for example, a maximum
				// of 40 gives 20. It keeps 1.0 when there is no instance or the read is
				// interrupted. No geometry test is made here.
				double rCenter = 1.0;
				if (o_src != null) {
					try {
						rCenter = o_src.getUserBounds().getDr().getMax() / 2;
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node);
				o_Qty.setValue(rCenter);
				break;
			case 22:
				o_Qty = new RefValueNode(future_node);
				// The angle seed is a fixed pi/4, about 0.785, whatever the source holds.
				o_Qty.setValue(Math.PI / 4);
				break;
			default:
				// Passes the probe node through, so the result is null if the probe hook returned
				// null.
				o_Qty = future_node;
				break;
		}
		/* Initialisation Quantité Curseur */
		if (o_Qty == null) {
			logger.log(Level.WARNING, "initQuantity");
			o_Qty = new ValueNode<Double>(0.0);
		}
		return o_Qty;
	}

	/** {@inheritDoc} */
	@Override
	public final IValueNode<Double> getQte2Curseur(int iIdx_Curseur) {
		// Same 24-slot caching as getQteCurseur, for the second probe.
		if (qte2Curseurs != null && qte2Curseurs[iIdx_Curseur] != null) {
			return qte2Curseurs[iIdx_Curseur];
		}

		if (qte2Curseurs == null) {
			qte2Curseurs = new IValueNode[24];
		}

		qte2Curseurs[iIdx_Curseur] = buildQte2Curseurs(iIdx_Curseur);
		return qte2Curseurs[iIdx_Curseur];
	}

	/**
	 * Same index mapping as buildQteCurseurs, for the second probe, with these differences: index
	 * 7 builds its own line cursor, indices 18 and 22 also pass the source node to RefValueNode,
	 * and index 20 reads the radius only for a cylindric geometry.
	 */
	public IValueNode<Double> buildQte2Curseurs(int iIdx_Curseur) {
		IValueNode future_node = getProbe2QteCurseur(iIdx_Curseur);
		IIBSTSrcNode n_src = getSourceNode();
		IValueNode o_Qty = null;
		double i_inc = 0.0;
		IIBSTSrc o_src = n_src.getInstance();
		switch (iIdx_Curseur) {

			case 10:
				o_Qty = new RefTpsGridNode(future_node, n_src);
				break;
			case 6:
				o_Qty = new RefIncrementGridNode(future_node, n_src);
				break;
			case 7:
				// A new LigneCurseur is created here, so this balayage grid follows probe-2
				// quantity 6 through a node separate from entry 0 of getCurseurs2.
				IIntegerNode n_Inc = new LigneCurseur(getProbe2QteCurseur(6), (IInstanceNode) n_src);
				o_Qty = new RefBalayageGridNode(n_Inc, future_node, n_src);
				break;
			case 2:
				o_Qty = new RefNumSeqGridNode(future_node, n_src);
				break;
			case 3:
				o_Qty = new RefNumTirGridNode(future_node, n_src);
				break;
			case 17:
				// Pas d'influence interne. (regarder le buildImageAxisTransformNode)
				if ((o_src != null) && (o_src.isParalGeometry())) {
					try {
						i_inc = o_src.getUserBounds().getDx().getCenterValue();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node);
				o_Qty.setValue(i_inc);
				break;
			case 18:
				// Pas d'influence interne. (regarder le buildImageAxisTransformNode)
				if (o_src != null) {
					try {
						i_inc = o_src.getUserBounds().getDy().getCenterValue();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node, n_src);
				o_Qty.setValue(i_inc);
				break;
			case 19:
				// Pas d'influence interne. (regarder le buildImageAxisTransformNode)
				if ((o_src != null) && (o_src.isParalGeometry())) {
					try {
						i_inc = o_src.getUserBounds().getDz().getCenterValue();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node);
				o_Qty.setValue(i_inc);
				break;
			case 20:
				double rCenter = 1.0;
				if (o_src != null) {
					try {
						// For a non-cylindric source, rCenter keeps 1.0; a cylindric source with
						// an R maximum of 30 starts at 15.
						if (o_src.isCylindricGeometry())
							rCenter = o_src.getUserBounds().getDr().getMax() / 2;
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
					}
				}
				o_Qty = new RefValueNode(future_node);
				o_Qty.setValue(rCenter);
				break;
			case 22:
				o_Qty = new RefValueNode(future_node, n_src);
				o_Qty.setValue(Math.PI / 4);
				break;
			default:
				o_Qty = future_node;
				break;
		}
		/* Initialisation Quantité Curseur */
		if (o_Qty == null) {
			logger.log(Level.WARNING, "initQuantity");
			o_Qty = new ValueNode<Double>(0.0);
		}
		return o_Qty;
	}

	/** {@inheritDoc} */
	@Override
	public final IPseudoSequenceNode getLignePSNode() {
		// Each pseudo-sequence is built once from the shared cursor set and takes the other
		// cursors, leaving out the dimension it runs along.
		if (ligPSNode == null) {
			ligPSNode = buildLignePSNode();
		}
		return ligPSNode;
	}

	public IPseudoSequenceNode buildLignePSNode() {
		IIntegerNode[] curs = getCurseurs();
		IIBSTSrcNode n_Src = getSourceNode();
		// Takes quantity 7 plus the sequence and tir cursors (entries 2 and 3); getQteCurseur(7)
		// itself reads entry 0 of getCurseurs.
		return new LignePSNode((IInstanceNode) n_Src, getQteCurseur(7), curs[2], curs[3]);
	}

	/** {@inheritDoc} */
	@Override
	public final IPseudoSequenceNode getRafalePSNode() {
		if (rafPSNode == null) {
			rafPSNode = buildRafalePSNode();
		}
		return rafPSNode;
	}

	public IPseudoSequenceNode buildRafalePSNode() {
		IIntegerNode[] curs = getCurseurs();
		IIBSTSrcNode n_Src = getSourceNode();
		// The rafale pseudo-sequence follows the line, sequence and tir cursors, entries 0, 2 and
		// 3.
		return new RafalePSNode((IInstanceNode) n_Src, curs[0], curs[2], curs[3]);
	}

	/** {@inheritDoc} */
	@Override
	public final IPseudoSequenceNode getSequencePSNode() {
		if (seqPSNode == null) {
			seqPSNode = buildSequencePSNode();
		}
		return seqPSNode;
	}

	public IPseudoSequenceNode buildSequencePSNode() {
		IIntegerNode[] curs = getCurseurs();
		IIBSTSrcNode n_Src = getSourceNode();
		// The sequence pseudo-sequence follows the line, rafale and tir cursors, entries 0, 1 and
		// 3.
		return new SequencePSNode((IInstanceNode) n_Src, curs[0], curs[1], curs[3]);
	}

	/** {@inheritDoc} */
	@Override
	public final IPseudoSequenceNode getTirPSNode() {
		if (tirPSNode == null) {
			tirPSNode = buildTirPSNode();
		}
		return tirPSNode;
	}

	public IPseudoSequenceNode buildTirPSNode() {
		IIntegerNode[] curs = getCurseurs();
		IIBSTSrcNode n_Src = getSourceNode();
		// The tir pseudo-sequence follows the line, rafale and sequence cursors, entries 0, 1 and
		// 2.
		return new TirPSNode((IInstanceNode) n_Src, curs[0], curs[1], curs[2]);
	}

	/** {@inheritDoc} */
	@Override
	public final IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode() {
		if (tirSeqPSSerieNode == null) {
			tirSeqPSSerieNode = buildTirSeqPSSerieNode();
		}
		return tirSeqPSSerieNode;
	}

	public IInstanceNode<IPseudoSequenceSerie> buildTirSeqPSSerieNode() {
		IIntegerNode[] curs = getCurseurs();
		IIBSTSrcNode n_Src = getSourceNode();
		// The serie depends only on the line and rafale cursors, entries 0 and 1.
		return (IInstanceNode) new TirSeqPSSerieNode(n_Src, curs[0], curs[1]);
	}

	/** {@inheritDoc} */
	@Override
	public final IValueNode<Double> getDynamiqueNode() {
		if (dynNode == null) {
			dynNode = buildDynamiqueNode();
		}
		return dynNode;
	}

	public abstract IValueNode<Double> buildDynamiqueNode();

	@Override
	public final IDoubleNode getGainNode() {
		// Registered on the change node right after the build, inside the same null check, so the
		// registration happens once.
		if (gainNode == null) {
			gainNode = buildGainNode();
			getContextChangedNode().listenForChange(gainNode);
		}
		return gainNode;
	}

	public abstract IDoubleNode buildGainNode();

	/** {@inheritDoc} */
	@Override
	public final IAxisTransformNode getImageAxisTransformNode(int iIdx) {
		// Indices 0 to 5, 12, 13 and 21 return null at once and are never cached. Any other index
		// is built into a 24-slot array. Only 6, 7 and 10 have a transform; any other index makes
		// the builder throw UnsupportedOperationException, its slot stays null, and the next call
		// throws again.
		switch (iIdx) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 12:
			case 13:
			case 21:
				// no axis transform for these quantities
				return null;
		}

		if (qteAxis == null) {
			qteAxis = new IAxisTransformNode[24];
		}

		if (qteAxis[iIdx] == null) {
			qteAxis[iIdx] = buildImageAxisTransformNode(iIdx);
		}

		return qteAxis[iIdx];
	}

	/**
	 * Pairs each quantity with its cursor entry: quantity 6 with cursor 0, 7 with cursor 1, 10
	 * with cursor 4. These are the probe quantities buildCurseurs uses for those same cursors.
	 */
	public final IAxisTransformNode buildImageAxisTransformNode(int iIdx) {
		switch (iIdx) {
			case 6:
				return AxisFactory.getTransformNode(getSourceNode(), getCurseurs(), 0, 6);
			case 7:
				return AxisFactory.getTransformNode(getSourceNode(), getCurseurs(), 1, 7);
			case 10:
				return AxisFactory.getTransformNode(getSourceNode(), getCurseurs(), 4, 10);
			default:
				throw new UnsupportedOperationException();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasLignes() {
		// True whenever the line count differs from 1, so a count of 0 also counts as having
		// lines: 5 gives true, 1 gives false. Any exception, including an unavailable instance, is
		// logged and answered with false, like every has method below.
		try {
			return getSourceNode().getInstance().getNbLigne() != 1;
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasRealLignes() {
		// The hasReal methods take the source's own flag instead of comparing a count.
		try {
			return getSourceNode().getInstance().hasRealLignes();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasAngle() {
		try {
			return getSourceNode().getInstance().hasAngle();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasRafales() {
		// Uses the maximum rafale count, so a single line with several rafales makes this true.
		try {
			return getSourceNode().getInstance().getNbRafaleMax() != 1;
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasRealRafales() {
		try {
			return getSourceNode().getInstance().hasRealRafales();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasSequences() {
		try {
			return getSourceNode().getInstance().getNbSequence() != 1;
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	@Override
	public final boolean hasRealSequences() {
		try {
			return getSourceNode().getInstance().hasRealSequences();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasTirs() {
		try {
			return getSourceNode().getInstance().getNbTir() != 1;
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	@Override
	public final boolean hasRealTirs() {
		try {
			return getSourceNode().getInstance().hasRealTirs();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	@Override
	public final boolean isConcat() {
		// Same source flag that getRealCurseurs tests, but here a failure is logged and answered
		// with false.
		try {
			return getSourceNode().getInstance().isConcatenation();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	@Override
	public final boolean hasVoies() {
		// Read by buildCurseurs, loadCache and saveCache. A read failure answers false, so such a
		// source gets no channel cursor and uses the Sum prefix.
		try {
			return getSourceNode().getInstance().hasVoies();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	@Override
	public final boolean hasSignals() {
		try {
			return getSourceNode().getInstance().hasSignals();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	@Override
	public final boolean hasRayPath() {
		try {
			return getSourceNode().getInstance().hasRayPath();
		} catch (Exception e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return false;
	}

	@Override
	public final ISignalNode getTirSignalNode() {
		if (tirSigNode == null) {
			tirSigNode = buildTirSignalNode();
		}
		return tirSigNode;
	}

	/**
	 * The tir signal follows the first four cursors, line to tir; the sample cursor is not used.
	 */
	private ISignalNode buildTirSignalNode() {
		IIntegerNode[] curs = getCurseurs();
		IIBSTSrcNode n_Src = getSourceNode();
		return new TirSignalNode(n_Src, curs[0], curs[1], curs[2], curs[3]);
	}

	@Override
	public final ISignalNode getTirSignal2Node() {
		if (tirSig2Node == null) {
			tirSig2Node = buildTirSignal2Node();
		}
		return tirSig2Node;
	}

	/**
	 * Same as the tir signal, but over the second cursor set.
	 */
	private ISignalNode buildTirSignal2Node() {
		IIntegerNode[] curs = getCurseurs2();
		IIBSTSrcNode n_Src = getSourceNode();
		return new TirSignalNode(n_Src, curs[0], curs[1], curs[2], curs[3]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ISignalNode getVoieSignalNode() {
		if (voiSigNode == null) {
			voiSigNode = buildVoieSignalNode();
		}
		return voiSigNode;
	}

	/**
	 * Passes entry 5, the channel cursor; it is null if the cursors were built while hasVoies was
	 * false.
	 */
	private ISignalNode buildVoieSignalNode() {
		IIntegerNode[] curs = getCurseurs();
		IIBSTSrcNode n_Src = getSourceNode();
		return new VoieSignalNode(n_Src, curs[0], curs[1], curs[2], curs[3], curs[5]);
	}

	/** {@inheritDoc} */
	@Override
	public final ISignalNode getVoieSignal2Node() {
		if (voiSig2Node == null) {
			voiSig2Node = buildVoieSignal2Node();
		}
		return voiSig2Node;
	}

	private ISignalNode buildVoieSignal2Node() {
		IIntegerNode[] curs = getCurseurs2();
		IIBSTSrcNode n_Src = getSourceNode();
		return new VoieSignalNode(n_Src, curs[0], curs[1], curs[2], curs[3], curs[5]);
	}

	/** {@inheritDoc} */
	@Override
	public final IDoubleRangeNode getSignalLimits() {
		if (signalLimitsNode == null)
			signalLimitsNode = buildSignalLimits();
		return signalLimitsNode;
	}

	/**
	 * The range spans the source's minimum to maximum time, with the initial selection set to the
	 * full span. The last argument is five sample steps; for example, a dt of 0.02 gives 0.1. If
	 * the instance is unavailable or the read is interrupted, this returns null and
	 * getSignalLimits tries again on its next call.
	 */
	public IDoubleRangeNode buildSignalLimits() {
		try {
			IIBSTSrc o_src = getSourceNode().getInstance();
			double d_minTime = o_src.getTpsMin();
			double d_maxTime = o_src.getTpsMax();
			return new DoubleRangeIntervalleNode(d_minTime, d_maxTime, d_minTime, d_maxTime, o_src.getDt() * 5);
		} catch (UnavailableInstanceException e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		return null;
	}

	@Override
	public Contributor getGrObjContributor() {
		// Final field shared with getServiceSet, so objects contributed here are what its graph
		// manager works from.
		return grObjContributor;
	}

	@Override
	public Contributor getV3DContributor() {
		// Created once. The external IV3DObjectService is looked up only at that moment, so a
		// service that appears later is not added, and without a service the empty contributor is
		// still cached.
		if(v3dContributor == null) {
			v3dContributor = new Contributor();
			IV3DObjectService v3DService = (IV3DObjectService) getExternalServicesProvider().getServiceComponent(IV3DObjectService.class);
			if(v3DService != null)
				v3dContributor.addContributor(v3DService.getV3DObjectContributor());
		}
		return v3dContributor;
	}

	@Override
	public Contributor getRoiEditorContributor() {
		return roiEditorContributor;
	}

	@Override
	public Contributor getRoiGraphContributor() {
		return roiGraphContributor;
	}

	@Override
	public Contributor getRoiContextContributor() {
		return roiContextContributor;
	}

	@Override
	public final GraphManager<IIbstViewParam> getServiceSet() {
		if(serviceSet == null) {
			serviceSet = new GraphManager<IIbstViewParam>(getGrObjContributor());
		}
		return serviceSet;
	}

	@Override
	public V3DManagerNode getV3DManager() {
		if(v3DServiceSet == null) {
			v3DServiceSet = new V3DManagerNode(getV3DContributor());
		}
		return v3DServiceSet;
	}

	@Override
	public final RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager() {
		// The first call also links ROI contexts into ROI graphs: a RoiContextGraphContributor
		// over roiContextContributor is added as a child of roiGraphContributor. That link exists
		// only after this getter has run once.
		if(roiGraphManager == null) {
			roiGraphManager = new RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>>(getRoiGraphContributor());
			roiContextGraphContributor = new RoiContextGraphContributor(getRoiContextContributor());
			getRoiGraphContributor().addContributor(roiContextGraphContributor);
		}
		return roiGraphManager;
	}

	@Override
	public final RoiContextManager getRoiContextManager() {
		if(roiContextManager == null) {
			roiContextManager = buildRoiContextManager();
		}
		return roiContextManager;
	}

	/**
	 * Overridable hook; the default manager works from roiContextContributor.
	 */
	public RoiContextManager buildRoiContextManager() {
		return new RoiContextManager(getRoiContextContributor());
	}

	@Override
	public final IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode() {
		// Builds the selection node on the ROI context manager, creating that manager if needed;
		// the raw cast exposes it as the declared list node type.
		if(null == selectedRoiGrObjNode) {
			selectedRoiGrObjNode = (IValueNode) new SelectedRoiNode(getRoiContextManager());
		}
		return selectedRoiGrObjNode;
	}

	@Override
	public final RoiEditorManager<IIbstViewParam> getRoiEditorManager() {
		if(roiEditorManager == null) {
			roiEditorManager = new RoiEditorManager<IIbstViewParam>(getRoiEditorContributor());
		}
		return roiEditorManager;
	}

	/** {@inheritDoc} */
	@Override
	public final IIBSTSrcNode getSourceNode() {
		// Nearly every builder in the class calls this. buildSourceNode must therefore not call
		// getters that need the source, because srcNode is still null at that point and the call
		// would recurse. Assigning the public srcNode field beforehand skips the hook.
		if (srcNode == null)
			srcNode = buildSourceNode();
		return srcNode;
	}

	public abstract IIBSTSrcNode buildSourceNode();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final IInstanceNode<IIbstSubset> getSubsetNode(int p_iViewId) {
		// Same assert and six-slot caching as getCoordSystemNode.
		assert(p_iViewId == 0 || p_iViewId == 1 || p_iViewId == 2 || p_iViewId == 3);

		if(ctrlSubsets != null && ctrlSubsets[p_iViewId] != null)
			return ctrlSubsets[p_iViewId];

		if (ctrlSubsets == null)
			ctrlSubsets = new IInstanceNode[6];

		ctrlSubsets[p_iViewId] = buildSubsetNode(p_iViewId);
		return ctrlSubsets[p_iViewId];
	}

	/**
	 * Unlike the 3D subset, this one follows the view's own coordinate-system node together with
	 * the shared cursor set.
	 */
	private IbstSubsetDimNode buildSubsetNode(int p_iViewId) {
		return new IbstSubsetDimNode(getSourceNode(), getCurseurs(), getCoordinateSystemNode(p_iViewId), p_iViewId);
	}

	@Override
	public final IRampColorMapNode getTofColorMapNode() {
		// The three colour maps come from abstract hooks and are cached independently of one
		// another.
		if (tofColorMapNode == null)
			tofColorMapNode = buildTofColorTable();
		return tofColorMapNode;
	}

	@Override
	public final IRampColorMapNode getDepthColorMapNode() {
		if (depthColorMapNode == null)
			depthColorMapNode = buildDepthColorTable();
		return depthColorMapNode;
	}

	@Override
	public final IRampColorMapNode getTablesCouleurs() {
		if (tabCol == null)
			tabCol = buildTableCouleurs();
		return tabCol;
	}

	public abstract IRampColorMapNode buildTofColorTable();

	public abstract IRampColorMapNode buildDepthColorTable();

	public abstract IRampColorMapNode buildTableCouleurs();

	@Override
	public final IDoubleNode getTimeOffsetNode() {
		// Registered on the change node once, right after the build, like the gain node.
		if (timeOffset == null) {
			timeOffset = buildTimeOffset();
			getContextChangedNode().listenForChange(timeOffset);
		}
		return timeOffset;
	}

	public abstract IDoubleNode buildTimeOffset();

	@Override
	public final IGroupesNode getGroupesAffichesNode() {
		if (grAffichesNode == null)
			grAffichesNode = buildGroupesAffichesNode();
		return grAffichesNode;
	}

	/**
	 * Combines the 3D segmentation, the sort parameters and the 3D field values, so building it
	 * builds all three chains.
	 */
	public IGroupesNode buildGroupesAffichesNode() {
		return new GroupesAffichesNode(getSeg3DNode(), getGestGroupesParamNode(),
				getValeurChampsInd3DNode());
	}

	@Override
	public final GestGroupesParamNode getGestGroupesParamNode() {
		if (gestGroupesParamNode == null)
			gestGroupesParamNode = buildGestGroupParamNode();
		return gestGroupesParamNode;
	}

	/**
	 * The sort tree and default leaf come from static ArbreCriteresFactory calls; each context
	 * wraps them in its own GestGroupesParamNode.
	 */
	public GestGroupesParamNode buildGestGroupParamNode() {
		final INoeudCritere arbreCritere = ArbreCriteresFactory.getArbreCritere();
		final IFeuilleCritere feuilleCritereParDefaut = ArbreCriteresFactory
				.getFeuilleCritereDefaut();
		return new GestGroupesParamNode(arbreCritere, feuilleCritereParDefaut);
	}

	@Override
	public final IbstInfosGroupesNode getInfosGroupesNode() {
		if (infosGroupesNode == null)
			infosGroupesNode = buildInfosGroupesNode();
		return infosGroupesNode;
	}

	public IbstInfosGroupesNode buildInfosGroupesNode() {
		// Built on the layer-set infos and the source, and shared by the 1D, 2D and 3D field-value
		// nodes.
		return new IbstInfosGroupesNode(getInfosNappeSet3DNode(),
				getSourceNode());
	}

	@Override
	public final IbstInfosNappeSet3DNode getInfosNappeSet3DNode() {
		if (infosNappeSet3DNode == null)
			infosNappeSet3DNode = buildInfosNappeSet3DNode();
		return infosNappeSet3DNode;
	}

	/**
	 * Needs the dimension parameters and the cursors, so building it also builds
	 * getParamDimsSeg3DNode and, through it, the segmentation parameters.
	 */
	public IbstInfosNappeSet3DNode buildInfosNappeSet3DNode() {
		return new IbstInfosNappeSet3DNode(getSourceNode(),
				getParamDimsSeg3DNode(), getCurseurs());
	}

	@Override
	public final IIntegerNode getNappeNumNode() {
		if (nappeNumNode == null)
			nappeNumNode = buildNappeNumNode();
		return nappeNumNode;
	}

	/**
	 * Layer numbers depend on the source, the shared cursors and the dimension parameters; the
	 * layer-set number below uses the same inputs.
	 */
	public NappeNumNode buildNappeNumNode() {
		return new NappeNumNode(getSourceNode(), getCurseurs(),
				getParamDimsSeg3DNode());
	}

	@Override
	public final IIntegerNode getNappeSetNumNode() {
		if (nappeSetNumNode == null)
			nappeSetNumNode = buildNappeSetNumNode();
		return nappeSetNumNode;
	}

	public IIntegerNode buildNappeSetNumNode() {
		return new NappeSetNumNode(getSourceNode(), getCurseurs(),
				getParamDimsSeg3DNode());
	}

	@Override
	public final ParamDimsSeg3DNode getParamDimsSeg3DNode() {
		if (paramDimsSeg3DNode == null)
			paramDimsSeg3DNode = buildParamDimsSeg3DNode();
		return paramDimsSeg3DNode;
	}

	/**
	 * Takes the 2D segmentation type, the Dy dimension and the fixed-tir flag from the shared
	 * Seg3DParamNode, and adds the validity node and the initialised flag. The local variable
	 * shadows the field but comes from the getter, which fills the field as a side effect.
	 */
	public ParamDimsSeg3DNode buildParamDimsSeg3DNode() {
		Seg3DParamNode seg3dParams = getSeg3DParamNode();
		TypeSegParamNode typeSeg2DParamNode = seg3dParams
				.getTypeSeg2DParamNode();
		DimensionDyParamNode dimensionDyParamNode = seg3dParams
				.getDimensionDyParamNode();
		ValiditeIsTirFixeNode validiteIsTirFixeNode = getValiditeIsTirFixeNode();
		IBooleanNode isTirFixeNode = seg3dParams.getIsTirFixeNode();
		return new ParamDimsSeg3DNode(getSegmentationInitialiseeNode(),
				typeSeg2DParamNode, dimensionDyParamNode, validiteIsTirFixeNode,
				isTirFixeNode, getSourceNode());
	}

	@Override
	public final ISeg3DNode getSeg3DNode() {
		if (seg3DNode == null)
			seg3DNode = buildSeg3DNode();
		return seg3DNode;
	}

	/**
	 * Takes seven nodes; called first, it triggers the whole segmentation chain: parameters, 2D
	 * field values through group and layer infos, cursors, dimension parameters and validity.
	 */
	public ISeg3DNode buildSeg3DNode() {
		return new IbstSeg3DNode(getSeg3DParamNode(), getSourceNode(),
				getValeurChampsInd2DNode(), getCurseurs(),
				getParamDimsSeg3DNode(), getInfosNappeSet3DNode(),
				getValiditeIsTirFixeNode());
	}

	@Override
	public final IValueNode<Boolean> getSegmentationInitialiseeNode() {
		if (segmentationInitialiseeNode == null)
			segmentationInitialiseeNode = buildSegmentationInitialiseeNode();
		return segmentationInitialiseeNode;
	}

	/**
	 * Starts false. The same flag instance is handed to Seg3DParamNode, ListeDimensionDyParamNode
	 * and ParamDimsSeg3DNode.
	 */
	public IValueNode<Boolean> buildSegmentationInitialiseeNode() {
		return new ValueNode<Boolean>(false);
	}

	@Override
	public final ValeurChampsInd1DNode getValeurChampsInd1DNode() {
		// Built inline rather than through a hook, so subclasses cannot replace it; the 2D node
		// below is built the same way.
		if (valeurChampsInd1DNode == null)
			valeurChampsInd1DNode = new ValeurChampsInd1DNode(
					getInfosGroupesNode());
		return valeurChampsInd1DNode;
	}

	@Override
	public final ValeurChampsInd2DNode getValeurChampsInd2DNode() {
		if (valeurChampsInd2DNode == null)
			valeurChampsInd2DNode = new ValeurChampsInd2DNode(
					getInfosGroupesNode());
		return valeurChampsInd2DNode;
	}

	@Override
	public final ValeurChampsInd3DNode getValeurChampsInd3DNode() {
		if (valeurChampsInd3DNode == null)
			valeurChampsInd3DNode = buildValeurChampsInd3DNode();
		return valeurChampsInd3DNode;
	}

	public ValeurChampsInd3DNode buildValeurChampsInd3DNode() {
		return new ValeurChampsInd3DNode(getInfosGroupesNode());
	}

	@Override
	public final Seg3DParamNode getSeg3DParamNode() {
		if (seg3DParamNode == null) {
			// Built inline, not through a hook. One initialised-flag instance goes both to
			// ListeDimensionDyParamNode and to Seg3DParamNode, and the criteria list comes from
			// the static ListeCriteresFactory2D.
			IListeCriteres2D listeCritere = ListeCriteresFactory2D.getListeCritere();
			IIBSTSrcNode sourceNode = getSourceNode();
			IValueNode<Boolean> isSegmentationInitializedNode = getSegmentationInitialiseeNode();
			seg3DParamNode = new Seg3DParamNode(new ListeTypeSegParamNode(sourceNode), listeCritere,
					new ListeDimensionDyParamNode(sourceNode, isSegmentationInitializedNode),
					isSegmentationInitializedNode, sourceNode);
		}
		return seg3DParamNode;
	}

	@Override
	public final ValiditeIsTirFixeNode getValiditeIsTirFixeNode() {
		if (validiteIsTirFixeNode == null) {
			// Reads the type and Dy nodes from getSeg3DParamNode, the same instances that
			// buildParamDimsSeg3DNode passes on.
			TypeSegParamNode typeSeg2DParamNode = getSeg3DParamNode()
					.getTypeSeg2DParamNode();
			DimensionDyParamNode dimensionDyParamNode = getSeg3DParamNode()
					.getDimensionDyParamNode();
			validiteIsTirFixeNode = new ValiditeIsTirFixeNode(
					getSourceNode(), typeSeg2DParamNode,
					dimensionDyParamNode);
		}
		return validiteIsTirFixeNode;
	}

	@Override
	public final GroupeSegSelectionneNode getGroupeSegSelectionneNode() {
		if (gsSelNode == null) {
			gsSelNode = new GroupeSegSelectionneNode();
		}
		return gsSelNode;
	}

	@Override
	public final SelectionChampsGroupesNode getSelectionChampsGroupesNode() {
		// Each selection node pairs a static indication singleton with the field-value node of the
		// same rank: 3D for groups, 1D for points, 2D for segs.
		if (selectionChampsGroupesNode == null) {
			selectionChampsGroupesNode = new SelectionChampsGroupesNode(
					GgIndication3D.getInstance(), getValeurChampsInd3DNode());
		}
		return selectionChampsGroupesNode;
	}

	@Override
	public final SelectionChampsPointsNode getSelectionChampsPointsNode() {

		if (selectionChampsPointsNode == null) {
			selectionChampsPointsNode = new SelectionChampsPointsNode(
					GgIndication1D.getInstance(), getValeurChampsInd1DNode());
		}
		return selectionChampsPointsNode;
	}

	@Override
	public final SelectionChampsSegsNode getSelectionChampsSegsNode() {
		if (selectionChampsSegsNode == null) {
			selectionChampsSegsNode = new SelectionChampsSegsNode(
					GgIndication2D.getInstance(), getValeurChampsInd2DNode());
		}
		return selectionChampsSegsNode;
	}

	@Override
	public final TriChampsParamAsyncNode getTriChampsParamAsyncNode() {
		if (triChampsParamAsyncNode == null) {
			// Sorts asynchronously on the 3D group field values.
			triChampsParamAsyncNode = new TriChampsParamAsyncNode(getValeurChampsInd3DNode());
		}
		return triChampsParamAsyncNode;
	}

	@Override
	public final IIbstViewContext getLimitedViewContext() {
		// The local-limit context receives this context itself; both limit getters below read its
		// limit set.
		if (limitedViewCtx == null)
			limitedViewCtx = buildLimitedViewContext();
		return limitedViewCtx;
	}

	public IbstLocalLimitViewContext buildLimitedViewContext() {
		return new IbstLocalLimitViewContext(this);
	}

	@Override
	public final IDoubleRangeSetNode getQtesLimitsNode() {
		if (qteLimitsNode == null)
			qteLimitsNode = buildQtesLimitsNode();
		return qteLimitsNode;
	}

	/**
	 * Wraps the same limit set that getDimLimitsNode returns directly. The cast holds because
	 * buildLimitedViewContext, including any override, returns an IbstLocalLimitViewContext.
	 */
	public IDoubleRangeSetNode buildQtesLimitsNode() {
		return new IbstQteLimitSetNode(((IbstLocalLimitViewContext) getLimitedViewContext()).getLimitSetNode());
	}

	@Override
	public final IDoubleRangeSetNode getDimLimitsNode() {
		if (dimLimitsNode == null)
			dimLimitsNode = buildDimLimitsNode();
		return dimLimitsNode;
	}

	public IDoubleRangeSetNode buildDimLimitsNode() {
		return ((IbstLocalLimitViewContext) getLimitedViewContext()).getLimitSetNode();
	}

	@Override
	public final IDoubleNode getSectionThicknessNode(int iIdx) {
		// Only indices 17, 18, 19, 20 and 22 have a thickness. The first four default to 1 and
		// index 22 to 0.1; any other index returns null. These are the indices that
		// buildQteCurseurs seeds with a starting value.
		switch (iIdx) {
			case 17:
				if(xSectionThickness == null)
					xSectionThickness = new DoubleNode(1);

				return xSectionThickness;
			case 18:
				if(ySectionThickness == null)
					ySectionThickness = new DoubleNode(1);

				return ySectionThickness;
			case 19:
				if(zSectionThickness == null)
					zSectionThickness = new DoubleNode(1);

				return zSectionThickness;
			case 20:
				if(rSectionThickness == null)
					rSectionThickness = new DoubleNode(1);

				return rSectionThickness;
			case 22:
				if(thetaSectionThickness == null)
					thetaSectionThickness = new DoubleNode(0.1);

				return thetaSectionThickness;
			default:
				return null;
		}
	}

	@Override
	public final IAscanFscanContext getAscanFscanSrcCtx() {
		// Each A-scan/F-scan context receives this context and is built once through an
		// overridable hook.
		if (ascanFscanSrcCtx == null) {
			ascanFscanSrcCtx = buildAscanFscanSrcCtx();
		}
		return ascanFscanSrcCtx;
	}

	public IAscanFscanContext buildAscanFscanSrcCtx() {
		return new AFScanIbstSessionViewContext(this);
	}

	@Override
	public final IAscanFscanContext getAscanFscanVoieSrcCtx() {
		if (ascanFscanVoieSrcCtx == null) {
			ascanFscanVoieSrcCtx = buildAscanFscanVoieSrcCtx();
		}
		return ascanFscanVoieSrcCtx;
	}

	public IAscanFscanContext buildAscanFscanVoieSrcCtx() {
		return new AFScanVoieIbstSessionViewContext(this);
	}

	/** {@inheritDoc} */
	@Override
	public HtmlTreeNode getDataInfo() {
		// Not final; the default provides no info tree, so callers receive null.
		return null;
	}

	@Override
	public final MenuManager<MouseEvent> getMenuContributor() {
		if (null == menuContributor) {
			menuContributor = new MenuManager<MouseEvent>();
		}
		return menuContributor;
	}

	@Override
	public final IbstSegOperator getIbstSegOperator() {
		if (null == ibstSegOperator) {
			// The segmentation operator receives this context and is created once.
			ibstSegOperator = new IbstSegOperator(this);
		}
		return ibstSegOperator;
	}

	/**
	 * Static, so one dictionary serves every instance of the class. Replacing it only changes what
	 * later calls to addExternalContributors receive.
	 */
	public static void setContributorDictionary(MenuContributorDictionary.Entry[] someEntries) {
		contributorDictionnary = new MenuContributorDictionary(someEntries);
	}

	@Override
	public final void addExternalContributors() {
		// Does nothing until setContributorDictionary has run. Each call asks the dictionary again
		// for this context's contributors and appends each one to the menu manager; the casts
		// expect an ArrayList of AMenuContributor.
		if (null != contributorDictionnary) {
			// Creation dynamique de contributeurs associe à cette vue Ibst
			for (AMenuContributor contrib : (ArrayList<AMenuContributor>) (ArrayList) contributorDictionnary.getContributors(this)) {
				getMenuContributor().addChild(contrib);
			}
		}
	}

	@Override
	public final IValueNode<Boolean> isFscanCursorsVisibleNode() {
		if(isFscanCursorsVisible == null) {
			isFscanCursorsVisible = buildFscanCursorsVisibleNode();
		}
		return isFscanCursorsVisible;
	}

	/**
	 * Hidden by default.
	 */
	public IValueNode<Boolean> buildFscanCursorsVisibleNode() {
		return new ValueNode<Boolean>(false);
	}

	@Override
	public final void setFscanCursorsVisible(Object sender, boolean bIsVisible) {
		// The sender argument is not used; the value goes straight into the cached visibility
		// node.
		isFscanCursorsVisibleNode().setValue(bIsVisible);
	}

	@Override
	public final IbstRayPathOptionsContext getRayPathOptionsContext() {
		// Built from the source, the first cursor set, the external service provider and the
		// simulated-data flag, then registered on the change node. A PropertyVetoException is
		// logged and leaves the field null, so this returns null and the build runs again on the
		// next call.
		if(null == ibstOptionsTrajet) {
			try {
				ibstOptionsTrajet = IbstRayPathOptionsContext.build(getSourceNode(), getCurseurs(),
						getExternalServicesProvider(),
						isSimulatedData());
				getContextChangedNode().listenForChange(ibstOptionsTrajet.getChangeNode());
			} catch (PropertyVetoException e) {
				logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
			}
		}
		return ibstOptionsTrajet;
	}

	@Override
	public final RayPath3DNode getRayPath3DNode() {
		if (null == rayPath3DNode) {
			rayPath3DNode = buildRayPath3DNode();
		}
		return rayPath3DNode;
	}

	@Override
	public final RayPath3DNode getRayPath3DNode2() {
		if (null == rayPath3DNode2) {
			rayPath3DNode2 = buildRayPath3DNode2();
		}
		return rayPath3DNode2;
	}

	/**
	 * The ray path follows the first five cursors, sample included and channel left out.
	 */
	public RayPath3DNode buildRayPath3DNode() {
		final IIntegerNode[] curs= getCurseurs();
		return new RayPath3DNode(getSourceNode(),
				curs[0], curs[1],
				curs[2], curs[3],
				curs[4]);
	}

	/**
	 * Same as buildRayPath3DNode, over the second cursor set.
	 */
	public RayPath3DNode buildRayPath3DNode2() {
		final IIntegerNode[] curs= getCurseurs2();
		return new RayPath3DNode(getSourceNode(),
				curs[0], curs[1],
				curs[2], curs[3],
				curs[4]);
	}

	/**
	 * Provide a accessor node for a given view type.
	 *
	 * @param type - view type
	 * @return the accessor node
	 * @see EIbstTypeView
	 */
	@Override
	public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView type) {
		// On first use, builds the provider without a cache file. If loadCache runs later, it
		// finds the provider already built and does not pass it the file, so loadCache must come
		// first for the provider to start from the cache.
		if (null == accessorNodeProvider) {
			accessorNodeProvider = AccessorNodeProvider.build(this);
		}
		return accessorNodeProvider.getAccessorNodeFor(type);
	}

	/**
	 * Load a cache file.
	 *
	 * @param cacheFile - cache file
	 */
	@Override
	public final void loadCache(File cacheFile) {
		if (null == accessorNodeProvider) {
			// The prefix is Channels when the source has channels and Sum otherwise; the same
			// choice keys both the provider and the source data in the file.
			accessorNodeProvider = AccessorNodeProvider.build(this, cacheFile, hasVoies()? PREFIX_CHANNELS: PREFIX_SUM);
		}
		try {
			// The source load runs even when the provider already existed; an IOException is
			// logged and the method goes on.
			getSourceNode().loadFrom(cacheFile, hasVoies()? PREFIX_CHANNELS: PREFIX_SUM);
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		// A context without channels also forwards the same file to its channels context, when one
		// exists.
		if (!hasVoies()) {
			if (null != getChannelsViewContext()) {
				getChannelsViewContext().loadCache(cacheFile);
			}
		}
	}

	/**
	 * Save a cache file.
	 *
	 * @param cacheFile - cache file
	 */
	@Override
	public final void saveCache(File cacheFile) {
		// Provider state is saved only if getAccessorNode or loadCache has already built the
		// provider; this method never creates it.
		if (null != accessorNodeProvider) {
			accessorNodeProvider.saveCache(cacheFile, hasVoies()? PREFIX_CHANNELS: PREFIX_SUM);
		}
		try {
			getSourceNode().saveTo(cacheFile, hasVoies() ? PREFIX_CHANNELS : PREFIX_SUM);
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, errors.getString("errDataAccess"), e);
		}
		// Like loadCache, a context without channels passes the same file on to its channels
		// context, if any.
		if (!hasVoies()) {
			if (null != getChannelsViewContext()) {
				getChannelsViewContext().saveCache(cacheFile);
			}
		}
	}

	@Override
	public final DoubleNode getSeuilAlgoProjNode() {
		// Uses this explicitly but follows the same first-non-null caching as the other getters.
		if (this.seuilAlgoProjNode == null)
			this.seuilAlgoProjNode = buildSeuilAlgoProjNode();
		return this.seuilAlgoProjNode;
	}

	public abstract DoubleNode buildSeuilAlgoProjNode();

	@Override
	public final CursorStateNode getCursorStateNode() {
		// Registered on the change node once, right after its first build.
		if (cursorStateNode == null) {
			cursorStateNode = buildCursorStateNode();
			getContextChangedNode().listenForChange(cursorStateNode);
		}
		return cursorStateNode;
	}

	/**
	 * Creating node used to know what's the cursor state.
	 * 
	 * @return {@link CursorState} node.
	 */
	public CursorStateNode buildCursorStateNode() {
		return new CursorStateNode(CursorState.ONE);
	}

	@Override
	public final IROValueNode<Double> getAngleOfShotNode() {
		if (angleOfTirNode == null) {
			angleOfTirNode = buildAngleOfTirNode();
		}
		return angleOfTirNode;
	}

	private IROValueNode<Double> buildAngleOfTirNode() {
		// The shot angle follows the tir cursor, entry 3 of getCurseurs, over the source node.
		return (IROValueNode) new ShotAngleNode((IInstanceNode) getSourceNode(), getCurseurs()[3]);
	}

	@Override
	public final ITofdModelNode getTofdModelNode() {
		// Registered on the change node once, right after its first build.
		if(null == tofdModelNode) {
			tofdModelNode = buildTofdModelNode();
			getContextChangedNode().listenForChange(tofdModelNode);
		}
		return tofdModelNode;
	}

	public abstract ITofdModelNode buildTofdModelNode();
	
	/** Récupère l'icône*/
	@Override
	public final IValueNode<Icon> getIconNode(){
		// Each icon method delegates to the cached icon manager.
		return getIconManager().getIconNode();
	}
	/** récupère la couleur de l'icone du contexte */
	@Override
	public final Color getColorIcon(){
		return getIconManager().getColorIcon();
	}

	/** Change la couleur d'une icone */
	@Override
	public final void changeColorIconNode(Color newColor){
		getIconManager().changeColorIconNode(newColor);
	}
	/**
	 * All three icon methods go through here, so whichever runs first calls buildIconManager.
	 */
	private IIconManager getIconManager(){
		if(iconManager == null)
			iconManager = buildIconManager();
		return iconManager;
	}

	public abstract IIconManager buildIconManager();

	/**
	 * Data node that adds one method, listenForChange, which exposes ADataNode's listenTo so the
	 * enclosing context can subscribe it to the nodes it builds.
	 */
	protected class ChangeNode extends ADataNode
	{
		public ChangeNode()
		{
			super();
		}

		public void listenForChange(IDataNode node)
		{
			listenTo(node);
		}
	}
}

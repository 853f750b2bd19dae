/*
 * Assembles a complete 2D image view for one salvo and gate. createView asks the subclass for an
 * algorithm and a view instance, then decorates that view with a zoom manager, optional palette
 * and specimen-section objects, two axis scales, two slider bars and a title. The view type
 * decides which dimension goes on each axis, through the helper tools, and whether zoom treats the
 * view as echodynamic or FFT. Subclasses supply buildAlgo and may override buildView; all other
 * state is held in final fields set once in the constructor.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.relecture.CommonRelectureViewEssentialsBase;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.tools.graphic.specific.specimen.SpecimenSectionGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.specimen.provider.ISpecimenSectionGrObjNodeProvider;

/**
 * Algo must produce an ImageResult from accessors of type Acc, the same type the factory builds,
 * so buildAlgo can hand the factory straight to the algorithm.
 */
public abstract class AImpactView2DViewEssential<Algo extends IAlgoImpact<Acc, ImageResult>, Acc extends IAccessor> extends
		CommonRelectureViewEssentialsBase {

	private final IAccessorFactory<Acc> accFactory;
	/**
	 * May be null; createView then skips the color scale and uses a constant-false external node
	 * as the palette-shown node.
	 */
	private final IColorScaleGrObjNodeProvider colorMapNodeProvider;
	/**
	 * May be null; createView then adds no specimen section object.
	 */
	private final ISpecimenSectionGrObjNodeProvider specimenSectionNodeProvider;
	private final CursorGrObjNodeManager cursorNodeManager;
	private final ZoomNodeManager zoomNodeManager;
	private final INode<Boolean> persistanceAllowedNode;
	private final IRONode<Boolean> isometryNode;
	private final int salvoId;
	private final int gateId;
	private final ViewType viewType;
	/**
	 * Chooses the scan-type code passed to buildAlgo: 1 when true, 2 otherwise.
	 */
	private final boolean isRelecture;
	public final String idName;

	/**
	 * constructeur de classe.
	 * @param context
	 * @param accessorFactory
	 * @param colorMapNodeProvider
	 * @param specimenSectionNodeProvider
	 * @param cursorNodeManager
	 * @param zoomManager
	 * @param persistanceAllowedNode
	 * @param isometryNode
	 * @param salvoId
	 * @param gateId
	 * @param viewType
	 * @param isRelecture
	 */
	public AImpactView2DViewEssential(IIbstViewContext context,
			IAccessorFactory<Acc> accessorFactory,
			IColorScaleGrObjNodeProvider colorMapNodeProvider,
			ISpecimenSectionGrObjNodeProvider specimenSectionNodeProvider,
			CursorGrObjNodeManager cursorNodeManager, ZoomNodeManager zoomManager,
			INode<Boolean> persistanceAllowedNode, IRONode<Boolean> isometryNode, int salvoId, int gateId,
			ViewType viewType, boolean isRelecture) {
		super(context, salvoId);
		this.accFactory = accessorFactory;
		this.colorMapNodeProvider = colorMapNodeProvider;
		this.specimenSectionNodeProvider = specimenSectionNodeProvider;
		this.cursorNodeManager = cursorNodeManager;
		this.zoomNodeManager = zoomManager;
		this.persistanceAllowedNode = persistanceAllowedNode;
		this.isometryNode = isometryNode;
		this.salvoId = salvoId;
		this.gateId = gateId;
		this.viewType = viewType;
		this.isRelecture = isRelecture;
		// Computed once here, after the super constructor has run, and reused as the id of the
		// built view and of its title object.
		this.idName = getIdName();
	}

	@Override
	public IView createView() {
		// Both dimensions come from the view type; they key the zoom manager, the unit nodes and
		// the color nodes below.
		EnumDimension dimx = ImpactView2DTools.getXDim(viewType);
		EnumDimension dimy = ImpactView2DTools.getYDim(viewType);
		IAlgoImpact algo;
		// Relecture mode builds the algorithm with scan-type code 1, live mode with code 2; the
		// raw result is cast back to Algo when it is handed to buildView.
		if (isRelecture){
			algo = buildAlgo(1, accFactory, isRelecture);
		}else{
			algo = buildAlgo(2, accFactory, isRelecture);
		}
		
		// The boolean flag is true only for echodynamic or FFT view types.
		IViewZoomManager izmgr = zoomNodeManager.createViewZoomManager(salvoId, gateId, dimx, dimy,
				ImpactView2DTools.isEchodyn(viewType) || ImpactView2DTools.isFFT(viewType), persistanceAllowedNode);
		INode<Boolean> showedNode;
		if (colorMapNodeProvider != null) {
			showedNode = colorMapNodeProvider.getPaletteShowedNode();
		} else {
			showedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		}
		// Subclasses may override buildView, so the object returned here need not be a plain
		// ImpactView2D.
		ImpactView2D view = buildView((Algo) algo, izmgr, isometryNode, showedNode,ImpactView2DTools.isCurveScan(viewType));
		if (specimenSectionNodeProvider != null) {
			view.addGrObj(new SpecimenSectionGrObj(specimenSectionNodeProvider, NodeFactory.getInstance().getTrueConstNode()));
		}
		// Both scales take unit and color nodes for x and y; only the final flag differs, true for
		// the horizontal axis and false for the vertical one.
		CaptureScaleGrObj scalex = createCaptureScaleAxisHGrObj(dimx, dimy, salvoId, gateId, cursorNodeManager);
		CaptureScaleGrObj scaley = createCaptureScaleAxisVGrObj(dimx, dimy, salvoId, gateId, cursorNodeManager);
		view.addGrObjScales(scalex);
		view.addGrObjScales(scaley);

		// Barre du bas
		CaptureSliderBottomContainerGrObj barS = new CaptureSliderBottomContainerGrObj(scalex.getXColorNode(),
				scalex.getYColorNode(), izmgr, cursorNodeManager.getSelectedCursorIndexNode());
		// Barre de gauche
		CaptureSliderLeftContainerGrObj barV = new CaptureSliderLeftContainerGrObj(scaley.getXColorNode(),
				scaley.getYColorNode(), izmgr, cursorNodeManager.getSelectedCursorIndexNode());
		// The slider bars reuse the color nodes of the scales built just above, so the scales must
		// exist before the bars and share their colors; both bars also follow the selected cursor
		// index.
		view.addGrObjScales(barS);
		view.addGrObjScales(barV);
		if (colorMapNodeProvider != null) {
			view.addGrObjScales(new CaptureColorScaleContainerGrObj(colorMapNodeProvider));
		}
		// The title reads the impact node from the global context at the moment the view is built.
		view.addGrObjScales(new CaptureViewTitleGrObj(idName, viewType, salvoId, DefaultContext.getGlobalContext()
				.getImpactNode()));

		return (IView) view;
	}
	/**
	 * Creation de l'algo 
	 * @param typeScanNode
	 * @param accFactory
	 * @param isRelecture
	 * @return
	 */
	public abstract Algo buildAlgo(int typeScanNode, 
			IAccessorFactory<Acc> accFactory, boolean isRelecture);
	
	/**
	 * Creation de la ImapctView2D
	 * @param algo
	 * @param izmgr
	 * @param isometryNode
	 * @param showedNode
	 * @param isAnScanCurve
	 * @return
	 */
	public ImpactView2D<ImageResult, Algo> buildView( Algo algo,
			IViewZoomManager izmgr, 
			IRONode<Boolean> isometryNode,
			INode<Boolean> showedNode,
			boolean isAnScanCurve){
		// Default view; its last argument is a new external node holding true.
		return new ImpactView2D<ImageResult, Algo>(idName, this, algo, izmgr, 
				isometryNode,
				showedNode, 
				isAnScanCurve, 
				NodeFactory.getInstance().createExternalNode(Boolean.valueOf(true)));
	}
	@Override
	public IViewType getViewType() {
		return viewType;
	}

	/**
	 * Maps a view type to the dimension on its horizontal axis; for example BScanIncMecTps gives
	 * Increment and EchoVTirs gives Soundpath. Any type not listed returns null.
	 */
	private static EnumDimension getXDim(ViewType type) {
		switch (type) {
		case BScan_BalElec_Temps:
		case BScan_Tir_Temps:
			return EnumDimension.Shot;
		case BScanBalMecTps:
		case DScanBalMecTps:
			return EnumDimension.Scan;
		case BScanIncMecTps:
			return EnumDimension.Increment;
		case DScanBalMecTpsCumul:
			return EnumDimension.Scan;
		case BScan_VoieElem_Temps:
			return EnumDimension.Channel;
		case AScan:
		case AScanVoie:
			return EnumDimension.Soundpath;
		case FFTScan:
			return EnumDimension.Frequency;
		case BScanVrai_BalElec_Temps:
		case BScanVrai_Tir_Temps:
		case FTPScan2D:
			return EnumDimension.Distance;
		case CScanIncMecBalMecF:
		case CScanIncMecBalMec:
		case CScanIncMecBalMecCumul:
		case CScanIncMecBalMecProfile:
		case CScanBalMecNumTir:
		case CScanBalMecNumTirProfile:
		case CScanBalMecBalElecRelecture:
			return EnumDimension.Scan;
		case EchoProfil:
		case EchoHTirs:
			return EnumDimension.Shot;
		case EchoVTirs:
			return EnumDimension.Soundpath;
		case EchoVoies:
			return EnumDimension.Channel;
		case EchoScan:
			return EnumDimension.Scan;
		case EchoPeak:
			return EnumDimension.Shot;
		case TopView:
			return EnumDimension.Scan;
		default:
			return null;
		}
	}

	/**
	 * Maps a view type to the dimension on its vertical axis; for example DScanBalMecTpsCumul
	 * gives Depth, while AScan, AScanVoie, FFTScan and every Echo type except EchoProfil give
	 * Amplitude. Unlisted types return null.
	 */
	private static EnumDimension getYDim(ViewType type) {
		switch (type) {
		case BScan_BalElec_Temps:
		case BScan_Tir_Temps:
		case BScan_VoieElem_Temps:
		case BScanBalMecTps:
		case DScanBalMecTps:
		case BScanIncMecTps:
			return EnumDimension.Soundpath;
		case DScanBalMecTpsCumul:
			return EnumDimension.Depth;
		case AScan:
		case AScanVoie:
		case FFTScan:
			return EnumDimension.Amplitude;
		case BScanVrai_BalElec_Temps:
		case BScanVrai_Tir_Temps:
		case FTPScan2D:
			return EnumDimension.Depth;
		case CScanIncMecBalMecF:
		case CScanIncMecBalMec:
		case CScanIncMecBalMecCumul:
		case CScanIncMecBalMecProfile:
			return EnumDimension.Increment;
		case CScanBalMecNumTir:
		case CScanBalMecNumTirProfile:
		case CScanBalMecBalElecRelecture:
			return EnumDimension.Shot;
		case EchoProfil:
			return EnumDimension.Soundpath;
		case EchoHTirs:
		case EchoVTirs:
		case EchoVoies:
		case EchoPeak:
		case EchoScan:
			return EnumDimension.Amplitude;
		case TopView:
			return EnumDimension.Distance;
		default:
			return null;
		}
	}

	/**
	 * Builds the horizontal axis scale from the unit and color nodes of both dimensions, resolved
	 * for this salvo and gate through the cursor manager.
	 */
	private static CaptureScaleGrObj createCaptureScaleAxisHGrObj(EnumDimension dimx, EnumDimension dimy, int salvoId,
			int gateId, CursorGrObjNodeManager cursorNodeManager) {
		IRONode xunitnode = ImpactView2DTools.getUnitNode(salvoId, gateId, dimx, cursorNodeManager);
		IRONode yunitnode = ImpactView2DTools.getUnitNode(salvoId, gateId, dimy, cursorNodeManager);
		IRONode xcolornode = ImpactView2DTools.buildColorNode(salvoId, gateId, dimx, cursorNodeManager);
		IRONode ycolornode = ImpactView2DTools.buildColorNode(salvoId, gateId, dimy, cursorNodeManager);
		return new CaptureScaleGrObj(xunitnode, yunitnode, xcolornode, ycolornode, true);
	}

	/**
	 * Takes the same inputs as the horizontal builder; only the final false flag marks this scale
	 * as vertical.
	 */
	private static CaptureScaleGrObj createCaptureScaleAxisVGrObj(EnumDimension dimx, EnumDimension dimy, int salvoId,
			int gateId, CursorGrObjNodeManager cursorNodeManager) {
		IRONode xunitnode = ImpactView2DTools.getUnitNode(salvoId, gateId, dimx, cursorNodeManager);
		IRONode yunitnode = ImpactView2DTools.getUnitNode(salvoId, gateId, dimy, cursorNodeManager);
		IRONode xcolornode = ImpactView2DTools.buildColorNode(salvoId, gateId, dimx, cursorNodeManager);
		IRONode ycolornode = ImpactView2DTools.buildColorNode(salvoId, gateId, dimy, cursorNodeManager);
		return new CaptureScaleGrObj(xunitnode, yunitnode, xcolornode, ycolornode, false);
	}
	@Override
	public boolean isManagerRoiAvailable(){
		return !ImpactView2DTools.isCurveScan(viewType);
	}
	
	
}

/*
 * Builds the display views used during acquisition: one view per requested ViewType for a given
 * salvo and plan, 3D scan containers, and the gate overlays and echo-peak child views that go with
 * A-scan and S-scan views. Each build step follows the same path. A view context is picked, an
 * accessor factory reads frames through the shared FrameReaderManager, a view-essentials object
 * creates the view, and cursor graphics are attached through the presenter's cursor manager. The
 * zoom and gate managers are created lazily and shared by every view built here. Echo-peak views
 * and results are cached per salvo and gate. Color-scale and specimen providers and the views
 * returned by build are recorded so that releaseResources can tear them down afterwards.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.access.CaptureCartoUtil;
import fr.pelnenia.impact.app.viewEssentials.common.bscan.BScan3DShaderViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.ftp.ATFMProfilCurve3DViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.ftp.ATFMProfilScan3DViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.ftp.ATFMScan3DViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanNotNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumDataTypeNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.Scan3DNode;
import fr.pelnenia.impact.core.node.model.ScanCScanNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.acq.EchoDepthAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.acq.EchoDistanceAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.acq.EchoDistanceAtfmProfileAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.scan.acq.EchoScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.acq.FFTAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.NotTruePatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.PatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.acq.CScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.acq.CScanMecaAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.acq.DScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.side_view.acq.SideViewAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.top_view.acq.TopViewAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.RectangleAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.v3d.ViewScan3DContainer;
import fr.pelnenia.impact.imagerie.v3d.curve.ICurve3DView;
import fr.pelnenia.impact.imagerie.v3d.scan.IScan3DView;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewEchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoDepthViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoDistanceAtfmProfilViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoDistanceViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.FFTViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.MultiColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ProgressiveScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ProgressiveTopEchoViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.RectangleScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionAcqGrObjNodeProvider;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.IViewContextManager;
import fr.pelnenia.impact.presenter.controle.relecture.ConvertedCursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.SScanGateGrObj;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.pelnenia.impact.utils.PositionNodeFactory;
import fr.pelnenia.impact.v3d.context.V3DImpactAcquisitionContext;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IReleaseResources so that an owner can drop, in one call, the graphic objects of
 * every view returned by build, the recorded providers and the lazily created managers.
 */
public class ViewScanProvider implements IReleaseResources {

  /**
   * Only the frame reader and the root view-context manager are injected. Everything else is
   * created on demand or read from the global context and the presenter.
   */
  public ViewScanProvider(final FrameReaderManager frameReaderManager, final IViewContextManager defaultViewContextManager) {
    this.frameReaderManager = frameReaderManager;
    this.defaultViewContextManager = defaultViewContextManager;
  }

  /**
   * Passed to nearly every accessor factory and view-essentials object built below, so all these
   * views read acquisition frames from the same reader.
   */
  private final FrameReaderManager frameReaderManager;
  
  /**
   * Used as is when a negative index is given to getViewContextManager. A non-negative index
   * derives a per-index fixed manager from it.
   */
  private final IViewContextManager defaultViewContextManager;

  /**
   * Stays null until getGateNodeManager is first called. releaseResources uninstalls it only if it
   * was created.
   */
  private GateGrObjNodeManager<Porte> gateNodeManager;

  /**
   * Keyed by salvo and gate only. The shot index given to getEchoPeakView is used just when the
   * view is first created, so later calls with another shot index get the view built for the first
   * one.
   */
  private final Map<GateKey, IViewEchoPeakResult> echoPeakViewMap = new HashMap<>();
  /**
   * Holds one result per salvo and gate, created empty on first request. The echo-peak view and
   * outside callers of getEchoPeakResult share the same instance. releaseResources does not clear
   * this map.
   */
  private final Map<GateKey, EchoPeakResult> echoPeakResultMap = new HashMap<>();

  /**
   * Every color-scale and specimen provider created in build is appended here. releaseResources
   * releases each one and then empties the list.
   */
  private final List<IReleaseResources> releasableRessources = new LinkedList<>();

  /**
   * Holds only the non-null views returned by build. Views from buildView3D and cached echo-peak
   * views are not added, so releaseResources does not clear their graphic objects.
   */
  private final List<IView> listView = new ArrayList<>();
  
  /**
   * Created on first use by getZoomNodeManager from the cursor manager. It is shared by all views
   * built here so their zooms can be linked.
   */
  private ZoomNodeManager zoomNodeManager;

  public enum GATE_TYPE {
    GATE_1D, GATE_2D
  }
  
  /**
   * Lazy creation. The callback handed to the manager ignores its key argument and switches the
   * global edition mode to Gate, so acting on any gate graphic puts the application into gate
   * editing.
   */
  public GateGrObjNodeManager<Porte> getGateNodeManager() {
    if (gateNodeManager == null) {
      this.gateNodeManager = new GateGrObjNodeManager<>((k) -> {
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Gate);
      });
    }
    return gateNodeManager;
  }
  
  /**
   * Returns the cached view for this salvo and gate. On a miss it builds one from the
   * acquisition/recording model of the salvo and from the view context chosen by shotIndex, then
   * caches it.
   */
  private IViewEchoPeakResult getEchoPeakView(final int salvoIndex, final int gateIndex, final int shotIndex) {
    final GateKey key = new GateKey(salvoIndex, gateIndex);
    IViewEchoPeakResult result = echoPeakViewMap.get(key);
    if (result == null) {
      // The model is always fetched in Acquisition_Enregistrement mode, matching the mode the
      // cursor manager is put in by getCursorNodeManager.
      final IModelImpact modelImpact = GekkoUtil.getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, salvoIndex);
      // A non-negative shotIndex selects the fixed manager for that index. A negative one falls
      // back to the default manager.
      final IIbstViewContextImpact contextImpact = getViewContextManager(shotIndex).getViewContext(salvoIndex, gateIndex);
      final ANode nMin = NodeFactory.getInstance().createExternalNode(0);
      // The range runs from 0 to shotCount times sequenceCount. For example, 4 shots and 3
      // sequences give an upper bound of 12.
      final ANode nMax = NodeFactory.getInstance().createExternalNode(modelImpact.getShotCount()*modelImpact.getSequenceCount());
      final ANode nbGates = NodeFactory.getInstance().createExternalNode(salvoIndex);
      final ANode idx = NodeFactory.getInstance().createExternalNode(gateIndex);
      // Going through getEchoPeakResult makes the view write into the cached result, which callers
      // can read without holding the view.
      final EchoPeakViewEssentials echoViewEssential = new EchoPeakViewEssentials(contextImpact, frameReaderManager, getEchoPeakResult(salvoIndex, gateIndex), 
              modelImpact, nMin, nMax, nbGates, idx );
      result = echoViewEssential.createView();
      // Caching here ensures that A-scan and S-scan builders asking for the same gate receive the
      // same view object.
      echoPeakViewMap.put(key, result);
    }
    return result;
  }
  
  /**
   * computeIfAbsent creates an empty EchoPeakResult the first time a salvo and gate pair is seen,
   * and returns the same instance afterwards.
   */
  public EchoPeakResult getEchoPeakResult(final int salvoIndex, final int gateIndex) {
    return echoPeakResultMap.computeIfAbsent(new GateKey(salvoIndex, gateIndex), k -> new EchoPeakResult());
  }

  
  /**
   * Only BScan3DShader is handled; any other type throws. The returned array always starts with
   * the container, and any sub-views follow it after also being added to the container. None of
   * these views are recorded in listView.
   */
  public IView[] buildView3D(final ViewType viewType, final IModelImpact modelImpact, final int salvoIndex, final int planIndex,
          final RafaleNode rafaleNode, final Scan3DNode scan3DNode, final IActivity activity) {
    final IView[] views;
    switch (viewType) {
    case BScan3DShader: {
      // -1 makes getViewContextManager return the default manager rather than a per-index fixed
      // one.
      final IViewContextManager viewContextManager = getViewContextManager(-1);
      // plan-specific contexts of the 3D scan and of its profile
      final IIbstViewContextImpact viewContext = viewContextManager.getViewContext(salvoIndex, 29);
      final IIbstViewContextImpact proFilextContext = viewContextManager.getViewContext(salvoIndex, 30);
      // For ATFM scanning the cursor is looked up on plan 29 whatever planIndex is. For example,
      // an ATFM salvo built for plan 32 still follows the plan-29 shot cursor; other scans use
      // planIndex.
      final int tmpPlanIndex = ImpactTools.isBalayageATFM(rafaleNode.getValue()) ? 29 : planIndex;

      // The lookup can return null. The next step then substitutes a constant 0 index node, so the
      // 3D context still gets an index.
      ConvertedCursorNode cursorNode = getCursorNodeManager().getFirstCursorNode(salvoIndex, tmpPlanIndex, 0, EnumDimension.Shot);

      final V3DImpactAcquisitionContext acquisitionContext = new V3DImpactAcquisitionContext(
              activity, DefaultContext.getGlobalContext(), rafaleNode, scan3DNode,
              cursorNode != null ? cursorNode.getIndexNode() : NodeFactory.getInstance().createExternalNode(0));

      // Every sub-view below shares this acquisition context and the one camera built from the
      // piece and the emission transducer.
      final ViewScan3DContainer viewContainer = new ViewScan3DContainer(acquisitionContext, activity,
              createCamera3D(rafaleNode));

      // Non-mono salvos get sub-views chosen by planIndex. Plan 32 gets scan, profile scan and
      // profile curve. Plan 29 gets scan and curve. Plan 30 builds the scan from the profile
      // context plus the curve. Any other plan throws.
      if (!ImpactTools.isMono(rafaleNode.getValue())) {
        if (planIndex == 32) {
          final IScan3DView scanView = new ATFMScan3DViewEssentials(viewContext, modelImpact, frameReaderManager, activity, acquisitionContext, salvoIndex).createView();
          final IScan3DView proFilView = new ATFMProfilScan3DViewEssentials(proFilextContext, modelImpact, frameReaderManager, activity, acquisitionContext, salvoIndex)
                  .createView();
          final ICurve3DView curveView = new ATFMProfilCurve3DViewEssentials(proFilextContext, modelImpact, frameReaderManager, activity, acquisitionContext, salvoIndex)
                  .createView();

          viewContainer.addView(scanView);
          viewContainer.addView(proFilView);
          viewContainer.addView(curveView);
          views =  new IView[] { viewContainer, scanView, proFilView, curveView };
        } else if (planIndex == 29) {
          final IScan3DView scanView = new ATFMScan3DViewEssentials(viewContext, modelImpact, frameReaderManager, activity, acquisitionContext, salvoIndex).createView();
          final ICurve3DView curveView = new ATFMProfilCurve3DViewEssentials(proFilextContext, modelImpact, frameReaderManager, activity, acquisitionContext, salvoIndex)
                  .createView();

          viewContainer.addView(scanView);
          viewContainer.addView(curveView);
          views  = new IView[] { viewContainer, scanView, curveView };
        } else if (planIndex == 30) {
          // Unlike the plan-29 branch, the scan here is built from the profile context, so both
          // sub-views read the same context.
          final IScan3DView scanView = new ATFMScan3DViewEssentials(proFilextContext, modelImpact, frameReaderManager, activity, acquisitionContext, salvoIndex).createView();
          final ICurve3DView curveView = new ATFMProfilCurve3DViewEssentials(proFilextContext, modelImpact, frameReaderManager, activity, acquisitionContext, salvoIndex)
                  .createView();

          viewContainer.addView(scanView);
          viewContainer.addView(curveView);
          views  = new IView[] { viewContainer, scanView, curveView };
        } else {
          throw new RuntimeException("ViewType <" + viewType + "> not managed !");
        }
      } else {
        // A mono salvo gets only the empty container, whatever planIndex is.
        views  = new IView[] { viewContainer };
      }
      break;
    }
    default:
      throw new RuntimeException("ViewType <" + viewType + "> not managed !");
    }
    return views;
  }

  /**
   * Reads the weld and geometry of the parametric piece from the global context, and the emission
   * transducer positioning from the salvo. These are passed with fixed length 45, width 30 and
   * zoom factor 0.5 to the inspection camera builder.
   */
  private Camera3D createCamera3D(final RafaleNode rafaleNode) {
    // The cast requires the weld node to hold a Weld. Any other value type fails here with
    // ClassCastException.
    final Weld weld = (Weld) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
            .getPieceParametriqueNode().getWeldNode().getValue();

    final double longueur = 45;
    final double largeur = 30;
    final double facteurZoom = 0.5;
    return ImpactCameraTools.createInspectionGlobalCamera(DefaultContext.getGlobalContext().getImpactNode()
            .getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue(), weld,
            rafaleNode.getTransducerEmissionNode().getTransducerPositionningNode().getValue(), longueur, largeur,
            facteurZoom);
  }
  
  /**
   * Creates one 2D or 3D acquisition view for the type, salvo, shot and plan. It first resolves
   * the shared inputs: context, slice, cursor and layout nodes. The switch then pairs an accessor
   * factory with a view-essentials class, and most cases attach cursor graphics. TopView,
   * TopViewCyl, DScanBalMecTps and DScanBalMecTpsCumul can return null without recording anything;
   * unknown types throw.
   */
  public IView build(final ViewType viewType, final IModelImpact modelImpact, final int salvoIndex, final int shotIndex, final int planIndex,
          final RafaleNode rafaleNode, final ScanNode scanNode, final IRONode<Boolean> isGate1,
          final IRONode<Boolean> stOnShotsNode, final IActivity activity, final IRONode<Boolean> isGate2,
          final IRONode<Double> dataValueNode) {

    // shotIndex picks the context manager: a fixed one for a non-negative index, the default one
    // otherwise.
    final IViewContextManager viewContextMgr = getViewContextManager(shotIndex);
    final IIbstViewContextImpact viewContext = viewContextMgr.getViewContext(salvoIndex, planIndex);
    final boolean isBalayageFTP = ImpactTools.isBalayageFTP(rafaleNode.getValue());
    final boolean isBalayageATFM = ImpactTools.isBalayageATFM(rafaleNode.getValue());

    final int indexSlice;
    final int nbB;
    
    // With a shot index, the cursor graphics cover that slice out of the salvo's skew count;
    // without one, a single slice 0. For example, shotIndex 2 with 3 skews gives slice 2 of 3, and
    // shotIndex -1 gives slice 0 of 1.
    if (shotIndex >= 0) {
      indexSlice = shotIndex;
      nbB = ImpactTools.getSkewCount(rafaleNode.getValue());
    } else {
      indexSlice = 0;
      nbB = 1;
    }
    // May be null. Only the 3D shader case below checks for that.
    final ConvertedCursorNode cursorNode = getCursorNodeManager().getFirstCursorNode(salvoIndex, planIndex, indexSlice, EnumDimension.Shot);

    // Cursor info visibility is stored per salvo, so each salvo's views can show or hide cursor
    // text independently.
    final APropertyNode<Boolean> cursorVisibility = DefaultContext.getGlobalContext().getImpactNode()
            .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorInfoDisplayNode()
            .getNodeAt(Boolean.class, salvoIndex);
    final BooleanPropertyNode dataLossDisplayNode = DefaultContext.getGlobalContext().getImpactNode()
            .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDataLossDisplayNode();
    final LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode()
            .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
    final BooleanPropertyNode zoomLinkedNode = scanNode.getZoomLinkedNode();
    final BooleanPropertyNode paletteShowedNode = scanNode.getPaletteShowedNode();
    final Impact impactValue = DefaultContext.getGlobalContext().getImpactNode().getValue();
    
    // Its value is computed once, from the TOFD mode of the salvo at build time. It goes to every
    // color-scale provider built below.
    final ANode isTofdModeNode = NodeFactory.getInstance().createExternalNode(ImpactTools.isTOFDMode(rafaleNode.getValue()));
    // True for carto inspections, for scanning imported from CIVA laws, and for mono salvos. It is
    // only passed on, through isTofdModeNode2, to the multi-palette providers.
    final boolean isCarto = ImpactTools.isCarto(impactValue, rafaleNode.getValue()) || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue()) || ImpactTools.isMono(rafaleNode.getValue()) ;
    final ANode isTofdModeNode2 = NodeFactory.getInstance().createExternalNode(isCarto);
    
    
    final IView view;
    
    switch (viewType) {
    // Both 3D shader types share one path. When no shot cursor exists a constant 0 index is used,
    // and neither cursor graphics nor releasable providers are added.
    case BScan3DShader:
    case FTPScan3DShader: {
      final INode indexShotNode = cursorNode != null ? cursorNode.getIndexNode() : NodeFactory.getInstance().createExternalNode(0);
      view = new BScan3DShaderViewEssentials(viewContext, frameReaderManager, modelImpact, salvoIndex, planIndex, indexSlice, activity,
              new V3DImpactAcquisitionContext(activity, DefaultContext.getGlobalContext(), rafaleNode, scanNode.getScan3DNode(), indexShotNode),
              createCamera3D(rafaleNode), false).createView();
      break;
    }
    // The A-scan's horizontal tool value follows the time-slot cursor of the view context. The
    // signal form and isGate2 select what the accessor extracts.
    case AScan: {
      final XToolsValueNode<Integer> xToolsValueNode = new XToolsValueNode<>(
              new CurseurTimeSlotNode(viewContext), int.class);
      final AScanAccessorFactory accessorFactory = new AScanAccessorFactory(modelImpact, viewContext,
              GekkoUtil.getApplication().getHAL().getPlatformTools(), frameReaderManager, xToolsValueNode,
              isGate2, getEnumSignalFormNode(salvoIndex), salvoIndex, planIndex);

      view = new AScanViewEssential(viewContext, accessorFactory, getCursorNodeManager(),
              getZoomNodeManager(), zoomLinkedNode, salvoIndex, planIndex, viewType, false).createView();
      // Cursor graphics use slice 0 of 1 and an always-true condition, whatever shot index was
      // given.
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, 0, 1, NodeFactory.getInstance().getTrueConstNode(), cursorVisibility,
              scanNode.getScanTransformNode());
      break;
    }
    case FFTScan: {
      // Here, unlike the 3D case, the shot cursor's index node is read without a null check, so
      // this type needs a shot cursor for the salvo and plan.
      final INode indexSlice1 = getCursorNodeManager().getFirstCursorNode(salvoIndex, planIndex, indexSlice, EnumDimension.Shot).getIndexNode();

      // The FFT uses the salvo's amplitude reference, the scan's FFT settings node and the salvo's
      // compression factor, together with the shot cursor index.
      final FFTAccessorFactory accessorFactory = new FFTAccessorFactory(modelImpact, viewContext, frameReaderManager, indexSlice1,
              isGate2, getEnumSignalFormNode(salvoIndex), salvoIndex, planIndex, 
              getCursorNodeManager().getContext().getAmpRefNode(salvoIndex),  scanNode.getFFtAccessorNode(),
              rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode() );

      view = new FFTViewEssential(viewContext, accessorFactory, getCursorNodeManager(),
              getZoomNodeManager(), zoomLinkedNode, salvoIndex, planIndex, viewType, false, getEnumSignalFormNode(salvoIndex)).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, NodeFactory.getInstance().getTrueConstNode(),
              cursorVisibility, scanNode.getScanTransformNode());
      break;
    }
    // Three palettes are registered by data type. Amplitude comes from the salvo palette; time of
    // flight and depth come from the salvo and plan gate palette. The provider picks one through
    // dataTypeNode, so changing the data type switches palette without rebuilding the view.
    case CScanBalMecNumTir:
    case CScanBalMecNumTirProfile:
      final ScanCScanNode scanCScanNode = scanNode.getScanCScanNode();

      final EnumDataTypeNode dataTypeNode = scanCScanNode.getDataTypeNode();

      final EnumMap<EnumDataType, ColorMapNode> colorMaps = new EnumMap<>(EnumDataType.class);
      colorMaps.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode()
              .getElementNodeAt(salvoIndex).getAmpColorMapNode());
      colorMaps.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(salvoIndex, planIndex).getTofColorMapNode());
      colorMaps.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(salvoIndex, planIndex).getDepthColorMapNode());
      final MultiColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider = new MultiColorMapScaleGrObjNodeProvider(dataTypeNode,
              colorMaps, paletteShowedNode, isTofdModeNode, getZoomNodeManager(), isTofdModeNode2, salvoIndex, planIndex, getCursorNodeManager());
      // Registered so that releaseResources can release the provider with the rest of this
      // builder's resources.
      releasableRessources.add(colorMapScaleGrObjNodeProvider);

      final CScanAccessorFactory cScanAccessorFactory = new CScanAccessorFactory(modelImpact, viewContext, frameReaderManager, salvoIndex, planIndex,
              viewType, dataLossDisplayNode, colorMapScaleGrObjNodeProvider);

      view = new ProgressiveScanViewEssential(viewContext, cScanAccessorFactory, colorMapScaleGrObjNodeProvider,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, scanCScanNode.getIsometryNode(), salvoIndex, planIndex, viewType, false).createView();
      // For C-scans, cursor graphics are shown only while stOnShotsNode holds true, and they
      // follow the C-scan node's own transform rather than the scan's.
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, stOnShotsNode, cursorVisibility,
              scanCScanNode.getScanTransformNode());
      break;
    // The mechanical-increment variants repeat the C-scan palette setup but read through the
    // mechanical accessor, and isometry is forced off.
    case CScanIncMecBalMec:
    case CScanIncMecBalMecF:
    case CScanIncMecBalMecCumul:
    case CScanIncMecBalMecProfile: {
      final ScanCScanNode scanCScanNode2 = scanNode.getScanCScanNode();

      final EnumDataTypeNode dataTypeNode2 = scanCScanNode2.getDataTypeNode();

      final EnumMap<EnumDataType, ColorMapNode> colorMaps2 = new EnumMap<>(EnumDataType.class);
      colorMaps2.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode()
              .getElementNodeAt(salvoIndex).getAmpColorMapNode());
      colorMaps2.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(salvoIndex, planIndex).getTofColorMapNode());
      colorMaps2.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(salvoIndex, planIndex).getDepthColorMapNode());
      final MultiColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider2 = new MultiColorMapScaleGrObjNodeProvider(dataTypeNode2,
              colorMaps2, paletteShowedNode, isTofdModeNode, getZoomNodeManager(), isTofdModeNode2, salvoIndex, planIndex, getCursorNodeManager());
      releasableRessources.add(colorMapScaleGrObjNodeProvider2);

      final CScanMecaAccessorFactory cScanMecaAccessorFactory = new CScanMecaAccessorFactory(modelImpact, viewContext, frameReaderManager, salvoIndex, planIndex,
              viewType, dataLossDisplayNode, colorMapScaleGrObjNodeProvider2);

      
      final IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
      view = new ProgressiveScanViewEssential(viewContext, cScanMecaAccessorFactory, colorMapScaleGrObjNodeProvider2,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, stOnShotsNode, cursorVisibility,
              scanCScanNode2.getScanTransformNode());
      break;
    }
    case TopView:
    case TopViewCyl: {
      // No top view exists for two-axis models or for models that are neither FTP nor ATFM. The
      // null return skips listView, and no provider has been created yet.
      if (modelImpact.isTwoAxes() || (!modelImpact.isFTP() && !modelImpact.isATFM())) {
        return null;
      }

      final ScanCScanNode scanCScanNode3 = scanNode.getScanCScanNode();

      final EnumDataTypeNode dataTypeNode3 = scanCScanNode3.getDataTypeNode();

      final EnumMap<EnumDataType, ColorMapNode> colorMaps3 = new EnumMap<>(EnumDataType.class);
      colorMaps3.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode()
              .getElementNodeAt(salvoIndex).getAmpColorMapNode());
      colorMaps3.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(salvoIndex, planIndex).getTofColorMapNode());
      colorMaps3.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(salvoIndex, planIndex).getDepthColorMapNode());
      final MultiColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider3 = new MultiColorMapScaleGrObjNodeProvider(dataTypeNode3,
              colorMaps3, paletteShowedNode, isTofdModeNode, getZoomNodeManager(), isTofdModeNode2, salvoIndex, planIndex, getCursorNodeManager() );
      // Registered only after the null guard above, so a refused top view leaves nothing to
      // release.
      releasableRessources.add(colorMapScaleGrObjNodeProvider3);

      final TopViewAccessorFactory accessorFactory2 = new TopViewAccessorFactory(modelImpact, viewContext, frameReaderManager, salvoIndex, planIndex,
              viewType, dataLossDisplayNode, colorMapScaleGrObjNodeProvider3);

      view = new ProgressiveScanViewEssential(viewContext, accessorFactory2, colorMapScaleGrObjNodeProvider3,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, scanCScanNode3.getIsometryNode(), salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, stOnShotsNode, cursorVisibility,
              scanCScanNode3.getScanTransformNode());
      break;
    }

    // The ATFM profile view needs only the frame reader, model and salvo. It has no color scale,
    // so nothing is registered for release.
    case EchoProfil:
      final EchoDistanceAtfmProfileAccessorFactory echoDistanceAtfmProfileAccessorFactory = new EchoDistanceAtfmProfileAccessorFactory(frameReaderManager,
              modelImpact, salvoIndex);

      view = new EchoDistanceAtfmProfilViewEssential(viewContext, echoDistanceAtfmProfileAccessorFactory,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, NodeFactory.getInstance().getTrueConstNode(),
              cursorVisibility, scanNode.getScanTransformNode());
      break;

    case EchoHTirs:
      final EchoDistanceAccessorFactory echoDistanceAccessorFactory = new EchoDistanceAccessorFactory(frameReaderManager, modelImpact, salvoIndex);

      view = new EchoDistanceViewEssential(viewContext, echoDistanceAccessorFactory,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, NodeFactory.getInstance().getTrueConstNode(),
              cursorVisibility, scanNode.getScanTransformNode());
      break;

    case EchoVTirs:
      final EchoDepthAccessorFactory echoDepthAccessorFactory = new EchoDepthAccessorFactory(frameReaderManager, modelImpact, salvoIndex);

      view = new EchoDepthViewEssential(viewContext, echoDepthAccessorFactory, getCursorNodeManager(),
              getZoomNodeManager(), zoomLinkedNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, NodeFactory.getInstance().getTrueConstNode(),
              cursorVisibility, scanNode.getScanTransformNode());
      break;

    // The echo scan accessor takes the plan as well as the salvo. Its cursor graphics depend on
    // stOnShotsNode, like the C-scans.
    case EchoScan:
      final EchoScanAccessorFactory echoScanAccessorFactory = new EchoScanAccessorFactory(modelImpact, frameReaderManager, salvoIndex, planIndex);

      view = new ProgressiveTopEchoViewEssential(viewContext, echoScanAccessorFactory, getCursorNodeManager(),
              getZoomNodeManager(), zoomLinkedNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, stOnShotsNode, cursorVisibility,
              scanNode.getScanTransformNode());
      break;

    // The true B-scan types draw a patchwork of amplitude data scaled by the salvo amplitude
    // palette. A specimen section overlay is built from the piece, encoder, motion, transducers
    // and three axis positions. Both providers are registered for release.
    case BScanVrai_BalElec_Temps:
    case BScanVrai_Tir_Temps: {
      final ColorMapNode ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(salvoIndex).getAmpColorMapNode();

      final ANode dimensionAmplitudeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
      final ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider4 = new ColorMapScaleGrObjNodeProvider(ampColorMapNode,
              dimensionAmplitudeNode, paletteShowedNode, isTofdModeNode, getZoomNodeManager(),  salvoIndex, planIndex, getCursorNodeManager());
      // The persistence state starts as INITIAL, and isGate2 and the signal form select the data
      // extracted.
      final PatchWorkAccessorFactory accessorFactory4p = new PatchWorkAccessorFactory(modelImpact, viewContext, frameReaderManager, isGate2,
              getEnumSignalFormNode(salvoIndex),
              NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL),
              salvoIndex, planIndex, ampColorMapNode);

      final PieceParametriqueNode pieceParamVerifNode = DefaultContext.getGlobalContext().getImpactNode()
              .getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
      final TransducerPositionningNode singleEmissionNode = rafaleNode.getTransducerEmissionNode()
              .getTransducerPositionningNode();
      final CodeurNode codeurNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
              .getCodeurNode();
      final MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode()
              .getMotionNode();
      final TransducerNode emitterNode = rafaleNode.getTransducerEmissionNode();

      final ListPropertyNode transducersTrueNode = DefaultContext.getGlobalContext().getImpactNode()
              .getPrepVerifNode().getTransducersNode().getListTransducerNode();
      // The first two axis positions come from the position factory under TrueActivity. The third
      // is read directly as axis index 2 of the global context.
      final IRONode<Double> axis1PositionNode = PositionNodeFactory
              .buildFirstAxisPositionNode(DefaultContext.getGlobalContext(), TrueActivity.get());
      final IRONode<Double> axis2PositionNode = PositionNodeFactory
              .buildSecondAxisPositionNode(DefaultContext.getGlobalContext(), TrueActivity.get());
      final INode axis3PositionNode = DefaultContext.getGlobalContext().getAxisPositionNode(2);

      final SpecimenSectionAcqGrObjNodeProvider specimenProvider = new SpecimenSectionAcqGrObjNodeProvider(
              pieceParamVerifNode, singleEmissionNode, codeurNode, motionNode, emitterNode, transducersTrueNode,
              axis1PositionNode, axis2PositionNode, axis3PositionNode,
              layoutAcquisitionNode.getEnumReflexionDisplayNode(),
              layoutAcquisitionNode.getNbSkipsNode(),
              ampColorMapNode.getOverlayColorNode());

      releasableRessources.add(colorMapScaleGrObjNodeProvider4);
      releasableRessources.add(specimenProvider);

      view = new PatchWorkScanViewEssential(viewContext, accessorFactory4p, colorMapScaleGrObjNodeProvider4,
              specimenProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, scanNode.getIsometryNode(), salvoIndex, planIndex, viewType, false)
              .createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, NodeFactory.getInstance().getTrueConstNode(),
              cursorVisibility, scanNode.getScanTransformNode());
    }
      break;
    
    // The FTP 2D scan builds the same specimen overlay and amplitude color scale as the true
    // B-scan, but reads through the rectangle accessor and renders with
    // RectangleScanViewEssential.
    case FTPScan2D: {      
      final RectangleAccessorFactory accessorFactory = new RectangleAccessorFactory(modelImpact, viewContext, frameReaderManager, 
              NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL),
              salvoIndex, planIndex);
      final ColorMapNode ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(salvoIndex).getAmpColorMapNode();

      final ANode dimensionAmplitudeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
      final ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider4 = new ColorMapScaleGrObjNodeProvider(ampColorMapNode,
              dimensionAmplitudeNode, paletteShowedNode, isTofdModeNode, getZoomNodeManager(),  salvoIndex, planIndex, getCursorNodeManager());
      

      final PieceParametriqueNode pieceParamVerifNode = DefaultContext.getGlobalContext().getImpactNode()
              .getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
      final TransducerPositionningNode singleEmissionNode = rafaleNode.getTransducerEmissionNode()
              .getTransducerPositionningNode();
      final CodeurNode codeurNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
              .getCodeurNode();
      final MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode()
              .getMotionNode();
      final TransducerNode emitterNode = rafaleNode.getTransducerEmissionNode();

      final ListPropertyNode transducersTrueNode = DefaultContext.getGlobalContext().getImpactNode()
              .getPrepVerifNode().getTransducersNode().getListTransducerNode();
      final IRONode<Double> axis1PositionNode = PositionNodeFactory
              .buildFirstAxisPositionNode(DefaultContext.getGlobalContext(), TrueActivity.get());
      final IRONode<Double> axis2PositionNode = PositionNodeFactory
              .buildSecondAxisPositionNode(DefaultContext.getGlobalContext(), TrueActivity.get());
      final INode axis3PositionNode = DefaultContext.getGlobalContext().getAxisPositionNode(2);

      final SpecimenSectionAcqGrObjNodeProvider specimenProvider = new SpecimenSectionAcqGrObjNodeProvider(
              pieceParamVerifNode, singleEmissionNode, codeurNode, motionNode, emitterNode, transducersTrueNode,
              axis1PositionNode, axis2PositionNode, axis3PositionNode,
              layoutAcquisitionNode.getEnumReflexionDisplayNode(),
              layoutAcquisitionNode.getNbSkipsNode(),
              ampColorMapNode.getOverlayColorNode());

      releasableRessources.add(colorMapScaleGrObjNodeProvider4);
      releasableRessources.add(specimenProvider);

      view = new RectangleScanViewEssential(viewContext, accessorFactory, colorMapScaleGrObjNodeProvider4,
              specimenProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, scanNode.getIsometryNode(), salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, NodeFactory.getInstance().getTrueConstNode(),
              cursorVisibility, scanNode.getScanTransformNode());
      break;
    }

    // This B-scan reuses the patchwork view with a null specimen provider, so no section overlay
    // is drawn, and isometry is forced off.
    case BScan_Tir_Temps: {
      final ColorMapNode ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(salvoIndex).getAmpColorMapNode();

      final ANode dimensionAmplitudeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);

      final ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider5 = new ColorMapScaleGrObjNodeProvider(ampColorMapNode,
              dimensionAmplitudeNode, paletteShowedNode, isTofdModeNode, getZoomNodeManager(),  salvoIndex, planIndex, getCursorNodeManager()); 
      releasableRessources.add(colorMapScaleGrObjNodeProvider5);

      final NotTruePatchWorkAccessorFactory accessorFactory5 = new NotTruePatchWorkAccessorFactory(modelImpact,
              viewContext, frameReaderManager, salvoIndex, planIndex, ampColorMapNode);

      final IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
      view = new PatchWorkScanViewEssential(viewContext, accessorFactory5, colorMapScaleGrObjNodeProvider5,
              null, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, salvoIndex, planIndex, viewType, false)
              .createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, NodeFactory.getInstance().getTrueConstNode(),
              cursorVisibility, scanNode.getScanTransformNode());
    }
      break;

    // Uses the TOFD amplitude palette of the salvo, whereas DScanBalMecTps below uses the ordinary
    // amplitude palette with the same accessor type.
    case BScanBalMecTps: {
      // A constant AMPLITUDE data type node passed where the accessor takes its transform node.
      final ANode emptyTransformNode = NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE);
      final DScanAccessorFactory accessorFactory7 = new DScanAccessorFactory(modelImpact, viewContext, frameReaderManager, salvoIndex, planIndex,
              viewType, emptyTransformNode, dataLossDisplayNode, isGate2);

      final ColorMapNode tofdAmpColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode()
              .getElementNodeAt(salvoIndex).getTofdAmpColorMapNode();

      final ANode dimensionAmplitudeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);

      final ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider7 = new ColorMapScaleGrObjNodeProvider(
              tofdAmpColorMapNode, dimensionAmplitudeNode,  paletteShowedNode, isTofdModeNode, getZoomNodeManager(), salvoIndex, planIndex, getCursorNodeManager());
      releasableRessources.add(colorMapScaleGrObjNodeProvider7);

      final IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
      view = new ProgressiveScanViewEssential(viewContext, accessorFactory7, colorMapScaleGrObjNodeProvider7,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, stOnShotsNode, cursorVisibility,
              scanNode.getScanTransformNode());
    }
      break;

    case DScanBalMecTps: {
      // No D-scan is built for a carto salvo without increment or for a nozzle specimen. The null
      // return skips listView and builds no provider.
      if ((CaptureCartoUtil.isCarto(impactValue, salvoIndex) && !ImpactTools.isWithIncrement(impactValue))
              || ImpactTools.isSpecimenNozzle(impactValue)) {
        return null;
      }
      final ANode emptyTransformNode = NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE);
      final DScanAccessorFactory accessorFactory8 = new DScanAccessorFactory(modelImpact, viewContext, frameReaderManager, salvoIndex, planIndex,
              viewType, emptyTransformNode, dataLossDisplayNode, isGate2);

      final ColorMapNode ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode()
              .getElementNodeAt(salvoIndex).getAmpColorMapNode();

      final ANode dimensionAmplitudeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);

      final ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider8 = new ColorMapScaleGrObjNodeProvider(
              ampColorMapNode, dimensionAmplitudeNode, paletteShowedNode, isTofdModeNode, getZoomNodeManager(), salvoIndex, planIndex, getCursorNodeManager());
      releasableRessources.add(colorMapScaleGrObjNodeProvider8);

      final IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
      view = new ProgressiveScanViewEssential(viewContext, accessorFactory8, colorMapScaleGrObjNodeProvider8,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, stOnShotsNode, cursorVisibility,
              scanNode.getScanTransformNode());
    }
      break;

    case DScanBalMecTpsCumul: {
      // Same refusal rule as TopView: two-axis models, or models that are neither FTP nor ATFM,
      // return null.
      if (modelImpact.isTwoAxes() || (!modelImpact.isFTP() && !modelImpact.isATFM())) {
        return null;
      }

      final ANode emptyTransformNode = NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE);
      // The side-view accessor, unlike DScanAccessorFactory, takes no isGate2 node.
      final SideViewAccessorFactory accessorFactory9 = new SideViewAccessorFactory(modelImpact, viewContext, frameReaderManager, salvoIndex, planIndex,
              viewType, emptyTransformNode, dataLossDisplayNode);

      final ColorMapNode ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode()
              .getElementNodeAt(salvoIndex).getAmpColorMapNode();

      final ANode dimensionAmplitudeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);

      final ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider9 = new ColorMapScaleGrObjNodeProvider(
              ampColorMapNode, dimensionAmplitudeNode, paletteShowedNode, isTofdModeNode, getZoomNodeManager(), salvoIndex, planIndex, getCursorNodeManager());
      releasableRessources.add(colorMapScaleGrObjNodeProvider9);

      final IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
      view = new ProgressiveScanViewEssential(viewContext, accessorFactory9, colorMapScaleGrObjNodeProvider9,
              getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, salvoIndex, planIndex, viewType, false).createView();
      getCursorNodeManager().setCursorGrObj(view, viewType, salvoIndex, planIndex, indexSlice, nbB, stOnShotsNode, cursorVisibility,
              scanNode.getScanTransformNode());
    }
      break;

    default:
      throw new RuntimeException("ViewType <" + viewType + "> not managed !");
    }
    // Reached only with a non-null view, because every null case returns earlier.
    listView.add(view);
    return view;
  }

  /**
   * A non-negative index yields the fixed manager for that index from the default manager; a
   * negative one yields the default itself. For example, build with shotIndex 3 asks for the fixed
   * manager 3, and buildView3D's -1 gets the default.
   */
  private IViewContextManager getViewContextManager(final int planIndex) {
    final IViewContextManager viewContextManager;
    if (planIndex >= 0) {
      viewContextManager = defaultViewContextManager.getMultiPlanFixedViewContextManager(planIndex);
    } else {
      viewContextManager = defaultViewContextManager;
    }
    return viewContextManager;
  }

  /**
   * Adds gate and peak graphics to an A-scan view for each current gate of this salvo and collects
   * the matching cached echo-peak views. This happens only on plan 32 and when gates are
   * configured; otherwise the returned list is empty. The graphic objects go into the given view,
   * so they are cleared when that view is released.
   */
  public List<IView> buildAdditionnalViewsForAScan(final IView view, final IRONode<Boolean> mygate,
          final IRONode<Boolean> visible, final int salvoIndex, final int planIndex, final int shotIndex,
          final IModelImpact modelImpact, final PortesNode portesNode, final IActivity activity) {
    final APropertyNode<EnumSignalForm> valueNode = getEnumSignalFormNode(salvoIndex);
    // The shot cursor's index node is dereferenced here, before the plan check below.
    final INode emptyConstNode = getCursorNodeManager()
            .getFirstCursorNode(salvoIndex, planIndex, shotIndex, EnumDimension.Shot).getIndexNode();

    final List<IView> childViews = new ArrayList<>();

    if (portesNode.getValue() != null && planIndex == 32) {
      // The gate keys node holds an untyped set, hence the raw double cast. Keys of other salvos
      // are skipped by the test below.
      for (final GateKey gateIndex : (Set<GateKey>) (Set) getGateNodeManager().getCurrentGateKeysNode().getValue()) {
        if (gateIndex.getSalvoId() == salvoIndex) {
          // The gate outline is visible only when mygate, the gate's synchronization and the
          // linearize setting of the gates node allow it.
          final IRONode<Boolean> gateVisibility = GateNodeTools.createScanGateVisibleNode(mygate,
                  portesNode.getGateNode(gateIndex.getGateId()).getSynchronizationNode(),
                  portesNode.getLinearizeNode());
          // The provider follows the shot cursor index and a constant shot index, and uses the
          // negation of visible as its last input.
          final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getGateNodeManager().createGateNodeProvider(salvoIndex, gateIndex.getGateId(),
                  emptyConstNode, NodeFactory.getInstance().createExternalNode(shotIndex),
                  new BooleanNotNode(visible));

          view.addGrObj(new AScanGateGrObj(gateNodeProvider, valueNode, gateVisibility));
          // The peak marker uses mygate alone as its visibility, not the combined gate visibility
          // above.
          view.addGrObj(new AScanPeakGrObj(gateNodeProvider, valueNode, mygate));

          // Comes from the cache, so repeated builds for the same gate return the view created the
          // first time, built with the shot index of that first call.
          childViews.add(getEchoPeakView(salvoIndex, gateIndex.getGateId(), shotIndex));
        }
      }
    }
    return childViews;
  }

  /**
   * S-scan counterpart of the A-scan gate builder. It reads its inputs from the view's own context
   * and adds one SScanGateGrObj per current gate of the salvo. It returns the cached echo-peak
   * views, and only on plan 32 with gates configured.
   */
  public List<IView> buildAdditionnalViewsForSScan(final IView view, final IRONode<Boolean> mygate,
          final IRONode<Boolean> visible, final int salvoIndex, final int planIndex, final int shotIndex,
          final IModelImpact modelImpact, final BalayageNode<Balayage> balayageNode, final PortesNode portesNode,
          final IActivity activity) {

    final List<IView> childViews = new ArrayList<>();

    // The view context must implement IIbstViewContextImpact; otherwise the cast throws.
    final IIbstViewContextImpact viewContext = (IIbstViewContextImpact) view.getViewEssentials().getViewContext();
    final ANode emptyConstNode;
    final ICoordSystemNode singleShotIndexNode;
    try {
      // The current value of the view context's cursor 2 is read once here and wrapped in a new
      // node.
      emptyConstNode = NodeFactory.getInstance().createExternalNode(viewContext.getCurseurs()[2].getValue());
      NodeFactory.getInstance().createExternalNode(((IIBSTSrc) viewContext.getSourceNode().getInstance()).getNbSequence());
      // Coordinate system 3 of the context positions the gate graphics along the shot axis.
      singleShotIndexNode = viewContext.getCoordSystemNode(3);
    } catch (InterruptedException e) {
      // Interruption while reading the context is rethrown unchecked, so a caller of this method
      // does not need to handle InterruptedException.
      throw new RuntimeException(e);
    }
    final INode indexCursorNode = getCursorNodeManager()
            .getFirstCursorNode(salvoIndex, planIndex, shotIndex, EnumDimension.Shot).getIndexNode();
    if (portesNode.getValue() != null && planIndex == 32) {
      for (final GateKey gateKey : (Set<GateKey>) (Set) getGateNodeManager().getCurrentGateKeysNode().getValue()) {
        if (gateKey.getSalvoId() == salvoIndex) {
          final IGateNode gate = portesNode.getGateNode(gateKey.getGateId());
          childViews.add(getEchoPeakView(salvoIndex, gateKey.getGateId(), shotIndex));
          final IRONode<Boolean> gateVisibleNode = GateNodeTools.createScanGateVisibleNode(mygate,
                  gate.getSynchronizationNode(), portesNode.getLinearizeNode());
          // Compared with the A-scan builder, the provider gets the shot cursor index first and
          // the wrapped cursor-2 value second.
          final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getGateNodeManager().createGateNodeProvider(salvoIndex,
                  gateKey.getGateId(), indexCursorNode, emptyConstNode, new BooleanNotNode(visible));
          view.addGrObj(new SScanGateGrObj(gateNodeProvider, singleShotIndexNode, gateVisibleNode));
        }
      }
    }
    return childViews;
  }

  /**
   * The steps run in order. Graphic objects are removed from each view built by build, then the
   * views and the echo-peak view cache are dropped. Next every recorded provider is released and
   * the list emptied, and the gate and zoom managers are uninstalled if they were created.
   * Echo-peak results and the manager fields themselves are kept.
   */
  @Override
  public void releaseResources() {
    for (final IView iv : listView) {
      iv.clearGrObjs();
    }
    listView.clear();
    echoPeakViewMap.clear();
    // Providers are released after the views' graphic objects are cleared, so no view still holds
    // graphics driven by a released provider.
    releasableRessources.forEach(IReleaseResources::releaseResources);
    releasableRessources.clear();
    if (gateNodeManager != null)
      gateNodeManager.uninstall();
    if (zoomNodeManager != null) {
      zoomNodeManager.uninstall();
    }
  }

  /**
   * Sets the presenter's cursor manager to acquisition/recording mode on each call before
   * returning it, so every view built here registers cursors in that mode. The manager belongs to
   * the presenter and is not released by this class.
   */
  public CursorGrObjNodeManager getCursorNodeManager() {
    getUiImpactPr().getCursorNodeManager().setModelMode(ModelMode.Acquisition_Enregistrement);
    return getUiImpactPr().getCursorNodeManager();
  }
  
  /**
   * Built once from the cursor manager. Later calls return the same instance until
   * releaseResources uninstalls it.
   */
  public ZoomNodeManager getZoomNodeManager() {
    if (zoomNodeManager == null) {
      zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
    }
    return zoomNodeManager;
  }

  
  /**
   * Assumes the application frame's presenter is a UiImpactPr; a presenter of another type makes
   * the cast throw.
   */
  private final UiImpactPr getUiImpactPr() {
    return (UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter();
  }
  
  /**
   * Returns the signal form node of the salvo from the acquisition layout's per-salvo list. The
   * unchecked cast relies on that list holding EnumSignalForm nodes.
   */
  @SuppressWarnings("unchecked")
  private APropertyNode<EnumSignalForm> getEnumSignalFormNode(final int salvoIndex) {
    return (APropertyNode<EnumSignalForm>) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
            .getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, salvoIndex);
  }
}

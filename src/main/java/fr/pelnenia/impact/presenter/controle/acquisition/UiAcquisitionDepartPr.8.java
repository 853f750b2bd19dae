package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.app.viewEssentials.common.others.IndicatorDisplayViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumDbDropThresholdNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.algo.atfmscan.AtfmProfilePointAlgo;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.AViewAlgo0D;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorContext;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.IViewContextManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvgManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvgManager;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.CursorAtfmBoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Bounds;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.uimodel.ScanLimitations;
import fr.pelnenia.impact.uimodel.ScanTransform;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.layouts.LayoutUtils;
import fr.pelnenia.impact.util.layouts.TablePixel;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UiAcquisitionDepartPr
    extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData>
    implements IAutoStop
{

    private final IViewContextManager viewContextManager;

    /** clé map : numero du layout. */
    private final Map<Integer, List<IView>> layoutStaticViewsMap = new HashMap<Integer, List<IView>>();

    /** les vues des codeurs. */
    private final List<IView> encoderViews = new ArrayList<IView>();

    /** les vues des indicateurs. */
    private final List<IView> indicatorViews = new ArrayList<IView>();
    private final List<IndicatorDisplayViewEssentials> indicatorViewEssentials = new ArrayList<IndicatorDisplayViewEssentials>();

    /** Map des idToIView : calculé à chaque changement de matrice. */
    private final Map<String, IView> idIViewMap = new HashMap<String, IView>();

    private IImpactViewVTK3D view3D;

    private AMultiInvalidationTrigger beamCharacteristicsMonoTrigger;

    private final List<AMultiInvalidationTrigger> indicatorInvalidationTriggers = new ArrayList<AMultiInvalidationTrigger>(4);

    private final INode<Double> atfmProfileDepthNode = NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0));

    /**
     * Construit la matrice de views
     * @param createViews : créé les IViews associees et effectue le binding des noeuds si true.
     * false construit simplement une liste d'IView vides.
     */
    private void buildLayoutScans(final boolean createViews)
    {
        // Previous layouts are cleared first, so a rebuild never stacks views from an earlier
        // matrix.
        deleteLayoutScans();

        ListPropertyNode<LayoutNode<Layout>> layoutsNode =
            getContext()
                .getImpactNode()
                .getApplicationNode()
                .getFamilleAppNode()
                .getLayoutAcquisitionNode()
                .getLayoutsNode();

        // Each layout becomes a tab with its own static view list, keyed by the layout index, and
        // filled with that layout's scan views.
        for (int indexLayout = 0 ; indexLayout < layoutsNode.size() ; ++indexLayout)
        {
            LayoutNode<Layout> layoutNode = layoutsNode.getNodeAt(Layout.class, indexLayout);
            TablePixel tablePixel =
                new TablePixel(
                    LayoutUtils
                        .createLayoutTable(layoutNode
                            .getLayoutConfigurableNode()
                            .getEnumLayoutConfigurableTypeNode()
                            .getValue()),
                    getComponent().getTabbedCardPanelScans().getPanelCard().getWidth(),
                    getComponent().getTabbedCardPanelScans().getPanelCard().getHeight(),
                    1, 1);

            // The list must exist before the scans loop, since the 3D and ATFM branches add to it
            // by index.
            layoutStaticViewsMap.put(indexLayout, new ArrayList<IView>());

            addTab(layoutNode);

            ListPropertyNode<? extends ScanNode<Scan>> scansNode = layoutNode.getScanListNode();

            for (int indexScan = 0 ; indexScan < scansNode.size() ; ++indexScan)
            {
                ScanNode<Scan> scanNode = scansNode.getNodeAt(Scan.class, indexScan);

                int numRafale = scanNode.getNumRafaleNode().getValue();
                int numPorte = scanNode.getNumPorteNode().getValue();
                fillRafaleAssociationMap(indexLayout, numRafale);

                ImpactNode impactNode = getContext().getImpactNode();
                RafaleNode rafaleNode = impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
                EnumScanType enumScanType = scanNode.getScanTypeNode().getValue();
                ViewType viewType = ViewType.getViewType(enumScanType, impactNode.getValue(), rafaleNode.getValue());
                IView view = null;
                boolean useLayout3D = false;

                if ( ImpactTools.isBalayageFTP(rafaleNode.getValue()) ||
                     ImpactTools.isBalayageATFM(rafaleNode.getValue()) ||
                     ImpactTools.isMono(rafaleNode.getValue()) )
                {

                    if (viewType == ViewType.BScan3DShader)
                    {
                        if (createViews)
                        {
                            final IView[] scanView3D =
                                getViewScanProvider().buildView3D(
                                    viewType, getModelImpact(numRafale), numRafale,
                                    numPorte, rafaleNode, scanNode.getScan3DNode(), this);
                            for (final IView currentView : scanView3D)
                            {
                                getResourceManager().add(currentView);
                            }
                            // Only the first element of the array returned by buildView3D is tied
                            // to the scan and used as the 3D view; the other elements are treated
                            // as side views of the layout.
                            getScanViewMap().put(scanView3D[0], scanNode.getValue());

                            // MathUtil.range(1, length-1) visits the extra views returned after
                            // the 3D one; index 0 is kept out of the static list because it is
                            // registered on its own as the scan's main view.
                            for (int indexView3D : MathUtil.range(1, scanView3D.length-1))
                            {
                                layoutStaticViewsMap.get(indexLayout).add(scanView3D[indexView3D]);
                            }
                            idIViewMap.put("Layout" + indexLayout + "_Scan" + indexScan, scanView3D[0]);
                            view3D = (IImpactViewVTK3D) scanView3D[0];

                            view = scanView3D[0];
                            addScanToLayout(layoutNode, scanNode, enumScanType, view);
                        } else
                        {
                            // Without views, the empty pane takes the scan's own stored bounds
                            // rather than a cell computed from the layout table.
                            Bounds scanNodeInvalidBounds = scanNode.getValue().getBounds();
                            addEmptyScanToLayout(
                                layoutNode.getValue(),
                                scanNode,
                                enumScanType,
                                rafaleNode,
                                createViews,
                                new Rectangle(
                                    scanNodeInvalidBounds.getX(),
                                    scanNodeInvalidBounds.getY(),
                                    scanNodeInvalidBounds.getWidth(),
                                    scanNodeInvalidBounds.getHeight()));
                        }
                        // Marks the scan as already handled, so the common registration below is
                        // skipped; this holds even when no view was created and an empty pane was
                        // added instead.
                        useLayout3D = true;

                    } else
                    {
                        if (createViews)
                        {
                            view = createScanView(scanNode, numRafale, viewType, rafaleNode, numPorte);
                            if (viewType == ViewType.FTPScan3DShader)
                            {
                                view3D = (IImpactViewVTK3D)view;
                            }
                        }
                    }

                    ATFM atfmInfos = getRafaleNodeAt(numRafale).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getValue();
                    // ATFM :
                    if (createViews &&
                        viewType == ViewType.FTPScan2D &&
                        atfmInfos != null && numPorte==29 ) // Only ON PadPorte29,
                    {
                        GeometrieSabotNode sabotNode = getRafaleNodeAt(numRafale).getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode();

                        // Height of the wedge taken from the flat or the inclined wedge, flat
                        // first; with neither present the layout build stops with an exception.
                        double m = 0;
                        if (sabotNode.getSabotPlatNode().getValue()!=null)
                        {
                            m += sabotNode.getSabotPlatNode().getHauteurNode().getValue();
                        } else if (sabotNode.getSabotInclineNode().getValue()!=null)
                        {
                            m += sabotNode.getSabotInclineNode().getHcNode().getValue();
                        } else
                        {
                            throw new RuntimeException("ATFM can work only with a wedge");
                        }

                        double waterSpeed = getRafaleNodeAt(numRafale).getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();

                        // The voie cursor is read from the view context of gate 30 (index 3 of its
                        // cursors), while the cursor box below uses gate 29.
                        IIntegerNode cursorVoieNode = viewContextManager.getViewContext(numRafale,30).getCurseurs()[3];

                        AtfmProfilePointAlgo algoAtfm = new AtfmProfilePointAlgo(2, atfmInfos, m, numRafale, getFrameReaderManager(), (IROValueNode) cursorVoieNode, false);

                        final AViewAlgo0D<Point2D,IAlgoImpact<IAccessor,Point2D>> viewAlgo = new AViewAlgo0D<Point2D,IAlgoImpact<IAccessor,Point2D>>
                        (
                         "tralalalapouet",
                         null,
                         algoAtfm
                        )
                        {
                            @Override
                            public void requestRepaintAlgoResult(final Point2D result)
                            {
                                // A null result still calls repaintDone, so the repaint cycle is
                                // always closed, whether or not a point was found.
                                if (result!=null)
                                {
                                    // The depth node is written on the Swing event thread;
                                    // repaintDone is called there too, after the value is set.
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Depth is the profile point's Y times 500 divided by
                                            // the wedge speed read when the view was built. For
                                            // example Y = 3.0 and speed 1500 give 3.0*500/1500 =
                                            // 1.0.
                                            atfmProfileDepthNode.setValue((result.getY()*500.0)/ waterSpeed);
                                            repaintDone();
                                        }
                                    });
                                }
                                else {repaintDone();}
                            }
                        };

                        ICursorGrObjNodeProvider cursorNodeVNumberVal =  getCursorNodeManager().getFirstCursorNodeProvider(numRafale, 29, 0, EnumDimension.Soundpath);
                        ICursorGrObjNodeProvider cursorNodeTMaxVal =  getCursorNodeManager().getSecondCursorNodeProvider(numRafale, 29, 0, EnumDimension.Soundpath);
                        CursorAtfmBoxGrObj cursorAtfm = new CursorAtfmBoxGrObj(atfmProfileDepthNode, cursorNodeVNumberVal, cursorNodeTMaxVal);

                        view.addGrObj(cursorAtfm);

                        // The algorithm view is kept with the layout's static views and given to
                        // the resource manager, so it is released along with the other views.
                        layoutStaticViewsMap.get(indexLayout).add(viewAlgo);
                        getResourceManager().add(viewAlgo);
                    }

                } else
                {
                    if (createViews)
                    {
                        view = createScanView(scanNode, numRafale, viewType, rafaleNode, numPorte);
                        if (viewType == ViewType.BScan3DShader)
                        {
                            view3D = (IImpactViewVTK3D)view;
                        }
                    }
                }

                // Scans already handled by the 3D branch are skipped here, so they are not
                // registered twice.
                if (!useLayout3D)
                {
                  if (view!=null)
                  {
                      getResourceManager().add(view);
                      getScanViewMap().put(view, scanNode.getValue());
                      idIViewMap.put("Layout" + indexLayout + "_Scan" + indexScan, view);
                      layoutStaticViewsMap.get(indexLayout).add(view);

                      addScanToLayout(layoutNode, scanNode, enumScanType, view);

                      getSelectedViewZoomLinkedNode().addRefNode(view, view.getZoomLinkNode());
                      getSelectedViewPaletteShowedNode().addRefNode(view, view.getPaletteShowedNode());

                  }else { // cas view vide
                      // For a parallelepiped part, an empty top view gets a quarter-turn rotation
                      // matrix (m11=0, m12=1, m21=-1, m22=0) before its pane is added.
                      Object geometrie = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue();
                      if (geometrie instanceof Parallelepipede && enumScanType == EnumScanType.TOP_VIEW )
                      {
                          ScanTransform transform = scanNode.getScanTransformNode().getValue();
                          transform.setM11(0.0);
                          transform.setM12(1.0);
                          transform.setM21(-1.0);
                          transform.setM22(0.0);
                          scanNode.getScanTransformNode().setValue(transform);
                      }

                      // Here the empty pane is placed in the table cell of its scan index,
                      // computed from the card panel's size at build time.
                      addEmptyScanToLayout(layoutNode.getValue(), scanNode, enumScanType, rafaleNode, createViews, tablePixel.getCellRect(null, indexScan));

                  }
                }
            }
        }
        // Once all layouts are built, the first tab is shown and the shared node receives the
        // types of all static views.
        getComponent().getTabbedCardPanelScans().setSelectedItem(0);
        CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(transform(layoutStaticViewsMap));
    }

    // Collecte les types des vues statiques de tous les layouts.
    private static List<ViewType> transform (Map<Integer, List<IView>> map)
    {
        List<ViewType> result = new ArrayList<ViewType>();
        for (int ite : map.keySet())
        {
            for (IView view : map.get(ite))
            {
                if (view.getViewEssentials()!=null && view.getViewEssentials().getViewType()!=null)
                {
                    result.add(view.getViewEssentials().getViewType().toViewType());
                }
            }
        }


        return result;
    }
    private AMultiInvalidationTrigger getBeamCharacteristicsMonoTrigger()
    {
       // Created once, on first use. It depends only on the dB drop threshold node; the part node
       // is read when the trigger fires but is not registered as a dependency.
       if (beamCharacteristicsMonoTrigger==null)
       {
           final EnumDbDropThresholdNode enumDBDropTresholdNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getEnumDBDropTresholdNode();
           final PieceParametriqueNode pieceParametriqueNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
           beamCharacteristicsMonoTrigger = new AMultiInvalidationTrigger(this)
           {
               @Override
               public void invalidated()
               {

                   // Beam characteristics are recomputed only while a 3D view exists, and only for
                   // mono salvos.
                   if (view3D !=null)
                   {
                       for (final Rafale currentRafale : getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode())
                       {
                           if (ImpactTools.isMono(currentRafale))
                           {
                               ((CalibrationPE)currentRafale.getCalibTirs()).setBeamCharacteristics(ImpactTools.computeBeamCharacteristicsMono(
                                   (EnumDbDropThreshold) enumDBDropTresholdNode.getValue(), currentRafale.getTransducerEmission(),
                                   (PieceParametrique) pieceParametriqueNode.getValue()));
                           }
                       }
                   }
               };
           };
           beamCharacteristicsMonoTrigger.addDependencies(new INodeBinding[] {enumDBDropTresholdNode});
       }
       return beamCharacteristicsMonoTrigger;
    }

    @Override
    public IView getViewFromId(final String viewID)
    {
        return idIViewMap.get(viewID);
    }

    @Override
    public String getIdFromView(IView iView)
    {
        // Linear search over the id map; the first id whose view is equal is returned.
        for (Map.Entry<String, IView> entry : idIViewMap.entrySet())
        {
            if ( entry.getValue().equals(iView) )
            {
                return entry.getKey();
            }
        }
        // A view that was never registered in the id map makes this throw rather than return null.
        throw new UnsupportedOperationException();
    }

    /**
     * Builds a placeholder pane for a scan with no view and records it against the scan. When
     * showNoSignalImage is true, a "no signal" image sized to the bounds fills the pane.
     */
    private void addEmptyScanToLayout(
        final Layout layoutValue,
        final ScanNode<Scan> scanNode,
        final EnumScanType enumScanType,
        final RafaleNode rafaleNode,
        final boolean showNoSignalImage,
        final Rectangle scanBounds)

    {

        IScanLayeredPane view = UiPanelFactory.createEmptyScanPane();
        view.setLoading(false);

        getScanLayerMap().put(scanNode.getValue(), view);

        ((JComponent) view).setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);

        ((JComponent) view).setBounds(scanBounds.x, scanBounds.y, scanBounds.width, scanBounds.height);

        UiAcquisitionDepart component = getComponent();
        if (showNoSignalImage)
        {
            final BufferedImage noSignalImage = UiAcquisitionDepart.getNoSignalRecordedImage(scanBounds.width, scanBounds.height);
            JPanel noSignalImageComponent = new JPanel()
            {
                @Override
                public void paint(Graphics g)
                {
                    g.drawImage(noSignalImage, 0,0, null);
                }
            };
            ((JComponent) view).setLayout(new BorderLayout());
            ((JComponent) view).add(noSignalImageComponent, BorderLayout.CENTER);
        }
        component.addScan(layoutValue, (JComponent) view);
    }

    private IView createScanView(final ScanNode<Scan> scanNode, final int numRafale, final ViewType viewType, final RafaleNode rafaleNode, final int numPorte)
    {
        int nbScanSeq = 0;

        final ScanLimitations scanLimitations = scanNode.getScanLimitationsNode().getValue();
        // Only the first limitation is looked at; if it is of sequence type, its max, truncated to
        // int, gives the sequence count, otherwise the count stays 0.
        if (scanLimitations!=null && scanLimitations.getLimitations().size()>0)
        {
            final ScanLimitation scanLimitation = scanLimitations.getLimitations().get(0);
            if (scanLimitation.getType() == EnumScanLimitationType.SEQUENCE)
            {
                nbScanSeq = (int)scanLimitation.getMax();
            }
        }
        IView view =
            getViewScanProvider()
                .build(viewType, getModelImpact(numRafale), numRafale,
                    nbScanSeq, numPorte, rafaleNode,
                    scanNode,
                    getRecordStartedNode(), getMecaViewCursorVisibleNode(),
                    this,
                    rafaleNode.getPortesNode().getLinearizeNode(), getDigitDelayNode());
        return view;
    }

    private void addTab(final LayoutNode<?> layoutNode)
    {
        int numTab =
            getComponent().addTab(
                (Layout) layoutNode.getValue(),
                new LocalizedStringConstant(layoutNode.getNomNode().getValue()));
        // The tab button's selection action is linked to the tab number returned by addTab.
        addAction(
            "Inspection_TabSelection",
            getComponent().getTabbedCardPanelScans().getButtonForKey(numTab),
            numTab);
    }

    /**
     * Releases everything buildIndicatorViews set up: view nodes, trigger dependencies, views, the
     * indicator contexts unbound by index, and the average manager.
     */
    private void deleteIndicatorViews()
    {
        for (CaptureMeasUtil.AViewNode node : viewNodes)
        {
            node.releaseViewNode();
        }
        viewNodes.clear();
        for (AMultiInvalidationTrigger invalidationTrigger : indicatorInvalidationTriggers)
        {
            invalidationTrigger.removeAllDependencies();
        }
        indicatorInvalidationTriggers.clear();
        indicatorViews.clear();
        // Context i is unbound for essentials i, the same index-to-context pairing used in
        // buildIndicatorViews.
        for (int indexIndicator = 0; indexIndicator<indicatorViewEssentials.size() ; ++indexIndicator)
        {
                indicatorViewEssentials.get(indexIndicator).releaseResources();

                ((ICaptureAcqIndicatorContext) CaptureMeasGlobalManager
                    .getInstance()
                    .getAcqIndicatorManager()
                    .getMeasGeneralContext()
                    .getMeasContext(indexIndicator)).unBind();
        }
        indicatorViewEssentials.clear();

        ICaptureAvgManager captureAvgManager = getCaptureAvgManager();
        captureAvgManager.releaseManager();
    }


    private final List<CaptureMeasUtil.AViewNode> viewNodes = new ArrayList<CaptureMeasUtil.AViewNode>();

    private ICaptureAvgManager captureAvgManager;

    /**
     * Created once and reused across rebuilds; deleteIndicatorViews releases it but does not drop
     * the reference.
     */
    private ICaptureAvgManager getCaptureAvgManager()
    {
       if (captureAvgManager==null)
       {
           captureAvgManager = new CaptureAvgManager(false);
       }
       return captureAvgManager;
    }

    /**
     * liés valeurs courante aux views
     */
    private void buildIndicatorViews()
    {
        // Old indicator views are released first, so bindings do not pile up when the build is
        // called again.
        deleteIndicatorViews();

        ICaptureAvgManager captureAvgManager = getCaptureAvgManager();

        // One view per indicator available; indicator i is bound to the measurement context with
        // the same index i.
        for (int indexIndicator = 0 ; indexIndicator<getContext().getCountIndicatorAvailableNode().getValue() ; ++indexIndicator)
        {

            final IndicatorNode indicatorNode = getCurrentIndicatorNode(indexIndicator);

            ((ICaptureAcqIndicatorContext) CaptureMeasGlobalManager
            .getInstance()
            .getAcqIndicatorManager()
            .getMeasGeneralContext()
            .getMeasContext(indexIndicator)).bind(indicatorNode);


            APropertyNode<EnumSignalForm> enumSignalFormNode = getEnumSignalFormNode(indicatorNode.getSalvoNode().getValue().intValue());

            CaptureMeasUtil.SalvoViewNode viewSalvoAcqNode = new CaptureMeasUtil.SalvoViewNode(indicatorNode.getSalvoNode(),indicatorNode.getLockedNode());
            CaptureMeasUtil.GateViewNode viewACqGateNode = new CaptureMeasUtil.GateViewNode(indicatorNode.getGateNode());
            CaptureMeasUtil.SkewViewAcqNode viewSkew= new CaptureMeasUtil.SkewViewAcqNode();

            viewNodes.add(viewSalvoAcqNode);
            viewNodes.add(viewACqGateNode);
            viewNodes.add(viewSkew);

            // The model follows the salvo node through ModelImpactNode, so a salvo change
            // recomputes which model the indicator reads.
            final IndicatorDisplayViewEssentials indicatorDisplayViewEssentials = new IndicatorDisplayViewEssentials(new ModelImpactNode(viewSalvoAcqNode), getFrameReaderManager(), indicatorNode, indexIndicator, enumSignalFormNode, viewSalvoAcqNode, viewACqGateNode, viewSkew, this,
                captureAvgManager,
                getAvgIndicatorStatusNode());
            IView view = indicatorDisplayViewEssentials.createView();
            indicatorViews.add(view);
            indicatorViewEssentials.add(indicatorDisplayViewEssentials);

        }

    }

    private IndicatorNode getCurrentIndicatorNode(int i)
    {
        return (IndicatorNode) getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode().getNodeAt(Indicator.class, i);
    }


    /**
     * Computed node giving the acquisition-mode model for the current salvo; it is recomputed when
     * the salvo node changes.
     */
    private static class ModelImpactNode
        extends AComputeNode<IModelImpact>
    {
        private final IRONode<Integer> salvoNode;

        public ModelImpactNode(final IRONode<Integer> salvoNode)
        {
            super(IModelImpact.class);
            this.salvoNode = salvoNode;
            this.addDependency(salvoNode);
        }

        @Override
        public IModelImpact computePropertyValue()
        {
            return GekkoUtil.getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement,salvoNode.getValue());
        }

    }

    /**
     * Every encoder view is released before the list is emptied, so no reference is lost before
     * its release.
     */
    private void deleteEncoderViews()
    {
        for (final IView currentView : encoderViews)
        {
            currentView.releaseResources();
        }
        // Puis on vide la liste
        encoderViews.clear();
    }

}

/*
 * Abstract presenter for a scan step panel in the preparation and verification screen that builds
 * gate, peak and raypath display objects for A-scan and B-scan views. Subclasses supply the
 * transducer, navigation nodes, shot count, gate ids, measure gates and peak lists, and this class
 * turns them into graphic objects and peak views. The view context and gate node context are
 * created on first request and then reused. Graphic objects, providers and peak views created here
 * are registered with the resource manager.
 */
package fr.pelnenia.impact.presenter.prepverif.defaultConfigurator;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.others.PeakViewEssentials;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGainPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewEchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewPeakResult;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.calibration.portes.EquipmentGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.StraightRaypathListNode;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.BScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.BScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.Set;

/**
 * C is the scan step panel this presenter drives; settings data is fixed to IFullSettingsData.
 */
public abstract class AScanDefaultOneShotNoLawPresenter<C extends PanneauEtapeScan<? extends IUiNavigation>>
extends PanneauEtapeScanPr<C, IFullSettingsData> {

    /**
     * Null until getViewContext first runs, which then fills it.
     */
    public IIbstViewContextImpact viewContext;
    /**
     * Null until getGateNodeContext first runs, which then fills it.
     */
    private IGateGrObjNodeContext<Porte> gateNodeContext;

    public AScanDefaultOneShotNoLawPresenter(IGlobalContext context, C panneau) {
        super(context, panneau);
    }

    public IListRONode<RayPath3D> createRaypathListNode() {
        // Raypaths follow the emission transducer of the current rafale; the initializer registers
        // the node for activity updates and then calls update once at creation.
        return new StraightRaypathListNode( getCurrentRafaleNode().getTransducerEmissionNode() ) {
            {
                AScanDefaultOneShotNoLawPresenter.this.addActivityUpdate(this);
                update(AScanDefaultOneShotNoLawPresenter.this);
            }
        };
    }

    public abstract TransducerNode getCurrentTransducerNode();

    public abstract INavigationParameterNodes getNavigationParameterNodes();

    /** @return the count of shots */
    public abstract IRONode<Integer> getShotCountNode();

    /**
     * updateBound passes each id from this set to getMeasureGateNode, so every id returned must
     * resolve to a measure gate.
     */
    public abstract Set<Integer> getAllGateIds();

    public abstract PorteNode getMeasureGateNode(int idSoft);

    public abstract IListRONode<IPeak> getPeakListNode(int gateIndex);

    public IIbstViewContextImpact getViewContext() {
        if (viewContext == null) {
            // The base context reads sources through a SrcNodeFactory bound to this presenter and
            // the reset-scans node; the child wrapper uses the shared constant zero node for its
            // gain preferences.
            viewContext = new IbstViewContextImpactChildGainPreferences(
                    new IbstViewContextImpact(new SrcNodeFactory(this, getResetScansNode(), true)),
                    NodeFactory.getInstance().getZeroConstNode()) {

                @Override
                public boolean isPrepVerif() {
                    // The view context always reports preparation and verification mode.
                    return true;
                }
            };
        }
        return viewContext;
    }

    @SuppressWarnings("unchecked")
    public void createBScanGateGrObj(IView view, int idSoft, IRONode<Integer> startBeam, IRONode<Integer> rangeBeam) {
        // The gate and peak objects share one provider and one visibility node, so they follow the
        // same gate settings and show or hide together.
        final PorteNode measureGateNode = getMeasureGateNode(idSoft);
        GateVisibilityNode gateVisibility = new GateVisibilityNode(measureGateNode);

        GateGrObjNodeManager.GateNodeProvider provider =
            getGateNodeManager().createGateNodeProvider(
                0, idSoft, startBeam, rangeBeam, NodeFactory.getInstance().getTrueConstNode());
        BScanGateGrObj bScanGate =
            new BScanGateGrObj(provider, gateVisibility);
        BScanPeakGrObj bScanPeak =
            new BScanPeakGrObj(provider, gateVisibility);
        view.addGrObj(bScanGate);
        view.addGrObj(bScanPeak);
        getResourceManager().add(bScanGate);
        getResourceManager().add(bScanPeak);
        getResourceManager().add(provider);
    }

    public abstract int getNumPlan();

    public void createAScanGateGrObj(IView view, int idSoft, IRONode<Integer> startBeam, IRONode<Integer> rangeBeam) {
        final PorteNode measureGate = getMeasureGateNode(idSoft);
        // Unlike the B-scan variant, the A-scan gate is painted in the measure gate colour before
        // the graphic objects read it.
        measureGate.getColorNode().setValue(UiColorFactory.General.Gate.MEASURE_GATE.getRGB());
        final GateVisibilityNode gateVisibility = new GateVisibilityNode(measureGate);

        final IAScanGateGrObjNodeProvider provider =
            getGateNodeManager().createGateNodeProvider(
                0, idSoft, startBeam, rangeBeam, NodeFactory.getInstance().getTrueConstNode());
        // The provider is marked selected before the gate and peak objects are built on it.
        provider.getSelectedNode().setValue(true);
        final AScanGateGrObj aScanGate =
            new AScanGateGrObj(provider, getEnumSignalFormNode(), gateVisibility);
        final AScanPeakGrObj aScanPeak =
            new AScanPeakGrObj(provider, getEnumSignalFormNode(), gateVisibility);
        view.addGrObj(aScanGate);
        view.addGrObj(aScanPeak);
        getResourceManager().add(aScanGate);
        getResourceManager().add(aScanPeak);
        getResourceManager().add(provider);
    }

    public IGateGrObjNodeContext<Porte> getGateNodeContext() {
        if (gateNodeContext == null) {
            // The context combines the current rafale index, the HAL firmware properties node and
            // a fixed gate id node.
            INode currentRafaleIndexNode = getCurrentRafaleIndexProperty();
            // The external node holds the soft id of the A-scan gate, so this context always
            // targets that gate.
            ANode gateIdNode = NodeFactory.getInstance().createExternalNode(
                EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft());
            final IRONode currentHalFWPropertiesNode =
                this.getFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
            gateNodeContext = new EquipmentGateNodeContext(this, currentHalFWPropertiesNode, currentRafaleIndexNode, gateIdNode);
        }
        return this.gateNodeContext;

    }

    @Override
    public EnumSignalFormNode getEnumSignalFormNode() {
        // This signal form node feeds the A-scan gate and peak objects and the peak views built
        // below.
        return getContext().getPrepVerifSignalFormNode();
    }

    public IUnitFormatter getAmpUnitFormatter() {
        // A new formatter is built on each call from the cursor manager's amplitude unit node,
        // looked up with arguments 0 and 32.
        return UnitFormatterBuilder.build( getCursorNodeManager().getAmpUnitNode( 0, 32 ) );
    }

    public IUnitFormatter getDepthUnitFormatter() {
        // Built the same way as the amplitude formatter, with the soundpath unit node and the same
        // arguments.
        return UnitFormatterBuilder.build( getCursorNodeManager().getSoundpathUnitNode( 0, 32 ) );
    }

    public PieceParametriqueNode getPieceNode() {
        // The lookup goes from the impact node through the prep-verif node and its piece node to
        // the parametric piece node.
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode()
                .getPieceParametriqueNode();
    }

    /** @param cursorIdSoft TODO il faudrait s'assurer ici que les curseurs utilisés sont bien ceux que l'utilisateur voit à l'écran */
    public IViewPeakResult createAScanPeak(IView view, int cursorIdSoft, int gateIdSoft, PeakResult peakResult, IRONode<Boolean> isVisibleNode) {
        EnumSignalFormNode signalFormNode = getEnumSignalFormNode();
        IViewPeakResult aPeak =
            new PeakViewEssentials(getModelImpact(), getViewContext(), getFrameReaderManager(), 0, gateIdSoft,
                new XToolsValueNode((IROValueNode) getViewContext().getCurseurs()[cursorIdSoft], Integer.class),
                signalFormNode, peakResult).createView();
        getResourceManager().add(aPeak);
        return aPeak;
    }

    /** @param cursorIdSoft TODO il faudrait s'assurer ici que les curseurs utilisés sont bien ceux que l'utilisateur voit à l'écran */
    @SuppressWarnings("unchecked")
    public IViewEchoPeakResult createBScanPeak(
        IView view, int cursorIdSoft, EchoPeakResult peakResult, INode<Boolean> selectedNode ) {
        // Constant external nodes fill three inputs, two holding 0 and one holding cursorIdSoft,
        // while the shot count comes from the subclass.
        IViewEchoPeakResult aPeak = new EchoPeakViewEssentials(
            getViewContext(), getFrameReaderManager(),
            peakResult, getModelImpact(), NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)),
            getShotCountNode(), NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)),
            NodeFactory.getInstance().createExternalNode(Integer.valueOf(cursorIdSoft))
            ).createView();
            getResourceManager().add(aPeak);
            return aPeak;
    }

    @SuppressWarnings("unchecked")
    public void updateBound() {
        // Start and range are read once, so every gate gets the same pair of values.
        double start = getStartNode().getValue();
        double range = getRangeNode().getValue();
        // With an empty id set no gate is changed.
        for (int idSoft : getAllGateIds()) {
            ForEachProcedures.updateGateRange(start, range, getMeasureGateNode(idSoft).getRangeNode());
        }
    }

}

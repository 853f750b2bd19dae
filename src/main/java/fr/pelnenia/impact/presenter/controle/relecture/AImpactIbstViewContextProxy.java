/*
 * An abstract view context that hands most of its state to a parent IIbstViewContext given at
 * construction. Each getter and each build method shown here returns what the parent returns
 * instead of creating its own node, so the proxy shares the parent's calibration, gates, gain,
 * colour tables, units, plans and fixed-cursor settings. buildIconManager alone creates something
 * new, a StdIconManager wrapped around the parent. Saving and loading the context are also done by
 * the parent, and subclasses supply the members of AImpactIbstViewContext left abstract here.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.calib.IIbstCalibrationNode;
import fr.pelnenia.civavisu.src.ibst.calib.IbstSrcCalibration;
import fr.pelnenia.civavisu.src.ibst.gates.AIbstGatesDefinitionNode;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIconManager;
import fr.pelnenia.civavisu.us.ibst.session.StdIconManager;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.v3d.scene.positioning.session.IOffsetsViewContext;
import fr.pelnenia.visudck.us.ibst.ctx.VisuModelIbst;
import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.srv.IServiceProvider;

public abstract class AImpactIbstViewContextProxy extends AImpactIbstViewContext {

	private final IIbstViewContext viewContext;

	public AImpactIbstViewContextProxy(IIbstViewContext viewContext) {
		// The parent is kept for the object's whole life; a null parent makes the first delegated
		// call fail with a NullPointerException.
		this.viewContext = viewContext;
	}

	/**
	 * Final, so subclasses cannot point the proxy at another parent.
	 */
	public final IIbstViewContext getParentIbstViewContext() {
		return viewContext;
	}

	@Override
	public IServiceProvider getExternalServicesProvider() {
		return viewContext.getExternalServicesProvider();
	}

	@Override
	public IIbstViewContext getChannelsViewContext() {
		return viewContext.getChannelsViewContext();
	}

	@Override
	public boolean isSimulatedData() {
		return viewContext.isSimulatedData();
	}

	@Override
	public IIconManager buildIconManager() {
		// A new icon manager is made on each call, built on the parent context rather than taken
		// from it.
		return new StdIconManager(viewContext);
	}

	@Override
	public ITrueScanOptionNode getTrueScanOptionNode() {
		return viewContext.getTrueScanOptionNode();
	}

	@Override
	public VisuModelIbst saveContext() {
		// Save and load, for both the context and the child form, act on the parent, so they carry
		// the parent's state, not state held by the proxy.
		return viewContext.saveContext();
	}

	@Override
	public boolean loadContext(VisuModelIbst visuModelIbst) {
		return viewContext.loadContext(visuModelIbst);
	}

	@Override
	public VisuModelIbst saveContextForChild() {
		return viewContext.saveContextForChild();
	}

	@Override
	public boolean loadContextForChild(VisuModelIbst visuModelIbst) {
		return viewContext.loadContextForChild(visuModelIbst);
	}

	@Override
	public IOffsetsViewContext getOffsetsViewContext() {
		return viewContext.getOffsetsViewContext();
	}

	@Override
	public IValueNode<Boolean> getUseCalibrationNode() {
		return viewContext.getUseCalibrationNode();
	}

	@Override
	public IValueNode<IbstSrcCalibration> getCalibrationNode() {
		return viewContext.getCalibrationNode();
	}

	@Override
	public IIbstCalibrationNode getLocalCalibrationNode() {
		return viewContext.getLocalCalibrationNode();
	}

	@Override
	public IIbstCalibrationNode getDefaultCalibrationNode() {
		return viewContext.getDefaultCalibrationNode();
	}

	@Override
	public IROValueNode<RectangularArea> getExternalBoundsNode(int[] views) {
		// The views array is passed on unchanged.
		return viewContext.getExternalBoundsNode(views);
	}
	
	@Override
	public AIbstGatesDefinitionNode getRefIbstGatesParamNode() {
		return viewContext.getRefIbstGatesParamNode();
	}

	@Override
	public AIbstGatesDefinitionNode getROIbstGatesParamNode() {
		return viewContext.getROIbstGatesParamNode();
	}

	@Override
	public IPropertyValueNode<Double> buildProbeQteCurseurs(int index) {
		// Although named as a builder, this returns the node the parent gives for the same index
		// instead of building one.
		return viewContext.getProbeQteCurseur(index);
	}

	@Override
	public IPropertyValueNode<Double> buildProbe2QteCurseurs(int index) {
		return viewContext.getProbe2QteCurseur(index);
	}

	@Override
	public IRampColorMapNode buildTableCouleurs() {
		// The returned colour map is the parent's object, so edits made through it act on the
		// parent.
		return viewContext.getTablesCouleurs();
	}

	@Override
	public IRampColorMapNode buildTofColorTable() {
		return viewContext.getTofColorMapNode();
	}

	@Override
	public IRampColorMapNode buildDepthColorTable() {
		return viewContext.getDepthColorMapNode();
	}

	@Override
	public IDoubleNode buildGainNode() {
		// Gain and dynamic range come from the parent in the same way.
		return viewContext.getGainNode();
	}

	@Override
	public IValueNode<Double> buildDynamiqueNode() {
		return viewContext.getDynamiqueNode();
	}

	@Override
	public IUnitNode buildBalayageUnitNode() {
		// All unit nodes come from the parent, so a unit change seen by one is seen by the other.
		return viewContext.getBalayageUnitNode();
	}

	@Override
	public IUnitNode buildIncrementUnitNode() {
		return viewContext.getIncrementUnitNode();
	}

	@Override
	public AUnitNode buildFrequencyUnitNode() {
		return viewContext.getFrequencyUnitNode();
	}

	@Override
	public IUnitNode buildNumSequenceUnitNode() {
		return viewContext.getNumSequenceUnitNode();
	}

	@Override
	public IUnitNode buildNumTirUnitNode() {
		return viewContext.getNumTirUnitNode();
	}

	@Override
	public IUnitNode buildNumVoieUnitNode() {
		return viewContext.getNumVoieUnitNode();
	}

	@Override
	public IUnitNode buildTempsUnitNode() {
		return viewContext.getTempsUnitNode();
	}

	@Override
	public IUnitNode buildTofdUnitNode() {
		return viewContext.getTofdUnitNode();
	}

	@Override
	public IUnitNode buildXSpecimenUnitNode() {
		// Specimen axis units map to the parent's plain axis getters: X, Y, Z, R and Theta.
		return viewContext.getXUnitNode();
	}

	@Override
	public IUnitNode buildYSpecimenUnitNode() {
		return viewContext.getYUnitNode();
	}

	@Override
	public IUnitNode buildZSpecimenUnitNode() {
		return viewContext.getZUnitNode();
	}

	@Override
	public IUnitNode buildRSpecimenUnitNode() {
		return viewContext.getRUnitNode();
	}

	@Override
	public IUnitNode buildThetaSpecimenUnitNode() {
		return viewContext.getThetaUnitNode();
	}

	@Override
	public IUnitNode buildDepthUnitNode() {
		return viewContext.getDepthUnitNode();
	}

	@Override
	public IUnitNode buildDepthForAscanUnitNode() {
		// Depth for the A-scan has its own parent getter, separate from the general depth unit.
		return viewContext.getDepthForAScanUnitNode();
	}

	@Override
	public IDoubleNode buildTimeOffset() {
		return viewContext.getTimeOffsetNode();
	}

	@Override
	public ITofdModelNode buildTofdModelNode() {
		return viewContext.getTofdModelNode();
	}

	@Override
	public DoubleNode buildSeuilAlgoProjNode() {
		// The return type is the concrete DoubleNode that the parent's getter gives.
		return viewContext.getSeuilAlgoProjNode();
	}

	@Override
	public IValueNode<EPlan> getPlanNode(int index) {
		// Plans and coordinate systems are per index, passed to the parent as given.
		return viewContext.getPlanNode(index);
	}

    @Override
    public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index) {
        return viewContext.getCoordinateSystemNode(index);
    }
	
	@Override
	public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
		// The cursor linking flag is the parent's node.
		return viewContext.areCursorsSpecimenAndIndexLinkedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getIncMecFixedNode() {
		// The four fixed-cursor choices for increment, mechanical and electronic scan, and shot
		// are all the parent's nodes.
		return viewContext.getIncMecFixedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getBalMecFixedNode() {
		return viewContext.getBalMecFixedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getBalElecFixedNode() {
		return viewContext.getBalElecFixedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getTirFixedNode() {
		return viewContext.getTirFixedNode();
	}
}

/*
 * Gives IIbstViewContextImpact an implementation in which every method declared here throws
 * UnsupportedOperationException instead of returning a value. Any caller that reaches one of these
 * methods gets an exception rather than a node, id or context. Members inherited from
 * AIbstViewContext and not redefined here keep their base behaviour. The class declares no fields,
 * so no call order matters. A subclass that needs working behaviour must override each method it
 * uses, except buildDepthForAscanUnitNode, which is final.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.calib.IIbstCalibrationNode;
import fr.pelnenia.civavisu.src.ibst.calib.IbstSrcCalibration;
import fr.pelnenia.civavisu.src.ibst.gates.AIbstGatesDefinitionNode;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIconManager;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.v3d.scene.positioning.session.IOffsetsViewContext;
import fr.pelnenia.visudck.us.ibst.ctx.VisuModelIbst;
import fr.pelnenia.visudck.us.ibst.data.TrueScanOptionNode;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.srv.IServiceProvider;

/**
 * Default IbstViewContext for the Impact Acquisition Channel; every operation is unsupported.
 * 
 *
 */
public class DefaultViewContextImpact extends AIbstViewContext implements IIbstViewContextImpact {

    /**
     * No skew, gate or salvo id is available: each of these id getters throws rather than
     * returning a default such as 0 that could be taken for a real index.
     */
    @Override
    public int getSkewId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getGateId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSalvoId() {
        throw new UnsupportedOperationException();
    }

    /**
     * Code that looks up services through this context fails here instead of receiving a provider
     * or null.
     */
    @Override
    public IServiceProvider getExternalServicesProvider() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws rather than returning a channels context, so this context cannot be followed to a
     * channels view context.
     */
    @Override
    public IIbstViewContext getChannelsViewContext() {
        throw new UnsupportedOperationException();
    }

    /**
     * Even this boolean query throws, so callers cannot use it with this context to tell simulated
     * data from other data.
     */
    @Override
    public boolean isSimulatedData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TrueScanOptionNode getTrueScanOptionNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Saving and loading, both for the context itself and for a child, all throw. loadContext
     * therefore never reports true or false, and a VisuModelIbst cannot be written or read through
     * this class.
     */
    @Override
    public VisuModelIbst saveContext() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean loadContext(VisuModelIbst visuModel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VisuModelIbst saveContextForChild() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean loadContextForChild(VisuModelIbst visuModel) {
        throw new UnsupportedOperationException();
    }

    /**
     * Offset handling is not reachable through this context; callers needing offsets get an
     * exception.
     */
    @Override
    public IOffsetsViewContext getOffsetsViewContext() {
        throw new UnsupportedOperationException();
    }

    /**
     * The four calibration accessors all throw, so neither the use flag nor the selected, local or
     * default calibration can be read or bound here.
     */
    @Override
    public IValueNode<Boolean> getUseCalibrationNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<IbstSrcCalibration> getCalibrationNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IIbstCalibrationNode getLocalCalibrationNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IIbstCalibrationNode getDefaultCalibrationNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Cloning for another channel id throws, so this context cannot serve as a template for
     * per-channel copies.
     */
    @Override
    public IIbstViewContextImpact cloneViewContext(int channelId) {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildIncrementUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildBalayageUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildNumTirUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildNumVoieUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildTempsUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildDepthUnitNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * The index argument is never read; every cursor index throws the same way, as does the probe
     * 2 variant below.
     */
    public IPropertyValueNode<Double> buildProbeQteCurseurs(int index) {
        throw new UnsupportedOperationException();
    }

    public IPropertyValueNode<Double> buildProbe2QteCurseurs(int index) {
        throw new UnsupportedOperationException();
    }

    public IValueNode<Double> buildDynamiqueNode() {
        throw new UnsupportedOperationException();
    }

    public IDoubleNode buildGainNode() {
        throw new UnsupportedOperationException();
    }

    public IIBSTSrcNode buildSourceNode() {
        throw new UnsupportedOperationException();
    }

    public IRampColorMapNode buildTofColorTable() {
        throw new UnsupportedOperationException();
    }

    public IRampColorMapNode buildDepthColorTable() {
        throw new UnsupportedOperationException();
    }

    public IRampColorMapNode buildTableCouleurs() {
        throw new UnsupportedOperationException();
    }

    public IDoubleNode buildTimeOffset() {
        throw new UnsupportedOperationException();
    }

    public DoubleNode buildSeuilAlgoProjNode() {
        throw new UnsupportedOperationException();
    }

    public ITofdModelNode buildTofdModelNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * The indexes array is never read, so null, empty or any other input throws the same
     * exception.
     */
    @Override
    public IROValueNode<RectangularArea> getExternalBoundsNode(int[] indexes) {
        throw new UnsupportedOperationException();
    }

    /**
     * Both the reference and the read-only gates parameter nodes are unavailable and throw.
     */
    @Override
    public AIbstGatesDefinitionNode getRefIbstGatesParamNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AIbstGatesDefinitionNode getROIbstGatesParamNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Being final, this method cannot be overridden, so it throws in every subclass too.
     */
    public final IUnitNode buildDepthForAscanUnitNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * The index is ignored here and in the coordinate system getter; no plan or coordinate system
     * node exists for any index.
     */
    @Override
    public IValueNode<EPlan> getPlanNode(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * No icon manager can be built from this context.
     */
    public IIconManager buildIconManager() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildRSpecimenUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildThetaSpecimenUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildTofdUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildXSpecimenUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildYSpecimenUnitNode() {
        throw new UnsupportedOperationException();
    }

    public IUnitNode buildZSpecimenUnitNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * The dynamic node getter throws, unlike a DynamiqueNode, which can be built with a constant
     * dynamic node.
     */
    @Override
    public IRONode<Double> getDynamicNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Releasing also throws, so code that releases every view context it owns must avoid calling
     * this or catch the exception.
     */
    @Override
    public void releaseResources() {
        throw new UnsupportedOperationException();
    }

}

/* EOF */

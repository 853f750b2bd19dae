/*
 * Gathers, from the IIbstViewContext and the global DefaultContext node tree, what a
 * RectangleRelectureAccessor needs, and builds a new one on each create call. The constructor only
 * resolves nodes and records them in two dependency lists. The pre-build list holds acquisition
 * offsets, skips, reflexion display, outer-cylinder orientation and radius, data reset and frame
 * id. The build list holds dynamique, colour map key and bounds, gain and frame id. create reads
 * the current values into the new accessor, so later changes need another create call.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessorFactory;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RectangleAccessorRelectureFactory implements IRectangleAccessorFactory
{
    private final ColorMapNode colorMapNode;
    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;
    private final IDataAccess dataAccess;
    private final IRONode<Integer> frameIdNode;
    private final EmbeddedControlUS.ResetDataNode resetDataNode;
    private final CylindreExterneNode cylindreExterneNode;

    /**
     * Both lists are appended to only in the constructor and exposed read-only, so their contents
     * are fixed once construction ends.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

    public RectangleAccessorRelectureFactory(final IIbstViewContext context, final int mode_acquisition, final int indexAmplitudePalette, final IDataAccess dataAccess, final IRONode<Integer> frmaeIdNode, final EmbeddedControlUS.ResetDataNode resetDataNode)
    {
    	this.resetDataNode = resetDataNode;
    	this.frameIdNode = frmaeIdNode;
    	this.dataAccess = dataAccess;

        this.dynamiqueNode = new XToolsValueNode<>(context.getDynamiqueNode(), Double.class);
        // Mode 30 uses a constant gain node of 1.0, so ampRef in create equals the dynamique; any
        // other mode follows the context's gain node.
        if(mode_acquisition == 30){
            gainNode = NodeFactory.getInstance().createExternalNode(1.0);
        }else{
            this.gainNode = new XToolsValueNode<>((IROValueNode)context.getGainNode(), Double.class);
        }
        // indexAmplitudePalette picks both the colour map element here and the Rafale node below,
        // so the palette and the acquisition offset dependencies come from the same index.
        this.colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(indexAmplitudePalette).getAmpColorMapNode();

        buildDependingNodes.add(this.dynamiqueNode);
        buildDependingNodes.add(this.colorMapNode.getKeyNode());
        buildDependingNodes.add(this.colorMapNode.getMinNode());
        buildDependingNodes.add(this.colorMapNode.getMaxNode());
        buildDependingNodes.add(this.gainNode);
        final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, indexAmplitudePalette);
        final MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();

        this.cylindreExterneNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();

        preBuildDependingNodes.addAll(DependenciesTools.getAcquisitionOffsetDependencies(rafaleNode, motionNode));
        preBuildDependingNodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode());
        preBuildDependingNodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
        preBuildDependingNodes.add(cylindreExterneNode.getOrientationNode());
        preBuildDependingNodes.add(cylindreExterneNode.getRayonExterneNode());
        preBuildDependingNodes.add(resetDataNode);
        preBuildDependingNodes.add(frameIdNode);
        // frameIdNode is the only node listed in both the pre-build and the build dependencies.
        buildDependingNodes.add(frameIdNode);
    }

    @Override
    public IRectangleAccessor create()
    {
    	// dataUpdated is called on the reset node before any value is read, on every create call.
    	this.resetDataNode.dataUpdated();
        final double dynamique = this.dynamiqueNode.getValue();
        final double gain = this.gainNode.getValue();
        final int frameId = this.frameIdNode.getValue();
        // This is a double division: dynamique 80 with gain 2 gives 40, while a gain of 0 gives an
        // infinite or NaN ampRef rather than an exception.
        final double ampRef = dynamique / gain;
        // The colour map's palette is turned into an IndexColorModel, while the thresholds come
        // from its separate min and max nodes.
        final IndexColorModel colorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(this.colorMapNode.getValue()));
        final float minColorThreshold = this.colorMapNode.getMinNode().getValue().floatValue();
        final float maxColorThreshold = this.colorMapNode.getMaxNode().getValue().floatValue();

        final double radius;
        // Only the ALONG orientation uses the outer cylinder radius, which gives the rotated
        // layout in RectangleRelectureAccessor; any other orientation passes infinity, which that
        // class lays out flat.
        if (this.cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ALONG) {
            radius = this.cylindreExterneNode.getRayonExterneNode().getValue();
        } else {
            radius = Double.POSITIVE_INFINITY;
        }

        final MagFilter filter;
        // Smooth mode NONE maps to nearest-neighbour and LINEAR to linear magnification; other
        // modes throw before any accessor is built.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                filter = MagFilter.Nearest;
                break;
            case LINEAR:
                filter = MagFilter.Linear;
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // TODO Relire le cylindre externe ?
        return new RectangleRelectureAccessor(this.dataAccess, frameId, radius, ampRef, colorModel, minColorThreshold, maxColorThreshold, filter);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies()
    {
        // Returns a read-only view of the list, not a copy.
        return Collections.unmodifiableList(this.preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies()
    {
        return Collections.unmodifiableList(this.buildDependingNodes);
    }
}

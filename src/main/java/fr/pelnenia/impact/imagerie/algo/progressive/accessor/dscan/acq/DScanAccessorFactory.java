/*
 * Builds the D-scan accessor for one salvo and one gate. It chooses between the plain and the
 * linearized variant each time create is called. The constructor stores the model, the reader
 * manager and the nodes it is given, wraps one cursor of the view context, and selects the salvo's
 * TOFD or amplitude color map according to the model type. It registers these nodes as pre-build
 * or build dependencies, which are exposed as read-only lists. create reads the current node
 * values, resolves the global smoothing preference, and returns a new accessor that shares the
 * reader manager's data accessor provider.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.acq;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DScanAccessorFactory implements IProgressiveScanAccessorFactory {

    private final FrameReaderManager frameReaderManager;
    private final int salvoId;
    private final int gateId;
    private final ViewType viewType;
    private final IModelImpact modelImpact;
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();
    private final IRONode<EnumDataType> dataTypeNode;
    private final IRONode<Boolean> dataLossEnabledNode;
    private final IRONode<Integer> curseurSequenceNode;
    private final ColorMapNode colorMapNode;
    private final IRONode<Boolean> linearizeNode;

    public DScanAccessorFactory(
            IModelImpact modelImpact,
            IIbstViewContextImpact impact,
            FrameReaderManager frameReaderManager,
            int salvoId,
            int gateId,
            ViewType viewType,
            IRONode<EnumDataType> dataTypeNode,
            IRONode<Boolean> dataLossEnabledNode,
            IRONode<Boolean> linearizeNode
            ) {
        this.frameReaderManager = frameReaderManager;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.viewType = viewType;
        this.modelImpact = modelImpact;
        this.linearizeNode = linearizeNode;

        this.dataTypeNode = dataTypeNode;
        this.dataLossEnabledNode = dataLossEnabledNode;
        // Wraps the context's cursor at index 2 as an Integer node. It is only registered as a
        // pre-build dependency; create never reads it.
        curseurSequenceNode = new XToolsValueNode<>((IROValueNode) impact.getCurseurs()[2], Integer.class);

        preBuildDependingNodes.add(this.modelImpact.getImmutableModelImpactNode());
        preBuildDependingNodes.add(this.dataTypeNode);
        preBuildDependingNodes.add(this.dataLossEnabledNode);
        preBuildDependingNodes.add(curseurSequenceNode);
        // The linearize node is optional. When it is null, it is left out so that the dependency
        // list holds no null entry.
        if (this.linearizeNode != null) {
            preBuildDependingNodes.add(this.linearizeNode);
        }

        // colormap node
        if(modelImpact.isTOFDModel()) {
            colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(salvoId).getTofdAmpColorMapNode();
        } else {
            colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(salvoId).getAmpColorMapNode();
        }
        // Only the color map's key, min and max nodes are registered as build dependencies, not
        // the color map node itself.
        buildDependingNodes.add(colorMapNode.getKeyNode());
        buildDependingNodes.add(colorMapNode.getMinNode());
        buildDependingNodes.add(colorMapNode.getMaxNode());
    }

    @Override
    public IProgressiveScanAccessor create() {
        // Takes the current immutable model snapshot; the accessor keeps this snapshot even if the
        // node changes later.
        IImmutableModelImpact model = modelImpact.getImmutableModelImpactNode().getValue();
        EnumDataType dataType = dataTypeNode.getValue();
        // The Boolean is unboxed here, so a null value in the data-loss node would throw
        // NullPointerException.
        boolean dataLossEnabled = dataLossEnabledNode.getValue();
        IndexColorModel colorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColorThreshold = colorMapNode.getMinNode().getValue().floatValue();
        float maxColorThreshold = colorMapNode.getMaxNode().getValue().floatValue();
        MagFilter filter;
        // Uses the same mapping as in the C-scan factory: NONE gives Nearest and LINEAR gives
        // LinearWithBorder, and any other smoothing mode throws.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                filter =  MagFilter.Nearest;
                break;
            case LINEAR:
                filter =  MagFilter.LinearWithBorder;
                break;
            default: throw new UnsupportedOperationException();
        }
        IProgressiveScanAccessor accessor;
        // The linearized accessor needs a present node, a non-null true value and gate id 32. The
        // null checks come before unboxing, so a missing node or value falls through to the plain
        // DScanAccessor.
        if (linearizeNode!= null && linearizeNode.getValue()!=null && linearizeNode.getValue() && gateId==32) {
            accessor = new LinearizeDScanAccessor(model, frameReaderManager.getDataAccessorProvider(), salvoId, gateId, viewType, dataType, dataLossEnabled,
                    colorModel, minColorThreshold, maxColorThreshold, filter);
        }
        else {
            accessor = new DScanAccessor(model, frameReaderManager.getDataAccessorProvider(), salvoId, gateId, viewType, dataType, dataLossEnabled,
                    colorModel, minColorThreshold, maxColorThreshold, filter);
        }

        return accessor;
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}

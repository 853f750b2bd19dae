/*
 * Builds SideViewAccessor instances for one salvo, gate and view type from the current values of
 * observable nodes. The constructor gathers two dependency lists. The model, data type, data-loss
 * flag and a cursor node go in the first, whose changes call for a new accessor. The salvo's color
 * map key, minimum and maximum go in the second, whose changes call for a rebuild. Each create
 * call reads those nodes and the global smoothing preference at that moment and returns a fresh
 * accessor, so every accessor holds a snapshot of those values.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.side_view.acq;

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

public class SideViewAccessorFactory implements IProgressiveScanAccessorFactory {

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

    public SideViewAccessorFactory(IModelImpact modelImpact, IIbstViewContextImpact viewContext, FrameReaderManager frameReaderManager,
                                   int salvoId, int gateId, ViewType viewType, IRONode<EnumDataType> dataTypeNode,
                                   IRONode<Boolean> dataLossEnabledNode) {
        this.frameReaderManager = frameReaderManager;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.viewType = viewType;
        this.modelImpact = modelImpact;
        this.dataTypeNode = dataTypeNode;
        this.dataLossEnabledNode = dataLossEnabledNode;
        // The view context cursor at index 2 is wrapped as an Integer node so it can be listed as
        // a dependency; create does not read its value.
        curseurSequenceNode = new XToolsValueNode<>((IROValueNode) viewContext.getCurseurs()[2], Integer.class);
        preBuildDependingNodes.add(this.modelImpact.getImmutableModelImpactNode());
        preBuildDependingNodes.add(this.dataTypeNode);
        preBuildDependingNodes.add(this.dataLossEnabledNode);
        preBuildDependingNodes.add(curseurSequenceNode);

        // TOFD models take the salvo's TOFD amplitude color map and all other models the plain
        // amplitude map; the choice is made once here, not in create.
        if (modelImpact.isTOFDModel()) {
            colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(salvoId).getTofdAmpColorMapNode();
        } else {
            colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(salvoId).getAmpColorMapNode();
        }
        // Only the key, minimum and maximum of the chosen map are registered as build
        // dependencies, matching the three values create reads.
        buildDependingNodes.add(colorMapNode.getKeyNode());
        buildDependingNodes.add(colorMapNode.getMinNode());
        buildDependingNodes.add(colorMapNode.getMaxNode());
    }

    @Override
    public IProgressiveScanAccessor create() {
        // The node value is cast to the immutable model type the accessor needs.
        IImmutableModelImpact model = (IImmutableModelImpact) modelImpact.getImmutableModelImpactNode().getValue();
        EnumDataType dataType = dataTypeNode.getValue();
        boolean dataLossEnabled = dataLossEnabledNode.getValue();
        // The color map is turned into a palette and then into a new indexed color model on each
        // create call.
        IndexColorModel colorModel = PaletteUtil.getIndexColorModelFromPalette(
                PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColorThreshold = colorMapNode.getMinNode().getValue().floatValue();
        float maxColorThreshold = colorMapNode.getMaxNode().getValue().floatValue();
        MagFilter magFilter;
        // Smoothing preference NONE maps to nearest-neighbour magnification and LINEAR to linear
        // filtering with border; any other mode throws and no accessor is returned.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                magFilter = MagFilter.Nearest;
                break;
            case LINEAR:
                magFilter = MagFilter.LinearWithBorder;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // The data provider is fetched from the frame reader manager at create time, not stored at
        // construction.
        return new SideViewAccessor(model, frameReaderManager.getDataAccessorProvider(),
                salvoId, gateId, viewType, dataType, dataLossEnabled,
                colorModel, minColorThreshold, maxColorThreshold, magFilter);
    }

    /**
     * Nodes that might trigger the recreation of the accessor
     */
    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // A read-only view, so callers can't alter the factory's dependency list.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    /**
     * Nodes that might trigger a rebuild
     */
    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}

/*
 * Builds TopViewAccessor instances from the current values of reactive nodes: the model, the data
 * type, the data loss flag, and the color map with its min and max. It also reads the global
 * smoothing preference. Each call to create reads these values again, so each accessor is a
 * snapshot taken at build time. The constructor records the nodes in two lists, pre-build (model,
 * data type, data loss) and build (color map, key, min, max), and exposes them as read-only views.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.top_view.acq;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.IColorScaleGrObjNodeProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.util.palette.PaletteUtil;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopViewAccessorFactory implements IProgressiveScanAccessorFactory {
    private final FrameReaderManager frameReaderManager;

    private final int salvoId;
    private final int gateId;
    private final ViewType viewType;

    private final IModelImpact modelImpact;

    /**
     * Both lists are filled only in the constructor and are never changed afterwards.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

    private final IRONode<EnumDataType> dataTypeNode;
    private final IRONode<Boolean> dataLossEnabledNode;

    private final IRONode<ColorMap> colorMapNode;
    private final IRONode<Double> colorMapMinNode;
    private final IRONode<Double> colorMapMaxNode;

    public TopViewAccessorFactory(IModelImpact modelImpact, IIbstViewContextImpact context, FrameReaderManager frameReaderManager, int salvoId, int gateId, ViewType viewType, IRONode<Boolean> dataLossEnabledNode, IColorScaleGrObjNodeProvider nodeProvider) {
        this.frameReaderManager = frameReaderManager;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.viewType = viewType;
        this.modelImpact = modelImpact;
        this.dataLossEnabledNode = dataLossEnabledNode;

        this.dataTypeNode = nodeProvider.getDataTypeNode();

        this.colorMapNode = nodeProvider.getColorMapNode();
        this.colorMapMinNode = nodeProvider.getMinNode();
        this.colorMapMaxNode = nodeProvider.getMaxNode();

        preBuildDependingNodes.add(this.modelImpact.getImmutableModelImpactNode());
        preBuildDependingNodes.add(this.dataTypeNode);
        preBuildDependingNodes.add(this.dataLossEnabledNode);

        buildDependingNodes.add(this.colorMapNode);
        // create never reads the key node's value. It appears here only as a build dependency.
        buildDependingNodes.add(nodeProvider.getKeyNode());
        buildDependingNodes.add(colorMapMinNode);
        buildDependingNodes.add(colorMapMaxNode);
    }

    @Override
    public IProgressiveScanAccessor create() {
        IImmutableModelImpact model = modelImpact.getImmutableModelImpactNode().getValue();

        EnumDataType dataType = dataTypeNode.getValue();
        // Unboxing means a null value in the data loss, min or max node throws
        // NullPointerException here.
        boolean dataLossEnabled = dataLossEnabledNode.getValue();

        // The color map is first turned into a palette, and the palette into the indexed color
        // model the accessor hands out.
        IndexColorModel icm = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColorThreshold = (float) colorMapMinNode.getValue().doubleValue();
        float maxColorThreshold = (float) colorMapMaxNode.getValue().doubleValue();

        MagFilter magFilter;

        // The smoothing preference picks the magnification filter. NONE gives Nearest and LINEAR
        // gives LinearWithBorder. Any other value throws UnsupportedOperationException.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE: {
                magFilter = MagFilter.Nearest;
                break;
            }
            case LINEAR: {
                magFilter = MagFilter.LinearWithBorder;
                break;
            }
            default:
                throw new UnsupportedOperationException();
        }
        // The accessor gets the data accessor provider rather than data, so it looks up the grid
        // and the FTP or ATFM zone data for this salvo itself.
        return new TopViewAccessor(model, frameReaderManager.getDataAccessorProvider(), salvoId, gateId, viewType, dataType, dataLossEnabled, icm, minColorThreshold, maxColorThreshold, magFilter);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Collections.unmodifiableList returns a read-only view of the list, not a copy.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}

/*
 * Builds PatchWorkAccessorRelecture instances from the current values of view nodes, and declares
 * which nodes each build stage depends on. The constructor stores the fixed inputs, wraps the
 * dynamique and gain sources as nodes, and fills the two dependency lists. create reads every node
 * at the moment it is called, so each accessor is a snapshot. A later node change takes effect
 * only through another create call, which the dependency lists let callers schedule.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatchWorkAccessorRelectureFactory implements IPatchWorkAccessorFactory {
    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;
    private final ColorMapNode colorMapNode;
    /**
     * Nodes that affect the pre-build stage: analysis offset dependencies, reflexion display, skip
     * count, frame id and the reset-data node.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    /**
     * Nodes that affect the build stage: dynamique, color map key, min and max, and gain.
     */
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();
    private final IRaypathProvider raypathProvider;
    private final int skewIndex;
    private final int skewCount;
    private final IDataAccess dataAccess;
    private final IRONode<Integer> frameIdNode;
    private final EmbeddedControlUS.ResetDataNode resetDataNode;
    private final IRONode<EnumReflexionDisplay> reflexionDisplayNode;
    private final IRONode<Integer> skipCountNode;

    public PatchWorkAccessorRelectureFactory(ViewType viewType, final IIbstViewContext viewContext, final int nbImmersion, final int dureeRecup,
                                             final int skewIndex, final int skewCount,
                                             final IRaypathProvider raypathProvider, final IDataAccess dataAccess,
                                             final IRONode<Integer> frameIdNode, final EmbeddedControlUS.ResetDataNode resetDataNode,
                                             final IRONode<EnumReflexionDisplay> reflexionDisplayNode, final IRONode<Integer> skipCountNode,
                                             final ColorMapNode colorMapNode, final RafaleNode rafaleNode, final AnalysisOffsetNode analysisOffsetNode) {
        this.skewIndex = skewIndex;
        this.skewCount = skewCount;
        this.raypathProvider = raypathProvider;
        this.dataAccess = dataAccess;
        this.frameIdNode = frameIdNode;
        this.resetDataNode = resetDataNode;
        this.reflexionDisplayNode = reflexionDisplayNode;
        this.skipCountNode = skipCountNode;


        dynamiqueNode = new XToolsValueNode<>(viewContext.getDynamiqueNode(), Double.class);
        // With dureeRecup equal to 30, the gain is a fixed external node holding 1.0, so the ratio
        // computed in create equals the dynamique. Any other value makes gain follow the view
        // context's gain node.
        if (dureeRecup == 30) {
            this.gainNode = NodeFactory.getInstance().createExternalNode(1.0d);
        }
        else {
            this.gainNode = new XToolsValueNode<>((IROValueNode<Double>) viewContext.getGainNode(), Double.class);
        }

        this.colorMapNode = colorMapNode;

        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(this.colorMapNode.getKeyNode());
        buildDependingNodes.add(this.colorMapNode.getMinNode());
        buildDependingNodes.add(this.colorMapNode.getMaxNode());
        buildDependingNodes.add(gainNode);

        preBuildDependingNodes.addAll(DependenciesTools.getAnalysisOffsetDependencies(rafaleNode, analysisOffsetNode));
        preBuildDependingNodes.add(reflexionDisplayNode);
        preBuildDependingNodes.add(skipCountNode);
        preBuildDependingNodes.add(frameIdNode);
        preBuildDependingNodes.add(resetDataNode);
    }

    @Override
    public IPatchWorkAccessor create() {
        // The reset-data node is told that data was updated before any value is read, on every
        // create call.
        this.resetDataNode.dataUpdated();
        final double dynamique = dynamiqueNode.getValue();
        final double gain = gainNode.getValue();
        final int frameId = this.frameIdNode.getValue();

        // The ratio handed to the accessor is dynamique divided by gain; for example, 60 and 2
        // give 30. This is double division, so a gain of 0 yields Infinity, or NaN when the
        // dynamique is also 0.
        final double dynGain = dynamique / gain;
        final IndexColorModel indexColorModel = PaletteUtil.getIndexColorModelFromPalette(
                PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        final float min = colorMapNode.getMinNode().getValue().floatValue();
        final float max = colorMapNode.getMaxNode().getValue().floatValue();
        MagFilter magFilter;
        // The global smoothing preference picks the magnification filter: NONE gives Nearest and
        // LINEAR gives Linear. Any other value throws UnsupportedOperationException, so no
        // accessor is built.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE: magFilter = MagFilter.Nearest; break;
            case LINEAR: magFilter = MagFilter.Linear; break;
            default: throw new UnsupportedOperationException();
        }

        // The skip count stays 0 unless the reflexion display is RAYPATH_REFLEXION, so in every
        // other mode the skip count node has no effect on the result.
        int skipCount = 0;
        if (this.reflexionDisplayNode.getValue() == EnumReflexionDisplay.RAYPATH_REFLEXION) {
            skipCount = this.skipCountNode.getValue();
        }

        return new PatchWorkAccessorRelecture(this.raypathProvider, this.dataAccess, this.skewIndex, this.skewCount,
                skipCount, frameId, dynGain, indexColorModel,
                min, max, magFilter);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Callers get read-only views of the live lists, which the constructor alone fills.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}

/*
 * Side-view gate that feeds the provider's depth nodes into the shared gate drawing. The
 * rectangle's vertical bounds are the start and end depths, and dragging is limited by the min and
 * max depth.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.specimen_view;

import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.ISideViewGateGrObjNodeProvider;

public class SideViewGateGrObj extends ASpecimenViewGateGrObj {

    public SideViewGateGrObj(
        ISideViewGateGrObjNodeProvider nodeProvider,
        IRONode<Boolean> enabledNode
    ) {
        // Each depth bound is wrapped in a new AdjustableNode so the grab handler can adjust it
        // during a drag and commit it on release.
        super(
            enabledNode,
            nodeProvider.getSelectableNode(),
            nodeProvider.getSelectedNode(),
            nodeProvider.getColorNode(),
            nodeProvider.getMinDepthNode(),
            nodeProvider.getMaxDepthNode(),
            nodeProvider.getDepthEditableNode(),
            nodeProvider.getScanPositionAccessorNode(),
            new AdjustableNode<>(nodeProvider.getStartDepthNode()),
            new AdjustableNode<>(nodeProvider.getEndDepthNode())
        );
    }
}

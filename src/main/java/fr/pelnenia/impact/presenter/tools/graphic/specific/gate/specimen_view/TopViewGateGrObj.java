/*
 * Top-view gate that feeds the provider's distance nodes into the shared gate drawing. The
 * rectangle's vertical bounds are the start and end distances, and dragging is limited by the min
 * and max distance.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.specimen_view;

import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.ITopViewGateGrObjNodeProvider;

public class TopViewGateGrObj extends ASpecimenViewGateGrObj {

    public TopViewGateGrObj(
        ITopViewGateGrObjNodeProvider nodeProvider,
        IRONode<Boolean> enabledNode
    ) {
        // Each distance bound is wrapped in a new AdjustableNode so the grab handler can adjust it
        // during a drag and commit it on release.
        super(
            enabledNode,
            nodeProvider.getSelectableNode(),
            nodeProvider.getSelectedNode(),
            nodeProvider.getColorNode(),
            nodeProvider.getMinDistanceNode(),
            nodeProvider.getMaxDistanceNode(),
            nodeProvider.getDistanceEditableNode(),
            nodeProvider.getScanPositionAccessorNode(),
            new AdjustableNode<>(nodeProvider.getStartDistanceNode()),
            new AdjustableNode<>(nodeProvider.getEndDistanceNode())
        );
    }
}

/*
 * Base presenter for the layout settings panels, bound to a LayoutsContext. Its final accessors
 * reach the layouts list of the context's working acquisition layout, the node for the current
 * layout and that layout's configurable part, and getCountOfLayoutConfigurable counts how many
 * listed layouts are LayoutConfigurable.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.LayoutConfigurableNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;

public abstract class ALayoutsPresenter<C extends APanelEx> extends AContextPresenter<C, LayoutsContext> {

    public ALayoutsPresenter(C panelEx) {
        super(panelEx);
    }

    public final ListPropertyNode<Layout> getLayoutsNode() {
        return getContext().getLayoutAcquisitionNode().getLayoutsNode();
    }

    /**
     * Read through the current layout node rather than the list, so it reflects the context's
     * current layout.
     */
    public final LayoutConfigurableNode getLayoutConfigurableNode() {
        return getCurrentLayoutNode().getLayoutConfigurableNode();
    }

    public final LayoutNode<? extends Layout> getCurrentLayoutNode() {
        return getContext().getCurrentLayoutNode();
    }

    /**
     * Walks the working list once with a type test; an empty list gives 0, and three layouts of
     * which one is LayoutConfigurable give 1.
     */
    public final int getCountOfLayoutConfigurable() {
        int count = 0;
        ObservableListCore<Layout> layouts = getLayoutsNode().getValue();
        for (Layout layoutData : layouts) {
            if (layoutData instanceof LayoutConfigurable) {
                count++;
            }
        }
        return count;
    }
}

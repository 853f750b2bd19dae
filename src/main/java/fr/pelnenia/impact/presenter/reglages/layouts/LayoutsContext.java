/*
 * Editing context for the acquisition layouts: it keeps an original LayoutAcquisitionNode and a
 * working clone, and what the presenters read goes through the clone. An index cursor and a layout
 * node bound to the clone's layouts list are created lazily on first request and then reused, so
 * all callers share them. validate writes the clone's layout entries back into the original list,
 * isFTP and isATFM classify the current salvo, and the data file accessors delegate to the global
 * context.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.context.AImpactContext;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.util.ImpactTools;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class LayoutsContext extends AImpactContext<LayoutAcquisition> {

    /**
     * Both are created on first use by their getters, so read them through those getters rather
     * than directly.
     */
    private ContextCursor currentLayoutIndexNode;
    private LayoutNode<? extends Layout> currentLayoutNode;

    public LayoutsContext(LayoutAcquisitionNode orignalNode) {
        super(orignalNode, LayoutAcquisition.class);
    }

    /**
     * Curseur sur l'index de la présentation courante
     *
     * @return curseur
     */
    public ContextCursor getCurrentLayoutIndexNode() {
        // The cursor starts at index 0, the first layout.
        if (currentLayoutIndexNode == null) {
            currentLayoutIndexNode = new ContextCursor(0);
        }
        return currentLayoutIndexNode;
    }

    /**
     * Noeud de la présentation d'acquisition (copie de travail)
     */
    public LayoutAcquisitionNode getLayoutAcquisitionNode() {
        // Edits are made on the clone so the original stays untouched until validate.
        return getCloneNode();
    }

    /**
     * Retourne le noeud de la liste de layouts
     *
     * @return noeud
     */
    public final ListPropertyNode<Layout> getLayoutsNode() {
        return getLayoutAcquisitionNode().getLayoutsNode();
    }

    /**
     * Scan type test on the current salvo value, done by ImpactTools; isATFM below does the same
     * for the ATFM case.
     */
    public boolean isFTP() {
        return ImpactTools.isBalayageFTP(getCurrentSalvoNode().getValue());
    }

    public boolean isATFM() {
        return ImpactTools.isBalayageATFM(getCurrentSalvoNode().getValue());
    }

    /**
     * Retourne la représentation courante de la présentation
     *
     * @return représentation
     */
    public LayoutNode<? extends Layout> getCurrentLayoutNode() {
        // Built once from the clone's layouts list and the index cursor, so the cursor is created
        // first if needed; later calls return the same node.
        if (currentLayoutNode == null) {
            currentLayoutNode = (LayoutNode<? extends Layout>) NodeFactory.getInstance().createPropertyNode(getLayoutAcquisitionNode().getLayoutsNode(), getCurrentLayoutIndexNode(), Layout.class);
            currentLayoutNode.addListener(new ChangeListener<Layout>() {
                @Override
                public void changed(ObservableValue<? extends Layout> observable, Layout oldValue, Layout newValue) {
                }
            });
        }
        return currentLayoutNode;
    }

    public INode<ApplicationImpactDataFile> getApplicationImpactDataFileNode() {
        return DefaultContext.getGlobalContext().getApplicationImpactDataFileNode();
    }

    public INode<InspectionImpactDataFile> getInspectionImpactDataFileNode() {
        return DefaultContext.getGlobalContext().getInspectionImpactDataFileNode();
    }

    @Override
    public LayoutAcquisitionNode getOriginalNode() {
        // Narrows the inherited node to the LayoutAcquisitionNode type the constructor takes.
        return (LayoutAcquisitionNode) super.getOriginalNode();
    }

    @Override
    public LayoutAcquisitionNode getCloneNode() {
        return (LayoutAcquisitionNode) super.getCloneNode();
    }

    @Override
    public void validate() {
        ObservableListCore<Layout> originalLayouts = getOriginalNode().getLayoutsNode().getValue();
        ObservableListCore<Layout> cloneLayouts = getCloneNode().getLayoutsNode().getValue();
        // Clearing then adding all replaces the original list's contents with the clone's entries
        // in order, instead of swapping the list object held by the original node.
        originalLayouts.clear();
        originalLayouts.addAll(cloneLayouts);
    }
}

/*
 * Static factory that creates table contexts and table UIs, returning them through their
 * interfaces rather than the concrete CaptureTableContext and CaptureTableUI classes. Contexts can
 * be built either from existing read-only nodes or from plain objects, and UIs can be built with
 * or without editors and with optional normal and selection colour providers.
 */
package fr.privenex.impact.table;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.table.attribut.ICaptureAttributProvider;
import fr.privenex.impact.table.editor.ICaptureTableEditor;

import java.util.List;

public final class CaptureTableBuilder {

    /**
     * Private constructor, so the class cannot be instantiated and only its static methods are
     * used.
     */
    private CaptureTableBuilder() {
    }

    public static ICaptureTableContext buildTableContext(String name,
                                                         IRONode<ICaptureLineSelectableAccessor> accessorNode,
                                                         IRONode<ICaptureAttributProvider> attributProviderNode) {
        return new CaptureTableContext(name, accessorNode, attributProviderNode);
    }

    public static ICaptureTableContext buildTableContext(String name,
                                                         ICaptureLineSelectableAccessor accessor,
                                                         ICaptureAttributProvider attributProvider) {
        // Each plain object is wrapped in its own external node, so both overloads hand the
        // context the same node-based inputs.
        return new CaptureTableContext(name,
                NodeFactory.getInstance().createExternalNode(accessor),
                NodeFactory.getInstance().createExternalNode(attributProvider));
    }

    public static ICaptureTableUI buildTableUI(ICaptureTableContext tableContext) {
        return new CaptureTableUI(tableContext);
    }

    public static ICaptureTableUI buildTableUI(ICaptureTableContext tableContext, List<ICaptureTableEditor> editors) {
        return new CaptureTableUI(tableContext, editors);
    }

    /**
     * Passes a normal-row and a selection colour provider straight through to CaptureTableUI along
     * with the editors.
     */
    public static ICaptureTableUI buildTableUI(ICaptureTableContext tableContext, List<ICaptureTableEditor> editors,
                                               ICaptureTableColorProvider colorProvider, ICaptureTableColorProvider selectColorProvider) {
        return new CaptureTableUI(tableContext, editors, colorProvider, selectColorProvider);
    }

}

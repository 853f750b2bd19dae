/*
 * Gives a capture table's state: its identity, PC mode, line accessor, attributes, and selected
 * and boxed lines, mostly as read-only nodes, plus a switch for PC mode, a notice that the boxed
 * lines changed, and the model to display.
 */
package fr.privenex.impact.table;

import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.table.attribut.ICaptureAttributProvider;

/**
 * State of a capture table: identity, lines, attributes, selection and PC mode.
 */
public interface ICaptureTableContext {

    String getTableIdentity();

    void switchModePcNode(boolean modePC);

    IRONode<Boolean> getModePCNode();

    IRONode<ICaptureLineSelectableAccessor> getLineAccessorNode();

    IRONode<ICaptureAttributProvider> getAttributProviderNode();

    IRONode<ICaptureLineSelected> getLineSelectedNode();

    IRONode<ICaptureLineSelected> getLineBoxedNode();

    void notifyBoxedChanged();

    ICaptureTableSelectionContext getTableSelectionContext();

    ICaptureLineSelectableAccessor getLineAccessor();

    ICaptureTableModel getTableModelToDisplay();
}

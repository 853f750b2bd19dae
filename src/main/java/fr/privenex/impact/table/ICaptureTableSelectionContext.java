/*
 * Selects one line or several in a capture table and exposes the selected lines as a read-only
 * node.
 */
package fr.privenex.impact.table;

import fr.pelnenia.impact.core.node.IRONode;
import java.util.List;

/**
 * Selection of a capture table.
 */
public interface ICaptureTableSelectionContext {

    void selectOnlyLine(Object line);

    void selectMultiLines(List<Object> linesSelected);

    IRONode<ICaptureLineSelected> getLineSelectedNode();

    void notifyBoxedChanged();
}

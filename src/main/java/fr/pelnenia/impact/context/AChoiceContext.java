/*
 * Edits a value in a separate visualized node and, on validate, writes a clone of it into one of
 * two source nodes chosen by the current mode. setMode must be called before getOriginalNode,
 * validate or isModified, since each of them resolves the source through the mode. entry and undo
 * do nothing, so this class never fills the visualized node from the source.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.util.equals.EqualsTools;

public class AChoiceContext<T extends Pojo> implements IChoiceContext<T>{
    
    public enum ChoiceMode { EXTERNAL, INTERNAL };
    
    private final INode<T> externalNode;
    private final INode<T> internalNode;
    private final INode<T> visualizedNode;
    /**
     * This stays null until setMode is called, and a switch on a null mode throws
     * NullPointerException.
     */
    private ChoiceMode mode;
    
    public AChoiceContext(INode<T> externalNode, INode<T> internalNode, Class<T> nodeClass) {
        this.externalNode = externalNode;
        this.internalNode = internalNode;
        // The visualized node is created empty and is separate from both source nodes.
        this.visualizedNode = NodeFactory.getInstance().createPropertyNode(null, null, nodeClass);
    }
    
    public void setMode(ChoiceMode mode) {
        this.mode = mode;
    }
    
    public ChoiceMode getMode() {
        return mode;
    }
    
    public INode<T> getOriginalNode() {
        switch(mode) {
            case EXTERNAL:
                return externalNode;
            case INTERNAL:
                return internalNode;
            default:
                throw new UnsupportedOperationException();
        }
    }
    
    @Override
    public INode<T> getVisualizedNode() {
        return visualizedNode;
    }
    
    @Override
    public void entry() {
        
    }

    @Override
    public void undo() {
        
    }

    @Override
    public void validate() {
        // Writes the result of cloneValue rather than the visualized node's own value.
        getOriginalNode().setValue(getVisualizedNode().cloneValue());
    }

    @Override
    public boolean isModified() {
        return !EqualsTools.INSTANCE.isEqual(getOriginalNode().getValue(), getVisualizedNode().getValue());
    }
    
    /**
     * Lets callers narrow the check. For example, with the density-only comparator, two pieces
     * that differ only in thickness count as unmodified.
     */
    public boolean isModified(IValueComparator<T> comparator) {
        return !comparator.areEquivalent(getOriginalNode().getValue(), getVisualizedNode().getValue());
    }
}

/*
 * Holds an original node and a working clone node of the same type, so edits happen on the clone
 * between entry and validate. entry puts a clone of the original value into the working node, and
 * validate writes the working value back to the original. undo does nothing, so the original stays
 * as it was.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.util.equals.EqualsTools;

/**
 * Classe de base des contextes, travaillant sur un clone du noeud original
 * 
 */
public abstract class AContext<T extends Pojo> implements IManageContext {
    
    private final INode<T> node;
    private final INode<T> cloneNode;

    
    public AContext( INode<T> node, Class<T> clazz ) {
        this.node = node;
        // The clone node starts empty and holds no value until entry runs.
        this.cloneNode = NodeFactory.getInstance().createPropertyNode(null, null, clazz);
    }
    
    public INode<T> getOriginalNode() {
        return node;
    }
    
    public INode<T> getCloneNode() {
        return cloneNode;
    }
    
    @Override
    public void entry() {
        getCloneNode().setValue(getOriginalNode().cloneValue());
    }

    @Override
    public void validate() {
        // Writes the working node's value itself, not a clone of it.
        getOriginalNode().setValue(getCloneNode().getValue());
    }

    @Override
    public void undo() {}
    
    @Override
    public boolean isModified() {
        return !EqualsTools.INSTANCE.isEqual(getOriginalNode().getValue(), getCloneNode().getValue());
    }
    
    /**
     * The comparator decides which differences count, so a change it considers equivalent is
     * reported as unmodified.
     */
    public boolean isModified( IValueComparator<T> comparator ) {
        return !comparator.areEquivalent(getOriginalNode().getValue(), getCloneNode().getValue());
    }
}

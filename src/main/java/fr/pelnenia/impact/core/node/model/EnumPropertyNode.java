/*
 * Generic enum-typed property node that, on top of the superclass, hands out one Boolean INode per
 * enum constant, built lazily on first request and then cached.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.EnumIsNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;

import java.util.EnumMap;
import java.util.Map;

public class EnumPropertyNode<T extends Enum<T>> extends APropertyNode<T> {

    /**
     * EnumMap keyed by the constructor's enum class, so repeated getIsNode calls with one constant
     * return the same EnumIsNode; a null constant makes the map throw NullPointerException.
     */
    private final Map<T, INode<Boolean>> isNodeMap;

    public EnumPropertyNode(IRONode<?> node, IRONode<?> otherNode, Class<T> enumClass) {
        super(node, otherNode, enumClass);
        isNodeMap = new EnumMap<>(enumClass);
    }
    
    public INode<Boolean> getIsNode(T value) {
        return isNodeMap.computeIfAbsent(value, p -> new EnumIsNode<>(this, p));
    }
}

/*
 * Applies the same pattern to a threshold: its level and type are switched child nodes, created on
 * demand and keyed by the same key node as the parent. Each add, remove and clear of a reference
 * is passed to whichever child already exists. A child built later is seeded from the existing
 * reference map, so both children always match the parent's keys.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.IThresholdNode;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.m2m.capture.collection.lazy.Lazy;

public class SwitchedThresholdNode<K> extends ASwitchedNode<K, Threshold, IThresholdNode>
    implements IThresholdNode {

    /**
     * Empty until getLevelNode is first called; addRefNode, removeRefNode and removeAllRefNode
     * skip it while it is empty.
     */
    private final Lazy<SwitchedNumberNode<K, Double>> levelNode = new Lazy<>();

    private final Lazy<SwitchedNode<K, EnumThresholdType>> typeNode = new Lazy<>();

    public SwitchedThresholdNode(final IRONode<K> keyNode) {
        super(Threshold.class, keyNode);
    }

    @Override
    public void addRefNode(final K key, final IThresholdNode refNode) {
        // Each reference threshold gives its own level and type sub-nodes, registered under the
        // same key as the reference itself.
        levelNode.ifPresent(n -> n.addRefNode(key, refNode.getLevelNode()));
        typeNode.ifPresent(n -> n.addRefNode(key, refNode.getTypeNode()));
        super.addRefNode(key, refNode);
    }

    @Override
    public IThresholdNode removeRefNode(final K key) {
        levelNode.ifPresent(n -> n.removeRefNode(key));
        typeNode.ifPresent(n -> n.removeRefNode(key));
        return super.removeRefNode(key);
    }

    @Override
    public void removeAllRefNode() {
        levelNode.ifPresent(n -> n.removeAllRefNode());
        typeNode.ifPresent(n -> n.removeAllRefNode());
        super.removeAllRefNode();
    }

    @Override
    public INumberNode<Double> getLevelNode() {
        return levelNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switchedNode =
                addToInternal(new SwitchedNumberNode<>(Double.class, getKeyNode()));
            // Copies every reference registered so far, because addRefNode did not forward them
            // while this child did not exist.
            getRefNodeMap().forEach((k, n) -> switchedNode.addRefNode(k, n.getLevelNode()));
            return switchedNode;
        });
    }

    @Override
    public INode<EnumThresholdType> getTypeNode() {
        // Uses a plain switched node because the threshold type is an enum value, not a number.
        return typeNode.computeIfAbsent(() -> {
            final SwitchedNode<K, EnumThresholdType> switchedNode =
                addToInternal(new SwitchedNode<>(EnumThresholdType.class, getKeyNode()));
            getRefNodeMap().forEach((k, n) -> switchedNode.addRefNode(k, n.getTypeNode()));
            return switchedNode;
        });
    }

}

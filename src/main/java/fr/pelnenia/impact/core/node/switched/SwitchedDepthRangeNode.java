/*
 * Switched depth-range node driven by a key node: per key it holds a referenced IDepthRangeNode
 * and exposes start and end child nodes that are themselves switched number nodes on the same key.
 * Each child is made on first request, added through addToInternal, and seeded with the matching
 * node of every reference already in the map. Later adds, removals and clears go to whichever
 * children exist, then to the parent, so the child maps keep the same keys as the parent's.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.IDepthRangeNode;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.m2m.capture.collection.lazy.Lazy;

public class SwitchedDepthRangeNode<K> extends ASwitchedNode<K, DepthRange, IDepthRangeNode> implements IDepthRangeNode {

    /**
     * Empty until getStartNode runs; while empty, add, remove and clear skip it.
     */
    private final Lazy<SwitchedNumberNode<K, Double>> startNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> endNode = new Lazy<>();

    public SwitchedDepthRangeNode(final IRONode<K> keyNode) {
        super(DepthRange.class, keyNode);
    }

    @Override
    public void addRefNode(final K key, final IDepthRangeNode node) {
        // Children are updated before super.addRefNode, and only if they already exist, because a
        // child built later copies this reference from the parent map.
        this.startNode.ifPresent(switched -> switched.addRefNode(key, node.getStartNode()));
        this.endNode.ifPresent(switched -> switched.addRefNode(key, node.getEndNode()));

        super.addRefNode(key, node);
    }

    @Override
    public IDepthRangeNode removeRefNode(final K key) {
        this.startNode.ifPresent(switched -> switched.removeRefNode(key));
        this.endNode.ifPresent(switched -> switched.removeRefNode(key));

        return super.removeRefNode(key);
    }

    @Override
    public void removeAllRefNode() {
        this.startNode.ifPresent(SwitchedNumberNode::removeAllRefNode);
        this.endNode.ifPresent(SwitchedNumberNode::removeAllRefNode);

        super.removeAllRefNode();
    }

    @Override
    public INumberNode<Double> getStartNode() {
        return this.startNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switched = this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getStartNode()));
            return switched;
        });
    }

    @Override
    public INumberNode<Double> getEndNode() {
        return this.endNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switched = this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getEndNode()));
            return switched;
        });
    }
}

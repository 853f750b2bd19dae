/*
 * Switched node for a distance and depth range, driven by a key node that maps each key to a
 * referenced IDistanceAndDepthRangeNode. Its four number children (start and end distance, start
 * and end depth) are switched number nodes on the same key node. Each is made on first request,
 * added through addToInternal, and seeded from every reference already stored. After that, adding,
 * removing or clearing a key is passed to each existing child before the parent, so the child maps
 * keep the same keys as the parent's.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.IDistanceAndDepthRangeNode;
import fr.pelnenia.impact.uimodel.DistanceAndDepthRange;
import fr.m2m.capture.collection.lazy.Lazy;

public class SwitchedDistanceAndDepthRangeNode<K>
    extends ASwitchedNode<K, DistanceAndDepthRange, IDistanceAndDepthRangeNode>
    implements IDistanceAndDepthRangeNode {

    /**
     * Each lazy holds its child only after the matching getter has run; until then the forwarding
     * below skips it.
     */
    private final Lazy<SwitchedNumberNode<K, Double>> startDistanceNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> endDistanceNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> startDepthNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> endDepthNode = new Lazy<>();

    public SwitchedDistanceAndDepthRangeNode(final IRONode<K> keyNode) {
        super(DistanceAndDepthRange.class, keyNode);
    }

    @Override
    public void addRefNode(final K key, final IDistanceAndDepthRangeNode node) {
        // A child that does not exist yet is skipped here, because when its getter first runs it
        // copies this reference from the parent map.
        this.startDistanceNode.ifPresent(switched -> switched.addRefNode(key, node.getStartDistanceNode()));
        this.endDistanceNode.ifPresent(switched -> switched.addRefNode(key, node.getEndDistanceNode()));
        this.startDepthNode.ifPresent(switched -> switched.addRefNode(key, node.getStartDepthNode()));
        this.endDepthNode.ifPresent(switched -> switched.addRefNode(key, node.getEndDepthNode()));

        super.addRefNode(key, node);
    }

    @Override
    public IDistanceAndDepthRangeNode removeRefNode(final K key) {
        // Every existing child drops the key first, then the parent, and the parent's removed
        // reference is returned.
        this.startDistanceNode.ifPresent(switched -> switched.removeRefNode(key));
        this.endDistanceNode.ifPresent(switched -> switched.removeRefNode(key));
        this.startDepthNode.ifPresent(switched -> switched.removeRefNode(key));
        this.endDepthNode.ifPresent(switched -> switched.removeRefNode(key));

        return super.removeRefNode(key);
    }

    @Override
    public void removeAllRefNode() {
        // All created children are cleared before the parent, so none keeps a reference the parent
        // has dropped.
        this.startDistanceNode.ifPresent(SwitchedNumberNode::removeAllRefNode);
        this.endDistanceNode.ifPresent(SwitchedNumberNode::removeAllRefNode);
        this.startDepthNode.ifPresent(SwitchedNumberNode::removeAllRefNode);
        this.endDepthNode.ifPresent(SwitchedNumberNode::removeAllRefNode);

        super.removeAllRefNode();
    }

    @Override
    public INumberNode<Double> getStartDistanceNode() {
        return this.startDistanceNode.computeIfAbsent(() -> {
            // The child uses this node's key node, so all four children switch on the same key as
            // the parent.
            final SwitchedNumberNode<K, Double> switched = this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            // Seeding copies the references already added: with keys A and B present, the new
            // child starts with the start-distance nodes of A and B.
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getStartDistanceNode()));
            return switched;
        });
    }

    @Override
    public INumberNode<Double> getEndDistanceNode() {
        return this.endDistanceNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switched = this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getEndDistanceNode()));
            return switched;
        });
    }

    @Override
    public INumberNode<Double> getStartDepthNode() {
        // Built once: later calls get the same child from the lazy and do not seed it again.
        return this.startDepthNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switched = this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getStartDepthNode()));
            return switched;
        });
    }

    @Override
    public INumberNode<Double> getEndDepthNode() {
        return this.endDepthNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switched = this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getEndDepthNode()));
            return switched;
        });
    }

}

/*
 * Switched floating-gate node driven by a key node that maps each key to a referenced
 * IFloatingGateNode. It exposes three switched children on the same key: a boolean activation node
 * and the minimum and maximum dB level nodes. Each child is made on first request, added through
 * addToInternal, and seeded with the matching node of every stored reference. Later adds, removals
 * and clears go to the existing children first and then to the parent, so the child maps keep the
 * same keys as the parent's.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.IFloatingGateNode;
import fr.pelnenia.impact.uimodel.FloatingGate;
import fr.m2m.capture.collection.lazy.Lazy;

public class SwitchedFloatingGateNode<K> extends ASwitchedNode<K, FloatingGate, IFloatingGateNode>
    implements IFloatingGateNode {

    /**
     * Activation is a SwitchedNode of Boolean, while the two dB levels are SwitchedNumberNode of
     * Double; each lazy stays empty until its getter runs.
     */
    private final Lazy<SwitchedNode<K, Boolean>> activationNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> leveldBMinNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> leveldBMaxNode = new Lazy<>();

    public SwitchedFloatingGateNode(final IRONode<K> keyNode) {
        super(FloatingGate.class, keyNode);
    }

    @Override
    public void addRefNode(final K key, final IFloatingGateNode node) {
        // Only children already built get the new reference here; a child built later copies it
        // from the parent map.
        this.activationNode.ifPresent(switched -> switched.addRefNode(key, node.getActivationNode()));
        this.leveldBMinNode.ifPresent(switched -> switched.addRefNode(key, node.getLeveldBMinNode()));
        this.leveldBMaxNode.ifPresent(switched -> switched.addRefNode(key, node.getLeveldBMaxNode()));

        super.addRefNode(key, node);
    }

    @Override
    public IFloatingGateNode removeRefNode(final K key) {
        // Each existing child drops the key before the parent removes it and returns the removed
        // reference.
        this.activationNode.ifPresent(switched -> switched.removeRefNode(key));
        this.leveldBMinNode.ifPresent(switched -> switched.removeRefNode(key));
        this.leveldBMaxNode.ifPresent(switched -> switched.removeRefNode(key));

        return super.removeRefNode(key);
    }

    @Override
    public void removeAllRefNode() {
        // The activation child is cleared through SwitchedNode because of its type; the dB
        // children use SwitchedNumberNode.
        this.activationNode.ifPresent(SwitchedNode::removeAllRefNode);
        this.leveldBMinNode.ifPresent(SwitchedNumberNode::removeAllRefNode);
        this.leveldBMaxNode.ifPresent(SwitchedNumberNode::removeAllRefNode);

        super.removeAllRefNode();
    }

    @Override
    public INode<Boolean> getActivationNode() {
        return this.activationNode.computeIfAbsent(() -> {
            final SwitchedNode<K, Boolean> switched =
                this.addToInternal(new SwitchedNode<>(Boolean.class, this.getKeyNode()));
            // Seeds the new child with the activation node of every reference already added, so
            // keys added before this call are not lost.
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getActivationNode()));
            return switched;
        });
    }

    @Override
    public INumberNode<Double> getLeveldBMinNode() {
        return this.leveldBMinNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switched =
                this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getLeveldBMinNode()));
            return switched;
        });
    }

    @Override
    public INumberNode<Double> getLeveldBMaxNode() {
        return this.leveldBMaxNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switched =
                this.addToInternal(new SwitchedNumberNode<>(Double.class, this.getKeyNode()));
            // Same pattern as the minimum level; the lazy returns this child on later calls
            // without seeding it again.
            this.getRefNodeMap().forEach((key, value) -> switched.addRefNode(key, value.getLeveldBMaxNode()));
            return switched;
        });
    }

}

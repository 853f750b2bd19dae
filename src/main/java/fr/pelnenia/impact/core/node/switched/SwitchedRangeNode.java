/*
 * Presents several ranges, keyed by K, as one range node. It keeps four lazily built sub-nodes:
 * the range type and three kinds of range (soundpath, depth, and distance and depth). Each
 * sub-node is switched on the same key node as the parent and holds the matching part of every
 * reference. A getter builds its sub-node on first call and replays the references already stored.
 * Reference changes are then forwarded to every built sub-node before the base class, so built
 * children and parent always share the same keys.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.IDepthRangeNode;
import fr.pelnenia.impact.core.node.model.IDistanceAndDepthRangeNode;
import fr.pelnenia.impact.core.node.model.IRangeNode;
import fr.pelnenia.impact.core.node.model.ISoundpathRangeNode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.uimodel.Range;
import fr.m2m.capture.collection.lazy.Lazy;

/**
 * Reached as the range sub-node of a switched gate node, so one key selects the gate and its range
 * together.
 */
public class SwitchedRangeNode<K> extends ASwitchedNode<K, Range, IRangeNode> implements IRangeNode {
    //
    // ========================================================================
    // ATTRIBUTS ==============================================================
    private final Lazy<SwitchedNode<K, RangeNode.RangeType>> typeNode = new Lazy<>();
    private final Lazy<SwitchedSoundpathRangeNode<K>> soundpathRangeNode = new Lazy<>();
    private final Lazy<SwitchedDepthRangeNode<K>> depthRangeNode = new Lazy<>();
    private final Lazy<SwitchedDistanceAndDepthRangeNode<K>> distanceAndDepthRangeNode = new Lazy<>();
    //
    // ========================================================================
    // CONSTRUCTEURS ==========================================================
    public SwitchedRangeNode(final IRONode<K> keyNode) {
        // The value class is fixed to Range, so callers supply only the key node.
        super(Range.class, keyNode);
    }
    //
    // ========================================================================
    // METHODES SURCHARGEES ===================================================
    @Override
    public void addRefNode(final K refKey, final IRangeNode refValue) {
        // Only sub-nodes already built receive the new reference. Unbuilt ones pick it up from
        // getRefNodeMap when first requested.
        typeNode.ifPresent(node -> node.addRefNode(refKey, refValue.getTypeNode()));
        soundpathRangeNode.ifPresent(node -> node.addRefNode(refKey, refValue.getSoundpathRangeNode()));
        depthRangeNode.ifPresent(node -> node.addRefNode(refKey, refValue.getDepthRangeNode()));
        distanceAndDepthRangeNode.ifPresent(node -> node.addRefNode(refKey, refValue.getDistanceAndDepthRangeNode()));
        super.addRefNode(refKey, refValue);
    }
    @Override
    public IRangeNode removeRefNode(final K refKey) {
        // Each built sub-node drops refKey before the base class does, so no child keeps a range
        // the parent has lost.
        typeNode.ifPresent(node -> {
            INode<RangeNode.RangeType> removedNode = node.removeRefNode(refKey);
        });
        soundpathRangeNode.ifPresent(node -> node.removeRefNode(refKey));
        depthRangeNode.ifPresent(node -> node.removeRefNode(refKey));
        distanceAndDepthRangeNode.ifPresent(node -> node.removeRefNode(refKey));
        // The caller gets the node the base class removed for refKey.
        return super.removeRefNode(refKey);
    }
    @Override
    public void removeAllRefNode() {
        // Built sub-nodes are emptied but not discarded, so addRefNode can refill them later.
        typeNode.ifPresent(node -> node.removeAllRefNode());
        soundpathRangeNode.ifPresent(node -> node.removeAllRefNode());
        depthRangeNode.ifPresent(node -> node.removeAllRefNode());
        distanceAndDepthRangeNode.ifPresent(node -> node.removeAllRefNode());
        super.removeAllRefNode();
    }
    //
    // ========================================================================
    // CONFIGURATIONS ==========================================================
    @Override
    public INode<RangeNode.RangeType> getTypeNode() {
        // Unlike the other three, the type sub-node is a plain SwitchedNode built from
        // RangeNode.RangeType.class rather than a range composite.
        return typeNode.computeIfAbsent(() -> {
            SwitchedNode<K, RangeNode.RangeType> n = (SwitchedNode<K, RangeNode.RangeType>) addToInternal(new SwitchedNode<>(RangeNode.RangeType.class, getKeyNode()));
            // Example: with ranges stored under keys A and B, the new type node maps A and B to
            // each range's own type node.
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getTypeNode()));
            return n;
        });
    }
    @Override
    public ISoundpathRangeNode getSoundpathRangeNode() {
        return soundpathRangeNode.computeIfAbsent(() -> {
            // Building this sub-node adds another switched composite level that is filled from
            // every stored range.
            SwitchedSoundpathRangeNode<K> n = (SwitchedSoundpathRangeNode<K>) addToInternal(new SwitchedSoundpathRangeNode<>(getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getSoundpathRangeNode()));
            return n;
        });
    }
    @Override
    public IDepthRangeNode getDepthRangeNode() {
        return depthRangeNode.computeIfAbsent(() -> {
            SwitchedDepthRangeNode<K> n = (SwitchedDepthRangeNode<K>) addToInternal(new SwitchedDepthRangeNode<>(getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getDepthRangeNode()));
            return n;
        });
    }
    @Override
    public IDistanceAndDepthRangeNode getDistanceAndDepthRangeNode() {
        return distanceAndDepthRangeNode.computeIfAbsent(() -> {
            SwitchedDistanceAndDepthRangeNode<K> n = (SwitchedDistanceAndDepthRangeNode<K>) addToInternal(new SwitchedDistanceAndDepthRangeNode<>(getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getDistanceAndDepthRangeNode()));
            return n;
        });
    }
}

/*
 * Presents several gain sources, keyed by K, as one gain node. Each of its three Double sub-nodes
 * is a switched number node that holds the matching sub-node of every reference under the same
 * key. Sub-nodes are built only on first request and are then filled from the references already
 * present. After that, addRefNode, removeRefNode and removeAllRefNode pass each change to every
 * built sub-node before handing it to the base class, so a built sub-node always holds the same
 * keys as its parent.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.IGainNode;
import fr.pelnenia.impact.uimodel.Gain;
import fr.m2m.capture.collection.lazy.Lazy;

/**
 * K is the type read from the key node, Gain is the value class handed to the base, and each
 * stored reference is an IGainNode.
 */
public class SwitchedGainNode<K> extends ASwitchedNode<K, Gain, IGainNode> implements IGainNode {
    //
    // ========================================================================
    // ATTRIBUTS ==============================================================
    private final Lazy<SwitchedNumberNode<K, Double>> gainAnaElementaireNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> gainNumSommeNode = new Lazy<>();
    private final Lazy<SwitchedNumberNode<K, Double>> gainNumAjustementNode = new Lazy<>();
    //
    // ========================================================================
    // CONSTRUCTEURS ==========================================================
    public SwitchedGainNode(final Class<Gain> clazz, final IRONode<K> keyNode) {
        // The key node given here is passed on to every sub-node built later, so parent and
        // children switch on the same key.
        super(clazz, keyNode);
    }
    //
    // ========================================================================
    // METHODES SURCHARGEES ===================================================
    @Override
    public void addRefNode(final K refKey, final IGainNode refValue) {
        // Each built sub-node gets the reference's own matching sub-node under the same key.
        // Unbuilt sub-nodes are skipped, because their getter replays getRefNodeMap when first
        // called.
        gainAnaElementaireNode.ifPresent(node -> node.addRefNode(refKey, refValue.getGainAnaElementaireNode()));
        gainNumSommeNode.ifPresent(node -> node.addRefNode(refKey, refValue.getGainNumSommeNode()));
        gainNumAjustementNode.ifPresent(node -> node.addRefNode(refKey, refValue.getGainNumAjustementNode()));
        super.addRefNode(refKey, refValue);
    }
    @Override
    public IGainNode removeRefNode(final K refKey) {
        // Removal mirrors addRefNode: each built sub-node drops the key too, so none keeps a
        // reference the parent no longer holds.
        gainAnaElementaireNode.ifPresent(node -> node.removeRefNode(refKey));
        gainNumSommeNode.ifPresent(node -> node.removeRefNode(refKey));
        gainNumAjustementNode.ifPresent(node -> node.removeRefNode(refKey));
        // The returned node is the one the base class gives back for refKey. The sub-nodes' own
        // removal results are discarded.
        return super.removeRefNode(refKey);
    }
    @Override
    public void removeAllRefNode() {
        // Built sub-nodes are emptied but stay built, so a later addRefNode refills them through
        // the forwarding above.
        gainAnaElementaireNode.ifPresent(node -> node.removeAllRefNode());
        gainNumSommeNode.ifPresent(node -> node.removeAllRefNode());
        gainNumAjustementNode.ifPresent(node -> node.removeAllRefNode());
        super.removeAllRefNode();
    }
    //
    // ========================================================================
    // CONFIGURATIONS ==========================================================
    @Override
    public INumberNode<Double> getGainAnaElementaireNode() {
        // The node is built once and later calls return the same instance. Example: with
        // references already stored under keys A and B, the new node starts with A and B mapped to
        // their getGainAnaElementaireNode results.
        return gainAnaElementaireNode.computeIfAbsent(() -> {
            // The new node goes through addToInternal, and the result is cast back to the concrete
            // type so addRefNode can be called on it below.
            SwitchedNumberNode<K, Double> n = (SwitchedNumberNode<K, Double>) addToInternal(new SwitchedNumberNode<>(Double.class, getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getGainAnaElementaireNode()));
            return n;
        });
    }
    @Override
    public INumberNode<Double> getGainNumSommeNode() {
        return gainNumSommeNode.computeIfAbsent(() -> {
            SwitchedNumberNode<K, Double> n = (SwitchedNumberNode<K, Double>) addToInternal(new SwitchedNumberNode<>(Double.class, getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getGainNumSommeNode()));
            return n;
        });
    }
    @Override
    public INumberNode<Double> getGainNumAjustementNode() {
        return gainNumAjustementNode.computeIfAbsent(() -> {
            SwitchedNumberNode<K, Double> n = (SwitchedNumberNode<K, Double>) addToInternal(new SwitchedNumberNode<>(Double.class, getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getGainNumAjustementNode()));
            return n;
        });
    }
}

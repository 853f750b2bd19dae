/*
 * Presents several gates, keyed by K, as one gate node. It keeps seven lazily built sub-nodes:
 * range, threshold, detection mode, synchronisation type, colour, synchro id and floating gate.
 * Each sub-node is a switched node that holds the matching part of every reference under the same
 * key. A getter builds its sub-node on first call and replays all references already stored. Later
 * reference changes are forwarded to each built sub-node before the base class gets them, so built
 * sub-nodes stay in step with the parent.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.IFloatingGateNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.IRangeNode;
import fr.pelnenia.impact.core.node.model.IThresholdNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.m2m.capture.collection.lazy.Lazy;

/**
 * Gate is a type parameter for the value class here, not a concrete type; the Class object given
 * to the constructor fixes it.
 */
public class SwitchedGateNode<K, Gate> extends ASwitchedNode<K, Gate, IGateNode<Gate>> implements IGateNode<Gate> {
    //
    // ========================================================================
    // ATTRIBUTS ==============================================================
    private final Lazy<SwitchedRangeNode<K>> rangeNode = new Lazy<>();
    private final Lazy<SwitchedThresholdNode<K>> thresholdNode = new Lazy<>();
    private final Lazy<SwitchedRONode<K, EnumModeDetection>> detectionNode = new Lazy<>();
    private final Lazy<SwitchedRONode<K, EnumTypeSynchronisation>> synchronisationNode = new Lazy<>();
    private final Lazy<SwitchedRONode<K, Integer>> colorNode = new Lazy<>();
    private final Lazy<SwitchedRONode<K, Integer>> synchroIdNode = new Lazy<>();
    private final Lazy<SwitchedFloatingGateNode<K>> floatingGateNode = new Lazy<>();
    //
    // ========================================================================
    // CONSTRUCTEURS ==========================================================
    public SwitchedGateNode(final Class<Gate> clazz, final IRONode<K> keyNode) {
        // The key node given here is shared with every sub-node built later.
        super(clazz, keyNode);
    }
    //
    // ========================================================================
    // METHODES SURCHARGEES ===================================================
    @Override
    public void addRefNode(final K refKey, final IGateNode<Gate> refValue) {
        // Seven sub-nodes are kept in step. A new lazy sub-node needs matching lines here, in
        // removeRefNode, in removeAllRefNode and in its getter, or it will miss references.
        rangeNode.ifPresent(node -> node.addRefNode(refKey, refValue.getRangeNode()));
        thresholdNode.ifPresent(node -> node.addRefNode(refKey, refValue.getThresholdNode()));
        detectionNode.ifPresent(node -> node.addRefNode(refKey, refValue.getDetectionNode()));
        synchronisationNode.ifPresent(node -> node.addRefNode(refKey, refValue.getSynchronizationNode()));
        colorNode.ifPresent(node -> node.addRefNode(refKey, refValue.getColorNode()));
        synchroIdNode.ifPresent(node -> node.addRefNode(refKey, refValue.getSynchroIdNode()));
        floatingGateNode.ifPresent(node -> node.addRefNode(refKey, refValue.getFloatingGateNode()));
        // The base class is told last, after every built sub-node has its part of the new
        // reference.
        super.addRefNode(refKey, refValue);
    }
    @Override
    public IGateNode<Gate> removeRefNode(final K refKey) {
        // Each built sub-node drops the same key, so none keeps a part of a gate the parent no
        // longer holds.
        rangeNode.ifPresent(node -> node.removeRefNode(refKey));
        thresholdNode.ifPresent(node -> node.removeRefNode(refKey));
        detectionNode.ifPresent(node -> node.removeRefNode(refKey));
        synchronisationNode.ifPresent(node -> node.removeRefNode(refKey));
        colorNode.ifPresent(node -> node.removeRefNode(refKey));
        synchroIdNode.ifPresent(node -> node.removeRefNode(refKey));
        floatingGateNode.ifPresent(node -> node.removeRefNode(refKey));
        // Only the base class result is returned; the sub-nodes' removal results are discarded.
        return super.removeRefNode(refKey);
    }
    @Override
    public void removeAllRefNode() {
        // Built sub-nodes are emptied but kept, so later addRefNode calls refill them.
        rangeNode.ifPresent(node -> node.removeAllRefNode());
        thresholdNode.ifPresent(node -> node.removeAllRefNode());
        detectionNode.ifPresent(node -> node.removeAllRefNode());
        synchronisationNode.ifPresent(node -> node.removeAllRefNode());
        colorNode.ifPresent(node -> node.removeAllRefNode());
        synchroIdNode.ifPresent(node -> node.removeAllRefNode());
        floatingGateNode.ifPresent(node -> node.removeAllRefNode());
        super.removeAllRefNode();
    }
    //
    // ========================================================================
    // CONFIGURATIONS ==========================================================
    @Override
    public IRangeNode getRangeNode() {
        // The range sub-node is itself a switched composite, so building it here adds a nested
        // level that lazily builds its own children in the same way.
        return rangeNode.computeIfAbsent(() -> {
            // The result of addToInternal is cast back to the concrete switched type so references
            // can be added to it.
            SwitchedRangeNode<K> n = (SwitchedRangeNode<K>) addToInternal(new SwitchedRangeNode<>(getKeyNode()));
            // Example: with gates stored under keys A and B, the new range node starts with A and
            // B mapped to each gate's own range node.
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getRangeNode()));
            return n;
        });
    }
    @Override
    public IThresholdNode getThresholdNode() {
        return thresholdNode.computeIfAbsent(() -> {
            SwitchedThresholdNode<K> n = (SwitchedThresholdNode<K>) addToInternal(new SwitchedThresholdNode<>(getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getThresholdNode()));
            return n;
        });
    }
    @Override
    public INode<EnumModeDetection> getDetectionNode() {
        return detectionNode.computeIfAbsent(() -> {
            // SwitchedRONode is typed by EnumModeDetection.class, the value type of the detection
            // node.
            SwitchedRONode<K, EnumModeDetection> n = (SwitchedRONode<K, EnumModeDetection>) addToInternal(new SwitchedRONode<K, EnumModeDetection>(EnumModeDetection.class, getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getDetectionNode()));
            return n;
        });
    }
    @Override
    public INode<EnumTypeSynchronisation> getSynchronizationNode() {
        return synchronisationNode.computeIfAbsent(() -> {
            SwitchedRONode<K, EnumTypeSynchronisation> n = (SwitchedRONode<K, EnumTypeSynchronisation>) addToInternal(new SwitchedRONode<K, EnumTypeSynchronisation>(EnumTypeSynchronisation.class, getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getSynchronizationNode()));
            return n;
        });
    }
    @Override
    public INode<Integer> getColorNode() {
        return colorNode.computeIfAbsent(() -> {
            // The colour and synchro id sub-nodes both carry Integer values but are separate
            // instances, each filled from its own getter on the references.
            SwitchedRONode<K, Integer> n = (SwitchedRONode<K, Integer>) addToInternal(new SwitchedRONode<K, Integer>(Integer.class, getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getColorNode()));
            return n;
        });
    }
    @Override
    public INode<Integer> getSynchroIdNode() {
        return synchroIdNode.computeIfAbsent(() -> {
            SwitchedRONode<K, Integer> n = (SwitchedRONode<K, Integer>) addToInternal(new SwitchedRONode<K, Integer>(Integer.class, getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getSynchroIdNode()));
            return n;
        });
    }
    @Override
    public IFloatingGateNode getFloatingGateNode() {
        return floatingGateNode.computeIfAbsent(() -> {
            // The floating gate sub-node follows the same pattern: it is built once, registered
            // through addToInternal and filled from every stored reference.
            SwitchedFloatingGateNode<K> n = (SwitchedFloatingGateNode<K>) addToInternal(new SwitchedFloatingGateNode<>(getKeyNode()));
            getRefNodeMap().forEach((k, v) -> n.addRefNode(k, v.getFloatingGateNode()));
            return n;
        });
    }

}

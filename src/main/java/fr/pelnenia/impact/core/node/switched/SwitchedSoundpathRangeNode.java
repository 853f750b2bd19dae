/*
 * Mirrors a sound-path range whose value switches among reference range nodes registered per key.
 * Start, end and length are exposed as switched child nodes that follow the same key node, and
 * each child is created only on its first request. Once a child exists, every add, remove or clear
 * of a reference is passed to it before the parent's own map changes. A newly created child is
 * seeded from the references already registered, so it holds the same keys as the parent whichever
 * order the calls come in.
 */
package fr.pelnenia.impact.core.node.switched;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.ISoundpathRangeNode;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.m2m.capture.collection.lazy.Lazy;

public class SwitchedSoundpathRangeNode<K> extends ASwitchedNode<K, SoundpathRange, ISoundpathRangeNode>
    implements ISoundpathRangeNode {

    /**
     * Stays empty until getStartNode is first called; until then reference changes skip it, and
     * the later seeding from the reference map makes up for them.
     */
    private final Lazy<SwitchedNumberNode<K, Double>> startNode = new Lazy<>();

    private final Lazy<SwitchedNumberNode<K, Double>> endNode = new Lazy<>();

    private final Lazy<SwitchedRONode<K, Double>> lengthNode = new Lazy<>();

    public SwitchedSoundpathRangeNode(final IRONode<K> keyNode) {
        super(SoundpathRange.class, keyNode);
    }

    @Override
    public void addRefNode(final K key, final ISoundpathRangeNode refNode) {
        // Each reference gives its own start, end and length sub-nodes under the same key, so the
        // children switch in step with the parent.
        startNode.ifPresent(n -> n.addRefNode(key, refNode.getStartNode()));
        endNode.ifPresent(n -> n.addRefNode(key, refNode.getEndNode()));
        lengthNode.ifPresent(ln -> ln.addRefNode(key, refNode.getLengthNode()));
        super.addRefNode(key, refNode);
    }

    @Override
    public ISoundpathRangeNode removeRefNode(final K key) {
        startNode.ifPresent(n -> n.removeRefNode(key));
        endNode.ifPresent(n -> n.removeRefNode(key));
        lengthNode.ifPresent(ln -> ln.removeRefNode(key));
        // The children drop the key first; callers receive the reference that the parent's own
        // removal returns.
        return super.removeRefNode(key);
    }

    @Override
    public void removeAllRefNode() {
        startNode.ifPresent(n -> n.removeAllRefNode());
        endNode.ifPresent(n -> n.removeAllRefNode());
        lengthNode.ifPresent(ln -> ln.removeAllRefNode());
        super.removeAllRefNode();
    }

    @Override
    public INumberNode<Double> getStartNode() {
        return startNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switchedNode =
                addToInternal(new SwitchedNumberNode<>(Double.class, getKeyNode()));
            // Seeds the new child with every reference added before it existed; references added
            // later reach it through addRefNode.
            getRefNodeMap().forEach((k, n) -> switchedNode.addRefNode(k, n.getStartNode()));
            return switchedNode;
        });
    }

    @Override
    public INumberNode<Double> getEndNode() {
        return endNode.computeIfAbsent(() -> {
            final SwitchedNumberNode<K, Double> switchedNode =
                addToInternal(new SwitchedNumberNode<>(Double.class, getKeyNode()));
            getRefNodeMap().forEach((k, n) -> switchedNode.addRefNode(k, n.getEndNode()));
            return switchedNode;
        });
    }

    @Override
    public IRONode<Double> getLengthNode() {
        // Uses a read-only switched node because the length is exposed as IRONode rather than as a
        // number node.
        return lengthNode.computeIfAbsent(() -> {
            final SwitchedRONode<K, Double> switchedNode =
                addToInternal(new SwitchedRONode<>(Double.class, getKeyNode()));
            getRefNodeMap().forEach((k, n) -> switchedNode.addRefNode(k, n.getLengthNode()));
            return switchedNode;
        });
    }


}

/*
 * Exposes the source's reference amplitude as a Double value node whose value comes from the
 * current source instance. It listens to the source, gain and dynamic nodes and cancels its
 * instance at construction, so no value is held until newInstance runs. newInstance reads only the
 * source; the gain and dynamic nodes never enter the value and act only as listened-to inputs.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

/**
 * Value node providing the reference amplitude of the source.
 */
public class DynamiqueNode extends AInstanceValueNode<Double> implements
        IValueNode<Double> {

    private final IIBSTSrcNode srcNode;
    private final IDoubleNode gainNode;
    private final IROValueNode<Double> dynamicNode;

    /**
     * Constructor.
     * @param srcNode Src node.
     * @param gainNode Gain node.
     */
    public DynamiqueNode(IIBSTSrcNode srcNode, IDoubleNode gainNode) {
        // Without a dynamic node, a constant 1.0 node is used in its place; being constant, it
        // adds no changes, leaving source and gain as the inputs that change.
        this(srcNode, gainNode, new ConstValueNode<>((double)1.));
    }
    
    /**
     * Constructor.
     * @param srcNode Src node.
     * @param gainNode Gain node.
     * @param dynamicNode Node which provide the dynamic information.
     */
    public DynamiqueNode(IIBSTSrcNode srcNode, IDoubleNode gainNode, IROValueNode<Double> dynamicNode) {
        this.srcNode = srcNode;
        this.gainNode = gainNode;
        this.dynamicNode = dynamicNode;

        listenTo(srcNode);
        listenTo(gainNode);
        listenTo(dynamicNode);

        cancelInstance();
    }

    @SuppressWarnings("deprecation")
    @Override
    public IValuedInstance<Double> newInstance()
            throws UnavailableInstanceException {
        IIBSTSrc src = srcNode.getInstance();
        double ampMax;

        // An interrupted read of the reference amplitude is rethrown as
        // UnavailableInstanceException, the only checked exception newInstance declares.
        try {
            ampMax = src.getAmpReference();
        } catch (InterruptedException e) {
            throw new UnavailableInstanceException(e);
        }

        return new ValuedInstance<>(ampMax);
    }

}

/*
 * Property node for a ScanTransform that exposes its four coefficients, m11, m12, m21 and m22, as
 * double child nodes read by property name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ScanTransform;

public class ScanTransformNode extends APropertyNode<ScanTransform> {
    public ScanTransformNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanTransform> clazz) {
        super(root, parentNode, clazz);
    }

    /**
     * No getter here combines or checks the coefficients; each returns only its own property node.
     */
    public DoublePropertyNode getM11Node(){
        return this.getDoubleNode("m11");
    }

    public DoublePropertyNode getM12Node(){
        return this.getDoubleNode("m12");
    }

    public DoublePropertyNode getM21Node(){
        return this.getDoubleNode("m21");
    }

    public DoublePropertyNode getM22Node(){
        return this.getDoubleNode("m22");
    }
}

/*
 * Models an asymmetric chamfer node, generic over the chamfer subtype, with its s value, its
 * orientation and three sub-chamfer children of the J, K and Y kinds. getAllDataChamferNodes
 * builds its list only from those three children, in J, K, Y order, rather than from this node's
 * own fields.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

import java.util.ArrayList;
import java.util.List;

public class AsymmetricChamferNode<T extends AsymmetricChamfer> extends ChamferNode<T> {

    public AsymmetricChamferNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<T> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public final DoublePropertyNode getSNode() {
        return getDoubleNode("s");
    }

    public final EnumOrientationChamferNode getEnumOrientationChamferNode() {
        return (EnumOrientationChamferNode) getChildNode("orientation", EnumOrientationChamfer.class);
    }

    /**
     * @return the ChamferJNode
     */
    public ChamferJNode getChamferJNode() {
        return (ChamferJNode) getChildNode(ChamferJ.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.pelnenia.impact.core.node.model.ChamferNode#getAllDataChamferNodes()
     */
    @Override
    public List<INode<?>> getAllDataChamferNodes() {
        // A fresh list is built on each call, so callers may change it without touching the
        // children; s and orientation are not added here, only what each sub-chamfer reports.
        List<INode<?>> result = new ArrayList<>();


        result.addAll(getChamferJNode().getAllDataChamferNodes());
        result.addAll(getChamferKNode().getAllDataChamferNodes());
        result.addAll(getChamferYNode().getAllDataChamferNodes());

        return result;
    }



    /**
     * @return the ChamferYNode
     */
    public ChamferYNode getChamferYNode() {
        return (ChamferYNode) getChildNode(ChamferY.class);
    }

    /**
     * @return the ChamferKNode
     */
    public ChamferKNode<ChamferK> getChamferKNode() {
        // Looked up by class alone, like the J and Y getters, unlike the named lookups used for s
        // and orientation.
        return (ChamferKNode<ChamferK>) getChildNode(ChamferK.class);
    }

	
}

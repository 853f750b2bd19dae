/*
 * Maps SoftGate entries onto the list child named softGate of a SoftGateMap model, keyed by a pair
 * of salvo id and gate id. The int-pair overloads wrap their arguments in a GateKey and delegate
 * to the base map node. The base node relies on findKey to locate an entry and on createElement to
 * build a new one. New gates come from the model factory of the application's facade.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AMapPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.util.GateKey;

/**
 *	Concrete model node class for SoftGateMap type data.
 */
public class SoftGateMapNode
	extends AMapPropertyNode<SoftGateMap, GateKey, SoftGate>
{

	public SoftGateMapNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<SoftGateMap> nodeElementType) {
		super(poseNode, computationNode, nodeElementType, SoftGate.class);
	}

	public SoftGateNode getElementNodeAt(int salvoId, int softGateId){
		return (SoftGateNode)getElementNodeAt( new GateKey(salvoId, softGateId) );
	}

	public void addElement(int salvoId, int softGateId){
		addElement( new GateKey(salvoId, softGateId) );
	}

	public void removeElement(int salvoId, int softGateId){
		removeElement( new GateKey(salvoId, softGateId) );
	}

	@Override
	public ListPropertyNode<SoftGate> getListElementNode() {
		return (ListPropertyNode<SoftGate>)getChildListNode("softGate", SoftGate.class);
	}

	@Override
	public int findKey(GateKey key) {
        ListPropertyNode<SoftGate> listElementNode = getListElementNode();
        for (int i : MathUtil.count(listElementNode.size())) {
            SoftGate softGate = listElementNode.get(i);
            if (softGate.getSalvoId() == key.getSalvoId() && softGate.getGateId() == key.getGateId()) {
                return i;
            }
        }
	    return -1;
	}

	@Override
	public SoftGate createElement(GateKey key) {
		// Only the two key ids are set here; every other field keeps the value the factory gave
		// it.
		SoftGate newSoftGate = getFacade().getFactoryModel().createSoftGate();
		newSoftGate.setSalvoId(key.getSalvoId());
		newSoftGate.setGateId(key.getGateId());

		return newSoftGate;
	}

	private IFacade getFacade(){
		return GekkoUtil.getApplication().getImpactModelFacade();
	}
}

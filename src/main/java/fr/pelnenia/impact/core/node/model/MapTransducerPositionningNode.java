/*
 * Keeps TransducerPositionning entries keyed by Transducer, stored as a list under the
 * transducerPositionning property. findKey matches entries by their transducer's ID. createElement
 * builds an entry through the application facade's model factory and binds it to the given
 * transducer. checkCoherency hands a transducer list to each entry node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AMapPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.MapTransducerPositionning;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;

import java.util.List;

/**
 * This class proposes methods to manage Map of TransducerPositionning for IRO.
 */
public class MapTransducerPositionningNode extends AMapPropertyNode<MapTransducerPositionning, Transducer, TransducerPositionning> {

    public MapTransducerPositionningNode(IRONode<?> root, IRONode<?> parent, Class<MapTransducerPositionning> type) {
		super(root, parent, type, TransducerPositionning.class);
	}
	
     @Override
     public ListPropertyNode<TransducerPositionning> getListElementNode() {
        return getChildListNode("transducerPositionning", TransducerPositionning.class);
     }
     
     public TransducerPositionningNode getElementNode(TransducerNode key) {
    	 // Takes a TransducerNode as key and casts the inherited lookup's result to
    	 // TransducerPositionningNode.
    	 return (TransducerPositionningNode)super.getElementNode(key);
     }


     @Override
     public void addElement(Transducer key){
    	 super.addElement(key);
     }
     
     @Override
     public void removeElement(Transducer key){
    	 super.removeElement(key);
     }
 	
     
	@Override
	public int findKey(Transducer key) {
		List<TransducerPositionning> list = getListElementNode();
		// This linear scan returns the index of the first entry whose transducer ID equals the
		// key's, or -1. An entry with no transducer would throw NullPointerException here.
		for (int i=0; i<list.size(); i++) {
			TransducerPositionning ref = (TransducerPositionning) list.get(i);
			if (ref.getTransducer().getTransducerID().equals(key.getTransducerID())) {
				return i;
			}
		}
		return -1;
	}

     
	@Override
	public TransducerPositionning createElement(Transducer transducer) {
		TransducerPositionning element = getFacade().getFactoryModel().createTransducerPositionning();
		element.setTransducer(transducer);
		return element;
	}
	

	private IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

	
	public final void checkCoherency(List<Transducer> listTransducer) {
		int size = getListElementNode().size();
		// Visits entries by index from 0 up to the size read before the loop, casting each element
		// node to TransducerPositionningNode before delegating to it.
		for (int i=0; i<size; i++) {
			TransducerPositionningNode item = 
				(TransducerPositionningNode) getListElementNode().getNodeAt(TransducerPositionning.class, i);
			item.checkCoherency(listTransducer);
		}
	}

}

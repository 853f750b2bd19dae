/*
 * Keeps AcquisitionTransducerReference entries keyed by Transducer, stored as a list under the
 * transducerReference property. findKey scans that list for the entry whose referenced transducer
 * has the key's ID and returns its index, or -1 if none matches. New entries come from the
 * application facade's model factory and are bound to their transducer. checkCoherency passes a
 * transducer list to each entry node in turn.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AMapPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.MapAcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.List;

/**
 * This class proposes methods to manage a Map of AcquisitionTransducerReference for IRO.
 */
public class MapAcquisitionTransducerReferenceNode
		extends AMapPropertyNode<MapAcquisitionTransducerReference, Transducer, AcquisitionTransducerReference> {

	public MapAcquisitionTransducerReferenceNode(IRONode<?> root, IRONode<?> parent, Class<MapAcquisitionTransducerReference> type) {
		super(root, parent, type, AcquisitionTransducerReference.class);
	}

	@Override
	public ListPropertyNode<AcquisitionTransducerReference> getListElementNode() {
		return getChildListNode("transducerReference", AcquisitionTransducerReference.class);
	}
    
    public AcquisitionTransducerReferenceNode getElementNode(TransducerNode key) {
    	 // The key here is a TransducerNode, not a Transducer, and the result of the inherited
    	 // lookup is cast to AcquisitionTransducerReferenceNode.
    	 return (AcquisitionTransducerReferenceNode)super.getElementNode(key);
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
		List<AcquisitionTransducerReference> list = getListElementNode();
		for (int i=0; i<list.size(); i++) {
			AcquisitionTransducerReference ref = (AcquisitionTransducerReference) list.get(i);
			// Each entry must reference a transducer with a non-null ID, or this comparison throws
			// NullPointerException. The first match wins, so with duplicate IDs the later entries
			// are never found; for example, IDs [A, B, B] with key B give 1.
			if (ref.getTransducer().getTransducerID().equals(key.getTransducerID())) {
				return i;
			}
		}
		return -1;
	}


	@Override
	public AcquisitionTransducerReference createElement(Transducer transducer) {
		AcquisitionTransducerReference element = getFacade().getFactoryModel().createAcquisitionTransducerReference();
		element.setTransducer(transducer);
		return element;
	}
	
	private IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}
	
	public final void checkCoherency(List<Transducer> listTransducer) {
		int size = getListElementNode().size();
		for (int i=0; i<size; i++) {
			AcquisitionTransducerReferenceNode item = 
				(AcquisitionTransducerReferenceNode) getListElementNode().getNodeAt(AcquisitionTransducerReference.class, i);
			item.checkCoherency(listTransducer);
		}
	}


}

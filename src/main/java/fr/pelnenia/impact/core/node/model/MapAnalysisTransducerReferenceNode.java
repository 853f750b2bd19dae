/*
 * Keeps AnalysisTransducerReference entries keyed by Transducer, stored as a list under the
 * transducerReference property. findKey resolves a key to a position by its transducer ID. It
 * reads the transducer list reached from the global context's impact node through the prep-verif
 * and transducers nodes. New entries come from the application facade's model factory and are
 * returned as created.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AMapPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.AnalysisTransducerReference;
import fr.pelnenia.impact.uimodel.MapAnalysisTransducerReference;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.List;

/**
 * This class proposes methods to manage a Map of AnalysisTransducerReference for IRO.
 */
public class MapAnalysisTransducerReferenceNode
		extends AMapPropertyNode<MapAnalysisTransducerReference, Transducer, AnalysisTransducerReference> {


	public MapAnalysisTransducerReferenceNode(IRONode<?> root, IRONode<?> parent, Class<MapAnalysisTransducerReference> type) {
		super(root, parent, type, AnalysisTransducerReference.class);
	}

	@Override
	public ListPropertyNode<AnalysisTransducerReference> getListElementNode() {
		return getChildListNode("transducerReference", AnalysisTransducerReference.class);
	}
	
    public AnalysisTransducerReferenceNode getElementNode(TransducerNode key) {
    	return (AnalysisTransducerReferenceNode)super.getElementNode(key);
     }


    @Override
    public void addElement(Transducer key){
    	super.addElement(key);
    }
    
    @Override
    public void removeElement(Transducer key){
    	super.removeElement(key);
    }

    
    private List<Transducer> getListTransducer() {
    	// Walks the node chain from the global context on every call, so the result follows
    	// whichever impact node the global context currently holds.
    	return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
    }
    
	@Override
	public int findKey(Transducer key) {
		// the key is looked up in the global transducer list
		List<Transducer> list = getListTransducer();
		for (int i=0; i<list.size(); i++) {
			Transducer transducer = (Transducer) list.get(i);
			// IDs are compared with equals, so two Transducer objects with the same ID count as
			// the same key. The index of the first match is returned, otherwise -1; for example,
			// global IDs [X, Y] with key Y give 1.
			if (transducer.getTransducerID().equals(key.getTransducerID())) {
				return i;
			}
		}
		return -1;
	}

	@Override
    public AnalysisTransducerReference createElement(Transducer transducer) {
		AnalysisTransducerReference element = getFacade().getFactoryModel().createAnalysisTransducerReference();
		return element;
    }


	private IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

}

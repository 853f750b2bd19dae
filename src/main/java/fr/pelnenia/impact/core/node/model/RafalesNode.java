/*
 * Holds the list of rafales together with the transducer positioning map and the orientation.
 * checkCoherency pushes a transducer list into every rafale and then into the positioning map, so
 * all of them point at entries of that same list.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.MapTransducerPositionning;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Rafales;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.List;

public class RafalesNode extends APropertyNode<Rafales> {

	public RafalesNode (IRONode<?> parent, IRONode<?> propertyIndex, Class<Rafales> type) {
		super(parent, propertyIndex, type);
	}
	
	public final ListPropertyNode<Rafale> getListRafaleNode() {
		return getChildListNode("rafale", Rafale.class);
	}
	
	public final MapTransducerPositionningNode getMapTransducerPositionningNode(){
		return (MapTransducerPositionningNode)getChildNode("mapTransducerPositionning", MapTransducerPositionning.class);
	}
	public final EnumOrientationNode getOrientationNode(){
		return (EnumOrientationNode)getChildNode("orientation", EnumOrientation.class);
	}
	
	/**
	 * The size is read once before the loop; each rafale node is fetched by index and cast to
	 * RafaleNode. With no rafales only the positioning map is checked.
	 */
	public final void checkCoherency(List<Transducer> listTransducer){
		int sizeRaffale = getListRafaleNode().size();
		for(int rafaleIndex = 0 ; rafaleIndex<sizeRaffale ; rafaleIndex++){
			((RafaleNode)getListRafaleNode().getNodeAt(Rafale.class, rafaleIndex)).checkCoherency(listTransducer);
		}
		getMapTransducerPositionningNode().checkCoherency(listTransducer);
	}


}

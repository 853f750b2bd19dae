/*
 * Generic base node for single-element cuts, built on DecoupageNode. It exposes the emission and
 * reception channels and the connector, and looks up the circular and rectangular child nodes by
 * model class. The length and width getters dispatch on the concrete value type to the matching
 * child node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.EnumConnector;

public class DecMonoNode<T extends DecMono> extends DecoupageNode<T> {
	
	public DecMonoNode(IRONode<?> parent, IRONode<?> otherParent, Class<T> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	public DecMonoCirculaireNode getDecMonoCirculaireNode() {
		return (DecMonoCirculaireNode) getChildNode(DecMonoCirculaire.class);
	}
	
	public DecMonoRectangleNode getDecMonoRectangleNode() {
		return (DecMonoRectangleNode) getChildNode(DecMonoRectangle.class);
	}	
	
	public IntegerPropertyNode getEmissionChannelNode() {
		return getIntegerNode("emissionChannel");
	}

	public IntegerPropertyNode getReceptionChannelNode() {
		return getIntegerNode("receptionChannel");
	}	

	public EnumConnectorNode getEnumConnectorNode() {
		return (EnumConnectorNode) getChildNode("connector", EnumConnector.class);
	}	
	
	@Override
	public double getLongueur() {
		T value = getValue();
		if(value == null) {
			return 0d;
		}
		
		if(value instanceof DecMonoCirculaire) {
			return getDecMonoCirculaireNode().getLongueur();
		}
		// Fall-through branch: any DecMono that is not circular, not only DecMonoRectangle, is
		// sent to the rectangle node.
		return getDecMonoRectangleNode().getLongueur();			

	}

	@Override
	public double getLargeur() {
		T value = getValue();
		if(value == null) {
			return 0d;
		}
		
		if(value instanceof DecMonoCirculaire) {
			return getDecMonoCirculaireNode().getLargeur();
		}
		return getDecMonoRectangleNode().getLargeur();			

	}
}

/*
 * Exposes a Materiau's properties as typed nodes: vitesseOndeL and vitesseOndeT as double nodes,
 * each with its own boolean calibrated flag, plus density as a double and idNom as a string.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Materiau;

/**
 * This class proposes methods to manage properties of Materiau for IRO.
 */
public class MateriauNode extends APropertyNode<Materiau> {

	public MateriauNode(IRONode<?> root, IRONode<?> parent, Class<Materiau> type) {
		super(root, parent, type);
	}

	public final DoublePropertyNode getVitesseOndeLNode() {
		return getDoubleNode("vitesseOndeL");
	}

	public final DoublePropertyNode getVitesseOndeTNode() {
		return getDoubleNode("vitesseOndeT");
	}

	/**
	 * The two calibrated-flag getters are not final, unlike the other getters here, so subclasses
	 * may override them.
	 */
	public BooleanPropertyNode getVitesseOndeLCalibratedNode() {
		return getBooleanNode("vitesseOndeLCalibrated");
	}

	public BooleanPropertyNode getVitesseOndeTCalibratedNode() {
		return getBooleanNode("vitesseOndeTCalibrated");
	}

	public final StringPropertyNode getIdNomNode() {
		return getStringNode("idNom");
	}

	public final DoublePropertyNode getDensityNode() {
		return getDoubleNode("density");
	}

}

/*
 * As a step node over a ParametresHard model object, exposes the decimation setting as an enum
 * child node and the reset positions as a list of doubles, each looked up by its attribute name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.EnumDecimation;
import fr.pelnenia.impact.uimodel.ParametresHard;

public class ParametresHardNode extends EtapeNode<ParametresHard> {

    private static final String ATTR_NAME_RESET_POSITION = "resetPosition";
    private static final String ATTR_NAME_DECIMATION     = "decimation";

	public ParametresHardNode(IRONode<?> parent, IRONode<?> origin, Class<ParametresHard> clazz) {
		super(parent, origin, clazz);
	}

	public EnumDecimationNode getDecimationNode() {
		// The EnumDecimation class tells the inherited lookup what kind of value the decimation
		// child holds.
		return getChildNode(ATTR_NAME_DECIMATION, EnumDecimation.class);
	}

	public ListPropertyNode<Double> getResetPositionListNode() {
		return getChildListNode(ATTR_NAME_RESET_POSITION, Double.class);
    }
}

/*
 * Wraps an FtpInfo model object as a property node and exposes four integer child nodes, the TOF
 * and pixel counts along X and Y, each fetched by property name through getIntegerNode from the
 * parent property-node class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.FtpInfo;

public class FtpInfoNode extends APropertyNode<FtpInfo> {

	public FtpInfoNode(IRONode<?> parent, IRONode<?> owner, Class<FtpInfo> clazz) {
		super(parent, owner, clazz);
	}

	public IntegerPropertyNode getCountOfTofXNode() {
		return getIntegerNode("countOfTofX");
	}

	public IntegerPropertyNode getCountOfTofYNode() {
		return getIntegerNode("countOfTofY");
	}

	public IntegerPropertyNode getCountOfPixelXNode() {
		return getIntegerNode("countOfPixelX");
	}

	public IntegerPropertyNode getCountOfPixelYNode() {
		return getIntegerNode("countOfPixelY");
	}

}

/*
 * Wraps one JobField bean, giving nodes for its field type enum, its localized name and its field
 * value string.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.JobField;

public class JobFieldNode extends APropertyNode<JobField> {

	public JobFieldNode(IRONode<?> parent, IRONode<?> dependency, Class<JobField> beanClass) {
		super(parent, dependency, beanClass);
	}

	/**
	 * Passes the node class to getChildNode, so the typed enum node is returned without a cast.
	 */
	public EnumJobFieldTypeNode geFieldTypeNode() {
		return getChildNode("fieldType", EnumJobFieldTypeNode.class, EnumJobFieldType.class);
	}

	public StringPropertyNode getLocalizedNameNode() {
		return getStringNode("localizedName");
	}

	public StringPropertyNode getFieldValueNode() {
		return getStringNode("fieldValue");
	}

}

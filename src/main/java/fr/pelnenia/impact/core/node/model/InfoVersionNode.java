/*
 * Wraps an InfoVersion bean and exposes four string properties, firmware and software dates and
 * versions, as string nodes. The dates are held as strings, not as date types.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.InfoVersion;

public class InfoVersionNode extends APropertyNode<InfoVersion> {
	
	public InfoVersionNode(IRONode<?> parent, IRONode<?> dependency, Class<InfoVersion> beanClass) {
		super(parent, dependency, beanClass);
	}

	/**
	 * Each getter looks its node up by bean property name, so the string must match the
	 * InfoVersion property.
	 */
	public final StringPropertyNode getFirmwareDateNode() {
		return getStringNode("firmwareDate");
	}

	public final StringPropertyNode getSoftwareDateNode() {
		return getStringNode("softwareDate");
	}

	public final StringPropertyNode getFirmwareVersionNode() {
		return getStringNode("firmwareVersion");
	}

	public final StringPropertyNode getSoftwareVersionNode() {
		return getStringNode("softwareVersion");
	}
	
	

}

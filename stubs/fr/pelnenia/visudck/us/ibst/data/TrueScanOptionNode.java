// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node holding the true-scan options of a view.
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The node holding the true-scan options of a view context; a change tells the listeners.
 */
public class TrueScanOptionNode extends ADataNode implements ITrueScanOptionNode {

	private boolean reflectionEnabled = true;

	@Override
	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	@Override
	public void setReflectionEnabled(boolean enabled) {
		if (enabled != reflectionEnabled) {
			reflectionEnabled = enabled;
			firePropertyChange(CONTENT_PROPERTY, !enabled, enabled);
		}
	}
}

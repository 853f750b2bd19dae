package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.IPlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.uimodel.Preferences;

/**
 * Context d'édition des préférences. The preference panels edit a clone of the global
 * preferences node, which validate writes back; the hardware information and the platform
 * properties are read from the global context.
 */
public class PreferencesContext extends AImpactContext<Preferences> {

	public PreferencesContext() {
		// The global preferences node is read once, here, and kept as this context's source for
		// its whole life.
		super(DefaultContext.getGlobalContext().getPreferencesNode(), Preferences.class);
	}

	/**
	 * @return the edited preferences: the context's clone node, not the global one.
	 */
	@Override
	public PreferencesNode getPreferencesNode() {
		return (PreferencesNode) getCloneNode();
	}

	public HardwareInfoNode getHardwareInfoNode() {
		// Not cloned: this and the platform properties are read from the global context on each
		// call, so edits to them are live.
		return DefaultContext.getGlobalContext().getHardwareInfoNode();
	}

	public IPlatformPropertyNodesProvider getPlatformPropertyNodesProvider() {
		return DefaultContext.getGlobalContext().getPlatformPropertyNodesProvider();
	}
}

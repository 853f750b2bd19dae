// Replacement for the outside library fr.pelnenia.civavisu (contributions): a tree of contributors giving graphic objects to the views.
package fr.pelnenia.civavisu.core.util.contrib;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import fr.pelnenia.civavisu.core.util.contrib.graph.AGraphHandler;

/**
 * A contributor: its handlers give graphic objects to the views for the properties it lists, and
 * its child contributors add theirs. A change is told to the listeners with the name of the
 * property concerned; the changes of the children are passed on.
 */
public class Contributor {

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final List<Contributor> contributors = new ArrayList<>();
	private final List<AGraphHandler<?>> handlers = new ArrayList<>();
	private final PropertyChangeListener forward = support::firePropertyChange;

	public void addContributor(Contributor contributor) {
		contributors.add(contributor);
		contributor.addPropertyChangeListener(forward);
		for (String p : contributor.getAllProperties()) {
			support.firePropertyChange(new PropertyChangeEvent(this, p, null, null));
		}
	}

	public void removeContributor(Contributor contributor) {
		if (contributors.remove(contributor)) {
			contributor.removePropertyChangeListener(forward);
			for (String p : contributor.getAllProperties()) {
				support.firePropertyChange(new PropertyChangeEvent(this, p, null, null));
			}
		}
	}

	public void addHandler(AGraphHandler<?> handler) {
		handlers.add(handler);
	}

	/** The properties this contributor gives graphic objects for. */
	public String[] getPropertyList() {
		return new String[0];
	}

	/** Tells the listeners that what this contributor gives changed. */
	public void notifyDataNodeChange(PropertyChangeEvent evt) {
		support.firePropertyChange(evt);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	/** The handlers of this contributor and of its children, for the property. */
	public List<AGraphHandler<?>> getHandlers(String property) {
		List<AGraphHandler<?>> result = new ArrayList<>();
		for (String p : getPropertyList()) {
			if (p.equals(property)) {
				result.addAll(handlers);
				break;
			}
		}
		for (Contributor c : contributors) {
			result.addAll(c.getHandlers(property));
		}
		return result;
	}

	private List<String> getAllProperties() {
		List<String> result = new ArrayList<>(List.of(getPropertyList()));
		for (Contributor c : contributors) {
			result.addAll(c.getAllProperties());
		}
		return result;
	}
}

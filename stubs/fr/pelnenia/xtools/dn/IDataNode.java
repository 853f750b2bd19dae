// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node of data that tells its listeners when its content changes.
package fr.pelnenia.xtools.dn;

import java.beans.PropertyChangeListener;

/**
 * A node of data. It fires "DataNodeContent" when its content changes (and "value" when a value
 * node's value changes).
 */
public interface IDataNode {

	String CONTENT_PROPERTY = "DataNodeContent";
	String VALUE_PROPERTY = "value";

	void addPropertyChangeListener(PropertyChangeListener listener);

	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/** Releases the node: it stops listening to the nodes it listened to. */
	void close();
}

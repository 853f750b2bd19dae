// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the quantity cursors of an acquisition.
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;

/**
 * Builds the quantity cursors of an acquisition, one for each quantity cursor index (6 increment,
 * 7 scan, 2 sequence, 3 shot, 10 time, 4 channel, ...): at the first line and salvo, 0 elsewhere.
 */
public final class QteCursorsBuilder {

	/** Number of quantity cursor indices. */
	private static final int COUNT = 24;

	private QteCursorsBuilder() {
	}

	@SuppressWarnings("rawtypes")
	public static IPropertyValueNode[] build(IIBSTApplication application) {
		IPropertyValueNode[] nodes = new IPropertyValueNode[COUNT];
		for (int i = 0; i < COUNT; i++) {
			nodes[i] = new PropertyValueNode<>(0d);
		}
		IModelUS model = application == null ? null : application.getModel();
		if (model != null) {
			try {
				nodes[6] = new PropertyValueNode<>(model.getIncrement(0));
				nodes[7] = new PropertyValueNode<>(model.getBalayage(0, 0));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return nodes;
	}
}

// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the saved settings of a view context.
package fr.pelnenia.visudck.us.ibst.ctx;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved settings of a view context, as named values.
 */
public class VisuModelIbst {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String name) {
		return values.get(name);
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}
}

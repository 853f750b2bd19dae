/*
 * Keeps column widths and optional maximum widths keyed by column id. A width not yet stored is
 * estimated from the sample value and cached, so later calls return that first estimate until
 * setSizeColumn replaces it.
 */
package fr.privenex.impact.table;

import java.util.HashMap;

public class CaptureTableSizingProvider implements ICaptureTableSizingProvider {
	private final HashMap<String, Integer> sizeColumns=new HashMap<>();
	private final HashMap<String, Integer> sizeMaxColumns=new HashMap<>();
	@Override
	public void setSizeMax(String columnId, int sizeMax) {
		sizeMaxColumns.put(columnId, sizeMax);
		
	}

	@Override
	public int getSizeMax(String columnId) {
		// Unboxes the stored Integer, so an id without a maximum throws NullPointerException; call
		// hasSizeMax first.
		return sizeMaxColumns.get(columnId);
	}

	@Override
	public boolean hasSizeMax(String columnId) {
		return sizeMaxColumns.containsKey(columnId);
	}

	@Override
	public int getSizeColumn(String columnId, String columnValue) {
		if(sizeColumns.containsKey(columnId))
			return sizeColumns.get(columnId);
		// Estimate of 24 plus 9 per character, e.g. "abc" gives 24+3*9=51; columnValue must be
		// non-null when the id is not cached.
		int defaultValue=24+columnValue.length()*9;
		sizeColumns.put(columnId, defaultValue);
		return defaultValue;
	}

	@Override
	public void setSizeColumn(String columnId, int size) {
		if(sizeColumns.containsKey(columnId))
			sizeColumns.remove(columnId);
		sizeColumns.put(columnId, size);
	}
	
}

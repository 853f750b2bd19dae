/*
 * Stores one ATFMData per rafale number in a HashMap and lets callers add, look up or reset them.
 * Adding a second grid under the same number replaces the first. Resetting calls reset on each
 * stored grid but keeps every entry in the map.
 */
package fr.pelnenia.impact.model.data.frame.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ATFMDataAccessor {
    private final Map<Integer, ATFMData> grids = new HashMap<>();

    /**
     * Returns the live key view of the map, so later addGrid calls show up in a set obtained
     * earlier.
     */
    public Set<Integer> getRafaleNumbers() {
        return grids.keySet();
    }

    public ATFMData getAtfmData(int rafaleNumber) {
        return grids.get(rafaleNumber);
    }

    public boolean hasGrid() {
        return !grids.isEmpty();
    }

    public boolean hasRafale(int rafaleNumber) {
        return grids.containsKey(rafaleNumber);
    }

    public void addGrid(int rafaleNumber, ATFMData grid) {
        grids.put(rafaleNumber, grid);
    }

    /**
     * Only the grids' contents are reset, so hasGrid and hasRafale answer the same before and
     * after this call.
     */
    public void resetGrids() {
        for (Map.Entry<Integer, ATFMData> g : grids.entrySet()) {
            g.getValue().reset();
        }
    }
}

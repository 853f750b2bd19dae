/*
 * Keeps two separate maps of FTPData keyed by rafale number, one filled by addData and one by
 * addDataRaw.
 */
package fr.pelnenia.impact.model.data.frame.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FtpDataAccessor {
    private final Map<Integer, FTPData> dataMap = new HashMap<>();
    private final Map<Integer, FTPData> dataRawMap = new HashMap<>();

    /**
     * Looks only at the processed map. Rafales stored only through addDataRaw appear neither here
     * nor in hasGrid or hasRafale.
     */
    public Set<Integer> getRafaleNumbers() {
        return dataMap.keySet();
    }

    public FTPData getFtpData(int rafaleNumber) {
        return dataMap.get(rafaleNumber);
    }

    public FTPData getFtpDataRaw(int rafaleNumber) {
        return dataRawMap.get(rafaleNumber);
    }

    public boolean hasGrid() {
        return !dataMap.isEmpty();
    }

    public boolean hasRafale(int rafaleNumber) {
        return dataMap.containsKey(rafaleNumber);
    }

    public void addData(int rafaleNumber, FTPData data) {
        dataMap.put(rafaleNumber, data);
    }

    /**
     * Writes only to the raw map and replaces any earlier raw data for that rafale.
     */
    public void addDataRaw(int rafaleNumber, FTPData data) {
        dataRawMap.put(rafaleNumber, data);
    }
}

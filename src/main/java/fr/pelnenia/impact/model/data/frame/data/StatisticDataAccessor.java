/*
 * Keeps shot statistics keyed by salvo id and data statistics keyed by salvo and data id, plus one
 * trigger duration. Unlike the gate accessor it takes no lock.
 */
package fr.pelnenia.impact.model.data.frame.data;

import fr.pelnenia.impact.core.MapKey2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StatisticDataAccessor {
    private final Map<Integer, ShotStatisticData> shotStatisticDataMap = new HashMap<>();
    private final Map<MapKey2<Integer, Integer>, DataStatisticData> dataStatisticDataMap = new HashMap<>();
    /**
     * Reads 0 until setTriggerDuration is called.
     */
    private int triggerDuration;

    public Set<Integer> getShotStatisticSalvoIds() {
        return shotStatisticDataMap.keySet();
    }

    /**
     * Derives the set from the two-part keys of the data statistics map through
     * MapKey2.buildKey1Set.
     */
    public Set<Integer> getDataStatisticSalvoIds() {
        return MapKey2.buildKey1Set(dataStatisticDataMap.keySet());
    }

    /**
     * Built with MapKey2.buildKey2Set over every key, so data ids are gathered from all salvos
     * together rather than from one.
     */
    public Set<Integer> getDataStatisticDataIds() {
        return MapKey2.buildKey2Set(dataStatisticDataMap.keySet());
    }

    public ShotStatisticData getShotStatisticData(int salvoId) {
        return shotStatisticDataMap.get(salvoId);
    }

    /**
     * Returns null unless this exact salvo and data id pair was added. Adding the same pair again
     * replaces the earlier data.
     */
    public DataStatisticData getDataStatisticData(int salvoId, int dataId) {
        return dataStatisticDataMap.get(new MapKey2<>(salvoId, dataId));
    }

    public boolean hasShotStatisticData() {
        return !shotStatisticDataMap.isEmpty();
    }

    public boolean hasDataStatisticData() {
        return !dataStatisticDataMap.isEmpty();
    }

    public void addShotStatisticData(int salvoId, ShotStatisticData data) {
        shotStatisticDataMap.put(salvoId, data);
    }

    public void addDataStatisticData(int salvoId, int dataId, DataStatisticData data) {
        dataStatisticDataMap.put(new MapKey2<>(salvoId, dataId), data);
    }

    public int getTriggerDuration() {
        return triggerDuration;
    }

    public void setTriggerDuration(int triggerDuration) {
        this.triggerDuration = triggerDuration;
    }
}

/*
 * Stores gate settings, peak data and per-index signal data for each acquisition and salvo pair,
 * with every read and write guarded by one ReentrantLock. The gate and peak maps share a two-part
 * key. The signal map adds the gate index as a third key part, so a pair may own several signal
 * entries. clearGateData removes everything for a pair. updateGateData replaces the gate and the
 * peak data, but replaces only the signal indices it is given.
 */
package fr.pelnenia.impact.model.data.frame.data;

import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.MapKey3;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class GateDataAccessor {
    /**
     * Locked by every public method, so an update of the three maps is never seen half-done by
     * another method of this class.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Map<MapKey2<Integer, Integer>, IGate> gateMap = new HashMap<>();
    private final Map<MapKey2<Integer, Integer>, PeakGateData> peakGateDataMap = new HashMap<>();
    private final Map<MapKey3<Integer, Integer, Integer>, SignalGateData> signalGateDataMap = new HashMap<>();

    /**
     * Signal entries are found by scanning the whole signal map, because a pair can own any number
     * of gate indices.
     */
    public void clearGateData(int acquisitionNumber, int salvoId) {
        try {
            lock.lock();
            MapKey2<Integer, Integer> key = new MapKey2<>(acquisitionNumber, salvoId);
            gateMap.remove(key);
            peakGateDataMap.remove(key);
            signalGateDataMap.keySet().removeIf((k) -> {
                return k.getKey1() == acquisitionNumber && k.getKey2() == salvoId;
            });
        } finally {
            lock.unlock();
        }
    }

    /**
     * Signal entries of this pair whose index is absent from signalGates are kept. For example, if
     * indices 0, 1 and 2 are stored and signalGates holds only 1, then 0 and 2 stay and 1 is
     * replaced.
     */
    public void updateGateData(int acquisitionNumber, int salvoId, IGate gate, PeakGateData peakGateData, Map<Integer, SignalGateData> signalGates) {
        try {
            lock.lock();
            MapKey2<Integer, Integer> key = new MapKey2<>(acquisitionNumber, salvoId);
            gateMap.put(key, gate);
            peakGateDataMap.put(key, peakGateData);
            // signalGates must not be null, since its key set is read for every stored key.
            signalGateDataMap.keySet().removeIf((k) -> {
                return k.getKey1() == acquisitionNumber && k.getKey2() == salvoId && signalGates.keySet().contains(k.getKey3());
            });
            for (Map.Entry<Integer, SignalGateData> signalGate : signalGates.entrySet()) {
                int index = signalGate.getKey();
                SignalGateData gateData = signalGate.getValue();
                signalGateDataMap.put(new MapKey3<>(acquisitionNumber, salvoId, index), gateData);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads gateMap under the lock, like the other getters.
     */
    public Set<Integer> getSalvoIds() {
        try {
            lock.lock();
            return MapKey2.buildKey1Set(gateMap.keySet());
        } finally {
            lock.unlock();
        }
    }

    /**
     * The result is built while the lock is held, from the key set of gateMap with this
     * acquisition number.
     */
    public Set<Integer> getGateIds(int acquisitionNumber) {
        try {
            lock.lock();
            return MapKey2.buildKey21Set(acquisitionNumber, gateMap.keySet());
        } finally {
            lock.unlock();
        }
    }

    public IGate getGate(int acquisitionNumber, int salvoId) {
        try {
            lock.lock();
            MapKey2<Integer, Integer> key = new MapKey2<>(acquisitionNumber, salvoId);
            return gateMap.get(key);
        } finally {
            lock.unlock();
        }
    }

    public PeakGateData getPeakGateData(int acquisitionNumber, int salvoId) {
        try {
            lock.lock();
            MapKey2<Integer, Integer> key = new MapKey2<>(acquisitionNumber, salvoId);
            return peakGateDataMap.get(key);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns null when this pair has no signal data under that gate index.
     */
    public SignalGateData getSignalGateData(int acquisitionNumber, int salvoId, int gateIndex) {
        try {
            lock.lock();
            MapKey3<Integer, Integer, Integer> key = new MapKey3<>(acquisitionNumber, salvoId, gateIndex);
            return signalGateDataMap.get(key);
        } finally {
            lock.unlock();
        }
    }
}

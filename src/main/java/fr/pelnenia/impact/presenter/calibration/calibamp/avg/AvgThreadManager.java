/*
 * Process-wide registry of AvgThread instances by string key. createAvgThread returns the thread
 * already registered for a key. Otherwise it releases and re-checks the support's AVG state,
 * builds a thread whose result node starts INVALID, lowers its priority, registers it and starts
 * it. stopAll flags and interrupts every thread and empties the map. stopAvgThread flags and
 * unregisters a single thread.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.impact.core.IServicesCivaAVGSupport;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgTools.AvgResult;
import fr.pelnenia.impact.uimodel.EnumAlgoType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AvgThreadManager {
	/**
	 * Key with value equality on salvo id and algorithm type. hashCode uses the type's ordinal, so
	 * the type must be non-null.
	 */
	public static class AvgKey {
		public EnumAlgoType algoType;
		public int salvoId;
		public AvgKey(int salvoId, EnumAlgoType algoType) {
			super();
			this.algoType = algoType;
			this.salvoId = salvoId;
		}
		public EnumAlgoType getAlgoType() {
			return algoType;
		}
		public int getSalvoId() {
			return salvoId;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + salvoId;
			result = prime * result + algoType.ordinal();
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AvgKey other = (AvgKey) obj;
			if (other.algoType != algoType)
				return false;
			if (other.salvoId != salvoId)
				return false;
			return true;
		}
	}
	private final Map<String, AvgThread> threadMap = new ConcurrentHashMap<>();
	private static AvgThreadManager singleton;
							
	/**
	 * Lazy creation with double-checked locking, so a single instance is built on first use.
	 */
	public static AvgThreadManager getSingleton() {
		if (singleton == null) {
			synchronized (AvgThreadManager.class) {
				if (singleton == null) {
					singleton = new AvgThreadManager();
				}
			}
		}
		return singleton;
	}
	private AvgThreadManager() {

	}

	public synchronized void stopAll() {
		for (final Map.Entry<String, AvgThread> e : threadMap.entrySet()) {
			AvgThread avgThread = e.getValue();
			if (avgThread != null) {
				avgThread.setStopped();
				// The interrupt wakes the thread from its sleep, so it stops without waiting out
				// the rest of its period.
				avgThread.interrupt();
			}
			avgThread = null;
		}
		threadMap.clear();
	}

	

	public AvgThread createAvgThread(String key, final IAvgParameterBuilder paramBuilder, final IServicesCivaAVGSupport support,
			final RafaleNode rafaleNode, final IRONode<Boolean> enableNode) {
		AvgThread avgThread = getAvgThread(key);
		if (avgThread == null) {
			// The support's AVG state is reset and checked only when a new thread is created,
			// never when an existing one is reused.
			support.releaseModsAvg();
			support.checkConfigAVG();
			avgThread = new AvgThread(key, paramBuilder, support, rafaleNode, enableNode, NodeFactory.getInstance().createExternalNode(AvgResult.INVALID));
			// This overrides the priority that the AvgThread constructor took from the AVG
			// properties.
			avgThread.setPriority(Thread.MIN_PRIORITY);
			threadMap.put(key, avgThread);
			avgThread.start();
		}
		return avgThread;
	}

	public AvgThread getAvgThread(final String key) {
		return threadMap.get(key);
	}

	public void stopAvgThread(String key) {
		AvgThread avgThread = this.threadMap.get(key);
		if (avgThread != null) {
			// Only the flag is set here, so the thread leaves its loop after its current sleep,
			// which can take up to one period.
			avgThread.setStopped();
			this.threadMap.remove(key);
			avgThread = null;
		}
	}
}

package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Questions on the gates of a salvo and their synchronisation: a synchronised gate is placed from
 * the echo found by its synchronising gate (the interface gate, id 31, or another gate).
 */
public final class GateTools {

	private GateTools() {
	}

	/**
	 * @return the gate of the id in the salvo (the interface gate for id 31), null when there is
	 *         none
	 */
	private static Porte getGate(Rafale rafale, int gateId) {
		if (rafale == null || rafale.getPortes() == null) {
			return null;
		}
		Portes portes = rafale.getPortes();
		if (gateId == ModelConstants.SYNCHRO_GATE_ID) {
			return portes.getPorteSynchro();
		}
		for (Porte porte : portes.getPorte()) {
			if (porte.getId() != null && porte.getId() == gateId) {
				return porte;
			}
		}
		return null;
	}

	/**
	 * @return true when the gate is placed from the echo of another gate
	 */
	public static boolean isSynchronized(Rafale rafale, int gateId) {
		Porte porte = getGate(rafale, gateId);
		return porte != null && porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE;
	}

	/**
	 * @return the id of the gate the gate is synchronised on, -1 when it has none
	 */
	public static int getSynchroId(Rafale rafale, int gateId) {
		Porte porte = getGate(rafale, gateId);
		return porte == null || porte.getSynchroId() == null ? -1 : porte.getSynchroId();
	}

	/**
	 * @return the ids of the gates the gate depends on: the gate it is synchronised on, the one
	 *         that gate is synchronised on, and so on
	 */
	public static Stream<Integer> getSynchroGateIds(Rafale rafale, int gateId) {
		List<Integer> ids = new ArrayList<Integer>();
		Set<Integer> seen = new HashSet<Integer>();
		seen.add(gateId);
		int current = gateId;
		while (isSynchronized(rafale, current)) {
			int synchroId = getSynchroId(rafale, current);
			if (synchroId < 0 || !seen.add(synchroId)) {
				break;
			}
			ids.add(synchroId);
			current = synchroId;
		}
		return ids.stream();
	}

	/**
	 * @return true when the salvo has an interface (synchronisation) gate
	 */
	public static boolean hasSynchroGate(Rafale rafale) {
		return rafale != null && rafale.getPortes() != null && rafale.getPortes().getPorteSynchro() != null;
	}

	/**
	 * @return true when the gates of the salvo are linearized
	 */
	public static boolean isLinearized(Rafale rafale) {
		return rafale != null && rafale.getPortes() != null && rafale.getPortes().isLinearize();
	}

	/**
	 * @return true when another gate of the salvo is synchronised on the gate
	 */
	public static boolean isSynchronizing(Rafale rafale, int gateId) {
		return rafale != null && rafale.getPortes() != null && isSynchronizing(gateId, rafale.getPortes());
	}

	/**
	 * @return true when another gate of the gates is synchronised on the gate
	 */
	public static boolean isSynchronizing(Porte gate, Portes portes) {
		return gate != null && gate.getId() != null && isSynchronizing(gate.getId(), portes);
	}

	private static boolean isSynchronizing(int gateId, Portes portes) {
		for (Porte porte : portes.getPorte()) {
			if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE && porte.getSynchroId() != null
					&& porte.getSynchroId() == gateId && (porte.getId() == null || porte.getId() != gateId)) {
				return true;
			}
		}
		return false;
	}
}

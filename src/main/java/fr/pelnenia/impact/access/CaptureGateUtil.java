package fr.pelnenia.impact.access;

import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;

import java.util.Set;
import java.util.TreeSet;

/**
 * Gates of the salvoes of an impact model. Gates 0 to n-1 are the gates of the salvo in order,
 * gate 31 is its synchronising gate.
 */
public final class CaptureGateUtil {

	/** Identifier of the synchronising gate. */
	private static final int SYNCHRO_GATE_ID = 31;

	/** How the limits of a gate are given: as sound paths or as true depths. */
	public enum EGateRangeType {
		SOUNDPATH, TRUE_DEPTH
	}

	private CaptureGateUtil() {
	}

	private static Portes getPortes(Impact impact, int rafaleId) {
		return CaptureTFMUtil.getRafale(impact, rafaleId).getPortes();
	}

	/** @return the gate, or null when the salvo has none of that identifier */
	private static Porte getPorte(Impact impact, int rafaleId, int gateId) {
		Portes portes = getPortes(impact, rafaleId);
		// Tested before the list, so id 31 always means the synchronising gate, even for a salvo
		// with 32 or more gates.
		if (gateId == SYNCHRO_GATE_ID) {
			return portes.getPorteSynchro();
		}
		// An id out of range gives null. Only isGateSynchronized accepts that; the other getters
		// need an existing gate id.
		return gateId >= 0 && gateId < portes.getPorte().size() ? portes.getPorte().get(gateId) : null;
	}

	public static int getGateCompressionFactor(Impact impact, int rafaleId) {
		return CaptureTFMUtil.getRafale(impact, rafaleId).getRafaleParamAcq().getFactorCompression();
	}

	public static EGateRangeType getGateRangeType(Impact impact, int rafaleId, int gateId) {
		// Any range that is not a DepthRange, null included, counts as a sound path.
		return getPorte(impact, rafaleId, gateId).getRange() instanceof DepthRange ? EGateRangeType.TRUE_DEPTH : EGateRangeType.SOUNDPATH;
	}

	public static double getGateStart(Impact impact, int rafaleId, int gateId) {
		return getPorte(impact, rafaleId, gateId).getRange().getStart();
	}

	public static double getGateEnd(Impact impact, int rafaleId, int gateId) {
		return getPorte(impact, rafaleId, gateId).getRange().getEnd();
	}

	/** @return true if the gate is synchronised on another gate */
	public static boolean isGateSynchronized(Impact impact, int rafaleId, int gateId) {
		Porte porte = getPorte(impact, rafaleId, gateId);
		// A missing gate reads as not synchronised rather than throwing.
		return porte != null && porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE;
	}

	/** @return the gate the gate is synchronised on: the one it names, by default gate 31 */
	public static int getSynchronizingGateId(Impact impact, int rafaleId, int gateId) {
		Integer synchroId = getPorte(impact, rafaleId, gateId).getSynchroId();
		// The id is unboxed only when present; a missing id means the synchronising gate.
		return synchroId != null ? synchroId : SYNCHRO_GATE_ID;
	}

	/** @return the identifiers of the gates of the salvo, with 31 when it has a synchronising gate */
	public static Set<Integer> getGateIdSet(Impact impact, int rafaleId) {
		Portes portes = getPortes(impact, rafaleId);
		// A TreeSet keeps the ids ascending, so 31 comes last; it also absorbs the clash when
		// index 31 exists.
		Set<Integer> gateIds = new TreeSet<>();
		for (int gateId = 0; gateId < portes.getPorte().size(); gateId++) {
			gateIds.add(gateId);
		}
		if (portes.getPorteSynchro() != null) {
			gateIds.add(SYNCHRO_GATE_ID);
		}
		return gateIds;
	}

}

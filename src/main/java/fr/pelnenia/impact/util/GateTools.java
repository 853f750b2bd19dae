package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.FloatingGate;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.Threshold;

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
		// Id 31 is answered by the interface gate only, never searched among the ordinary gates; a
		// gate without id never matches.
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
		// -1 marks "no synchronising gate", the same value buildSoftGate stores.
		return porte == null || porte.getSynchroId() == null ? -1 : porte.getSynchroId();
	}

	/**
	 * @return the ids of the gates the gate depends on: the gate it is synchronised on, the one
	 *         that gate is synchronised on, and so on
	 */
	public static Stream<Integer> getSynchroGateIds(Rafale rafale, int gateId) {
		// seen starts with the gate itself, so its own id is never returned. A loop such as 3 on 5
		// and 5 on 3 stops after listing 5 instead of running forever. Example: 3 on 5 and 5 on 31
		// gives 5, then 31.
		List<Integer> ids = new ArrayList<Integer>();
		Set<Integer> seen = new HashSet<Integer>();
		seen.add(gateId);
		int current = gateId;
		while (isSynchronized(rafale, current)) {
			int synchroId = getSynchroId(rafale, current);
			// A negative id ends the chain as a repeated id does.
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
		return rafale != null && hasSynchroGate(rafale.getPortes());
	}

	/**
	 * @return true when the gates have an interface (synchronisation) gate
	 */
	public static boolean hasSynchroGate(Portes portes) {
		return portes != null && portes.getPorteSynchro() != null;
	}

	/**
	 * @return true when a salvo of the inspection has an interface (synchronisation) gate
	 */
	public static boolean hasSynchroGate(Impact impact) {
		// The inspection, its calibration and its salvo list must be set; only the salvoes
		// themselves may be null.
		for (Rafale rafale : impact.getCalibration().getRafales().getRafale()) {
			if (hasSynchroGate(rafale)) {
				return true;
			}
		}
		return false;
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

	/**
	 * @return true when the second gate of a delta gate is placed from the echo of another gate,
	 *         its times being counted from that echo
	 */
	public static boolean isSecondSynchronized(Rafale rafale, int secondGateId) {
		return isSynchronized(rafale, secondGateId);
	}

	/**
	 * @return true when a gate of the salvo is synchronised on the interface gate (id 31)
	 */
	public static boolean hasSynchroL0(Rafale rafale) {
		// This requires both that the interface gate exists and that some gate is synchronised on
		// id 31.
		return hasSynchroGate(rafale) && isSynchronizing(ModelConstants.SYNCHRO_GATE_ID, rafale.getPortes());
	}

	/**
	 * Gives the gates an interface gate (id 31) when one of them is synchronised on it and there
	 * is none: over the first quarter of the window, at half of the full scale.
	 */
	public static void updateSynchroGate(Portes portes) {
		// An existing interface gate is kept as it is; one is created only when a gate refers to
		// id 31 and none exists.
		if (portes == null || portes.getPorteSynchro() != null || !isSynchronizing(ModelConstants.SYNCHRO_GATE_ID, portes)) {
			return;
		}
		double start = portes.getDepart();
		// Depth 40 from a start of 10 gives an interface gate from 10 to 20.
		double end = start + portes.getProfondeur() / 4.0;
		portes.setPorteSynchro(ObjectFactoryEx.createPorteSynchro(start, end, 0.5, UiColorFactory.General.Gate.GATE_1.getRGB()));
	}

	/**
	 * @return the skews of the salvo: 0 to the skew count less one
	 */
	public static List<Integer> buildListSkews(Rafale rafale) {
		List<Integer> skews = new ArrayList<Integer>();
		// No skew gives an empty list.
		for (int i = 0; i < ImpactTools.getSkewCount(rafale); i++) {
			skews.add(i);
		}
		return skews;
	}

	/**
	 * @return the soft gate (analysis gate) set as the gate of the salvo: its range, threshold,
	 *         detection and synchronisation, in the colour
	 */
	public static SoftGate buildSoftGate(Impact impact, int salvoId, int gateId, int color) {
		Rafale rafale = ImpactTools.getRafaleForImpactFile(impact, salvoId);
		Porte porte = getGate(rafale, gateId);
		SoftGate softGate = new SoftGate();
		softGate.setSalvoId(salvoId);
		softGate.setGateId(gateId);
		softGate.setColor(color);
		// For a gate not found, the soft gate holds only the salvo, the gate, the colour and an
		// inactive floating gate.
		if (porte != null) {
			// Range and threshold go through deepClone; detection and synchronisation are set as
			// they are. A missing synchronising id becomes -1.
			softGate.setRange(porte.getRange() == null ? null : (Range) porte.getRange().deepClone());
			softGate.setThreshold(porte.getThreshold() == null ? null : (Threshold) porte.getThreshold().deepClone());
			softGate.setDetection(porte.getDetection());
			softGate.setSynchonization(porte.getSynchronisation());
			softGate.setSynchroId(porte.getSynchroId() == null ? -1 : porte.getSynchroId());
		}
		FloatingGate floatingGate = new FloatingGate();
		// Every soft gate starts with its floating gate off.
		floatingGate.setActivation(false);
		softGate.setFloatingGate(floatingGate);
		return softGate;
	}

	/**
	 * @return the soft gates of every gate of every salvo of the inspection, in the colour of
	 *         their gate or in the colour given
	 */
	public static List<SoftGate> createSoftGateList(Impact impact, boolean gateColor, int color) {
		List<SoftGate> softGates = new ArrayList<SoftGate>();
		// Salvoes are numbered from 0 in file order. A salvo without gates adds nothing, and gates
		// without id are skipped. The interface gate is not in this list, so it gets no soft gate.
		for (int salvoId = 0; salvoId < ImpactTools.getCountRafaleForImpactFile(impact); salvoId++) {
			Rafale rafale = ImpactTools.getRafaleForImpactFile(impact, salvoId);
			if (rafale.getPortes() == null) {
				continue;
			}
			for (Porte porte : rafale.getPortes().getPorte()) {
				if (porte.getId() != null) {
					softGates.add(buildSoftGate(impact, salvoId, porte.getId(), gateColor ? porte.getCouleur() : color));
				}
			}
		}
		return softGates;
	}

	/**
	 * @return the soft gate of the gate of the salvo in the layout of the application, null when
	 *         there is none
	 */
	public static SoftGate getSoftGateFrom(Application application, int salvoId, int gateId) {
		if (application == null || application.getFamilleApp() == null || application.getFamilleApp().getLayoutAcquisition() == null
				|| application.getFamilleApp().getLayoutAcquisition().getSoftGateMap() == null) {
			return null;
		}
		// The first soft gate with the salvo id and gate id is returned.
		for (SoftGate softGate : application.getFamilleApp().getLayoutAcquisition().getSoftGateMap().getSoftGate()) {
			if (softGate.getSalvoId() == salvoId && softGate.getGateId() == gateId) {
				return softGate;
			}
		}
		return null;
	}
}

package fr.pelnenia.impact.util.coherency;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Brings a model of version 3.1 up to 3.2: salvoes pointing at the probes of the list, TOFD
 * pairs in longitudinal waves, the display switches of the views, gates without synchronisation
 * where it no longer applies.
 */
public final class ModelCoherency_3_1_to_3_2 {

	/** Number of gates whose display can be switched (ids 0 to 31). */
	private static final int GATE_DISPLAY_COUNT = 32;

	private ModelCoherency_3_1_to_3_2() {
	}

	/**
	 * Rebuilds the settings of the laws of a salvo into the form of 3.2.
	 */
	public interface IReglageBuilder {

		Reglages buildReglagesFrom(Reglages reglageToConvert);
	}

	private static Transducer find(List<Transducer> transducers, Transducer transducer) {
		if (transducer == null) {
			return null;
		}
		// The first match wins when IDs repeat. Two probes with null IDs match each other.
		for (Transducer candidate : transducers) {
			if (candidate == transducer || Objects.equals(candidate.getTransducerID(), transducer.getTransducerID())) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Makes the salvoes point at the probes of the list of the inspection (the one of the same
	 * transducer ID); the salvoes whose probe is not in the list are removed when asked.
	 */
	public static void checkSalvoTransducers(Impact impact, boolean removeOrphans) {
		if (impact == null || impact.getPrepVerif() == null || impact.getPrepVerif().getTransducers() == null || impact.getCalibration() == null
				|| impact.getCalibration().getRafales() == null) {
			return;
		}
		List<Transducer> transducers = impact.getPrepVerif().getTransducers().getTransducer();
		Iterator<Rafale> it = impact.getCalibration().getRafales().getRafale().iterator();
		while (it.hasNext()) {
			Rafale rafale = it.next();
			Transducer emission = find(transducers, rafale.getTransducerEmission());
			Transducer reception = find(transducers, rafale.getTransducerReception());
			// Only the emission probe decides whether a salvo is removed; a missing reception
			// probe never removes it.
			if (emission == null && removeOrphans) {
				// Removing through the iterator lets the list change during the loop.
				it.remove();
				continue;
			}
			// A probe not found in the list leaves the salvo's own reference in place.
			if (emission != null) {
				rafale.setTransducerEmission(emission);
			}
			if (reception != null) {
				rafale.setTransducerReception(reception);
			}
		}
	}

	/**
	 * Keeps a TOFD pair in longitudinal waves when its inclined wedge is replaced.
	 */
	public static void checkTofdTransducer(Transducer transducer, Sabot previous) {
		if (!ImpactTools.isTOFD(transducer) || transducer.getSabot() == null) {
			return;
		}
		if (transducer.getSabot().getGeometrieSabot() instanceof SabotIncline) {
			((SabotIncline) transducer.getSabot().getGeometrieSabot()).setTypeOnde(EnumTypeOnde.ONDE_L);
		}
		// The replaced wedge is also set to longitudinal waves, not only the new one.
		if (previous != null && previous.getGeometrieSabot() instanceof SabotIncline) {
			((SabotIncline) previous.getGeometrieSabot()).setTypeOnde(EnumTypeOnde.ONDE_L);
		}
	}

	private static void fill(List<Boolean> switches, int count) {
		// The list only grows: existing entries keep their values, and a longer list keeps its
		// extra entries.
		while (switches.size() < count) {
			switches.add(Boolean.TRUE);
		}
	}

	/**
	 * Gives the display switches of the views (gates, cursors, DAC by salvo) one entry for each
	 * of them, shown by default.
	 */
	public static void checkViewToolsEyePopupDisplay(Impact impact) {
		LayoutAcquisition layout = impact == null || impact.getApplication() == null || impact.getApplication().getFamilleApp() == null ? null
				: impact.getApplication().getFamilleApp().getLayoutAcquisition();
		if (layout == null) {
			return;
		}
		// One entry for each of the gate ids 0 to 31.
		fill(layout.getGatesDisplay(), GATE_DISPLAY_COUNT);
		// These switches serve both kinds of cursors, so they are sized for the larger count.
		fill(layout.getCursorInfoDisplay(), Math.max(layout.getCursorsCount(), layout.getCursorsTOFDCount()));
		fill(layout.getCursorLabelDisplay(), Math.max(layout.getCursorsCount(), layout.getCursorsTOFDCount()));
		fill(layout.getDacDisplay(), ImpactTools.getCountRafaleForImpactFile(impact));
	}

	/**
	 * Makes the synchronised gates free (placed from the start of the window); the interface
	 * gate is removed when asked.
	 */
	public static void synchroToNonSynchro(Portes portes, boolean removeSynchroGate) {
		if (portes == null) {
			return;
		}
		for (Porte porte : portes.getPorte()) {
			if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
				porte.setSynchronisation(EnumTypeSynchronisation.NON);
				// The synchro id is cleared with the mode, so no free gate still points at a
				// synchronising gate.
				porte.setSynchroId(null);
			}
		}
		if (removeSynchroGate) {
			// Otherwise the interface gate is kept, even though no gate is synchronised on it any
			// more.
			portes.setPorteSynchro(null);
		}
	}
}

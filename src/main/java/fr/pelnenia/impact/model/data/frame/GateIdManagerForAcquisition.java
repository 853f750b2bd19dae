/*
 * Assigns each gate record of an acquisition a hardware id and a table index, and answers lookups
 * between a gate's list position (idSoft), record type, hardware id and table index. The
 * constructor builds the list once in a fixed order: the synchronizing gate first, then the other
 * gates in list order, then the digitization window with soft id 32. Each list gate gets a peak
 * record, plus a signal record when it records signal. Peak hardware ids count up from 6 and
 * signal ones from 1, and table indices run from 0 without gaps. Lookups scan linearly and throw
 * UnsupportedOperationException when nothing matches.
 */
package fr.pelnenia.impact.model.data.frame;

import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;

import java.util.ArrayList;
import java.util.List;

public final class GateIdManagerForAcquisition {
	private final List<GateId> ids;

	/** Ordre ! synchro, autres gates, résultant */
	public GateIdManagerForAcquisition(List<Porte> gateList, Porte digitGate) {

		this.ids = new ArrayList<GateIdManagerForAcquisition.GateId>();

		// Example with gate 1 synchronizing and recording signal, gate 0 peak only, plus a window:
		// records become (1,6,0,PIC), (1,1,1,SIGNAL), (0,7,2,PIC), (32,2,3,SIGNAL).
		int idHardResultant = 1;
		int idHardPeak = 6;
		int index = 0;

		if (gateList != null) {
			int synchroId = getIdSynchroGate(gateList);
			if (synchroId != -1) {
				Porte gate = gateList.get(synchroId);

				// synchro
				ids.add(new GateId(synchroId, idHardPeak++, index++, EnumTypeEnregistrement.PIC));

				if (gate.getEnregistrement() == EnumTypeEnregistrement.SIGNAL) {
					ids.add(new GateId(synchroId, idHardResultant++, index++, EnumTypeEnregistrement.SIGNAL));
				}
			}

			// autres
			for (int i = 0; i < gateList.size(); i++) {
				// When no gate is synchronizing, synchroId is -1 and matches no index, so every
				// gate is handled here in list order.
				if (i != synchroId) {
					// peak
					ids.add(new GateId(i, idHardPeak++, index++, EnumTypeEnregistrement.PIC));

					if (gateList.get(i).getEnregistrement() == EnumTypeEnregistrement.SIGNAL) {
						ids.add(new GateId(i, idHardResultant++, index++, EnumTypeEnregistrement.SIGNAL));
					}
				}
			}
		}

		if (digitGate != null) {
			// The window gate must record signal or the constructor throws. It only ever gets a
			// signal record, never a peak one.
			if (digitGate.getEnregistrement() != EnumTypeEnregistrement.SIGNAL) {
				throw new UnsupportedOperationException(
						"La porte de la fenêtre de numérisation doit être de type SIGNAL");
			}

			// resultant
			ids.add(new GateId(32, idHardResultant++, index++, EnumTypeEnregistrement.SIGNAL));
		}
	}

	/**
	 * Keeps overwriting on each match, so with several SYNCHRONISANTE gates the last one wins; it
	 * returns -1 when there are none.
	 */
	public static int getIdSynchroGate(List<Porte> gateList) {
		int synchroId = -1;
		for (int i = 0; i < gateList.size(); ++i) {
			if (gateList.get(i).getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISANTE) {
				synchroId = i;
			}
		}
		return synchroId;
	}

	public boolean hasSignalGate(int idSoft) {

		for (GateId gateId : ids) {
			if (gateId.idSoft == idSoft && gateId.typeEnregistrement == EnumTypeEnregistrement.SIGNAL) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPeakGate(int idSoft) {

		for (GateId gateId : ids) {
			if (gateId.idSoft == idSoft && gateId.typeEnregistrement == EnumTypeEnregistrement.PIC) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first matching record; each soft id has at most one record per type, so the
	 * match is unique.
	 */
	public int getIdHardForSignalGate(int idSoft) {
		for (GateId gateId : ids) {
			if (gateId.idSoft == idSoft && gateId.typeEnregistrement == EnumTypeEnregistrement.SIGNAL) {
				return gateId.idHard;
			}
		}

		throw new UnsupportedOperationException("No signal for gate " + idSoft);
	}

	public int getIdHardForPeakGate(int idSoft) {
		for (GateId gateId : ids) {
			if (gateId.idSoft == idSoft && gateId.typeEnregistrement == EnumTypeEnregistrement.PIC) {
				return gateId.idHard;
			}
		}

		throw new UnsupportedOperationException("No peak for gate " + idSoft);
	}

	public int getTabIndexForSignalGate(int idSoft) {
		for (GateId gateId : ids) {
			if (gateId.idSoft == idSoft && gateId.typeEnregistrement == EnumTypeEnregistrement.SIGNAL) {
				return gateId.tabIndex;
			}
		}

		throw new UnsupportedOperationException("No signal for gate " + idSoft);
	}

	public int getTabIndexForPeakGate(int idSoft) {
		for (GateId gateId : ids) {
			if (gateId.idSoft == idSoft && gateId.typeEnregistrement == EnumTypeEnregistrement.PIC) {
				return gateId.tabIndex;
			}
		}

		throw new UnsupportedOperationException("No peak for gate " + idSoft);
	}

	/**
	 * Table indices are unique, so at most one record can match.
	 */
	public int getIdSoft(int tabIndex) {
		for (GateId gateId : ids) {
			if (gateId.tabIndex == tabIndex) {
				return gateId.idSoft;
			}
		}

		throw new UnsupportedOperationException("No gate for tab index " + tabIndex);
	}

	public int getIdHard(int tabIndex) {
		for (GateId gateId : ids) {
			if (gateId.tabIndex == tabIndex) {
				return gateId.idHard;
			}
		}

		throw new UnsupportedOperationException("No gate for tab index " + tabIndex);
	}

	public EnumTypeEnregistrement getEnumTypeEnregistrement(int tabIndex) {
		for (GateId gateId : ids) {
			if (gateId.tabIndex == tabIndex) {
				return gateId.typeEnregistrement;
			}
		}

		throw new UnsupportedOperationException("No gate for tab index " + tabIndex);
	}

	public int getTabIndexSize() {
		return ids.size();
	}

	/**
	 * Immutable link between a soft id, a hardware id, a table index and a record type.
	 */
	private static class GateId {
		public final int idSoft;
		public final int idHard;
		public final int tabIndex;
		public final EnumTypeEnregistrement typeEnregistrement;

		public GateId(int idSoft, int idHard, int tabIndex, EnumTypeEnregistrement typeEnregistrement) {
			this.idSoft = idSoft;
			this.idHard = idHard;
			this.tabIndex = tabIndex;
			this.typeEnregistrement = typeEnregistrement;
		}
	}
}

/*
 * Holds a fixed list of capture characteristics together with a parallel list of their
 * identifiers, so index i in one list matches index i in the other.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import java.util.ArrayList;
import java.util.List;

public class CaptureCharacteristicProvider implements ICaptureCharacteristicProvider {

	private final List<String> ids = new ArrayList<>();
	private final List<ICaptureCharacteristic> caracteristics = new ArrayList<>();

	public static ICaptureCharacteristicProvider buildEmpty() {
		return new CaptureCharacteristicProvider(new ArrayList<>());
	}

	/**
	 * Copies each element in order, storing its identifier alongside it; a null list throws from
	 * the loop.
	 */
	public CaptureCharacteristicProvider(List<ICaptureCharacteristic> characteristics) {
		for (ICaptureCharacteristic characteristic : characteristics) {
			this.caracteristics.add(characteristic);
			ids.add(characteristic.getIdentifiant());
		}
	}

	@Override
	public List<ICaptureCharacteristic> getCharacteristics() {
		return caracteristics;
	}

	@Override
	public List<String> getCharacteristicIds() {
		return ids;
	}

}

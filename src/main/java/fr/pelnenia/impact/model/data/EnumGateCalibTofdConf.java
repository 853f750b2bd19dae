package fr.pelnenia.impact.model.data;

/**
 * Gates of the TOFD calibration: the digitised signal and the two measurement gates on the
 * lateral wave and the backwall echo.
 */
public enum EnumGateCalibTofdConf {

	/**
	 * Each constant carries its own gate id: 32 for the signal, 0 and 1 for the two measurement
	 * gates.
	 */
	SIGNAL(32), PIC_LATERAL(0), PIC_BACKWALL(1);

	private final int idSoft;

	private EnumGateCalibTofdConf(int idSoft) {
		this.idSoft = idSoft;
	}

	/** @return the identifier of the gate in the acquisition */
	public int getIdSoft() {
		return idSoft;
	}
}

package fr.pelnenia.impact.model.data;

/**
 * Gates of the one-shot configurations without delay law: the digitised A-scan, the gate drawn
 * on it and the measurement gate that gives the peak.
 */
public enum EnumGateDefaultOneShotNoLaw {

	/**
	 * ASCAN_GATE and PIC share id 0, so a lookup by id cannot tell them apart.
	 */
	ASCAN_DISPLAY(32), ASCAN_GATE(0), PIC(0);

	private final int idSoft;

	private EnumGateDefaultOneShotNoLaw(int idSoft) {
		this.idSoft = idSoft;
	}

	/** @return the identifier of the gate in the acquisition */
	public int getIdSoft() {
		return idSoft;
	}
}

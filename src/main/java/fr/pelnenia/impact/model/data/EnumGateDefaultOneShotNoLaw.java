package fr.pelnenia.impact.model.data;

public enum EnumGateDefaultOneShotNoLaw {

	ASCAN_DISPLAY, ASCAN_GATE, PIC
}

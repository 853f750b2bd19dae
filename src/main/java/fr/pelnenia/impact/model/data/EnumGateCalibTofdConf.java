package fr.pelnenia.impact.model.data;

public enum EnumGateCalibTofdConf {

	SIGNAL, PIC_LATERAL, PIC_BACKWALL
}

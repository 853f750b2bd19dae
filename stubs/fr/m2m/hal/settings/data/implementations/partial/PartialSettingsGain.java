// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the gains of one salvo, sent alone.
package fr.m2m.hal.settings.data.implementations.partial;

import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * The gains of one salvo, sent alone.
 */
public class PartialSettingsGain implements IPartialSettingsGeneratorData {

	public int salvoIdx;
	public double analogicGainOnElementaryChannel;
	public double firstNumericGainOnSum;
	public double secondNumericGainOnSum;
	public double[] beamBalancingGain;
	public boolean isAnaFirst;
}

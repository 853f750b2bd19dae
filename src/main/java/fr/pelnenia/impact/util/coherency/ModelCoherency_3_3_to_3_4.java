package fr.pelnenia.impact.util.coherency;

import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Brings a model of version 3.3 up to 3.4: the channels of a mono-element are given by their
 * physical ids, no longer only by their channel names.
 */
public final class ModelCoherency_3_3_to_3_4 {

	private ModelCoherency_3_3_to_3_4() {
	}

	/**
	 * Sets the emission and reception channels of a mono-element from its channel names when
	 * they are missing.
	 */
	public static void checkConvChannel(Transducer transducer) {
		// Only mono-element probes have these channels; other probes are left as they are.
		if (transducer == null || transducer.getSonde() == null || !(transducer.getSonde().getDecoupage() instanceof DecMono)) {
			return;
		}
		DecMono decMono = (DecMono) transducer.getSonde().getDecoupage();
		// Only missing channels are filled, so ids already set are kept and running again changes
		// nothing.
		if (decMono.getEmissionChannel() == null && decMono.getChannelNumberE() != null) {
			decMono.setEmissionChannel(ImpactTools.getPhysicalChannelId(decMono.getChannelNumberE()));
		}
		if (decMono.getReceptionChannel() == null && decMono.getChannelNumberR() != null) {
			decMono.setReceptionChannel(ImpactTools.getPhysicalChannelId(decMono.getChannelNumberR()));
		}
	}
}

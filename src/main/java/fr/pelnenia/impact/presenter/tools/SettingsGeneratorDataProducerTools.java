/*
 * Static helpers shared by the settings producers. createTrigger returns a timer trigger built
 * without reading the model. createFIR converts the reception probe's filter settings into a
 * band-pass, high-pass, low-pass or off FIR descriptor.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.m2m.hal.settings.data.implementations.base.FIRBandPass;
import fr.m2m.hal.settings.data.implementations.base.FIRHighPass;
import fr.m2m.hal.settings.data.implementations.base.FIRLowPass;
import fr.m2m.hal.settings.data.implementations.base.FIROff;
import fr.m2m.hal.settings.data.implementations.base.Trigger;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;

public class SettingsGeneratorDataProducerTools {

    public static ITrigger createTrigger(IImmutableModelImpact source) {

        Trigger res = new Trigger();

        res.type = ETriggerType.TIMER;
        // The timer frequency is copied from the trigger's own visualization frequency field, and
        // the coder step is set to zero for timer mode.
        res.timerFrequency = res.visualizationTimerFrequency;
        res.coderStep = 0;
        return res;
    }

    public static IFIR createFIR(IImmutableModelImpact model) {

        Sonde sonde = model.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getSonde();
        IFIR res;
        // A filter is built only when the probe's filter is on and both the filter and its
        // parameters are non-null; in every other case FIROff is returned.
        if(sonde.isFilterOn()
                && sonde.getFirFilter() != null
                && sonde.getFirFilter().getParameters() != null) {
            // Band-pass uses both frequency bounds, high-pass only the minimum, and low-pass only
            // the maximum; any other type throws.
            switch(sonde.getFirFilter().getParameters().getType()) {
                case BANDPASS: {
                    FIRBandPass fir = new FIRBandPass();
                    fir.minFreq = sonde.getFirFilter().getParameters().getFreqMin();
                    fir.maxFreq = sonde.getFirFilter().getParameters().getFreqMax();
                    res = fir;
                    break;
                }
                case HIGHPASS: {
                    FIRHighPass fir = new FIRHighPass();
                    fir.minFreq = sonde.getFirFilter().getParameters().getFreqMin();
                    res = fir;
                    break;
                }
                case LOWPASS: {
                    FIRLowPass fir = new FIRLowPass();
                    fir.maxFreq = sonde.getFirFilter().getParameters().getFreqMax();
                    res = fir;
                    break;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }
        else {
            FIROff fir = new FIROff();
            res = fir;
        }

        return res;
    }
}

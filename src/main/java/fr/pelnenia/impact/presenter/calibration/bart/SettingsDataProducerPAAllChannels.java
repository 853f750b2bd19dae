/*
 * Builds the full hardware settings for a phased-array calibration test from one impact model. It
 * fills a single salvo generator with the transducer emission and reception, a PA mode chosen from
 * the test type, the gains, the beam balancing gains, the signal type, the FIR and IIR filter
 * settings, two gates picked by id and the PRF. It then pairs that salvo with a timer display
 * trigger and lets the generic settings generator assemble the result. In receive-only mode the
 * assembled settings are wrapped in a GekkoGenericFwGenericExpertOverride before they are
 * returned.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.application.bart.GekkoGenericFwGenericExpertOverride;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerTools;
import fr.pelnenia.impact.uimodel.Gain;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator.ModePA;
import fr.m2m.hal.settings.data.implementations.generator.SettingsDataGenericGenerator;
import fr.m2m.hal.settings.data.implementations.generator.TriggerDisplayOnTimerGenerator;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

import java.util.Map;

public class SettingsDataProducerPAAllChannels implements ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> {
    @Override
    public IFullSettingsData create(IImmutableModelImpact[] impacts) {
        // Exactly one model is accepted: an empty array or one with several models fails here,
        // before any generator is built.
        if ( impacts.length != 1 ) throw new RuntimeException("Must have only one salvo !");
        IImmutableModelImpact impact = impacts[0];

        SettingsDataGenericGenerator settingsGenerator = new SettingsDataGenericGenerator();
        TriggerDisplayOnTimerGenerator triggerGenerator = new TriggerDisplayOnTimerGenerator();
        triggerGenerator.timerFrequency = 30.0d;
        SalvoPAAllChannelsGenerator salvoGenerator = new SalvoPAAllChannelsGenerator();

        // Emission must be set before the switch, because the E_ONE_R_ONE branch reads its active
        // channels to build the delay laws.
        salvoGenerator.transducerEmission = SettingsGeneratorDataProducerGeneric.createTransducerEmission(impact);
        salvoGenerator.transducerReception = SettingsGeneratorDataProducerGeneric.createTransducerReception(impact);

        // Only the receive-only branch sets this flag, and it decides at the end whether the
        // result is wrapped.
        boolean activateExpertMode = false;
        ModePA px;
        switch(impact.getCalibrationBart().getTestPA().getEnumTypeTest()) {
            case E_ONE_R_ONE:
                px = ModePA.E1_R1;
                // Only this mode writes staggered emission delays; the other modes leave
                // emissionDelays as the generator built it.
                setEmissionDelayLaws(salvoGenerator.emissionDelays, salvoGenerator.transducerEmission, impact.getCalibrationBart().getTestPA().getEmissionDelayOffset());
                break;
            case E_ALL_R_ONE:
                px = ModePA.EALL_R1;
                break;
            case E_NONE_R_ONE:
                px = ModePA.R1_ONLY;
                activateExpertMode = true;
                break;
            default:
                // Any test type other than the three handled cases aborts settings creation.
                throw new UnsupportedOperationException();
        }
        salvoGenerator.mode = px;

        Gain gain = impact.getGain();
        salvoGenerator.analogicGainOnElementaryChannel = gain.getGainAnaElementaire();
        salvoGenerator.firstNumericGainOnSum = gain.getGainNumSomme();
        salvoGenerator.secondNumericGainOnSum = gain.getGainNumAjustement();

        salvoGenerator.beamBalancingGains = impact.getBeamBalancingGains();

        salvoGenerator.signalType = impact.isEnvelopMode() ? ESignalType.ENVELOPE : ESignalType.HF;

        initializeFirFilter(salvoGenerator, impact);

        salvoGenerator.iirFilterEnabled = impact.isIIREnabled();

        // The numerisation gate is the model gate whose id is 32.
        salvoGenerator.numerisationGate = CollectionUtil.find(impact.getGates(), new CollectionUtil.IMatcher<IGate>() {
            @Override
            public boolean match(IGate gate) {
                return gate.getId() == 32;
            }
        });

        // The peak gate is the model gate whose id is 0.
        salvoGenerator.peakGate = CollectionUtil.find(impact.getGates(), new CollectionUtil.IMatcher<IGate>() {
            @Override
            public boolean match(IGate gate) {
                return gate.getId() == 0;
            }
        });
        // The model PRF is scaled by 1e-6, so a value of 1000 becomes 0.001.
        salvoGenerator.prf = impact.getPRF() * 1e-6;

        // The trigger and the salvo must both be registered before createFullSettingsData, which
        // assembles the settings from them.
        settingsGenerator.setTriggerGenerator(triggerGenerator);
        settingsGenerator.addSalvoGenerator(salvoGenerator);
        IFullSettingsDataGeneric generic = settingsGenerator.createFullSettingsData();
        if ( activateExpertMode ) return new GekkoGenericFwGenericExpertOverride(generic, true, false);
        else return generic;

    }

    /**
     * Rewrites the map in place: it is cleared, the first active channel gets delay 0 and each
     * later channel gets one more offset, in the iteration order of getActiveChannels. For
     * example, channels 3, 5, 7 with an offset of 2.5 give 3→0, 5→2.5 and 7→5.0.
     */
    private void setEmissionDelayLaws(Map<Integer, Double> delays, ITransducerEmission emission, double emissionDelayOffset) {
        delays.clear();
        double delay = 0;
        for (Integer channel : emission.getActiveChannels()) {
            delays.put(channel, delay);
            delay += emissionDelayOffset;
        }
    }

    /**
     * The FIR coefficients come from the shared producer tool, built from the same model.
     */
    private void initializeFirFilter(SalvoPAAllChannelsGenerator salvoGenerator, IImmutableModelImpact model) {
        salvoGenerator.fir = SettingsGeneratorDataProducerTools.createFIR(model);
    }

}

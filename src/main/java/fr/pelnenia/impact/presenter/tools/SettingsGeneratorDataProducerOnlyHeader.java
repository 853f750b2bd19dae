/*
 * Builds a generic settings object that carries only header data from a single model: trigger,
 * coder and the auto-stop flag, with saturation detection off. An array holding anything other
 * than one model throws.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

public class SettingsGeneratorDataProducerOnlyHeader implements ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> {

    @Override
    public IFullSettingsData create(IImmutableModelImpact[] source) {

        IImmutableModelImpact model;
        if(source.length == 1) {
            model = source[0];
        }
        else {
            throw new RuntimeException("SettingsGeneratorDataProducerOnlyHeader support only one salvo !");
        }

        FullSettingsDataGeneric res = new FullSettingsDataGeneric();

        res.trigger = SettingsGeneratorDataProducerTools.createTrigger(model);
        res.coder = SettingsGeneratorDataProducerGeneric.createCoder(model);
        res.acquisitionAutoStop = model.isAcquisitionAutoStopped();
        // Set to false directly instead of being read from the model.
        res.isSaturationDetectionEnabled = false;
        return res;
    }
}

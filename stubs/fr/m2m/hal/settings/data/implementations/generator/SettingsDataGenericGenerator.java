// Replacement for the outside library fr.m2m.hal (ultrasound device layer): builds full test settings from generators.
package fr.m2m.hal.settings.data.implementations.generator;

import java.util.ArrayList;
import java.util.List;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.CoderInput;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.generator.ISalvoGenerator;
import fr.m2m.hal.settings.data.interfaces.generator.ITriggerGenerator;

/**
 * Builds full settings of the standard firmware from a trigger generator and salvo generators, one
 * salvo per generator in the order they were added.
 */
public class SettingsDataGenericGenerator {

	private ITriggerGenerator triggerGenerator = new TriggerContinueGenerator();
	private final List<ISalvoGenerator> salvoGenerators = new ArrayList<>();

	public void setTriggerGenerator(ITriggerGenerator triggerGenerator) {
		this.triggerGenerator = triggerGenerator;
	}

	public void addSalvoGenerator(ISalvoGenerator salvoGenerator) {
		salvoGenerators.add(salvoGenerator);
	}

	public IFullSettingsDataGeneric createFullSettingsData() {
		FullSettingsDataGeneric settings = new FullSettingsDataGeneric();
		settings.trigger = triggerGenerator.createTrigger();
		Coder coder = new Coder();
		for (ECoderInput input : ECoderInput.values())
			coder.coderInputs.put(input, new CoderInput());
		settings.coder = coder;
		for (ISalvoGenerator salvoGenerator : salvoGenerators)
			settings.salvoes.add(salvoGenerator.createSalvo());
		return settings;
	}
}

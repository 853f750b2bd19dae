// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a salvo of the settings.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * A salvo: a sequence of shots with one emission and one reception.
 */
public interface ISalvoBase {

	ITransducerEmission getTransducerEmission();

	ITransducerReception getTransducerReception();

	double getPrf();

	IFIR getFIR();
}

// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic model access): a simple ultrasonic model, built by the engine from a reconstruction description.
package fr.pelnenia.ceaaccess.model.us;

/**
 * A simple ultrasonic model, built by the engine from a reconstruction description.
 */
public interface ModelUSSimple extends IModelUS {
}

// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the condition that stops a recording by itself.
package fr.m2m.hal;

/**
 * Tells the acquisition engine when a recording must stop by itself.
 */
public interface IAutoStopCondition {

	boolean isAutoStopConditionReached();
}

// Replacement for the outside library fr.pelnenia.common (units): a unit of display, converting raw values (mm, microseconds, MHz, amplitude ratio) to displayed ones and back.
package fr.pelnenia.common.util.units;

/**
 * A unit of display: converts a raw value to the displayed one and back.
 */
public interface IUnit {

	String getName();

	double getDisplayed(double raw);

	double getRaw(double displayed);
}

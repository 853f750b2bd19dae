/*
 * Formats raw numbers as text, either plain or with the unit suffix, and formats the difference of
 * two raw values as text or as a boxed Double. It also converts numbers between raw and displayed
 * values and exposes its unit node.
 */
package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.xtools.dn.IROValueNode;

public interface IUnitFormatter {

	String format(double number);

	String formatDiff(double rawValue1, double rawValue2);

	Double doubleFormatDiff(double rawValue1, double rawValue2);

	String getSuffix();

	IROValueNode<IUnit> getUnitNode();

	String formatWithUnit(double number);

	double getDisplayed(double number);

	double getRaw(double number);

}

package fr.pelnenia.impact.imagerie.ibst.unit;

import java.util.List;

/**
 * A unit in which one displayed value may come from several raw values, listed by
 * getRawMultiReflexive.
 */
public interface IMultiReflexiveUnit {

	double getDisplayed(double raw);

	double getRaw(double displayed);

	/** @return every raw value that is displayed as the value, one per reflexion */
	List<Double> getRawMultiReflexive(double displayed);

}

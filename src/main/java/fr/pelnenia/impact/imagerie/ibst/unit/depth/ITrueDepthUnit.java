package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import java.util.List;

public interface ITrueDepthUnit {

	List<Double> getRawMultiReflexive( double d);

	double[] getRawSections( double a, double b);

	boolean isSectionLinear();

}

package fr.privenex.impact.analysisassist.weld;

/**
 * Weld profile the assist algorithms work on: thickness, chamfer kind and dimensions, and the
 * shape of the examined zone.
 */
public interface ICaptureAssistWeldProfile
{
	double getThikness();

	double getDistanceBetweenTwoConsecAnalysis();

	/**
	 * Can return null, since CaptureAssistWeldProfileAdapter has no shape. Check before use.
	 */
	ICaptureAssistWeldShape getWeldShape();

	double getG();

	double getS();

	double getH();

	boolean isChamferV();

	boolean isChamferDoubleV();

	double getAlpha1();

	double getAlpha2();
}

package fr.privenex.impact.analysisassist.weld;

/**
 * Base of the weld profiles: holds the thickness, the distance between two consecutive analyses
 * and the weld shape given at construction.
 */
public abstract class ACaptureAssistWeldProfile implements ICaptureAssistWeldProfile
{
	private final double thikness;
	private final double distanceBetweenTwoConsecAnalysis;
	private final ICaptureAssistWeldShape weldShape;

	/**
	 * Protected, so only subclasses build profiles. They supply the chamfer kind and dimensions
	 * left abstract here. weldShape is stored with no null check.
	 */
	protected ACaptureAssistWeldProfile(double thikness
			, double distanceBetweenTwoConsecAnalysis
			, ICaptureAssistWeldShape weldShape)
	{
		this.thikness = thikness;
		this.distanceBetweenTwoConsecAnalysis = distanceBetweenTwoConsecAnalysis;
		this.weldShape = weldShape;
	}

	@Override
	public double getThikness()
	{
		return thikness;
	}

	@Override
	public double getDistanceBetweenTwoConsecAnalysis()
	{
		return distanceBetweenTwoConsecAnalysis;
	}

	@Override
	public ICaptureAssistWeldShape getWeldShape()
	{
		return weldShape;
	}
}

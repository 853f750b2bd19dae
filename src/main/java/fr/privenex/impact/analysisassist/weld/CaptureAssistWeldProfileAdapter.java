package fr.privenex.impact.analysisassist.weld;

/**
 * Profile used when the specimen has neither a V nor a double-V chamfer: it is neither kind, has
 * no shape, and has no chamfer dimensions.
 */
public class CaptureAssistWeldProfileAdapter implements ICaptureAssistWeldProfile
{
	public CaptureAssistWeldProfileAdapter()
	{
		super();
	}

	@Override
	public double getThikness()
	{
		return 0;
	}

	@Override
	public double getDistanceBetweenTwoConsecAnalysis()
	{
		return 0;
	}

	@Override
	public ICaptureAssistWeldShape getWeldShape()
	{
		return null;
	}

	@Override
	public double getG()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public double getS()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public double getH()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isChamferV()
	{
		return false;
	}

	@Override
	public boolean isChamferDoubleV()
	{
		return false;
	}

	@Override
	public double getAlpha1()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAlpha2()
	{
		throw new UnsupportedOperationException();
	}
}

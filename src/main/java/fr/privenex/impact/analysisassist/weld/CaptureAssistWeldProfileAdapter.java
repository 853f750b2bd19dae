package fr.privenex.impact.analysisassist.weld;

import fr.pelnenia.impact.uimodel.Chamfer;

/**
 * Profile used when the specimen has neither a V nor a double-V chamfer: it is neither kind and
 * has no shape; its dimensions are those of the weld's chamfer, whatever its kind (0 without one).
 */
public class CaptureAssistWeldProfileAdapter implements ICaptureAssistWeldProfile
{
	private final double thikness;
	private final double distanceBetweenTwoConsecAnalysis;
	private final Chamfer chamfer;

	public CaptureAssistWeldProfileAdapter(double thikness
			, double distanceBetweenTwoConsecAnalysis
			, Chamfer chamfer)
	{
		super();
		this.thikness = thikness;
		this.distanceBetweenTwoConsecAnalysis = distanceBetweenTwoConsecAnalysis;
		// A null chamfer is swapped for a fresh Chamfer, so the getters below never dereference
		// null.
		this.chamfer = chamfer != null ? chamfer : new Chamfer();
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
		// Always null, so callers must handle a profile without a shape.
		return null;
	}

	@Override
	public double getG()
	{
		// G is read from the chamfer's spacing.
		return chamfer.getSpacing();
	}

	@Override
	public double getS()
	{
		return chamfer.getS();
	}

	@Override
	public double getH()
	{
		return chamfer.getH();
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

	/**
	 * Chamfers of two angles hold them in angle1 and angle2, those of one angle (U, J) in angle.
	 */
	@Override
	public double getAlpha1()
	{
		// An angle1 of exactly 0 counts as unset and falls back to angle. For example, angle1 0
		// and angle 30 give 30.
		return chamfer.getAngle1() != 0 ? chamfer.getAngle1() : chamfer.getAngle();
	}

	@Override
	public double getAlpha2()
	{
		// No fallback here: a one-angle chamfer returns whatever angle2 holds.
		return chamfer.getAngle2();
	}
}

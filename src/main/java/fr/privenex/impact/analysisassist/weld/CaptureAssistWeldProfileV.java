/*
 * Builds the region of interest for a single-V chamfer as an eight-point cross-section: points 1
 * to 4 lie on one side of x = 0 and points 5 to 8 mirror points 4 to 1. build turns these into one
 * bounding box and four areas for a CaptureAssistWeldShape. The profile exposes the chamfer's
 * spacing, S and angle, while H and a second angle throw.
 */
package fr.privenex.impact.analysisassist.weld;

import fr.pelnenia.impact.uimodel.ChamferV;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape.Area;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistWeldProfileV extends ACaptureAssistWeldProfile
{

	private final ChamferV chamferV;
	
	public static CaptureAssistWeldProfileV build(double thikness
			, double distanceBetweenTwoConsecAnalysis
			, double examinationVolume
			, ChamferV chamferV)
	{
		final CaptureWeldProfileVBuilder b = new CaptureWeldProfileVBuilder(thikness
				, examinationVolume
				, chamferV);
		
		final List<CaptureBoundingBox> captureBoundingBoxes = new ArrayList<>();
		// Box from point 7 x and point 8 y to point 3 x and point 4 y; with the example under the
		// builder this is -2, 0, 2, 46.
		captureBoundingBoxes.add(new CaptureBoundingBox(
				b.buildPoint7().getX()
				, b.buildPoint8().getY()
				, b.buildPoint3().getX()
				, b.buildPoint4().getY()));
		
		final List<Area> areas = new ArrayList<>();
		// Areas (1, 2) and (7, 8) are flagged true and mirror each other, as do (3, 4) and (5, 6),
		// flagged false.
		areas.add(new Area(b.buildPoint1(), b.buildPoint2(), true));
		areas.add(new Area(b.buildPoint3(), b.buildPoint4(), false));
		areas.add(new Area(b.buildPoint5(), b.buildPoint6(), false));
		areas.add(new Area(b.buildPoint7(), b.buildPoint8(), true));
		
		ICaptureAssistWeldShape roi = new CaptureAssistWeldShape(captureBoundingBoxes
				, areas
				, b.getPoint2ds()
				);
		return new CaptureAssistWeldProfileV(chamferV, thikness, distanceBetweenTwoConsecAnalysis, roi);
	}
	
	
	/**
	 * With spacing 2, thickness 20, S 2, angle 60 and examination volume 1, tan 30° ≈ 0.577 gives
	 * points 1 to 4 as (12.39, 0), (2, 18), (2, 22) and (14.70, 46), and points 5 to 8 as their
	 * x-negated copies in reverse order.
	 */
	private static class CaptureWeldProfileVBuilder
	{
		public final double			thikness;
		public final double		examinationVolume;
		public final ChamferV chamferV;
		
		public CaptureWeldProfileVBuilder(double thikness
				, double examinationVolume
				, ChamferV chamferV)
		{
			super();
			this.thikness = thikness;
			this.examinationVolume = examinationVolume;
			this.chamferV = chamferV;
		}
		
		public List<CapturePoint2D> getPoint2ds()
		{
			final List<CapturePoint2D> ret = new ArrayList<CapturePoint2D>();
			ret.add(this.buildPoint1());
			ret.add(this.buildPoint2());
			ret.add(this.buildPoint3());
			ret.add(this.buildPoint4());
			ret.add(this.buildPoint5());
			ret.add(this.buildPoint6());
			ret.add(this.buildPoint7());
			ret.add(this.buildPoint8());
			return ret;
		}
		
		/**
		 * Points 5 to 8 negate the x of points 4 to 1 and keep y.
		 */
		public CapturePoint2D buildPoint8()
		{
			final CapturePoint2D p1 = buildPoint1();
			return new CapturePoint2D(-p1.getX(), p1.getY());
		}

		public CapturePoint2D buildPoint7()
		{
			final CapturePoint2D p2 = buildPoint2();
			return new CapturePoint2D(-p2.getX(), p2.getY());
		}

		public CapturePoint2D buildPoint6()
		{
			final CapturePoint2D p3 = buildPoint3();
			return new CapturePoint2D(-p3.getX(), p3.getY());
		}

		public CapturePoint2D buildPoint5()
		{
			final CapturePoint2D p4 = buildPoint4();
			return new CapturePoint2D(-p4.getX(), p4.getY());
		}

		public CapturePoint2D buildPoint4()
		{
			// The angle is in degrees and halved; point 4 widens over 1.2 × thickness − S and sits
			// at 2.3 × thickness, like point 7 of the double-V profile.
			final double x = (chamferV.getSpacing() / 2) + (1.2 * thikness - chamferV.getS()) * Math.tan(Math.toRadians(chamferV.getAngle() / 2))
					+ this.examinationVolume;
			final double y = 2.3 * thikness;
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint3()
		{
			final double x = (chamferV.getSpacing() / 2) + this.examinationVolume;
			// Points 2 and 3 share the inner x and bound a gap of height 2S centred on y =
			// thickness.
			final double y = thikness + chamferV.getS();
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint2()
		{
			final double x = (chamferV.getSpacing() / 2) + this.examinationVolume;
			final double y = thikness - chamferV.getS();
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint1()
		{
			// Point 1 on y = 0 widens over thickness − S.
			final double x = (chamferV.getSpacing() / 2) + (thikness - chamferV.getS()) * Math.tan(Math.toRadians(chamferV.getAngle() / 2))
					+ this.examinationVolume;
			final double y = 0.;
			return new CapturePoint2D(x, y);
		}

	}

	public CaptureAssistWeldProfileV(ChamferV chamferV
			, double thikness
			, double distanceBetweenTwoConsecAnalysis
			, ICaptureAssistWeldShape roi)
	{
		super(thikness, distanceBetweenTwoConsecAnalysis, roi);
		this.chamferV = chamferV;
	}

	@Override
	public double getG()
	{
		return chamferV.getSpacing();
	}

	@Override
	public double getS()
	{
		return chamferV.getS();
	}

	/**
	 * Callers must check isChamferV first: getH and getAlpha2 are unsupported for a single V and
	 * throw UnsupportedOperationException.
	 */
	@Override
	public double getH()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isChamferV()
	{
		return true;
	}
	
	@Override
	public boolean isChamferDoubleV()
	{
		return false;
	}

	@Override
	public double getAlpha1()
	{
		return chamferV.getAngle();
	}

	@Override
	public double getAlpha2()
	{
		throw new UnsupportedOperationException();
	}

}

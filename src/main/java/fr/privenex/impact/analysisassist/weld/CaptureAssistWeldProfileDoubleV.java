/*
 * Builds the region of interest for a double-V chamfer as a cross-section of fourteen points, with
 * x measured from the weld axis and y running from 0 to 2.3 times the thickness. Points 1 to 7
 * form one side, each shifted outward by half the spacing plus the examination volume, and points
 * 8 to 14 mirror points 7 to 1 across x = 0. build feeds these points, one bounding box and eight
 * point-pair areas into a CaptureAssistWeldShape. The profile then answers dimension queries
 * straight from the chamfer.
 */
package fr.privenex.impact.analysisassist.weld;

import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape.Area;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistWeldProfileDoubleV extends ACaptureAssistWeldProfile
{

	private final ChamferXVV chamferDoubleV;
	
	public static CaptureAssistWeldProfileDoubleV build(double thikness
			, double distanceBetweenTwoConsecAnalysis
			, double examinationVolume
			, ChamferXVV chamferDoubleV)
	{
		final CaptureWeldProfileDoubleVBuilder b = new CaptureWeldProfileDoubleVBuilder(thikness
				, examinationVolume
				, chamferDoubleV);
		
		final List<CaptureBoundingBox> captureBoundingBoxes = new ArrayList<>();
		// The box spans x from point 13 to point 3, that is minus and plus (spacing/2 +
		// examination volume), and y from point 14 (0) to point 7 (2.3 × thickness); with the
		// example under the builder it is -2, 0, 2, 46.
		captureBoundingBoxes.add(new CaptureBoundingBox(
				b.buildPoint13().getX()
				, b.buildPoint14().getY()
				, b.buildPoint3().getX()
				, b.buildPoint7().getY()));
		
		final List<Area> areas = new ArrayList<>();
		// Areas pair neighbouring points; points 4 and 11 each close one area and open the next,
		// and each mirrored area carries the same flag as its counterpart, e.g. (13, 14) mirrors
		// (2, 1) and both are true.
		areas.add(new Area(b.buildPoint1(), b.buildPoint2(), true));
		areas.add(new Area(b.buildPoint3(), b.buildPoint4(), false));
		areas.add(new Area(b.buildPoint4(), b.buildPoint5(), true));
		areas.add(new Area(b.buildPoint6(), b.buildPoint7(), false));
		areas.add(new Area(b.buildPoint8(), b.buildPoint9(), false));
		areas.add(new Area(b.buildPoint10(), b.buildPoint11(), true));
		areas.add(new Area(b.buildPoint11(), b.buildPoint12(), false));
		areas.add(new Area(b.buildPoint13(), b.buildPoint14(), true));
		
		ICaptureAssistWeldShape roi = new CaptureAssistWeldShape(captureBoundingBoxes
				, areas
				, b.getPoint2ds()
				);
		return new CaptureAssistWeldProfileDoubleV(chamferDoubleV, thikness, distanceBetweenTwoConsecAnalysis, roi);
	}
	
	
	/**
	 * With spacing 2, thickness 20, H 5, S 2, both angles 60 and examination volume 1, tan 30° ≈
	 * 0.577 gives points 1 to 7 as (10.08, 0), (2, 14), (2, 16), (4.31, 20), (2, 24), (2, 26) and
	 * (12.39, 46).
	 */
	private static class CaptureWeldProfileDoubleVBuilder
	{
		public final double			thikness;
		public final double		examinationVolume;
		public final ChamferXVV chamferV;
		
		public CaptureWeldProfileDoubleVBuilder(double thikness
				, double examinationVolume
				, ChamferXVV chamferV)
		{
			super();
			this.thikness = thikness;
			this.examinationVolume = examinationVolume;
			this.chamferV = chamferV;
		}
		
		/**
		 * Returns points 1 to 14 in order; each buildPoint call recomputes from the chamfer and
		 * creates a new point, so this list and the areas hold equal but separate objects.
		 */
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
			ret.add(this.buildPoint9());
			ret.add(this.buildPoint10());
			ret.add(this.buildPoint11());
			ret.add(this.buildPoint12());
			ret.add(this.buildPoint13());
			ret.add(this.buildPoint14());
			return ret;
		}
		
		/**
		 * Points 8 to 14 negate the x of points 7 to 1 and keep y, so the shape is symmetric about
		 * x = 0.
		 */
		public CapturePoint2D buildPoint14()
		{
			final CapturePoint2D p1 = buildPoint1();
			return new CapturePoint2D(-p1.getX(), p1.getY());
		}

		public CapturePoint2D buildPoint13()
		{
			final CapturePoint2D p2 = buildPoint2();
			return new CapturePoint2D(-p2.getX(), p2.getY());
		}

		public CapturePoint2D buildPoint12()
		{
			final CapturePoint2D p3 = buildPoint3();
			return new CapturePoint2D(-p3.getX(), p3.getY());
		}

		public CapturePoint2D buildPoint11()
		{
			final CapturePoint2D p4 = buildPoint4();
			return new CapturePoint2D(-p4.getX(), p4.getY());
		}

		public CapturePoint2D buildPoint10()
		{
			final CapturePoint2D p5 = buildPoint5();
			return new CapturePoint2D(-p5.getX(), p5.getY());
		}

		public CapturePoint2D buildPoint9()
		{
			final CapturePoint2D p6 = buildPoint6();
			return new CapturePoint2D(-p6.getX(), p6.getY());
		}

		public CapturePoint2D buildPoint8()
		{
			final CapturePoint2D p7 = buildPoint7();
			return new CapturePoint2D(-p7.getX(), p7.getY());
		}

		public CapturePoint2D buildPoint7()
		{
			// Angles are in degrees and halved, so x widens by tan(angle/2) per unit of height;
			// point 7 widens with angle 1 over 1.2 × thickness − H − S/2 and sits at y = 2.3 ×
			// thickness.
			final double x = (chamferV.getSpacing() / 2) + ((1.2 * thikness) - chamferV.getH() - (chamferV.getS() / 2)) 
					* Math.tan(Math.toRadians(chamferV.getAngle1() / 2)) + this.examinationVolume;
			final double y = 2.3 * thikness;
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint6()
		{
			final double x = (chamferV.getSpacing() / 2) + this.examinationVolume;
			final double y = thikness + chamferV.getH() + (chamferV.getS() / 2);
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint5()
		{
			final double x = (chamferV.getSpacing() / 2) + this.examinationVolume;
			final double y = thikness + chamferV.getH() - (chamferV.getS() / 2);
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint4()
		{
			// Point 4 sits at y = thickness and widens with angle 2 over H − S/2.
			final double x = (chamferV.getSpacing() / 2) + (chamferV.getH() - (chamferV.getS() / 2)) 
					* Math.tan(Math.toRadians(chamferV.getAngle2() / 2)) + this.examinationVolume;
			final double y = thikness;
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint3()
		{
			final double x = (chamferV.getSpacing() / 2) + this.examinationVolume;
			final double y = thikness - chamferV.getH() + (chamferV.getS() / 2);
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint2()
		{
			// Points 2, 3, 5 and 6 share this inner x and sit at thickness − H ∓ S/2 and thickness
			// + H ∓ S/2, giving two gaps of height S centred H below and H above y = thickness.
			final double x = (chamferV.getSpacing() / 2) + this.examinationVolume;
			final double y = thikness - chamferV.getH() - (chamferV.getS() / 2);
			return new CapturePoint2D(x, y);
		}

		public CapturePoint2D buildPoint1()
		{
			// Point 1 lies on y = 0 and widens with angle 1 over thickness − H − S/2.
			final double x = (chamferV.getSpacing() / 2) + (thikness - chamferV.getH() - (chamferV.getS() / 2)) 
					* Math.tan(Math.toRadians(chamferV.getAngle1() / 2)) + this.examinationVolume;
			final double y = 0.;
			return new CapturePoint2D(x, y);
		}

	}

	public CaptureAssistWeldProfileDoubleV(ChamferXVV chamferDoubleV
			, double thikness
			, double distanceBetweenTwoConsecAnalysis
			, ICaptureAssistWeldShape roi)
	{
		super(thikness, distanceBetweenTwoConsecAnalysis, roi);
		this.chamferDoubleV = chamferDoubleV;
	}

	/**
	 * Spacing is exposed as G; getAlpha1 and getAlpha2 return the same degree values used for the
	 * points.
	 */
	@Override
	public double getG()
	{
		return chamferDoubleV.getSpacing();
	}

	@Override
	public double getS()
	{
		return chamferDoubleV.getS();
	}

	@Override
	public double getH()
	{
		return chamferDoubleV.getH();
	}

	@Override
	public double getAlpha1()
	{
		return chamferDoubleV.getAngle1();
	}

	@Override
	public double getAlpha2()
	{
		return chamferDoubleV.getAngle2();
	}

	/**
	 * Callers can test this flag before asking for H and both angles, which this profile all
	 * supports.
	 */
	@Override
	public boolean isChamferDoubleV()
	{
		return true;
	}
	
	@Override
	public boolean isChamferV()
	{
		return false;
	}

}

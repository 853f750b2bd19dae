/*
 * Fits an oriented ellipse to the points of a segmentation group in a plane whose first coordinate
 * is X mapped through WCLPositionning and whose second is Z. buildEllipse2D takes the sample
 * covariance of the two coordinates and uses its eigenvectors as axis directions. Each axis length
 * is the spread of the projected points along that axis, not the eigenvalue. The center is rebuilt
 * from the midpoints of those spreads, and the tilt is measured counter clockwise from +X. The 3D
 * factory reuses Decomposisition and WCLPositionning.
 */
package fr.pelnenia.impact.segmentation.ellipse;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.SegmentationAlgo;
import fr.pelnenia.impact.segmentation.param3d.CaptureSeg3DAlgo;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.exception.MathArithmeticException;
import org.apache.commons.math3.geometry.euclidean.twod.Line;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.descriptive.moment.Variance;

/**
 * Design to be used in segmentation
 */
public final class CaptureEllipse2DFactory {
	private CaptureEllipse2DFactory() {
		//nothing
	}

	private static final Vector2D PLUS_I = new Vector2D(1, 0);
	
	/**
	 * Zero points give the shared EMPTY ellipse and one point gives a zero-size ellipse there, so
	 * the statistics below always see at least two points.
	 */
	public static CaptureEllipse2D buildEllipse2D(CaptureSeg3DAlgo.SegGroupe capture) {
		List<Vector2D> points=buildPoints(capture);
		if (points.size()==0) {
			return CaptureEllipse2D.EMPTY;
		}
		if (points.size()==1) {
			Vector2D point=points.get(0);
			return new CaptureEllipse2D(point, 0, 0, 0);
		}
		Vector2D center=computeCenter(points);
		int numPoint=points.size();
		double[] c1=new double[numPoint];
		double[] c2=new double[numPoint];
		for (int i = 0; i < numPoint; i++) {
			Vector2D point=points.get(i);
			c1[i]=point.getX();
			c2[i]=point.getY();
		}
		Variance var=new Variance(true);
		Covariance covar=new Covariance();
		// Bias-corrected (n-1) variance and covariance; the matrix is symmetric, so its
		// eigenvalues are real and its eigenvectors perpendicular.
		BlockRealMatrix mat=new BlockRealMatrix(new double[][] { { var.evaluate(c1) ,covar.covariance(c1, c2, true)}, {covar.covariance(c2, c1, true), var.evaluate(c2)}});
		EigenDecomposition eigenDecomposition=new EigenDecomposition(mat);
		RealMatrix v=eigenDecomposition.getV();
		double[] value=eigenDecomposition.getRealEigenvalues();
		List<Decomposisition> decompositions=new ArrayList<>();
		for (int i = 0; i < v.getColumnDimension(); i++) {
			decompositions.add(new Decomposisition(v.getColumn(i), value[i]));
		}
		// Ascending order, so vector1 is the direction of least spread and vector2 of most; the
		// long axis is chosen later from the measured lengths.
		Collections.sort(decompositions,(a,b)->Double.compare(a.getValue(), b.getValue()));
		Vector2D vector1=new Vector2D(decompositions.get(0).getVector());
		Vector2D vector2=new Vector2D(decompositions.get(1).getVector());
		Vector2D centerRealVector=new Vector2D(center.getX(), center.getY());
		Extension2D extension1=computeExtension2D(points, centerRealVector, vector1);
		Extension2D extension2=computeExtension2D(points, centerRealVector, vector2);
		// Each axis vector runs from the farthest projection on the negative side to the farthest
		// on the positive side, so its norm is the full extent along that axis.
		Vector2D vects1=extension1.getVector2().subtract(extension1.getVector1());
		Vector2D vects2=extension2.getVector2().subtract(extension2.getVector1());
		Vector2D centerVector1=center(extension1.getVector1(), extension1.getVector2());
		Vector2D centerVector2=center(extension2.getVector1(), extension2.getVector2());
		// Both midpoints lie on lines through the centroid, so adding the second one's offset
		// shifts the first along the other axis: centroid (0,0), ends (-2,0),(4,0) and
		// (0,-1),(0,3) give midpoints (1,0) and (0,1), hence center (1,1).
		Vector2D centerEllips=centerVector1.add(  centerVector2.subtract(center) );
		double length1=vects1.getNorm();
		double length2=vects2.getNorm();
		double lengthLongaxis;
		double lengthShortAxis;
		Vector2D vect_longAxis;
		// On equal lengths the second axis, the one of larger variance, is taken as long.
		if (length1>length2) {
			lengthLongaxis=length1;
			lengthShortAxis=length2;
			vect_longAxis=vects1;
			angle(PLUS_I, vects1);
		} else {
			lengthLongaxis=length2;
			lengthShortAxis=length1;
			vect_longAxis=vects2;
			angle(PLUS_I, vects2);
		}
		double angle;
		if (lengthLongaxis!=0) {
			angle=angle(PLUS_I, vect_longAxis);
		} else {
			// degenerate ellipse: no axis to measure the angle from
			angle=0;
		}
		return new CaptureEllipse2D(centerEllips, lengthLongaxis, lengthShortAxis, angle);
	}

	/**
	 * Returns the counter clockwise angle from vref to long_vector in [0, 2*PI]; a zero-length
	 * input returns 0 before Vector2D.angle, which throws on a zero norm, is reached.
	 */
	private static double angle(Vector2D vref, Vector2D long_vector) throws MathArithmeticException {
		if (vref.getNorm()*long_vector.getNorm()==0) {
			return 0;
		}
		double angle=Vector2D.angle(vref, long_vector);
		Vector2D zero=new Vector2D(0, 0);
		// Vector2D.angle is unsigned in [0, PI], so the turn direction picks the side: vref (1,0)
		// and (0,-1) give PI/2, not direct, hence 3*PI/2.
		boolean direct=isDirect(zero, zero.add(vref), zero.add(long_vector));
		double result ;
		if (direct) {
			result = angle ;
		} else {
			result = 2* Math.PI-angle;
		}
		return result;
	}

	/**
	 * True only for a strictly counter clockwise turn from v1 to v2 around orig; collinear vectors
	 * give false.
	 */
	private static boolean isDirect(Vector2D orig, Vector2D v1, Vector2D v2) {
		Vector2D p1=v1.subtract(orig);
		Vector2D p2=v2.subtract(orig);		
		// The dot product with p1 rotated by +90 degrees equals the 2D cross product p1.x*p2.y -
		// p1.y*p2.x.
		return  orthogonal(p1).dotProduct(p2)>0;
	}

	private static Vector2D orthogonal(Vector2D p1) {
		return new Vector2D(-p1.getY(), p1.getX());
	}

	private static Vector2D center(Vector2D vector1, Vector2D vector2) {
		double x=(vector1.getX()+vector2.getX())/2;
		double y=(vector1.getY()+vector2.getY())/2;
		return new Vector2D(x, y);
	}

	/**
	 * Ends of the points' projection on one axis: vector1 on the negative side, vector2 on the
	 * positive side.
	 */
	private static class Extension2D {
		private final Vector2D vector1;
		private final Vector2D vector2;
		public Extension2D(Vector2D vector1, Vector2D vector2) {
			this.vector1=vector1;
			this.vector2=vector2;
		}
		public Vector2D getVector1() {
			return vector1;
		}
		public Vector2D getVector2() {
			return vector2;
		}
		
	}
	/**
	 * Keeps, on each side of center along u, the farthest orthogonal projection of a point; a side
	 * with nothing farther than center ends at center itself.
	 */
	private static Extension2D computeExtension2D(List<Vector2D> points, Vector2D center, Vector2D u) {
		Line line=new Line(center, center.add(u), 0);
		Vector2D minL=center;
		Vector2D maxL=center;
		double minVal=0;
		double maxVal=0;
		for (int i = 0; i < points.size(); i++) {
			Vector2D p=(Vector2D) line.project(points.get(i));
			Vector2D v=p.subtract(center);
			double norm=v.getNorm();
			double dot=v.dotProduct(u);
			if (dot<0) {
				if (norm>minVal) {
					minVal=norm;
					minL=p;
				}
			} else {
				if (norm>maxVal) {
					maxVal=norm;
					maxL=p;
				}
			}
		}
		return new Extension2D(minL, maxL);
	}

	/**
	 * Eigenvector paired with its eigenvalue; the array is kept as given, not copied.
	 */
	public static class Decomposisition {
		private final double[] vector;
		private final double value;
		public Decomposisition(double[] vector, double value) {
			this.vector=vector;
			this.value=value;
		}
		public double[] getVector() {
			return vector;
		}
		public double getValue() {
			return value;
		}
	}

	/**
	 * Centroid; reached only with at least two points, so the division never sees zero.
	 */
	private static Vector2D computeCenter(List<Vector2D> vethis) {
		double xc = 0;
		double yc = 0;
		int numPoint=vethis.size();
		for (int i = 0; i < numPoint; i++) {
			Vector2D point=vethis.get(i);
			xc+=point.getX();
			yc+=point.getY();
		}
		return new Vector2D(xc/numPoint, yc/numPoint);
	}


	/**
	 * Flattens the points of every element, in iteration order, into (WCL of X, Z); Y is dropped.
	 */
	private static List<Vector2D> buildPoints(CaptureSeg3DAlgo.SegGroupe capture) {
		WCLPositionning positionning = WCLPositionning.build(capture.getSalvoId());
		List<Vector2D> points=new ArrayList<>();
		Iterator<SegmentationAlgo.Element> iterator=capture.iterator();
		while (iterator.hasNext()) {
			SegmentationAlgo.Element element=iterator.next();
			for (Point3d point : element.getSegmentMultiPoints().getPositionPointsRepereControl()) {
				double x = point.getX();
				points.add(new Vector2D(positionning.getWCL(x),point.getZ()));
			}
		}
		return points;
	}
	
	/**
	 * Maps an X position to the WCL axis and back with one offset computed for the group's salvo
	 * from the global context.
	 */
	public static class WCLPositionning {
		private final double offset ;
		public static WCLPositionning build(int salvo) {
			return new WCLPositionning(ImpactReferenceTools.computeAnalysisIndexOffset(DefaultContext.getGlobalContext().getImpactNode().getValue(), salvo));
		}
		
		public WCLPositionning(double offset) {
			this.offset=offset;
		}

		/**
		 * A negative offset shifts x by that offset (offset -10, x 25 gives 15); otherwise the
		 * axis is reversed around offset (offset 10, x 3 gives 7).
		 */
		public double getWCL(double x) {
			if (offset<0) {
				return x - Math.abs(offset);
			} else {
				return  offset -x ;
			}
		}
		
		/**
		 * Inverse of getWCL on both branches: offset -10, wcl 15 gives 25; offset 10, wcl 7 gives
		 * 3.
		 */
		public double fromWCL(double wcl) {
			if (offset<0) {
				return wcl +  Math.abs(offset);
			} else {
				return  offset -wcl;
			}
		}
		
	}
}

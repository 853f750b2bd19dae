/*
 * Finds the center of a 3D point cloud from a segmentation group by the same steps as the 2D
 * factory. Points are read as (WCL of X, Y, Z) through the shared WCLPositionning. The 3x3 sample
 * covariance gives three principal directions, and the extent of the points along each is
 * measured. The midpoints of the three extents are combined into one center, and only that center
 * is passed to CaptureEllipse3D; axis lengths and directions are not kept.
 */
package fr.pelnenia.impact.segmentation.ellipse;

import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.SegmentationAlgo;
import fr.pelnenia.impact.segmentation.param3d.CaptureSeg3DAlgo;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.Line;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.descriptive.moment.Variance;

/**
 * Design to be used in segmentation
 */
public final class CaptureEllipse3DFactory {
	
	private CaptureEllipse3DFactory() {
		//nothing
	}

	/**
	 * Zero points give EMPTY and one point gives an ellipse at that point, so the covariance below
	 * sees at least two points.
	 */
	public static CaptureEllipse3D buildEllipse3D(CaptureSeg3DAlgo.SegGroupe capture) {
		List<Vector3D> points=buildPoints(capture);
		if (points.size()==0) {
			return CaptureEllipse3D.EMPTY;
		}
		if (points.size()==1) {
			Vector3D point=points.get(0);
			return new CaptureEllipse3D(point);
		}
		Vector3D center=computeCenter(points);
		int numPoint=points.size();
		double[] c1=new double[numPoint];
		double[] c2=new double[numPoint];
		double[] c3=new double[numPoint];
		for (int i = 0; i < numPoint; i++) {
			Vector3D point=points.get(i);
			c1[i]=point.getX();
			c2[i]=point.getY();
			c3[i]=point.getZ();
		}
		Variance var=new Variance(true);
		Covariance covar=new Covariance();
		// Symmetric bias-corrected covariance, so V holds three perpendicular eigenvectors matched
		// by column index to getRealEigenvalues.
		BlockRealMatrix mat=new BlockRealMatrix(new double[][] {
			{ var.evaluate(c1) ,covar.covariance(c1, c2, true), covar.covariance(c1, c3, true)},
			{covar.covariance(c2, c1, true), var.evaluate(c2),     covar.covariance(c2, c3, true)},
			{covar.covariance(c3, c1, true), covar.covariance(c3, c2, true), var.evaluate(c3) }
		});
		EigenDecomposition eigenDecomposition=new EigenDecomposition(mat);
		RealMatrix v=eigenDecomposition.getV();
		double[] value=eigenDecomposition.getRealEigenvalues();
		List<CaptureEllipse2DFactory.Decomposisition> decompositions=new ArrayList<>();
		for (int i = 0; i < v.getColumnDimension(); i++) {
			decompositions.add(new CaptureEllipse2DFactory.Decomposisition(v.getColumn(i), value[i]));
		}
		// Ascending eigenvalues: vector1 has the least spread and vector3 the most.
		Collections.sort(decompositions,(a,b)->Double.compare(a.getValue(), b.getValue()));
		Vector3D vector1=new Vector3D(decompositions.get(0).getVector());
		Vector3D vector2=new Vector3D(decompositions.get(1).getVector());
		Vector3D vector3=new Vector3D(decompositions.get(2).getVector());
		Extension3D extension1=computeExtension3D(points, center, vector1);
		Extension3D extension2=computeExtension3D(points, center, vector2);
		Extension3D extension3=computeExtension3D(points, center, vector3);
		Vector3D centerVector1=center(extension1.getVector1(), extension1.getVector2());
		Vector3D centerVector2=center(extension2.getVector1(), extension2.getVector2());
		Vector3D centerVector3=center(extension3.getVector1(), extension3.getVector2());
		// Each midpoint lies on a line through the centroid, so adding the other two midpoints'
		// offsets sums the three shifts: centroid (0,0,0) with midpoints (1,0,0), (0,2,0),
		// (0,0,-1) gives (1,2,-1).
		Vector3D centerEllips=centerVector1.add(  centerVector2.subtract(center) ).add(centerVector3.subtract(center));
		return new CaptureEllipse3D(centerEllips) ;
	}
	
	private static Vector3D center(Vector3D vector1, Vector3D vector2) {
		double x=(vector1.getX()+vector2.getX())/2;
		double y=(vector1.getY()+vector2.getY())/2;
		double z=(vector1.getZ()+vector2.getZ())/2;
		return new Vector3D(x, y,z);
	}

	private static class Extension3D {
		private final Vector3D vector1;
		private final Vector3D vector2;
		public Extension3D(Vector3D vector1, Vector3D vector2) {
			this.vector1=vector1;
			this.vector2=vector2;
		}
		public Vector3D getVector1() {
			return vector1;
		}
		public Vector3D getVector2() {
			return vector2;
		}
		
	}
	/**
	 * Keeps, on each side of center along u, the farthest orthogonal projection of a point; a side
	 * with nothing farther than center ends at center.
	 */
	private static Extension3D computeExtension3D(List<Vector3D> points, Vector3D center, Vector3D u) {
		Line line=new Line(center, center.add(u), 0);
		Vector3D minL=center;
		Vector3D maxL=center;
		double minVal=0;
		double maxVal=0;
		for (int i = 0; i < points.size(); i++) {
			// toSubSpace gives the abscissa on the line and toSpace maps it back, which yields the
			// orthogonal projection.
			Vector3D p=line.toSpace(line.toSubSpace(points.get(i)));
			Vector3D v=p.subtract(center);
			double norm=v.getNorm();
			double dot=v.dotProduct(u);
			// The sign of the dot product with u picks the side; a projection on center has norm 0
			// and moves neither end.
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
		return new Extension3D(minL, maxL);
	}

	/**
	 * Centroid; reached only with at least two points.
	 */
	private static Vector3D computeCenter(List<Vector3D> vethis) {
		double xc = 0;
		double yc = 0;
		double zc = 0;
		int numPoint=vethis.size();
		for (int i = 0; i < numPoint; i++) {
			Vector3D point=vethis.get(i);
			xc+=point.getX();
			yc+=point.getY();
			zc+=point.getZ();
		}
		return new Vector3D(xc/numPoint, yc/numPoint, zc/numPoint);
	}


	/**
	 * Unlike the 2D factory, Y is kept, giving (WCL of X, Y, Z) for every point of every element.
	 */
	private static List<Vector3D> buildPoints(CaptureSeg3DAlgo.SegGroupe capture) {
		CaptureEllipse2DFactory.WCLPositionning positionning = CaptureEllipse2DFactory.WCLPositionning.build(capture.getSalvoId());
		List<Vector3D> points=new ArrayList<>();
		Iterator<SegmentationAlgo.Element> iterator=capture.iterator();
		while (iterator.hasNext()) {
			SegmentationAlgo.Element element=iterator.next();
			for (Point3d point : element.getSegmentMultiPoints().getPositionPointsRepereControl()) {
				double x = point.getX();
				Vector3D vector=new Vector3D(positionning.getWCL(x),point.getY(), point.getZ());
				points.add(vector);
			}
		}
		return points;
	}
}

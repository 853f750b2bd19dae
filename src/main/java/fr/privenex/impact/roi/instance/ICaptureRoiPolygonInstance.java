/*
 * Contract for a polygon region of interest: its polygons, a start and end point, and a settable
 * handle through which a CaptureInterval2D can be passed to changeIntervalTime.
 */
package fr.privenex.impact.roi.instance;

import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.List;

public interface ICaptureRoiPolygonInstance extends ICaptureRoiInstance {

	/**
	 * Shared settable whose only method throws UnsupportedOperationException on every call.
	 */
	public static final ICaptureRoiPolygonSettable EMPTY = new ICaptureRoiPolygonSettable() {
		@Override
		public void changeIntervalTime(final CaptureInterval2D capturePoint2D) {
			throw new UnsupportedOperationException();
		}

	};

	public interface ICaptureRoiPolygonSettable {
		void changeIntervalTime(final CaptureInterval2D capturePoint2D);
	}

	public List<Polygon> getPolygons();

	public CapturePoint2D getPoint2dStart();

	public CapturePoint2D getPoint2dEnd();

	public ICaptureRoiPolygonSettable getPolygonSettable();

}

// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): polylines from lists of points.
package fr.pelnenia.civavisu.core.graph.curve.algo;

import java.awt.geom.GeneralPath;

import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.core.graph.IDataAlgo;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.IGraphicData;
import fr.pelnenia.civavisu.core.graph.curve.CurveData;

/**
 * Builds a curve made of polylines: each row of the points of the accessor is one polyline, its
 * points packed as x, y pairs.
 */
public class PolyLineAlgo implements IDataAlgo {

	/** The points of the polylines. */
	public interface Accessor extends IDataAccessor {

		double[][] getPoints(IDataProgress progress) throws InterruptedException;
	}

	@Override
	public void buildData(IGraphicData data, IDataAccessor accessor, IDataProgress progress) throws InterruptedException {
		if (!(data instanceof CurveData) || !(accessor instanceof Accessor)) {
			throw new IllegalArgumentException();
		}
		double[][] points = ((Accessor) accessor).getPoints(progress);
		GeneralPath path = new GeneralPath();
		if (points != null) {
			for (double[] line : points) {
				if (line == null) {
					continue;
				}
				for (int i = 0; i + 1 < line.length; i += 2) {
					if (i == 0) {
						path.moveTo(line[i], line[i + 1]);
					} else {
						path.lineTo(line[i], line[i + 1]);
					}
				}
			}
		}
		((CurveData) data).setData(path);
		if (progress != null) {
			progress.setProgressFraction(1);
		}
	}
}

/*
 * Gives one shared entry point that dispatches clipping to the algorithm chosen by Algo. It
 * creates the Liang–Barsky clipper on first use and reuses that instance afterwards.
 */
package fr.pelnenia.impact.util.lineclipper;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public enum LineClipper{
	INSTANCE;
	public enum Algo {
		LIANG_BARSKY
	}
	private ILineClipper liangBarsky = null;
	
	public Line2D clipLine(Algo algo, Rectangle2D cliprec, Point2D res1, Point2D res2){
		switch (algo) {
		case LIANG_BARSKY:
			return getLiangBarsky().clipLine(cliprec, res1, res2);	
		default:
			throw new UnsupportedOperationException("Line clipper: Unknow algorithm: " + algo);
		}
	}

	/**
	 * Synchronized so that lazy creation yields a single clipper instance.
	 */
	private synchronized ILineClipper getLiangBarsky(){
		if(liangBarsky==null){
			liangBarsky = new LiangBarskyLineClipping();
		}
		return liangBarsky;
	}

}

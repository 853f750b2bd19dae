/*
 * Wraps another IRaypathMode and memoizes its 3D raypaths for each position, sequence and shot
 * index. On first use, each path's points are moved by the inverse of a frame given as an array
 * and then passed through NativeRaypathTools.computeRaypath. build sizes the cache from a native
 * trajectory's counts. Writing the header and data files is delegated to TrajetUSModeUtil, which
 * reads every path back through getTrajet3D.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.IRaypathMode;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.io.File;
import java.io.IOException;

public class TrajetUSMode implements IRaypathMode {
	public final IRaypathMode delegate;
	/**
	 * Indexed [position][sequence][shot]; a null entry means that raypath has not been computed
	 * yet.
	 */
	public final double[][][][] cache;
	private final double[] repereControl;

	public static IRaypathMode build(ANativeTrajet nativeTrajet,IRaypathMode referenceMode,double[] array) {
		int nbPos=nativeTrajet.getNbPos();
		int nbSeq=nativeTrajet.getNbSeq();
		int nbTir=nativeTrajet.getNbTir();
		return new TrajetUSMode(referenceMode, new double[nbPos][nbSeq][nbTir][], array);
	}

	public TrajetUSMode(IRaypathMode delegate,double[][][][] cache,double[] array) {
		super();
		this.delegate = delegate;
		this.cache=cache;
		this.repereControl = array;
	}

	@Override
	public double[] getTrajet3D(int i,int j,int k,double[] array) {
		// The delegate's points are read as groups of 4 doubles, with ar.length/4 points at stride
		// 4, and transformed in place. The result is cloned into the cache, so later changes to
		// the returned array leave the cached copy intact.
		if(cache[i][j][k]==null) {
			double[] ar=delegate.getTrajet3D(i, j, k, array);
			Repere3D repere3D=Repere3D.fromArray(repereControl);
			Transformation3D repereToControle = Transformation3D.repereInv(repere3D);
			repereToControle.applyOnPoints(ar, 0, ar.length/4, 4);
			array = NativeRaypathTools.computeRaypath(ar,2);
			cache[i][j][k]=array.clone();
		}
		else {
			// Reuses the caller's array only when its length matches exactly; otherwise it
			// allocates a new one, so the caller never receives the cached array itself.
			int size=cache[i][j][k].length;
			if(array==null || array.length!=size)
				array=new double[size];
			System.arraycopy(cache[i][j][k], 0, array, 0, size);
		}
		return array;
	}
	
	@Override
	public void writeHeader(File f) throws IOException {
		// The grid size comes from the cache dimensions; cache[0] or cache[0][0] throws if the
		// position or sequence count is 0.
		TrajetUSModeUtil.writeHeader(f, this, cache.length,cache[0].length,cache[0][0].length);		
	}
	
	@Override
	public void writeData(File f) throws IOException {
		TrajetUSModeUtil.writeData(f, this, cache.length,cache[0].length,cache[0][0].length);		
	}

	public boolean isValid() {
		return delegate!=null;
	}


}

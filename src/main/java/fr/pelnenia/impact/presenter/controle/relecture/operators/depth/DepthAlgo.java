/*
 * Computes the depth of every acquisition that a region accessor yields and keeps the smallest and
 * the largest. run() walks the data iterator, adds each non-NaN depth to a running mean and tracks
 * the extreme samples. It returns the minimum as a DepthMeasure whose max link points to a second
 * DepthMeasure built from the maximum sample. The depth reference and the cylinder geometry are
 * read once in the constructor and reused for every sample.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.algo.ComputeDepth;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.geom.g3d.Point3d;

public final class DepthAlgo extends ACaptureAlgo<IDepthMeasure>{

	/**
	 * Shared all-NaN point returned by getPos when a sample has no trajectory or no position at
	 * its time of flight.
	 */
	private static final Point3d ERROR = new Point3d(Double.NaN, Double.NaN, Double.NaN);

	private final IBSTIndexationTool indexTool;

	private final IIbstAccessor<DataAcquisition> datas;
	private final boolean isCylndric, isExternal;
	private final double depthRef;
	
	/**
	 * The constructor reads the geometry up front. isExternal can be true only when a cylinder
	 * geometry exists. InterruptedException is rethrown unchecked because buildNewAlgo, which
	 * calls this constructor, declares no checked exception.
	 */
	public DepthAlgo(final IIbstAccessor<DataAcquisition> datas){
		this.datas = datas;
		this.indexTool = datas.getIBSTSrc().getIndexationTool();

		try {
			this.depthRef = datas.getIBSTSrc().getUserBoundsReference().getDepthRef();
			final GeomCylindr geomCylindr = datas.getIBSTSrc().getGeomCylindr();
			isCylndric = geomCylindr != null;
			isExternal = isCylndric && (geomCylindr.getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public IDepthMeasure run() throws InterruptedException {

		final IInterruptedIterator dataIterator = datas.getDataIterator();
		// No iterator means no data for the region, so the run yields null instead of a measure.
		if (dataIterator == null){
			return null;
		}
		
		final ExtendedComputer computer = new ExtendedComputer();
		DataAcquisition minDA = null;
		DataAcquisition maxDA = null;
	
		// These start as sentinels, but the null checks on minDA and maxDA make the first valid
		// depth set both extremes whatever their start values.
		double minDepth = Double.MAX_VALUE;
		double maxDepth = Double.MIN_VALUE;
		
		// counts only valid depths
		int i = 0;
		while (dataIterator.hasNext()){
			final DataAcquisition da = (DataAcquisition) dataIterator.next();
			// Cancellation is polled once per 1000 valid depths; while i sits on a multiple of
			// 1000, each skipped NaN sample polls again.
			if (i%1000==0) {
				checkCancelled();
			}
			
			double value = ComputeDepth.compute(da.trajet3D, da.getTof(),
					this.isCylndric,
					this.isExternal,
					this.depthRef);
			
			// A depth that cannot be computed is dropped from both the mean and the extremes.
			if (Double.isNaN(value)){
				continue;
			}
			
			computer.addValue(value);
			

			// Strict comparisons keep the first sample among equal extremes. For example, depths
			// 3.0, NaN, 1.5, 4.2 give min 1.5, max 4.2 and a mean of 8.7 / 3 = 2.9.
			if (minDA == null || value < minDepth) {
				minDA = new DataAcquisition(da);
				minDepth = value;
			}

			if (maxDA == null || value > maxDepth) {
				maxDA = new DataAcquisition(da);
				maxDepth = value;
			}
			i++;
		}
		// Both extremes are set together on the first valid depth, so this fails only when there
		// were no samples or all of them were NaN; that case returns null.
		if (maxDA != null && minDA != null) {
			final Point3d pointMax = getPos(maxDA);						
			final IBSTIndices ibstMax = getIBST(maxDA);
			final double timeOffset = datas.getIBSTSrc().getTimeOffset();
			// The max measure is built first so the min measure can link to it, and its own max
			// link is null. Both measures share the mean of all valid depths as their third
			// argument. tps is the time of flight plus the source's time offset.
			final DepthMeasure mMax = new DepthMeasure(
					maxDepth, //valeur / au max demandé
					maxDA.getAmpAlongMax(),
					computer.getAverageValue(),
					maxDA.incr, maxDA.bal,
					ibstMax.getI(), ibstMax.getB(), ibstMax.getS(), ibstMax.getT(), ibstMax.getV(),
					maxDA.getTof() + timeOffset, pointMax.getX(), pointMax.getY(), pointMax.getZ(), null);
									
			
			final Point3d pointMin = getPos(minDA);						
			final IBSTIndices ibstMin = getIBST(minDA);
			// The returned object is the minimum, and callers reach the maximum through
			// getDepthMaxMeasure.
			return new DepthMeasure(
					minDepth, 
					minDA.getAmpAlongMax(), 
					computer.getAverageValue(),
					minDA.incr, minDA.bal,
					ibstMin.getI(), ibstMin.getB(), ibstMin.getS(), ibstMin.getT(), ibstMin.getV(),
					minDA.getTof() + timeOffset, pointMin.getX(), pointMin.getY(), pointMin.getZ(), mMax);
		}
		return null;
	}

	/**
	 * Turns the acquisition's numeric id back into its index tuple through the source's indexation
	 * tool.
	 */
	private IBSTIndices getIBST(final DataAcquisition da) {
		final long numId = da.getNumId();					
		return indexTool.getIndicesFromIndex(numId);
	}

	private Point3d getPos(final DataAcquisition da) throws InterruptedException {
		if (da.trajet3D != null && da.trajet3D.getPosition(da.getTof()) != null) {
			return da.trajet3D.getPosition(da.getTof());
		}
		return ERROR;
	}

	/**
	 * Running count, sum and sum of squares of the added values. The mean is NaN when nothing was
	 * added.
	 */
	private static class ExtendedComputer{
		
		private double maxValue = Double.MIN_VALUE;
		private double minValue = Double.MAX_VALUE;
		
		private double sumValue = 0.;
		private double sumValue2 = 0.;
		private double countValue = 0.;
		
		public void addValue(final double value){
			if (value < minValue){
				minValue = value;
			}
			if (value > maxValue){
				maxValue = value;
			}

			sumValue += value;
			sumValue2 += value*value;
			countValue ++;
		}
		
		public double getAverageValue(){
			if (countValue > 0){
				return sumValue / countValue;
			}
			return Double.NaN;
		}

		public double getSigmaValue(){
			final double avg = getAverageValue();
			if (countValue > 0 && !Double.isNaN(avg)){
				// Standard deviation over the whole set, computed as the square root of mean(x²)
				// minus mean².
				return Math.sqrt(sumValue2 / countValue - avg * avg);
			}
			return Double.NaN;
		}
	}
}

/*
 * Finds the strongest acquisition in a data set and measures a 2D sizing extension around it. The
 * constructor sizes a sizing grid from the domain definition. The Y dimension comes from the
 * view's Y axis and the B dimension from mechanical scan 0. run() walks every acquisition once: it
 * pushes each one into the grid cell at its (Y, B) indices and tracks the acquisition with the
 * largest absolute amplitude, along with running amplitude statistics. From that acquisition it
 * builds a peak measure, then asks a 2D computer to grow the sizing extension from the peak's cell
 * within a ±8 period time window. The returned measure bundles the extension, the filled grid
 * manager and the peak.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.algo.ComputeDepth;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CaptureTypeMeasure;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.geom.g3d.Point3d;

public final class SizingAlgo extends ACaptureAlgo<ICaptureSizingMeasure> {

	private final IIbstAccessor<DataAcquisition> datas;
	private final IBSTIndexationTool indexTool;
	private final CaptureSizingUtil.IManagerSizing2D managerSizing2D;
	private final Sizing sizing;
	private final EIbstTypeView ibstTypeView;
	private final boolean isSectorial;
	private final double depthRef;
	private final boolean isCylndric;
	private final boolean isExternal;
	private final double period;
	
	private static final Point3d ERROR = new Point3d(Double.NaN,Double.NaN,Double.NaN);

	public SizingAlgo(IIbstAccessor<DataAcquisition> datas, Sizing sizing, ICaptureDomainDefinition definition, EIbstTypeView ibstTypeView,boolean isSectorial, double period) {
		this.datas = datas;
		// Turns an acquisition's numeric id into its I, B, S, T and V indices; used for both grid
		// placement and the peak measure.
		this.indexTool = this.datas.getIBSTSrc().getIndexationTool();
		this.sizing = sizing;
		this.ibstTypeView = ibstTypeView;
		this.isSectorial = isSectorial;
		this.period = period;
		
		// Source getters can throw InterruptedException, which a constructor here cannot declare,
		// so it is rethrown unchecked.
		try {
			this.depthRef = this.datas.getIBSTSrc().getUserBoundsReference().getDepthRef();
			final GeomCylindr geomCylindr = this.datas.getIBSTSrc().getGeomCylindr();
			// These two flags, with depthRef, are what ComputeDepth needs to turn the peak's path
			// and time of flight into a depth.
			this.isCylndric = geomCylindr != null;
			this.isExternal = geomCylindr != null && geomCylindr.getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR;
			
			// The Y count uses the same branch order as getY, so grid rows match the Y index
			// pushed in run(). Y-axis codes 6, 2 and 3 or a specimen view pick I, S or T counts;
			// any other view throws.
			final int nbIncMec;
			if(this.ibstTypeView.getYAxis() == 6) {
				nbIncMec = definition.getNbIncMec();
			} else if(this.ibstTypeView.getYAxis() == 2) {
				nbIncMec = definition.getNbBalElec();
			} else if(this.ibstTypeView.getYAxis() == 3) {
				nbIncMec = definition.getNbTir();
			} else if(this.ibstTypeView.isSpecimen()) {
				nbIncMec = definition.getNbTir();
			} else {
				throw new UnsupportedOperationException();
			}
			
			// B dimension always uses mechanical scan 0 of the definition.
			final int nbBalMec = definition.getNbBalMec(0);

			final int startIncMec;
			if(this.ibstTypeView.getYAxis() == 6) {
				startIncMec = definition.getStartIncMec();
			} else if(this.ibstTypeView.getYAxis() == 2) {
				startIncMec = definition.getStartBalElec();
			} else if(this.ibstTypeView.getYAxis() == 3) {
				startIncMec = definition.getStartTir();
			} else if(this.ibstTypeView.isSpecimen()) {
				startIncMec = definition.getStartTir();
			} else {
				throw new UnsupportedOperationException();
			}
			
			final int startBalMec = definition.getStartBalMec(0);
			// Last argument is the total cell count, e.g. 10 Y rows × 20 B columns = 200.
			final CaptureSizingUtil.StatsSizing stats = new CaptureSizingUtil.StatsSizing(nbIncMec, nbBalMec, startIncMec, startBalMec, nbIncMec*nbBalMec);
			final CaptureSizingUtil.DataSizingStorage dataSizingStorage = new CaptureSizingUtil.DataSizingStorage(stats);
			this.managerSizing2D = new CaptureSizingUtil.ManagerSizing2D(dataSizingStorage, stats);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public ICaptureSizingMeasure run() throws InterruptedException {
		final IInterruptedIterator it  = this.datas.getDataIterator();
		// With no iterator there is no measure at all, not even an empty one.
		if(it == null) {
			return null;
		}

		final CaptureSizingUtil.IComputerSizing2D computer2D = new CaptureSizingUtil.ComputerSizing2D(this.managerSizing2D, this.datas.getIBSTSrc().getAmpReference(), this.isSectorial);

		final ExtendedComputer computerInit = new ExtendedComputer();
		
		DataAcquisition dataMax = null;
		// dataMax == null forces the first acquisition to be taken. With >=, later ties win:
		// absolute amplitudes 3, 5, 5 select the third.
		double ampMaxMax = Double.MIN_VALUE;
		int i=0;
		while(it.hasNext()) {
			final DataAcquisition data = (DataAcquisition) it.next();
			// Cancellation is polled at acquisitions 0, 1000, 2000 and so on.
			if(i%1000 == 0) { checkCancelled(); }

			final double absAmp = Math.abs(data.ampAlongMax);
			computerInit.addValue(absAmp);
			
			if(dataMax == null || absAmp >= ampMaxMax) {
				ampMaxMax = absAmp;
				// Keeps a DataAcquisition built from the current one rather than the iterator's
				// object.
				dataMax = new DataAcquisition(data);
			}
			
			final IBSTIndices indices = getIBST(data);
			final int y = getY(indices);
			// Every acquisition, not just the peak, is stored so the 2D computer and a later depth
			// pass can read neighbouring cells.
			this.managerSizing2D.getDataSizingStorage().pushEch(y, indices.getB(), data);
			
			i++;
		}
		
		final CapturePeakMeasure peak;
		final CaptureSizingUtil.SizingExtension sizingExt;
		if(dataMax != null) {
			double depth = ComputeDepth.compute(dataMax.trajet3D, dataMax.getTof(), this.isCylndric, this.isExternal, this.depthRef);
			// Infinite depths are reported as NaN too, so consumers only need to test NaN.
			if(Double.isNaN(depth) || Double.isInfinite(depth)) {
				depth = Double.NaN;
			}
			
			peak = build(dataMax, depth, computerInit);
			
			// time window of 8 periods around the peak
			final IBSTIndices indices = getIBST(dataMax);
			// With peak time 10 and period 0.5, the window is [6, 14].
			final double tpsMin = peak.getTps()-8.0*this.period;
			final double tpsMax = peak.getTps()+8.0*this.period;
			// The extension is seeded at the peak's own (Y, B) cell.
			sizingExt = computer2D.compute(this.sizing, new CaptureSizingUtil.SizingPoint(getY(indices),indices.getB()), tpsMin, tpsMax);
		} else {
			// An empty iterator still yields a measure, carrying the filled-but-empty manager with
			// a null peak and extension.
			peak = null;
			sizingExt = null;
		}
		
		return new CaptureSizingMeasure(sizingExt,this.managerSizing2D,peak);
	}
	
	private int getY(IBSTIndices indices) {
		if(this.ibstTypeView.getYAxis() == 6) {
			return indices.getI();
		} else if(this.ibstTypeView.getYAxis() == 2) {
			return indices.getS();
		} else if(this.ibstTypeView.getYAxis() == 3) {
			return indices.getT();
		} else if(this.ibstTypeView.isSpecimen()) {
			return indices.getT();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * The reported time adds the source's time offset to the time of flight. The average is the
	 * mean absolute amplitude over all acquisitions seen. The last three values are NaN.
	 */
	private CapturePeakMeasure build(DataAcquisition data, double depth, ExtendedComputer computer) throws InterruptedException {
		final Point3d pos = getPos(data);
		final IBSTIndices indices = getIBST(data);
		final double timeOffset = this.datas.getIBSTSrc().getTimeOffset();
						
		final CapturePeakMeasure measure = new CapturePeakMeasure(
				data.getAmpAlongMax(),
				computer.getAverageValue(), 
				data.incr, 
				data.bal,
				indices.getI(), 
				indices.getB(), 
				indices.getS(), 
				indices.getT(), 
				indices.getV(), 
				data.getTof()+timeOffset, 
				depth,
				pos.getX(), pos.getY(), pos.getZ(), 
				CaptureTypeMeasure.PEAK_MAX, 
				Double.NaN, Double.NaN, Double.NaN);
		
		return measure;
	}
	
	private IBSTIndices getIBST(DataAcquisition data) {
		final long idxNum = data.getNumId();
		return this.indexTool.getIndicesFromIndex(idxNum);
	}
	/**
	 * Returns the shared all-NaN point when there is no path or no position at the time of flight,
	 * so the peak's coordinates become NaN.
	 */
	private Point3d getPos(DataAcquisition data) throws InterruptedException {
		if(data.trajet3D == null || data.trajet3D.getPosition(data.getTof()) == null) {
			return ERROR;
		}
		return data.trajet3D.getPosition(data.getTof());
	}

	/**
	 * Running min, max, sum, sum of squares and count of added values.
	 */
	private static class ExtendedComputer {

		private double maxValue = Double.MIN_VALUE;
		private double minValue = Double.MAX_VALUE;

		private double sumValue = 0;
		private double sumValue2 = 0;

		private double countValue = 0;

		public void addValue(double val) {
			if(val < this.minValue) {
				this.minValue = val;
			}
			if(val > this.maxValue) {
				this.maxValue = val;
			}

			this.sumValue = this.sumValue + val;
			this.sumValue2 = this.sumValue2 + val*val;

			this.countValue = this.countValue + 1;
		}

		public double getAverageValue() {
			if(this.countValue > 0.0) {
				return this.sumValue/this.countValue;
			}

			return Double.NaN;
		}

		/**
		 * Sigma is sqrt(mean of squares − mean²). For values 1 and 3: mean 2, mean of squares 5,
		 * sigma 1. NaN when nothing was added.
		 */
		public double getSigmaValue() {

			double average = this.getAverageValue();
			if(this.countValue > 0.0 && !Double.isNaN(average)) {
				double average2 = this.sumValue2/this.countValue;

				double sigma = Math.sqrt(average2-average*average);
				return sigma;
			}

			return Double.NaN;
		}
	}
}

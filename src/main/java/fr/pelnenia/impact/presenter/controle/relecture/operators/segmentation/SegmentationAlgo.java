/*
 * Runs a three-stage segmentation over the acquisitions of an IBST source. Each acquisition goes
 * through a detection algorithm, and the valid detections are grouped by their (i, b) indices.
 * Each group is turned by a 2D segmentation into a NappeSet, and the sorted collection of
 * NappeSets feeds a 3D segmentation. The returned measure exposes the 3D result, the 2D container
 * and the scan mode flag. NappeSet wraps each 2D segment in an Element that points back to its
 * set, and ResultSeg2DAlgo keeps the sets ordered by i then b so that neighbours can be found by
 * position.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.pelnenia.impact.segmentation.detection.CaptureSegDetectionAlgoFactory;
import fr.pelnenia.impact.segmentation.detection.ICaptureSegDetectionAlgo;
import fr.pelnenia.impact.segmentation.detection.ICaptureSegDetectionResult;
import fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo;
import fr.pelnenia.impact.segmentation.param2d.ICaptureSeg2DResult;
import fr.pelnenia.impact.segmentation.param3d.CaptureSeg3DAlgo;
import fr.pelnenia.impact.segmentation.param3d.ICaptureSeg3DResult;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.pelnenia.xtools.geom.g3d.Vector3d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SegmentationAlgo extends ACaptureAlgo<ICaptureSegmentationMeasure> {

	private final IIbstAccessor<CaptureSignalAcquisition> datas;
	private final boolean isCylndric;
	private final boolean isExternal;
	private final double depthRef;
	private final IBSTIndexationTool indexTool;
	private final int numInputSegment;
	private final CaptureSegmentationMeasureDataIn dataIn;
	/**
	 * True when the source has more than one sequence but exactly one tir, for example 4 sequences
	 * and 1 tir. It picks the electronic scan direction in run() and is passed to every 2D
	 * segmentation.
	 */
	private final boolean modeBalayageElectronic;

	public SegmentationAlgo(final IIbstAccessor<CaptureSignalAcquisition> datas, final CaptureSegmentationMeasureDataIn dataIn) {
		this.datas = datas;
		this.dataIn = dataIn;
		this.indexTool = datas.getIBSTSrc().getIndexationTool();
		// Source queries that can throw InterruptedException are grouped here, so the constructor
		// rethrows the interruption as an unchecked RuntimeException.
		try {
			this.depthRef = datas.getIBSTSrc().getUserBoundsReference().getDepthRef();
			final GeomCylindr geomCylindr = datas.getIBSTSrc().getGeomCylindr();

			this.isCylndric = geomCylindr != null;
			this.isExternal = geomCylindr != null && geomCylindr.getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR;
			this.numInputSegment = datas.getIBSTSrc().getNumInputSegment();
			if(datas.getIBSTSrc().getNbSequence()>1 && datas.getIBSTSrc().getNbTir()==1)
			{
				modeBalayageElectronic = true;
			}
			else
			{
				modeBalayageElectronic = false;
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public ICaptureSegmentationMeasure run() throws InterruptedException {
		// Returns null instead of a measure when there is no input configuration or no data
		// iterator.
		if(dataIn == null)
			return null;

		IInterruptedIterator iterator = this.datas.getDataIterator();
		if(iterator == null)
			return null;

		final IIBSTSrc ibstSource = this.datas.getIBSTSrc();


		// The detection algorithm is chosen once from the detection consign and reused for every
		// acquisition.
		ICaptureSegDetectionAlgo segDetectionAlgo = CaptureSegDetectionAlgoFactory.build(dataIn.getDetectionConsign());

		int count = 0;

		// valid detection results grouped by the (i, b) indices of each acquisition
		Map<MapKey2,List<ICaptureSegDetectionResult>> mapResult = new HashMap<MapKey2,List<ICaptureSegDetectionResult>>();

		while ( iterator.hasNext() )
		{
			// Cancellation is polled once every 1000 acquisitions, starting with the first one
			// (count 0), which keeps the check cheap inside the loop.
			if(count%1000==0)
			{
				checkCancelled();
			}

			CaptureSignalAcquisition data = (CaptureSignalAcquisition) iterator.next();
			MapKey2 key = new MapKey2(data.i,data.b);
			List<ICaptureSegDetectionResult> resultsD = mapResult.get(key);
			// The list for a key is created before detection runs. An (i, b) whose detections are
			// all invalid therefore still gets an entry, and later a 2D segmentation over an empty
			// list.
			if(resultsD==null)
			{
				resultsD = new ArrayList<ICaptureSegDetectionResult>();
				mapResult.put(key, resultsD);
			}
			ICaptureSegDetectionResult result = segDetectionAlgo.computeDetection(data);
			if(result.valid())
			{
				resultsD.add(result);
			}

			count++;
		}


		Set<MapKey2> keys = mapResult.keySet();
		ResultSeg2DAlgo resultContainerSeg2D = new ResultSeg2DAlgo();

		// HashMap iteration order is arbitrary, but ResultSeg2DAlgo.add re-sorts on every
		// insertion, so the final order does not depend on it.
		for(MapKey2 key : keys)
		{

			List<ICaptureSegDetectionResult> resultsD = mapResult.get(key);
			CaptureSeg2DAlgo seg2DAlgo = new CaptureSeg2DAlgo(dataIn.getSeg2dConsign(), resultsD, modeBalayageElectronic);
			ICaptureSeg2DResult result2d = seg2DAlgo.compute2D();
			Nappe nappe = new Nappe();
			nappe.i = (int) key.getKey1();
			nappe.b = (int) key.getKey2();

			Vector3d directionTir = ibstSource.getDirectionTir();
			Vector3d directionBalayageElectronique = ibstSource.getDirectionBalayageElectronique();
			Vector3d directionBalayageAUtiliser;
			// In electronic scan mode the source's electronic scan direction is used, otherwise
			// the tir direction. The chosen vector is copied into a Point3d for the NappeSet.
			if(modeBalayageElectronic)
			{
				directionBalayageAUtiliser = directionBalayageElectronique;
			}
			else
			{
				directionBalayageAUtiliser = directionTir;
			}
			Point3d direction = new Point3d(directionBalayageAUtiliser.getX(),directionBalayageAUtiliser.getY(),directionBalayageAUtiliser.getZ());
			NappeSet nappeSet = new NappeSet(result2d,nappe,direction);

			resultContainerSeg2D.add(nappeSet);
		}

		// The 3D stage receives the full input configuration together with the sorted 2D
		// container.
		CaptureSeg3DAlgo seg3DAlgo = new CaptureSeg3DAlgo(dataIn, resultContainerSeg2D);
		final ICaptureSeg3DResult iCaptureSeg3DResult = seg3DAlgo.compute3D();


		// The anonymous measure only captures the finished results, so nothing is recomputed when
		// its getters are called.
		return new ICaptureSegmentationMeasure() {
			@Override
			public ICaptureSeg3DResult getCaptureSeg3DResult() {
				return iCaptureSeg3DResult;
			}


			@Override
			public IResultSeg2DAlgo getResultSeg2DAlgo() {
				return resultContainerSeg2D;
			}

			@Override
			public boolean isModeBalayageElectornic() {
				return modeBalayageElectronic;
			}
		};
	}


	/**
	 * Holds the 2D result of one (i, b) group with its scan direction, and builds one Element per
	 * segment of that result when constructed. The list reference is final, but its contents can
	 * be removed through the iterator.
	 */
	public static class NappeSet
	{
		public ICaptureSeg2DResult captureSeg2DResult;
		public Nappe nappe;
		public Point3d direction;
		public final List<Element> list;

		public NappeSet(ICaptureSeg2DResult captureSeg2DResult, Nappe nappe, Point3d direction )
		{
			this.captureSeg2DResult = captureSeg2DResult;
			this.nappe = nappe;
			this.direction = direction;
			this.list = new ArrayList<Element>();

			for(CaptureSeg2DAlgo.SegmentMultiPoints seg : captureSeg2DResult.getSegments())
			{
				this.list.add(new Element(this, nappe, seg));
			}
		}

		public IteratorNappeSet iterator()
		{
			// hasNext() caches the element at position in next, and next() returns that cached
			// element before advancing. hasNext() must therefore be called before each next();
			// calling next() alone returns the previous cached value or null.
			return new IteratorNappeSet()
			{
				public int position = 0;
				public Element next = null;

				@Override
				public boolean hasNext() {
					if(this.position>=list.size())
					{
						next = null;
						return false;
					}
					else
					{
						next=list.get(this.position);
						return true;
					}
				}

				@Override
				public Element next() {
					if(this.position<list.size())
						this.position++;
					return next;
				}

				// removes the element last returned by next()
				@Override
				public void removeElement(Element element) {
					// With position 0 nothing has been returned yet, so nothing is removed.
					// Otherwise stepping position back keeps the following element at the current
					// index, so iteration does not skip it.
					if(this.position==0)
						return;
					this.position--;
					list.remove(this.position);
				}

			};

		}



	}

	public static interface IteratorNappeSet extends Iterator<Element>
	{
		public void removeElement(Element element);

	}

	/**
	 * Ties one 2D segment to its nappe and owning NappeSet. The second constructor takes the nappe
	 * and set from an existing element and swaps in another segment.
	 */
	public static class Element
	{
		private final fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo.SegmentMultiPoints segmentMultiPoints;
		private final Nappe nappe;
		private final NappeSet nappeSet;


		public Element(final NappeSet nappeSet, final Nappe nappe, final fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo.SegmentMultiPoints segmentMultiPoints ) {
			this.nappeSet = nappeSet;
			this.nappe = nappe;
			this.segmentMultiPoints = segmentMultiPoints;
		}

		public Element(final Element element,final fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo.SegmentMultiPoints segmentMultiPoints ) {
			this.nappeSet = element.nappeSet;
			this.nappe = element.nappe;
			this.segmentMultiPoints = segmentMultiPoints;
		}

		public NappeSet getNappeSet() {
			return nappeSet;
		}


		/**
		 * The direction is read from the owning set, so every element of one set shares it.
		 */
		public Point3d getDirectionBalayage() {
			return nappeSet.direction;
		}

		public fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo.SegmentMultiPoints getSegmentMultiPoints() {
			return segmentMultiPoints;
		}

		public Nappe getNappe() {
			return nappe;
		}




	}

	/**
	 * run() fills i and b from the grouping key.
	 */
	public static class Nappe
	{
		public int i;
		public int b;
		public int s;
		public int t;
	}

	public static interface IResultSeg2DAlgo
	{
		public List<SegmentationAlgo.NappeSet> getNappeSets();
		public List<SegmentationAlgo.NappeSet> getNappeSetsAdjacents(NappeSet nappeSet, int nb);
	}

	public static class ResultSeg2DAlgo implements IResultSeg2DAlgo
	{
		public final List<NappeSet> nappeSets;
		public ResultSeg2DAlgo()
		{
			this.nappeSets = new ArrayList<NappeSet>();
		}

		/**
		 * Orders by i, then by b. For example, (1, 5) against (1, 3) gives 5 - 3 = 2, which places
		 * (1, 3) first.
		 */
		public final Comparator comparatorNappeSet = new Comparator<NappeSet>()
		{
			@Override
			public int compare(NappeSet o1, NappeSet o2) {
				if ( o1.nappe.i < o2.nappe.i )
					return -1;
				if ( o1.nappe.i > o2.nappe.i )
					return 1;
				if ( o1.nappe.i == o2.nappe.i )
					return o1.nappe.b-o2.nappe.b;
				return 0;
			}
		};

		/**
		 * The list is re-sorted after every insertion so that it stays ordered by i then b, which
		 * getNappeSetsAdjacents relies on.
		 */
		public void add(NappeSet nappeSet)
		{
			this.nappeSets.add(nappeSet);
			Collections.sort(this.nappeSets, this.comparatorNappeSet);
		}

		@Override
		public List<NappeSet> getNappeSets() {
			return nappeSets;
		}


		/**
		 * Returns up to nb sets on each side of nappeSet in sorted order, clamped to the list
		 * bounds and excluding nappeSet itself by identity. With 10 sets, index 3 and nb 2 it
		 * returns indices 1, 2, 4 and 5; at index 0 it returns only 1 and 2. nappeSet is expected
		 * to be in the list, since indexOf gives -1 otherwise.
		 */
		public List<NappeSet> getNappeSetsAdjacents(NappeSet nappeSet, int nb)
		{
			List<NappeSet> adjacents = new ArrayList<NappeSet>();
			int index = this.nappeSets.indexOf(nappeSet);
			int indexInf = Math.max(0,index-nb);
			int indexSup = Math.min(index + nb, nappeSets.size()-1);
			for(int i = indexInf ; i<= indexSup ; i++)
			{
				if(nappeSets.get(i)!=nappeSet)
					adjacents.add(nappeSets.get(i));
			}
			return adjacents;
		}
	}
}

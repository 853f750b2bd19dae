/*
 * Assigns each analysis index a probe slot A to D from its probe skew and index offset, then
 * filters segmented indications into the input of the assist algorithm. build reads the skew and
 * offset of each index from the global context and stores them in a Positionning record keyed by
 * index. It wraps the map in a TrPositionning and may exchange the B and D slots before creating
 * the filter. filter keeps each indication whose length exceeds the user's punctual length and
 * whose ellipse centre lies inside the weld shape, and hands them to a CaptureAssistAlgoInput that
 * shares the same slot map.
 */
package fr.privenex.impact.analysisassist.filtering;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.privenex.impact.analysisassist.CaptureAssistDataInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.algo.CaptureAssistAlgoInput;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureAssistFiltering
{

	private final CaptureAssistDataInput input;
	private final List<CaptureAssistFilteringIndicationInput> indications;
	/**
	 * Slot assignment per analysis index, computed once in build and passed to each
	 * CaptureAssistAlgoInput that filter creates.
	 */
	private final TrPositionning trPositionning;
	
	public static CaptureAssistFiltering build(CaptureAssistDataInput input
			, List<CaptureAssistFilteringIndicationInput> indications
			, List<Integer> indexList) {
		Map<Integer, Positionning> map = new HashMap<Integer, Positionning>();
		
		// Slots still free; an index takes A or B only while that slot is in this list.
		List<OrientationPA> listPA = new ArrayList<OrientationPA>();
		for (OrientationPA pa : OrientationPA.values()) {
			listPA.add(pa);
		}
		
		for (int i = 0; i < indexList.size(); i++) {
			int analysisIndex = indexList.get(i);
			Positionning positionning = new Positionning();
			
			// Skew and offset both come from the global context's impact node, so build needs that
			// context loaded before it runs.
			positionning.offsetIndex = ImpactReferenceTools.computeAnalysisIndexOffset(
					DefaultContext.getGlobalContext().getImpactNode().getValue()
					, analysisIndex);
			
			positionning.skewProbe = ImpactReferenceTools.getTransducerOrientation(
					DefaultContext.getGlobalContext().getImpactNode().getValue()
					, analysisIndex);
			
			// Skew 90 with negative offset takes A (then C); skew 270 with positive offset takes B (then D)
			if ( (positionning.skewProbe == 90 || positionning.skewProbe == -270) && positionning.offsetIndex < 0) {
				// Only A is looked up in listPA; any other outcome gives C.
				if (listPA.contains(OrientationPA.A)) {
					positionning.orientationPA = OrientationPA.A;
				}
				else {
					positionning.orientationPA = OrientationPA.C;
				}
			}
			else if ( (positionning.skewProbe == 270 || positionning.skewProbe == -90) && positionning.offsetIndex > 0) {
				if (listPA.contains(OrientationPA.B)) {
					positionning.orientationPA = OrientationPA.B;
				}
				else {
					positionning.orientationPA = OrientationPA.D;
				}
			}
			// An index matching neither skew case keeps a null slot, and removing null leaves
			// listPA unchanged; a repeated index overwrites its map entry while its first slot
			// stays removed.
			listPA.remove(positionning.orientationPA);
			map.put(analysisIndex, positionning);
		}
		
		TrPositionning trPositionning = new TrPositionning(map);
		
		// The A/B/D swap only runs with exactly four mapped indices holding slots A, B and D;
		// otherwise, slots keep their first-come assignment.
		if (map.size() == 4 && trPositionning.getPositionning(OrientationPA.A) != null
				&& trPositionning.getPositionning(OrientationPA.B) != null
				&& trPositionning.getPositionning(OrientationPA.D) != null) {
			Positionning positionningA = trPositionning.getPositionning(OrientationPA.A);
			Positionning positionningB = trPositionning.getPositionning(OrientationPA.B);
			Positionning positionningD = trPositionning.getPositionning(OrientationPA.D);
			
			// Example: offsets A -10, B 30 and D 15 give distanceAB 20 and distanceAD 5, so the
			// probes holding B and D exchange slots.
			final double distanceAB = Math.abs(Math.abs(positionningA.offsetIndex) - Math.abs(positionningB.offsetIndex));
			final double distanceAD = Math.abs(Math.abs(positionningA.offsetIndex) - Math.abs(positionningD.offsetIndex));
			
			// B must be the probe whose offset is closest to A's
			if (distanceAD < distanceAB) {
				positionningB.orientationPA = OrientationPA.D;
				positionningD.orientationPA = OrientationPA.B;
			}
		}
		return new CaptureAssistFiltering(input, indications, trPositionning);
	}
	
	
	public CaptureAssistFiltering(CaptureAssistDataInput input
			, List<CaptureAssistFilteringIndicationInput> indications
			, TrPositionning trPositionning)
	{
		this.input = input;
		this.indications = indications;
		this.trPositionning = trPositionning;
	}
	
	
	public CaptureAssistAlgoInput filter()
	{
		// The result starts with no indications; only those passing every check below are added.
		final CaptureAssistAlgoInput ret = new CaptureAssistAlgoInput(input, trPositionning);
		for (final CaptureAssistFilteringIndicationInput iaInput : this.indications)
		{
			final OperatorSegmentationResult segmentationResult = iaInput.getResult();
			if (segmentationResult == null)
			{
				continue;
			}
			final Double length = segmentationResult.getLength();
			// Indications with no usable length are dropped, as are those at or below the punctual
			// length, so a length equal to the limit is excluded too.
			if (length == null || Double.isNaN(length))
			{
				continue;
			}
			else if (length <= this.input.getUserInput().getPunctualLength())
			{
				continue;
			}

			if (segmentationResult != null)
			{
				// The indication is placed by its ellipse's X and Z coordinates and kept only when
				// that point lies inside the weld shape of the capture profile.
				final CapturePoint2D capturePoint2D = new CapturePoint2D(segmentationResult.getXEllipse3D(), segmentationResult.getZEllipse3D());
				if (this.input.getCaptureWeldProfile().getWeldShape().isIn(capturePoint2D))
				{
					final CaptureAssistIndicationInput captureAssistIndicationInput = CaptureAssistIndicationInput.build(
							  iaInput.getCaptureIndication()
							, segmentationResult);
					ret.addIndication(captureAssistIndicationInput);
				}
			}
		}
		return ret;
	}

	
	
	/**
	 * Mutable per-index record; orientationPA stays null when skew and offset match neither case
	 * in build.
	 */
	public static class Positionning 
	{
		public OrientationPA orientationPA;
		public double skewProbe;
		public double offsetIndex;
	}
	
	public enum OrientationPA
	{
		A
		, B
		, C
		, D
		;
	}
	
	
	public static class TrPositionning
	{
		private final Map<Integer, Positionning> map;
		
		public TrPositionning(Map<Integer, Positionning> map)
		{
			this.map = map;
		}
		
		/**
		 * Precondition: analysiIndex must be a key given to build; for any other index map.get
		 * returns null and the dereference throws NullPointerException.
		 */
		public OrientationPA getPositionning(int analysiIndex)  {
			return map.get(analysiIndex).orientationPA;
		}
		
		/**
		 * Counts every mapped index, including those left without a slot.
		 */
		public int getCountPA() {
			return this.map.size();
		}

		/**
		 * Linear scan in HashMap key order; returns the first record holding the slot, or null
		 * when none does.
		 */
		public Positionning getPositionning(OrientationPA orientationPA)  {
			for (Integer i : this.map.keySet()) {
				if (map.get(i).orientationPA == orientationPA) {
					return map.get(i);
				}
			}
			return null;
		}
	}
	
	
	
}

/*
 * Shifts, and optionally mirrors, every indication so that it follows changes in the per-salvo
 * scan and index offsets. initPositionningService records, for each salvo, the analysis offset
 * plus the trajectory start, and links the invalidation trigger to the trajectory's dependencies.
 * relocateAllIndications recomputes those sums, stores the difference from the previous values in
 * each Positionning, then saves the manager's indications to memory, removes them and reloads them
 * through adjustementRelocate. forcePositionningIndications reloads the same way, but first
 * mirrors scan or index coordinates when the matching trajectory axis is inverted. Init must run
 * first; otherwise both methods throw, and release empties the map again.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadMemory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadMemory.ICaptureAdjustement;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.RoiDefinition;
import fr.pelnenia.impact.uimodel.RoiQuantity;
import fr.pelnenia.impact.uimodel.RoiRectInstance;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.privenex.impact.roi.ICaptureAxisContext.TypeInterval;

import java.util.HashMap;
import java.util.Map;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class CaptureIndicationRecalageService implements ICaptureIndicationPositionningService{

	public final ICaptureIndicationManager manager;

	/**
	 * Keyed by salvo number 0..count-1 and looked up with indication.getSalvoId(), so every
	 * indication's salvo id must have an entry filled by init.
	 */
	public final Map< Integer, Positionning> map=new HashMap<>();

	public CaptureIndicationRecalageService( ICaptureIndicationManager manager) {
		this.manager =manager;
		// Registers the @EventTopicSubscriber method below with the event bus; without it
		// onOffsetEditionApply is never called.
		AnnotationProcessor.process(this);
	}

	@Override
	public void initPositionningService() {
		// Dependencies are replaced rather than added, so calling init again does not pile up old
		// trajectory dependencies.
		triggerPersistant.removeAllDependencies();
		triggerPersistant.addDependencies(DependenciesTools.getTrajectoryDependencies(getTrajectoryNode()));

		// Fresh Positionning objects start with a delta equal to their full offset, so a
		// relocation made before any setNewPosition shifts by the whole offset.
		map.clear();

		Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
		int count = ImpactTools.getCountRafaleForImpactFile(impact);

		for (int i = 0; i < count; i++) {

			// Example: an analysis scan offset of 2.5 and a trajectory scan start of 10 store 12.5
			// for that salvo.
			double scanOffset = ImpactReferenceTools.computeAnalysisScanOffset(impact,i)  + ImpactReferenceTools.computeScanStart(getTrajectoryNode().getValue()) ;
			double indexOffset = ImpactReferenceTools.computeAnalysisIndexOffset(impact,i) +  ImpactReferenceTools.computeIndexStart(getTrajectoryNode().getValue());
			map.put(i, new Positionning(scanOffset, indexOffset));

		}
	}


	//listener on analyse offset change only
	@EventTopicSubscriber(topic="Analysis_Offset_Edition_Apply")
	public void onOffsetEditionApply(String topic, Object data) {
		// Throws if init has not filled the map yet.
		relocateAllIndications();
	}

	/**
	 * Fires relocateAllIndications when a trajectory dependency is invalidated.
	 */
	private final AMultiInvalidationTrigger  triggerPersistant=new AMultiInvalidationTrigger () {

		@Override
		public boolean vetoOnInvalidation() {
			// Invalidations are vetoed outside Relecture mode, so trajectory edits made in other
			// modes do not move indications.
			return DefaultContext.getGlobalContext().getModelModeNode().getValue() != ModelMode.Relecture;
		}

		@Override
		public void invalidated() {
			relocateAllIndications();
		}
	};


	@Override
	public void forcePositionningIndications() {
		// An empty map means init was not called, or release ran after it.
		if (map.isEmpty()) {
			throw new RuntimeException("call init first");
		}

		ICaptureSaveLoadMemory mem= manager.getIndicationPersistence().getCurrentSaveLoadindicationInMemory();
		// Saving must come before removal, because the load below rebuilds the indications from
		// this saved copy.
		mem.save();
		manager.removeIndications(manager.getIndications());

		mem.load(new ICaptureAdjustement() {

			@Override
			public void adjust(Indication indication) {

				// Mirroring runs before the relocation, so the offset shift is applied to
				// coordinates that are already mirrored.
				if (ImpactReferenceTools.computeInverted((TrajectoryAxis) getTrajectoryNode().getFirstAxisNode().getValue())) {
					adjustementMirrorScan.adjust(indication);
				}

				if (ImpactReferenceTools.computeInverted((TrajectoryAxis) getTrajectoryNode().getSecondAxisNode().getValue())) {
					adjustementMirrorIndex.adjust(indication);
				}

				adjustementRelocate.adjust(indication);
			}

		});
	}

	/**
	 * Negates every Scan quantity of the indication, and the rectangle axis (X or Y) that Scan is
	 * mapped to. Example: the interval [2, 5] becomes [-5, -2], with min and max swapped so that
	 * min stays the smaller value. A cursor at 3 becomes -3. Center and origin on the Scan axis
	 * are negated.
	 */
	public final ICaptureAdjustement adjustementMirrorScan = new ICaptureAdjustement() {

		@Override
		public void adjust(Indication indication) {

			RoiDefinition roiDef = indication.getRoiDefinition();
			boolean mirrorX=false;
			boolean mirrorY=false;

			for (RoiQuantity ut:roiDef.getRoiQuantities().getRoiQuantity()) {

				// Enum valueOf throws IllegalArgumentException when the key is not an
				// EnumDimension name.
				EnumDimension dim = EnumDimension.valueOf(ut.getKey());
				if (dim==EnumDimension.Scan) {
					TypeInterval type = TypeInterval.valueOf(ut.getStatus());
					if (type==TypeInterval.dimX) {
						mirrorX=true;
					}
					if (type==TypeInterval.dimY) {
						mirrorY=true;
					}

					// A quantity holds either a valid interval or a single cursor position, and
					// only the one in use is changed.
					if (ut.isIntervalValid()) {
						double min = Math.min(ut.getIntervalMin()*-1,ut.getIntervalMax()*-1);
						double max = Math.max(ut.getIntervalMin()*-1,ut.getIntervalMax()*-1);
						ut.setIntervalMin(min);
						ut.setIntervalMax(max);
					}
					else {
						double d= ut.getPosCursor();
						ut.setPosCursor(d*-1);
					}
				}
			}

			RoiRectInstance roiRectInstance = roiDef.getRoiRectInstance();

			if (mirrorX) {
				double px = roiRectInstance.getPosCenterX();
				roiRectInstance.setPosCenterX(px*-1);

				px = roiRectInstance.getPosOriginX();
				roiRectInstance.setPosOriginX(px*-1);

			}

			if (mirrorY) {
				double px = roiRectInstance.getPosCenterY();
				roiRectInstance.setPosCenterY(px*-1);

				px = roiRectInstance.getPosOriginY();
				roiRectInstance.setPosOriginY(px*-1);
			}
		}
	};

	/**
	 * Works like adjustementMirrorScan but on Increment quantities; it is applied when the second
	 * trajectory axis is inverted.
	 */
	public final ICaptureAdjustement adjustementMirrorIndex = new ICaptureAdjustement() {

		@Override
		public void adjust(Indication indication) {

			RoiDefinition roiDef = indication.getRoiDefinition();
			boolean mirrorX=false;
			boolean mirrorY=false;

			for (RoiQuantity ut:roiDef.getRoiQuantities().getRoiQuantity()) {

				EnumDimension dim = EnumDimension.valueOf(ut.getKey());
				if (dim==EnumDimension.Increment) {
					TypeInterval type = TypeInterval.valueOf(ut.getStatus());
					if (type==TypeInterval.dimX) {
						mirrorX=true;
					}
					if (type==TypeInterval.dimY) {
						mirrorY=true;
					}

					if (ut.isIntervalValid()) {
						double min = Math.min(ut.getIntervalMin()*-1,ut.getIntervalMax()*-1);
						double max = Math.max(ut.getIntervalMin()*-1,ut.getIntervalMax()*-1);
						ut.setIntervalMin(min);
						ut.setIntervalMax(max);
					}
					else {
						double d= ut.getPosCursor();
						ut.setPosCursor(d*-1);
					}
				}
			}

			RoiRectInstance roiRectInstance = roiDef.getRoiRectInstance();

			if (mirrorX) {
				double px = roiRectInstance.getPosCenterX();
				roiRectInstance.setPosCenterX(px*-1);

				px = roiRectInstance.getPosOriginX();
				roiRectInstance.setPosOriginX(px*-1);

			}

			if (mirrorY) {
				double px = roiRectInstance.getPosCenterY();
				roiRectInstance.setPosCenterY(px*-1);

				px = roiRectInstance.getPosOriginY();
				roiRectInstance.setPosOriginY(px*-1);
			}
		}
	};

	/**
	 * Adds the salvo's scan delta to Scan quantities and its index delta to Increment quantities.
	 * It also adds these deltas to the rectangle axis each dimension is mapped to. Example: an
	 * index delta of 3 moves an Increment interval [4, 6] to [7, 9], and moves that axis's center
	 * and origin by 3.
	 */
	public final ICaptureAdjustement adjustementRelocate = new ICaptureAdjustement() {

		@Override
		public void adjust(Indication indication) {

			RoiDefinition roiDef = indication.getRoiDefinition();
			EnumDimension dimX = null;
			EnumDimension dimY = null;

			Positionning position = map.get(indication.getSalvoId());

			for (RoiQuantity ut:roiDef.getRoiQuantities().getRoiQuantity()) {

				EnumDimension dim = EnumDimension.valueOf(ut.getKey());

				if (dim==EnumDimension.Scan) {
					TypeInterval type = TypeInterval.valueOf(ut.getStatus());
					if (type==TypeInterval.dimX) {
						dimX = dim;
					}
					if (type==TypeInterval.dimY) {
						dimY=dim;
					}

					// In time-scanning mode, Scan values are not shifted, but their axis is still
					// recorded; the rectangle checks below skip that axis too.
					if (!ImpactTools.isTimeScanning(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
						if (ut.isIntervalValid()) {
							ut.setIntervalMin(ut.getIntervalMin()+position.getDeltaOffsetScan());
							ut.setIntervalMax(ut.getIntervalMax()+position.getDeltaOffsetScan());
						}
						else {
							double p= ut.getPosCursor();
							ut.setPosCursor(p+position.getDeltaOffsetScan());
						}
					}
				}

				if (dim==EnumDimension.Increment) {
					TypeInterval type = TypeInterval.valueOf(ut.getStatus());
					if (type==TypeInterval.dimX) {
						dimX = dim;
					}
					if (type==TypeInterval.dimY) {
						dimY=dim;
					}
					// As for Scan, an Increment cursor without a valid interval is shifted too.
					if (ut.isIntervalValid()) {
						ut.setIntervalMin(ut.getIntervalMin()+position.getDeltaOffsetIndex());
						ut.setIntervalMax(ut.getIntervalMax()+position.getDeltaOffsetIndex());
					}
					else {
						double p= ut.getPosCursor();
						ut.setPosCursor(p+position.getDeltaOffsetIndex());
					}
				}
			}

			RoiRectInstance roiRectInstance = roiDef.getRoiRectInstance();

			if (dimX==EnumDimension.Scan && !ImpactTools.isTimeScanning(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
				double px = roiRectInstance.getPosCenterX();
				roiRectInstance.setPosCenterX(px+position.getDeltaOffsetScan());

				px = roiRectInstance.getPosOriginX();
				roiRectInstance.setPosOriginX(px+position.getDeltaOffsetScan());
			}

			if (dimX==EnumDimension.Increment) {
				double px = roiRectInstance.getPosCenterX();
				roiRectInstance.setPosCenterX(px+position.getDeltaOffsetIndex());

				px = roiRectInstance.getPosOriginX();
				roiRectInstance.setPosOriginX(px+position.getDeltaOffsetIndex());
			}

			if (dimY==EnumDimension.Scan && !ImpactTools.isTimeScanning(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
				double px = roiRectInstance.getPosCenterY();
				roiRectInstance.setPosCenterY(px+position.getDeltaOffsetScan());

				px = roiRectInstance.getPosOriginY();
				roiRectInstance.setPosOriginY(px+position.getDeltaOffsetScan());
			}

			if (dimY==EnumDimension.Increment) {
				double px = roiRectInstance.getPosCenterY();
				roiRectInstance.setPosCenterY(px+position.getDeltaOffsetIndex());

				px = roiRectInstance.getPosOriginY();
				roiRectInstance.setPosOriginY(px+position.getDeltaOffsetIndex());
			}

		}
	};

	/**
	 * Recomputes each salvo's offsets and turns them into deltas, then reloads the indications
	 * with those deltas applied. Example: a stored scan offset of 10 that becomes 13 gives a delta
	 * of 3, and a Scan cursor at 4 moves to 7. A second call with no offset change gives a delta
	 * of 0 and leaves positions as they are.
	 */
	@Override
	public void relocateAllIndications() {

		if (map.isEmpty()) {
			throw new RuntimeException("call init first");
		}


		Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
		int count = ImpactTools.getCountRafaleForImpactFile(impact);

		for (int i = 0; i < count; i++) {

			// Goes down the same node path as getTrajectoryNode.
			double scanOffset = ImpactReferenceTools.computeAnalysisScanOffset(impact,i)  + ImpactReferenceTools.computeScanStart(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode().getValue()) ;
			double indexOffset = ImpactReferenceTools.computeAnalysisIndexOffset(impact,i) +  ImpactReferenceTools.computeIndexStart(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode().getValue());

			// If the salvo count grew since init, map.get returns null for the new salvo numbers.
			map.get(i).setNewPosition(scanOffset, indexOffset);
		}


		ICaptureSaveLoadMemory mem= manager.getIndicationPersistence().getCurrentSaveLoadindicationInMemory();

		mem.save();
		manager.removeIndications(manager.getIndications());

		mem.load(new ICaptureAdjustement() {

			@Override
			public void adjust(Indication indication) {
				adjustementRelocate.adjust(indication);
			}
		});

	}

	/**
	 * After release, relocation throws until init runs again, and the trigger no longer has
	 * dependencies that could fire it.
	 */
	public void release() {
		map.clear();
		triggerPersistant.removeAllDependencies();
	}

	/**
	 * Keeps the last applied scan and index offsets of one salvo, and the difference between the
	 * two most recent values.
	 */
	private static class Positionning{

		private double offsetScan;
		private double offsetIndex;
		private double offsetDeltaScan;
		private double offsetDeltaIndex;

		public Positionning(double offsetScan,double offsetIndex) {
			this.offsetScan=offsetScan;
			this.offsetIndex=offsetIndex;
			this.offsetDeltaScan=offsetScan;
			this.offsetDeltaIndex=offsetIndex;
		}

		public double getDeltaOffsetIndex() {
			return this.offsetDeltaIndex ;
		}

		public double getDeltaOffsetScan() {
			return this.offsetDeltaScan ;
		}

		/**
		 * Delta is new minus previous, and the new value becomes the base for the next call.
		 * Example: 12.5 then 14 gives a delta of 1.5.
		 */
		public void setNewPosition(double offsetScan, double offsetIndex) {
			this.offsetDeltaScan = offsetScan - this.offsetScan;
			this.offsetDeltaIndex= offsetIndex-this.offsetIndex;

			this.offsetScan= offsetScan;
			this.offsetIndex= offsetIndex;
		}


	}

	private static MotionTrajectoryNode getTrajectoryNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode();
	}

}

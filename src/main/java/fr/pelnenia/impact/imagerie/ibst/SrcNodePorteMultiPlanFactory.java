/*
 * Builds IBST source nodes in multi-plane form for one gate of one burst, reusing the model
 * producer, reset node, burst and gate numbers held by SrcNodePortesFactory. build assembles an
 * IBSTSrcNodeImpact from five part factories. The grid part is multi-plane and the signal part
 * depends only on the gate. It switches to the synchronized ray-path part when the gate calls for
 * it. cloneFactory derives a factory for another gate with every other setting unchanged,
 * numTimeSlot included.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.ResetNode;

public class SrcNodePorteMultiPlanFactory extends SrcNodePortesFactory {
	/**
	 * Time-slot index stored with the factory and handed unchanged to each copy made by
	 * cloneFactory.
	 */
	public final int numTimeSlot;

	/**
	 * Defaults the inspection-zone flag to false.
	 */
	public SrcNodePorteMultiPlanFactory(IModelImpact model, ResetNode resetScanNode, FrameReaderManager frameReaderManager, int numRafale, 
										int numTimeSlot, int numPorte) {
		super(model, resetScanNode, frameReaderManager, numRafale, numPorte, false);
		this.numTimeSlot = numTimeSlot;
	}

	public SrcNodePorteMultiPlanFactory(IModelImpact model, ResetNode resetScanNode, FrameReaderManager frameReaderManager, int numRafale, 
											int numTimeSlot, int numPorte, boolean isInspectionZone) {
		super(model, resetScanNode, frameReaderManager, numRafale, numPorte, isInspectionZone);
		this.numTimeSlot = numTimeSlot;
	}

	public SrcNodePorteMultiPlanFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode, FrameReaderManager frameReaderManager,
										int numRafale, int numTimeSlot, int numPorte, boolean isInspectionZone) {
		super(modelProducer, resetScanNode, frameReaderManager, numRafale, numPorte, isInspectionZone);
		this.numTimeSlot = numTimeSlot;
	}

	@Override
	public ISrcNodeFactory cloneFactory(int numGate) {
		return new SrcNodePorteMultiPlanFactory(modelProducer, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numGate, fixedPosition);
	}

	@Override
	public IIBSTSrcNode build() {
		// Non-delta gates not flagged as synchronized in the model of burst numRafale get the
		// plain ray-path part, and every other gate gets IbstRayPathPartSynchroFactory. For delta
		// gates the model lookup is skipped by short-circuit.
		if(!ImpactTools.isDeltaGateId(numPorte) &&
			!modelProducer.getModelImpact(numRafale).isSynchronizedGate(numPorte)) {
			return new IBSTSrcNodeImpact(modelProducer, resetScanNode,
					new IbstProfilPartFactory(),
					new IbstGridPartMultiPlanFactory(fixedPosition),
					new IbstSignalDataPartGateFactory(numPorte),
					new IbstRayPathPartFactory(),
					new IbstFramePartFactory());
		} else {
			return new IBSTSrcNodeImpact(modelProducer, resetScanNode,
					new IbstProfilPartFactory(),
					new IbstGridPartMultiPlanFactory(fixedPosition),
					new IbstSignalDataPartGateFactory(numPorte),
					new IbstRayPathPartSynchroFactory(),
					new IbstFramePartFactory());
		}
	}
}

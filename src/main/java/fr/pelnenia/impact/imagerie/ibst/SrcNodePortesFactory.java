/*
 * Holds the inputs needed to create an IBST source node for one gate (numPorte) of one burst
 * (numRafale) and builds it on demand. The constructors pass the model or model producer, the
 * reset node and the inspection-zone flag up to SrcNodeFactory, and keep the frame reader manager,
 * burst and gate here. build wires five part factories into an IBSTSrcNodeImpact. Only the
 * ray-path part varies with the gate, while the signal part is given frameReaderManager with this
 * burst and gate.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.ResetNode;

public class SrcNodePortesFactory extends SrcNodeFactory {
	public final FrameReaderManager frameReaderManager;
	public final int numRafale;
	public final int numPorte;

	public SrcNodePortesFactory(IModelImpact model, ResetNode resetScanNode,
							FrameReaderManager frameReaderManager, int numRafale, int numPorte) {
		// Same as the six-argument constructor with the inspection-zone flag set to false.
		this(model, resetScanNode, frameReaderManager, numRafale, numPorte, false);
	}

	public SrcNodePortesFactory(IModelImpact model, ResetNode resetScanNode, 
			FrameReaderManager frameReaderManager, int numRafale, int numPorte, boolean isInspectionZone) {
		super(model, resetScanNode, isInspectionZone);
		this.frameReaderManager = frameReaderManager;
		this.numRafale = numRafale;
		this.numPorte = numPorte;
	}

	public SrcNodePortesFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode, FrameReaderManager frameReaderManager,
								int numRafale, int numPorte, boolean isInspectionZone) {
		super(modelProducer, resetScanNode, isInspectionZone);
		this.frameReaderManager = frameReaderManager;
		this.numRafale = numRafale;
		this.numPorte = numPorte;
	}

	@Override
	public ISrcNodeFactory cloneFactory(int numGate) {
		// The copy keeps everything but the gate; the inherited fixedPosition is passed back in
		// the isInspectionZone slot, so the flag carries over.
		return new SrcNodePortesFactory(modelProducer, resetScanNode, frameReaderManager, numRafale, numGate, fixedPosition);
	}

	@Override
	public IIBSTSrcNode build() {
		if(!ImpactTools.isDeltaGateId(numPorte) &&
			!modelProducer.getModelImpact(numRafale).isSynchronizedGate(numPorte)) {
			return new IBSTSrcNodeImpact(modelProducer, resetScanNode,
					new IbstProfilPartFactory(),
					new IbstGridPartFactory(fixedPosition),
					new IbstSignalDataPartGatesFactory(frameReaderManager, numRafale, numPorte),
					new IbstRayPathPartFactory(),
					new IbstFramePartFactory());
		} else {
			return new IBSTSrcNodeImpact(modelProducer, resetScanNode,
					new IbstProfilPartFactory(),
					new IbstGridPartFactory(fixedPosition),
					new IbstSignalDataPartGatesFactory(frameReaderManager, numRafale, numPorte),
					new IbstRayPathPartSynchroFactory(),
					new IbstFramePartFactory());
		}
	}
}

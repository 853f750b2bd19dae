/*
 * Builds a 3D shader image of the ATFM inspection grid. preBuildAlgo copies the zone width,
 * height, X and Y pixel counts and the dynamic value from their nodes into fields. A trigger
 * watching those same five nodes requests a prebuild and a result build whenever any of them is
 * invalidated. buildAlgoResult sizes an empty result in the absolute frame from the copied values.
 * build fills that result from salvo 0 of the ATFM data accessor, but only when both the accessor
 * and the result data exist.
 */
package fr.pelnenia.impact.imagerie.algo.atfmscan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.imagerie.algo.bscan.Image3DShaderResult;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.ftpscan.AlgoFtp3DSupport;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.math.geom3d.Repere3D;

public class AlgoATFMScan3DCiva extends AAlgoImpact<IAccessor, Image3DShaderResult> {

	//Frame reader manager.
	private final FrameReaderManager frameReaderManager;

	//ATFM node.
	private final ATFMNode atfmNode;

	//Dimensions de la zone ATFM.
	private double width;
	private double height;

	//Nombre de pixel sur la zones (x et y)
	private int countOfPixelX;
	private int countOfPixelY;

	//Dyn node.
	private final IRONode<Double> dynNode;

	//Dyn.
	private double dyn;

	//Trigger
	private final AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger() {

		@Override
		public void invalidated() {
			// Zone size and pixel counts shape the result made in buildAlgoResult, while the
			// dynamic value is used in build, so one trigger requests both steps.
			requestPreBuildAlgo();
			requestBuildAlgoResult();
		}
	};

	//Constructor
	public AlgoATFMScan3DCiva(int idx, FrameReaderManager frameReaderManager, ATFMNode atfmNode, IRONode<Double> dynNode, boolean full) {
		// No accessor-related argument is passed up here; the parent receives null.
		super(idx, null, full);
		this.atfmNode = atfmNode;
		this.trigger.addDependency(atfmNode.getZoneInspectionWidthNode());
		this.trigger.addDependency(atfmNode.getZoneInspectionHeightNode());
		this.trigger.addDependency(atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelXNode());
		this.trigger.addDependency(atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelYNode());

		this.dynNode = dynNode;

		this.trigger.addDependency(dynNode);

		this.frameReaderManager = frameReaderManager;
	}

	@Override
	public void preBuildAlgo(IAccessor accessor) {

		// These fields are what build and buildAlgoResult read, so they reflect the values at the
		// last prebuild, not the live node values.
		this.width = this.atfmNode.getZoneInspectionWidthNode().getValue();
		this.height = this.atfmNode.getZoneInspectionHeightNode().getValue();
		this.countOfPixelX = this.atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelXNode().getValue();
		this.countOfPixelY = this.atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelYNode().getValue();	
		this.dyn = this.dynNode.getValue();
	}

	@Override
	public Image3DShaderResult build(Image3DShaderResult result, IAccessor accessor) {

		//Get the dataAccessor
		ATFMDataAccessor dataAccessor = this.frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor();

		//Update the results with theses data.
		if(dataAccessor != null && result.getData() != null) {
			// Reads the inspection grid of salvo 0 and writes it into the result using the dynamic
			// value copied at prebuild.
			AlgoFtp3DSupport.build(result, dataAccessor.getAtfmData(0).getGridInspection(), this.dyn);
		}

		return result;
	}

	@Override
	public Image3DShaderResult buildAlgoResult(CoordContext context, IAccessor accessor) {
		return AlgoFtp3DSupport.buildAlgoResult(this.width, this.height, this.countOfPixelX, this.countOfPixelY, Repere3D.ABSOLU);
	}

	@Override
	public void releaseResourcesInternal() {
		//remove all.
		this.trigger.removeAllDependencies();
	}
}

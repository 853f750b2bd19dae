/*
 * Derives one Double step value from the current FTP and material through FTPTools.getDt.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.FTPTools;

public class TFMStepNode extends AComputeNode<Double>{
	

	private final FTPNode ftpNode;
	private final MateriauNode materiauNode;

	/**
	 * Registers five inputs, fewer than the start node: FTP height, Y pixel count and mode, plus
	 * both material wave speeds, with no origin or depth.
	 */
	public TFMStepNode(FTPNode ftpNode, MateriauNode materiauNode) {
		super(Double.class);
		this.ftpNode=ftpNode;
		this.materiauNode=materiauNode;
		addDependency(ftpNode.getHauteurNode());
		addDependency(ftpNode.getFtpInfoNode().getCountOfPixelYNode());
		addDependency(ftpNode.getModeNode());
		addDependency(materiauNode.getVitesseOndeLNode());
		addDependency(materiauNode.getVitesseOndeTNode());

	}

	@Override
	public Double computePropertyValue() {
		FTP ftp = this.ftpNode.getValue();
		return FTPTools.getDt(materiauNode.getValue(), ftp);
	}
	

}

/*
 * Derives one Double start value from the current FTP and material through FTPTools.getT0. The
 * constructor registers seven input nodes as dependencies: FTP origin, depth, height, Y pixel
 * count and mode, plus both material wave speeds.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.FTPTools;

public class TFMStartNode extends AComputeNode<Double>{
	

	private final FTPNode ftpNode;
	private final MateriauNode materiauNode;

	public TFMStartNode(FTPNode ftpNode, MateriauNode materiauNode) {
		super(Double.class);
		this.ftpNode=ftpNode;
		this.materiauNode=materiauNode;
		addDependency(ftpNode.getOriginNode());
		addDependency(ftpNode.getProfondeurNode());
		addDependency(ftpNode.getHauteurNode());
		addDependency(ftpNode.getFtpInfoNode().getCountOfPixelYNode());
		addDependency(ftpNode.getModeNode());
		addDependency(materiauNode.getVitesseOndeLNode());
		addDependency(materiauNode.getVitesseOndeTNode());

	}

	/**
	 * Reads the whole FTP and material values at call time and passes them straight to
	 * FTPTools.getT0.
	 */
	@Override
	public Double computePropertyValue() {
		FTP ftp = this.ftpNode.getValue();
		return FTPTools.getT0(materiauNode.getValue(), ftp);
	}
	

}

/*
 * Computes the end of the TFM zone as its start T0 plus its range, both taken from FTPTools using
 * the material and the FTP settings.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

/**
 * Extrémité du TFM.
 */
public class TFMEndNode extends AComputeNode<Double>
{
	private final FTPNode ftpNode;
	private final MateriauNode materiauNode;
	
	//==============================================================================================
    /**
     * Constructeur.
     */
	public TFMEndNode(FTPNode ftpNode, MateriauNode materiauNode)
	{
		super(Double.class);
		
		this.ftpNode = ftpNode;
		this.materiauNode = materiauNode;
		
		// The dependencies are sub-nodes rather than the FTP and material nodes themselves:
		// origin, depth, height, pixel count along Y and mode, plus both wave speeds. Only changes
		// to these trigger a recomputation.
		addDependency(ftpNode.getOriginNode());
		addDependency(ftpNode.getProfondeurNode());
		addDependency(ftpNode.getHauteurNode());
		addDependency(ftpNode.getFtpInfoNode().getCountOfPixelYNode());
		addDependency(ftpNode.getModeNode());
		
		addDependency(materiauNode.getVitesseOndeLNode());
		addDependency(materiauNode.getVitesseOndeTNode());
	}
	
	//==============================================================================================
	@Override
	public Double computePropertyValue()
	{
		final FTP ftp = ftpNode.getValue();
		final Materiau materiau = materiauNode.getValue();

		// Example: a T0 of 5 and a range of 20 give an end of 25.
		return FTPTools.getT0(materiau, ftp) + FTPTools.getRange(materiau, ftp);
	}
}

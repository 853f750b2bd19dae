/*
 * Computes the TFM length as the range that FTPTools derives from the material and the FTP
 * settings.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

/**
 * Longueur du TFM.
 */
public class TFMLengthNode extends AComputeNode<Double>
{
	private final FTPNode ftpNode;
	private final MateriauNode materiauNode;
	
	//==============================================================================================
    /**
     * Constructeur.
     */
	public TFMLengthNode(FTPNode ftpNode, MateriauNode materiauNode)
	{
		super(Double.class);
		
		this.ftpNode = ftpNode;
		this.materiauNode = materiauNode;
		
		// Only the height, the mode and the two wave speeds are dependencies. This is fewer than
		// for the end node, which also adds T0 and depends on the origin, the depth and the pixel
		// count along Y.
		addDependency(ftpNode.getHauteurNode());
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

		// T0 is not added here, unlike in the end node, so the result is a length rather than a
		// position.
		return FTPTools.getRange(materiau, ftp);
	}
}

package fr.pelnenia.impact.core.node.validator.builders.balayage.ftp;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

/**
 * Checks that an FTP resolution value is backed by FTP information.
 */
public class FTPResolutionBuilder extends ABuilder<Double>
{
	private static FTPResolutionBuilder singleton;
	
	/**
	 * Only one validator node is kept for the whole singleton, so every attribute shares it.
	 */
	private AValidatorNode<Double> val;

	/**
	 * Constructeur.
	 */
	private FTPResolutionBuilder()
	{
	}
	
	/**
	 * Retourne l'instance unique du builder.
	 * 
	 * @return FTPResolutionBuilder
	 */
	public static FTPResolutionBuilder getSingleton()
	{
		if (singleton == null)
			singleton = new FTPResolutionBuilder();
		return singleton;
	}
	
	/**
	 * Creates the validator node on the first call and returns it afterwards.
	 * 
	 * @return the validator node.
	 */
	@Override
	public IValidatorNode<Double> create(INode<Double> node)
	{
        final RafaleNode rafaleNode = RootNodeUtilities.getRafaleNode(node);
		
		// After the first call, the node passed in is ignored and the validator built for the
		// first node is returned.
		if (val == null) {
			// Crée un noeud de contrôle
			val = new AValidatorNode<Double>(node)
			{
				@Override
				public boolean verify(Double value)
				{
					// There is nothing to check when the value or the FTP node value is empty;
					// otherwise the FTP information must be present.
					if (value == null || getFTPNode(rafaleNode).getValue() == null)
						return true;
					else
						return getFTPNode(rafaleNode).getFtpInfoNode().getValue() != null;					
				}
			};
			// L'observe en cas de changement des informations FTP
			val.addDependency(getFTPNode(rafaleNode).getFtpInfoNode());
		}
		return val;
	}
	
	private FTPNode getFTPNode(RafaleNode rafaleNode)
	{
		return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
	}
}

package fr.pelnenia.impact.core.node.validator.builders.balayage.importcivalaws;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

/**
 * Checks that the total number of shots of an imported CIVA laws scan stays within the limit of
 * the selected firmware.
 */
public class BalayageImportCivaLawsNSNTBuilder extends ABuilder<Integer>
{
	private static BalayageImportCivaLawsNSNTBuilder singleton;

	/**
	 * Constructeur.
	 */
	private BalayageImportCivaLawsNSNTBuilder()
	{
	}

	/**
	 * Retourne l'instance unique du builder.
	 * 
	 * @return BalayageImportCivaLawsNSNTBuilder
	 */
	public static BalayageImportCivaLawsNSNTBuilder getSingleton()
	{
		if (singleton == null)
			singleton = new BalayageImportCivaLawsNSNTBuilder();
		return singleton;
	}

	/**
	 * Creates a new instance of the validator node
	 * 
	 * @return the new instance of the validator node.
	 */
	@Override
	public IValidatorNode<Integer> create(INode<Integer> node)
	{
		// Noeud racine où sont gérés le nombre de tirs et le nombre de séquences
		final BalayageImportCivaLawsNode importNode = RootNodeUtilities.getRootNode(node, BalayageImportCivaLawsNode.class);

		// Crée un noeud de contrôle
		AValidatorNode<Integer> val = new AValidatorNode<Integer>(node)
		{
			@Override
			public boolean verify(Integer value)
			{
				// No firmware is selected, so there is no maximum to compare against and the check
				// passes.
				if(!GekkoUtil.getApplication().getHAL().isFirmwareSelected()) return true;
				
				// Si la valeur est nulle, pas de contrôle
				if (value == null)
					return true;

				// Nombre total de tir du balayage
				int nbTir = ImpactTools.computeNbTirs((BalayageImportCivaLaws)importNode.getValue());
				// The bound is read on every check, so a different firmware selection changes the
				// result.
				IHALFirmwareProperties props = GekkoUtil.getApplication().getHAL().getFirmwareProperties();
				// Si le nombre est inférieur ou supérieur au min et au max, le contrôle échoue
				return nbTir >= 1 && nbTir <= props.getCountOfTimeSlotMax();				
			}
		};

		// L'observe en cas de changement de nombre total de tir
		val.addDependency(importNode.getNbSequenceNode());
		// Depends on both the sequence count and the shot count, since either one changes the
		// total shot count.
		val.addDependency(importNode.getNbTirNode());

		return val;
	}
}

/*
 * Provides one shared builder whose validators accept a step state only when it equals VALIDE.
 */
package fr.pelnenia.impact.core.node.validator.builders.etat;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;

/**
 * Builder of state validator
 *
 */
public class EtatBuilder extends ABuilder<EnumEtatEtape>
{
	/** singleton */
	private static EtatBuilder singleton;
	
	/**
	 * Singleton associated
	 * @return
	 */
	public static EtatBuilder getSingleton()
	{
		// The builder is created lazily on first request and the same instance is returned
		// afterwards.
		if(singleton == null)
		{
			singleton = new EtatBuilder();
		}
		return singleton;
	}
	
	/**
	 * No constructor used except for singleton
	 */
	private EtatBuilder()
	{
		
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IValidatorNode<EnumEtatEtape> create(INode<EnumEtatEtape> node)
	{
		AValidatorNode<EnumEtatEtape> result = new AValidatorNode<EnumEtatEtape>(node) {
		
			/**
			 * {@inheritDoc}
			 */
			@Override
			public boolean verify(EnumEtatEtape value)
			{
				// Identity comparison suffices for an enum; null and every other state fail.
				return value==EnumEtatEtape.VALIDE;
			}
		};
		return result;
	}

}

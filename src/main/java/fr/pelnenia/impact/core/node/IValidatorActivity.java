package fr.pelnenia.impact.core.node;

/**
 * Condition d'activité d'un validateur multiple: tant qu'elle est inactive, le validateur répond
 * valide.
 */
public interface IValidatorActivity {

	/**
	 * While this is false, the multi-validator answers valid whatever its nodes hold.
	 */
	boolean isActive();

	/**
	 * @return le noeud dont dépend l'activité.
	 */
	IRONode<?> getActivityNode();
}

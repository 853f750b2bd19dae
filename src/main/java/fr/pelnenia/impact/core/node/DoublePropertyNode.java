package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.contrainte.ResolutionContrainte;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import jakarta.validation.constraints.DecimalMax;
import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.metadata.BeanDescriptor;
import jakarta.validation.metadata.ConstraintDescriptor;
import jakarta.validation.metadata.PropertyDescriptor;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.jdesktop.beansbinding.Converter;

/**
 * Noeud de propriété associé à une valeur de type Double contenant la "valeur métier"
 * associée au contexte.
 *
 */
public class DoublePropertyNode extends APropertyNode<Double> implements INumberNode<Double> {

	/** Validateur de la valeur. */
	private INumberValidator<Double> defaultValidator = createDefaultValidator() ;

	/** Validateur standard. */
	private static INumberValidator<Double> standardValidator = BasicDoubleValidator.defaultValidator;

	/**
	 * Constructeur.
	 *
	 * @param valueNode        Le noeud "valeur métier" associé au contexte.
	 * @param keyPropertyNode  La propriété permettant de caractériser la valeur.
	 *                         Exemple de valeur : périodicité
	 *                         Exemple de propriété : nœud context manipulant l'id de la périodicité
	 *                         Remarque : il peut s'agir d'une constante pour définir une valeur null.
	 * @param clazz            La classe Java du type de la valeur stockée.
	 */
	public DoublePropertyNode(IRONode<?> valueNode, IRONode<?> keyPropertyNode, Class<Double> clazz) {
		super(valueNode, keyPropertyNode, clazz);
	}

	@Override
	public INumberValidator<Double> getDefaultValidator() {
		return defaultValidator ;
	}

	@Override
	public boolean verify() {
		// The own validator is evaluated before super.verify, so it runs even when the parent
		// check fails.
		boolean ret = getDefaultValidator().verify(getValue());
		return super.verify() && ret;
	}

	/**
	 * Called from the field initializer, so it runs before the constructor body; whatever
	 * getParentNode and getKeyPropertyName return here is read at that early point.
	 */
	private INumberValidator<Double> createDefaultValidator() {
		// definition des contraintes de la propriété.
		if (getParentNode()!=null) {
			// recherche des annotations de type ConstraintDescriptor correspondante à
			// l'objet de type de valueNode
			// de la propriété dans "ImpactValidator"
			BeanDescriptor beanDesc = null;
			// le type de la donnée brute peut ne pas être connu
			// exemple: la liste des inputs actifs n'est actuellement pas initialisée au moment de la création des nodes
			//  => la classe associée peut ne pas être connue lors de la création des noeuds.
			for (IRONode<?> parent:NodeFactory.getInstance().getPossibleParentNode(this)) {
				// A parent with no known type stops the search instead of skipping ahead, so no
				// constraints are looked up and the property ends with a validator built from a
				// null set.
				if (parent.getType() == null) {
					// voir commentaire prédédant
					break ;
				}
				// The first parent whose class has a bean descriptor wins; later parents are not
				// consulted.
				beanDesc = ImpactValidator.getSingleton().getConstraintsForClass( parent.getType());
				if (beanDesc != null) {
					break ;
				}
			}
			
			PropertyDescriptor pDesc = null;
			if (beanDesc != null && getKeyPropertyName()!=null) {
				// recherche de la propriété donnée
				pDesc = beanDesc.getConstraintsForProperty(getKeyPropertyName());
			}
			// on récupère la liste des annotations de la propriété
			Set<ConstraintDescriptor<?>> set = null;
			if (pDesc != null) {
				set = pDesc.getConstraintDescriptors();
			}
			// construction du validateur de propriété
			return createDoubleValidator(set);
		}
		// Without a parent node no annotation lookup is possible, so the shared standard validator
		// is used.
		return standardValidator ;
	}

	/**
	 * Création d'un validateur de réel à partir d'un ensemble d'annotations.
	 *
	 * @param set Les annotations métier.
	 * @return Le validateur contenant les éventuelles valeurs métier spécifiée.
	 * Le validateur sera posé sur la
	 * valeur associée au contexte par exemple valeur de la "propriétés d'un régulateur applicatif"
	 */
	private static INumberValidator<Double> createDoubleValidator( Set<ConstraintDescriptor<?>> set ) {
		if (set != null) {
			// contraintes trouvées => on extrait les informations
			Double min=0. ;
			Double max=1000. ;
			Double resolution=0.1 ;
			for( ConstraintDescriptor constraint : set ) {
				Annotation annotation = constraint.getAnnotation() ;
				// DecimalMin and DecimalMax carry their bound as a String in "value", hence the
				// parse through toString; an unparsable text throws NumberFormatException.
				Object valeur = constraint.getAttributes().get("value") ;
				if (annotation instanceof DecimalMin) {
					min = Double.class.cast( Double.valueOf( valeur.toString() ));
				}
				else
					if (annotation instanceof DecimalMax) {
						max = Double.class.cast( Double.valueOf( valeur.toString() ));
					}
					else
						if (annotation instanceof ResolutionContrainte) {
							resolution = Double.class.cast( Double.valueOf( valeur.toString() ));
						}
			}
			// The constructor takes max before min, the reverse of the annotation order above.
			return new BasicDoubleValidator(max, min, resolution) ;
		}
		// A null set means no descriptor was found, not an empty constraint list; an empty set
		// still yields the 0..1000 validator.
		return standardValidator ;
	}

	@Override
	public final void installTextFieldConstraints(
		Object component, SynchroStrategy strategy, String property, IValidatorNode<Double> validator) {

		// Constraints are installed only for a read-write binding of the "value" property on a
		// number text field; any other call does nothing.
		if ((component instanceof INumberTextFieldValidator) && (this instanceof APropertyNode) &&
			(property.equals("value")) && (strategy == SynchroStrategy.READ_WRITE)) {

			// installation du validateur sur le composant
			INumberTextFieldValidator textFieldValidator = (INumberTextFieldValidator) component ;
			// A bounded validator node supplies its own number validator; any other validator node
			// falls back to this node's default validator, while colouring always follows the
			// given node.
			if (validator instanceof BoundedNumberFieldValidatorNode) {
				textFieldValidator.installPropertyValidator(((BoundedNumberFieldValidatorNode) validator).getValidator() );
			}
			else {
				textFieldValidator.installPropertyValidator(getDefaultValidator()) ;
			}
			// et synchro de la couleur du champ
			validator.createUniColorSynchro( textFieldValidator.getTextField() ).bind();
		}
	}

	@Override
	public void installTextFieldConstraints(
			Object component, SynchroStrategy strategy, String property, boolean synchro)
			{

		if ((component instanceof INumberTextFieldValidator) && (this instanceof APropertyNode) &&
			(property.equals("value")) && (strategy == SynchroStrategy.READ_WRITE))
		{
			INumberTextFieldValidator textFieldValidator = (INumberTextFieldValidator) component ;
			textFieldValidator.installPropertyValidator(getDefaultValidator()) ;
			if (synchro) {
				getValidatorNode().createUniColorSynchro(textFieldValidator.getTextField()).bind();
			}
		}
	}

	@Deprecated
	public INumberNode<Double> getConvertNode( IRONode<Double> extractedNode, Converter<Double, Double> converter){
		return new ConvertedNumberNode<>(Double.class, this, extractedNode,
				NodeFactory.getInstance().createExternalNode(converter), getActivity());
	}

	/**
	 * Postionnement du validateur par défaut.
	 *
	 * @param defaultValidator Le nouveau validateur par défaut.
	 */
	public void setDefaultValidator (INumberValidator<Double> defaultValidator) {
		// Replacing the validator after construction does not touch text fields that already had
		// the previous one installed.
		this.defaultValidator = defaultValidator ;
	}
}

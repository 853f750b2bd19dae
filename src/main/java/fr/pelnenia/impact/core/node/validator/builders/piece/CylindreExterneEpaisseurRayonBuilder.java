/*
 * Builds validators that accept an outer-cylinder field only when its epaisseur does not exceed
 * its rayonExterne. create finds the enclosing CylindreExterneNode and wraps the given node. The
 * validator reads both sibling values when verify runs, and both sibling nodes are registered as
 * dependencies.
 */
package fr.pelnenia.impact.core.node.validator.builders.piece;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

/**
 * Ensures that epaisseur<=rayonExterne
 *
 */
public class CylindreExterneEpaisseurRayonBuilder extends ABuilder<Double>{ 
	/**
	 * Created eagerly when the class is initialized, so getSingleton never returns null.
	 */
	private static CylindreExterneEpaisseurRayonBuilder singleton=new CylindreExterneEpaisseurRayonBuilder();

	private CylindreExterneEpaisseurRayonBuilder() {}

	public static CylindreExterneEpaisseurRayonBuilder getSingleton(){
		return singleton;
	}

	@Override
	public IValidatorNode<Double> create(final INode<Double> node) {
		final CylindreExterneNode cylindreExterneNode=RootNodeUtilities.getRootNode(node, CylindreExterneNode.class);
		
		//on ignore les cylindre null
		AValidatorNode<Double> result=new AValidatorNode<Double>(node)
		{						
			@Override
			public boolean verify(Double v) {
				//si le cylindre est non nul, vérification sur les valeurs
				if(cylindreExterneNode.getValue()!=null){
					// Values come from the sibling nodes, not from v, so the same check works
					// whether the validated node is the thickness or the radius. For example,
					// epaisseur 5.0 with rayonExterne 4.0 fails, and 4.0 with 4.0 passes.
					final Double rayonExterne=cylindreExterneNode.getRayonExterneNode().getValue();
					final Double epaisseur=cylindreExterneNode.getEpaisseurNode().getValue();
					if(rayonExterne==null || epaisseur==null)
						return false;
					if(epaisseur>rayonExterne)
						return false;
				}
				return true;
			}
		};
		result.addDependency(cylindreExterneNode.getRayonExterneNode());
		result.addDependency(cylindreExterneNode.getEpaisseurNode());
		
		return result;
	}
}

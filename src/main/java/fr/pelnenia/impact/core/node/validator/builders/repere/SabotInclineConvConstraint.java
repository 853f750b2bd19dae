/*
 * Builds validators for the reference-convention field. Convention C is forbidden for mono-element
 * découpage or for an outer cylinder oriented ALONG, and B is forbidden for an ALONG outer
 * cylinder. create finds the geometry node under the PrepVerifNode root and the découpage node
 * under the TransducerNode root. It captures both in the validator, which reads their current
 * values on each verify, and registers them as dependencies.
 */
package fr.pelnenia.impact.core.node.validator.builders.repere;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PrepVerifNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.Geometrie;

/**
 * Valide la convention de repère en fonction de la géométrie et du découpage.
 *
 */
public class SabotInclineConvConstraint extends ABuilder<EnumRepereConvention> {
	private static SabotInclineConvConstraint singleton;
	
	public static SabotInclineConvConstraint getSingleton() {
		if (
				singleton == null)
			singleton = new SabotInclineConvConstraint();
		return singleton;
	}		
	
	private SabotInclineConvConstraint() {}
	
	@Override
	public IValidatorNode<EnumRepereConvention> create(final INode<EnumRepereConvention> node) {
		// The geometry and découpage nodes are resolved once here, from two different roots, and
		// reused by every verify call.
		final PrepVerifNode rootNode=RootNodeUtilities.getRootNode(node, PrepVerifNode.class);
		final GeometrieNode geometrieNode=rootNode.getPieceNode().getPieceParametriqueNode().getGeometrieNode();
		rootNode.getPieceNode().getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
		
		final DecoupageNode<Decoupage> decoupageNode=RootNodeUtilities.getRootNode(node,TransducerNode.class).getSondeNode().getDecoupageNode();
		
		
		AValidatorNode<EnumRepereConvention> validatorNode = new AValidatorNode<EnumRepereConvention>(node)
		{						
			@Override
			public boolean verify(EnumRepereConvention v) {
				
				// An unset convention is accepted; only a concrete B or C can be rejected.
				if(v==null)
					return true;

				final Geometrie geometrie=(Geometrie) geometrieNode.getValue();
				final Decoupage decoupage=decoupageNode.getValue();		

				// For example, an ALONG CylindreExterne rejects both B and C, a DecMono with any
				// other geometry rejects only C, and a null geometry or découpage makes both flags
				// false.
				final boolean cylindreAlong=geometrie instanceof CylindreExterne && ((CylindreExterne) geometrie).getOrientation()==EnumOrientation.ALONG;
				final boolean monoElem=decoupage instanceof DecMono;
				
				//C interdit en mono-élément ou si le cylindre est along, B interdit si le cylindre est along
				final boolean forbidC=v==EnumRepereConvention.C && (monoElem ||cylindreAlong);
				final boolean forbidB= v==EnumRepereConvention.B && cylindreAlong;
				
				return !forbidC && !forbidB;
				
			}
		};
		validatorNode.addDependency(geometrieNode);
		// The orientation node is a separate dependency because changing only the cylinder's
		// orientation changes cylindreAlong.
		validatorNode.addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
		validatorNode.addDependency(decoupageNode);
		
		
		return validatorNode;
	}

}

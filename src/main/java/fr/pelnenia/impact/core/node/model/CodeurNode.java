/*
 * Wraps a Codeur value as a node and gives access to its child nodes, including a type selector
 * that swaps the value between a time coder and a mechanical coder. getTypeNode builds a
 * PropertyTypeNode on first call, and its factory creates the replacement object and copies the
 * etat onto it. getEnabledEtatValidatorNode is built on that same type node, so how etat is
 * validated follows the selected type. Both derived nodes are built once, then reused, and
 * clearLastValues also clears the type node once it exists.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;

public class CodeurNode extends ACodeurNode<Codeur> {
	/**
	 * Stays null until getTypeNode is first called, which is why clearLastValues checks it before
	 * use.
	 */
	private PropertyTypeNode<CoderType, Codeur> typeNode;
	/**
	 * Built once by getEnabledEtatValidatorNode, which also forces the type node to be created.
	 */
	private SwitchedValidatorNode<CoderType> enabledEtatValidatorNode;
		
	public enum CoderType {
		Time,
		Mechanic
	}

	public CodeurNode(IRONode<?> parent, IRONode<?> otherParent, Class<Codeur> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	public final StringPropertyNode getIdNomNode() {
		return getStringNode("idNom");
	}

	public final StringPropertyNode getIdImageNode() {
		return getStringNode("idImage");
	}
	
	public INode<CoderType> getTypeNode() {
		if(typeNode == null) {
			// The factory gets the target class and the current value and returns a fresh object
			// of the new type. For example, choosing CoderType.Mechanic maps to CodeurMeca.class;
			// the second branch then creates a nozzle coder when the specimen is a nozzle main
			// cylinder, and a plain CodeurMeca otherwise.
			typeNode = new PropertyTypeNode<CoderType, Codeur>(CoderType.class, this, new PropertyTypeNode.IPropertyTypeObjectFactory<Codeur>() {
				@Override
				public <T extends Codeur> T createObject(Class<T> classType, Codeur property) {
					Codeur codeur;		
					if(CodeurTemps.class.isAssignableFrom(classType)) {
						codeur = ObjectFactoryEx.createCodeurTemps();
					}
					else if(CodeurMeca.class.isAssignableFrom(classType)) {
						// The specimen check runs each time an object is created, so it reflects
						// the impact model at the moment of switching, not when this node was
						// built.
						if(CodeurNode.this.isNozzleMainCylinder()) {
							codeur = ObjectFactoryEx.createNozzleCoder();
						}
						else {
							codeur = ObjectFactoryEx.createCodeurMeca();
						}
					}
					else {
						// Reached by any class other than the two registered below, so adding a
						// CoderType also needs a branch here.
						throw new UnsupportedOperationException(); 
					}
					// Copies etat so the state survives a type switch; property is dereferenced,
					// so a null current value throws NullPointerException here.
					codeur.setEtat(property.getEtat());					
					return (T) codeur;
				}				
			});
			// Only these two mappings exist, so only Time and Mechanic can be selected.
			typeNode.addType(CoderType.Time, CodeurTemps.class);	
			typeNode.addType(CoderType.Mechanic, CodeurMeca.class);	
		}
		return typeNode;
	}	
	
	private boolean isNozzleMainCylinder() {
		// Goes through the application-wide facade, so the result depends on global application
		// state rather than on this node's parents.
		return ImpactTools.isSpecimenNozzleMainCylinder(getFacade().getImpactNode().getValue());
	}
	
	private final IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}
	
	public CodeurTempsNode getCodeurTempsNode() {
		return (CodeurTempsNode) getChildNode(CodeurTemps.class);
	}

	@Override
	public CodeurMecaNode getCodeurMecaNode() {
		return (CodeurMecaNode) getChildNode(CodeurMeca.class);
	}	
	
	public SwitchedValidatorNode<CoderType> getEnabledEtatValidatorNode() {
		if(enabledEtatValidatorNode == null) {
			// Validity now depends on the selected type: Mechanic defers to the etat validator,
			// while Time and no selection (null) always pass.
			enabledEtatValidatorNode = new SwitchedValidatorNode<CoderType>(getTypeNode());
			enabledEtatValidatorNode.addRefNode(CoderType.Mechanic, getEtatNode().getValidatorNode());
			enabledEtatValidatorNode.addRefNode(CoderType.Time, NodeFactory.getInstance().getTrueConstNode());
			enabledEtatValidatorNode.addRefNode(null, NodeFactory.getInstance().getTrueConstNode());
		}
		return enabledEtatValidatorNode;
	}
	
	@Override
	public void clearLastValues() {
		super.clearLastValues();
		// Clears only an existing type node, so calling this never builds one as a side effect.
		if(typeNode != null) {
			typeNode.clearLastValues();
		}
	}	
}

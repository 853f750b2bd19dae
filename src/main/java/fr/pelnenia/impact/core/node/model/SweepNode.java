/*
 * Models a Sweep whose concrete kind, elementary or sectorial, is chosen through a type node built
 * on first request and bound to this node. The type node maps each SweepType constant to its model
 * class and uses the factory given here to create the matching Sweep object. The elementary and
 * sectorial child nodes are looked up by model class alone. Clearing last values also reaches the
 * type node once it exists.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.uimodel.ElementarySweep;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.Sweep;
import fr.pelnenia.impact.util.ObjectFactoryEx;

/**
 *	Concrete model node class for Sweep type data.
 */
public class SweepNode
	extends APropertyNode<Sweep>
{

	private PropertyTypeNode<SweepType, Sweep> typeNode;

	public SweepNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<Sweep> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	/**
	 * Sweep type enumeration
	 */
	public enum SweepType{
		Sectorial,
		Elementary
		;
	}

	public PropertyTypeNode<SweepType, Sweep> getTypeNode(){
		if(typeNode == null){
			typeNode = new PropertyTypeNode<>(SweepType.class, this, new PropertyTypeNode.IPropertyTypeObjectFactory<Sweep>(){

				@Override
				public <T extends Sweep> T createObject(Class<T> nodeClass, Sweep abstractObject) {
					Sweep newSweep = null;


					if(ElementarySweep.class.isAssignableFrom(nodeClass)){
						newSweep = ObjectFactoryEx.createElementarySweep();
					}
					else if(SectorialSweep.class.isAssignableFrom(nodeClass)){
						newSweep = ObjectFactoryEx.createSectorialSweep();
					}
					else throw new UnknownModeException();

					return (T) newSweep;
				}});

			// Registers Elementary to ElementarySweep and Sectorial to SectorialSweep, the only
			// two classes the factory above can build.
			typeNode.addType(SweepType.Elementary, ElementarySweep.class);
			typeNode.addType(SweepType.Sectorial, SectorialSweep.class);
		}
		return typeNode;
	}

	public ElementarySweepNode getElementarySweepNode(){
		return (ElementarySweepNode)getChildNode(ElementarySweep.class);
	}
	public SectorialSweepNode getSectorialSweepNode(){
		return (SectorialSweepNode)getChildNode(SectorialSweep.class);
	}

    @Override
    public void clearLastValues() {
        super.clearLastValues();
        // The type node is created lazily, so this step is skipped when getTypeNode has never been
        // called.
        if (typeNode != null) {
            typeNode.clearLastValues();
        }
    }
}

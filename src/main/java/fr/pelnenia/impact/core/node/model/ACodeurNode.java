/*
 * Gives access to an encoder's axis list, its mechanical child node, and nodes that select the
 * axis wired to a given input number. getInputAxisNode builds a compute node that finds the index
 * of the axis whose input matches. It then lets NodeFactory bind that index to the axis list,
 * caching the resulting node per input node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class du noeud codeur
 *
 * @param <C> La classe d'un codeur
 */

public abstract class ACodeurNode<C extends Codeur> extends EtapeNode<C>
{

	public ACodeurNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<C> dataClass)
	{
		super(parentNode, nextNode, dataClass);
	}

	public ListPropertyNode<AxeCodeur> getAxeListNode()
	{
		return getChildListNode("axe", AxeCodeur.class);
	}

	public AxeCodeurNode getAxeNode(int entree)
	{
		return getAxeListNode().getNodeAt(AxeCodeur.class, entree);
	}
	
	
	/**
	 * Cache keyed by the input node, so repeated calls with the same node share one axis node
	 * instead of building a new compute node each time.
	 */
	private final Map<IRONode<Integer>,AxeCodeurNode> inputAxisNodeMap = new HashMap<>();

		public  AxeCodeurNode getInputAxisNode(final IRONode<Integer> inputNode)
		{
			AxeCodeurNode axisNode = inputAxisNodeMap.get(inputNode);
			if (axisNode == null)
			{
				AComputeNode computeNode = new AComputeNode<Integer>(Integer.class)
				{
					{
						addDependency(inputNode);
						// Dependencies are registered on the axis nodes for every index up to the
						// hardware scanner maximum, not only for the current list length.
						for (int index : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax()))
						{
							addDependency(getAxeNode(index));
						}
					}

					@Override
					public Integer computePropertyValue()
					{
						List<AxeCodeur> value = getAxeListNode().getValue();
						// Returns the first matching index visited, or null when the input value
						// or the list is missing or no axis has that input; with duplicated inputs
						// only one axis is ever selected.
						if (inputNode.getValue() != null && value != null)
						{
							for (int index : MathUtil.count(value.size()))
							{
								//la cible du noeud et la cible de l'axecodeur ont le meme num d'entree
								if (value.get(index).getInput() == inputNode.getValue())
								{
									
									return index;
								}
							}
						}
						return null;
					}
				};
				axisNode = NodeFactory.getInstance().createPropertyNode(getAxeListNode(), computeNode, AxeCodeur.class);
				inputAxisNodeMap.put(inputNode, axisNode);
			}
			return axisNode;
		}
	
		
	public CodeurMecaNode getCodeurMecaNode()
	{
		return getChildNode(CodeurMeca.class);
	}

}

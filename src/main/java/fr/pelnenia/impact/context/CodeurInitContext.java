/*
 * Holds editable copies of each coder axis start value so they can be changed and then committed
 * or discarded. The constructor creates, for the maximum scanner count, a start buffer that uses
 * the same validator as the axis start, plus a display-unit node. Entry copies the model into the
 * buffers, validate writes them back, undo zeroes them and isModified compares the two sides.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CodeurInitContext 
implements IManageContext {

	// Configuration related nodes
	private final CodeurMecaNode codeurMecaNode;
	/**
	 * Sized by the maximum scanner count, not the current axis count. Methods that loop over the
	 * axis list index into it, so that list must not hold more axes than this maximum.
	 */
	private final List<INumberNode<Double>> startNodeList;
	private final List<IRONode<EnumUnit>> unitNodeList;	

	// Construction
	public CodeurInitContext(CodeurMecaNode codeurMecaNode) {

		this.codeurMecaNode = codeurMecaNode;

		this.startNodeList = new ArrayList<INumberNode<Double>>(HardwarePropertiesManager.getCountOfScannerMax());
		this.unitNodeList = new ArrayList<IRONode<EnumUnit>>(HardwarePropertiesManager.getCountOfScannerMax());

		for (Integer indexAxis : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			AxeCodeurNode axeCodeurNode = codeurMecaNode.getAxeNode(indexAxis);
			// Reusing the model start node's validator keeps each buffer within the same allowed
			// range as the value it will be written into.
			INumberValidator validator = axeCodeurNode.getStartNode().getDefaultValidator();
			// Buffers start at 0.0 until entry loads the model values.
			INumberNode<Double> startNode = NodeFactory.getInstance().createNumberNode(0.0, validator);
			startNodeList.add(startNode);

			final EnumUnitNode preferenceUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
			final EnumUnitNode displacementUnitNode = axeCodeurNode.getAxisTypeNode().getEnumUnitNode();

			AComputeNode<EnumUnit> unitNode = new AComputeNode<EnumUnit>(EnumUnit.class, preferenceUnitNode, displacementUnitNode) {

				@Override
				public EnumUnit computePropertyValue() {
					// Millimetre axes show the preferred distance unit and others show their own.
					// Unlike CodeurContext, a null axis unit gives null here, not NONE.
					if (displacementUnitNode.getValue() == EnumUnit.MILIMETER)
						return preferenceUnitNode.getValue();
					else
						return displacementUnitNode.getValue();
				}
			};
			unitNodeList.add(unitNode);
		}
	}

	// Accessors
	public IRONode<Integer> getAxisCountNode() {
		return codeurMecaNode.getAxeListNode().getSizeNode();
	}

	public CodeurMecaNode getCodeurMecaNode() {
		return codeurMecaNode;
	}

	public INumberNode<Double> getAxisStartNode(int indexAxis) {
		return startNodeList.get(indexAxis);
	}

	public IRONode<EnumUnit> getAxisUnitNode(int indexAxis) {
		return unitNodeList.get(indexAxis);
	}

	// IManageContext implementation
	@Override
	public void entry() {
		ListPropertyNode<AxeCodeur> axeCodeurListNode = codeurMecaNode.getAxeListNode();
		for (Integer indexAxis : MathUtil.count(axeCodeurListNode.getSizeNode().getValue())) {
			AxeCodeurNode axeCodeurNode = (AxeCodeurNode)axeCodeurListNode.getNodeAt(AxeCodeur.class, indexAxis);
			// Only axes present in the list are loaded; buffers beyond the list size keep their
			// previous value.
			startNodeList.get(indexAxis).setValue(axeCodeurNode.getStartNode().getValue());
		}
	}

	@Override
	public void undo() {
		// Resets every buffer, including unused ones, to 0.0; the model is not touched.
		for (Integer indexAxis : MathUtil.count(startNodeList.size())) {
			startNodeList.get(indexAxis).setValue(0.0);
		}
	}

	@Override
	public void validate() {
		ListPropertyNode<AxeCodeur> axeCodeurListNode = codeurMecaNode.getAxeListNode();
		for (Integer indexAxis : MathUtil.count(axeCodeurListNode.getSizeNode().getValue())) {
			AxeCodeurNode axeCodeurNode = (AxeCodeurNode)axeCodeurListNode.getNodeAt(AxeCodeur.class, indexAxis);
			axeCodeurNode.getStartNode().setValue(startNodeList.get(indexAxis).getValue());
		}
	}

	@Override
	public boolean isModified() {
		ListPropertyNode<AxeCodeur> axeCodeurListNode = codeurMecaNode.getAxeListNode();
		for (Integer indexAxis : MathUtil.count(axeCodeurListNode.getSizeNode().getValue())) {
			AxeCodeurNode axeCodeurNode = (AxeCodeurNode)axeCodeurListNode.getNodeAt(AxeCodeur.class, indexAxis);
			// Objects.equals treats two nulls as equal and reports a change if only one side is
			// null.
			if (!Objects.equals(axeCodeurNode.getStartNode().getValue(), startNodeList.get(indexAxis).getValue()))
				return true;
		}
		return false;
	}
}

/*
 * Edits a motion in the context's clone and, beside it, a separate working copy of a Codeur node.
 * entry() loads the original Codeur value into that copy, and validate() writes the Codeur copy
 * and then the motion clone back to their originals, each only when the values differ. Axis units,
 * converters, formats and preset offsets are all delegated to the MotionContext that a subclass
 * returns. Two static helpers wrap a node and an offset into a derived node and register it with
 * an activity so it is updated there.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.ConvertedOffsetNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.reglages.paramacqui.SafeSummationNode;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.util.equals.EqualsTools;

import java.text.DecimalFormat;

import org.jdesktop.beansbinding.Converter;

public abstract class AdvancedTrajectoryBaseContext extends AImpactContext<Motion> implements IAdvancedTrajectoryContext
{

	/**
	 * The Codeur working node is built detached, with null arguments, and gets the original's
	 * value only in entry(), so callers should read getCodeurNode() after entry().
	 */
	public AdvancedTrajectoryBaseContext(MotionNode originalNode, final CodeurNode originalCodeurNode) {
		super(originalNode,Motion.class);
		this.originalCodeurNode=originalCodeurNode;
		cloneCodeurNode = new CodeurNode(null,null,Codeur.class);
	}



	private final CodeurNode originalCodeurNode;
	private final CodeurNode cloneCodeurNode;

	@Override
	public MotionNode getMotionNode()
	{
		return (MotionNode)getCloneNode();
	}

	@Override
	public void entry()
	{
		super.entry();
		// Runs after super.entry() and loads cloneValue() of the original Codeur into the working
		// node, so edits stay off the original until validate().
		getCodeurNode().setValue(originalCodeurNode.cloneValue());
	}

	@Override
	public void validate() {

		// The original is written only when EqualsTools reports a difference, so an unedited
		// Codeur is left untouched.
		if (!EqualsTools.INSTANCE.isEqual( originalCodeurNode.getValue(), getCodeurNode().getValue())) {
			// The working value is set here as it is, while the motion below is written through
			// cloneValue().
			originalCodeurNode.setValue(getCodeurNode().getValue());
		}

		MotionNode motion = (MotionNode)getOriginalNode();
		MotionNode cloneNode=(MotionNode)getCloneNode();
		if ( !EqualsTools.INSTANCE.isEqual(motion.getValue(), cloneNode.getValue())){
			motion.setValue(cloneNode.cloneValue());
		}
	}

	/**
	 * Only the base undo runs; the Codeur working node is not reset here.
	 */
	@Override
	public void undo() {
		super.undo();
	}

	@Override
	public boolean isModified()
	{
		return super.isModified();
	}

	@Override
	public CodeurNode getCodeurNode() {
		return cloneCodeurNode;
	}

	private INode<Integer> axisIndexNode;

	@Override
	public INode<Integer> getAxisIndexNode() {
		// Created on first call with 0, the first axis, and kept for the life of this context.
		if (axisIndexNode==null) axisIndexNode=NodeFactory.getInstance().createNumberNode(Integer.class, 0);
		return axisIndexNode;

	}

	@Override
	public IRONode<? extends Converter<Double, Double>> getAxisUnitConverterNode(
			Integer axisIndex) {
		return getMotionContext().getAxisUnitConverterNode(axisIndex);
	}

	@Override
	public IRONode<EnumUnit> getAxisUnitNode(Integer axisIndex) {
		return getMotionContext().getAxisUnitNode(axisIndex);
	}

	@Override
	public IRONode<DecimalFormat> getAxisUnitFormatNode(Integer axisIndex) {
		return getMotionContext().getAxisUnitFormatNode(axisIndex);
	}

	@Override
	public IRONode<Double> getScanPresetOffsetNode() {
		return getMotionContext().getScanPresetOffsetNode();
	}



	@Override
	public IRONode<Double> getIndexPresetOffsetNode() {
		return getMotionContext().getIndexPresetOffsetNode();
	}

	/**
	 * Called on every delegated getter above, so the result of each one follows whatever
	 * MotionContext the subclass returns at that moment.
	 */
	public abstract MotionContext getMotionContext();

	/**
	 * Combines the number node with the offset in a ConvertedOffsetNode and registers it with the
	 * activity's updates before returning it.
	 */
	public static INumberNode<Double>  buildPresetNode(IActivity activity,final INumberNode< Double > node,final IRONode<Double> offset ) {
		final ConvertedOffsetNode presetNode=new ConvertedOffsetNode(node,offset,activity);
		activity.addActivityUpdate(presetNode);
		return presetNode;
	}

	/**
	 * Same pattern as buildPresetNode, but builds a read-only SafeSummationNode from the node and
	 * the offset.
	 */
	public static IRONode<Double> buildOffsetNode(IActivity activity,final IRONode<Double> node,final IRONode< Double > offset )
	{
		final SafeSummationNode offsetNode= new SafeSummationNode(activity,node,offset);
		activity.addActivityUpdate(offsetNode);
		return offsetNode;
	}

}

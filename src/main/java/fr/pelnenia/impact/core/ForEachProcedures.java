/*
 * Walks lists held in the model tree (RafaleNode, TransducerNode, PorteNode, LayoutNode, ScanNode
 * and IndicatorNode lists) and hands each node to an IForEachProcess callback, which can end the
 * walk early by returning anything other than CONTINUE. Some walkers start from the tree returned
 * by DefaultContext.getGlobalContext(), while others start from a list or node the caller passes
 * in. Built on these walkers are static helpers that clip PorteNode ranges into a gate window,
 * either on their own or placed after a reference range. Other helpers copy one delay/depth pair
 * or one Gain, chosen by ModelMode, into every matching sub-node of a RafaleNode.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.capture.Pair;

import java.util.Objects;

public class ForEachProcedures {

	/**
	 * Callback given to every walker here. Each walker compares the returned state with CONTINUE
	 * using !=, so BREAK, or a null return, stops the loop after the current item.
	 */
	public interface IForEachProcess <I> {
		public static enum ProcessState { CONTINUE, BREAK };

		public ProcessState processItem(I item);
	}

	/**
	 * Callback that also builds up a value while it visits, which the caller reads with getResult
	 * once the walk has returned.
	 */
	public interface IForEachResult<I, R> extends IForEachProcess<I> {
		public R getResult();
	}
	
	public static void rafaleNodes(IForEachProcess<RafaleNode> process) {
		// Uses the RafaleNode list found under the calibration node of the global context.
		rafaleNodes(getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode(), process);
	}

	public static void rafaleNodes(ListPropertyNode<Rafale> rafaleNodeList, IForEachProcess<RafaleNode> process) {
		// The size node is read once, when the loop starts, so that value fixes how many indices
		// the walk covers.
		for(int index : MathUtil.count(rafaleNodeList.getSizeNode().getValue())) {
			// The cast assumes getNodeAt returns a RafaleNode for Rafale.class; any other node
			// type fails here with ClassCastException.
			RafaleNode rafaleNode = (RafaleNode)rafaleNodeList.getNodeAt(Rafale.class, index);

			if( process.processItem(rafaleNode) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Only passes on RafaleNodes whose emission transducer id equals the id of the given
	 * transducer. Nodes that do not match never reach the callback, so a BREAK can only come from
	 * a node that matched.
	 */
	public static void rafaleNodes(TransducerNode transducerNode, IForEachProcess<RafaleNode> process) {
		final ListPropertyNode<Rafale> rafaleNodeList = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
		for(int index : MathUtil.count(rafaleNodeList.getSizeNode().getValue())) {
			RafaleNode rafaleNode = (RafaleNode)rafaleNodeList.getNodeAt(Rafale.class, index);
			
			// equals is called on the RafaleNode's id value, so that value must not be null. The
			// transducer's id may be null; it then simply matches nothing.
			if( rafaleNode.getTransducerEmissionNode().getTransducerIdNode().getValue().equals(transducerNode.getTransducerIdNode().getValue())) {
				if( process.processItem(rafaleNode) != IForEachProcess.ProcessState.CONTINUE)
					break;
			}
		}
	}
	
	/**
	 * The bound is the application's maximum count from the app properties, not the list's size
	 * node. The list is fetched again from the global context on every pass.
	 */
	public static void rafaleNodesMaxCount(IForEachProcess<RafaleNode> process) {
		for( int index = 0; index < GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax(); ++index) {
			RafaleNode rafaleNode = (RafaleNode)getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, index);

			if( process.processItem(rafaleNode) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Uses the transducer list under the global context's PrepVerif node.
	 */
	public static void transducerNodes(IForEachProcess<TransducerNode> process) {
		final ListPropertyNode<Transducer> transducerNodeList = getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
		for(int index : MathUtil.count(transducerNodeList.getSizeNode().getValue())) {
			TransducerNode transducerNode = (TransducerNode)transducerNodeList.getNodeAt(Transducer.class, index);

			if( process.processItem(transducerNode) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Unlike the other walkers, this one takes the callback first and the owning RafaleNode
	 * second.
	 */
	public static void porteNodes(IForEachProcess<PorteNode> process, RafaleNode rafaleNode) {
		final ListPropertyNode<Porte> porteNodeList = rafaleNode.getPortesNode().getListPorteNode();
		for(int index : MathUtil.count(porteNodeList.getSizeNode().getValue())) {
			PorteNode porteNode = (PorteNode)porteNodeList.getNodeAt(Porte.class, index);

			if( process.processItem(porteNode) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Uses the layouts held by the layout acquisition node of the global context.
	 */
	public static void layoutNodes(IForEachProcess<LayoutNode<?>> process) {
		final ListPropertyNode<Layout> layoutNodeList = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
		for(int index : MathUtil.count(layoutNodeList.getSizeNode().getValue())) {
			LayoutNode<?> layoutNode = (LayoutNode<?>)layoutNodeList.getNodeAt(Layout.class, index);

			if( process.processItem(layoutNode) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Walks the scans of the given layout only, not those of every layout.
	 */
	public static void scanNodes(LayoutNode<?> layoutNode, IForEachProcess<ScanNode> process) {
		final ListPropertyNode<Scan> scanNodeList = layoutNode.getScanListNode();
		for(int index : MathUtil.count(scanNodeList.getSizeNode().getValue())) {
			ScanNode scanNode = (ScanNode)scanNodeList.getNodeAt(Scan.class, index);

			if( process.processItem(scanNode) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Uses the indicators list that sits beside the layouts under the same layout acquisition
	 * node.
	 */
	public static void indicatorNodes(IForEachProcess<IndicatorNode> process) {
		final ListPropertyNode<Indicator> indicatorNodeList = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode();
		for(int index : MathUtil.count(indicatorNodeList.getSizeNode().getValue())) {
			IndicatorNode indicatorNode = (IndicatorNode)indicatorNodeList.getNodeAt(Indicator.class, index);

			if( process.processItem(indicatorNode) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Generic form of the walkers above. The cast to N is unchecked, so an N that does not match
	 * the stored node type shows up as ClassCastException inside the callback rather than at this
	 * line.
	 */
	@SuppressWarnings("unchecked")
	public static <T, N extends APropertyNode<T>> void forEachNodes(Class<T> klass, ListPropertyNode<T> listNode, IForEachProcess<N> process) {
		for(int index : MathUtil.count(listNode.getSizeNode().getValue())) {
			N node = (N)listNode.getNodeAt(klass, index);

			if( process.processItem(node) != IForEachProcess.ProcessState.CONTINUE)
				break;
		}
	}

	/**
	 * Every walker that has no list or node argument reads its starting list through this method.
	 */
	private static IGlobalContext getContext() {
		return DefaultContext.getGlobalContext();
	}

	/**
	 * Clips every gate of the RafaleNode into the window, using its synchro gate as the reference
	 * for synchronized gates. withClip is true, so the reference range can be moved as well. The
	 * callback always returns CONTINUE, so every gate is visited.
	 */
	public static void updateGateBound(final double gateStart, final double gateLength, RafaleNode rafaleNode) {
		final PorteNode referenceNode = rafaleNode.getPortesNode().getPorteSynchroNode();
		porteNodes(new IForEachProcess<PorteNode>() {

			@Override
			public ProcessState processItem(PorteNode node) {
				updateGateBound(gateStart, gateLength, referenceNode, node, true);
				return ProcessState.CONTINUE;
			}
		}, rafaleNode);
	}
	
	/**
	 * Does nothing when the range node holds no value. The new range is only written when it
	 * differs from the current one under deepEquals, so an unchanged range causes no setValue.
	 */
	public static void updateGateRange(double gateStart, double gateLength, RangeNode rangeNode) {
		SoundpathRange range = rangeNode.getSoundpathRangeNode().getValue();
		if( range != null) {
			SoundpathRange newRange = ForEachProcedures.computeGateRange(gateStart, gateLength, 
					rangeNode.getSoundpathRangeNode().getStartNode().getValue(), 
					rangeNode.getSoundpathRangeNode().getEndNode().getValue());
			if( ! newRange.deepEquals(range)) {
				rangeNode.getSoundpathRangeNode().setValue(newRange);
			}
		}
	}
	
	/**
	 * Immutable start/end pair with value equality, used to pass target and reference ranges into
	 * computeSynchronizedGateRange and back out of it.
	 */
	public static class Range {
		private final Pair<Double, Double> pair;
		
		public Range(final double start, final double end) {
			this.pair = Pair.of(start, end);
		}

		public double getStart() { return pair.getFirst(); }
		
		public double getEnd() { return pair.getSecond(); }
		
		@Override
		public int hashCode() {
			return Objects.hash(pair);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Range other = (Range) obj;
			return Objects.equals(pair, other.pair);
		}

		@Override
		public String toString() {
			return String.format("[%s, %s]", getStart(), getEnd());
		}
	}
	
	/**
	 * Keeps the range's width unless it is wider than the gate; otherwise it slides the range
	 * inside the gate. With a gate start of 10 and a length of 20 (window 10..30), [5, 12] becomes
	 * [10, 17] and [25, 40] becomes [15, 30]. A wider range such as [0, 50] becomes the whole
	 * window [10, 30], and a range already inside is kept as it is.
	 */
	public static SoundpathRange computeGateRange (double gateStart, double gateLength, double start, double end) {
		double delta = end - start;
		// A range at least as wide as the gate cannot keep its width, so it is cut to exactly fill
		// the gate.
		if( delta >= gateLength) {
			start = gateStart;
			end = gateStart + gateLength;
		} else {
			if( start < gateStart) {
				start = gateStart;
				end = start + delta;
			} else if( end > gateStart + gateLength) {
				end = gateStart + gateLength;
				start = end - delta;
			}
		}
		SoundpathRange range = ObjectFactoryEx.createSoundpathRange(
				start, 
				end);
		return range;
	}

	/**
	 * Both ranges must hold values, or nothing changes. The target is always rewritten, but the
	 * reference is rewritten only when withClip is true. Start and end are set through their own
	 * nodes, one after the other.
	 */
	public static void updateSynchronizedGateRange(double gateStart, double gateLength, RangeNode node, RangeNode reference, boolean withClip) {
		if( node.getSoundpathRangeNode().getValue() != null && reference.getSoundpathRangeNode().getValue() != null) {
			final double referenceStart = reference.getSoundpathRangeNode().getStartNode().getValue();
			final double referenceEnd = reference.getSoundpathRangeNode().getEndNode().getValue();
			final double targetStart = node.getSoundpathRangeNode().getStartNode().getValue();
			final double targetEnd = node.getSoundpathRangeNode().getEndNode().getValue();
			Pair<Range, Range> ranges = computeSynchronizedGateRange(gateStart, gateLength, new Range(targetStart, targetEnd), new Range(referenceStart, referenceEnd));
			if(withClip) {
				Range referenceRange = ranges.getSecond();
				reference.getSoundpathRangeNode().getStartNode().setValue(referenceRange.getStart());
				reference.getSoundpathRangeNode().getEndNode().setValue(referenceRange.getEnd());
			}
			Range targetRange = ranges.getFirst();
			node.getSoundpathRangeNode().getStartNode().setValue(targetRange.getStart());
			node.getSoundpathRangeNode().getEndNode().setValue(targetRange.getEnd());
		}
	}
	
	/**
	 * The target is placed right after the reference, and its coordinates are offsets from the
	 * reference's end. Example, gate start 10 and length 20: reference [5, 10] with target [2, 6]
	 * gives reference [10, 15] and leaves the target at [2, 6], because 5 + 6 = 11 < 20.
	 */
	public static Pair<Range, Range> computeSynchronizedGateRange(double gateStart, double gateLength, Range targetRange, Range referenceRange) {
		Range newTargetRange;
		Range newReferenceRange;
		
		// referenceRange = [referenceStart, referenceEnd]
		
		final double referenceStart = referenceRange.getStart();
		final double referenceEnd   = referenceRange.getEnd();
		final double referenceDelta = referenceEnd - referenceStart;

		// targetRange = [targetStart, targetEnd], relative to the end of the reference range
		
		final double targetStart = targetRange.getStart();
		final double targetEnd   = targetRange.getEnd();
		final double targetDelta = targetEnd - targetStart;
		
		final double totalDelta = referenceDelta + targetDelta;
		// When the two widths together fill or exceed the gate, both are scaled to share it. With
		// reference [0, 12] and target [0, 10], the total is 22, so the reference gets 12/22 of 20
		// (about 10.91) and the target about 9.09. The result is reference [10, 20.91] and target
		// [0, 9.09].
		if (totalDelta >= gateLength) {
			// we have too much length, we resize the two ranges by conserving their proportion
			final double coefficient = referenceDelta/totalDelta;
			final double newReferenceDelta = coefficient * gateLength;
			final double newTargetDelta = (1 - coefficient) * gateLength;
			newReferenceRange = new Range(gateStart, gateStart + newReferenceDelta);
			// A target of [0, width] starts right at the reference end, so together the two fill
			// the gate with no gap.
			newTargetRange = new Range(0.0, newTargetDelta);
		} else if (referenceStart <= gateStart) {
			// the range is on the left side of the gate
			newReferenceRange = new Range(gateStart, gateStart + referenceDelta);
			// if the sum does not exceed the length of the gate then nothing to do, otherwise the target is moved to end at the gate end
			if (referenceDelta + targetEnd >= gateLength)
				newTargetRange = new Range(gateLength - referenceDelta - targetDelta, gateLength - referenceDelta);
			else
				newTargetRange = new Range(targetStart, targetEnd);
		} else if (referenceEnd + targetDelta >= gateStart + gateLength) {
			// the range is on the right side of the gate
			newReferenceRange = new Range(gateStart + gateLength - targetDelta - referenceDelta, gateStart + gateLength - targetDelta);
			// The reference is moved left until reference end plus target width reaches the gate
			// end exactly, and the target starts right at the reference end.
			newTargetRange = new Range(0.0, targetDelta);
		} else if (referenceEnd + targetEnd >= gateStart + gateLength) {
			// we have too much on the right
			newReferenceRange = new Range(referenceStart, referenceEnd);
			// The reference stays where it is, and the target is shifted so that reference end
			// plus target end falls exactly on the gate end.
			newTargetRange = new Range(gateStart + gateLength - referenceEnd - targetDelta, gateStart + gateLength - referenceEnd);
		} else {
			// the range is on its final position
			newReferenceRange = new Range(referenceStart, referenceEnd);
			newTargetRange = new Range(targetStart, targetEnd);
		}
		// The order is target first, reference second; updateSynchronizedGateRange reads them back
		// in that order.
		return Pair.of(newTargetRange, newReferenceRange);
	}

	/**
	 * The mode picks which sub-node supplies start and depth, and the overload below then copies
	 * them into every sub-node. A mode not listed throws UnsupportedOperationException. The
	 * Doubles are unboxed at the call, so a null start or depth throws NullPointerException there.
	 */
	public static void updateDelayDepth(RafaleNode rafaleNode, final ModelMode mode) {
		Double start = null, depth = null;
		switch(mode) {
		case Calibration_PosBal :
		case Calibration_PosBalATFM :
		case Calibration_TofdConv : 
		case Calibration_GridVerification: 
			start = rafaleNode.getCalibrationTirsNode().getDepartNode().getValue(); 
			depth = rafaleNode.getCalibrationTirsNode().getProfondeurNode().getValue(); 
			break;
		case Calibration_Porte : 
		case Calibration_PorteMono :
			start = rafaleNode.getPortesNode().getDepartNode().getValue(); 
			depth = rafaleNode.getPortesNode().getProfondeurNode().getValue(); 
			break;
		case Calibration_BeamBalancing :
		case Calibration_AmplitudeMono : 
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeManual: 
		case Calibration_AmplitudeMultiAVG : 
			start = rafaleNode.getCalibrationAmplitudeNode().getDepartNode().getValue(); 
			depth = rafaleNode.getCalibrationAmplitudeNode().getProfondeurNode().getValue(); 
			break;
		case Acquisition_Enregistrement : 
			start = rafaleNode.getRafaleParamAcqNode().getDepartNode().getValue(); 
			depth = rafaleNode.getRafaleParamAcqNode().getProfondeurNode().getValue(); 
			break;
		default: throw new UnsupportedOperationException("None supported");
		}
		updateDelayDepth(start, depth, rafaleNode);
	}

	/**
	 * Writes the same start and depth into each sub-node, including the node they were read from.
	 * The grid verification node is only updated when it holds a value.
	 */
	public static void updateDelayDepth(double start, double depth, RafaleNode rafaleNode) {
		rafaleNode.getCalibrationTirsNode().getDepartNode().setValue(start); 
		rafaleNode.getCalibrationTirsNode().getProfondeurNode().setValue(depth); 
		if( rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getValue() != null) {
			rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getDepartNode().setValue(start); 
			rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getProfondeurNode().setValue(depth); 
		}
		rafaleNode.getPortesNode().getDepartNode().setValue(start); 
		rafaleNode.getPortesNode().getProfondeurNode().setValue(depth); 
		rafaleNode.getCalibrationAmplitudeNode().getDepartNode().setValue(start); 
		rafaleNode.getCalibrationAmplitudeNode().getProfondeurNode().setValue(depth); 
		rafaleNode.getRafaleParamAcqNode().getDepartNode().setValue(start); 
		rafaleNode.getRafaleParamAcqNode().getProfondeurNode().setValue(depth); 
	}

	/**
	 * Applies updateGain, with the same mode, to every RafaleNode in the global list.
	 */
	public static void updateAllGain(final ModelMode mode) {
		rafaleNodes(new IForEachProcess<RafaleNode>() {
			@Override
			public ProcessState processItem(RafaleNode rafaleNode) {
				updateGain(rafaleNode, mode);
				return ProcessState.CONTINUE;
			}
		});
	}

	/**
	 * The mode picks the source Gain. Each target node that does not already hold that very object
	 * (compared by reference) gets its own deepClone, so no two nodes share one Gain instance. A
	 * null source gain throws NullPointerException at the first deepClone it reaches.
	 */
	public static void updateGain(RafaleNode rafaleNode, final ModelMode mode) {
		Gain g = null;
		GridVerificationNode gridVerificationNode =	rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode();
		switch(mode) {
		case Acquisition_Enregistrement : g = rafaleNode.getRafaleParamAcqNode().getGainNode().getValue(); break;
		case Calibration_BeamBalancing  : g = rafaleNode.getCalibrationTirsNode().getGainNode().getValue(); break;
		case Calibration_GridVerification: g = gridVerificationNode.getGainNode().getValue(); break;
		case Calibration_PosBal         : g = rafaleNode.getCalibrationTirsNode().getGainNode().getValue(); break;
		case Calibration_PosBalATFM     : g = rafaleNode.getCalibrationTirsNode().getGainNode().getValue(); break;
		case Calibration_TofdConv       : g = rafaleNode.getCalibrationTirsNode().getGainNode().getValue(); break;
		case Calibration_PorteMono      :
		case Calibration_Porte          : g = rafaleNode.getPortesNode().getGainNode().getValue(); break;
		case Calibration_AmplitudeMono: case Calibration_AmplitudeMultiTCG: case Calibration_AmplitudeManual: case Calibration_AmplitudeMultiAVG: 
			g = rafaleNode.getCalibrationAmplitudeNode().getGainNode().getValue(); 
			break;
		default: throw new UnsupportedOperationException("None supported");
		}
		if( g != rafaleNode.getRafaleParamAcqNode().getGainNode().getValue()) {
			rafaleNode.getRafaleParamAcqNode().getGainNode().setValue(g.deepClone());
		}
		if( g != rafaleNode.getCalibrationTirsNode().getGainNode().getValue()) {
			rafaleNode.getCalibrationTirsNode().getGainNode().setValue(g.deepClone());
		}
		if( g != rafaleNode.getPortesNode().getGainNode().getValue()) {
			rafaleNode.getPortesNode().getGainNode().setValue(g.deepClone());
		}
		// The calibration amplitude node is only updated when it holds a value.
		if( rafaleNode.getCalibrationAmplitudeNode().getValue() != null) {
			if( g != rafaleNode.getCalibrationAmplitudeNode().getGainNode().getValue()) {
				rafaleNode.getCalibrationAmplitudeNode().getGainNode().setValue(g.deepClone());
			}
		}
		// The grid verification gain is only overwritten when the node exists and is not yet
		// marked calibrated, so a calibrated grid keeps its own gain.
		if( gridVerificationNode.getValue() != null) {
			if( ! gridVerificationNode.getCalibratedNode().getValue()) {
				if( g != gridVerificationNode.getGainNode().getValue()) {
					gridVerificationNode.getGainNode().setValue(g.deepClone());
				}
			}
		}
	}

	/**
	 * Applies updateDelayDepth, with the same mode, to every RafaleNode in the global list.
	 */
	public static void updateAllDelayDepth(final ModelMode mode) {
		rafaleNodes(new IForEachProcess<RafaleNode>() {

			@Override
			public ProcessState processItem(RafaleNode rafaleNode) {
				updateDelayDepth(rafaleNode, mode);
				return ProcessState.CONTINUE;
			}
		});
	}

	/**
	 * A SYNCHRONISEE gate is placed relative to the reference gate's range; any other gate is
	 * clipped on its own. This always returns CONTINUE, so a callback can return its result
	 * directly.
	 */
	public static IForEachProcess.ProcessState updateGateBound(double gateStart, double gateLength, PorteNode referenceNode, PorteNode node, boolean withClip) {
		if(node.getSynchronizationNode().getValue() == EnumTypeSynchronisation.SYNCHRONISEE) {
			updateSynchronizedGateRange(gateStart, gateLength, node.getRangeNode(), referenceNode.getRangeNode(), withClip);
		} else {
			updateGateRange(gateStart, gateLength, node.getRangeNode());
		}

		return IForEachProcess.ProcessState.CONTINUE;
	}

	/**
	 * Base class for callbacks that work out a yes/no answer. The constructor sets the starting
	 * value, and a subclass typically updates result in processItem, returning BREAK once the
	 * answer is known. getResult returns null if the callback was built with null and never set.
	 */
	static public abstract class AForEachBooleanResult<I> implements IForEachResult<I, Boolean> {
		public Boolean result;
		
		public AForEachBooleanResult(Boolean result) {
			this.result = result;
		}

		@Override
		public Boolean getResult() {
			return result;
		}
		
		public void setResult(Boolean result) {
			this.result = result;
		}
	}
}

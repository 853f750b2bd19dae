package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.DepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdSpecimenSpeedNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdToolsDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.frequency.FrequencyImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.ChannelUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.node.ScanningUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.node.AtfmProfileShotUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.node.ShotUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.BasicCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.AtfmProfileShotCountNode;
import fr.pelnenia.impact.utils.ChannelCountNode;
import fr.pelnenia.impact.utils.ShotCountNode;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Builds the cursor nodes, unit nodes and converters for the review view, and decides
 * which cursor is selected.
 */
public class CursorGrObjNodeManager {


	private final INode<CursorKey> selectedCursorKeyNode;


	private final Set<IIbstViewContext> viewContextSet;


	private final ICursorGrObjNodeContext context;


	/**
	 * Boolean node that is true when its cursor key matches the shared selected-key node; writing
	 * true makes this cursor the selection.
	 */
	private static class CursorSelectedNode extends ANode<Boolean> {


		private final INode<CursorKey> selectedCursorKeyNode;


		private final CursorKey cursorKey;


		private final INode<EditionMode> editionModeNode;


		public CursorSelectedNode(INode<CursorKey> selectedCursorKeyNode, CursorKey cursorKey, INode<EditionMode> editionModeNode) {
			super(Boolean.class);
			this.selectedCursorKeyNode = selectedCursorKeyNode;
			this.cursorKey = cursorKey;
			this.editionModeNode = editionModeNode;

			// Only the selected-key node is a dependency; changes to the A-scan unit preference or
			// the current salvo read in getPropertyValue do not by themselves trigger a recompute.
			addDependency(selectedCursorKeyNode);

		}





		@Override
		public IPropertyManager<Boolean> createPropertyManager() {
			return new IPropertyManager<Boolean>() {
				@Override
				public Boolean getPropertyValue() {
					boolean value;
					// With no selection every cursor reports false.
					if (selectedCursorKeyNode.getValue() == null) {
						value = false;
					} else {
						final EnumAscanUnit amplitudeTrueDepthMode = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
						final Rafale currentRafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
						final boolean isBalayageATFMMode = ImpactTools.isBalayageATFM(currentRafale);
						final boolean isBalayageFTPMode = ImpactTools.isBalayageFTP(currentRafale);
						// A cursor matches the selection only if its index equals the selected
						// index; each case below narrows the match further by the fields that
						// identify that cursor type.
						value = cursorKey.getCursorIndex() == selectedCursorKeyNode.getValue().getCursorIndex();
						// Cursor types absent from this switch keep the index-only comparison.
						switch (cursorKey.getCursorType()) {
							case Shot:
							case ShotAngle:
								// Shot and ShotAngle are treated as one family: a Shot cursor is
								// selected when the selection is a ShotAngle of the same salvo and
								// index, and the other way round. Gate and skew are ignored here.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId())
										& ((selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.Shot) || (selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.ShotAngle));
								break;
							case Depth:
								// In true-depth A-scan unit, or in ATFM or FTP scanning, a
								// selected Soundpath key also selects the Depth cursor with the
								// same salvo, gate, skew and index. This mirrors the
								// Depth-to-Soundpath rewrite in setPropertyValue, so a Depth
								// cursor still shows as selected after it is stored as Soundpath.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getSkewId() == selectedCursorKeyNode.getValue().getSkewId())
										& ((cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType()) || (((amplitudeTrueDepthMode == EnumAscanUnit.TRUEDEPTH) || isBalayageATFMMode || isBalayageFTPMode) && (selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.Soundpath)));
								break;
							case Soundpath:
								// Same equivalence as for Depth, seen from the Soundpath side;
								// unlike Depth, the skew id is not compared here.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& ((cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType()) || (((amplitudeTrueDepthMode == EnumAscanUnit.TRUEDEPTH) || isBalayageATFMMode || isBalayageFTPMode) && (selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.Depth)));
								break;
							case Amplitude:
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Distance:
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getSkewId() == selectedCursorKeyNode.getValue().getSkewId()) & (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Frequency:
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Channel:
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Increment:
							case Scan:
								// Increment and Scan cursors are matched on type and index only,
								// so salvo, gate and skew do not matter for them.
								value = (value) & (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
						}
					}
					return value;
				}





				@Override
				public void setPropertyValue(Boolean value) {
					// Setting false does nothing: a cursor is deselected only by another cursor
					// being selected.
					if (value) {
						final Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
						final CursorKey newCursorKey;
						// In true-depth unit, or in ATFM or FTP scanning, a Depth cursor is stored
						// as a Soundpath key with the same salvo, gate, skew and index, so both
						// cursors of the pair share one selection. getPropertyValue relies on this
						// rewrite.
						if ((cursorKey.getCursorType() == EnumDimension.Depth)
								&& ((DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH)
								|| ImpactTools.isBalayageATFM(rafale)
								|| ImpactTools.isBalayageFTP(rafale))) {
							newCursorKey = new CursorKey(cursorKey.getSalvoId(), cursorKey.getGateId(), cursorKey.getSkewId(), EnumDimension.Soundpath, cursorKey.getCursorIndex());
						} else {
							newCursorKey = cursorKey;
						}
						selectedCursorKeyNode.setValue(newCursorKey);
						final String commandKey = "Analysis_Service_Cursor_Selected";
						// The logged key is the rewritten one, so a Depth selection in these modes
						// is logged as Soundpath.
						generateLogSelectedCursorKey(newCursorKey, commandKey);
					}

				}
			};
		}


		@Override
		public void close() {
			super.close();

		}


		/**
		 * Enregistre la commande de sélection du curseur dans le log
		 */
		private void generateLogSelectedCursorKey(final CursorKey newCursorKey,
				final String commandKey) {
			// Line format: "COMMAND <key> java.lang.String <salvo;gate;type;index;skew;> TIME
			// <epoch ms>". Readers of this log depend on the field order of
			// generateStringFromCursorKey.
			Logger.getLogger(null).info("COMMAND " + commandKey
					+ " " + String.class.getName()
					+ " " + generateStringFromCursorKey(newCursorKey)
					+ " TIME "
					+ System.currentTimeMillis());
		}


		/**
		 * Retourne sous forme d'un string la clé du curseur
		 */
		private String generateStringFromCursorKey(
				final CursorKey newCursorKey) {
			// Fields are separated by ';' with a trailing ';', for example "2;1;Depth;7;0;".
			final StringBuilder sb = new StringBuilder();
			sb.append(newCursorKey.salvoId).append(';');
			sb.append(newCursorKey.gateId).append(';');
			sb.append(newCursorKey.cursorType).append(';');
			sb.append(newCursorKey.cursorIndex).append(';');
			sb.append(newCursorKey.skewId).append(';');
			return sb.toString();
		}




	}


	private static PropertyCursorNode<Double> createCursorNode(ICursorConverterNode<Double> cursorConverterNode) {
		return new PropertyCursorNode<Double>(Double.class, cursorConverterNode);
	}


	private static PropertyCursorNode<Double> createCursorNodeWithDelegate(ICursorConverterNode<Double> cursorConverterNode,
			final CursorBehaviourUtil.ICursorDelegate delegate) {
		// Cursor node that, after each step, pushes the new converted position to the delegate.
		return new PropertyCursorNode<Double>(Double.class, cursorConverterNode) {
			@Override
			public CursorBehaviourUtil.ICursorDelegate getDelegate() {
				return delegate;
			}


			@Override
			public int increment(int pas) {
				// The parent step runs first so the delegate receives the value at the updated
				// index, converted through the current index converter.
				int index = super.increment(pas);
				delegate.changeValue(getIndexConverterNode().getValue().convertForward(getIndexNode().getValue()));
				return index;
			}


			@Override
			public int decrement(int pas) {
				int index = super.decrement(pas);
				delegate.changeValue(getIndexConverterNode().getValue().convertForward(getIndexNode().getValue()));
				return index;
			}
		};
	}


	private static IImpactUnitNode createIncrementCursorUnitNode(final PreferencesNode preferencesNode,
			final MotionTrajectoryNode motionTrajectoryNode,
			final ATransducerReferenceNode<? extends TransducerReference> currentTransducerReferenceNode,
			final RafaleNode currentRafaleNode) {
		// Increment cursors follow the second trajectory axis (last argument 1); scan cursors use
		// the first axis (0).
		return new ScanningUnitNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), motionTrajectoryNode.getSecondAxisNode(), currentTransducerReferenceNode, preferencesNode, motionTrajectoryNode.getOrientationNode(), 1);
	}


	private static IImpactUnitNode createScanCursorUnitNode(final PreferencesNode preferencesNode,
			final MotionTrajectoryNode motionTrajectoryNode,
			final ATransducerReferenceNode<? extends TransducerReference> currentTransducerReferenceNode,
			final RafaleNode currentRafaleNode) {
		return new ScanningUnitNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), motionTrajectoryNode.getFirstAxisNode(), currentTransducerReferenceNode, preferencesNode, motionTrajectoryNode.getOrientationNode(), 0);
	}


	private static IImpactUnitNode createShotCursorUnitNode(final MotionTrajectoryNode motionTrajectoryNode, final ATransducerReferenceNode<? extends TransducerReference> currentTransducerReferenceNode, final RafaleNode currentRafaleNode,
			final int cursorIndex) {
		final TrajectoryAxisNode currentTrajectoryAxisNode = motionTrajectoryNode.getFirstAxisNode();
		// Cursor index 30 is the ATFM profile shot cursor: it gets its unit from the scanning node
		// instead of the salvo. createShotCursorConverterNode uses the same index test to count
		// ATFM profile shots.
		if (cursorIndex == 30) {
			final BalayageNode balayageNode = currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
			return new AtfmProfileShotUnitNode(balayageNode, currentTrajectoryAxisNode, currentTransducerReferenceNode);
		}
		return new ShotUnitNode(currentRafaleNode, currentTrajectoryAxisNode, currentTransducerReferenceNode);

	}


	private static IImpactUnitNode createChannelCursorUnitNode() {
		return new ChannelUnitNode();
	}


	private static IImpactUnitNode createDepthUnitNode(final RafaleNode currentRafaleNode, final int index,
			final IRONode<EnumAscanUnit> amplitudeUnitNode, final IRONode<EnumUnit> lengthUnitNode, final PieceParametriqueNode pieceParametriqueNode,
			final IRONode<RayPath3D> rayPathNode, final IRONode<Integer> timeIntervalPropertiesNode2D, final IRONode<ModelMode> modelModeNode) {

		// TOFD depth units are used only outside preparation/verification. In review mode the TOFD
		// tools are looked up by gate key (current salvo index, gate index, 0); otherwise the TOFD
		// conversion calibration is used.
		if (ImpactTools.isTOFDMode(currentRafaleNode.getValue()) && !modelModeNode.getValue().isPrepVerif()) {
			final TofdSpecimenSpeedNode tofdSpecimenSpeedNode = new TofdSpecimenSpeedNode(pieceParametriqueNode,
					currentRafaleNode.getTransducerEmissionNode());

			if (!modelModeNode.getValue().isRelecture()) {
				final CalibrationTofdConvNode calibrationTofdConvNode = currentRafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();
				return new TofdDepthImpactUnitNode(GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode(), calibrationTofdConvNode, tofdSpecimenSpeedNode);
			} else {
				final TofdToolsNode currentTofdToolsNode = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
						.getTofdToolsMapNode().getElementNode(NodeFactory.getInstance().createExternalNode(new GateKey(currentRafaleNode.getPropertyIndexNode().getValue(), index, 0)));
				return new TofdToolsDepthImpactUnitNode(GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode(), currentTofdToolsNode, tofdSpecimenSpeedNode);
			}

		} else {
			if (modelModeNode.getValue().isPrepVerif()) {
				// In preparation/verification the time interval input is held at a constant 0 in
				// place of the 2D time interval node.
				return new DepthImpactUnitNode(pieceParametriqueNode, amplitudeUnitNode, lengthUnitNode, rayPathNode, NodeFactory.getInstance().createExternalNode(0));
			} else {
				return new DepthImpactUnitNode(pieceParametriqueNode, amplitudeUnitNode, lengthUnitNode, rayPathNode, timeIntervalPropertiesNode2D);
			}
		}
	}


	private static IImpactUnitNode createAmplitudeUnitNode(final PreferencesNode preferencesNode, final RafaleNode currentRafaleNode, final IRONode<Double> echoAmplitudeNode) {
		// TOFD salvos take their amplitude unit from the TOFD-specific layout setting.
		if (currentRafaleNode.getIsTofdNode().getValue()) {
			return new AmplitudeImpactUnitNode(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitTOFDNode(),
					echoAmplitudeNode);
		} else {
			return new AmplitudeImpactUnitNode(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode(),
					echoAmplitudeNode);
		}
	}





	private static IImpactUnitNode createFrequencyUnitNode(final PreferencesNode preferencesNode) {
		return new FrequencyImpactUnitNode(NodeFactory.getInstance().createExternalNode(EnumUnit.MEGAHERZ));
	}


	private static ICursorConverterNode<Double> createShotCursorConverterNode(final IRONode<ModelMode> modelModeNode, final MotionNode motionNode, final RafaleNode currentRafaleNode, final int index,
			final boolean relectureMode) {
		final ANode computeNode;
		if (index == 30) {
			computeNode = new AtfmProfileShotCountNode(currentRafaleNode);
		} else {
			// Preparation/verification, the Bart mode, and mapping acquisitions reviewed outside
			// relectureMode all have a single shot, so the converter range is fixed at 1;
			// otherwise the count follows the salvo.
			if (modelModeNode.getValue().isPrepVerif() || modelModeNode.getValue().isBart()
					|| ((modelModeNode.getValue() == ModelMode.Relecture) && (ImpactTools.isCarto(currentRafaleNode.getTransducerEmissionNode().getValue(), motionNode.getTrajectoryNode().getValue(), currentRafaleNode.getValue())) && !relectureMode)) {
				computeNode = NodeFactory.getInstance().createExternalNode(1);
			} else {
				computeNode = new ShotCountNode(currentRafaleNode);
			}
		}
		return new BasicCursorConverterNode(computeNode);
	}


	private static ICursorConverterNode<Double> createChannelCursorConverterNode(final INode<ModelMode> modelModeNode, final RafaleNode currentRafaleNode) {
		final ANode computeNode;
		if (modelModeNode.getValue().isPrepVerif() || modelModeNode.getValue().isBart()) {
			final Transducer transducer = DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue();
			// TRL and pitch-catch transducers contribute two channels per element, so a 16-element
			// TRL probe gives 32 channels.
			if (ImpactTools.isTRL(transducer) || ImpactTools.isPitchCatch(transducer)) {
				computeNode = NodeFactory.getInstance().createExternalNode(2 * ImpactTools.computeNbElements(transducer));
			} else {
				computeNode = NodeFactory.getInstance().createExternalNode(ImpactTools.computeNbElements(transducer));
			}
		} else {
			// Outside preparation/verification and Bart the channel count is taken from the
			// emission transducer of the salvo.
			computeNode = new ChannelCountNode(currentRafaleNode.getTransducerEmissionNode());

		}
		return new BasicCursorConverterNode(computeNode);
	}


	/**
	 * Adapts the converter node to an index/value converter; each call reads the node's current
	 * converter, so later converter changes apply without rebuilding this object.
	 */
	private IBidirectionalDataConverter<Integer, Double> createDataConverter(final ICursorConverterNode<Double> cursorConverterNode) {
		return new IBidirectionalDataConverter<Integer, Double>() {
			@Override
			public Integer getRawValue(Double convertedValue) {
				return cursorConverterNode.getValue().convertReverse(convertedValue);
			}


			@Override
			public Double getConvertedValue(Integer rawValue) {
				return cursorConverterNode.getValue().convertForward(rawValue);
			}
		};
	}






	private static IRONode<Integer> createPriorityNode(final IRONode<CursorKey> selectedKeyNode, final int cursorIndex, final int highlightedValue, final int lowlightedValue) {
		return new AComputeNode<Integer>(Integer.class){{
			addDependency(selectedKeyNode);
		}

		@Override
		public Integer computePropertyValue() {
			final Integer value;
			// With no selection every cursor gets priority 1; otherwise the cursor whose index
			// matches gets highlightedValue and the rest lowlightedValue, regardless of salvo or
			// gate.
			if (selectedKeyNode.getValue() == null) {
				value = 1;
			} else {
				value = cursorIndex == selectedKeyNode.getValue().getCursorIndex() ? highlightedValue : lowlightedValue;
			}
			return value;
		}
		};

	}


	/**
	 * Unbinds both probe cursors for each cursor slot used here in every registered view, then
	 * forgets the views so they are not unbound twice.
	 */
	private void releaseAllViewContext() {
		for (IIbstViewContext context : viewContextSet) {
			context.getProbeQteCurseur(6).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(6).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(7).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(7).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(3).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(3).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(2).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(2).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(4).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(4).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(10).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(10).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(12).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(12).unbindBidirectionalSiblings();
		}
		viewContextSet.clear();
	}
}

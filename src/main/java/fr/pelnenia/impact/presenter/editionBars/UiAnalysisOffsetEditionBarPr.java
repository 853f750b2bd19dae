/*
 * Binds the analysis offset edition bar to an AnalysisOffsetContext. It keeps the scan and index
 * offset fields, the skew controls, the wedge delay field and the transducer selector in sync with
 * model nodes, and enables or disables them from geometry, coder and rafale state. install wires
 * the bindings, and most nodes are built lazily by their getters, then cached in fields. Button
 * actions publish topics handled by the subscriber methods, where apply validates the context and
 * cancel undoes it. A ModificationNode shared per model mode tracks offset edits and is reset by
 * init on entry, apply and confirm, while per-transducer triggers push orientation changes into
 * salvo S-scan transforms.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.AnalysisOffsetContext;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AutoDoubleValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BrasSinusNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.EnumControlTypeNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.AutoDoubleValidator;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisOffsetEditionBar;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiReferences;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiReferencesPr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiAnalysisOffsetEditionBarPr extends AEditionBarPr<UiAnalysisOffsetEditionBar, AnalysisOffsetContext>
{
	/**
	 * Unit shown beside the scanning offset field; built once by getScanningAxisUnitNode from axis
	 * index 0.
	 */
	private IRONode<EnumUnit> scanningAxisUnitNode;
	private IRONode<EnumUnit> incrementAxisUnitNode;
	private IRONode<List<Double>> availableOrientationListNode;
	/**
	 * Also filled lazily by getTimeDelayValidatorNode, so outside code should go through that
	 * getter to be sure it exists.
	 */
	public IRONode<AutoDoubleValidator> wedgeDelayValidatorNode;
	private IRONode<UiReferences.EnumEditionMode> transducerOrientationEditionModeNode;
	/**
	 * Cached enabled state for the increment offset field, computed from tee weld, 2D5 CAO and
	 * sinus arm presence.
	 */
	private IRONode<Boolean> enableTransducerIncrementOffsetField;

	/**
	 * Top of the scan offset chain built by getTransducerScanOffsetNode: switched source, then
	 * validation, then axis unit conversion.
	 */
	private INumberNode<Double> groupScanOffsetNode;
	private INumberNode<Double> groupIndexOffsetNode;
	
	/**
	 * One trigger per transducer slot up to the configured maximum, rebuilt from scratch each time
	 * initOrientationTrigger runs.
	 */
	private Set<AMultiInvalidationTrigger> triggers;

	/**
	 * Aggregate of the reference validators; the OK button's enabled state and valid mode both
	 * follow it.
	 */
	private IMultiValidatorNode validatorNode;
	private INumberNode<Double> wedgeDelayNode;
	/**
	 * Shares the same delay node and bounds validator as wedgeDelayNode because both getters reuse
	 * the cached instances.
	 */
	private NumberFieldValidatorNode<Double> numberFieldValidatorNode;
	private IRONode<Boolean> enabledOrientationNode;

	/*//////////////////////////////////////////////////////////////////////////////////////
	 *  Constructor 
	 *//////////////////////////////////////////////////////////////////////////////////////

	public UiAnalysisOffsetEditionBarPr(UiAnalysisOffsetEditionBar component)
	{
		super(component);
	}

	/*//////////////////////////////////////////////////////////////////////////////////////
	 *  Getters
	 *//////////////////////////////////////////////////////////////////////////////////////

	private IMultiValidatorNode getValidatorNode()
	{
		// Built on first call only. The reference validators are built against the first rafale
		// (index 0) of the global calibration, not the context's current rafale.
		if (validatorNode == null)
		{
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			
			// TODO model visible par autant de model visible de transducer 
			RafaleNode rafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);     
		
			// Context nodes for part, trajectory, coder, transducer references, specimen origin
			// and transducer list all feed one validator so any failure blocks OK.
			validatorNode.addValidatorNode(UiReferencesPr.buildValidatorNode(getContext().getPieceParametriqueNode(), getContext().getTrajectoryNode(), getContext().getCodeurNode(), getContext().getMapTransducerReferenceNode(), rafaleNode,
					getContext().getSpecimenReferenceNode().getOriginNode(), getContext().getTransducerListNode(), this));
		}
	
		return validatorNode;
	}

	private void initOrientationTrigger() 
	{
		// Loops over every possible slot from application properties rather than the current
		// transducer list size.
		int countOfTransducerMax = getAppProperties().getCountOfTransducerMax();
		triggers = new HashSet<>();
		for(int indexTransducerNode : MathUtil.count(countOfTransducerMax))
		{
			// Final for capture in the trigger
			final TransducerNode transducerNode = getContext().getTransducerListNode().getNodeAt(Transducer.class, indexTransducerNode);
			final AnalysisTransducerReferenceNode referenceNode = getContext().getMapTransducerReferenceNode().getElementNode(transducerNode);
			
			AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger(this) 
			{
				@Override
				public void invalidated() 
				{
					// A slot with no transducer, no reference or no orientation value makes the
					// invalidation a no-op instead of rebuilding any transform.
					if (transducerNode != null && referenceNode != null && referenceNode.getOrientationNode() != null && referenceNode.getOrientationNode().getValue() != null)
					{
						double orientation = referenceNode.getOrientationNode().getValue();
						// Finds every salvo index that uses this transducer in the calibration
						// rafale list; each of those salvos then gets its S-scan transform rebuilt
						// with the new orientation.
						List<Integer> idxListSalvo = ImpactReferenceTools.getSalvoIdByTransducer(transducerNode.getValue(), UiAnalysisOffsetEditionBarPr.this.getRafalesNode().getListRafaleNode().getValue());	
						
						idxListSalvo.forEach(idxSalvo -> TransformService.changeSScanTransform(UiAnalysisOffsetEditionBarPr.this.getContext().getImpactNode(), orientation, idxSalvo));
					}							
				}
			};	
			
			// Depending on both the reference and its orientation node makes the trigger fire when
			// either one is invalidated.
			trigger.addDependencies(referenceNode);	
			trigger.addDependencies(referenceNode.getOrientationNode());	
			
			triggers.add(trigger);
		}
	}

	/*//////////////////////////////////////////////////////////////////////////////////////
	 *  Initialization 
	 *//////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void install()
	{
		super.install();

		//OK button
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getOkButton(), "enabled"));
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getOkButton(), "validMode"));
		
		// Topic strings must match the subscriber annotations exactly; the cancel topic is spelled
		// without the underscore between Offset and Edition on both sides.
		addAction("Analysis_Offset_Edition_Apply", getComponent().getOkButton());
		addAction("Analysis_OffsetEdition_Cancel", getComponent().getCancelButton());
		addAction("Analysis_Offset_Edition_Confirm_Yes", getComponent().getConfirmPopup().getBtnYes());
		addAction("Analysis_Offset_Edition_Confirm_No", getComponent().getConfirmPopup().getBtnNo());
		
		// Message for the confirmation popup whose Yes and No buttons are wired just above.
		getComponent().getConfirmPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Offset.OFFSET_CONFIRMATION_POPUP_MSG));

		//get the trigger	
		RelectureViewProvider.getSingleton().getUtilities().getOffsetTrigger().addDependencies(getModificationNode());
		
		// init Node
		getModificationNode().init();

		// transducer selector
		ImpactComboSelector transducerSelector = getComponent().getTransducerSelector();
		// Items are model list positions shifted down by one, listed from -1 to size - 2, matching
		// the converter and localizator below; for a list of four entries the selector offers -1,
		// 0, 1, 2.
		addSynchro(getListTransducerNode().createUniSynchro(transducerSelector, "listModel", new AForwardConverter<ObservableListCore<Transducer>, ListModel<Integer>>()
		{
			@Override
			public ListModel<Integer> convertForward(ObservableListCore<Transducer> source)
			{
				List<Integer> indexList = new ArrayList<>();

				// Collects the shifted positions into a list, then copies them to an array for the
				// fixed combo model.
				MathUtil.range(-1, source.size() - 2).forEach(indexList::add);

				return new FixedComboBoxModel<>(indexList.toArray(new Integer[indexList.size()]));
			}
		}));
		// Two-way binding with an offset of one: the context index 3 shows as item 2, and picking
		// item 0 stores index 1 back in the context.
		addSynchro(getContext().getLocalTransducerIndexNode().createSynchro(transducerSelector, "selectedItem", new Converter<Integer, Integer>()
		{
			@Override
			public Integer convertForward(Integer source)
			{
				return source - 1;
			}

			@Override
			public Integer convertReverse(Integer target)
			{
				return target + 1;
			}
		}));
		transducerSelector.setLocalizator(new IComboBoxLocalizator<Integer>()
		{
			@Override
			public ILocalizedString getTextFor(Integer transducerIndex)
			{
				// A null item yields a null label rather than a name.
				ILocalizedString label = null;

				if (transducerIndex != null)
				{
					int index = transducerIndex;

					// The item equal to TRANSDUCER_ALL's id gets the shared label; any other item
					// is named after the local list entry at item + 1, undoing the shift used for
					// the list model.
					if (index == MotionContext.TRANSDUCER_ALL.getId())
					{
						label = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_ALL);
					}
					else
					{
						label = ImpactModelUtilities.getTransducerName(getListTransducerNode().get(index + 1), getListTransducerNode(), getRafalesNode().getListRafaleNode());
					}
				}

				return label;
			}
		});

		// The selector is shown only when the context reports more than one transducer.
		addSynchro(getContext().getIsMultiTransducerNode().createUniSynchro(transducerSelector, "visible"));

		// group of transducer mode
		getComponent().getTransducerScanningOffsetField().setModifyOnAdjusting(false);
		getComponent().getTransducerIncrementOffsetField().setModifyOnAdjusting(false);
		getComponent().getTransducerSkewTextField().setModifyOnAdjusting(false);

		// Both offset fields bind two-way to the validated, unit-converted chains built further
		// down.
		addSynchro(getTransducerScanOffsetNode().createSynchro(getComponent().getTransducerScanningOffsetField(), "value"));
		addSynchro(getTransducerIndexOffsetNode().createSynchro(getComponent().getTransducerIncrementOffsetField(), "value"));
		// One-way: the skew field's selected item follows the computed edition mode (EDITION or
		// SELECTION).
		addSynchro(getTransducerOrientationEditionModeNode().createUniSynchro(getComponent().getTransducerSkewField(), "selectedItem"));

		// Text and combo skew controls share one enabled rule, so they turn on and off together.
		addSynchro(getEnabledOrientationNode().createUniSynchro(getComponent().getTransducerSkewTextField(), "enabled"));
		addSynchro(getEnabledOrientationNode().createUniSynchro(getComponent().getTransducerSkewComboField(), "enabled"));

		// Text and combo skew controls bind two-way to the same orientation node of the current
		// local transducer reference, so an edit in either shows up in the other.
		addSynchro(getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().createSynchro(getComponent().getTransducerSkewTextField(), "value"));
		addSynchro(getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().createSynchro(getComponent().getTransducerSkewComboField(), "selectedItem"));
		// The combo's choices come from geometry, trajectory and current rafale via the available
		// orientation list node.
		addSynchro(getAvailableOrientationListNode().createUniSynchro(getComponent().getTransducerSkewComboField(), "availableValues"));

		// The combo's color reflects whether the chosen orientation passes the selection validator
		// for the current geometry, trajectory and rafale.
		addSynchro(UiReferencesPr.buildOrientationSelectionValidatorNode(getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode(), getContext().getGeometrieNode(), getContext().getTrajectoryNode(), getContext().getCurrentRafaleNode(), this)
				.createUniColorSynchro(getComponent().getTransducerSkewComboField()));

		// Unit labels follow the same unit nodes that the offset conversion chains use, so label
		// and value stay consistent.
		addSynchro(getIncrementAxisUnitNode().createUniSynchro(getComponent().getTransducerIncrementOffsetUnitLabel(), "value"));
		addSynchro(getScanningAxisUnitNode().createUniSynchro(getComponent().getTransducerScanningOffsetUnitLabel(), "value"));
		// Scan and increment offset fields share one decimal format node from preferences, while
		// the delay field uses another with different arguments.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getTransducerScanningOffsetField(), "decimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getTransducerIncrementOffsetField(), "decimalFormat"));

		// The delay field goes through the validated delay node and the number field validator,
		// which share one bounds validator.
		addSynchro(getTimeDelayNode().createSynchro(getComponent().getDelayField(), "value", getNumberFieldValidatorNode()));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getDelayField(), "decimalFormat"));

		// Scan offset enabled state is derived from the sinus arm node through
		// ObjectNonExistenceConverter.
		addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode().createUniSynchro(getComponent().getTransducerScanningOffsetField(), "enabled", new ObjectNonExistenceConverter()));
		addSynchro(getEnableTransducerIncrementOffsetField().createUniSynchro(getComponent().getTransducerIncrementOffsetField(), "enabled"));
		// Bound to getEnabledWedgeDelayFieldNode, which returns the factory false constant, so the
		// delay field stays disabled.
		addSynchro(getEnabledWedgeDelayFieldNode().createUniSynchro(getComponent().getDelayField(), "enabled"));

		// Orientation triggers are created last, once the context and its transducer references
		// are in place.
		this.initOrientationTrigger();
	}

	@Override
	public void entryRoutine()
	{
		// Base entry handling runs before the modification baseline is reset.
		super.entryRoutine();

		// Resetting on each entry counts modifications from the moment the bar is shown.
		this.getModificationNode().init();
	}
	
	/*//////////////////////////////////////////////////////////////////////////////////////
	 *  Group of transducer 
	 *//////////////////////////////////////////////////////////////////////////////////////

	public INumberNode<Double> getTimeDelayNode()
	{
		// Pairs the context's time delay with the bounds validator built by
		// getTimeDelayValidatorNode.
		if (wedgeDelayNode == null)
			wedgeDelayNode = new NumberValidatedNode<>(getContext().getTimeDelayNode(), getTimeDelayValidatorNode());

		return wedgeDelayNode;
	}

	public NumberFieldValidatorNode<Double> getNumberFieldValidatorNode() 
	{
		if (numberFieldValidatorNode == null)
			numberFieldValidatorNode = new NumberFieldValidatorNode<>(getTimeDelayNode(), TrueActivity.get(), getTimeDelayValidatorNode(), null);

		return numberFieldValidatorNode;
	}

	public IRONode<AutoDoubleValidator> getTimeDelayValidatorNode()
	{
		if (wedgeDelayValidatorNode == null)
		{
			// Lower delay bound that follows the TFM flag, the rafale depart and the sound path
			// range start listed as dependencies.
			AComputeNode<Double> minNode = new AComputeNode<Double>(Double.class, 
					DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode(),
					DefaultContext.getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode().getDepartNode(),
					DefaultContext.getGlobalContext().getCurrentPorteNode().getRangeNode().getSoundpathRangeNode().getStartNode()) 
			{
				@Override
				public Double computePropertyValue() 
				{ 
					double min;

					// The TFM flag is read from the global current rafale, while the depart value
					// comes from this presenter's context current rafale.
					Boolean rafaleTFM = DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode().getValue();
					double startRangeDepart = UiAnalysisOffsetEditionBarPr.this.getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getDepartNode().getValue();

					// With TFM or no current gate, the bound is the negated depart; for example a
					// depart of 5.0 gives -5.0.
					if (rafaleTFM || DefaultContext.getGlobalContext().getCurrentPorteNode().getValue() == null)
					{
						min = -startRangeDepart;
					}
					else
					{
						// Otherwise the sound path start is used if that range exists, then the
						// depth range start, and the negated depart only when neither exists.
						if (DefaultContext.getGlobalContext().getCurrentPorteNode().getRangeNode().getSoundpathRangeNode().getValue() != null)
						{
							min = -DefaultContext.getGlobalContext().getCurrentPorteNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
						}
						else if (DefaultContext.getGlobalContext().getCurrentPorteNode().getRangeNode().getDepthRangeNode().getValue() != null)
						{
							min = -DefaultContext.getGlobalContext().getCurrentPorteNode().getRangeNode().getDepthRangeNode().getStartNode().getValue();
						}
						else
						{
							min = -startRangeDepart;
						}
					}

					// Clamped to the application minimum: with an application minimum of -2.0 and
					// a computed -5.0, the bound returned is -2.0.
					return Math.max(APresenterEx.getAppProperties().getTimeDelayMin(), min);
				}
			};

			// Upper bound is a constant read once from application properties, not recomputed
			// later.
			INumberNode<Double> maxNode = NodeFactory.getInstance().createNumberNode(Double.valueOf(getAppProperties().getTimeDelayMax()));
			wedgeDelayValidatorNode = new AutoDoubleValidatorNode(maxNode, minNode, NodeFactory.getInstance().getZeroZeroOneConstNode(), this) 
			{
				{
					// Instance initializer registers the validator for activity updates and
					// computes it once immediately, so bounds exist before the first binding reads
					// them.
					UiAnalysisOffsetEditionBarPr.this.addActivityUpdate(this);
					update(UiAnalysisOffsetEditionBarPr.this);
				}
			};
		}

		return wedgeDelayValidatorNode;
	}

	/*//////////////////////////////////////////////////////////////////////////////////////
	 *  Events subscriber 
	 *//////////////////////////////////////////////////////////////////////////////////////

	@EventTopicSubscriber(topic = "Analysis_Offset_Edition_Apply")
	public void onOffsetEditionApply(String topic, Object object)
	{
		// Commits the edits first, then resets the modification baseline so the committed state
		// counts as unmodified.
		this.getContext().validate();
		this.getModificationNode().init();

		// Both the global edition mode and the menu popup's current mode return to Analysis.
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
	}

	@EventTopicSubscriber(topic = "Analysis_Offset_Edition_Confirm_Yes")
	public void onOffsetEditionConfirmYes(String topic, Object object)
	{
		// Closes the popup, then resets the baseline and sets the global mode; unlike apply, it
		// neither validates the context nor updates the menu popup mode.
		getFrameImpact().removePanel(getComponent().getConfirmPopup());

		this.getModificationNode().init();
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);		
	}

	@EventTopicSubscriber(topic = "Analysis_Offset_Edition_Confirm_No")
	public void onOffsetEditionConfirmNo(String topic, Object object)
	{
		// Only closes the popup; edits and the edition mode are left as they are.
		getFrameImpact().removePanel(getComponent().getConfirmPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_OffsetEdition_Cancel")
	public void onOffsetEditionCancel(String topic, Object object)
	{
		// restore last context offsets if exist
		this.getContext().undo();

		// Unlike apply, the modification node is not re-initialized after the undo.
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
	}

	@EventTopicSubscriber(topic = "Analysis_Offset_Edition_Close")
	public void onOffsetEditionClose(String topic, Object object)
	{// closing the bar is like apply
		// Apply ignores its topic and payload, so passing nulls is harmless here.
		onOffsetEditionApply(null, null);
	}

	/*//////////////////////////////////////////////////////////////////////////////////////
	 *  Model initialization 
	 *//////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void preInitModel()
	{// no preInit
	}

	private AnalysisOffsetNode getOffsetNode()
	{
		// Offset node of the acquisition layout in the global impact model; createContext reaches
		// the same node.
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
	}

	@Override
	public AnalysisOffsetContext createContext()
	{
		ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
		// Context is built from the offset node, the motion settings and the trajectory held under
		// that same offset node.
		return new AnalysisOffsetContext(getOffsetNode(), impactNode.getReglageNode().getMotionNode(), impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode());
	}

	/*//////////////////////////////////////////////////////////////////////////////////////
	 * getter and Buildder 
	 *//////////////////////////////////////////////////////////////////////////////////////

	public IRONode<Boolean> getEnabledOrientationNode()
	{
		// Built once. False when all transducers are selected, for a tee weld, for a nozzle with
		// SECOND control type or TFM, or for 2D5 CAO; otherwise, in Relecture mode, false only for
		// a two-axis trajectory, and true in every other mode.
		if (enabledOrientationNode == null)
		{
			final IRONode<Boolean> isTransducerAllNode = getContext().getIsTransducerAllNode();
			final IRONode<Boolean> isTfmNode = getContext().getCurrentRafaleNode().getIsTfmNode();

			final GeometrieNode geometrieNode = getContext().getGeometrieNode();
			final PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
			final NozzleNode nozzleNode = geometrieNode.getNozzleNode();
			final EnumControlTypeNode controlTypeNode = nozzleNode.getControlTypeNode();
			final Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
			final MotionTrajectoryNode trajectoryNode = getContext().getTrajectoryNode();

			enabledOrientationNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					// These dependencies make the value recompute when the selection, rafale,
					// geometry parts or trajectory change.
					addDependencies(isTransducerAllNode, isTfmNode, pieceTeeWeldNode, nozzleNode, controlTypeNode, cao2D5Node, trajectoryNode);
					UiAnalysisOffsetEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{
					// The all-transducers case is tested first, so group edits never allow
					// orientation changes, whatever the geometry.
					if (isTransducerAllNode.getValue())
					{
						return false;
					}

					if (pieceTeeWeldNode.getValue() != null)
					{
						return false;
					}

					// A nozzle disables orientation only together with SECOND control type or a
					// TFM rafale; a nozzle with another type and no TFM falls through.
					if (nozzleNode.getValue() != null && (controlTypeNode.getValue() == EnumControlType.SECOND || isTfmNode.getValue()))
					{
						return false;
					}

					if (cao2D5Node.getValue() != null)
					{
						return false;
					}

					// Example: in Relecture with a two-axis trajectory the result is false; the
					// same trajectory in another model mode gives true.
					switch (DefaultContext.getGlobalContext().getModelModeNode().getValue())
					{
						case Relecture:
							return !ImpactTools.isTwoAxes(trajectoryNode.getValue());
						default:
							return true;
					}
				}
			};
		}
		return enabledOrientationNode;
	}

	public IRONode<Boolean> getEnabledWedgeDelayFieldNode()
	{
		// A fresh call each time, with no cached field; always the factory false constant.
		return NodeFactory.getInstance().getFalseConstNode();
	}

	private IRONode<EnumUnit> getScanningAxisUnitNode()
	{
		// Unit comes from the trajectory, the context unit for axis 0, and a default built from
		// geometry and trajectory for the same axis.
		if (scanningAxisUnitNode == null)
			scanningAxisUnitNode = UiReferencesPr.buildFirstAxisUnitNode(getContext().getTrajectoryNode(), getContext().getAxisUnitNode(0), UiReferencesPr.buildDefaultAxisUnitNode(getContext().getGeometrieNode(), getContext().getTrajectoryNode(), 0, this), this);

		return scanningAxisUnitNode;
	}

	private IRONode<EnumUnit> getIncrementAxisUnitNode()
	{
		// Mirror of the scanning unit, using axis index 1 for the increment direction.
		if (incrementAxisUnitNode == null)
			incrementAxisUnitNode = UiReferencesPr.buildSecondAxisUnitNode(getContext().getTrajectoryNode(), getContext().getAxisUnitNode(1), UiReferencesPr.buildDefaultAxisUnitNode(getContext().getGeometrieNode(), getContext().getTrajectoryNode(), 1, this), this);

		return incrementAxisUnitNode;
	}

	@Override
	public ModificationNode getModificationNode() 
	{
		// Looked up per model mode in a global map, so every caller in the same mode shares one
		// node and its baseline.
		ModelMode modelMode = DefaultContext.getGlobalContext().getModelModeNode().getValue();
		ModificationNode modificationNode = DefaultContext.getGlobalContext().getResetOffsetMapNode().get(modelMode);

		if (modificationNode == null)
		{
			// Tracks the group scan and index offsets and the specimen origin, plus per-transducer
			// nodes added below.
			modificationNode = new ModificationNode(this, getContext().getGroupReferenceNode().getScanOffsetNode(), getContext().getGroupReferenceNode().getIndexOffsetNode(), getContext().getSpecimenReferenceNode().getOriginNode());
			final ListPropertyNode<Transducer> listTransducerNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();

			// TODO 	Replace by an upper update node
			for(int idxTransducer : MathUtil.count(listTransducerNode.size()))
			{
				// Iterates the global prep-verif transducer list as it is when the node is first
				// created; dependencies are not revisited on later calls.
				final TransducerNode transducerNode = listTransducerNode.getNodeAt(Transducer.class, idxTransducer);
				final AnalysisTransducerReferenceNode transducerReferenceNode = getContext().getTransducerReferenceNode(transducerNode);

				// Scan offset, index offset and orientation of each transducer reference all count
				// as modifications.
				modificationNode.addDependencies(transducerReferenceNode.getScanOffsetNode());
				modificationNode.addDependencies(transducerReferenceNode.getIndexOffsetNode());
				modificationNode.addDependencies(transducerReferenceNode.getOrientationNode());		
			}
			
			// Stored so later calls in this mode reuse the node instead of rebuilding it.
			DefaultContext.getGlobalContext().getResetOffsetMapNode().put(modelMode, modificationNode);
		}

		return modificationNode;
	}

	private IRONode<List<Double>> getAvailableOrientationListNode()
	{
		if (availableOrientationListNode == null)
			availableOrientationListNode = UiReferencesPr.buildAvailableOrientationListNode(getContext().getGeometrieNode(), getContext().getTrajectoryNode(), getContext().getCurrentRafaleNode(), this);

		return availableOrientationListNode;
	}

	public IRONode<Boolean> getEnableTransducerIncrementOffsetField()
	{
		if (enableTransducerIncrementOffsetField == null)
		{
			final GeometrieNode geometrieNode = getContext().getGeometrieNode();
			
			final PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
			final Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
			final BrasSinusNode brasSinusNode = getContext().getCodeurMecaNode().getBrasSinusNode();
			
			enableTransducerIncrementOffsetField = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					addDependencies(pieceTeeWeldNode, cao2D5Node, brasSinusNode);
					UiAnalysisOffsetEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{
					// Increment offset is editable only when none of tee weld, 2D5 CAO or sinus
					// arm is present.
					return pieceTeeWeldNode.getValue() == null && 
							cao2D5Node.getValue() == null &&
							brasSinusNode.getValue() == null ;
				}
			};
		}

		return enableTransducerIncrementOffsetField;
	}

	private IRONode<UiReferences.EnumEditionMode> getTransducerOrientationEditionModeNode()
	{
		if (transducerOrientationEditionModeNode == null)
		{
			transducerOrientationEditionModeNode = new AComputeNode<UiReferences.EnumEditionMode>(UiReferences.EnumEditionMode.class, this)
			{
				{
					// Recomputed when the outer cylinder or the coder type changes.
					addDependency(UiAnalysisOffsetEditionBarPr.this.getContext().getGeometrieNode().getCylindreExterneNode());
					addDependency(UiAnalysisOffsetEditionBarPr.this.getContext().getCodeurMecaNode().getTypeNode());
					UiAnalysisOffsetEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public UiReferences.EnumEditionMode computePropertyValue()
				{
					// EDITION by default; any one of the conditions below switches to SELECTION.
					UiReferences.EnumEditionMode editionMode = UiReferences.EnumEditionMode.EDITION;

					CodeurMecaNode.CoderMecaType coderMecaType = UiAnalysisOffsetEditionBarPr.this.getContext().getCodeurMecaNode().getTypeNode().getValue();

					// Orientation can only be selected (not edited) with a nozzle second cylinder,
					// an extern cylinder on the geometry, a two axis or a sinus arm coder
					if (ImpactTools.isNozzleSecondCylinder(UiAnalysisOffsetEditionBarPr.this.getContext().getGeometrieNode().getValue()) || UiAnalysisOffsetEditionBarPr.this.getContext().getGeometrieNode().getCylindreExterneNode().getValue() != null || coderMecaType == CodeurMecaNode.CoderMecaType.TwoAxis || coderMecaType == CodeurMecaNode.CoderMecaType.BrasSinus)
					{
						editionMode = UiReferences.EnumEditionMode.SELECTION;
					}

					return editionMode;
				}
			};
		}

		return transducerOrientationEditionModeNode;
	}

	private ListPropertyNode<Transducer> getListTransducerNode()
	{
		// The context's local transducer list, used by both the selector model and its labels.
		return getContext().getLocalTransducersNode().getListTransducerNode();
	}

	private RafalesNode getRafalesNode()
	{
		// Rafales come from the context's impact node; the orientation triggers use this list to
		// find salvos.
		return getContext().getImpactNode().getCalibrationNode().getRafalesNode();
	}

	private INumberNode<Double> buildFirstAxisOffsetConvertedNode(INumberNode<Double> offsetNode)
	{
		// Converts the offset to the scanning axis unit using geometry and trajectory orientation,
		// with this presenter as activity.
		return UiReferencesPr.buildFirstAxisOffsetConvertedNode(offsetNode, getContext().getGeometrieNode(), getScanningAxisUnitNode(), getContext().getTrajectoryNode().getOrientationNode(), this);
	}

	private INumberNode<Double> buildSecondAxisOffsetConvertedNode(INumberNode<Double> offsetNode)
	{
		// Same conversion for the increment axis, but with TrueActivity instead of this presenter.
		return UiReferencesPr.buildSecondAxisOffsetConvertedNode(offsetNode, getContext().getGeometrieNode(), getIncrementAxisUnitNode(), getContext().getTrajectoryNode().getOrientationNode(), TrueActivity.get());
	}

	private INumberNode<Double> getTransducerScanOffsetNode()
	{
		if (groupScanOffsetNode == null)
		{
			// Inner switch picks the raw or the converted reference offset from the
			// multi-transducer flag.
			SwitchedNumberNode<Boolean, Double> localOffsetNode = new SwitchedNumberNode<>(Double.class, getContext().getIsMultiTransducerNode(), this);
			localOffsetNode.addRefNode(false, getContext().getLocalCurrentTransducerReferenceNode().getScanOffsetNode());
			localOffsetNode.addRefNode(true, getContext().getLocalCurrentTransducerReferenceNode().getConvertedScanOffsetNode());

			// Outer switch uses the group scan offset when all transducers are selected, so the
			// field then edits the whole group.
			SwitchedNumberNode<Boolean, Double> totalOffsetNode = new SwitchedNumberNode<>(Double.class, getContext().getIsTransducerAllNode(), this);
			totalOffsetNode.addRefNode(false, localOffsetNode);
			totalOffsetNode.addRefNode(true, getContext().getGroupReferenceNode().getScanOffsetNode());

			// Validation sits between the switched source and the unit conversion, so bounds are
			// checked on the value before it is converted for display.
			INumberNode<Double> scanningAxisValidatedOffset = new NumberValidatedNode<>(totalOffsetNode, UiReferencesPr.createTransducerScanOffsetValidatorNode(totalOffsetNode, getContext().getImpactNode(), this), this);

			groupScanOffsetNode = buildFirstAxisOffsetConvertedNode(scanningAxisValidatedOffset);
		}

		return groupScanOffsetNode;
	}

	private INumberNode<Double> getTransducerIndexOffsetNode()
	{
		if (groupIndexOffsetNode == null)
		{
			// Mirrors the scan chain, but both switches are built without this presenter as
			// argument.
			SwitchedNumberNode<Boolean, Double> localOffsetNode = new SwitchedNumberNode<>(Double.class, getContext().getIsMultiTransducerNode());
			localOffsetNode.addRefNode(false, getContext().getLocalCurrentTransducerReferenceNode().getIndexOffsetNode());
			localOffsetNode.addRefNode(true, getContext().getLocalCurrentTransducerReferenceNode().getConvertedIndexOffsetNode());

			SwitchedNumberNode<Boolean, Double> totalOffsetNode = new SwitchedNumberNode<>(Double.class, getContext().getIsTransducerAllNode());
			totalOffsetNode.addRefNode(false, localOffsetNode);
			totalOffsetNode.addRefNode(true, getContext().getGroupReferenceNode().getIndexOffsetNode());

			// The index offset validator gets the first rafale (index 0), as the aggregate
			// validator does.
			RafaleNode rafaleNode = getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);  		
			INumberNode<Double> incrementAxisValidatedOffset = new NumberValidatedNode<>(totalOffsetNode, UiReferencesPr.createTransducerIndexOffsetValidatorNode(totalOffsetNode, getContext().getImpactNode(), rafaleNode, this), this);

			groupIndexOffsetNode = buildSecondAxisOffsetConvertedNode(incrementAxisValidatedOffset);
		}

		return groupIndexOffsetNode;
	}

}

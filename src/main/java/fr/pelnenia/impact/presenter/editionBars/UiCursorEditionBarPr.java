/*
 * Presents the cursor edition bar. It binds the bar's cursor type selector, its three cursor value
 * fields, its step label and its buttons to nodes of a CursorContext. That context is built around
 * the main presenter's cursor node manager. Derived values are lazily built compute nodes, each
 * created on the first getter call and then kept in a field: the visible cursor count, the
 * per-field decimal formats, the step unit, the step visibility and the displayed step. install
 * wires the synchros, the actions and a listener that keeps the selected cursor index below the
 * visible cursor count. Bus handlers then move, select, reposition or close cursors, cycle step
 * modes, and create ROI indications from the second and third raw cursors. Creation logs under a
 * topic that is also replayed here.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.CursorContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.editionBars.UiCursorEditionBar;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.RaypathCursorGrObj2;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 *
 * Present data of the Cursor edition bar.
 */
public class UiCursorEditionBarPr extends AEditionBarPr<UiCursorEditionBar, CursorContext>
{

	/** Node: decimal format of first cursor value. */
	private IRONode<DecimalFormat> firstCursorDecimalFormatNode;

	/** Node: decimal format of second cursor value. */
	private IRONode<DecimalFormat> secondCursorDecimalFormatNode;

	/** Node: decimal format of third cursor value. */
	private IRONode<DecimalFormat> ThirdCursorDecimalFormatNode;

	/** Cursor count listener. */
	private PresenterPropertyChangeListener cursorCountListener;

	/** is TOFD Node. */
	private INode<Boolean> isTofdNode;

	/** Visible cursor count Node. */
	private INode<Integer> visibleCursorCountNode;

	/** Cursor edition creation button enabled Node. */
	private IRONode<Boolean> cursorEditionCreateRoiEnabledNode;

	/** Cursor edition creation button visibility Node. */
	private IRONode<Boolean> cursorEditionCreateRoiVisibilityNode;

	/** Node: display unit for the cursor step. */
	private IRONode<EnumUnit> cursorStepUnitNode;

	/** Node: whether the cursor step is displayed or not. */
	private IRONode<Boolean> cursorStepVisibleNode;

	/** Node: displayed cursor step according to the cursor type and its display unit.. */
	private IRONode<Double> cursorStepNode;

	/**
	 * Creates a new cursor edition bar presenter.
	 *
	 * @param ui UI to present
	 */
	public UiCursorEditionBarPr(final UiCursorEditionBar ui)
	{
		// Only hands the UI to the parent; every node used by this presenter is built lazily by
		// its getter, not in the constructor.
		super(ui);
	}

	/**
	 * Return isTOFD Node.
	 *
	 * @return isTOFD Node
	 */
	private INode<Boolean> getIsTofdNode()
	{
		// Built once and cached, so the dependencies and the activity registration below happen a
		// single time however often the getter is called.
		if (this.isTofdNode == null)
		{
			this.isTofdNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					// The node is recomputed when either the selected view or the current salvo
					// changes, although the value itself is read only from the current salvo.
					this.addDependency(DefaultContext.getGlobalContext().getSelectedViewNode());
					this.addDependency(DefaultContext.getGlobalContext().getCurrentRafaleNode());

					// Registers this node with the presenter's activity updates, as the other
					// self-registering nodes of this class do.
					UiCursorEditionBarPr.this.addActivityUpdate(this);
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public Boolean computePropertyValue()
				{
					// True when the current salvo is in TOFD mode; this flag picks the
					// visible-count counter and feeds the step label visibility rule.
					return ImpactTools.isTOFDMode(DefaultContext.getGlobalContext().getCurrentRafaleNode()
						.getValue());
				}
			};
		}
		return this.isTofdNode;
	}

	/**
	 * Return visible cursor number Node.
	 *
	 * @return visible cursor number Node
	 */
	private INode<Integer> getVisibleCursorCountNode()
	{
		// The switched node is created only once, so both reference nodes are registered a single
		// time.
		if (this.visibleCursorCountNode == null)
		{
			// Switches on the TOFD flag between two context counters. A TOFD salvo uses the TOFD
			// visible count and any other salvo uses the standard one, so each kind keeps its own
			// number of shown cursors.
			final SwitchedNode<Boolean, Integer> node = new SwitchedNode<>(Integer.class,
				this.getIsTofdNode(), this);
			node.addRefNode(true, this.getContext().getVisibleCursorCountTOFDNode());
			node.addRefNode(false, this.getContext().getVisibleCursorCountNode());

			this.visibleCursorCountNode = node;
		}
		return this.visibleCursorCountNode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void install()
	{
		// Parent setup runs first, then the enabled and visibility constraints of the ROI and step
		// widgets, then the value synchros, actions and count listener.
		super.install();
		this.addGuiConstraints();

		// Add cursor type synchro
		this.addSynchro(this.getContext().getSelectedCursorTypeNode().createSynchro(this.getComponent()
			.getCursorSelector(), "selectedItem"));
		// The localizator is set here and set again whenever the available cursor type set
		// changes, because the Soundpath label depends on salvo, unit and mode state read at
		// display time.
		this.getComponent().getCursorSelector().setLocalizator(this.createCursorSelectorLocalizator());

		// Bind cursor type available set
		this.addSynchro(this.getContext().getCursorTypeAvailableSetNode()
			.createUniSynchro(this.getComponent().getCursorSelector(), "listModel",
				new AForwardConverterWithNullSource<Set<EnumDimension>, ListModel<EnumDimension>>()
				{
					@Override
					public ListModel<EnumDimension> getValueIfSourceNull()
					{
						// A null available set still leaves the selector with the single choice
						// Scan.
						return new FixedComboBoxModel<>(new EnumDimension[] { EnumDimension.Scan });
					}

					@Override
					public ListModel<EnumDimension> convertForward(final Set<EnumDimension> source)
					{
						// Refreshing the localizator before returning the new model makes the item
						// labels follow the salvo and unit state current when the available types
						// change.
						UiCursorEditionBarPr.this.getComponent().getCursorSelector()
							.setLocalizator(UiCursorEditionBarPr.this.createCursorSelectorLocalizator());

						// Items follow the set's iteration order; an empty set gives an empty
						// combo model.
						return new FixedComboBoxModel<>(source.toArray(new EnumDimension[source.size()]));
					}
				}));

		// cursor count
		this.addSynchro(this.getVisibleCursorCountNode()
			.createUniSynchro(this.getComponent(), "cursorCount"));

		// bind first cursor value
		this.addSynchro(this.getContext().getSelectedFirstCursorNode()
			.createUniSynchro(this.getComponent().getFirstCursorField(), "value"));
		// The field's format is recomputed from the selected unit and the first cursor value, so
		// the shown precision can change as the value moves.
		this.addSynchro(this.getFirstCursorDecimalFormatNode()
			.createUniSynchro(this.getComponent().getFirstCursorField(), "decimalFormat"));

		// Each value field is focused only when the selected index equals its position: 0 for the
		// first field, 1 for the second, 2 for the third. A null index unfocuses all three.
		this.addSynchro(this.getContext().getSelectedCursorIndexNode()
			.createUniSynchro(this.getComponent().getFirstCursorField(), "focused",
				new AForwardConverterWithNullSource<Integer, Boolean>()
				{
					@Override
					public Boolean convertForward(final Integer index)
					{
						// Null-safe comparison; an index of 1 or 2 leaves the first field
						// unfocused.
						return index != null && index.intValue() == 0;
					}
				}));

		// bind second cursor value
		this.addSynchro(this.getContext().getSelectedSecondCursorNode()
			.createUniSynchro(this.getComponent().getSecondCursorField(), "value"));
		this.addSynchro(this.getSecondCursorDecimalFormatNode()
			.createUniSynchro(this.getComponent().getSecondCursorField(), "decimalFormat"));
		this.addSynchro(this.getContext().getSelectedCursorIndexNode()
			.createUniSynchro(this.getComponent().getSecondCursorField(), "focused",
				new AForwardConverterWithNullSource<Integer, Boolean>()
				{
					@Override
					public Boolean convertForward(final Integer index)
					{
						// Same rule as the first field, matching index 1.
						return index != null && index.intValue() == 1;
					}
				}));

		// bind third cursor
		this.addSynchro(this.getContext().getSelectedThirdCursorNode()
			.createUniSynchro(this.getComponent().getThirdCursorField(), "value"));
		this.addSynchro(this.getThirdCursorDecimalFormatNode()
			.createUniSynchro(this.getComponent().getThirdCursorField(), "decimalFormat"));
		this.addSynchro(this.getContext().getSelectedCursorIndexNode()
			.createUniSynchro(this.getComponent().getThirdCursorField(), "focused",
				new AForwardConverterWithNullSource<Integer, Boolean>()
				{
					@Override
					public Boolean convertForward(final Integer index)
					{
						// Same rule as the first field, matching index 2.
						return index != null && index.intValue() == 2;
					}
				}));

		// bind cursor step
		this.addSynchro(this.getCursorStepUnitNode().createUniSynchro(this.getComponent()
			.getStepUnitLabel2(), "value"));
		// The step button shows the current step mode value taken from the context.
		this.addSynchro(this.getContext().getCursorStepModeNode().createUniSynchro(this.getComponent()
			.getStepButton(), "value"));
		// The second step label shows the number computed by getCursorStepNode, converted to a
		// localized string.
		this.addSynchro(this.getCursorStepNode().createUniSynchro(this.getComponent().getStepUnitLabel1(),
			"localizedString", new AForwardConverter<Double, ILocalizedString>()
			{
				@Override
				public ILocalizedString convertForward(final Double source)
				{
					final DecimalFormat df;
					final EnumUnit displayUnit = UiCursorEditionBarPr.this.getContext()
						.getSelectedCursorUnitTypeNode().getValue();
					// The INCH unit gets up to four decimals and every other unit three. For
					// example 0.03937 shows as 0.0394 in inches, and 0.5 shows as 0.5 in
					// millimetres.
					if (displayUnit == EnumUnit.INCH)
					{
						df = new DecimalFormat("0.####");
					}
					else
					{
						df = new DecimalFormat("0.###");
					}

					// Trailing zeros are dropped by the optional '#' digits, so a step of 1.0
					// shows as 1.
					return new LocalizedStringConstant(df.format(source));
				}
			}));

		// Add local action
		this.addAction("Analysis_CursorEdition_CreateRoi", this.getComponent().getBtnCreatROI());
		this.addAction("Analysis_CursorEdition_StepMode", this.getComponent().getStepButton());
		this.addAction("Analysis_CursorEdition_Close", this.getComponent().getCloseButton());
		this.addAction("Analysis_CursorEdition_MeasureReposition", this.getComponent()
			.getMeasureRepositionButton());
		this.addAction("Analysis_CursorEdition_ReferenceReposition", this.getComponent()
			.getReferenceRepositionButton());

		// From here on the selected cursor index is kept within the visible cursor count.
		this.initCursorCountListener();
	}

	/**
	 * Add Action states synchronization.
	 */
	private void addGuiConstraints()
	{
		// Disable / enable button create roi
		this.addGuiConstraint(this.getComponent().getBtnCreatROI(), APresenterEx.GuiConstraintType.Enabled,
			this.getCursorEditionCreateRoiEnableNode());

		// Roi creation button visibility
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
			.createUniSynchro(this.getComponent().getBtnCreatROI(), "visible"));

		// Roi creation panel visibility
		this.addSynchro(this.getCursorEditionCreateRoiVisibleNode().createUniSynchro(this.getComponent()
			.getPanelCreatROI(), "visible"));

		// cursor step
		this.addGuiConstraint(this.getComponent().getStepUnitLabel1(), APresenterEx.GuiConstraintType.Visible,
			this.getCursorStepVisibleNode());
	}

	/**
	 * Initialise cursor count listener.
	 */
	public void initCursorCountListener()
	{
		// Initialise selected cursor index according to the number of currently displayed cursors
		final INode<Integer> cursorIndexNode = this.getContext().getSelectedCursorIndexNode();
		// The same switched node used by the count synchro, so the listener follows the TOFD or
		// non-TOFD counter depending on the salvo.
		final INode<Integer> cursorCountNode = this.getVisibleCursorCountNode();
		// Clamps the selected index when the visible count changes. With a count of 2 and index 2
		// the index becomes 1; with a count of 0 it becomes null. A null index is left as is.
		this.cursorCountListener = new PresenterPropertyChangeListener(this)
		{
			@Override
			public void propertyChangeRoutine(final PropertyChangeEvent evt)
			{
				if (cursorIndexNode.getValue() != null)
				{
					if (cursorCountNode.getValue().intValue() > 0)
					{
						// Indices are zero-based, so an index equal to the count already points
						// past the last visible cursor.
						if (cursorIndexNode.getValue().intValue() >= cursorCountNode.getValue()
							.intValue())
						{
							// Moves the selection onto the last visible cursor instead of clearing
							// it.
							cursorIndexNode.setValue(cursorCountNode.getValue().intValue() - 1);
						}
					}
					else
					{
						// With no cursors shown nothing can be selected, so the selection is
						// cleared.
						cursorIndexNode.setValue(null);
					}
				}
			}

			@Override
			public void entryRoutine()
			{
				// Entry runs the same clamp without an event, so a stale index is corrected when
				// the listener is entered and not only on count changes.
				this.propertyChangeRoutine(null);
			}
		};
		// Reacts only to the count node's "value" property.
		cursorCountNode.addPropertyChangeListener("value", this.cursorCountListener);
		// Registering the listener as an activity update is what lets its entry routine run.
		this.addActivityUpdate(this.cursorCountListener);
	}

	/**
	 * Build then return the first cursor decimal format node.
	 *
	 * @return _
	 */
	private IRONode<DecimalFormat> getFirstCursorDecimalFormatNode()
	{
		if (this.firstCursorDecimalFormatNode == null)
		{
			// Recomputed when the selected cursor unit or the first cursor changes, since the
			// format depends on both the unit and the current value.
			this.firstCursorDecimalFormatNode = new AComputeNode<DecimalFormat>(DecimalFormat.class,
				this.getContext().getSelectedCursorUnitTypeNode(), this.getContext()
					.getSelectedFirstCursorNode())
			{
				@Override
				public DecimalFormat computePropertyValue()
				{
					// Both the node and its value are checked, so a missing first cursor simply
					// yields no format.
					if (UiCursorEditionBarPr.this.getContext().getSelectedFirstCursorNode() != null
						&& UiCursorEditionBarPr.this.getContext().getSelectedFirstCursorNode().getValue() != null)
					{
						EnumUnit unit = UiCursorEditionBarPr.this.getContext().getSelectedCursorUnitTypeNode()
							.getValue();
						// A missing unit falls back to NONE rather than failing the lookup.
						if (unit == null)
						{
							unit = EnumUnit.NONE;
						}

						final double value = UiCursorEditionBarPr.this.getContext()
							.getSelectedFirstCursorNode().getValue().doubleValue();
						// ImpactUnitTools chooses the format from the unit and the value being
						// shown.
						return ImpactUnitTools.get().getDecimalFormat(unit, value);
					}
					// With no cursor value the first field's decimalFormat is bound to null.
					return null;
				}
			};
		}
		return this.firstCursorDecimalFormatNode;
	}

	/**
	 * Build then return the second cursor decimal format node.
	 *
	 * @return _
	 */
	private IRONode<DecimalFormat> getSecondCursorDecimalFormatNode()
	{
		if (this.secondCursorDecimalFormatNode == null)
		{
			// Same computation as the first cursor format, driven by the selected unit and the
			// second cursor node.
			this.secondCursorDecimalFormatNode = new AComputeNode<DecimalFormat>(DecimalFormat.class,
				this.getContext().getSelectedCursorUnitTypeNode(), this.getContext()
					.getSelectedSecondCursorNode())
			{
				@Override
				public DecimalFormat computePropertyValue()
				{
					if (UiCursorEditionBarPr.this.getContext().getSelectedSecondCursorNode() != null
						&& UiCursorEditionBarPr.this.getContext().getSelectedSecondCursorNode()
						.getValue() != null)
					{
						EnumUnit unit = UiCursorEditionBarPr.this.getContext().getSelectedCursorUnitTypeNode()
							.getValue();
						if (unit == null)
						{
							// A missing unit falls back to NONE, as for the first cursor.
							unit = EnumUnit.NONE;
						}

						final double value = UiCursorEditionBarPr.this.getContext()
							.getSelectedSecondCursorNode().getValue().doubleValue();
						return ImpactUnitTools.get().getDecimalFormat(unit, value);
					}
					// No second cursor value gives a null format for the second field.
					return null;
				}
			};
		}
		return this.secondCursorDecimalFormatNode;
	}

	/**
	 * Build then return the third cursor decimal format node.
	 *
	 * @return _
	 */
	private IRONode<DecimalFormat> getThirdCursorDecimalFormatNode()
	{
		if (this.ThirdCursorDecimalFormatNode == null)
		{
			// Same computation as the first cursor format, driven by the selected unit and the
			// third cursor node.
			this.ThirdCursorDecimalFormatNode = new AComputeNode<DecimalFormat>(DecimalFormat.class,
				this.getContext().getSelectedCursorUnitTypeNode(), this.getContext()
					.getSelectedThirdCursorNode())
			{
				@Override
				public DecimalFormat computePropertyValue()
				{
					if (UiCursorEditionBarPr.this.getContext().getSelectedThirdCursorNode() != null
						&& UiCursorEditionBarPr.this.getContext().getSelectedThirdCursorNode()
						.getValue() != null)
					{
						EnumUnit unit = UiCursorEditionBarPr.this.getContext().getSelectedCursorUnitTypeNode()
							.getValue();
						if (unit == null)
						{
							// A missing unit falls back to NONE, as for the first cursor.
							unit = EnumUnit.NONE;
						}

						final double value = UiCursorEditionBarPr.this.getContext()
							.getSelectedThirdCursorNode().getValue().doubleValue();
						return ImpactUnitTools.get().getDecimalFormat(unit, value);
					}
					// No third cursor value gives a null format for the third field.
					return null;
				}
			};
		}
		return this.ThirdCursorDecimalFormatNode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CursorContext createContext()
	{
		// The context is built over the node manager owned by the main presenter rather than over
		// a manager created here.
		return new CursorContext(this.getCursorNodeManager());
	}

	/**
	 * Return node manager.
	 *
	 * @return node manager
	 */
	public CursorGrObjNodeManager getCursorNodeManager()
	{
		// Looked up through the main presenter on every call instead of being cached in this
		// class.
		return this.getUiImpactPr().getCursorNodeManager();
	}

	/**
	 * Return uiimpact presenter.
	 *
	 * @return uiimpact presenter
	 */
	private final UiImpactPr getUiImpactPr()
	{
		// Reaches the main frame's UiImpact component and casts its presenter, so that presenter
		// must be a UiImpactPr.
		return (UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void preInitModel()
	{
		// -- Do not initialise any Rafale.
	}

	/**
	 * Event management: Cursor repositionning to reference side.
	 *
	 * @param channelName name of the event Channel
	 * @param aData data to treat
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_ReferenceReposition")
	public void onCursorEditionReferenceReposition(final String channelName, final Object aData)
	{
		// Get cursors nodes by dimension
		final int rafaleIndex = this.getContext().getSelectedSalvoIdNode().getValue();
		// The salvo, gate and skew come from the context's selected ids, and these int locals need
		// non-null values.
		final int gateIndex = this.getContext().getSelectedGateIdNode().getValue();
		final int skewIndex = this.getContext().getSelectedSkewIdNode().getValue();
		final EnumDimension type = this.getContext().getSelectedCursorTypeNode().getValue();
		// The first cursor of the selected salvo, gate, skew and type is the source of the copy.
		// When it is missing nothing is copied, but the selection and the count below still
		// change.
		final ICursorNode<?> firstCursorNode = this.getCursorNodeManager().getFirstCursorNode(rafaleIndex,
			gateIndex, skewIndex, type);
		if (firstCursorNode != null)
		{
			// Soundpath cursors are copied by value. Other dimensions are copied by index node, so
			// the second cursor lands on the same sample index as the first.
			if (type == EnumDimension.Soundpath)
			{
				// Repositionning on soundpath dimension.
				final ICursorNode secondCursorNode = this.getCursorNodeManager().getSecondCursorNode(
					rafaleIndex, gateIndex, skewIndex, type);
				// Raw-typed node, so the first cursor's value is assigned without a generic type
				// check.
				secondCursorNode.setValue(firstCursorNode.getValue());
			} else
			{
				// Other dimension : Duplicate cursor values
				final ICursorNode secondRawCursorNode = this.getCursorNodeManager().getSecondCursorNode(
					rafaleIndex, gateIndex, skewIndex, type);
				((INode<Integer>) secondRawCursorNode.getIndexNode()).setValue(
					firstCursorNode.getIndexNode().getValue());
			}

			// Forcing Projected cursor re-sampling
			this.getCursorNodeManager().getCursorBehaviour(rafaleIndex, gateIndex, skewIndex, 1)
				.ifPresent(cb -> cb.sample());
		}

		// Change selected cursor
		this.getContext().getSelectedCursorIndexNode().setValue(1);

		// Update visible cursor number to pass to two cursors
		final INode<Integer> cursorCountNode = this.getVisibleCursorCountNode();
		// Shows at least two cursors so the repositioned second cursor is visible; a count of 2 or
		// 3 is kept.
		if (cursorCountNode.getValue().intValue() < 2)
		{
			// Writes through the switched visible-count node, whose count listener then sees an
			// index of 1 that is within range.
			cursorCountNode.setValue(2);
		}
	}

	/**
	 * Event management: Cursor repositionning to measured side.
	 *
	 * @param channelName name of the event Channel
	 * @param aData data to treat
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_MeasureReposition")
	public void onCursorEditionMeasureReposition(final String channelName, final Object aData)
	{
		// Get cursors nodes by dimension
		final int rafaleIndex = this.getContext().getSelectedSalvoIdNode().getValue();
		final int gateIndex = this.getContext().getSelectedGateIdNode().getValue();
		final int skewIndex = this.getContext().getSelectedSkewIdNode().getValue();
		final EnumDimension type = this.getContext().getSelectedCursorTypeNode().getValue();
		// Same flow as the reference reposition, but it targets the third cursor, selects index 2
		// and ensures three cursors are shown.
		final ICursorNode<?> firstCursorNode = this.getCursorNodeManager().getFirstCursorNode(rafaleIndex,
			gateIndex, skewIndex, type);
		if (firstCursorNode != null)
		{
			// Soundpath is copied by value and other dimensions by index, as for the second
			// cursor.
			if (type == EnumDimension.Soundpath)
			{
				// Repositionning on soundpath dimension.
				final ICursorNode thirdCursorNode = this.getCursorNodeManager().getThirdCursorNode(
					rafaleIndex, gateIndex, skewIndex, type);
				// Raw-typed node, so the first cursor's value is assigned without a generic type
				// check.
				thirdCursorNode.setValue(firstCursorNode.getValue());
			} else
			{
				// Other dimension : Duplicate cursor values
				final ICursorNode thirdRawCursorNode = this.getCursorNodeManager().getThirdCursorNode(
					rafaleIndex, gateIndex, skewIndex, type);
				((INode<Integer>) thirdRawCursorNode.getIndexNode()).setValue(
					firstCursorNode.getIndexNode().getValue());
			}

			// Forcing Projected cursor re-sampling
			this.getCursorNodeManager().getCursorBehaviour(rafaleIndex, gateIndex, skewIndex, 2)
				.ifPresent(cb -> cb.sample());
		}

		// Change selected cursor
		this.getContext().getSelectedCursorIndexNode().setValue(2);

		// Update visible cursor number to pass to three cursors
		final INode<Integer> cursorCountNode = this.getVisibleCursorCountNode();
		// Reveals the third cursor; together with the second this gives the three visible cursors
		// that enable ROI creation.
		if (cursorCountNode.getValue().intValue() < 3)
		{
			cursorCountNode.setValue(3);
		}
	}

	/**
	 * Event management: Increment selected cursor value.
	 *
	 * @param channelName name of the event channel
	 * @param aData data to treat
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_Plus")
	public void onCursorEditionPlus(final String channelName, final Object aData)
	{
		// Call simulated plus
		this.increment(1);
	}

	/**
	 * Return whether cursors are changeable or not. Cursors are changeable if no popup is open and if
	 * a cursor is selected.
	 *
	 * @return _
	 */
	private boolean isCursorChangeable()
	{
		// All four conditions must hold: no popup over the frame, the slider panel hidden, the
		// on-screen keyboard hidden, and a cursor selected. Otherwise the front-panel plus, minus
		// and wheel events are ignored.
		return (!this.getFrameImpact().isPopupOver())
			&& (!this.getFrameImpact().getUiSliderPanel().isShowing())
			&& (!this.getFrameImpact().getUiKeyBoard().isShowing())
			&& this.getContext().getSelectedCursorIndexNode().getValue() != null;
	}

	/**
	 * Front panel message: plus (used when the presenter is visible.
	 *
	 * @param channel name of the event channel
	 * @param object data to treat
	 */
	@Override
	@EventTopicSubscriber(topic = "FrontPanel_Plus")
	public void onPlus(final String channel, final Object object)
	{
		// Increment if cursor are changeable
		if (this.isCursorChangeable())
		{
			// Deferred to the Swing event thread, so the cursor node and its bound fields change
			// there after the bus handler returns.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					UiCursorEditionBarPr.this.increment(1);
				}
			});
		}
	}

	@Override
	@EventTopicSubscriber(topic = "FrontPanel_Wheel_Plus")
	public void onWheelPlus(final String channel, final Integer count)
	{
		// Increment if cursor are changeable
		if (this.isCursorChangeable())
		{
			// The wheel count is passed through, so one event can move several steps; count is
			// unboxed when the runnable executes.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					UiCursorEditionBarPr.this.increment(count.intValue());
				}
			});
		}
	}

	/**
	 * Increment the cursor value.
	 *
	 * @param count increment
	 */
	private void increment(final int count)
	{
		// On récupère le pas en cours de traitement, en fonction de CursorType et du CursorUnit
		final CursorContext.CursorStepMode csm = this.getContext().getCursorStepModeNode().getValue();

		// On récupère le curseur souhaité
		if ((csm != null) && (this.getContext().getSelectedCursorNode().getValue() != null))
		{
			// The value passed to the selected cursor node, computed differently for each kind of
			// step mode.
			int increment;
			if (csm.isAccurate())
			{
				// Accurate mode scales the mode factor by the count. For example a wheel count of
				// 3 with a factor of 2 increments by 6.
				increment = count * csm.getFactor();
			}
			else
			{
				// Other modes ask the selected cursor node to turn count times the mode's step
				// into the int increment it applies. For example 2 presses with a step of 0.5 ask
				// it for 1.0.
				increment = this.getContext().getSelectedCursorNode()
					.computeNextIncrement(count * csm.getStep());
			}
			// Nothing moves when the step mode or the selected cursor value is null, because the
			// guard above skips this call.
			this.getContext().getSelectedCursorNode().increment(increment);
		}
	}

	/**
	 * Event management: Decrement selected cursor value.
	 *
	 * @param channelName name of the event channel
	 * @param aData data to treat
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_Minus")
	public void onCursorEditionMinus(final String channelName, final Object aData)
	{
		// Call simulate minus
		this.decrement(1);
	}

	/**
	 * Front panel message: minus (used when the presenter is visible.
	 *
	 * @param channel name of the event channel
	 * @param object data to treat
	 */
	@Override
	@EventTopicSubscriber(topic = "FrontPanel_Minus")
	public void onMinus(final String channel, final Object object)
	{
		// Decrement if popup is not open and if a cursor is selected
		if (this.isCursorChangeable())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					UiCursorEditionBarPr.this.decrement(1);
				}
			});
		}
	}

	@Override
	@EventTopicSubscriber(topic = "FrontPanel_Wheel_Minus")
	public void onWheelMinus(final String channel, final Integer count)
	{
		// Decrement if cursor are changeable
		if (this.isCursorChangeable())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					UiCursorEditionBarPr.this.decrement(count.intValue());
				}
			});
		}
	}

	/**
	 * Decrement the cursor value.
	 *
	 * @param count decrement
	 */
	private void decrement(final int count)
	{
		// On récupère le pas en cours de traitement, en fonction de CursorType et du CursorUnit
		final CursorContext.CursorStepMode csm = this.getContext().getCursorStepModeNode().getValue();

		// On récupère le curseur souhaité
		if ((csm != null) && (this.getContext().getSelectedCursorNode().getValue() != null))
		{
			int increment;
			// Accurate mode mirrors increment: count times factor, e.g. 1 press with factor 5
			// decrements by 5.
			if (csm.isAccurate())
			{
				increment = count * csm.getFactor();
			}
			else
			{
				// computePreviousIncrement is the downward counterpart of computeNextIncrement, so
				// the node can size the backward step separately.
				increment = this.getContext().getSelectedCursorNode()
					.computePreviousIncrement(count * csm.getStep());
			}
			// The positive amount is passed to decrement, which moves the cursor the other way.
			this.getContext().getSelectedCursorNode().decrement(increment);
		}
	}

	/**
	 * Event management: Switch cursor step mode.
	 *
	 * @param channelName name of the event channel
	 * @param aData data to treat
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_StepMode")
	public void onCursorEditionStepMode(final String channelName, final Object aData)
	{
		// Button and bus paths cycle immediately on the calling thread; only the front-panel path
		// is deferred.
		this.nextStepMode();
	}

	/**
	 * Front panel message: next step mode (used when the presenter is visible.
	 *
	 * @param channel name of the event channel
	 * @param object data to treat
	 */
	@EventTopicSubscriber(topic = "FrontPanel_Step")
	public void onStep(final String channel, final Object object)
	{
		boolean active = false;
		// While the bar is showing, the step mode switches whatever popups are open. Otherwise it
		// switches only when no popup, slider panel or keyboard is over the frame. Unlike plus and
		// minus, no selected cursor is needed.
		if (this.isPresenterShowing())
		{
			active = true;
		}
		else if (!this.getFrameImpact().isPopupOver()
			&& (!this.getFrameImpact().getUiSliderPanel().isShowing())
			&& (!this.getFrameImpact().getUiKeyBoard().isShowing()))
		{
			active = true;
		}

		if (active)
		{
			// Deferred to the Swing event thread like the plus and minus handlers.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					UiCursorEditionBarPr.this.nextStepMode();
				}
			});
		}
	}

	/**
	 * Enable the next step mode for the current cursor type and current cursor unit.
	 */
	private void nextStepMode()
	{
		// 1- recup cursor type
		final EnumDimension cursorType = this.getContext().getSelectedCursorTypeNode().getValue();
		// Without a cursor type there is no list of step modes to cycle through.
		if (cursorType == null)
		{
			return;
		}

		// 2- Propose les bons step mode
		final EnumUnit cursorUnit = this.getContext().getSelectedCursorUnitTypeNode().getValue();
		// The cycle depends on both the cursor type and its unit, so changing either can change
		// which modes are offered.
		final List<CursorContext.CursorStepMode> cursorStepModeList = this.getContext()
			.getAvailableCursorStepModeList(cursorType, cursorUnit);

		// 3- Recup le mode actuel (niveau 0,1,...)
		final INode<CursorContext.CursorStepMode> stepNode = this.getContext().getCursorStepModeNode();
		// indexOf returns -1 when the current mode is null or absent from this list, which makes
		// the next index 0.
		final int index = cursorStepModeList.indexOf(stepNode.getValue());

		// 4- next mode
		final int i = index + 1;
		// Wraps around at the end. With three modes, the mode at index 2 goes to index 0 and the
		// mode at index 0 goes to index 1.
		if ((i >= 0) && (i < cursorStepModeList.size()))
		{
			stepNode.setValue(cursorStepModeList.get(i));
		}
		else
		{
			stepNode.setValue(cursorStepModeList.get(0));
		}
	}

	/**
	 * Event management: Close the cursor edition mode.
	 *
	 * @param channelName name of the event channel
	 * @param aData data to treat
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_Close")
	public void onCursorEditionClose(final String channelName, final Object aData)
	{
		// Close cursor edition mode : Switch on the default "Analysis mode"
		this.getContext().getSelectedCursorIndexNode().setValue(null);
		// Clearing the index and the type first means no cursor stays selected once the mode
		// changes.
		this.getContext().getSelectedCursorTypeNode().setValue(null);

		final EditionMode submode;
		// Review mode returns to Analysis, acquisition mode returns to Scan, and any other model
		// mode gets None.
		if (DefaultContext.getGlobalContext().getModelModeNode().getValue().isRelecture())
		{
			submode = EditionMode.Analysis;
		}
		else if (DefaultContext.getGlobalContext().getModelModeNode().getValue().isAcquisition())
		{
			submode = EditionMode.Scan;
		}
		else
		{
			submode = EditionMode.None;
		}
		// Sets the global edition mode and then the menu popup's current mode to the same value,
		// so both show the mode that was left for.
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(submode);
		this.getUiMenuModePopupPr().getCurrentModeNode().setValue(submode);
	}

	/**
	 * Event management: Select a Cursor from its id.
	 *
	 * @param channelName name of the event channel
	 * @param aCursorId data to treat
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_SelectField")
	public void onCursorEditionSelectField(final String channelName, final Integer aCursorId)
	{
		// Select the cursor
		this.getContext().getSelectedCursorIndexNode().setValue(aCursorId);

		// Update visible cursor number according to the selected cursor
		final INode<Integer> cursorCountNode = this.getVisibleCursorCountNode();
		// Grows the visible count so the selected field is shown; it never lowers it. Selecting id
		// 2 with one visible cursor sets the count to 3.
		if (aCursorId.intValue() >= cursorCountNode.getValue().intValue())
		{
			cursorCountNode.setValue(Integer.valueOf(aCursorId.intValue() + 1));
		}
	}

	/**
	 * Node: is the cursor edition create roi button enabled or not.
	 *
	 * @return _
	 */
	private IRONode<Boolean> getCursorEditionCreateRoiEnableNode()
	{
		if (this.cursorEditionCreateRoiEnabledNode == null)
		{
			// Recomputed when the visible cursor count or the selected view changes.
			this.cursorEditionCreateRoiEnabledNode = new AComputeNode<Boolean>(Boolean.class,
				this.getVisibleCursorCountNode(), DefaultContext.getGlobalContext().getSelectedViewNode())
			{
				@Override
				public Boolean computePropertyValue()
				{
					// -- On ne peut pas TOUJOURS creer des ROI, ça dépend de la vue qui a été choisie!
					final INode<IView> viewNode = DefaultContext.getGlobalContext().getSelectedViewNode();
					// A view without essentials skips the scan type test and is judged only on the
					// cursor count.
					if (viewNode.getValue() != null
						&& viewNode.getValue().getViewEssentials() != null)
					{
						final EnumScanType scanType = viewNode.getValue().getViewEssentials()
							.getScanType();
						// A-scan, FFT and echo views refuse ROI creation whatever the number of
						// cursors.
						if (scanType == EnumScanType.A_SCAN
							|| scanType == EnumScanType.FFT_SCAN
							|| scanType == EnumScanType.ECHO_H
							|| scanType == EnumScanType.ECHO_V
							|| scanType == EnumScanType.ECHO_SCAN)
						{
							// -- Cette vue-la n'autorise pas la creation de ROI
							return Boolean.FALSE;
						}
					}

					// Creation needs exactly three visible cursors, since onCursorEditionCreateRoi
					// reads the second and third cursors as the ROI bounds.
					if (UiCursorEditionBarPr.this.getVisibleCursorCountNode().getValue() != null)
					{
						return Boolean.valueOf(UiCursorEditionBarPr.this.getVisibleCursorCountNode()
							.getValue().intValue() == 3);
					}

					return Boolean.FALSE;
				}
			};
		}
		return this.cursorEditionCreateRoiEnabledNode;
	}

	/**
	 * Node: is the cursor edition create roi button visible or not.
	 *
	 * @return _
	 */
	private IRONode<Boolean> getCursorEditionCreateRoiVisibleNode()
	{
		if (this.cursorEditionCreateRoiVisibilityNode == null)
		{
			// Depends only on the model mode: the ROI creation panel shows in review mode and is
			// hidden otherwise.
			this.cursorEditionCreateRoiVisibilityNode = new AComputeNode<Boolean>(
				Boolean.class, DefaultContext.getGlobalContext().getModelModeNode())
			{
				@Override
				public Boolean computePropertyValue()
				{
					// Reads the mode value directly, so it must be set whenever this node is
					// computed.
					if (DefaultContext.getGlobalContext().getModelModeNode().getValue().isRelecture())
					{
						return Boolean.TRUE;
					}
					return Boolean.FALSE;
				}
			};
		}
		return this.cursorEditionCreateRoiVisibilityNode;
	}

	/**
	 * Creates of an indication of type ROI from playback.
	 *
	 * @param channel
	 * @param logData
	 */
	@EventTopicSubscriber(topic = "Analysis_RoiCreation_Auto_Cursor")
	public void onRelectureCreateIndicationCursor(final String channel, final String logData)
	{
		// Replays an indication from its logged string. onCursorEditionCreateRoi logs its
		// creations under this same topic name.
		final ICaptureIndicationManager managerIndications = RelectureViewProvider.getSingleton()
			.getUtilities().getManagerIndications();
		// A default creation consign is supplied alongside the log data for the restore.
		managerIndications.getIndicationService().getCaptureIndicationLog().restoreFromLog(logData,
			CaptureConsignCreationROI.buildDefault());
	}

	/**
	 * Creates of an indication of type ROI from manual creation to Cursor.
	 *
	 * @param topic
	 * @param data
	 */
	@EventTopicSubscriber(topic = "Analysis_CursorEdition_CreateRoi")
	public void onCursorEditionCreateRoi(final String topic, final Object data)
	{
		// Works from the global current salvo and gate indices, not from the context's selected
		// ids that the reposition handlers use.
		final ICaptureIndicationManager managerIndications = RelectureViewProvider.getSingleton()
			.getUtilities().getManagerIndications();
		final int rafaleIdx = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty()
			.getValue().intValue();
		final int gateIdx = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue()
			.intValue();

		// On récupere l'index de la nappe affichée
		final CaptureMeasUtil.SkewViewNode skewViewNode = new CaptureMeasUtil.SkewViewNode(
			managerIndications.getViewContextToSourceUniqueIdAccessor());

		final IView view = (IView) DefaultContext.getGlobalContext().getSelectedViewNode().getValue();

		final CursorGrObjNodeManager cursorNodeManager = DefaultContext.getGlobalContext()
			.getCursorNodeManager();

		// The skew shown by the view is used when known, otherwise skew 0.
		final int skewId = skewViewNode.getValue() == null ? 0 : skewViewNode.getValue().intValue();
		// On récupère les curseurs pour SOURCE KNOWN
		double minScan = cursorNodeManager.getSecondRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Scan).getValue();
		// Second raw cursors give the first bound in each dimension; the code's own note calls
		// them the known-source pointing.
		double minIncrement = cursorNodeManager.getSecondRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Increment).getValue();
		// The shot bound is the cursor's index, not its value, and may be replaced by raypath
		// picking below.
		int shotMin = cursorNodeManager.getSecondRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Shot).getIndexNode().getValue().intValue();
		double timeMin = cursorNodeManager
			.getSecondRawCursorNode(rafaleIdx, gateIdx, skewId, EnumDimension.Soundpath).getValue();
		// Depth and distance are kept as nodes so their presence can be tested before they are
		// used.
		final ICursorNode<?> depthMinNode = cursorNodeManager.getSecondRawCursorNode(rafaleIdx, gateIdx,
			skewId, EnumDimension.Depth);
		final ICursorNode<?> coscanMinNode = cursorNodeManager
			.getSecondRawCursorNode(rafaleIdx, gateIdx, skewId, EnumDimension.Distance);

		// On récupère les curseurs pour SOURCE UNKNOWN
		double maxScan = cursorNodeManager.getThirdRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Scan).getValue();
		// Third raw cursors give the other bound in each dimension, the unknown-source pointing.
		double maxIncrement = cursorNodeManager.getThirdRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Increment).getValue();
		int shotMax = cursorNodeManager.getThirdRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Shot).getIndexNode().getValue().intValue();
		double timeMax = cursorNodeManager
			.getThirdRawCursorNode(rafaleIdx, gateIdx, skewId, EnumDimension.Soundpath).getValue();
		final ICursorNode<?> depthMaxNode = cursorNodeManager.getThirdRawCursorNode(rafaleIdx, gateIdx,
			skewId, EnumDimension.Depth);
		final ICursorNode<?> coscanMaxNode = cursorNodeManager
			.getThirdRawCursorNode(rafaleIdx, gateIdx, skewId, EnumDimension.Distance);

		// -- Get cursor values
		final double scan = cursorNodeManager.getFirstRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Scan).getValue();
		// The first cursor's scan, increment and shot are passed separately as the indication's
		// own position.
		final double increment = cursorNodeManager.getFirstRawCursorNode(rafaleIdx, gateIdx, skewId,
			EnumDimension.Increment).getValue();

		final double firstRawCursorShot = cursorNodeManager
			.getFirstRawCursorNode(rafaleIdx, gateIdx, skewId, EnumDimension.Shot).getValue();

		// tpsMin -> pointé source connue, tpsMax -> pointé source inconnue

		if (depthMinNode != null && depthMaxNode != null && coscanMinNode != null && coscanMaxNode != null)
		{
			// Bornes en profondeur
			final double realDepthMin = Math.min(depthMinNode.getValue().doubleValue(),
				depthMaxNode.getValue().doubleValue());
			// Depth and distance bounds are ordered here, so the second and third cursors may be
			// placed either way round.
			final double realDepthMax = Math.max(depthMinNode.getValue().doubleValue(),
				depthMaxNode.getValue().doubleValue());

			// Bornes en distance
			final double realCoscanMin = Math.min(coscanMinNode.getValue().doubleValue(),
				coscanMaxNode.getValue().doubleValue());
			final double realCoscanMax = Math.max(coscanMinNode.getValue().doubleValue(),
				coscanMaxNode.getValue().doubleValue());

			final Rafale currentRafale = ImpactTools
				.getRafaleForImpactFile(DefaultContext.getGlobalContext().getImpactNode().getValue(),
					rafaleIdx);
			// Electronic, FTP, ATFM and L0 scans set isTofdRef. With it, depth bounds convert
			// straight to times; without it, distance bounds are first converted to depths.
			final boolean isBalayageElec = ImpactTools.isBalayageElectronique(currentRafale)
				|| ImpactTools.isBalayageFTP(currentRafale) || ImpactTools.isBalayageATFM(currentRafale)
				|| ImpactTools.isBalayageL0(currentRafale);

			// The flag is just the scan-type test above, under the name used by the time branches
			// below.
			final boolean isTofdRef = isBalayageElec;

			// -- GetCurrentSkewNode
			final int nbNappes = ImpactTools.getSkewCount(ImpactTools.getRafaleForImpactFile(
				DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleIdx));

			// When no projected raypath list exists, the times stay as read from the Soundpath
			// cursors.
			final Optional<ProjectedRaypathListNode> prplNodeOpt = cursorNodeManager
				.getProjectedRayPathListNode(rafaleIdx, gateIdx, skewId, 0);

			if (prplNodeOpt.isPresent())
			{
				final ProjectedRaypathListNode prplNode = prplNodeOpt.get();
				// Raypaths are laid out skew after skew, so this total divided by the skew count
				// gives the raypaths per skew.
				final int nbRaypaths = prplNode.getSizeNode().getValue();

				// [FTP] Raypath au dessus et en au dessous on ajuste les shotMin, shotMax
				if (ImpactTools.isBalayageFTP(currentRafale))
				{
					// For FTP, the search covers only this skew's raypaths. For example, with 60
					// raypaths over 3 skews and skew 1 it spans indices 20 to 39.
					final int raypathCountByNappe = nbRaypaths / nbNappes;
					final int minRaypath = skewId * raypathCountByNappe;
					final int maxRaypath = minRaypath + (raypathCountByNappe - 1);

					final RaypathCursorGrObj2.Match minResult = RaypathCursorGrObj2.pickRaypath(
						prplNode.getValue(), minRaypath, maxRaypath,
						new Point2d(coscanMinNode.getValue().doubleValue(), depthMinNode.getValue()
							.doubleValue()));
					// A negative index means no raypath was picked for the point, and the shot
					// cursor's index is kept.
					if (minResult.raypathIndex >= 0)
					{
						// Converts the global pick back into a shot within the skew. With 20 per
						// skew, a pick of 27 gives shot 7.
						final int raypathIndex = minResult.raypathIndex % raypathCountByNappe;
						shotMin = raypathIndex;
					}

					final RaypathCursorGrObj2.Match maxResult = RaypathCursorGrObj2.pickRaypath(
						prplNode.getValue(), minRaypath, maxRaypath,
						new Point2d(coscanMaxNode.getValue().doubleValue(), depthMaxNode.getValue()
							.doubleValue()));
					if (maxResult.raypathIndex >= 0)
					{
						final int raypathIndex = maxResult.raypathIndex % raypathCountByNappe;
						shotMax = raypathIndex;
					}

				}

				// The global raypath index is the skew times the per-skew count plus the shot. For
				// example skew 1, 20 per skew and shot 7 give 27. An index outside the list leaves
				// the times unchanged.
				final int minRaypathIndex = skewId * (nbRaypaths / nbNappes) + shotMin;
				if (minRaypathIndex >= 0 && minRaypathIndex < nbRaypaths)
				{
					final RayPath path = prplNode.getValue().get(minRaypathIndex);
					if (path != null)
					{
						// With isTofdRef, both depth bounds become times along this path.
						// Otherwise each distance bound is turned into a depth on the path and
						// then into a time.
						if (isTofdRef)
						{
							final double timeFromDepthMin = UVGateAlgo.computeCartesianTimeFromDepth(path,
								realDepthMin);
							final double timeFromDepthMax = UVGateAlgo.computeCartesianTimeFromDepth(path,
								realDepthMax);

							// Ordering the results keeps timeMin at or below timeMax whichever
							// bound converts to the smaller time.
							timeMin = Math.min(timeFromDepthMin, timeFromDepthMax);
							timeMax = Math.max(timeFromDepthMin, timeFromDepthMax);
						}
						else
						{
							double depthForTminTmaxELEC = UVGateAlgo.computeCartesianDepthFromDistance(
								path, realCoscanMin);
							double depthForTminTmaxELEC_bis = UVGateAlgo.computeCartesianDepthFromDistance(
								path, realCoscanMax);

							double timeMinELEC = UVGateAlgo.computeCartesianTimeFromDepth(path,
								depthForTminTmaxELEC);
							double timeMaxELEC = UVGateAlgo.computeCartesianTimeFromDepth(path,
								depthForTminTmaxELEC_bis);

							timeMin = Math.min(timeMinELEC, timeMaxELEC);
							timeMax = Math.max(timeMinELEC, timeMaxELEC);
						}
					}
				}

				// The max-shot path is treated the same way. In the isTofdRef branch its times
				// replace those from the min-shot path, while the other branch intersects the two
				// intervals.
				final int maxRaypathIndex = skewId * (nbRaypaths / nbNappes) + shotMax;
				if (maxRaypathIndex >= 0 && maxRaypathIndex < nbRaypaths)
				{
					final RayPath path = prplNode.getValue().get(maxRaypathIndex);
					if (path != null)
					{
						if (isTofdRef)
						{
							final double timeFromDepthMin = UVGateAlgo.computeCartesianTimeFromDepth(path,
								realDepthMin);
							final double timeFromDepthMax = UVGateAlgo.computeCartesianTimeFromDepth(path,
								realDepthMax);

							timeMin = Math.min(timeFromDepthMin, timeFromDepthMax);
							timeMax = Math.max(timeFromDepthMin, timeFromDepthMax);
						}
						else
						{
							// ELEC
							double depthForTminTmaxELEC = UVGateAlgo.computeCartesianDepthFromDistance(
								path, realCoscanMin);
							double depthForTminTmaxELEC_bis = UVGateAlgo.computeCartesianDepthFromDistance(
								path, realCoscanMax);

							double timeMinELEC = UVGateAlgo.computeCartesianTimeFromDepth(path,
								depthForTminTmaxELEC);
							double timeMaxELEC = UVGateAlgo.computeCartesianTimeFromDepth(path,
								depthForTminTmaxELEC_bis);

							// The intersection takes the larger minimum and the smaller maximum.
							// For example [10, 30] from the first path and [15, 40] from this one
							// give [15, 30].
							timeMin = Math.max(timeMin, Math.min(timeMinELEC, timeMaxELEC));
							timeMax = Math.min(timeMax, Math.max(timeMinELEC, timeMaxELEC));
						}
					}
				}
			}
		}

		// Both are final and assigned exactly once inside the try, from either the view's source
		// or the cursor times.
		final double tofMin;
		final double tofMax;
		try
		{
			IIbstViewContext viewContext = null;
			if (view != null && view.getViewEssentials() != null
				&& view.getViewEssentials().getViewContext() != null)
			{
				// The view context is cast to the IBST type, so a non-null context must be one.
				viewContext = ((IIbstViewContext) view.getViewEssentials().getViewContext());
			}

			// -- Reference source tr done by active View
			if (viewContext != null && ImpactTools.isDeltaGateId(gateIdx))
			{
				// For a delta gate with a view context, the time bounds come from the view's
				// source instance instead of from the cursors.
				tofMin = ((IIBSTSrc) viewContext.getSourceNode().getInstance()).getTpsMin();
				tofMax = ((IIBSTSrc) viewContext.getSourceNode().getInstance()).getTpsMax();
			}
			else
			{
				// Ordered again so the consign always receives min before max.
				tofMin = Math.min(timeMin, timeMax);
				tofMax = Math.max(timeMin, timeMax);
			}
		}
		catch (final UnavailableInstanceException e)
		{
			// Source lookup failures are rethrown unchecked, and no indication is created.
			throw new RuntimeException(e);
		}
		catch (final InterruptedException e)
		{
			// An interrupted source lookup is also rethrown unchecked.
			throw new RuntimeException(e);
		}

		double scanMin = Math.min(minScan, maxScan);
		double scanMax = Math.max(minScan, maxScan);

		double incrementMin = Math.min(minIncrement, maxIncrement);
		double incrementMax = Math.max(minIncrement, maxIncrement);

		// Snapshot acquisitions zero the scan and increment bounds, so only shot and time define
		// the ROI.
		if (RelectureViewProvider.getSingleton().getUtilities().getAcquisitionInfoProperties()
			.isSnapshot())
		{
			scanMin = 0;
			scanMax = 0;
			incrementMin = 0;
			incrementMax = 0;
		}

		// The consign carries ordered bounds plus the first cursor position. The shot value is
		// truncated to int, e.g. 4.9 becomes 4.
		final ICaptureCursorIndicationCreationFactory.ConsignCreation consign =
			new ICaptureCursorIndicationCreationFactory.ConsignCreation(rafaleIdx, gateIdx,
				skewId, view, scanMin, scanMax, incrementMin, incrementMax,
				Math.min(shotMin, shotMax), Math.max(shotMin, shotMax), tofMin, tofMax, scan, increment,
				(int) firstRawCursorShot);
		// The creation service may return null, in which case nothing is logged.
		final ICaptureIndication indication = managerIndications.getIndicationService()
			.getCursorIndicationCreationService().createIndication(consign);

		// -- Generate a log to trace operation
		if (indication != null)
		{
			// The log entry uses the replay topic, so onRelectureCreateIndicationCursor can
			// rebuild this indication later from the log.
			managerIndications
				.getIndicationService()
				.getCaptureIndicationLog()
				.generateLogCreation(indication, "Analysis_RoiCreation_Auto_Cursor");
		}
		// Releases the skew view node once the indication work is done.
		skewViewNode.releaseViewNode();
	}

	/**
	 * Node: display unit for the displayed cursor step.
	 *
	 * @return _
	 */
	private IRONode<EnumUnit> getCursorStepUnitNode()
	{
		if (this.cursorStepUnitNode == null)
		{
			// Recomputed when the selected cursor type or the current salvo or gate index changes.
			this.cursorStepUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this, this.getContext()
				.getSelectedCursorTypeNode(),
				DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty(),
				DefaultContext.getGlobalContext().getCurrentPorteIndexProperty())
			{
				{
					UiCursorEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public EnumUnit computePropertyValue()
				{
					final EnumDimension selectedCursorType = UiCursorEditionBarPr.this.getContext()
						.getSelectedCursorTypeNode().getValue();
					final int rafaleIndex = DefaultContext.getGlobalContext()
						.getCurrentRafaleIndexProperty().getValue().intValue();
					final int gateId = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty()
						.getValue().intValue();

					// Looks up the unit node for the current salvo, gate and selected type; this
					// can differ from the context's selected cursor unit used by the formats.
					final IRONode<EnumUnit> unitNode = UiCursorEditionBarPr.this.getContext()
						.getCursorUnitTypeNode(rafaleIndex, gateId, selectedCursorType);
					if (unitNode != null)
					{
						return unitNode.getValue();
					}

					// Falls back to NONE when no unit node exists for that combination.
					return EnumUnit.NONE;
				}
			};
		}
		return this.cursorStepUnitNode;
	}

	/**
	 * Node: is the cursor step displayed or not.
	 *
	 * @return _
	 */
	private IRONode<Boolean> getCursorStepVisibleNode()
	{
		if (this.cursorStepVisibleNode == null)
		{
			this.cursorStepVisibleNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					// Depends on the TOFD flag, the step unit and the cursor type, which are the
					// three inputs of the rule below.
					this.addDependency(UiCursorEditionBarPr.this.getIsTofdNode());
					this.addDependency(UiCursorEditionBarPr.this.getCursorStepUnitNode());
					this.addDependency(UiCursorEditionBarPr.this.getContext().getSelectedCursorTypeNode());
					UiCursorEditionBarPr.this.addActivityUpdate(this);
				}

				// Hidden only when all three hold: a TOFD salvo, a millimetre or inch step unit,
				// and a Soundpath cursor. For example TOFD Soundpath in mm hides the label, while
				// TOFD Scan in mm shows it.
				@Override
				public Boolean computePropertyValue()
				{
					// other than TOFD, display cursor step. In TOFD, hide it only for a soundpath cursor
					// displayed in mm or inch
					return !UiCursorEditionBarPr.this.getIsTofdNode().getValue()
						|| (UiCursorEditionBarPr.this.getCursorStepUnitNode().getValue() != EnumUnit.MILIMETER
							&& UiCursorEditionBarPr.this.getCursorStepUnitNode().getValue() != EnumUnit.INCH)
						|| UiCursorEditionBarPr.this.getContext().getSelectedCursorTypeNode()
							.getValue() != EnumDimension.Soundpath;
				}
			};
		}
		return this.cursorStepVisibleNode;
	}

	/**
	 * Node: Displayed cursor step according to the cursor type and its display unit.
	 *
	 * @return _
	 */
	private IRONode<Double> getCursorStepNode()
	{
		if (this.cursorStepNode == null)
		{
			// Recomputed on changes of step mode, cursor type, the selected cursor's index
			// converter, salvo index or gate index.
			this.cursorStepNode = new AComputeNode<Double>(Double.class, this, this.getContext()
				.getCursorStepModeNode(), this.getContext().getSelectedCursorTypeNode(), this
				.getContext().getSelectedCursorNode().getIndexConverterNode(), DefaultContext
				.getGlobalContext().getCurrentRafaleIndexProperty(), DefaultContext
				.getGlobalContext().getCurrentPorteIndexProperty())
			{
				{
					UiCursorEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public final Double computePropertyValue()
				{
					final CursorContext.CursorStepMode csm = UiCursorEditionBarPr.this.getContext()
						.getCursorStepModeNode().getValue();
					if (csm == null)
					{
						// With no step mode the label shows 1.
						return 1D;
					}

					// Recup du type de curseur
					final EnumDimension type = UiCursorEditionBarPr.this.getContext()
						.getSelectedCursorTypeNode().getValue();

					// Calcul du pas à empiler
					final int indexRafale = DefaultContext.getGlobalContext()
						.getCurrentRafaleIndexProperty().getValue().intValue();
					final int indexPorte = DefaultContext.getGlobalContext()
						.getCurrentPorteIndexProperty().getValue().intValue();

					// The context's step is the base cursor step for this salvo, gate and type.
					final double stepCursor = UiCursorEditionBarPr.this.getContext().getStepCursor(
						indexRafale, indexPorte, type);

					if (csm.isAccurate())
					{
						// Accurate mode shows the base step times the factor. For example a step
						// of 0.1 with a factor of 5 shows 0.5.
						return Double.valueOf(stepCursor * csm.getFactor());
					}
					else
					{
						// Other step modes display their own physical step.
						return Double.valueOf(csm.getStep());
					}
				}
			};
		}
		return this.cursorStepNode;
	}

	/**
	 * Return the cursor selector combo box localizator. This node can be used with another cursor
	 * selector in order to provide cursor selector name localization with the same rules.
	 *
	 * @return _
	 */
	private IComboBoxLocalizator<EnumDimension> createCursorSelectorLocalizator()
	{
		// A fresh localizator is built on each call, and it reads global state every time it
		// labels an item.
		return new IComboBoxLocalizator<EnumDimension>()
		{
			@Override
			public ILocalizedString getTextFor(final EnumDimension cursorDimension)
			{
				// A null item gets the empty localized string rather than a lookup.
				if (cursorDimension == null)
				{
					return LocalizedStringEmpty.INSTANCE;
				}

				final IResourceBundleKey bundleKey;
				// The preferred A-scan unit and the salvo's scan type decide how a Soundpath
				// cursor is labelled.
				final EnumAscanUnit ascanUnit = DefaultContext.getGlobalContext().getPreferencesNode()
					.getEnumAScanUnitNode().getValue();

				final Rafale selectedSalvoData = DefaultContext.getGlobalContext().getCurrentRafaleNode()
					.getValue();

				final boolean isBalayageCivaImport = ImpactTools
					.isBalayageImportCivaLaws(selectedSalvoData);

				final Integer currentPorteIndex = DefaultContext.getGlobalContext()
					.getCurrentPorteIndexProperty().getValue();
				final Integer currentRafaleIndex = DefaultContext.getGlobalContext()
					.getCurrentRafaleIndexProperty().getValue();
				final ModelMode modelMode = DefaultContext.getGlobalContext().getModelModeNode()
					.getValue();
				final boolean isBalayageFTP = ImpactTools.isBalayageFTP(selectedSalvoData);
				final boolean isBalayageATFM = ImpactTools.isBalayageATFM(selectedSalvoData);
				final boolean isTOFD = ImpactTools.isTOFDMode(selectedSalvoData);

				// DEPTH
				if (cursorDimension == EnumDimension.Soundpath)
				{
					// FTP and ATFM show TOF only when preparing or verifying with the TOF unit,
					// and Depth in every other case.
					if (isBalayageFTP || isBalayageATFM)
					{
						// FTP / Atfm
						// -- Force Cursor depth
						if (modelMode.isPrepVerif() && ascanUnit == EnumAscanUnit.TOF)
						{
							bundleKey = LocalizedResources.General.Cursors.Long.Tof;
						}
						else
						{
							bundleKey = LangUtils.getBundleKey(EnumDimension.Depth);
						}
					}
					else if (isTOFD)
					{
						// TOFD only displays Depth if the unit is mm
						if (modelMode == ModelMode.Relecture)
						{
							// In review mode, the TOFD tool of the current salvo and gate decides:
							// the MM unit gives Depth, any other unit gives TOF.
							if (DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
								.getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode()
								.getElementNodeAt(currentRafaleIndex, currentPorteIndex).getTofUnitNode()
								.getValue() == EnumTofdUnit.MM)
							{
								bundleKey = LangUtils.getBundleKey(EnumDimension.Depth);
							}
							else
							{
								bundleKey = LocalizedResources.General.Cursors.Long.Tof;
							}
						}
						else
						{
							// Outside review mode, the current salvo's TOFD calibration unit
							// decides in the same way.
							if (DefaultContext.getGlobalContext().getCurrentRafaleNode()
								.getCalibrationTirsNode().getCalibrationTofdConvNode().getTOFDUnitNode()
								.getValue() == EnumTofdUnit.MM)
							{
								bundleKey = LangUtils.getBundleKey(EnumDimension.Depth);
							}
							else
							{
								bundleKey = LocalizedResources.General.Cursors.Long.Tof;
							}
						}
					}
					else
					{
						// For other salvos, SOUNDPATH and TRUEDEPTH units show TOF for
						// CIVA-imported laws, and the soundpath or depth label otherwise.
						if (ascanUnit == EnumAscanUnit.SOUNDPATH)
						{
							if (isBalayageCivaImport)
							{
								bundleKey = LocalizedResources.General.Cursors.Long.Tof;
							}
							else
							{
								bundleKey = LangUtils.getBundleKey(cursorDimension);
							}
						}
						else if (ascanUnit == EnumAscanUnit.TOF)
						{
							bundleKey = LocalizedResources.General.Cursors.Long.Tof;
						}
						else if (ascanUnit == EnumAscanUnit.TRUEDEPTH)
						{
							if (isBalayageCivaImport)
							{
								bundleKey = LocalizedResources.General.Cursors.Long.Tof;
							}
							else
							{
								bundleKey = LangUtils.getBundleKey(EnumDimension.Depth);
							}
						}
						else
						{
							// An A-scan unit other than the three handled ones throws instead of
							// returning a label.
							throw new UnsupportedOperationException();
						}
					}
				}
				else
				{
					// Every dimension other than Soundpath uses its own bundle key.
					bundleKey = LangUtils.getBundleKey(cursorDimension);
				}

				// The chosen key is resolved in the default resource bundle and wrapped as a
				// constant string.
				return new LocalizedStringConstant(ResourceService.getDefault().getBundle()
					.getString(bundleKey));
			}
		};
	}

}

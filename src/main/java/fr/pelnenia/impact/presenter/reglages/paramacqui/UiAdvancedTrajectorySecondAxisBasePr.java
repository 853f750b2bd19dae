/*
 * Binds the second trajectory axis settings to its view: the encoded and increment preset panels,
 * fields, number formats and unit labels, the direction checkbox and the increment reset checkbox.
 * install wires every binding, and the private getters build derived nodes on first use and keep
 * them. Each preset runs through a chain: the axis preset node and an offset node (from the axis
 * start node and the context index preset offset) give an offset-aware preset, which a
 * ConvertedNumberNode turns into the field value. Every getter reads getContext(), so the context
 * must exist before install runs.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.AdvancedTrajectoryBaseContext;
import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectorySecondAxisBase;
import fr.pelnenia.impact.presenter.converter.BooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.AxeCodeur;

/**
 * C lets a subclass bind extra widgets of its own view type after calling this install, as the
 * reset-button subclass does.
 */
public abstract class UiAdvancedTrajectorySecondAxisBasePr<C extends UiAdvancedTrajectorySecondAxisBase> extends AContextPresenter<C, IAdvancedTrajectoryContext>
{

	/**
	 * Encoded preset chain, built lazily and cached: offset node, offset-aware preset node, then
	 * the converted value bound to the encoded field.
	 */
	private IRONode<Double> encodedPresetOffsetNode;
	private INumberNode<Double> encodedPresetNode;
	private INumberNode<Double> convertedEncodedPresetNode;
	
	/**
	 * Same chain for the increment axis, fed by the increment axis start and preset nodes.
	 */
	private IRONode<Double> incrementPresetOffsetNode;
	private INumberNode<Double> incrementPresetNode;
	private INumberNode<Double> convertedIncrementPresetNode;
	
	/**
	 * Encoder axis entry picked for the encoded axis; it supplies the inverted flag for the
	 * direction checkbox.
	 */
	private AxeCodeurNode axeCodeurNode;
	
	public UiAdvancedTrajectorySecondAxisBasePr(C component)
	{
		super(component);
	}

	@Override
	public void install()
	{
		super.install();

		//Preset
		addSynchro(getSecondAxisNode().getEncodedAxisNode().createUniSynchro(getComponent().getEncodedPresetPanel(), "visible", new ObjectExistenceConverter()));
		// Each preset panel's visibility follows its own axis node through an
		// ObjectExistenceConverter, so the encoded and increment panels are shown independently.
		addSynchro(getSecondAxisNode().getIncrementAxisNode().createUniSynchro(getComponent().getIncrementPresetPanel(), "visible", new ObjectExistenceConverter()));
		//valeur
		addSynchro(getConvertedEncodedPresetNode().createSynchro(getComponent().getEncodedPresetField(), "value"));
		// These two-way synchros bind the fields to the converted nodes, not to the raw presets,
		// so the value shown and edited is in the axis unit.
		addSynchro(getConvertedIncrementPresetNode().createSynchro(getComponent().getIncrementPresetField(), "value"));
		//Format
		addSynchro(getContext().getAxisUnitFormatNode(1).createUniSynchro(getComponent().getEncodedPresetField(), "decimalFormat"));
		// Format and unit use axis index 1, the same index as the unit converter in the
		// getConverted* getters; change them together or the value, format and label will
		// disagree.
		addSynchro(getContext().getAxisUnitFormatNode(1).createUniSynchro(getComponent().getIncrementPresetField(), "decimalFormat"));
		//Unite
		addSynchro(getContext().getAxisUnitNode(1).createUniSynchro(getComponent().getEncodedPresetUnitLabel(), "value"));
		addSynchro(getContext().getAxisUnitNode(1).createUniSynchro(getComponent().getIncrementPresetUnitLabel(), "value"));
		
		//Sens inverse
		ImpactCheckBox invertField = getComponent().getDirectionField();
		addSynchro(getAxeCodeurNode().getInvertedNode().createSynchro(invertField, "selected", new BooleanConverterWithNullSource(false)));
		// The direction checkbox depends on the encoded axis only.
		addSynchro(getSecondAxisNode().getEncodedAxisNode().createUniSynchro(invertField, "visible", new ObjectExistenceConverter()));
		
		//Incremental reset
		ImpactCheckBox resetField = getComponent().getIncrementResetCheckBox();
		addSynchro(getSecondAxisNode().getIncrementAxisNode().getResetScanNode().createSynchro(resetField, "selected", new BooleanConverterWithNullSource(false)));
		// The reset checkbox depends on the increment axis only.
		addSynchro(getSecondAxisNode().getIncrementAxisNode().createUniSynchro(resetField, "visible", new ObjectExistenceConverter()));
	}

	@Override
	public void preInitModel()
	{
	}

	@Override
	public void entryRoutine()
	{
		super.entryRoutine();
	}
	
	private AxeCodeurNode getAxeCodeurNode()
	{
		if(this.axeCodeurNode == null)
		{
			// Selects from the encoder's axis list the entry at the index that
			// MotionContext.buildAxisIndexNode derives from the encoded axis node; built once per
			// presenter.
			this.axeCodeurNode = new AxeCodeurNode(getContext().getCodeurNode().getAxeListNode(), MotionContext.buildAxisIndexNode(getSecondAxisNode().getEncodedAxisNode(), getContext().getCodeurNode(), this), AxeCodeur.class);
		}
		return this.axeCodeurNode;
	}
	
	//ConvertedNodes
	private INumberNode<Double> getConvertedEncodedPresetNode()
	{
		if(this.convertedEncodedPresetNode == null)
		{
			// Uses resolution preference (1, 2); the increment field uses (2, 2), so the two
			// fields can show different resolutions.
			this.convertedEncodedPresetNode = new ConvertedNumberNode<>(Double.class, getEncodedPresetNode(), DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(1, 2), getContext().getAxisUnitConverterNode(1), this);
		}
		return this.convertedEncodedPresetNode;
	}
	
	private INumberNode<Double> getConvertedIncrementPresetNode()
	{
		if(this.convertedIncrementPresetNode == null)
		{
			this.convertedIncrementPresetNode = new ConvertedNumberNode<>(Double.class, getIncrementPresetNode(), DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(2, 2), getContext().getAxisUnitConverterNode(1), this);
		}
		return this.convertedIncrementPresetNode;
	}

	//Getter raccourcis
	private MotionTrajectoryNode getTrajectoryNode()
	{
		// Not cached: each call reads the context again, so callers see the trajectory node the
		// context holds at that moment.
		return getContext().getMotionNode().getTrajectoryNode();
	}
	
	public TrajectoryAxisNode getSecondAxisNode()
	{
		return getTrajectoryNode().getSecondAxisNode();
	}
	
	//Preset
	private INumberNode<Double> getEncodedPresetNode()
	{
		if(this.encodedPresetNode == null)
		{
			//on gere le Preset Offset
			this.encodedPresetNode = AdvancedTrajectoryBaseContext.buildPresetNode(this, getSecondAxisNode().getEncodedAxisNode().getPresetNode(), getEncodedPresetOffsetNode());
		}
		return this.encodedPresetNode;
	}
	
	private IRONode<Double> getEncodedPresetOffsetNode()
	{
		if(this.encodedPresetOffsetNode == null)
		{
			// The offset comes from the axis start node together with the context's shared index
			// preset offset node, which both axes use.
			this.encodedPresetOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(this, getSecondAxisNode().getEncodedAxisNode().getStartNode(), getContext().getIndexPresetOffsetNode());
		}
		return this.encodedPresetOffsetNode;
	}
	
	private INumberNode<Double> getIncrementPresetNode()
	{
		if(this.incrementPresetNode == null)
		{
			// Mirrors the encoded preset node, but for the increment axis and its own offset node.
			this.incrementPresetNode = AdvancedTrajectoryBaseContext.buildPresetNode(this, getSecondAxisNode().getIncrementAxisNode().getPresetNode(), getIncrementPresetOffsetNode());
		}
		return this.incrementPresetNode;
	}
	
	private IRONode<Double> getIncrementPresetOffsetNode()
	{
		if(this.incrementPresetOffsetNode == null)
		{
			this.incrementPresetOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(this, getSecondAxisNode().getIncrementAxisNode().getStartNode(), getContext().getIndexPresetOffsetNode());
		}
		return this.incrementPresetOffsetNode;
	}
}

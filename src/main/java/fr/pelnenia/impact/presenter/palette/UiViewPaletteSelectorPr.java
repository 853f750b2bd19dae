/*
 * A palette selector presenter in view mode that connects a color map's apply-palette setting, a
 * title suffix and the visibility of the apply-to combo box to the Swing component through
 * synchros. entryRoutine shows the palette, records the amplitude flag, rebuilds the combo choices
 * and then loads the color map's apply mode into a local node. The combo edits only that local
 * node: validate writes it back to the color map, and cancel replaces the color map with a deep
 * clone of the context's one. Derived nodes are built lazily on first access and cached in fields.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GatePaletteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SalvoPaletteNode;
import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.palette.base.UiPaletteSelectorBasePr;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public abstract class UiViewPaletteSelectorPr<C extends UiPaletteSelectorBase> extends UiPaletteSelectorBasePr<C>
{
	private final INode<Boolean> isAmplitudeNode = NodeFactory.getInstance().createExternalNode(false);
	private INode<Boolean> viewPaletteShowedNode;
	private IRONode<ILocalizedString> suffixTitleNode;
	private IRONode<Boolean> visibleCbbApplyToNode;

	public UiViewPaletteSelectorPr(C component)
	{
		super(component);
		// Runs in the constructor, so the view mode is set before install or entryRoutine can be
		// called on this instance.
		setMode(EnumPaletteMode.VIEW_MODE);
	}

	@Override
	public void entryRoutine()
	{
		super.entryRoutine();

		getPaletteShowedNode().setValue(true);
		isAmplitudeNode.setValue(isAmplitudePalette());
		// The combo model is rebuilt before the local apply value is copied in, so that value is
		// chosen from the current list of options.
		updateModelCbbApplyTo();
		updateLocalApplyPaletteNode();
	}

	public void updateLocalApplyPaletteNode() {
		// Loads the color map's apply mode into the local node edited by the combo; the color map
		// changes only when validate runs.
		getLocalApplyPaletteNode().setValue(getColorMapNode().getEnumApplyPaletteNode().getValue());
	}


	@Override
	public void install()
	{
		super.install();

		// Synchro
		addSynchro(getLocalApplyPaletteNode().createSynchro(getComponent().getCbbApplyTo(), "selectedItem", new AConverterWithNullSource<EnumApplyPalette, UiPaletteSelectorBase.EnumApplyPaletteCbb>()
		{
			@Override
			public UiPaletteSelectorBase.EnumApplyPaletteCbb getValueIfSourceNull()
			{
				// A null apply mode is shown as AllSalvoes.
				return UiPaletteSelectorBase.EnumApplyPaletteCbb.AllSalvoes;
			}

			@Override
			public UiPaletteSelectorBase.EnumApplyPaletteCbb convertForward(EnumApplyPalette enumApplyPalette)
			{
				// Only the three listed modes map to combo entries; any other constant throws
				// UnsupportedOperationException.
				switch (enumApplyPalette)
				{
					case ALL_SALVOES:
						return UiPaletteSelectorBase.EnumApplyPaletteCbb.AllSalvoes;
					case CURRENT_GATE:
						return UiPaletteSelectorBase.EnumApplyPaletteCbb.CurrentGate;
					case CURRENT_SALVO:
						return UiPaletteSelectorBase.EnumApplyPaletteCbb.CurrentSalvo;
					default:
						throw new UnsupportedOperationException();
				}
			}

			@Override
			public EnumApplyPalette convertReverse(UiPaletteSelectorBase.EnumApplyPaletteCbb enumApplyPalette)
			{
				// The reverse direction relies on each combo entry carrying its own
				// EnumApplyPalette.
				return enumApplyPalette.getEnumApplyPalette();
			}
		}));
		// These are one-way bindings, from each node to the named component property.
		addSynchro(getSuffixTitleNode().createUniSynchro(getComponent(), "suffix"));
		addSynchro(getVisibleCbbApplyToNode().createUniSynchro(getComponent(), "visibleApplyTo"));
	}

	/* ------------------------- Method ------------------------- */
	public boolean isAmplitudePalette()
	{
		// Always true here but overridable; true leaves the gate name out of the title suffix and
		// the CurrentGate entry out of the combo.
		return true;
	}

	/* ------------------------- Nodes ------------------------- */
	@Override
	public INode<Boolean> getPaletteShowedNode()
	{
		if (viewPaletteShowedNode == null)
		{
			// The value follows the global model mode, with one referenced node registered for
			// every ModelMode constant.
			viewPaletteShowedNode = new SwitchedNode<ModelMode, Boolean>(Boolean.class, DefaultContext.getGlobalContext().getModelModeNode())
			{{
					for (ModelMode mode : ModelMode.values())
					{
						addRefNode(mode, ImpactView2DTools.getSelectedViewPaletteShowedNode(mode));
					}
				}};
		}
		return viewPaletteShowedNode;
	}

	public IRONode<ILocalizedString> getSuffixTitleNode()
	{
		if (suffixTitleNode == null)
		{
			// Recomputed when the current rafale index or the current porte index changes.
			suffixTitleNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this, DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty(), DefaultContext.getGlobalContext().getCurrentPorteIndexProperty())
			{
				{
					addActivityUpdate(this);
				}

				@Override
				public ILocalizedString computePropertyValue()
				{
					List<Rafale> rafale = getContext().getImpactNode().getValue().getCalibration().getRafales().getRafale();
					// The current rafale index is used directly as a list index, so an index
					// outside the calibration's rafale list throws IndexOutOfBoundsException.
					Rafale currentRafale = rafale.get(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue());
					Transducer currentTransducer = currentRafale.getTransducerEmission();
					List<Transducer> transducers = getContext().getImpactNode().getValue().getPrepVerif().getTransducers().getTransducer();
					int porteIndex = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue();

					// For an amplitude palette the suffix is only the salvo name; otherwise it is
					// "salvo - gate", for example the salvo name followed by " - " and the gate
					// name of porteIndex.
					if (isAmplitudePalette())
						return new LocalizedStringConcat(ImpactModelUtilities.getSalvoName(currentRafale, currentTransducer, rafale, transducers));
					
					return new LocalizedStringConcat(ImpactModelUtilities.getSalvoName(currentRafale, currentTransducer, rafale, transducers), new LocalizedStringConstant(" - "), ImpactModelUtilities.getGateName(porteIndex));
				}
			};
		}
		return suffixTitleNode;
	}

	@Override
	public EnumUnitNode getAmpEnumUnitNode()
	{
		return getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode();
	}
	
	@Override
	public void cancel()
	{
		// Drops local edits by replacing the whole color map with a deep clone of the context's
		// one, so later edits do not modify the context's object.
		getColorMapNode().setValue(getContext().getColorMapNode().getValue().deepClone());
	}

	public IRONode<Boolean> getVisibleCbbApplyToNode() {
		if (visibleCbbApplyToNode == null) {
			visibleCbbApplyToNode =  new AComputeNode<Boolean>(Boolean.class, this, DefaultContext.getGlobalContext().getCurrentRafaleNode()) {
				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// The apply-to combo is hidden exactly when the current rafale is an ATFM
					// balayage.
					return !ImpactTools.isBalayageATFM(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue());
				}
			};
		}
		return visibleCbbApplyToNode;
	}

	public boolean hasApplyMode() {
		RafaleNode currentRafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
		if (ImpactTools.isBalayageATFM(currentRafaleNode.getValue()))
			return false;
		// For a rafale that is not ATFM, apply modes exist when it has more than one gate or there
		// is more than one rafale: one rafale with three gates gives true, and one rafale with one
		// gate gives false.
		boolean hasSeveralGate = currentRafaleNode.getPortesNode().getListPorteNode().getSizeNode().getValue() > 1;
		boolean hasSeveralRafale = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode().getValue() > 1;

		return hasSeveralGate || hasSeveralRafale;
	}

	public SalvoPaletteNode getSalvoPaletteNode(int salvoIndex) {
		// Looks up the salvo palette by index in the acquisition layout's salvo palette map.
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(salvoIndex);
	}

	public GatePaletteNode getGatePaletteNode(int salvoIndex, int gateIndex) {
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGatePaletteMapNode().getElementNodeAt(salvoIndex, gateIndex);
	}

	@Override
	public ColorMapContext createContext()
	{
		// The context wraps this presenter's own color map node, not the one from getContext().
		return new ColorMapContext(getColorMapNode());
	}

	@Override
	public void validate()
	{
		// Only the apply mode is written back here.
		getColorMapNode().getEnumApplyPaletteNode().setValue(getLocalApplyPaletteNode().getValue());
	}

	private void updateModelCbbApplyTo() {
		int nbRafale = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode().getValue();
		// A TFM rafale counts as having zero gates, so the gate option is never offered for it.
		int nbGate = DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode().getValue() ? 0 : DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode().getListPorteNode().getSizeNode().getValue();

		boolean showAllMode = nbRafale > 1;
		// With two rafales and three gates, an amplitude palette lists AllSalvoes and
		// CurrentSalvo, and a non-amplitude palette also lists CurrentGate.
		boolean showGateMode = !isAmplitudePalette() && nbGate > 1;

		DefaultComboBoxModel<UiPaletteSelectorBase.EnumApplyPaletteCbb> m = new DefaultComboBoxModel<>();
		if (showAllMode) {
			m.addElement(UiPaletteSelectorBase.EnumApplyPaletteCbb.AllSalvoes);
		}
		// CurrentSalvo is always offered, even with a single rafale and a single gate.
		m.addElement(UiPaletteSelectorBase.EnumApplyPaletteCbb.CurrentSalvo);
		if (showGateMode) {
			m.addElement(UiPaletteSelectorBase.EnumApplyPaletteCbb.CurrentGate);
		}
		getComponent().getCbbApplyTo().setModel(m);
	}

}

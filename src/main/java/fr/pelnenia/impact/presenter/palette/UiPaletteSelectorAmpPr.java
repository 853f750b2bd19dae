/*
 * Presenter for the amplitude palette popup, which edits one amplitude colour map per salvo. The
 * salvo is chosen by the salvo id node, both when the map is read and when the context's entry
 * stores a clone of it in the clone node. The unit labels follow the amplitude unit preference.
 * The converter scales values by one over a reference amplitude, in decibels or percent. When
 * validate runs, it copies the edited map to every salvo or only the current one, according to the
 * local apply mode, and then calls the parent's validate.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorAmp;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.presenter.converter.unit.UnitConverter;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiPaletteSelectorAmpPr extends UiViewPaletteSelectorPr<UiPaletteSelectorAmp> {

    public UiPaletteSelectorAmpPr(UiPaletteSelectorAmp view) {
        super(view);
    }

    @Override
    public void install() {
        super.install();
        // Each topic string must match an @EventTopicSubscriber topic below, or the button press
        // reaches no handler.
        addAction("ScanService_PaletteAmplitudePopup_ResetToDefault", getComponent().getBtnResetToDefault());
        addAction("ScanService_PaletteAmplitudePopup_SaveAsDefault", getComponent().getBtnSaveAsDefault());
        // Both unit labels are bound to the value of the amplitude unit preference, so they follow
        // any change of that preference.
        addSynchro(getAmpEnumUnitNode().createSynchro(getComponent().getLblMaxUnit(), "value"));
        addSynchro(getAmpEnumUnitNode().createSynchro(getComponent().getLblMinUnit(), "value"));

    }

    @EventTopicSubscriber(topic = "ScanService_PaletteAmplitudePopup_ResetToDefault")
    public void onResetToDefault(String topic, Object arg) {
        resetToDefault();
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteAmplitudePopup_SaveAsDefault")
    public void onSaveAsDefault(String topic, Object arg) {
        saveAsDefault();
    }

    @Override
    public ColorMapNode getColorMapNode() {
        // The palette entry is resolved again on each call from the salvo id node, so the edited
        // map changes when the selected salvo changes.
        return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNode(getSalvoIdNode()).getAmpColorMapNode();
    }

    @Override
    public ColorMapContext createContext() {
        return new ColorMapContext(getColorMapNode()) {
            @Override
            public void entry() {

                // On entry the clone node gets cloneValue() of the stored amplitude map for the
                // current salvo id, not the live node itself.
                getCloneNode().setValue(getSalvoPaletteNode(getSalvoIdNode().getValue()).getAmpColorMapNode().cloneValue());

            }
        };
    }

    @Override
    public void updateLocalApplyPaletteNode() {
        // Seeds the local apply mode from the setting held by the current salvo's amplitude map,
        // which validate later switches on.
        getLocalApplyPaletteNode().setValue(getSalvoPaletteNode(getSalvoIdNode().getValue()).getAmpColorMapNode().getEnumApplyPaletteNode().cloneValue());
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();

        // Without a view context the reference node keeps its previous value; otherwise the view's
        // dynamic value becomes the reference amplitude that the converter divides by.
        if (getViewContext() != null)
            ((INumberNode) getRefNode()).setValue(getViewContext().getDynamicNode().getValue());

        getComponent().getOverlayColorParameter().getMainComponent().setVisible(true);
        getComponent().getOverlayColorParameter().getLblField().setVisible(true);
    }

    @Override
    public IRONode<? extends Converter<Double, Double>> getConverterNode() {

        // Built lazily on the first call and then reused, so every later call returns the same
        // node.
        if (converterNode == null) {
            final EnumUnitNode ampUnitNode = getContext().getPreferencesNode().getAmpUnitNode();

            // The amplitude unit node is passed in as an input of the computed node.
            converterNode = new AComputeNode<UnitConverter>(UnitConverter.class, ampUnitNode) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public UnitConverter computePropertyValue() {
                    final double maxAmp = getRefNode().getValue();

                    // The scale is 1 / maxAmp: for a reference of 50 the unit gets 0.02. A
                    // reference of 0 gives Infinity under double division. Units other than
                    // decibel and percent throw.
                    if (ampUnitNode.getValue() == EnumUnit.DECIBEL) {
                        return new UnitConverter(new AmpDecibelUnit(1 / maxAmp));
                    } else if (ampUnitNode.getValue() == EnumUnit.PERCENT) {
                        return new UnitConverter(new AmpPercentUnit(1 / maxAmp));
                    } else
                        throw new UnsupportedOperationException();
                }
            };
        }
        return converterNode;
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getAmpColorMapNode();
    }

    @Override
    public void validate() {

        // Without an apply mode nothing is copied and the parent's validate is skipped as well.
        if (!hasApplyMode())
            return;

        final ColorMap colorMap = getColorMapNode().getValue();

        final int salvoId = getSalvoIdNode().getValue();

        switch ((EnumApplyPalette) (getLocalApplyPaletteNode().getValue()))
        {
            case ALL_SALVOES:
                // Each salvo is addressed by its property index value and receives its own deep
                // clone, so the salvoes never share one ColorMap instance.
                ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
                    @Override
                    public ProcessState processItem(RafaleNode rafaleNode) {
                        getSalvoPaletteNode(rafaleNode.getPropertyIndexNode().getValue()).getAmpColorMapNode().setValue(colorMap.deepClone());
                        return ProcessState.CONTINUE;
                    }
                });
                break;

            case CURRENT_SALVO:
                getSalvoPaletteNode(salvoId).getAmpColorMapNode().setValue(colorMap.deepClone());
                break;

            default:
                // Any other mode, such as CURRENT_GATE, is rejected: amplitude maps are kept only
                // per salvo here.
                throw new UnknownModeException();

        }

        // The parent's validate runs only after the salvo maps have been written.
        super.validate();
    }

}

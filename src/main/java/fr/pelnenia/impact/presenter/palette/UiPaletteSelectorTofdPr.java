/*
 * Presents and edits the TOFD amplitude palette of the current view. install wires the reset and
 * save buttons to event topics and binds both unit labels to the current salvo's amplitude unit.
 * On entry, the view's dynamic value is copied into the reference node. The converter node reads
 * that reference value each time it computes, and recomputes when the unit changes. validate
 * writes deep clones of the edited colour map into the current salvo's palette or into every
 * salvo's palette, then hands over to the superclass.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.converter.IntervalConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorTofd;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.presenter.converter.node.CombinedConverterNode;
import fr.pelnenia.impact.presenter.converter.unit.UnitConverter;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiPaletteSelectorTofdPr extends UiViewPaletteSelectorPr<UiPaletteSelectorTofd> {

    public UiPaletteSelectorTofdPr(UiPaletteSelectorTofd component) {
        super(component);
    }

    @Override
    public void install() {
        super.install();

        // These topic strings are the same ones that onResetToDefault and onSaveAsDefault
        // subscribe to, so a rename must be made in both places.
        addAction("ScanService_PaletteTOFDPopup_ResetToDefault", getComponent().getBtnResetToDefault());
        addAction("ScanService_PaletteTOFDPopup_SaveAsDefault", getComponent().getBtnSaveAsDefault());

        INode<EnumUnit> ampUnitNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();

        // Both labels follow the same unit node, so switching between decibel and percent relabels
        // the minimum and maximum together.
        addSynchro(ampUnitNode.createSynchro(getComponent().getLblMaxUnit(), "value"));
        addSynchro(ampUnitNode.createSynchro(getComponent().getLblMinUnit(), "value"));
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteTOFDPopup_ResetToDefault")
    public void onResetToDefault(String topic, Object payload) {
        resetToDefault();
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteTOFDPopup_SaveAsDefault")
    public void onSaveAsDefault(String topic, Object payload) {
        saveAsDefault();
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // Runs only when a view context exists. The cast requires the reference node to be an
        // INumberNode. The value stored here is what computePropertyValue later divides 1 by.
        if (getViewContext() != null) ((INumberNode)getRefNode()).setValue(getViewContext().getDynamicNode().getValue());
    }
    @Override
    public IRONode<? extends Converter<Double, Double>> getConverterNode() {
        // The node is built on the first call and kept in the inherited converterNode field; later
        // calls return that same instance.
        if (converterNode == null) {
            final INode ampUnitNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();

            // The compute node depends on ampUnitNode, so its converter is rebuilt whenever the
            // amplitude unit changes.
            converterNode = new AComputeNode<Converter<Double, Double>>(null, ampUnitNode) {
                {
                    addActivityUpdate(this);
                }
                @Override
                public Converter<Double, Double> computePropertyValue() {
                    // Unboxing throws NullPointerException if the reference value is null. With
                    // ref 2.0 the unit factor is 1/2.0 = 0.5; with ref 0.0, double division gives
                    // Infinity rather than an exception.
                    double ref = (Double)getRefNode().getValue();
                    if (ampUnitNode.getValue() == EnumUnit.DECIBEL) {
                        return new UnitConverter(new AmpDecibelUnit(1/ref));
                    } else if (ampUnitNode.getValue() == EnumUnit.PERCENT) {
                        // In percent mode, an IntervalConverter built with 1.0 and -1.0 is
                        // combined with the percent unit converter; decibel mode uses the unit
                        // converter alone.
                        return new CombinedConverterNode.CombinedConverter<>(new IntervalConverter(1.0, -1.0), new UnitConverter(new AmpPercentUnit(1/ref)));
                    } else {
                        // Any unit other than decibel or percent makes the computation throw.
                        throw new UnsupportedOperationException();
                    }
                }
            };
        }
        return converterNode;
    }

    @Override
    public ColorMapNode getColorMapNode() {
        return DefaultContext.getGlobalContext().getTofdAmpColorMapNode();
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getTofdAmpColorMapNode();
    }

    @Override
    public void validate() {
        // Without an apply mode, the method returns at once and super.validate is skipped as well.
        if(!hasApplyMode()) return;
        // A separate deepClone is taken for each target, so no two salvo palettes share one
        // ColorMap instance.
        final ColorMap colorMap = getColorMapNode().getValue();
        switch ((EnumApplyPalette)getLocalApplyPaletteNode().getValue()) {
            case CURRENT_SALVO:
                // The salvo index comes from the global current-rafale index property, narrowed
                // with intValue.
                getSalvoPaletteNode(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue().intValue()).getTofdAmpColorMapNode().setValue(colorMap.deepClone());
                break;
            case ALL_SALVOES:
                // Every processItem call returns CONTINUE, so the loop visits all rafale nodes
                // without stopping early.
                ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {

                    @Override
                    public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                        getSalvoPaletteNode((Integer) rafaleNode.getPropertyIndexNode().getValue()).getTofdAmpColorMapNode().setValue(colorMap.deepClone());
                        return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                    }
                });
                break;
            default:
                // Any other apply mode throws here, before super.validate runs.
                throw new UnknownModeException();
        }
        super.validate();
    }
}

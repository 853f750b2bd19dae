/*
 * Presenter for the time-of-flight palette popup, which edits one global TOF colour map and writes
 * it to gate palettes. Both unit labels are fixed to microseconds. The converter's interval is
 * built from the source's minimum and maximum times, falling back to 0 and 1 when the source
 * cannot be read. When validate runs, it copies the map to the gates of all salvoes, of the
 * current salvo, or of the current gate, as the depth presenter does, and then calls the parent's
 * validate.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.converter.IntervalConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorTof;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiPaletteSelectorTofPr extends UiViewPaletteSelectorPr<UiPaletteSelectorTof> {

    /**
     * The resource bundle is looked up once, when the class loads.
     */
    private static IResourceBundle bundle = ResourceService.getDefault().getBundle();

    public UiPaletteSelectorTofPr(UiPaletteSelectorTof view) {
        super(view);
    }

    @Override
    public void install() {
        super.install();
        addAction("ScanService_PaletteTOFPopup_ResetToDefault", getComponent().getBtnResetToDefault());
        addAction("ScanService_PaletteTOFPopup_SaveAsDefault", getComponent().getBtnSaveAsDefault());

        // The units are set once to microseconds and are not bound to any preference, unlike the
        // amplitude and depth presenters.
        getComponent().getLblMaxUnit().setValue(EnumUnit.MICROSECONDS);
        getComponent().getLblMinUnit().setValue(EnumUnit.MICROSECONDS);

        getComponent().getLblMin().setLocalizedString(new LocalizedString(bundle, LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_MAX));
        getComponent().getLblMax().setLocalizedString(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MIN));
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteTOFPopup_ResetToDefault")
    public void onResetToDefault(String topic, Object arg) {
        resetToDefault();
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteTOFPopup_SaveAsDefault")
    public void onSaveAsDefault(String topic, Object arg) {
        saveAsDefault();
    }

    @Override
    public IRONode<? extends Converter<Double, Double>> getConverterNode() {
        if (converterNode == null) {
            // Unlike the depth converter, this computed node is given no input nodes.
            converterNode = new AComputeNode<IntervalConverter>(IntervalConverter.class) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public IntervalConverter computePropertyValue() {

                    // Starting values used if reading the source fails. If only getTpsMax throws,
                    // the interval keeps the real minimum and a maximum of 1.
                    double min = 0;
                    double max = 1;

                    try {
                        min = ((IIBSTSrc) getViewContext().getSourceNode().getInstance()).getTpsMin();
                        max = ((IIBSTSrc) getViewContext().getSourceNode().getInstance()).getTpsMax();
                    } catch (UnavailableInstanceException | InterruptedException e) {
                        // The failure is only printed, so the converter is still built from
                        // whatever values were set.
                        e.printStackTrace();
                    }


                    // The bounds are ordered ascending: tpsMin 12 and tpsMax 3 give
                    // IntervalConverter(3, 12).
                    if (max < min)
                        return new IntervalConverter(max, min);
                    else
                        return new IntervalConverter(min, max);

                }
            };
        }
        return converterNode;

    }

    @Override
    public ColorMapNode getColorMapNode() {
        // A single global TOF map is edited; gate palettes receive copies of it only through
        // validate.
        return DefaultContext.getGlobalContext().getTofColorMapNode();
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getTofColorMapNode();
    }

    @Override
    public boolean isInverted() {
        return true;
    }

    @Override
    public boolean isAmplitudePalette() {
        return false;
    }

    @Override
    public void validate() {

        if (!hasApplyMode())
            return;


        // The salvo index comes from the global current rafale index property and is read once,
        // before the switch.
        final int salvoId = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue();
        final ColorMap colorMap = getColorMapNode().getValue();

        switch ((EnumApplyPalette) (getLocalApplyPaletteNode().getValue()))
        {
            case ALL_SALVOES:
                // Each salvo's position in the calibration list serves as its salvo index.
                final ListPropertyNode rafaleNodes = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();

                for (int iSalvo = 0, iSalvoMax = rafaleNodes.size(); iSalvo < iSalvoMax; iSalvo++) {

                    final RafaleNode rafaleN = (RafaleNode) rafaleNodes.getNodeAt(Rafale.class, iSalvo);

                    // Each available gate of each salvo receives its own deep clone of the edited
                    // map.
                    for (Integer iPorte : ImpactView2DTools.getGateIdAvailablePalette(rafaleN.getValue())) {
                        getGatePaletteNode(iSalvo, iPorte).getTofColorMapNode().setValue(colorMap.deepClone());
                    }
                }
                break;

            case CURRENT_SALVO:

                // The gate ids come from the current rafale node, and the gate palettes are looked
                // up with salvoId.
                for (Integer iPorte : ImpactView2DTools.getGateIdAvailablePalette(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue()))
                    getGatePaletteNode(salvoId, iPorte).getTofColorMapNode().setValue(colorMap.deepClone());
                break;

            case CURRENT_GATE:
                // Only the gate given by the current gate index property is updated.
                getGatePaletteNode(salvoId, DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue()).getTofColorMapNode().setValue(colorMap.deepClone());
                break;

            default:
                // Any other apply mode throws before the parent's validate is reached.
                throw new UnknownModeException();
        }

        // The parent's validate runs only after every gate palette has been written.
        super.validate();
    }

}

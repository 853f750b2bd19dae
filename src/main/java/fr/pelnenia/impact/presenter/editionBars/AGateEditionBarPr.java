/*
 * Abstract presenter for gate edition bars; it adds gate-specific bindings on top of the
 * edition-mode wiring from AEditionBarPr. Install binds the gate type to the card panel. Four
 * start/end field pairs (soundpath, depth, 2D distance, 2D depth) each get a value binding, a
 * validator warning color, a unit label and a decimal format. The threshold field and its
 * amplitude unit are bound too, along with the gate selector's selected id and its list of ids for
 * the selected salvo. The selector's colorizator holds a color map captured when it is built, so a
 * trigger rebuilds it whenever the salvo id, the salvo's gate id set or the gate color node
 * changes.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.IGateContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.gui.editionBars.AGateEditionBar;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxColorizator;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ListModel;

public abstract class AGateEditionBarPr<C extends AGateEditionBar, K extends IGateContext> extends AEditionBarPr<C, K> {

    /**
     * Built lazily by getGateColorTrigger; each invalidation installs a new colorizator on the
     * gate selector.
     */
    private AMultiInvalidationTrigger gateColorTrigger;

    /**
     * @param aComponent
     */
    public AGateEditionBarPr(final C aComponent) {

        super(aComponent);
    }

    /**
     * The empty body means the superclass's preInitModel work does not run for gate bars.
     */
    @Override
    public void preInitModel() {
        // On n'utilise pas la méthode preInitModel() de cette classe
    }

    @Override
    public void install() {

        // Must come first so the function selector bindings from AEditionBarPr are added before
        // the gate bindings.
        super.install();
        // The global current rafale's amplitude unit; it is used only for the threshold unit
        // label.
        INode rafaleAmpUnitNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();

        // Gate Type
        this.addSynchro(this.getContext().getGateNode().getRangeNode().getTypeNode().createUniSynchro(this.getComponent().getCardPanel(), "selectedItem"));
        // Gate Soundpath start
        this.getComponent().getSoundpathStartField().setModifyOnAdjusting(false);
        // The same pattern repeats for each field: modifyOnAdjusting is switched off, then the
        // value, the validator's warning color, the unit label and the decimal format are bound.
        this.addSynchro(this.getContext().getSoundpathStartNode().createSynchro(this.getComponent().getSoundpathStartField(), "value", null, true, false));
        this.addSynchro(this.getContext().getSoundpathStartNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getSoundpathStartField()));
        this.addSynchro(this.getContext().getSoundpathUnitNode().createUniSynchro(this.getComponent().getSoundpathStartUnitLabel(), "value"));
        // Start fields use the no-argument decimal format node, and end fields use the one built
        // with arguments 2 and 3. Keep this pairing the same in all four blocks.
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(this.getComponent().getSoundpathStartField(), "decimalFormat"));

        // Gate Soundpath end
        this.getComponent().getSoundpathEndField().setModifyOnAdjusting(false);
        this.addSynchro(this.getContext().getSoundpathEndNode().createSynchro(this.getComponent().getSoundpathEndField(), "value", null, true, false));
        this.addSynchro(this.getContext().getSoundpathEndNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getSoundpathEndField()));
        this.addSynchro(this.getContext().getSoundpathUnitNode().createUniSynchro(this.getComponent().getSoundpathEndUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(this.getComponent().getSoundpathEndField(), "decimalFormat"));

        // Gate Depth start
        this.getComponent().getDepthStartField().setModifyOnAdjusting(false);
        this.addSynchro(this.getContext().getDepthStartNode().createSynchro(this.getComponent().getDepthStartField(), "value", null, true, false));
        this.addSynchro(this.getContext().getDepthStartNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getDepthStartField()));
        // The depth unit node drives the labels of both the depth fields and the depth 2D fields.
        // Only the distance fields use getDistanceUnitNode.
        this.addSynchro(this.getContext().getDepthUnitNode().createUniSynchro(this.getComponent().getDepthStartUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(this.getComponent().getDepthStartField(), "decimalFormat"));

        // Gate Depth end
        this.getComponent().getDepthEndField().setModifyOnAdjusting(false);
        this.addSynchro(this.getContext().getDepthEndNode().createSynchro(this.getComponent().getDepthEndField(), "value", null, true, false));
        this.addSynchro(this.getContext().getDepthEndNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getDepthEndField()));
        this.addSynchro(this.getContext().getDepthUnitNode().createUniSynchro(this.getComponent().getDepthEndUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(this.getComponent().getDepthEndField(), "decimalFormat"));

        // Gate Distance start
        this.getComponent().getDistance2DStartField().setModifyOnAdjusting(false);
        this.addSynchro(this.getContext().getDistance2DStartNode().createSynchro(this.getComponent().getDistance2DStartField(), "value", null, true, false));
        this.addSynchro(this.getContext().getDistance2DStartNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getDistance2DStartField()));
        this.addSynchro(this.getContext().getDistanceUnitNode().createUniSynchro(this.getComponent().getDistance2DStartUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(this.getComponent().getDistance2DStartField(), "decimalFormat"));

        // Gate Distance end
        this.getComponent().getDistance2DEndField().setModifyOnAdjusting(false);
        this.addSynchro(this.getContext().getDistance2DEndNode().createSynchro(this.getComponent().getDistance2DEndField(), "value", null, true, false));
        this.addSynchro(this.getContext().getDistance2DEndNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getDistance2DEndField()));
        this.addSynchro(this.getContext().getDistanceUnitNode().createUniSynchro(this.getComponent().getDistance2DEndUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(this.getComponent().getDistance2DEndField(), "decimalFormat"));

        // Gate Depth 2D start
        this.getComponent().getDepth2DStartField().setModifyOnAdjusting(false);
        this.addSynchro(this.getContext().getDepth2DStartNode().createSynchro(this.getComponent().getDepth2DStartField(), "value", null, true, false));
        this.addSynchro(this.getContext().getDepth2DStartNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getDepth2DStartField()));
        this.addSynchro(this.getContext().getDepthUnitNode().createUniSynchro(this.getComponent().getDepth2DStartUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(this.getComponent().getDepth2DStartField(),
                "decimalFormat"));

        // Gate Depth 2D end
        this.getComponent().getDepth2DEndField().setModifyOnAdjusting(false);
        this.addSynchro(this.getContext().getDepth2DEndNode().createSynchro(this.getComponent().getDepth2DEndField(), "value", null, true, false));
        this.addSynchro(this.getContext().getDepth2DEndNode().getValidatorNode().createUniColorWarningSynchro(this.getComponent().getDepth2DEndField()));
        this.addSynchro(this.getContext().getDepthUnitNode().createUniSynchro(this.getComponent().getDepth2DEndUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(this.getComponent().getDepth2DEndField(), "decimalFormat"));

        // Gate Threshold.
        this.getComponent().getThresholdField().setModifyOnAdjusting(false);
        // Unlike the positional fields, the threshold gets no extra arguments, no validator color
        // and no decimal format binding.
        this.addSynchro(this.getContext().getThresholdNode().createSynchro(this.getComponent().getThresholdField(), "value"));
        // The unit comes from the global rafale amplitude unit node, not from this bar's context.
        this.addSynchro(rafaleAmpUnitNode.createUniSynchro(this.getComponent().getThresholdUnitLabel(), "value"));

        // Gate ID.
        this.addSynchro(this.getContext().getSelectedGateIdNode().createSynchro(this.getComponent().getGateSelector(), "selectedItem"));
        // Turns the salvo's gate id set into the selector's combo model, and falls back to a
        // one-entry model holding 32 when the set is null.
        this.addSynchro(this.getContext().getSelectedSalvoGateIdSetNode().createUniSynchro(this.getComponent().getGateSelector(), "listModel",
                new AForwardConverterWithNullSource<Set<Integer>, ListModel<Integer>>() {

                    @Override
                    public ListModel<Integer> getValueIfSourceNull() {

                        return new FixedComboBoxModel<Integer>(new Integer[] { 32 });
                    }

                    @Override
                    public ListModel<Integer> convertForward(final Set<Integer> set) {

                        // Entry order follows the set's iteration order, so the combo order
                        // depends on the Set implementation supplied by the context.
                        return new FixedComboBoxModel<>(set.toArray(new Integer[set.size()]));
                    }
                }));
        // The localizator is set once, while the colorizator set here is replaced later by the
        // gate color trigger.
        this.getComponent().getGateSelector().setLocalizator(this.createSoftGateLocalizator());
        this.getComponent().getGateSelector().setColorizator(this.createSoftGateColorizator());

        // Change les couleurs si la salve ou le set changent
        this.getGateColorTrigger().addDependencies(new INodeBinding[] { this.getContext().getSelectedSalvoIdNode() });
        this.getGateColorTrigger().addDependencies(new INodeBinding[] { this.getContext().getSelectedSalvoGateIdSetNode() });
        this.getGateColorTrigger().addDependencies(new INodeBinding[] { this.getContext().getGateNode().getColorNode() });
        // Registering with the presenter's activity updates makes the trigger take part in the
        // presenter's activity handling, as the compute node in AEditionBarPr does.
        this.addActivityUpdate(this.getGateColorTrigger());
    }

    /**
     * Trigger refreshing the gate selector colors.
     */
    private AMultiInvalidationTrigger getGateColorTrigger() {

        if (this.gateColorTrigger == null) {
            this.gateColorTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {

                    // The old colorizator keeps the colors captured when it was built. Without
                    // this new one, the selector would show stale colors after a salvo or color
                    // change.
                    AGateEditionBarPr.this.getComponent().getGateSelector().setColorizator(AGateEditionBarPr.this.createSoftGateColorizator());
                }
            };
        }
        return this.gateColorTrigger;
    }

    private IComboBoxLocalizator<Integer> createSoftGateLocalizator() {

        return new IComboBoxLocalizator<Integer>() {

            @Override
            public ILocalizedString getTextFor(final Integer modelValue) {

                // A null entry shows empty text instead of a gate name.
                if (modelValue == null) {
                    return LocalizedStringEmpty.INSTANCE;
                } else {
                    // The rafale is read at render time, so the label follows the rafale currently
                    // in the context. For an FTP sweep, every gate id shows the same TFM gate
                    // label.
                    Rafale rafale = AGateEditionBarPr.this.getContext().getRafaleNode().getValue();
                    if (ImpactTools.isBalayageFTP(rafale)) {
                        return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_TFM_GATE);
                    } else {
                        return ImpactModelUtilities.getGateName(modelValue);
                    }
                }
            }
        };
    }

    private IComboBoxColorizator<Integer> createSoftGateColorizator() {

        // The map is filled once here and closed over by the returned colorizator, so later node
        // changes reach the selector only through the gate color trigger.
        final Map<Integer, Color> softGateColorMap = new HashMap<>();
        // If either node is null the map stays empty, and getColorFor then returns null for every
        // id, including the placeholder 32.
        if (this.getContext().getSelectedSalvoIdNode().getValue() != null && this.getContext().getSelectedSalvoGateIdSetNode().getValue() != null) {
            // Unboxing is guarded by the null check above. Each gate id in the set is paired with
            // this single salvo id to look up its color.
            int salveId = this.getContext().getSelectedSalvoIdNode().getValue();
            for (int gateId : this.getContext().getSelectedSalvoGateIdSetNode().getValue()) {
                softGateColorMap.put(gateId, this.getContext().getGateColor(salveId, gateId));
            }
        }

        return new IComboBoxColorizator<Integer>() {

            @Override
            public Color getColorFor(final Integer selected) {

                // Ids not in the map yield null from HashMap.get.
                return softGateColorMap.get(selected);
            }
        };
    }
}

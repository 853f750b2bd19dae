/*
 * Binds the scanner-encoder configuration panel to the encoder context it shares with the encoder
 * presenter. install wires each widget to a node of the currently selected axis through two-way or
 * one-way synchros, and a derived boolean node enables or shows the axis-dependent widgets. It
 * also registers one listener per axis that clears the axis's calibrated flag whenever that axis's
 * resolution value changes. The listeners are created once and kept in an array for the
 * presenter's lifetime.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode.InputType;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode.CoderMecaMode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.InputScannerValidatorNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.prepverif.codeur.UiConfigScanner;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.BooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumDisplacement;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.util.ImpactConverterFactory;

import java.beans.PropertyChangeEvent;

public class UiConfigScannerPr extends AContextPresenter<UiConfigScanner, CodeurContext> {

    /**
     * Number of encoder axes, used as the index range 0 to 2 for getAxeNode in both the validator
     * dependencies and the calibration triggers.
     */
    private static final int AXE_COUNT = 3;
    /**
     * One listener per axis, filled lazily by initResolutionCalibratedTriggers; a non-null array
     * means the listeners are already registered.
     */
    private PresenterPropertyChangeListener[] resolutionCalibratedTriggers;
    /**
     * Cached derived node, created on first use by getIsIncrementTypeNode so that every synchro in
     * install shares one instance.
     */
    private AComputeNode<Boolean> isIncrementTypeNode;


    public UiConfigScannerPr(UiConfigScanner component) { super(component); }

    @Override
    public void install() {
        super.install();

        // The axis mode combo shows EnumMode values while the node holds CoderMecaMode, so the
        // converter maps between the two and substitutes Quadrature when the source is null.
        this.addSynchro(getContext().getCurrentCoderAxisNode().getModeNode().createSynchro(getComponent().getCbbAxisMode(), "selectedItem",
                                                                                          new AConverterWithNullSource<EnumMode, CoderMecaMode>() {
                                                                                              @Override
                                                                                              public CoderMecaMode getValueIfSourceNull() {
                                                                                                  return CoderMecaMode.Quadrature;
                                                                                              }

                                                                                              @Override
                                                                                              public EnumMode convertReverse(CoderMecaMode value) {
                                                                                                  return value.toEnumMode();
                                                                                              }

                                                                                              @Override
                                                                                              public CoderMecaMode convertForward(EnumMode value) {
                                                                                                  return CoderMecaMode.fromEnumMode(value);
                                                                                              }
                                                                                          }));
        // The input combo's Integer is used as an ordinal into InputType.values(), so 1 selects
        // the second constant and an index outside the enum range throws; the reverse direction
        // uses getInput() rather than the ordinal.
        this.addSynchro(getContext().getCurrentCoderAxisNode().getInputNode().createSynchro(getComponent().getCbbInput(), "selectedItem",
                                                                                            new AConverterWithNullSource<Integer, InputType>() {
                                                                                                @Override
                                                                                                public InputType getValueIfSourceNull() {
                                                                                                    return InputType._0;
                                                                                                }

                                                                                                @Override
                                                                                                public InputType convertForward(Integer value) {
                                                                                                    return InputType.values()[value];
                                                                                                }

                                                                                                @Override
                                                                                                public Integer convertReverse(InputType inputType) {
                                                                                                    return inputType.getInput();
                                                                                                }
                                                                                            }));

        // The validator checks the current axis's input against the whole encoder node and colours
        // the input combo with the result.
        IValidatorNode inputValidatorNode = new InputScannerValidatorNode(getContext().getCurrentCoderAxisNode(),
                                                                      this.getCodeurNode());

        // It depends on the input node of every axis, not only the current one, so changing any
        // axis's input re-runs the check.
        for(int i = 0; i < AXE_COUNT; i++) {
            inputValidatorNode.addDependency(this.getCodeurNode().getAxeNode(i).getInputNode());
        }

        this.addSynchro(inputValidatorNode.createUniColorSynchro(getComponent().getCbbInput()));

        // The resolution field edits the current axis's switched resolution, and its number format
        // comes from the preferences node.
        this.addSynchro(getContext().getCurrentCoderAxisNode().getSwitchedResolutionNode().createSynchro(getComponent().getFtfResolution(), "value"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,
                                                                               3
        ).createSynchro(getComponent().getFtfResolution(), "DecimalFormat"));

        // The direction checkbox mirrors the inverted flag, and a null flag is shown as unchecked.
        this.addSynchro(getContext().getCurrentCoderAxisNode().getInvertedNode().createSynchro(getComponent().getDirectionField(), "selected",
                                                                                               new BooleanConverterWithNullSource(false)));

        // The unit label follows the axis type's unit through the shared resolution converter.
        this.addSynchro(getContext().getCurrentCoderAxisNode().getAxisTypeNode().getEnumUnitNode().createSynchro(
                getComponent().getLblResolutionUnit(),
                "value",
                ImpactConverterFactory.get().getResolutionConverter()));

        // When the derived node is false, the mode and input combos are disabled and the
        // resolution and direction widgets are hidden.
        addSynchro(getIsIncrementTypeNode().createUniSynchro(getComponent().getCbbAxisMode(), "enabled"));
        addSynchro(getIsIncrementTypeNode().createUniSynchro(getComponent().getCbbInput(), "enabled"));
        addSynchro(getIsIncrementTypeNode().createUniSynchro(getComponent().getLblResolution(), "visible"));
        addSynchro(getIsIncrementTypeNode().createUniSynchro(getComponent().getFtfResolution(), "visible"));
        addSynchro(getIsIncrementTypeNode().createUniSynchro(getComponent().getLblResolutionUnit(), "visible"));
        addSynchro(getIsIncrementTypeNode().createUniSynchro(getComponent().getDirectionField(), "visible"));


        // The calibration button is enabled by the same node, and its checked state follows the
        // current axis's calibrated flag, with null treated as false.
        this.addSynchro(getIsIncrementTypeNode().createUniSynchro(getComponent().getCalibrationButton(), "enabled"));
        this.addSynchro(getContext().getCurrentCoderAxisNode().getResolutionCalibratedNode().createSynchro(getComponent().getCalibrationButton(),
                                                                                                           "checked",
                                                                                                           new BooleanConverterWithNullSource(false)));
        addAction("Equipment_Scanner_ConfigurationTab_Calibration", getComponent().getCalibrationButton());

        // This runs last so that the per-axis listeners are attached once the synchros above are
        // in place; its null guard keeps a repeated install from attaching a second set.
        initResolutionCalibratedTriggers();
    }


    /**
     * Node that is true when the displacement type of the current axis is not INCREMENT.
     */
    public AComputeNode<Boolean> getIsIncrementTypeNode() {
        // The node is created on the first call and reused afterwards.
        if (isIncrementTypeNode == null) {
            isIncrementTypeNode = new AComputeNode<Boolean>(Boolean.class, this) {

                {
                    // This instance initializer registers the dependency, so the value is
                    // recomputed whenever the current axis's displacement type changes.
                    addDependency(UiConfigScannerPr.this.getContext().getCurrentCoderAxisNode().getAxisTypeNode().getEnumDisplacementNode());
                }


                @Override
                public Boolean computePropertyValue() {
                    // For example, a displacement of INCREMENT yields false, which disables the
                    // combos and the calibration button, while any other value, including null,
                    // yields true.
                    return UiConfigScannerPr.this.getContext().getCurrentCoderAxisNode().getAxisTypeNode().getEnumDisplacementNode().getValue() != EnumDisplacement.INCREMENT;
                }
            };
            // The node is registered with this presenter's activity updates.
            addActivityUpdate(isIncrementTypeNode);
        }
        return isIncrementTypeNode;
    }


    @Override
    public void preInitModel() {
    }

    /**
     * This is a shortcut to the encoder node that holds all the axes, as opposed to the context's
     * current axis node.
     */
    private CodeurNode getCodeurNode() {
        return getContext().getCodeurNode();
    }

    @Override
    public CodeurContext createContext() {
        // The context is taken from the encoder presenter, so this panel and that presenter work
        // on the same encoder and current-axis nodes.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiCodeur(), UiCodeurPr.class).getContext();
    }


    private void initResolutionCalibratedTriggers() {
        if (resolutionCalibratedTriggers == null) {
            // The array holds one listener for each axis index 0 to 2.
            resolutionCalibratedTriggers = new PresenterPropertyChangeListener[AXE_COUNT];
            for (int i = 0; i < resolutionCalibratedTriggers.length; i++) {
                resolutionCalibratedTriggers[i] = buildResolutionCalibratedTrigger(getContext().getCodeurNode().getAxeNode(i), this);
            }
        }
    }

    /**
     * Builds a listener that resets the calibrated flag of the axis whenever its resolution changes.
     */
    private static PresenterPropertyChangeListener buildResolutionCalibratedTrigger(
            final AxeCodeurNode axeCodeurNode, IActivity activity) {
        // The anonymous listener registers itself in its instance initializer, so building the
        // listener also attaches it to the axis's resolution node.
        return new PresenterPropertyChangeListener(activity) {
            {
                axeCodeurNode.getResolutionNode().addPropertyChangeListener("value", this);
            }

            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
                // Only the "value" property is acted on; events with any other name are ignored.
                // Any change, even back to the previous resolution, clears the calibrated flag.
                if (evt.getPropertyName().equals("value")) {
                    axeCodeurNode.getResolutionCalibratedNode().setValue(false);
                }
            }
        };
    }
}

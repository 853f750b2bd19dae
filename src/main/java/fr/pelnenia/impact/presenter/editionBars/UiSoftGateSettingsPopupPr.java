/*
 * Presents the soft-gate settings popup and its nested floating-gate popup, routing each button to
 * an event topic whose handler validates or undoes the gate context and closes the panel. install
 * binds context nodes to the widgets and gives the floating max and min level nodes their first
 * validators. Two listeners then rebuild each level's validator from the other level's current
 * value, so the two limits keep each other in range. Opening the floating popup refreshes those
 * validators and snapshots both levels, which the floating cancel handler writes back.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.GateSettingsContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.gui.editionBars.UiSoftGateSettingsPopup;
import fr.pelnenia.impact.gui.editionBars.UiSoftGateSettingsPopup.FloatingType;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.m2m.capture.license.LICFeature;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiSoftGateSettingsPopupPr extends AGateSettingsPopupPr<UiSoftGateSettingsPopup> {

    /**
     * Only the view is passed on; the context argument is ignored, and the real context comes from
     * createContext.
     */
    public UiSoftGateSettingsPopupPr(/* not used */IGlobalContext context, UiSoftGateSettingsPopup ui) {
        super(ui);
    }

    @Override
    public void install() {
        super.install();
        addAction("Analysis_SoftGateEditionSettings_Validate", getComponent().getBtnValider());
        addAction("Analysis_SoftGateEditionSettings_Cancel"  , getComponent().getBtnAnnuler());

        addAction("Analysis_SoftGateEditionSettings_Floating"  , getComponent().getBtnFloating());

        addAction("Analysis_SoftGateEditionSettings_Floating_OK"  , getComponent().getFloatingGatePopup().getBtnValider());
        addAction("Analysis_SoftGateEditionSettings_Floating_Cancel"  , getComponent().getFloatingGatePopup().getBtnAnnuler());

        // Both level nodes start with the same validator: half of the soft gain maximum, the soft
        // gain minimum and a step of 0.1. For example, a maximum of 20 gives a first argument of
        // 10.0. The listeners below replace these validators as soon as either level changes.
        getContext().getFloatingGateMaxLevelNode().
            setDefaultValidator(new BasicDoubleValidator(getAppProperties().getGainSoftMax() / 2,
                getAppProperties().getGainSoftMin(), 0.1));
        getContext().getFloatingGateMinLevelNode().
            setDefaultValidator(new BasicDoubleValidator(getAppProperties().getGainSoftMax() / 2,
                getAppProperties().getGainSoftMin(), 0.1));
        // Registered after the initial validators are set, so each later change to one level
        // rebuilds the validator of the other level.
        getContext().getFloatingGateMaxLevelNode().addListener(listenerMax);
        getContext().getFloatingGateMinLevelNode().addListener(listenerMin);

        // The floating OK button follows a derived node that is true only while both level
        // validators accept their current values.
        addSynchro(getFloatingPopupValidEnabledNode().createUniSynchro(getComponent().getFloatingGatePopup().getBtnValider(), "enabled"));
        addSynchro(getContext().getFloatingGateMaxLevelNode().createSynchro(getComponent().getFloatingGatePopup().getTxtMaxLevel(), "value"));
        addSynchro(getContext().getFloatingGateMinLevelNode().createSynchro(getComponent().getFloatingGatePopup().getTxtMinLevel(), "value"));
        addSynchro(getFloatingGateEnabledNode().createUniSynchro(getComponent().getBtnFloating(), "enabled"));
        // The license feature node drives the view's floatingGateEnabled property in one direction
        // only, so the view cannot change the license state.
        addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_FloatingGate).createUniSynchro(getComponent(), "floatingGateEnabled"));
        // The two-way binding between the activation flag and the radio group needs this
        // converter. Its reverse direction treats every value other than Activated as false.
        addSynchro(((GateSettingsContext)getContext()).getFloatingGateActivateNode().createSynchro(getComponent().getBgFloating(), "selectedItem", new Converter<Boolean, FloatingType>() {
            @Override
            public FloatingType convertForward(Boolean toConvert) {
                return toConvert ? FloatingType.Activated : FloatingType.Deactivated;
            }

            @Override
            public Boolean convertReverse(FloatingType toConvert) {
                if (toConvert == FloatingType.Activated) {
                    return true;
                } else {
                    return false;
                }
            }
        }));
    }

    /**
     * Runs when the max level changes. It gives the min level a validator whose first argument is
     * the current max value, so the min level is checked against the max level.
     */
    private final InvalidationListener listenerMax = new InvalidationListener()
    {
        @Override
        public void invalidated(Observable o)
        {
            getContext().getFloatingGateMinLevelNode().
                setDefaultValidator(new BasicDoubleValidator(getContext().getFloatingGateMaxLevelNode().getValue(),
                    APresenterEx.getAppProperties().getGainSoftMin(), 0.1));
        }
    };

    /**
     * The mirror of listenerMax. It gives the max level a validator whose second argument is the
     * current min value, while the first argument stays at the configured soft gain maximum.
     */
    private final InvalidationListener listenerMin = new InvalidationListener()
    {
        @Override
        public void invalidated(Observable o)
        {
            getContext().getFloatingGateMaxLevelNode().
                setDefaultValidator(new BasicDoubleValidator(APresenterEx.getAppProperties().getGainSoftMax(),
                    getContext().getFloatingGateMinLevelNode().getValue(), 0.1));
        }
    };

    private IRONode<Boolean> floatingGateEnabledNode;
    private IRONode<Boolean> floatingPopupValidEnabledNode;

    /**
     * Built lazily on first use, which is during install. The node recomputes whenever the
     * activation flag or the license node changes.
     */
    private IRONode<Boolean> getFloatingGateEnabledNode() {
        if (floatingGateEnabledNode == null) {
            floatingGateEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, ((GateSettingsContext)getContext()).getFloatingGateActivateNode(), getLicenseFeatureNode(LICFeature.LICF_Analyze_FloatingGate)) {
                @Override
                public Boolean computePropertyValue() {
                    // Without the license the result is false whatever the activation flag holds,
                    // so the floating button stays disabled.
                    if (getLicenseFeatureNode(LICFeature.LICF_Analyze_FloatingGate).getValue()) {
                        return ((GateSettingsContext)getContext()).getFloatingGateActivateNode().getValue();
                    } else {
                        return false;
                    }
                }
            };
        }
        return floatingGateEnabledNode;
    }

    /**
     * Built lazily. It depends on the two validator nodes, so the OK button updates whenever
     * either level becomes valid or invalid.
     */
    private IRONode<Boolean> getFloatingPopupValidEnabledNode() {
        if (floatingPopupValidEnabledNode == null) {
            floatingPopupValidEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, getContext().getFloatingGateMinLevelNode().getValidatorNode(), getContext().getFloatingGateMaxLevelNode().getValidatorNode()) {
                @Override
                public Boolean computePropertyValue() {
                    return getContext().getFloatingGateMinLevelNode().getValidatorNode().getValue() && getContext().getFloatingGateMaxLevelNode().getValidatorNode().getValue();
                }
            };
        }
        return floatingPopupValidEnabledNode;
    }

    @EventTopicSubscriber(topic = "Analysis_SoftGateEditionSettings_Floating")
    public void onSoftGateEditionFloating(String topic, Object data)
    {
        // The listeners are called directly with a null observable because they only fire on
        // change. This makes sure both validators reflect the levels as they are when the popup
        // opens.
        listenerMin.invalidated(null);
        listenerMax.invalidated(null);
        getFrameImpact().putPanel(getComponent().getFloatingGatePopup());
        // The snapshot is taken when the popup opens. Edits made inside the popup can then be
        // rolled back by the floating cancel handler.
        saveMaxLevel = getContext().getFloatingGateMaxLevelNode().getValue();
        saveMinLevel = getContext().getFloatingGateMinLevelNode().getValue();
    }

    @Override
    public void entryRoutine() {
        // Both radio buttons are set explicitly from the activation flag, so exactly one of them
        // is selected each time the popup is entered.
        boolean selected = ((GateSettingsContext)getContext()).getFloatingGateActivateNode().getValue();
        getComponent().getRdbFloatingYes().setSelected(selected);
        getComponent().getRdbFloatingNo().setSelected(!selected);
    }

    @EventTopicSubscriber(topic = "Analysis_SoftGateEditionSettings_Floating_OK")
    public void onSoftGateEditionFloatingOk(String topic, Object data)
    {
        // OK only closes the panel: the level nodes already hold the edited values through their
        // bindings.
        getFrameImpact().removePanel(getComponent().getFloatingGatePopup());
    }

    @EventTopicSubscriber(topic = "Analysis_SoftGateEditionSettings_Floating_Cancel")
    public void onSoftGateEditionFloatingCancel(String topic, Object data)
    {
        getFrameImpact().removePanel(getComponent().getFloatingGatePopup());
        // Writing the snapshot back also fires the level listeners, so the validators follow the
        // restored values.
        getContext().getFloatingGateMaxLevelNode().setValue(saveMaxLevel);
        getContext().getFloatingGateMinLevelNode().setValue(saveMinLevel);
    }

    @EventTopicSubscriber(topic = "Analysis_SoftGateEditionSettings_Validate")
    public void onSoftGateEditionSettingsValidate(String topic, Object data)
    {
        // The context is validated only while the soft-gate edition bar is showing. The panel
        // closes in either case.
        if (getUiSoftGateEditionBarPr().isPresenterShowing()) {
            getContext().validate();
        }
        getFrameImpact().removePanel(getComponent());
    }

    @EventTopicSubscriber(topic = "Analysis_SoftGateEditionSettings_Cancel")
    public void onSoftGateEditionSettingsCancel(String topic, Object data)
    {
        // Undo is likewise limited to when the edition bar is showing.
        if (getUiSoftGateEditionBarPr().isPresenterShowing()) {
            getContext().undo();
        }
        getFrameImpact().removePanel(getComponent());
    }

    private UiSoftGateEditionBarPr getUiSoftGateEditionBarPr() {
        return getPresenter(getFrameImpact().getUiSoftGateEditionBar(), UiSoftGateEditionBarPr.class);
    }

    @Override
    public GateSettingsContext createContext() {
        // The settings context wraps the edition bar presenter's context, so validate and undo act
        // on the gate being edited there.
        return new GateSettingsContext(getUiSoftGateEditionBarPr().getContext());
    }


    /**
     * Written when the floating popup opens and read only by the floating cancel handler.
     */
    transient public double saveMaxLevel;
    transient public double saveMinLevel;
}

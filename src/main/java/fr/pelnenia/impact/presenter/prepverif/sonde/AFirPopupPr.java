/*
 * Drives the signal-filter (FIR) settings popup. On entry the transducer's global FIR filter is
 * cloned into a local FirFilterNode, and the dialog fields are bound to that local copy through
 * lazily created nodes. Only the Validate event clones the local copy back to the global node,
 * while Cancel just closes the panel. Lazy getters chain switched and computed nodes that turn the
 * filter type, the probe's mono/PA state and the sampling period into allowed frequency bounds.
 * These bounds feed two validator nodes, combined into one that enables the Validate button.
 * Static helpers compute the usable maximum frequency and rebuild automatic FIR parameters.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ARONumberNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoubleValidatedNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.ExistenceNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IRONumberNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedRONumberNode;
import fr.pelnenia.impact.core.node.model.FirFilterNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.prepverif.sonde.UiFirPopup;
import fr.pelnenia.impact.gui.prepverif.sonde.UiFirPopup.EFirFilterType;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumFirFilterType;
import fr.pelnenia.impact.uimodel.FirFilter;
import fr.pelnenia.impact.uimodel.FirParameters;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;

import javax.swing.JComponent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Presenter de la fenetre de réglages du filtrage du signal.
 *
 * Le composant associé :
 *
 * @see UiFirPopup
 */
public abstract class AFirPopupPr<C extends UiFirPopup> extends APresenter<C> {

    // Nodes partagées en interne
    private FirFilterNode localFirFilterNode;
    /**
     * Re-runs updateFilterFields whenever the local filter type or the auto-FIR state changes.
     */
    private AMultiInvalidationTrigger visibleTrigger;
    private SwitchedNumberNode<EnumFirFilterType, Double> freqMinRangeNode;
    private SwitchedRONumberNode<EnumFirFilterType, Double> freqMaxRangeNode;
    private SwitchedNumberNode<Boolean, Double> freqMinNode;
    private IRONumberNode<Double> freqMaxNode;
    private INumberNode<Double> highCutoffFreqNode;
    private INumberNode<Double> lowCutoffFreqNode;
    /**
     * Combines the low and high cutoff validators; its state drives the Validate button.
     */
    private IMultiValidatorNode validatorNode;
    private IRONode<ILocalizedString> filterInfoLocalizedStringNode;

    public AFirPopupPr(IGlobalContext context, C component) {
        super(context, component);
    }

    /**
     * Validateur regroupant les validateurs des fréquences de coupure min et max.
     * @return the node
     */
    public IMultiValidatorNode getValidatorNode() {
        // Built once on first call. Asking for the child validators forces creation of both cutoff
        // nodes and, through them, of the range nodes they depend on.
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            validatorNode.addValidatorNode(getLowCutoffFreqNode().getValidatorNode());
            validatorNode.addValidatorNode(getHighCutoffFreqNode().getValidatorNode());
        }

        return validatorNode;
    }

    // Copie les réglages globaux dans le modèle local à l'ouverture
    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // A clone is stored, so edits made in the popup leave the global filter untouched until
        // Validate. Running this on every opening also replaces whatever the local copy kept from
        // a previous, cancelled session.
        getLocalFirFilterNode().setValue(getFirNode().cloneValue());
    }

    // Le modèle local, qui ne sera copié au modèle global qu'au moment de valider la fenetre.
    public FirFilterNode getLocalFirFilterNode() {
        if (localFirFilterNode == null) {
            localFirFilterNode = (FirFilterNode) NodeFactory.getInstance().createPropertyNode(null, null, FirFilter.class);

        }

        return localFirFilterNode;
    }

    // limite min de la zone filtrée du signal
    public SwitchedNumberNode<Boolean, Double> getFreqMinNode() {
        // The switch key comes from an ExistenceNode over the mono decoupage node: the TRUE entry
        // holds the platform mono FIR minimum and the FALSE entry the PA minimum.
        if (freqMinNode == null) {
            freqMinNode = new SwitchedNumberNode<Boolean, Double>(Double.class, new ExistenceNode(getCurrentTransducerNode().getSondeNode()
                    .getDecoupageNode().getDecMonoNode()));
            freqMinNode.addRefNode(Boolean.TRUE,
                    NodeFactory.getInstance().createNumberNode(Double.valueOf(getApplication().getHAL().getPlatformProperties().getMonoFIRFreqMin())));
            freqMinNode.addRefNode(Boolean.FALSE,
                    NodeFactory.getInstance().createNumberNode(Double.valueOf(getApplication().getHAL().getPlatformProperties().getPaFIRFreqMin())));
        }

        return freqMinNode;
    }

    // limite min de la zone filtrée du signal
    public SwitchedNumberNode<EnumFirFilterType, Double> getFreqMinRangeNode() {
        if (freqMinRangeNode == null) {
            // Keyed on the local filter type. BANDPASS reads the filter's own min frequency, while
            // HIGHPASS and LOWPASS fall back to the platform minimum from getFreqMinNode. It is
            // given to the high cutoff validator, so in bandpass the allowed max depends on the
            // current min.
            freqMinRangeNode = new SwitchedNumberNode<EnumFirFilterType, Double>(Double.class, getLocalFirFilterNode().getFirParametersNode().getTypeNode());
            freqMinRangeNode.addRefNode(EnumFirFilterType.BANDPASS, getLocalFirFilterNode().getFirParametersNode().getFrequenceMinNode());
            freqMinRangeNode.addRefNode(EnumFirFilterType.HIGHPASS, getFreqMinNode());
            freqMinRangeNode.addRefNode(EnumFirFilterType.LOWPASS, getFreqMinNode());
        }

        return freqMinRangeNode;
    }

    // limite max de la zone filtrée du signal

    public IRONumberNode<Double> getFreqMaxNode() {
        if (freqMaxNode == null) {
            // Read-only computed node registered for activity updates on this presenter.
            freqMaxNode = new ARONumberNode<Double>(Double.class, this) {
                {
                    // These dependencies make the value recompute when the mono/PA layout or the
                    // hardware sampling period of the current transducer changes.
                    addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode());
                    addDependencies(getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode());
                    AFirPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public Double computePropertyValue() {
                    return AFirPopupPr.getFreqMax((Transducer) getCurrentTransducerNode().getValue());
                }

                /**
                 * Récupère le validateur à appliquer à ce type de node
                 *
                 * @return the instance
                 */
                @Override
                public INumberValidator<Double> getDefaultValidator() {
                    return BasicDoubleValidator.defaultValidator;
                }
            };
        }

        return freqMaxNode;
    }

    // limite max de la zone filtrée du signal

    public SwitchedRONumberNode<EnumFirFilterType, Double> getFreqMaxRangeNode() {
        if (freqMaxRangeNode == null) {
            // Mirror of getFreqMinRangeNode for the upper side. BANDPASS reads the local max
            // frequency, and the other types use the computed platform maximum. It is given to the
            // low cutoff validator.
            freqMaxRangeNode = new SwitchedRONumberNode<EnumFirFilterType, Double>(Double.class, getLocalFirFilterNode().getFirParametersNode().getTypeNode());
            freqMaxRangeNode.addRefNode(EnumFirFilterType.BANDPASS, getLocalFirFilterNode().getFirParametersNode().getFrequenceMaxNode());
            freqMaxRangeNode.addRefNode(EnumFirFilterType.HIGHPASS, getFreqMaxNode());
            freqMaxRangeNode.addRefNode(EnumFirFilterType.LOWPASS, getFreqMaxNode());
        }

        return freqMaxRangeNode;
    }

    // nœud contenant l'état automatique du FIR
    private BooleanPropertyNode getAutoFirNode() {
        // The auto flag lives on the current transducer node, not on the local copy. Turning it
        // off from the converters below therefore takes effect at once and is not undone by
        // Cancel.
        return getCurrentTransducerNode().getAutoFirFilterNode();
    }

    @Override
    public void install() {
        super.install();

        // These topic strings match the @EventTopicSubscriber topics below, which routes the two
        // buttons to onFirCancel and onFirValid.
        this.addAction("Equipement_Probe_ConfigurationTab_FilterParametersPopup_Cancel", getComponent().getBtnAnnuler()); //$NON-NLS-1$
        this.addAction("Equipement_Probe_ConfigurationTab_FilterParametersPopup_Validate", getComponent().getBtnValider()); //$NON-NLS-1$

        // Lie les zones de saise de valeurs au node de la valeur max ==> synchro bidirectionnelle
        addSynchro(getHighCutoffFreqNode().createSynchro(getComponent().getFtfFreqMax(), "value", new Converter<Double, Double>() { //$NON-NLS-1$
            @SuppressWarnings("unchecked")
            @Override
            public Double convertForward(Double value) {
                // Nothing add here
                return value;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Double convertReverse(Double value) {
                // Any value typed into the max field switches automatic FIR off before the value
                // reaches the node.
                getAutoFirNode().setValue(false);

                return value;
            }
        }));

        // Lie les zones de saise de valeurs au node de la valeur min ==> synchro bidirectionnelle
        addSynchro(getLowCutoffFreqNode().createSynchro(getComponent().getFtfFreqMin(), "value", new Converter<Double, Double>() { //$NON-NLS-1$
            @SuppressWarnings("unchecked")
            @Override
            public Double convertForward(Double value) {
                // Nothing add here
                return value;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Double convertReverse(Double value) {
                // Same rule for the min field: a manual edit turns auto mode off.
                getAutoFirNode().setValue(false);

                return value;
            }
        }));

        // Donne un code couleur aux zones de saisie (vert si ok)
        addSynchro(getLowCutoffFreqNode().getValidatorNode().createUniColorSynchro(this.getComponent().getFtfFreqMin()));
        addSynchro(getHighCutoffFreqNode().getValidatorNode().createUniColorSynchro(this.getComponent().getFtfFreqMax()));

        // Lie le bouton de type de filtrage au node de l'état automatique
        addSynchro(getAutoFirNode().createSynchro(getComponent().getBtnFilterTypeBulb(), "selected")); //$NON-NLS-1$

        // Lie la liste déroulante du type de filtrage au node du type de filtre  ==> synchro bidirectionnelle
        addSynchro(getLocalFirFilterNode().getFirParametersNode().getTypeNode()
                .createSynchro(getComponent().getCbbFilterType(), "selectedItem", new AForwardConverterWithNullSource<EnumFirFilterType, EFirFilterType>() { //$NON-NLS-1$
                    @SuppressWarnings("unchecked")
                    @Override
                    public EFirFilterType getValueIfSourceNull() {
                        // A null filter type is displayed as LOWPASS in the combo box.
                        return EFirFilterType.LOWPASS;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public EFirFilterType convertForward(EnumFirFilterType type) {
                        getLocalFirFilterNode().getFirParametersNode().getTypeNode().setValue(type);

                        return UiFirPopup.convert(type);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public EnumFirFilterType convertReverse(EFirFilterType type) {
                        // Picking a type by hand also disables automatic FIR, like the frequency
                        // fields.
                        getAutoFirNode().setValue(false);

                        // Maps the UI enum back to the model enum stored in the local type node.
                        return type.getType();
                    }
                }));

        // L'icone du bouton "Valider" est mise dans un état activé ou désactivé suivant l'état de l'ensemble des nodes
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled")); //$NON-NLS-1$
        // The same combined validity sets both the enabled flag and the validMode look of the
        // Validate button.
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "validMode")); //$NON-NLS-1$

        // Le label indiquant dans quel cas spécial se trouve le FIR est maintenu à jour
        addSynchro(getFilterInfoLocalizedStringNode().createUniSynchro(getComponent().getLblFilterInfo(), "localizedString")); //$NON-NLS-1$

        // les ftf suivent le format numérique des préférences
        addSynchro(DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(this.getComponent().getFtfFreqMax(), "DecimalFormat")); //$NON-NLS-1$
        // Both frequency fields share the preference node's (2, 2) decimal format.
        addSynchro(DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(this.getComponent().getFtfFreqMin(), "DecimalFormat")); //$NON-NLS-1$

        // Les label et les ftf suivent la visibilité suivant le type de filtre
        addActivityUpdate(getVisibleTrigger());

        // force l'initialisation des champs visible
        getVisibleTrigger().invalidate();
    }

    @EventTopicSubscriber(topic = "Equipement_Probe_ConfigurationTab_FilterParametersPopup_Validate")
    public void onFirValid(String topic, Object data) {
        // The panel is removed first. The global node then receives a clone, so later changes to
        // the local copy cannot leak into the global model.
        getFrameImpact().removePanel((JComponent) this.getComponent());
        // Sending data back on the global model and synchronize values
        getFirNode().setValue(getLocalFirFilterNode().cloneValue());
    }

    @EventTopicSubscriber(topic = "Equipement_Probe_ConfigurationTab_FilterParametersPopup_Cancel")
    public void onFirCancel(String topic, Object data) {
        // No copy back: the local edits are dropped and overwritten by the next entryRoutine.
        getFrameImpact().removePanel((JComponent) this.getComponent());
    }

    @Override
    public void validateModel() {
        // nothing add here
    }

    @Override
    public void preInitModel() {
        // nothing add here
    }

    // nœud de la sonde courante
    private TransducerNode getCurrentTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode();
    }

    // nœud contenant les réglages
    private FirFilterNode getFirNode() {
        // Global filter node that entryRoutine reads from and onFirValid writes to.
        return getCurrentTransducerNode().getSondeNode().getFirFilterNode();
    }

    // Modifie la visibilité suivant le type de filtre
    private void updateFilterFields(EnumFirFilterType type) {
        // HIGHPASS hides the max field, its label and its unit, and LOWPASS hides the min ones.
        // BANDPASS and a null type leave all six visible.
        boolean visible = type != EnumFirFilterType.HIGHPASS;
        this.getComponent().getFtfFreqMax().setVisible(visible);
        this.getComponent().getLblFreqMax().setVisible(visible);
        this.getComponent().getLblFreqUnitMax().setVisible(visible);

        visible = type != EnumFirFilterType.LOWPASS;
        this.getComponent().getFtfFreqMin().setVisible(visible);
        this.getComponent().getLblFreqMin().setVisible(visible);
        this.getComponent().getLblFreqUnitMin().setVisible(visible);
    }

    // Trigger de déclenchement de besoin d'update de l'interface
    public AMultiInvalidationTrigger getVisibleTrigger() {
        if (visibleTrigger == null) {
            visibleTrigger = new AMultiInvalidationTrigger() {
                @Override
                public void invalidated() {
                    // Reads the local type at each invalidation, so the fields always match the
                    // latest selection.
                    updateFilterFields(getLocalFirFilterNode().getFirParametersNode().getTypeNode().getValue());
                }
            };

            visibleTrigger.addDependencies(getLocalFirFilterNode().getFirParametersNode().getTypeNode());
            // The auto-state dependency also re-runs the visibility update when auto mode toggles.
            visibleTrigger.addDependencies(getAutoFirNode());
        }

        return visibleTrigger;
    }

    // limite min imposée de la zone filtrée du signal (celle utilisée)

    public INumberNode<Double> getLowCutoffFreqNode() {
        if (lowCutoffFreqNode == null) {
            // Validator for the low cutoff, built from getFreqMaxRangeNode, getFreqMinNode and the
            // factory's zero-zero-one constant node. In bandpass the max-range side is the current
            // max frequency, so the min is checked against it.
            DoubleValidatorNode doubleValidatorNode = new DoubleValidatorNode(getFreqMaxRangeNode(), getFreqMinNode(), NodeFactory.getInstance()
                    .getZeroZeroOneConstNode(), this) {
                {
                    AFirPopupPr.this.addActivityUpdate(this);
                    // The type node is an extra dependency, so switching filter type re-evaluates
                    // validity even when no frequency changed.
                    getInvalidationTrigger().addDependencies(getLocalFirFilterNode().getFirParametersNode().getTypeNode());
                    update(AFirPopupPr.this);
                }

                @Override
                public void close() {
                    super.close();

                    // Undoes the dependency added in the initializer, so the closed validator no
                    // longer listens to the local type node.
                    getInvalidationTrigger().removeDependencies(getLocalFirFilterNode().getFirParametersNode().getTypeNode());
                }
            };

            // Wraps the local min frequency with the validator. Field edits synchronised through
            // this node land in the local copy, not in the global filter.
            lowCutoffFreqNode = new DoubleValidatedNode(getLocalFirFilterNode().getFirParametersNode().getFrequenceMinNode(), doubleValidatorNode, this);
        }

        return lowCutoffFreqNode;
    }

    // limite max imposée de la zone filtrée du signal (celle utilisée)
    public INumberNode<Double> getHighCutoffFreqNode() {
        if (highCutoffFreqNode == null) {
            // Counterpart for the high cutoff, built from the computed platform max and the
            // type-switched min range. In bandpass the max is therefore checked against the
            // current min.
            DoubleValidatorNode doubleValidatorNode = new DoubleValidatorNode(getFreqMaxNode(), getFreqMinRangeNode(), NodeFactory.getInstance()
                    .getZeroZeroOneConstNode(), this) {
                {
                    AFirPopupPr.this.addActivityUpdate(this);
                    getInvalidationTrigger().addDependencies(getLocalFirFilterNode().getFirParametersNode().getTypeNode());
                    update(AFirPopupPr.this);
                }

                @Override
                public void close() {
                    super.close();

                    // Same cleanup as the low cutoff validator's close.
                    getInvalidationTrigger().removeDependencies(getLocalFirFilterNode().getFirParametersNode().getTypeNode());
                }
            };

            // Wraps the local max frequency node with the high cutoff validator.
            highCutoffFreqNode = new DoubleValidatedNode(getLocalFirFilterNode().getFirParametersNode().getFrequenceMaxNode(), doubleValidatorNode, this);
        }

        return highCutoffFreqNode;
    }

    private IRONode<ILocalizedString> getFilterInfoLocalizedStringNode() {
        if (filterInfoLocalizedStringNode == null) {
            // Label text is recomputed from the current rafale value whenever its node changes.
            filterInfoLocalizedStringNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {
                {
                    addDependencies(AFirPopupPr.getCurrentRafaleNode());
                    AFirPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public ILocalizedString computePropertyValue() {
                    return InfoTransducer.getDisabledFirTFMInfo(AFirPopupPr.this.getContext().getCurrentRafaleNode().getValue());
                }
            };
        }

        return filterInfoLocalizedStringNode;
    }

    /**
     * This method will return the maximum frequency which can be used for autocompute FIR
     *
     */
    public static double getFreqMax(Transducer transducer) {
        boolean isDesktop = getApplication().getHAL().getPlatform().isDesktop();
        // Example: a sampling period of 0.05 gives fs = 20000, so fs/4 = 5000. With a period of 0
        // the division yields Infinity, and Math.min then returns the platform maximum.
        double fs = 1000. / transducer.getReglageHardTransducer().getSamplingPeriod();

        if (ImpactTools.isMono(transducer)) {
            double monoFIRFreqMax = getApplication().getHAL().getPlatformProperties().getMonoFIRFreqMax();

            // Only on a desktop platform is the mono maximum capped at fs/4. Otherwise the
            // platform value is returned unchanged.
            return isDesktop ? Math.min(monoFIRFreqMax, fs / 4.) : monoFIRFreqMax;
        } else {
            double paFIRFreqMax = getApplication().getHAL().getPlatformProperties().getPaFIRFreqMax();

            // Same rule with the PA maximum for non-mono transducers.
            return isDesktop ? Math.min(paFIRFreqMax, fs / 4.) : paFIRFreqMax;
        }
    }

    /**
     * Recalcule les paramètres du FIR lorsque le mode automatique est actif.
     *
     */
    public static void checkFirCoherency(Transducer transducer, FirFilter fir) {
        // Missing transducer or filter: nothing is changed.
        if (transducer == null || fir == null) {
            return;
        }

        if (fir.getParameters() == null) {
            // A filter without parameters forces auto mode, so the block below regenerates them
            // when a firmware is selected.
            transducer.setAutoFir(true);
        }

        boolean autoFir = transducer.isAutoFir();

        // Without a selected firmware, no parameters are recomputed, even in auto mode.
        if (getApplication().getHAL().isFirmwareSelected()) {
            if (autoFir) {
                // Default band from the probe's central frequency and the TOFD flag: index 0 is
                // the min and index 1 the max.
                double[] minmax = getApplication().getHAL().getPlatformTools()
                        .computeDefaultFIRFreqMinMax(transducer.getSonde().getFreqCentrale(), ImpactTools.isTOFD(transducer));
                double relMin = ImpactTools.isMono(transducer) ? getApplication().getHAL().getPlatformProperties().getMonoFIRFreqMin() :
                        getApplication().getHAL().getPlatformProperties().getPaFIRFreqMin();
                double relMax = AFirPopupPr.getFreqMax(transducer);

                if (fir.getParameters() == null) {
                    fir.setParameters(new FirParameters());
                }

                // Example: with a platform min of 0.5 and a default min of 1.0 the stored min is
                // 1.0. The max is combined the same way with getFreqMax via MathUtil.min.
                fir.getParameters().setFreqMin(MathUtil.max(relMin, minmax[0]));
                fir.getParameters().setFreqMax(MathUtil.min(relMax, minmax[1]));
                // Automatic parameters are always stored as a BANDPASS filter.
                fir.getParameters().setType(EnumFirFilterType.BANDPASS);
            }
        }
    }
}

/*
 * Presenter for the Bart calibration screen. install binds its buttons to event topics, and the
 * subscriber methods react to them. Cancel and validate both return to the calibration resume
 * view; the tab buttons store the chosen tab in a lazily created node and select it in the tabbed
 * panel. Computed boolean nodes drive the UI: three derived from the tab node hide the IIR
 * parameters, the layout button and the CSV buttons on the IO tab, and a fourth disables the conv
 * tab on a desktop platform. Entering the step selects the PA tab and shows the CALIB_BART
 * navigation; leaving it discards pending changes on the Bart calibration node.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.node.model.CalibrationNode;
import fr.pelnenia.impact.gui.calibration.UiCalibration.CalibrationWizardType;
import fr.pelnenia.impact.gui.calibration.bart.UiCalibrationBart;
import fr.pelnenia.impact.gui.calibration.bart.UiCalibrationBart.EnumBartTab;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel.StepNavigation;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiCalibrationBartPr extends APresenter<UiCalibrationBart> {
    /**
     * Created lazily by getEnumBartTabNode, so it stays null until first read; always access it
     * through that getter.
     */
    private INode<EnumBartTab> enumBartTabNode = null;
    private IRONode<Boolean> iirConfigVisibilityNode;
    private IRONode<Boolean> layoutEditionVisibilityNode;
    private IRONode<Boolean> csvExportVisibilityNode;

    /**
     * Constructeur
     *
     * @param gc
     * @param component
     */
    public UiCalibrationBartPr(IGlobalContext gc, UiCalibrationBart component) {
        super(gc, component);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_Cancel")
    public void onCalibrationBartAnnuler(String topic, Object param) {
        // Cancel reverts the Bart calibration node with undo before returning to the resume view.
        getCalibrationBartNode().undo();
        getFrameImpact().getUiCalibration().showProcess(CalibrationWizardType.ResumeCalibration, true);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_Validate")
    public void onCalibrationBartValider(String topic, Object param) {
        // Validate only marks the step state as VALIDE; both buttons then show the same resume
        // view.
        valider();
        getFrameImpact().getUiCalibration().showProcess(CalibrationWizardType.ResumeCalibration, true);
    }
    private void valider() {
        getCalibrationBartNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_PATestsTab")
    public void onCalibrationBartTestPA(String topic, Object param) {
        setBartTestMode(EnumBartTab.TEST_PA);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_ConvTestsTab")
    public void onCalibrationBartTestConv(String topic, Object param) {
        setBartTestMode(EnumBartTab.TEST_CONV);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_ExRyTestsTab")
    public void onCalibrationBartTestExRy(String topic, Object param) {
        setBartTestMode(EnumBartTab.TEST_EXRY);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_IOTestsTab")
    public void onCalibrationBartTestIO(String topic, Object param) {
        setBartTestMode(EnumBartTab.TEST_IO);
    }

    /**
     * On layout edition.
     *
     * @param param the param
     */
    @EventTopicSubscriber(topic = "Settings_Bart_LayoutEdition")
    public void onLayoutEdition(String topic, Object param) {
        // Opens the layout popup for the current tab; the IO tab opens nothing, and the layouts
        // button is also hidden on that tab by getLayoutEditionVisibilityNode.
        switch ( getEnumBartTabNode().getValue()) {
            case TEST_IO:
                break;
            case TEST_PA:
                getFrameImpact().putPanel(getComponent().getUiBartLayoutPaPopup());
                break;
            case TEST_EXRY:
                getFrameImpact().putPanel(getComponent().getUiBartLayoutExRyPopup());
                break;
            case TEST_CONV:
                getFrameImpact().putPanel(getComponent().getUiBartLayoutConvPopup());
                break;
        }
    }

    @Override
    public void validateModel() {
    }

    @Override
    public void preInitModel() {

    }

    private CalibrationBartNode getCalibrationBartNode() {
        return getCalibrationNode().getCalibrationBartNode();
    }
    private CalibrationNode getCalibrationNode() {
        return getGlobalContext().getImpactNode().getCalibrationNode();
    }

    private INode<EnumBartTab> getEnumBartTabNode() {
        // The external node starts with a null value and holds one only after setBartTestMode
        // runs.
        if ( enumBartTabNode == null ) enumBartTabNode = NodeFactory.getInstance().createExternalNode(null);
        return enumBartTabNode;
    }

    /**
     * Sets the bart test mode.
     *
     * @param enumBartTab the new bart test mode
     */
    private void setBartTestMode(EnumBartTab enumBartTab) {
        // The node is updated first so that the compute nodes depending on it recompute, and then
        // the tabbed panel is moved to the same tab.
        getEnumBartTabNode().setValue(enumBartTab);
        ((UiCalibrationBart)getComponent()).getTabbedPanel().setSelectedItem(enumBartTab);
    }


    /* (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
     */
    @Override
    public void install() {
        super.install();

        // Each addAction links a button to a topic; the Cancel, Validate, tab and LayoutEdition
        // topics are handled by the subscriber methods in this class, while NewCsv and AddToCsv
        // have no handler here.
        addAction("Settings_Bart_Cancel", getComponent().getBtnAnnuler());
        addAction("Settings_Bart_Validate", getComponent().getBtnValider());

        addAction("Settings_Bart_IOTestsTab", getComponent().getTabBtnIO());
        addAction("Settings_Bart_PATestsTab", getComponent().getTabBtnPA());
        addAction("Settings_Bart_ExRyTestsTab", getComponent().getTabBtnExRy());
        addAction("Settings_Bart_ConvTestsTab", getComponent().getTabBtnConv());

        addAction("Settings_Bart_NewCsv", getComponent().getBtnNewCsv());
        addAction("Settings_Bart_AddToCsv", getComponent().getBtnAddToCsv());
        addAction("Settings_Bart_LayoutEdition", getComponent().getBtnLayouts());

        // One-way synchro: the conv tab button's enabled property follows the computed node.
        addSynchro(getTestConvEnabledNode().createUniSynchro(
                ((UiCalibrationBart)getComponent()).getTabbedPanel().getButtonForKey(EnumBartTab.TEST_CONV), "enabled"));
        addSynchro(getIirConfigVisibilityNode().createUniSynchro(
                ((UiCalibrationBart)getComponent()).getIirFilterParameter(), "visible"));

        // Layout and CSV buttons are bound to nodes that share the same rule, so all three
        // disappear together on the IO tab.
        addSynchro(getLayoutEditionVisibilityNode().createUniSynchro(getComponent().getBtnLayouts(), "visible"));
        addSynchro(getCsvExportVisibilityNode().createUniSynchro(getComponent().getBtnNewCsv(), "visible"));
        addSynchro(getCsvExportVisibilityNode().createUniSynchro(getComponent().getBtnAddToCsv(), "visible"));

        // Two-way synchro through an inverting converter: the node holds a "disabled" flag and the
        // button holds the opposite value. A node value of true shows false on the button, and
        // selecting true on the button writes false back.
        addSynchro(getCalibrationBartNode().getIrrFilterDisabledNode().createSynchro(
                ((UiCalibrationBart)getComponent()).getBtnIirFilter(), "selectedItem", new Converter<Boolean, Boolean>() {
                    @Override
                    public Boolean convertForward(Boolean value) {
                        return !value;
                    };
                    @Override
                    public Boolean convertReverse(Boolean value) {
                        return !value;
                    };
                }));

    }

    /* (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#leaveRoutine()
     */
    @Override
    public void leaveRoutine() {
        super.leaveRoutine();
        // The base leave routine runs first, then pending edits on the Bart calibration node are
        // discarded.
        getCalibrationBartNode().discard();
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // Each entry resets the screen to the PA tab, whatever tab was shown last.
        setBartTestMode(EnumBartTab.TEST_PA);
        getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
    }
    private StepNavigation getStepNavigation() {
        return StepNavigation.CALIB_BART;
    }

    private IRONode<Boolean> testConvEnabledNode = null;
    private IRONode<Boolean> getTestConvEnabledNode() {
        // No dependency node is passed, so the value depends only on the platform: false on
        // desktop, true otherwise.
        if ( testConvEnabledNode == null ) testConvEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
            {
                // Registers the compute node for updates with this presenter.
                addActivityUpdate(this);
            } 
            @Override
            public Boolean computePropertyValue() {
                if ( GekkoUtil.getApplication().getHAL().getPlatform().isDesktop() ) return false;
                else return true;
            }
        };
        return testConvEnabledNode;
    }
    private IRONode<Boolean> getIirConfigVisibilityNode() {
        // Depends on the tab node, so it recomputes on each tab change. It is true for every tab
        // except TEST_IO, including while the tab value is still null, since null != TEST_IO.
        if ( iirConfigVisibilityNode == null ) iirConfigVisibilityNode = new AComputeNode<Boolean>(Boolean.class, this, getEnumBartTabNode()) {
            {
                addActivityUpdate(this);
            } 
            @Override
            public Boolean computePropertyValue() {
                return getEnumBartTabNode().getValue()!=EnumBartTab.TEST_IO;
            }
        };
        return iirConfigVisibilityNode;
    }
    private IRONode<Boolean> getLayoutEditionVisibilityNode() {
        // Same rule as the IIR visibility node: hidden only on TEST_IO.
        if ( layoutEditionVisibilityNode == null ) layoutEditionVisibilityNode = new AComputeNode<Boolean>(Boolean.class, this, getEnumBartTabNode()) {
            {
                addActivityUpdate(this);
            } 
            @Override
            public Boolean computePropertyValue() {
                return getEnumBartTabNode().getValue()!=EnumBartTab.TEST_IO;
            }
        };
        return layoutEditionVisibilityNode;
    }
    private IRONode<Boolean> getCsvExportVisibilityNode() {
        // A single node drives both CSV buttons, so they are shown or hidden together.
        if ( csvExportVisibilityNode == null ) csvExportVisibilityNode = new AComputeNode<Boolean>(Boolean.class, this, getEnumBartTabNode()) {
            {
                addActivityUpdate(this);
            } 
            @Override
            public Boolean computePropertyValue() {
                return getEnumBartTabNode().getValue()!=EnumBartTab.TEST_IO;
            }
        };
        return csvExportVisibilityNode;
    }
}

/*
 * Base presenter for the measurement settings popup; the subclass supplies the manager. install()
 * binds the four buttons to topics, and the handlers below react to them. Valid and Cancel close
 * the panel, turn the editing flag off, then log and publish a navigation-bar topic. Save
 * registers a callback on the shared save popup that writes every acquisition-layout indicator to
 * a file, then shows that popup. Load shows the load popup, and entering and leaving are passed on
 * to the embedded capture measurement presenter.
 */
package fr.pelnenia.impact.presenter.controle.measurements;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.measurements.ICaptureMeas;
import fr.pelnenia.impact.measurements.ICaptureMeasContext;
import fr.pelnenia.impact.measurements.ICaptureMeasGeneralContext;
import fr.pelnenia.impact.measurements.ICaptureMeasManager;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.IPresenterSupport;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Indicators;

import java.io.File;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public abstract class UiCaptureMeasurementPopupPr extends APresenter<UiCaptureMeasurementPopup> {
    private final ICaptureMeasManager<? extends ICaptureMeas, ? extends ICaptureMeasContext> manager;
    private final ICaptureMeasGeneralContext<? extends ICaptureMeasContext> generalContext;

    public UiCaptureMeasurementPopupPr(IGlobalContext impactGlobalContext, UiCaptureMeasurementPopup component) {
        super(impactGlobalContext, component);
        // buildManager runs inside the constructor, so subclass overrides execute before their own
        // fields are set. The general context is then read once and kept for the popup's lifetime.
        this.manager = buildManager();
        this.generalContext = manager.getMeasGeneralContext();
    }

    public abstract ICaptureMeasManager<? extends ICaptureMeas, ? extends ICaptureMeasContext> buildManager();

    @Override
    public void preInitModel(){}

    @Override
    public void validateModel(){}

    @Override
    public void install() {
        super.install();
        // Each topic string must match a subscriber annotation below for the button to have any
        // effect.
        addAction("Measurements_Valid", getComponent().getBtnValider());
        addAction("Measurements_Cancel", getComponent().getBtnAnnuler());
        addAction("Measurements_Save", getComponent().getBtnSave());
        addAction("Measurements_Load", getComponent().getBtnLoad());
    }

    @EventTopicSubscriber(topic="Measurements_Valid")
    public void onMeasurementsPopupOK(String topic, Object data){
        // The panel is detached and removed before the editing flag is cleared and the topic is
        // published.
        getComponent().setParent(null);
        getFrameImpact().removePanel(getComponent());
        this.generalContext.getEditionInProgressNode().setValue(false);
        // Journalise la commande puis la publie avec l'index -1
        String args = Integer.class.getName() + " " + -1;
        Logger.getLogger(null).info("COMMAND _NavigationBar_Indicator_IndicatorSettingsPopup_Validate " + args
                + " TIME " + System.currentTimeMillis());
        // -1 is autoboxed to Integer, the type named in the log line.
        EventBus.publish("_NavigationBar_Indicator_IndicatorSettingsPopup_Validate", -1);
    }

    @EventTopicSubscriber(topic="Measurements_Cancel")
    public void onMeasurementsPopupCancel(String topic, Object data){
        // Same steps as onMeasurementsPopupOK; only the logged and published topic differs.
        getComponent().setParent(null);
        getFrameImpact().removePanel(getComponent());
        this.generalContext.getEditionInProgressNode().setValue(false);
        // Journalise la commande puis la publie avec l'index -1
        String args = Integer.class.getName() + " " + -1;
        Logger.getLogger(null).info("COMMAND _NavigationBar_Indicator_IndicatorSettingsPopup_Cancel " + args
                + " TIME " + System.currentTimeMillis());
        EventBus.publish("_NavigationBar_Indicator_IndicatorSettingsPopup_Cancel", -1);
    }

    @EventTopicSubscriber(topic="Measurements_Save")
    public void onMeasurementsPopupSave(String topic, Object data) {
        SaveFileFolderPopupPr pr = (SaveFileFolderPopupPr) getFrameImpact().getUiImpact().getSaveFileFolderPopup().getPresenter();
        // The callback reads the indicators from the global context when save runs, not when the
        // Save button was pressed.
        pr.setSaveCallBack(new ISaveCallBack() {
            @Override
            public void save(String filePath) {
                Indicators indicators = new Indicators();
                ListPropertyNode indicatorsNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode();
                // Indicators are copied in list order; an empty list saves an Indicators object
                // with no entries.
                for (int i = 0; i < indicatorsNode.size(); i++) {
                    IndicatorNode indicatorNode = (IndicatorNode) indicatorsNode.getNodeAt(Indicator.class, i);
                    indicators.getIndicator().add(indicatorNode.getValue());
                }
                File file = new File(filePath);
                // Missing parent folders are created before the facade writes the file.
                file.getParentFile().mkdirs();
                APresenter.getFacade().save(file, indicators, Indicators.class);
            }
        });
        // The popup is shown after the callback is set, so its presenter already holds this
        // callback.
        getFrameImpact().putPanel(getComponent().getIndicatorsSaveFileFolderPopup());
    }

    @EventTopicSubscriber(topic="Measurements_Load")
    public void onMeasurementsPopupLoad(String topic, Object data){
        // Unlike Save, nothing is registered here; only the load popup is shown.
        getFrameImpact().putPanel(getComponent().getLoadContextPopup());
    }

    /**
     * Leaving the popup makes the embedded capture measurement presenter leave too; the cast
     * assumes it implements IPresenterSupport.
     */
    @Override
    public void leaveRoutine() {
        ((IPresenterSupport) getComponent().getCaptureMeasurement().getPresenter()).leave();
    }

    /**
     * Entry is forwarded to the embedded presenter the same way.
     */
    @Override
    public void entryRoutine() {
        ((IPresenterSupport) getComponent().getCaptureMeasurement().getPresenter()).entry();
    }
}

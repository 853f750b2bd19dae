package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorContext;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.navigation.UiIndicatorBaseDisplayPr;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Indicator presenter
 * @see UiIndicatorDisplay
 */
public class UiIndicatorAcquisitionDisplayPr extends UiIndicatorBaseDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplayPr(IGlobalContext pContext,UiIndicatorDisplay testDisplay){
        super(pContext,testDisplay);
    }
    

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.navigation.UiIndicatorBaseDisplayPr#getManager()
     */
    @Override
    public final ICaptureIndicatorManager<?> getManager() {
        //Manager du display
        final ICaptureIndicatorManager<?> res=CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager();
        // Final, so every numbered display presenter shares the global acquisition indicator
        // manager.
        return res;
    }
    

    /** autorise l'affichage des parametres de l'indicateur courant? */
    public boolean isParameterPopupEnabled() {
        //indique si les états d'acquisition en cours sont compatibles avec l'affichage des paramètres
        UiAcquisitionDepartPr presenterAcqDepart=(UiAcquisitionDepartPr)getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getPresenter();
        // The popup is allowed only while the start presenter exists, is active, and is in timer
        // play, freeze, record or paused record state. All three popup handlers do nothing outside
        // these states.
        return presenterAcqDepart!=null && presenterAcqDepart.isActive() && (presenterAcqDepart.getState()==EnumAcquisitionState.ETimerPlayState || presenterAcqDepart.getState()==EnumAcquisitionState.EFreezeState || presenterAcqDepart.getState()==EnumAcquisitionState.ERecordState || presenterAcqDepart.getState()==EnumAcquisitionState.EPauseRecordState);
    }

    /**
     * Cancel restores both the indicator and its measurement to what was saved when the popup
     * opened, then closes the popup.
     */
    @EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopup_Cancel")
    public void onIndicatorParameterPopupCancel(final String topic, final Integer id) {
        //bouton Cancel du panel de gestion de l'indicateur Acquisition
        if (isParameterPopupEnabled()) {
            //undo sur la configuration de l'indicateur
            context.getCurrentIndicatorNode().undo();
            // The cast assumes the acquisition manager always returns acquisition-specific
            // measurement contexts.
            ICaptureAcqIndicatorContext measContext =
                (ICaptureAcqIndicatorContext)CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager()
                    .getMeasGeneralContext().getMeasContext(context.getCurrentIndicatorIndex());
            //fin de l'edition en cours
            measContext.getEditionInProgressNode().setValue(false);
            //undo sur la configuration de la mesure
            measContext.undo();
            //fermeture de la popup
            getComponent().setModeEdition(false);
        }
    }

    /**
     * OK keeps the edited configuration: it only ends the edition and closes the popup, without
     * any undo.
     */
    @EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopup_Validate")
    public void onIndicatorParameterPopupOK(final String topic, final Integer id) {

        //bouton OK du panel de gestion de l'indicateur Acquisition
        if (isParameterPopupEnabled()) {
            //fermeture de la popup sans undo
            ICaptureAcqIndicatorContext measContext =
                (ICaptureAcqIndicatorContext)CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager()
                    .getMeasGeneralContext().getMeasContext(context.getCurrentIndicatorIndex());
            // Clearing this flag lets the next popup opening save a fresh snapshot for undo.
            measContext.getEditionInProgressNode().setValue(false);
            //fermeture de l'affichage de la popup Indicateur
            getComponent().setModeEdition(false);
            
        }
    }


    /**
     * The flag check below makes sure the snapshot is saved only once per edition, so reopening
     * the popup does not overwrite the state that Cancel returns to.
     */
    @EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopupShow")
    public void onIndicatorParameterPopupShow(final String topic, final Integer id) {
        //affichage de la popup d'edition des parametres d'un indicateur
        if (isParameterPopupEnabled()) {
            ICaptureAcqIndicatorContext measContext =
                (ICaptureAcqIndicatorContext)CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager()
                    .getMeasGeneralContext().getMeasContext(context.getCurrentIndicatorIndex());
            //activation popup en cours d'edition
            if (!measContext.getEditionInProgressNode().getValue()) {
                //sauvegarde de la configuration de l'indicateur pour l'undo
                context.getCurrentIndicatorNode().save();
                //passage de la mesure en cours d'edition
                measContext.getEditionInProgressNode().setValue(true);
            }
            // Only the indicator that is currently selected opens in edit mode; an event carrying
            // another id closes edit mode instead. The Integer is compared to an int, so it is
            // unboxed and a null id would throw.
            if (id == context.getCurrentIndicatorIndex()) {
                //memorisation de l'index de la mesure en cours d'edition
                CaptureMeasGlobalManager
                    .getInstance()
                    .getAcqIndicatorManager()
                    .getMeasGeneralContext()
                    .getCurrentMeasIntegerContextNode().setValue(id);
                //activation du mode edition
                getComponent().setModeEdition(true);
                ((UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition()
                    .getUiAcquisitionDepart().getPresenter()).getComponent()
                    .getUiCaptureMeasurementPopup().setParent(getComponent());
            } else {
                // The edition flag set above stays true in this branch, so no new snapshot is
                // saved until OK or Cancel clears it.
                getComponent().setModeEdition(false);
            }
        }
    }

}

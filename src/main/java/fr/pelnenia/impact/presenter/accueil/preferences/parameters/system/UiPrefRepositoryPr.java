/*
 * Lets the user restore the equipment libraries from the factory repository. A button opens a
 * confirmation popup whose Yes, No and Cancel buttons publish topics handled below. Yes deletes
 * each target library before copying, No copies onto the existing targets, and Cancel only closes
 * the popup. The copy runs on a new thread while the frame is in processing mode, which is left
 * again on the Swing event thread when the work ends or throws.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.system;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefRepository;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiPrefRepositoryPr extends AContextPresenter<UiPrefRepository, PreferencesContext> {

    public UiPrefRepositoryPr(UiPrefRepository repository) {
        super(repository);
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void entryRoutine() {
    }

    @Override
    public void install() {
        super.install();

        // These topic strings must match the EventTopicSubscriber annotations below exactly, since
        // each button publishes its topic and the matching method reacts to it.
        addAction("Home_GeneralSettings_RepositoryEquipementReinit", getComponent().getEquipmentReinitButton());
        addAction("Home_GeneralSettings_RepositoryEquipementReinitNo", getComponent().getRepositoryEquipmentReinitPopup().getBtnNo());
        addAction("Home_GeneralSettings_RepositoryEquipementReinitYes", getComponent().getRepositoryEquipmentReinitPopup().getBtnYes());
        addAction("Home_GeneralSettings_RepositoryEquipementReinitCancel", getComponent().getRepositoryEquipmentReinitPopup().getBtnCancel());
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_RepositoryEquipementReinit")
    public void onRepositoryEquipementReinit(String topic, Object eventData) {
        getFrameImpact().putPanel(getComponent().getRepositoryEquipmentReinitPopup());
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_RepositoryEquipementReinitNo")
    public void onRepositoryEquipementReinitNo(String topic, Object eventData) {
        // The popup is removed before the copy starts, so it is no longer on the frame during
        // processing mode.
        getFrameImpact().removePanel(getComponent().getRepositoryEquipmentReinitPopup());

        // Recopy without clean up
        reinitRepository(false);
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_RepositoryEquipementReinitYes")
    public void onRepositoryEquipementReinitYes(String topic, Object eventData) {
        getFrameImpact().removePanel(getComponent().getRepositoryEquipmentReinitPopup());

        // Recopy after clean up
        reinitRepository(true);
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_RepositoryEquipementReinitCancel")
    public void onRepositoryEquipementReinitCancel(String topic, Object eventData) {
        getFrameImpact().removePanel(getComponent().getRepositoryEquipmentReinitPopup());
    }

    private void reinitRepository(boolean deleteBefore) {
        // Processing mode is entered on the calling thread before the worker starts. It is left
        // only by the invokeLater in the finally block, so each call enters and exits it once.
        getFrameImpact().enterProcessingMode();

        // Recopy the repositories.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exit call below still runs and processing mode is
                // left.
                try {
                    reinitRepositoryInternal(deleteBefore);
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            getFrameImpact().exitProcessingMode();
                        }
                    });
                }
            }
        }).start();
    }

    private void reinitRepositoryInternal(boolean deleteBefore) {
        // Nothing is copied when the factory's external repository path does not exist. In that
        // case the method logs a message and returns, and the caller still leaves processing mode.
        if (!new File(getAppProperties().getFactoryRepository().getExternalRepositoryPath()).exists()) {
            LogSettings.printLn("These function works only with Capture version (PC, PCDev or .cap)");
            return;
        }

        // Init copy source and target
        File specimenLibrarySource = new File(getAppProperties().getFactoryRepository().getSpecimenLibraryPath());
        // Each source/target pair maps one factory library to the application's own library path;
        // five libraries are handled this way.
        File specimenLibraryTarget = new File(getAppProperties().getSpecimenLibraryPath());

        File transducerLibrarySource = new File(getAppProperties().getFactoryRepository().getTransducerLibraryPath());
        File transducerLibraryTarget = new File(getAppProperties().getTransducerLibraryPath());

        File coderLibrarySource = new File(getAppProperties().getFactoryRepository().getCoderLibraryPath());
        File coderLibraryTarget = new File(getAppProperties().getCoderLibraryPath());

        File materialLibrarySource = new File(getAppProperties().getFactoryRepository().getMaterialLibraryPath());
        File materialLibraryTarget = new File(getAppProperties().getMaterialLibraryPath());

        File wedgeLibrarySource = new File(getAppProperties().getFactoryRepository().getWedgeLibraryPath());
        File wedgeLibraryTarget = new File(getAppProperties().getWedgeLibraryPath());

        // Copy all libraries
        try {
            // Copies run in this order and stop at the first IOException, which is rethrown
            // unchecked on the worker thread. Libraries already processed keep their new content,
            // while the later ones are left as they were.
            reinitDirectory(deleteBefore, specimenLibrarySource, specimenLibraryTarget);
            reinitDirectory(deleteBefore, transducerLibrarySource, transducerLibraryTarget);
            reinitDirectory(deleteBefore, coderLibrarySource, coderLibraryTarget);
            reinitDirectory(deleteBefore, materialLibrarySource, materialLibraryTarget);
            reinitDirectory(deleteBefore, wedgeLibrarySource, wedgeLibraryTarget);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void reinitDirectory(boolean deleteBefore, File source, File target) throws IOException {
        // When deleteBefore is true the target is removed first, so files present only in the
        // target disappear. Otherwise the source is copied onto the existing target.
        if (deleteBefore) {
            ImpactIOUtils.deleteDirectory(target);
        }
        ImpactIOUtils.copyDirectory(source, target);
    }

    @Override
    public PreferencesContext createContext() {
        return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }
}

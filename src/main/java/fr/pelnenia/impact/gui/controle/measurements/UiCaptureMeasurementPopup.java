/*
 * Popup holding a capture-measurement form with load and save buttons, which can be attached under
 * an indicator display. Subclasses choose the form and the indicator chooser through the two build
 * methods, which the cached getters call once. While a display is attached, a resize listener on
 * it and a listener on the frame size keep the mouse blocker and the popup position in step. The
 * blocker covers the frame below the display, and the popup sits just under it.
 */
package fr.pelnenia.impact.gui.controle.measurements;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicators;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UiCaptureMeasurementPopup extends EmptyImpactPopupCancelValid {

    private UiCaptureMeasurement uiMeasurement;

    private JShapedButton btnSave;

    private JShapedButton btnLoad;

    private UiChoixIndicators choixIndicators;

    /**
     * Display the popup is attached to, or null. The two public fields are written by setParent
     * and by the resize adapter.
     */
    public UiIndicatorDisplay component;
    public int heightComponent;

    public UiCaptureMeasurementPopup() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.Indicator.LBL_INDICATOR), 400, false);
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    private void initComponents() {
        // A width of 750 px leaves room for the 645 px minimum grid of the form.
        this.setFixedWidth(750);
        getContentPanel().add(getCaptureMeasurement(), BorderLayout.CENTER);
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.add(getBtnLoad());
        panel.add(getBtnSave());
        getButtonPanel().add(panel, BorderLayout.CENTER);
        // The headband is hidden, so the popup shows only the form and the button row.
        super.getHeadbandPanel().setVisible(false);
    }

    /**
     * Final and lazy: the subclass chooses the form through buildUiCaptureMeasurement, and it is
     * built once and made transparent over the popup background.
     */
    public final UiCaptureMeasurement getCaptureMeasurement() {
        if (this.uiMeasurement == null) {
            this.uiMeasurement = buildUiCaptureMeasurement();
            this.uiMeasurement.setOpaque(false);
        }
        return this.uiMeasurement;
    }

    public UiCaptureMeasurement buildUiCaptureMeasurement() {
        return new UiCaptureMeasurement();
    }

    /**
     * Attached only while a display is set; it records the display's new height before recomputing
     * the layout.
     */
    public final ComponentAdapter adapter = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            heightComponent = component.getHeight();
            update();
        }
    };

    /**
     * Without a display, the blocker covers the whole frame. With one, e.g. frame 1920x1080 and
     * display height 200, the blocker starts at y=200 with height 880. For a popup 300 px high,
     * its centre goes to x=960 and y=200+150=350, so the popup's top edge meets the bottom of the
     * display.
     */
    private void update() {
        double width = getFrameImpact().getFrameSize().getWidth();
        double height = getFrameImpact().getFrameSize().getHeight();

        if (component == null) {
            getFrameImpact().updateMouseBlockerBounds(0, 0, new Dimension((int) width, (int) (height)));
            return;
        }
        getFrameImpact().updateMouseBlockerBounds(0, heightComponent, new Dimension((int) width, (int) (height - heightComponent)));
        getCenterPopup().setLocation(width / 2d, heightComponent + (this.getPreferredSize().height / 2));
        resizePreferredParameters();
    }

    /**
     * The update is deferred with invokeLater so it runs on the Swing event thread after the
     * frame-size change has been handled.
     */
    private final PropertyChangeListener changeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    };

    public void setParent(UiIndicatorDisplay c) {
        // While a display is attached, attaching another is ignored. Callers must pass null first
        // to detach, then attach the new display.
        if (component != null && c != null) return;

        if (component != null) {
            component.removeComponentListener(adapter);
            // Removes exactly the listeners added below, so attach and detach stay balanced.
            getFrameImpact().getFrameSizeNode().removePropertyChangeListener("value", changeListener);
            component = null;
        }
        component = c;

        if (component != null) {
            heightComponent = component.getHeight();
            component.addComponentListener(adapter);
            getFrameImpact().getFrameSizeNode().addPropertyChangeListener("value", changeListener);
        }
        // Runs in every case that passes the early return, so detaching also resets the blocker to
        // cover the full frame.
        update();
    }

    public final JShapedButton getBtnSave() {
        if (btnSave == null) {
            btnSave = UiButtonFactory.createImpactButtonIcon("save.png");
        }
        return btnSave;
    }

    public final JShapedButton getBtnLoad() {
        if (btnLoad == null) {
            btnLoad = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
        }
        return btnLoad;
    }

    /**
     * Reconfigures the save popup returned by the frame's UI on each call, setting indicator mode
     * and the capture-measurement title before returning it.
     */
    public SaveFileFolderPopup getIndicatorsSaveFileFolderPopup() {
        SaveFileFolderPopup saveFileFolderPopup = getFrameImpact().getUiImpact().getSaveFileFolderPopup();
        saveFileFolderPopup.setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.INDICATORS);
        saveFileFolderPopup.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_SAVE_CAPTURE_MEASUREMENT));
        return saveFileFolderPopup;
    }

    /**
     * The result is cached only when it is non-null. With the base build method it stays null, and
     * the build is retried on every call.
     */
    public UiChoixIndicators getLoadContextPopup() {
        if (choixIndicators == null) {
            choixIndicators = buildUiChoixIndicators();
        }
        return choixIndicators;
    }

    /**
     * Subclasses override this to provide their indicator chooser; the base class provides none.
     */
    public UiChoixIndicators buildUiChoixIndicators() {
        return null;
    }
}

/*
 * Implements IFrameImpact so that every method throws UnsupportedOperationException, except
 * getUiSliderPanel, which forwards to the frame returned by GekkoUtil.getFrame(). The class holds
 * no fields and no state, so nothing passed in through it can be read back. A subclass can
 * override only the methods it needs and inherit the throwing behaviour for the rest. Any call to
 * a method left as is fails at once instead of returning a default value.
 */
package fr.pelnenia.impact.gui.main;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.effect.TaskLoadSupport;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.swing.textField.ImpactPasswordField;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.editionBars.AEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisOffsetEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiCursorEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiGateEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiSoftGateEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiTofdToolsEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiViewToolsEditionBar;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.gui.tools.UiKeyboard;
import fr.pelnenia.impact.gui.tools.UiSliderPanel;
import fr.pelnenia.impact.presenter.tools.FileSaveEssentials;
import fr.pelnenia.impact.swing.group.LabelTextAreaUnit;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class FrameImpactAdapter implements IFrameImpact {
    /**
     * Throws rather than returning null, so a caller that checks for null to detect a missing
     * external frame gets an exception instead.
     */
    @Override
    public IFrameImpact getExternalIndicationFrame() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void hideView3D(boolean b) {
        throw new UnsupportedOperationException();
    }

    /**
     * No size node exists here; getFrameSize and getWidth below throw as well, so no size
     * information of any kind is available from this class.
     */
    @Override
    public IRONode<Dimension> getFrameSizeNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doRevalidate() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws before any image is produced, so no screenshot can be taken through this adapter.
     */
    @Override
    public BufferedImage createScreenShot() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void diffuseMessage(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doShow() {
        throw new UnsupportedOperationException();
    }

    /**
     * stopSplash and setSplashMessage both throw, so splash handling has to come from an override.
     */
    @Override
    public void stopSplash() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSplashMessage(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLightweight() {
        throw new UnsupportedOperationException();
    }

    /**
     * Progress is not stored: setProgress throws instead of keeping the value, and getProgress
     * throws instead of returning 0.
     */
    @Override
    public void setProgress(float v) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getProgress() {
        throw new UnsupportedOperationException();
    }

    /**
     * enterProcessingMode, both exitProcessingMode overloads and isProcessing all throw; code that
     * pairs enter with exit in a try/finally fails at enter, before its body runs.
     */
    @Override
    public void enterProcessingMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void exitProcessingMode() {
        throw new UnsupportedOperationException();
    }

    /**
     * The overload that takes a debug message throws too; it does not fall back to the one
     * without.
     */
    @Override
    public void exitProcessingMode(String debugMessage) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isProcessing() {
        throw new UnsupportedOperationException();
    }

    /**
     * Wait mode has no state here; both the enter and the exit call throw.
     */
    @Override
    public void enterWaitMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void exitWaitMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FrameImpact.MaskLoadComponent getGradientComponent() {
        throw new UnsupportedOperationException();
    }

    /**
     * No TaskLoadSupport is created, and updateTaskLoadSupportBounds below throws as well, so no
     * load overlay can be sized through this adapter.
     */
    @Override
    public TaskLoadSupport getTaskLoadSupport() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateTaskLoadSupportBounds(Dimension frameSize) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each UI accessor from here to getUiAnalysisOffsetEditionBar throws, with getUiSliderPanel as
     * the one exception.
     */
    @Override
    public UiAcquisition getUiAcquisition() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiCalibration getUiCalibration() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiImpact getUiImpact() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiKeyboard getUiKeyBoard() {
        throw new UnsupportedOperationException();

    }

    /**
     * The only working member: it asks GekkoUtil for the application frame on every call and
     * returns that frame's slider panel. It therefore follows whichever frame GekkoUtil returns at
     * that moment, with nothing cached here.
     */
    @Override
    public UiSliderPanel getUiSliderPanel() {
        return GekkoUtil.getFrame().getUiSliderPanel();
    }

    @Override
    public UiPrepVerif getUiPrepVerif() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiReglage getUiReglage() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiSoftGateEditionBar getUiSoftGateEditionBar() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiCursorEditionBar getUiCursorEditionBar() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiTofdToolsEditionBar getUiTofdToolsEditionBar() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiAnalysisOffsetEditionBar getUiAnalysisOffsetEditionBar() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws, so no CaptureBackgroundPanel can be reached through this adapter.
     */
    @Override
    public CaptureBackgroundPanel getBackgroundPanel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateI18n() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateMouseBlockerBounds(int x, int y, Dimension frameSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Dimension getFrameSize() {
        throw new UnsupportedOperationException();
    }

    /**
     * createUiContext and initUiDisplay both throw, so neither setup step can run here.
     */
    @Override
    public void createUiContext() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void initUiDisplay() {
        throw new UnsupportedOperationException();
    }

    /**
     * From here to onWheelOK, each modal-layer, keyboard, numeric-pad and slider glass-pane
     * callback throws, for enter and exit alike.
     */
    @Override
    public void onHidePanelOnModalLayer(String namePan, JPanel panel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardFileEditorEnter(String namePan, FileSaveEssentials fileSaveEssentials) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardFileEditorExit(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardGlassPaneEnter(String namePan, ImpactTextField impactTextField) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardGlassPaneExit(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardEditorPaneEnter(String namePan, ImpactEditorPane impactEditorPane) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardEditorPaneExit(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardTextAreaEnter(String namePan, LabelTextAreaUnit labelTextAreaUnit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardTextAreaExit(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardPasswordFieldEnter(String namePan, ImpactPasswordField impactPasswordField) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onKeyboardPasswordFieldExit(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    /**
     * The bound N extends Number & Comparable<N> repeats the interface's declaration; the numeric
     * field passed in is never read.
     */
    @Override
    public <N extends Number & Comparable<N>> void onNumericPadGlassPaneEnter(String namePan, NumberImpactTextField<N> aSourceTextNumberField) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onNumericPadGlassPaneExit(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onShowPanelOnModalLayer(String namePan, JPanel panel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <N extends Number & Comparable<N>> void onSliderGlassPaneEnter(String namePan, NumberImpactTextField<N> aSourceTextNumberField) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <N extends Number & Comparable<N>> void onSliderGlassPaneExit(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onWheelOK(String namePan, AWTEvent awtEvent) {
        throw new UnsupportedOperationException();
    }

    /**
     * The three putPanel overloads throw independently and none delegates to another, so
     * overriding one leaves the other two throwing.
     */
    @Override
    public void putPanel(JComponent panel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putPanel(JComponent panel, boolean modal) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putPanel(JComponent panel, boolean modal, boolean addMouseBlocker) {
        throw new UnsupportedOperationException();
    }

    /**
     * Looking up, showing, hiding and sizing edition bars all throw, whatever EditionMode is
     * passed.
     */
    @Override
    public AEditionBar getEditionBar(EditionMode mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateEditionBarSize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public JComponent getEditionBarMouseBlocker() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AEditionBar getCurrentEditionBar() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void showEditionBar(EditionMode mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void hideEditionBar(EditionMode mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws rather than answering false, so a caller cannot use this to decide whether a popup is
     * showing.
     */
    @Override
    public boolean isPopupOver() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putErrorPanel(JComponent popup) {
        throw new UnsupportedOperationException();
    }

    /**
     * removePanel and removeErrorPanel throw rather than returning false for a panel that was
     * never added.
     */
    @Override
    public boolean removePanel(JComponent panel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeErrorPanel(JComponent popup) {
        throw new UnsupportedOperationException();
    }

    /**
     * startSlider throws even though getUiSliderPanel works, so a slider panel can be fetched
     * through this adapter but not started or stopped.
     */
    @Override
    public <N extends Number & Comparable<N>> void startSlider(NumberImpactTextField<N> sourceField) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopSlider() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateDiffuseMessage(Dimension frameSize) {
        throw new UnsupportedOperationException();
    }

    /**
     * Full-screen state is neither reported nor changed; both the getter and the setter throw.
     */
    @Override
    public boolean isFullScreen() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        throw new UnsupportedOperationException();
    }

    /**
     * Starting and stopping the keyboard throw, like the keyboard callbacks above.
     */
    @Override
    public void stopKeyboard() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startFileEditorKeyboard(FileSaveEssentials fileSaveEssentials) {
        throw new UnsupportedOperationException();
    }

    /**
     * getLocalLocationOnScreen, isVisible, getContentPane, getWidth and asContainer mirror
     * container queries, but this class extends no AWT component and each of them throws.
     */
    @Override
    public Point getLocalLocationOnScreen() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws rather than returning false, so a visibility check on this adapter raises an
     * exception.
     */
    @Override
    public boolean isVisible() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Container getContentPane() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws rather than returning 0, so no width computation can use this adapter.
     */
    @Override
    public int getWidth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Container asContainer() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSliderOpen() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiViewToolsEditionBar getUiViewToolsEditionBar() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UiGateEditionBar getUiGateEditionBar() {
        throw new UnsupportedOperationException();
    }

    /**
     * enterProcessingAdvancedMode would hand back the IProcessingMode token that
     * exitProcessingAdvancedMode takes. Because it throws, no token ever comes from here, and the
     * exit method throws on any token passed in.
     */
    @Override
    public IProcessingMode enterProcessingAdvancedMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void exitProcessingAdvancedMode(IProcessingMode processingMode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws rather than reporting false for advanced processing.
     */
    @Override
    public boolean isAdvancedProcessing() {
        throw new UnsupportedOperationException();
    }
}

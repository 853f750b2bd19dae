package fr.pelnenia.impact.gui.main;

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

/**
 * The Interface IFrameImpact.
 */
public interface IFrameImpact {
  
  /**
   * Sets the hide view.
   * 
   * @param value
   *          the new hide view
   */
  public abstract void hideView3D(boolean value);
  
  /**
   * Creates the screen shot.
   * 
   * @return the buffered image
   */
  public abstract BufferedImage createScreenShot();
  
  /**
   * Diffuse message.
   * 
   * @param messageDiffuse
   *          the message diffuse
   */
  public abstract void diffuseMessage(String messageDiffuse);
  
  /**
   * Do revalidate.
   */
  public abstract void doRevalidate();
  
  /**
   * Do show.
   */
  public abstract void doShow();
  
  /**
   * Stop splash.
   */
  public abstract void stopSplash();
  
  /**
   * Sets the splash message.
   * 
   * @param message
   *          the new splash message
   */
  public abstract void setSplashMessage(String message);
  
  /**
   * Checks if is lightweight.
   * 
   * @return true, if is lightweight
   */
  public abstract boolean isLightweight();
  
  /**
   * Sets the progress.
   * 
   * @param progress
   *          the new progress
   */
  public abstract void setProgress(float progress);
  
  /**
   * Gets the progress.
   * 
   * @return the progress
   */
  public abstract float getProgress();
  
  /**
   * Enter processing mode.
   */
  public abstract void enterProcessingMode();
  
  /**
   * Exit processing mode.
   */
  public abstract void exitProcessingMode();
  
  /**
   * Exit processing mode.
   * 
   * @param message
   *          the message
   */
  public abstract void exitProcessingMode(String message);
  
  /**
   * Checks if is processing.
   * 
   * @return true, if is processing
   */
  public abstract boolean isProcessing();
  
  /**
   * Enter processing advanced mode.
   * 
   * @return the i processing mode
   */
  public abstract IProcessingMode enterProcessingAdvancedMode();
  
  /**
   * Exit processing advanced mode.
   * 
   * @param processingMode
   *          the processing mode
   */
  public abstract void exitProcessingAdvancedMode(IProcessingMode processingMode);
  
  /**
   * Checks if is advanced processing.
   * 
   * @return true, if is advanced processing
   */
  public abstract boolean isAdvancedProcessing();
  
  /**
   * Enter wait mode.
   */
  public abstract void enterWaitMode();
  
  /**
   * Exit wait mode.
   */
  public abstract void exitWaitMode();
  
  /**
   * Gets the gradient component.
   * 
   * @return the gradient component
   */
  public abstract FrameImpact.MaskLoadComponent getGradientComponent();
  
  /**
   * Gets the task load support.
   * 
   * @return the task load support
   */
  public abstract TaskLoadSupport getTaskLoadSupport();
  
  /**
   * Update task load support bounds.
   * 
   * @param dim
   *          the dim
   */
  public abstract void updateTaskLoadSupportBounds(Dimension dim);
  
  /**
   * Gets the ui acquisition.
   * 
   * @return the ui acquisition
   */
  public abstract UiAcquisition getUiAcquisition();
  
  /**
   * Gets the ui calibration.
   * 
   * @return the ui calibration
   */
  public abstract UiCalibration getUiCalibration();
  
  /**
   * Gets the ui impact.
   * 
   * @return the ui impact
   */
  public abstract UiImpact getUiImpact();
  
  /**
   * Gets the ui key board.
   * 
   * @return the ui key board
   */
  public abstract UiKeyboard getUiKeyBoard();
  
  /**
   * Gets the ui slider panel.
   * 
   * @return the ui slider panel
   */
  public abstract UiSliderPanel getUiSliderPanel();
  
  /**
   * Gets the ui prep verif.
   * 
   * @return the ui prep verif
   */
  public abstract UiPrepVerif getUiPrepVerif();
  
  /**
   * Gets the ui reglage.
   * 
   * @return the ui reglage
   */
  public abstract UiReglage getUiReglage();
  
  /**
   * Gets the ui gate edition bar.
   * 
   * @return the ui gate edition bar
   */
  public abstract UiGateEditionBar getUiGateEditionBar();
  
  /**
   * Gets the ui soft gate edition bar.
   * 
   * @return the ui soft gate edition bar
   */
  public abstract UiSoftGateEditionBar getUiSoftGateEditionBar();
  
  /**
   * Gets the ui cursor edition bar.
   * 
   * @return the ui cursor edition bar
   */
  public abstract UiCursorEditionBar getUiCursorEditionBar();
  
  /**
   * Gets the ui view tools edition bar.
   * 
   * @return the ui view tools edition bar
   */
  public abstract UiViewToolsEditionBar getUiViewToolsEditionBar();
  
  /**
   * Gets the ui tofd tools edition bar.
   * 
   * @return the ui tofd tools edition bar
   */
  public abstract UiTofdToolsEditionBar getUiTofdToolsEditionBar();
  
  /**
   * Gets the ui analysis offset edition bar.
   * 
   * @return the ui analysis offset edition bar
   */
  public abstract UiAnalysisOffsetEditionBar getUiAnalysisOffsetEditionBar();
  
  /**
   * Gets the background panel.
   * 
   * @return the background panel
   */
  public abstract CaptureBackgroundPanel getBackgroundPanel();
  
  /**
   * Update i18n.
   */
  public abstract void updateI18n();
  
  /**
   * Update mouse blocker bounds.
   * 
   * @param x
   *          the x
   * @param y
   *          the y
   * @param dim
   *          the dim
   */
  public abstract void updateMouseBlockerBounds(int x, int y, Dimension dim);
  
  /**
   * Gets the frame size.
   * 
   * @return the frame size
   */
  public abstract Dimension getFrameSize();
  
  /**
   * Gets the frame size node.
   * 
   * @return the frame size node
   */
  public abstract IRONode<Dimension> getFrameSizeNode();
  
  /**
   * Creates the ui context.
   */
  public abstract void createUiContext();
  
  /**
   * Inits the ui display.
   */
  public abstract void initUiDisplay();
  
  /**
   * On hide panel on modal layer.
   * 
   * @param source
   *          the source
   * @param panelToShow
   *          the panel to show
   */
  public abstract void onHidePanelOnModalLayer(String source, JPanel panelToShow);
  
  /**
   * On keyboard file editor enter.
   * 
   * @param source
   *          the source
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract void onKeyboardFileEditorEnter(String source, FileSaveEssentials endLifeAdapter);
  
  /**
   * On keyboard file editor exit.
   * 
   * @param source
   *          the source
   * @param event
   *          the event
   */
  public abstract void onKeyboardFileEditorExit(String source, AWTEvent event);
  
  /**
   * On keyboard glass pane enter.
   * 
   * @param source
   *          the source
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract void onKeyboardGlassPaneEnter(String source, ImpactTextField endLifeAdapter);
  
  /**
   * On keyboard glass pane exit.
   * 
   * @param source
   *          the source
   * @param event
   *          the event
   */
  public abstract void onKeyboardGlassPaneExit(String source, AWTEvent event);
  
  /**
   * On keyboard editor pane enter.
   * 
   * @param source
   *          the source
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract void onKeyboardEditorPaneEnter(String source, ImpactEditorPane endLifeAdapter);
  
  /**
   * On keyboard editor pane exit.
   * 
   * @param source
   *          the source
   * @param event
   *          the event
   */
  public abstract void onKeyboardEditorPaneExit(String source, AWTEvent event);
  
  /**
   * On keyboard text area enter.
   * 
   * @param source
   *          the source
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract void onKeyboardTextAreaEnter(String source, LabelTextAreaUnit endLifeAdapter);
  
  /**
   * On keyboard text area exit.
   * 
   * @param source
   *          the source
   * @param event
   *          the event
   */
  public abstract void onKeyboardTextAreaExit(String source, AWTEvent event);
  
  /**
   * On keyboard password field enter.
   * 
   * @param source
   *          the source
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract void onKeyboardPasswordFieldEnter(String source, ImpactPasswordField endLifeAdapter);
  
  /**
   * On keyboard password field exit.
   * 
   * @param source
   *          the source
   * @param event
   *          the event
   */
  public abstract void onKeyboardPasswordFieldExit(String source, AWTEvent event);
  
  /**
   * On numeric pad glass pane enter.
   * 
   * @param <N>
   *          the number type
   * @param source
   *          the source
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract <N extends Number & Comparable<N>> void onNumericPadGlassPaneEnter(String source, NumberImpactTextField<N> endLifeAdapter);
  
  /**
   * On numeric pad glass pane exit.
   * 
   * @param source
   *          the source
   * @param event
   *          the event
   */
  public abstract void onNumericPadGlassPaneExit(String source, AWTEvent event);
  
  /**
   * On show panel on modal layer.
   * 
   * @param source
   *          the source
   * @param panelToShow
   *          the panel to show
   */
  public abstract void onShowPanelOnModalLayer(String source, JPanel panelToShow);
  
  /**
   * On slider glass pane enter.
   * 
   * @param <N>
   *          the number type
   * @param source
   *          the source
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract <N extends Number & Comparable<N>> void onSliderGlassPaneEnter(String source, NumberImpactTextField<N> endLifeAdapter);
  
  /**
   * On slider glass pane exit.
   * 
   * @param <N>
   *          the number type
   * @param source
   *          the source
   * @param event
   *          the event
   */
  public abstract <N extends Number & Comparable<N>> void onSliderGlassPaneExit(String source, AWTEvent event);
  
  /**
   * On wheel ok.
   * 
   * @param source
   *          the source
   * @param evt
   *          the evt
   */
  public abstract void onWheelOK(String source, AWTEvent evt);
  
  /**
   * Put panel.
   * 
   * @param panel
   *          the panel
   */
  public abstract void putPanel(JComponent panel);
  
  /**
   * Put panel.
   * 
   * @param panel
   *          the panel
   * @param isMandatory
   *          the is mandatory
   */
  public abstract void putPanel(JComponent panel, boolean isMandatory);
  
  /**
   * Put panel.
   * 
   * @param panel
   *          the panel
   * @param isMandatory
   *          the is mandatory
   * @param isModal
   *          the is modal
   */
  public abstract void putPanel(JComponent panel, boolean isMandatory, boolean isModal);
  
  /**
   * Gets the edition bar.
   * 
   * @param mode
   *          the mode
   * @return the edition bar
   */
  public abstract AEditionBar getEditionBar(EditionMode mode);
  
  /**
   * Update edition bar size.
   */
  public abstract void updateEditionBarSize();
  
  /**
   * Gets the edition bar mouse blocker.
   * 
   * @return the edition bar mouse blocker
   */
  public abstract JComponent getEditionBarMouseBlocker();
  
  /**
   * Gets the current edition bar.
   * 
   * @return the current edition bar
   */
  public abstract AEditionBar getCurrentEditionBar();
  
  /**
   * Show edition bar.
   * 
   * @param editionMode
   *          the edition mode
   */
  public abstract void showEditionBar(EditionMode editionMode);
  
  /**
   * Hide edition bar.
   * 
   * @param editionMode
   *          the edition mode
   */
  public abstract void hideEditionBar(EditionMode editionMode);
  
  /**
   * Checks if is popup over.
   * 
   * @return true, if is popup over
   */
  public abstract boolean isPopupOver();
  
  /**
   * Put error panel.
   * 
   * @param panel
   *          the panel
   */
  public abstract void putErrorPanel(JComponent panel);
  
  /**
   * Removes the panel.
   * 
   * @param panel
   *          the panel
   * @return true, if successful
   */
  public abstract boolean removePanel(JComponent panel);
  
  /**
   * Removes the error panel.
   * 
   * @param panel
   *          the panel
   * @return true, if successful
   */
  public abstract boolean removeErrorPanel(JComponent panel);
  
  /**
   * Start slider.
   * 
   * @param <N>
   *          the number type
   * @param field
   *          the field
   */
  public abstract <N extends Number & Comparable<N>> void startSlider(NumberImpactTextField<N> field);
  
  /**
   * Stop slider.
   */
  public abstract void stopSlider();
  
  /**
   * Update diffuse message.
   * 
   * @param dim
   *          the dim
   */
  public abstract void updateDiffuseMessage(Dimension dim);
  
  /**
   * Checks if is full screen.
   * 
   * @return true, if is full screen
   */
  public abstract boolean isFullScreen();
  
  /**
   * Sets the full screen.
   * 
   * @param value
   *          the new full screen
   */
  public abstract void setFullScreen(boolean value);
  
  /**
   * Stop keyboard.
   */
  public abstract void stopKeyboard();
  
  /**
   * Start file editor keyboard.
   * 
   * @param endLifeAdapter
   *          the end life adapter
   */
  public abstract void startFileEditorKeyboard(FileSaveEssentials endLifeAdapter);
  
  /**
   * Gets the external indication frame.
   * 
   * @return the external indication frame
   */
  public abstract IFrameImpact getExternalIndicationFrame();
  
  /**
   * Gets the local location on screen.
   * 
   * @return the local location on screen
   */
  public abstract Point getLocalLocationOnScreen();
  
  /**
   * Checks if is visible.
   * 
   * @return true, if is visible
   */
  public boolean isVisible();
  
  /**
   * Gets the content pane.
   * 
   * @return The container used to display elements of this frame.
   */
  public Container getContentPane();
  
  /**
   * Gets the width.
   * 
   * @return the width
   */
  public int getWidth();
  
  /**
   * Get the frame as a container.
   * 
   * @return the parent frame as a container
   */
  public Container asContainer();
  
  /**
   * Checks if is slider open.
   * 
   * @return true, if is slider open
   */
  public boolean isSliderOpen();
  
  /**
   * The Interface IProcessingMode.
   */
  public interface IProcessingMode {
    
    /**
     * Checks if is cancel.
     * 
     * @return true, if is cancel
     */
    public abstract boolean isCancel();
    
    /**
     * Sets the lbl processing.
     * 
     * @param text
     *          the new lbl processing
     */
    public abstract void setLblProcessing(String text);
  }
}

package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.presenter.tools.APresenter;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter for UiDACPopupInfo.
 */
public class UiDACPopupInfoPr extends APresenter<UiDACPopupInfo> {

  /**
   * @param context
   *          The global context.
   * @param view
   *          The view.
   */
  public UiDACPopupInfoPr(final IGlobalContext context, final UiDACPopupInfo view) {
    super(context, view);
  }

  /** {@inheritDoc} */
  @Override
  public void validateModel() {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public void install() {
    super.install();
    // Binds the OK button to the topic that onUiDACPopupInfoOK listens to; both strings must match
    // exactly.
    addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_InfoDACCurvesPopup_Validate", getComponent().getBtnOK());
  }

  /**
   * Actions to close the popup.
   * 
   * @param topic
   *          The event topic
   * @param data
   *          The data relative to the event
   */
  @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_InfoDACCurvesPopup_Validate")
  public void onUiDACPopupInfoOK(final String topic, final Object data) {
    // Closing only removes the panel from the frame; no state is saved.
    GekkoUtil.getFrame().removePanel(getComponent());
  }

  /** {@inheritDoc} */
  @Override
  public void preInitModel() {
    // Do nothing
  }
}

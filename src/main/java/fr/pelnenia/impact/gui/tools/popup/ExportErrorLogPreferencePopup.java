/*
 * Popup that lets the user choose where to export error logs. A header label states how many error
 * log files UiAccueilPr reports, and two icon buttons, cloud and local, each sit beside a
 * multi-line label saying whether network or USB is detected. Each button's valid mode sets its
 * icon, and every setValidMode call rebuilds both labels. Clicking local publishes an EventBus
 * topic whose subscriber shows the browse popup, and validating that browse popup removes this
 * one. The OK button, captioned as cancel, stops network detection.
 */
package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.InvalidModifyImpactButtonShape;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventTopicSubscriber;

@SuppressWarnings("serial")
public class ExportErrorLogPreferencePopup extends EmptyImpactPopupOK {

	private static final int	POPUP_WIDTH		= 400;
	private static final int	POPUP_HEIGHT	= 350;

	private JShapedButton btnCloud;
	private ImpactLabelMultiLine lblCloud;

	private JShapedButton btnLocal;
	private ImpactLabelMultiLine lblLocal;

	/**
	 * Kept in a field so the subscriber stays strongly referenced, because EventBus.subscribe
	 * holds subscribers weakly by default.
	 */
	private EventTopicSubscriber<Object> commandGuiLocalAction;

	public ExportErrorLogPreferencePopup() {
		super("Home_ExportErrorLogsPreferencePopupOk", new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_ERROR_PREFERENCE), POPUP_HEIGHT);
		setFixedWidth(POPUP_WIDTH);

		// Runs in the constructor, so the local button, the topic subscription and the browse
		// popup's validate listener exist before initIHM. Building the local button here also
		// builds both labels through updateLbl.
		addBtnLocalActionListener("Home_ExportErrorLogsPreferenceLocal");
	}

	public static int getPopupHeight() {
		return POPUP_HEIGHT;
	}

	public static int getPopupWidth() {
		return POPUP_WIDTH;
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
		// createButtonOK makes this a back-up button with a cancel caption, and pressing it stops
		// the HCM system's network detection.
		getBtnOK().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				GekkoUtil.getApplication().getHAL().getHCMSystem().stopNetDetection();
			}
		});

	}

	@Override
	public JButton createButtonOK() {
		return UiButtonFactory
				.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.BTN_CANCEL));
	}

	/**
	 * @return the label for buttons on cloud
	 */
	private String getCloudLabel() {
		final StringBuilder lblLine = new StringBuilder();
		// online is the inverse of the button's valid mode. While the field is still null, it
		// defaults to true and the label reads as detected; this includes the updateLbl call made
		// inside createValidButtonIcon before its result is assigned. Once a button is built with
		// setValidMode(false), its stored valid mode is true, so it yields the not-detected text.
		boolean online = (btnCloud == null) ? true : !btnCloud.isValidMode();
		lblLine.append(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCloud.LBL_CLOUD).getValue());
		String otherLine = online ?
				new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCloud.LBL_NETWORK_DETECTED).getValue() :
				new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCloud.LBL_NETWORK_NOT_DETECTED).getValue();

		lblLine.append(" ").append(otherLine);		
		return lblLine.toString();
	}

	/**
	 * @return the label for buttons for usb
	 */
	private String getLocalLabel() {
		final StringBuilder lblLine = new StringBuilder();
		boolean online = (btnLocal == null) ? true : !btnLocal.isValidMode();
		// The LBL_LOCAL text is a format pattern filled with the support email from the
		// application properties. The USB detection text is then appended after a space.
		String lb = String.format(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCloud.LBL_LOCAL).getValue(), 
				GekkoUtil.getApplication().getAppProperties().getPrivenexSupportEmail()); 
		lblLine.append(new LocalizedStringConstant(lb).getValue());
		String otherLine = online ?
				new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCloud.LBL_USB_DETECTED).getValue() :
				new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCloud.LBL_USB_NOT_DETECTED).getValue();

		lblLine.append(" ").append(otherLine);
		return lblLine.toString();
	}

	private void initComponents() {
		// Creates or refreshes both side labels before they are added to the panels below. They
		// may already exist, since building the local button in the constructor calls updateLbl.
		updateLbl();

		getContentPanel().setLayout(new GridBagLayout());
		getContentPanel().setLayout(new BoxLayout(getContentPanel(), BoxLayout.Y_AXIS));

		// The header is a format pattern filled with the current error log file count. updateLbl
		// never touches it, so it keeps the count read here.
		String err = String.format(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCloud.LBL_INFORMATION).getValue(),
				getErrLogFilesCount());
		// The width of 380, that is POPUP_WIDTH minus 20, leaves a margin inside the popup's fixed
		// width of 400.
		final ImpactLabelMultiLine labelCloud = new ImpactLabelMultiLine(new LocalizedStringConstant(err), IFontFactory.FontType.FONT_INSTRUCTIONS, POPUP_WIDTH - 20);
		Box bxLbl = Box.createVerticalBox();
		bxLbl.add(labelCloud);
		JPanel card = new JPanel();
		card.add(bxLbl);

		final GridBagLayout layout = new GridBagLayout();
		// Column 0 (button) gets no extra width and column 1 (label) gets all of it, so labels
		// stretch while buttons keep their preferred size.
		layout.columnWeights = new double[] { 0d, 1d };
		JPanel pnlCloud = new JPanel(layout);
		JPanel pnlLocal = new JPanel(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		// The first call creates the cloud button, and its setValidMode(false) runs updateLbl
		// again, which only swaps text in the labels created above.
		pnlCloud.add(getBtnCloud(), gbc);

		gbc.gridx = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		pnlCloud.add(lblCloud, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 10, 5, 10);
		pnlLocal.add(getBtnLocal(), gbc);

		gbc.gridx = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		pnlLocal.add(lblLocal, gbc);

		getContentPanel().add(card);
		getContentPanel().add(pnlCloud);
		getContentPanel().add(pnlLocal);
	}

	/**
	 * Builds each label on the first call and afterwards only swaps its text, so the same label
	 * instances stay in the panels. Both labels are recomputed from both buttons' states on every
	 * call.
	 */
	private void updateLbl() {
		if (lblCloud == null) {
			lblCloud = new ImpactLabelMultiLine(new LocalizedStringConstant(getCloudLabel()), IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND, POPUP_WIDTH);
		} else {
			lblCloud.setLocalizedString(new LocalizedStringConstant(getCloudLabel()));
		}
		if (lblLocal == null) {
			lblLocal = new ImpactLabelMultiLine(new LocalizedStringConstant(getLocalLabel()), IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND, POPUP_WIDTH);
		} else {
			lblLocal.setLocalizedString(new LocalizedStringConstant(getLocalLabel()));
		}
		lblLocal.repaint();
		lblCloud.repaint();
	}
	
	public JShapedButton getBtnCloud() {
		if (btnCloud == null) {
			btnCloud = createValidButtonIcon("CloudSelected.png", "CloudUnselected.png");
		}
		return btnCloud;
	}

	public JShapedButton getBtnLocal() {
		if (btnLocal == null) {
			btnLocal = createValidButtonIcon("UsbSelected.png", "UsbUnselected.png");
		}
		return btnLocal;
	}

	/**
	 * Builds a shaped button that swaps between the two icon names. The anonymous subclass
	 * captures the names in final fields and draws with the normal or invalid-mode shape.
	 */
	private JShapedButton createValidButtonIcon(final String iconSelected, final String iconUnselected) {
		final JShapedButton bt = new JShapedButton() {
			private final String selected = iconSelected;
			private final String unselected = iconUnselected;
			@Override
			public final DrawCache2Borders getDrawing() {
				return new ImpactButtonShape(this);
			}

			@Override
			public DrawCache2Borders getDrawingInvalidMode() {
				return new InvalidModifyImpactButtonShape(this);
			}

			/**
			 * Enables the button according to the given value, shows the matching icon
			 * and stores the inverted value as valid mode.
			 */
			@Override
			public void setValidMode(boolean valid) {
				this.setEnabled(valid);
				// Trace: setValidMode(false) disables the button, flips the value to true, shows
				// the unselected icon and stores valid mode true. setValidMode(true) enables it,
				// shows the selected icon and stores false.
				valid=!valid;
				if (valid) {
					this.setIcon(ResourceService.getDefault().getIconFor(unselected, this.getImageAdviserListener()));
				} else {
					this.setIcon(ResourceService.getDefault().getIconFor(selected, this.getImageAdviserListener()));
				}
				super.setValidMode(valid);
				// Keeps the label text in step with the valid mode. This can run before the label
				// fields exist, in which case updateLbl creates them.
				updateLbl();
			}
		};
		bt.setMargin(new Insets(5, 5, 5, 5));
		// Every button starts disabled, with the unselected icon and stored valid mode true.
		bt.setValidMode(false);
		return bt;
	}

	/**
	 * Wires the local export path. The subscriber is created only once, but the subscribe call and
	 * both addActionListener calls run on every call, so each further call adds more listeners.
	 */
	private void addBtnLocalActionListener(final String commandGuiLocal) {
		if (commandGuiLocalAction == null) {
			commandGuiLocalAction = new EventTopicSubscriber<Object>() {

				@Override
				public void onEvent(String topic, Object data) {
					getFrameImpact().putPanel(getFrameImpact().getUiImpact().getImpactNavigationPanel().getErrorLogExportBrowsePopup());
				}
			};
		}
		EventBus.subscribe(commandGuiLocal, commandGuiLocalAction);
		getFrameImpact().getUiImpact().getImpactNavigationPanel().getErrorLogExportBrowsePopup().getBtnValider().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// close this popup once the browse popup is validated
				getFrameImpact().removePanel(ExportErrorLogPreferencePopup.this);
			}
		});

		getBtnLocal().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Publishing, rather than calling putPanel directly, routes the click through the
				// subscriber registered above, which ignores the null payload.
				EventBus.publish(commandGuiLocal, null);
				String info = "noinfoclass noinfo";

				Logger.getLogger(null).info("COMMAND " + commandGuiLocal + " " + info + " TIME " + System.currentTimeMillis());

			}
		});
	}

	private int getErrLogFilesCount() {
		// Counts the list that UiAccueilPr.getErrLogFiles returns at call time; it is used only to
		// fill the header text.
		return UiAccueilPr.getErrLogFiles().size();
	}
}

/*
 * Abstract popup base that puts Cancel and Retry buttons, right-aligned, under a content area.
 * With topic names, each click publishes on that button's EventBus topic; a subscriber on the
 * topic runs the matching callback, if any, then removes the popup from the frame. Because the
 * action goes through the bus, anything else publishing on the same topic closes the popup the
 * same way. The two shorter constructors attach no listeners and leave the buttons to subclasses.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventTopicSubscriber;

/**
 * Renvoi un ImpactPopup avec 2 boutons réessayer et annuler
 */
@SuppressWarnings("serial")
public abstract class EmptyImpactPopupCancelRetry extends ModelImpactPopup {
	/**
	 * Bouton réessayer.
	 */
	private JButton btnRetry;

	/**
	 * Bouton annuler.
	 */
	private JButton btnCancel;

	/**
	 * The subscribers are kept in fields so they stay reachable as long as the popup does, since
	 * EventBus.subscribe holds subscribers weakly.
	 */
	private EventTopicSubscriber<Object> commandGuiRetryAction;
	private EventTopicSubscriber<Object> commandGuiCancelAction;

	public EmptyImpactPopupCancelRetry(ILocalizedString message, String commandGuiCancelAction,
			String commandGuiRetryAction, Runnable callbackCancel, Runnable callbackRetry) {
		this(message, -1, commandGuiCancelAction, commandGuiRetryAction, callbackCancel, callbackRetry);
	}

	public EmptyImpactPopupCancelRetry(ILocalizedString message, int icon, String commandGuiCancelAction,
			String commandGuiRetryAction, Runnable callbackCancel, Runnable callbackRetry) {
		super(message, icon);
		// Wiring happens in the constructor, so both buttons are created here, before initIHM
		// places them in the panel.
		addBtnRetryActionListener(commandGuiRetryAction, callbackRetry);
		addBtnCancelActionListener(commandGuiCancelAction, callbackCancel);
	}

	public EmptyImpactPopupCancelRetry(ILocalizedString message, int icon) {
		super(message, icon);
	}

	public EmptyImpactPopupCancelRetry(ILocalizedString message) {
		super(message, -1);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	private void initComponents() {
		// Conteneur principal.
		this.getContentPanel().setLayout(new BorderLayout());
		this.getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));

		// Conteneur de bouton.
		this.getButtonPanel().setLayout(new BorderLayout(5, 0));
		// The cast assumes createNonOpaquePanel returns a FlowLayout panel; any other layout
		// throws ClassCastException. Cancel is added before Retry, so Retry sits rightmost.
		JPanel boutonsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		((FlowLayout) boutonsPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		boutonsPanel.add(getBtnCancel());
		boutonsPanel.add(getBtnRetry());
		this.getButtonPanel().add(boutonsPanel, BorderLayout.EAST);
	}

	/**
	 * Bouton annuler.
	 */
	public final JButton getBtnCancel() {
		// Created once and reused, so the listener added in the constructor stays on the same
		// button that initComponents places.
		if (this.btnCancel == null) {
			this.btnCancel = UiButtonFactory.createBackUpImpactButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
		}
		return this.btnCancel;
	}

	/**
	 * Bouton réessayer.
	 */
	public final JButton getBtnRetry() {
		if (this.btnRetry == null) {
			this.btnRetry = UiButtonFactory.createValidImpactButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_RETRY));
		}
		return this.btnRetry;
	}

	private void addBtnRetryActionListener(final String commandGuiRetry, final Runnable callbackRetry) {

		// The null check keeps a single subscriber per field, so a second call would reuse the
		// first subscriber and its first callback.
		if (commandGuiRetryAction == null) {
			commandGuiRetryAction = new EventTopicSubscriber<Object>() {
				@Override
				public void onEvent(String topic, Object data) {
					if (callbackRetry != null) {
						// Retry
						callbackRetry.run();
					}

					// The callback runs before the popup is removed from the frame; with a null
					// callback the click only closes it.
					getFrameImpact().removePanel(EmptyImpactPopupCancelRetry.this);
				}
			};
		}
		// on s'abonne
		EventBus.subscribe(commandGuiRetry, commandGuiRetryAction);
		// A click only publishes on the topic, with null as the event data; the work happens in
		// the subscriber above.
		getBtnRetry().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// on publie le message
				EventBus.publish(commandGuiRetry, null);
				String strClassName = "noinfoclass";
				final Logger logger = Logger.getLogger(null);
				logger.info("COMMAND " + commandGuiRetry + " " + strClassName + " " + "noinfo" + " TIME "
						+ System.currentTimeMillis());
			}
		});

	}

	private void addBtnCancelActionListener(final String commandGuiCancel, final Runnable callbackCancel) {

		if (commandGuiCancelAction == null) {
			commandGuiCancelAction = new EventTopicSubscriber<Object>() {
				@Override
				public void onEvent(String topic, Object data) {
					if (callbackCancel != null) {
						// Annuler
						callbackCancel.run();
					}

					// Same order as for retry: callback first, then removal of this popup.
					getFrameImpact().removePanel(EmptyImpactPopupCancelRetry.this);
				}
			};
		}
		// on s'abonne
		EventBus.subscribe(commandGuiCancel, commandGuiCancelAction);
		getBtnCancel().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// on publie le message
				EventBus.publish(commandGuiCancel, null);
				String strClassName = "noinfoclass";
				final Logger logger = Logger.getLogger(null);
				logger.info("COMMAND " + commandGuiCancel + " " + strClassName + " " + "noinfo" + " TIME "
						+ System.currentTimeMillis());
			}
		});

	}
}

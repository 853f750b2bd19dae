/*
 * Shows a message popup whose OK and Cancel buttons act through EventBus topics named by the
 * caller instead of closing the popup directly. A click publishes the button's topic. The
 * subscriber on that topic unsubscribes both topics, runs the optional callback and removes the
 * popup from its frame, so publishing the topic from anywhere else closes the popup the same way.
 * Because closing detaches the subscribers, doShow attaches them again each time the popup is
 * shown. A null command leaves that button without a topic, subscriber or publish listener from
 * this class.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventTopicSubscriber;

public class ImpactPopupCancelOK extends ImpactPopupCancelValid
{
	// TOOLS
	private EventTopicSubscriber<Object> commandGuiOKAction;
	/**
	 * Created at most once, and only when a cancel command is given; it stays null otherwise.
	 */
	private EventTopicSubscriber<Object> commandGuiCancelAction;
	/**
	 * Topics kept so doShow and unsubscribeCommands can attach and detach the subscribers later;
	 * null means that command was not given.
	 */
	private String commandGuiOKTopic;
	private String commandGuiCancelTopic;

	
	public ImpactPopupCancelOK(ILocalizedString titlePopup, String commandGuiOK, String commandGuiCancel, Runnable okCallback)
	{
		// Uses -1 as the fixed height, as the other short constructors do, and no cancel callback.
		this(titlePopup, -1, commandGuiOK, commandGuiCancel, okCallback, null);
	}
	
	public ImpactPopupCancelOK(ILocalizedString titlePopup, String commandGuiOK, String commandGuiCancel)
	{
		this(titlePopup, -1, commandGuiOK, commandGuiCancel, null, null);
	}
	
	public ImpactPopupCancelOK(ILocalizedString titlePopup, String commandGuiOK, String commandGuiCancel, Runnable okCallback, Runnable cancelCallback)
	{
		this(titlePopup, -1, commandGuiOK, commandGuiCancel, okCallback, cancelCallback);
	}

	public ImpactPopupCancelOK(ILocalizedString titlePopup, int fixedHeight, String commandGuiOK, String commandGuiCancel, Runnable okCallback, Runnable cancelCallback)
	{
		super(titlePopup, fixedHeight);					

		// The subscriber is wired before the cancel side, and only for non-null commands, so a
		// null OK command leaves the OK button with no listener from this class.
		if (commandGuiOK != null) addBtnOkActionListener(commandGuiOK, okCallback);					
		if (commandGuiCancel != null) addBtnCancelActionListener(commandGuiCancel, cancelCallback);					
	}
		

	/**
	 * Gives the validate button the generic OK label from the default resource bundle.
	 */
	@Override
	public JShapedButton createBtnValider()
	{
        return UiButtonFactory.createValidImpactButton(
        		new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
	}

	
	// ======================================================================
	// ACTION LISTENER
	
	private void addBtnOkActionListener(String commandGuiOK, Runnable okCallback)
	{		
		// Only the first call builds the subscriber; a later call would reuse it, together with
		// the callback captured the first time.
		if (commandGuiOKAction == null)
		{
			this.commandGuiOKAction = new EventTopicSubscriber<Object>(){
				@Override
				public void onEvent(String topic, Object data)
				{
					// Detaching first means the callback, and anything it publishes, cannot
					// trigger this popup's close path a second time; the callback then runs while
					// the popup is still in the frame.
					unsubscribeCommands();
					if(okCallback != null) okCallback.run(); 
					ImpactPopupCancelOK.this.getFrameImpact().removePanel(ImpactPopupCancelOK.this);
				}
			};
		}
		this.commandGuiOKTopic = commandGuiOK;
		EventBus.subscribe(commandGuiOK, commandGuiOKAction);
			
		getBtnValider().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Publishing with null data rather than closing here keeps the click and an
				// outside publish of the same topic on one path.
				EventBus.publish(commandGuiOK, null);
				String info = "noinfoclass noinfo";
				Logger.getLogger(ImpactPopupCancelOK.class.getName()).info("COMMAND " + commandGuiOK + " " + info + " TIME " + System.currentTimeMillis());
			}
		});
	}

	private void addBtnCancelActionListener(String commandGuiCancel, Runnable cancelCallback)
	{		
		if (commandGuiCancelAction == null)
		{
			// Built like the OK subscriber, but runs the cancel callback before removing the
			// popup.
			this.commandGuiCancelAction = new EventTopicSubscriber<Object>(){
				@Override
				public void onEvent(String topic, Object data) {
					unsubscribeCommands();
					if(cancelCallback != null) cancelCallback.run(); 
					ImpactPopupCancelOK.this.getFrameImpact().removePanel(ImpactPopupCancelOK.this);
				}
			};
		}
		this.commandGuiCancelTopic = commandGuiCancel;
		EventBus.subscribe(commandGuiCancel, commandGuiCancelAction);
			
		getBtnAnnuler().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				EventBus.publish(commandGuiCancel, null);
				String info = "noinfoclass noinfo";
				Logger.getLogger(ImpactPopupCancelOK.class.getName()).info("COMMAND " + commandGuiCancel + " " + info + " TIME " + System.currentTimeMillis());
			}
		});
	}

	/**
	 * A popup closed by its command stops listening to it; shown again, it listens again.
	 */
	@Override
	public void doShow()
	{
		super.doShow();
		if (commandGuiOKTopic != null) EventBus.subscribe(commandGuiOKTopic, commandGuiOKAction);
		if (commandGuiCancelTopic != null) EventBus.subscribe(commandGuiCancelTopic, commandGuiCancelAction);
	}

	private void unsubscribeCommands()
	{
		// Detaches both topics, since whichever command fires closes the popup.
		if (commandGuiOKTopic != null) EventBus.unsubscribe(commandGuiOKTopic, commandGuiOKAction);
		if (commandGuiCancelTopic != null) EventBus.unsubscribe(commandGuiCancelTopic, commandGuiCancelAction);
	}
}

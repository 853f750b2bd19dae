/*
 * Presenter of the date settings popup. On entry it copies the device date from the shared
 * preferences context into a local date node bound to the year, month and day fields. Validating
 * sends the edited date to the system through the "date" command of cmd.exe, refreshes the
 * application's cached date and closes the popup; cancelling only closes it. The context is
 * borrowed from the system preferences presenter.
 */
package fr.pelnenia.impact.presenter.accueil;

import com.sun.jna.Platform;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DateNode;
import fr.pelnenia.impact.gui.accueil.UiDateControlPopup;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Date;
import fr.m2m.resources.LocalizedStringConstant;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiDateControlPopupPr extends AContextPresenter<UiDateControlPopup, PreferencesContext>{
	
	/**
	 * Created lazily by getLocalDateNode. Both install and entryRoutine reach it through that
	 * getter, so it exists before the field synchros are bound.
	 */
	private DateNode localDateNode;
	private boolean isSystemFr;

	public UiDateControlPopupPr( UiDateControlPopup component) {
		
		super(component);

	}

	@Override
	public void preInitModel() {
		
	}

	@Override
	public void install() {
		super.install();

		addAction("Home_GeneralSettings_DateSettingsPopup_Validate", getComponent().getBtnValider());
		addAction("Home_GeneralSettings_DateSettingsPopup_Cancel",   getComponent().getBtnAnnuler());
		
		addSynchro(getLocalDateNode().getYearNode().createSynchro(getComponent().getFtfYear(), "value"));
		addSynchro(getLocalDateNode().getMonthNode().createSynchro(getComponent().getFtfMonth(), "value"));
		addSynchro(getLocalDateNode().getDayNode().createSynchro(getComponent().getFtfDay(), "value"));

		// Day/month order for the shell date command depends on whether the locale's short date
		// format puts the day first (on Windows only: elsewhere the month comes first).
		final String shortDatePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
		// For example, the pattern "dd/MM/yy" has 'd' at 0 before 'M' at 3, which gives true,
		// while "M/d/yy" gives false.
		isSystemFr = Platform.isWindows() && shortDatePattern.indexOf('d') < shortDatePattern.indexOf('M');
	}

	@Override
	public PreferencesContext createContext() {

		return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
	}

	@Override
	public void entryRoutine() {

		// The deep clone keeps edits in the fields from changing the context's own date node.
		getLocalDateNode().setValue(getContext().getHardwareInfoNode().getDateTimeInfoNode().getDateNode().getValue().deepClone());

	}
	
	private DateNode getLocalDateNode() {

		if(localDateNode == null) {
			localDateNode = (DateNode) NodeFactory.getInstance().createPropertyNode(null, null, Date.class);
		}
		return localDateNode;
	}
	
	@EventTopicSubscriber(topic = "Home_GeneralSettings_DateSettingsPopup_Validate")
	public void onDateControlPopupValidate(String topic, Object data) {
		
		// The system date is set before the cached date is refreshed, so the refresh reads the new
		// value. The popup closes even when the command failed; in that case a warning is shown
		// instead.
		setSystemDate();
		
		// Update cached date.
		GekkoUtil.getApplication().updateDateTime();
		
		getFrameImpact().removePanel(getComponent());
	}
	
	@EventTopicSubscriber(topic = "Home_GeneralSettings_DateSettingsPopup_Cancel")
	public void onDateControlPopupCancel(String topic, UiDateControlPopupPr source) {
		
		getFrameImpact().removePanel(getComponent());
	}
	
	private void setSystemDate()
	{	
		final String year  = getLocalDateNode().getYearNode().getValue().toString();
		final String month = getLocalDateNode().getMonthNode().getValue().toString();
		final String day   = getLocalDateNode().getDayNode().getValue().toString();
		
		// For example, day 5 and month 3 give "5/3/<year>" when isSystemFr is true and
		// "3/5/<year>" otherwise. The values come from toString, with no zero padding.
		final String sysdate = isSystemFr ? (day + "/" + month + "/" + year ): (month + "/" + day + "/" + year );
		try {
			
			// Runs through cmd.exe, so this works only where that shell exists. Otherwise exec
			// throws IOException and the warning path below is taken.
			Process p = Runtime.getRuntime().exec("cmd.exe /c Date " + sysdate);
			// A non-zero exit code means the date was rejected; it is reported like a command that
			// could not start or was interrupted.
			if (p.waitFor() != 0) {
				throw new IOException("Date command failed (exit code " + p.exitValue() + ")");
			}
			
		} catch (IOException | InterruptedException e) {
			
			e.printStackTrace();
			// The warning popup is displayed first and then given the exception message as its
			// description.
			getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
			WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
		}	

	}


}

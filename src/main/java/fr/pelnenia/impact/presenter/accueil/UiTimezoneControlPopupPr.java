/*
 * Lets the user pick a timezone from two linked combo boxes: a list of groups, and the zones
 * within the selected group. Groups are sorted by localized name, and zones by UTC offset and then
 * by name. On each entry the local group and zone nodes are reloaded from the preferences, and
 * selecting a group rebuilds the zone combo's model. Validate stores the chosen zone id, shifts
 * the stored hour offset by the change in UTC hour, applies the offsets and closes the popup;
 * Cancel only closes it.
 */
package fr.pelnenia.impact.presenter.accueil;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Kernel32;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TimezoneGroupNode;
import fr.pelnenia.impact.core.node.model.TimezoneNode;
import fr.pelnenia.impact.gui.accueil.UiTimezoneControlPopup;
import fr.pelnenia.impact.gui.tools.ImpactSortableComboBoxModel;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.uimodel.TimezoneGroup;
import fr.pelnenia.impact.uimodel.Timezones;
import fr.m2m.resources.IResourceBundle;

import java.util.Comparator;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiTimezoneControlPopupPr extends AContextPresenter<UiTimezoneControlPopup, PreferencesContext> {

	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private Timezones timezones;

	private TimezoneGroupNode localTimezoneGroupNode;
	private TimezoneNode localTimezoneNode;
	private int timeGap;
	private boolean isSystemFr;

	public UiTimezoneControlPopupPr(UiTimezoneControlPopup component) {
		super(component);
	}

	/**
	 * Zones are ordered by total UTC offset in minutes, so UTC+5:00 (300) comes before UTC+5:30
	 * (330). Equal offsets are ordered by their localized names, ignoring case.
	 */
	private static final Comparator<Timezone> timezoneComparator = new Comparator<Timezone>() {
		@Override
		public int compare(Timezone tz1, Timezone tz2) {
			int tz1Minutes = tz1.getUtcHour() * 60 + tz1.getUtcMinute();
			int tz2Minutes = tz2.getUtcHour() * 60 + tz2.getUtcMinute();
			if (tz1Minutes == tz2Minutes) {
				return resourceBundle.getString(LangUtils.getBundleKey(tz1)).compareToIgnoreCase(resourceBundle.getString(LangUtils.getBundleKey(tz2)));
			}
			return tz1Minutes > tz2Minutes ? 1 : -1;
		}
	};

	private static final Comparator<TimezoneGroup> timezoneGroupComparator = new Comparator<TimezoneGroup>() {
		@Override
		public int compare(TimezoneGroup tz1, TimezoneGroup tz2) {
			return resourceBundle.getString(LangUtils.getBundleKey(tz1)).compareToIgnoreCase(resourceBundle.getString(LangUtils.getBundleKey(tz2)));

		}
	};

	private static ImpactSortableComboBoxModel<TimezoneGroup> createTimezoneGroupModel(Timezones timezonesValue) {
		ImpactSortableComboBoxModel<TimezoneGroup> newModel = new ImpactSortableComboBoxModel<TimezoneGroup>(timezoneGroupComparator);
		fillTimezoneGroupModel(newModel, timezonesValue);
		return newModel;
	}

	private static ImpactSortableComboBoxModel<Timezone> createTimezoneModel(TimezoneGroup timezoneGroupValue) {
		ImpactSortableComboBoxModel<Timezone> newModel = new ImpactSortableComboBoxModel<Timezone>(timezoneComparator);
		fillTimezoneModel(newModel, timezoneGroupValue);
		return newModel;
	}

	private static void fillTimezoneGroupModel(ImpactSortableComboBoxModel<TimezoneGroup> model, Timezones value) {
		// The double cast through the raw List gives the returned list an element type without
		// creating a new list.
		for (TimezoneGroup tzg : (List<TimezoneGroup>) (List) value.getTimezoneGroup()) {
			model.addElement(tzg);
		}
	}

	private static void fillTimezoneModel(ImpactSortableComboBoxModel<Timezone> model, TimezoneGroup value) {
		for (Timezone tz : (List<Timezone>) (List) value.getTimezone()) {
			model.addElement(tz);
		}
	}

	@Override
	public void install() {
		super.install();
		ImpactSortableComboBoxModel<TimezoneGroup> tzgm = createTimezoneGroupModel(getTimezones());
		getComponent().getCbTimezoneGroup().setModel(tzgm);
		// The zone combo is first built from whatever group the local node holds when install
		// runs; later group changes rebuild it through the synchro below.
		getComponent().getCbTimezone().setModel(createTimezoneModel(getLocalTimezoneGroupNode().getValue()));

		addAction("Home_GeneralSettings_TimezoneSettingsPopup_Validate", getComponent().getBtnValider());
		addAction("Home_GeneralSettings_TimezoneSettingsPopup_Cancel", getComponent().getBtnAnnuler());
		addSynchro(getLocalTimezoneGroupNode().createSynchro(getComponent().getCbTimezoneGroup(), "selectedItem"));

		// Every group change installs a new sorted zone model on the zone combo; a null group
		// leaves the combo with a null model.
		addSynchro(getLocalTimezoneGroupNode().createUniSynchro(getComponent().getCbTimezone(), "model",
				new AForwardConverterWithNullSource<TimezoneGroup, ImpactSortableComboBoxModel<Timezone>>() {
					@Override
					public ImpactSortableComboBoxModel<Timezone> getValueIfSourceNull() {
						return null;
					}

					@Override
					public ImpactSortableComboBoxModel<Timezone> convertForward(TimezoneGroup source) {
						return createTimezoneModel(source);
					}
				}));
		addSynchro(getLocalTimezoneNode().createSynchro(getComponent().getCbTimezone(), "selectedItem"));


		// 1036 is the Windows locale id of French (France)
		isSystemFr = Platform.isWindows() && Kernel32.INSTANCE.GetSystemDefaultLCID().intValue() == 1036;

	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_TimezoneSettingsPopup_Validate")
	public void onTimezoneControlPopupValidate(String topic, Object obj) {
		// Only whole hours enter the shift. Example: moving from UTC+1 to UTC+3 with a stored hour
		// offset of 2 stores 4. UTC minutes are ignored, and the minute offset is passed on
		// unchanged.
		int newUtcHour = getLocalTimezoneNode().getValue().getUtcHour();
		int oldUtcHour = getContext().getPreferencesNode().getTimezoneFromIDNode().getValue().getUtcHour();

		getContext().getPreferencesNode().getTimezoneIDNode().setValue(getLocalTimezoneNode().getValue().getIdTZ());
		IntegerPropertyNode offsetMn = getContext().getPreferencesNode().getTimeMnOffsetNode();
		IntegerPropertyNode offsetHr = getContext().getPreferencesNode().getTimeHrOffsetNode();
		int currentHour = offsetHr.getValue();

		getContext().getPreferencesNode().getTimeHrOffsetNode().setValue(currentHour + (newUtcHour - oldUtcHour));

		// offsetHr is read again here, so the application receives the hour offset just written.
		GekkoUtil.getApplication().updateDateTime(offsetHr.getValue(), offsetMn.getValue());
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_TimezoneSettingsPopup_Cancel")
	public void onTimezoneControlPopupCancel(String topic, UiTimezoneControlPopupPr presenter) {
		getFrameImpact().removePanel(getComponent());
	}

	private IRONode<Timezone> getTimezoneFromIDNode() {
		return getContext().getPreferencesNode().getTimezoneFromIDNode();

	}

	private IRONode<TimezoneGroup> getTimezoneGroupFromIDNode() {
		return getContext().getPreferencesNode().getTimezoneGroupFromIDNode();

	}

	private TimezoneNode getLocalTimezoneNode() {
		if (localTimezoneNode == null) {
			localTimezoneNode = (TimezoneNode) NodeFactory.getInstance().createPropertyNode(null, null, Timezone.class);
		}

		return localTimezoneNode;
	}

	private TimezoneGroupNode getLocalTimezoneGroupNode() {
		if (localTimezoneGroupNode == null) {
			localTimezoneGroupNode = (TimezoneGroupNode) NodeFactory.getInstance().createPropertyNode(null, null, TimezoneGroup.class);
		}

		return localTimezoneGroupNode;
	}

	/**
	 * Read once and then cached; later changes to the preferences' timezones node are not seen by
	 * this presenter.
	 */
	private Timezones getTimezones() {
		if (timezones == null) {
			timezones = getContext().getPreferencesNode().getTimezonesNode().getValue();
		}
		return timezones;
	}

	@Override
	public void updateI18n() {
		((ImpactSortableComboBoxModel) getComponent().getCbTimezone().getModel()).sort();
		((ImpactSortableComboBoxModel) getComponent().getCbTimezoneGroup().getModel()).sort();
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();

		// The group is set before the zone, so the group synchro has already rebuilt the zone
		// model when the zone is selected.
		getLocalTimezoneGroupNode().setValue(getTimezoneGroupFromIDNode().getValue());
		getLocalTimezoneNode().setValue(getTimezoneFromIDNode().getValue());

		Timezone tmpTimezone = getLocalTimezoneNode().getValue();
		// The selected zone's UTC offset in minutes, negated; UTC+2:00 gives -120.
		timeGap = (tmpTimezone.getUtcHour() * 60 + tmpTimezone.getUtcMinute()) * -1;
	}

	@Override
	public void preInitModel() {

	}

	@Override
	public PreferencesContext createContext() {
		return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
	}

}

/*
 * Presents the localization tab: language, time mode, and fields showing the current date, time
 * and timezone, each with a button that opens a popup. The language combo is filled from the
 * language manager and bound to the language-id preference. The date, time and timezone texts come
 * from lazily built compute nodes that recompute from hardware date/time nodes and preference
 * nodes. Each button publishes an event topic, and a matching subscriber method puts the
 * corresponding popup on the frame. The context is taken from the UiPrefSystemPr presenter.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.system;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.core.node.model.DateNode;
import fr.pelnenia.impact.core.node.model.EnumTimeModeNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.TimeNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefLocalization;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.uimodel.TimezoneGroup;
import fr.m2m.resources.ILocale;
import fr.m2m.resources.IResourceBundle;

import javax.swing.DefaultComboBoxModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiPrefLocalizationPr extends AContextPresenter<UiPrefLocalization, PreferencesContext> {
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Formatted-text nodes created on the first call of their getters and kept here; they stay
     * null until then.
     */
    private AComputeNode<String> dateFormattedNode;
    private AComputeNode<String> timeFormattedNode;
    private AComputeNode<String> timezoneFormattedNode;

    public UiPrefLocalizationPr(UiPrefLocalization locP) {
        super(locP);
    }

    @Override
    public void install() {
        super.install();

        initCBoxLocale();
        // The preference stores a language id string while the combo holds ILocale objects.
        // Forward looks the id up in the language manager, and reverse takes the id back from the
        // selected locale.
        addSynchro(getLanguageIdNode().createSynchro(getComponent().getLanguageComboBox(), "selectedItem", new Converter<String, ILocale>() {
            @Override
            public ILocale convertForward(String languageId) {
                return GekkoUtil.getApplication().getLangManager().getLocale(languageId);
            }

            @Override
            public String convertReverse(ILocale locale) {
                return locale.getLanguageId();
            }

        }));
        // The three formatted nodes are bound to their control fields' text, so the fields follow
        // changes to the nodes those compute nodes depend on.
        addSynchro(getDateFormattedNode().createSynchro(getComponent().getDateControlField(), "text"));
        addSynchro(getTimeFormattedNode().createSynchro(getComponent().getTimeControlField(), "text"));
        addSynchro(getTimeModeNode().createSynchro(getComponent().getTimeModeSelector(), "selectedItem"));
        addSynchro(getTimezoneFormattedNode().createSynchro(getComponent().getTimezoneControlField(), "text"));

        // Each button publishes the given topic, and the EventTopicSubscriber methods below listen
        // on the same strings, so renaming a topic here requires the same change in its
        // annotation.
        addAction("Home_GeneralSettings_TimeSettingsPopup", getComponent().getTimeControlButton());
        addAction("Home_GeneralSettings_DateSettingsPopup", getComponent().getDateControlButton());
        addAction("Home_GeneralSettings_TimezoneSettingsPopup", getComponent().getTimezoneControlButton());
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_DateSettingsPopup")
    public void onLocalisationDateControl(String topic, Object eventData) {
        getFrameImpact().putPanel(getComponent().getDateControlPopup());
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_TimeSettingsPopup")
    public void onLocalisationTimeControl(String topic, Object eventData) {
        getFrameImpact().putPanel(getComponent().getTimeControlPopup());
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_TimezoneSettingsPopup")
    public void onLocalisationTimezoneControl(String topic, Object eventData) {
        getFrameImpact().putPanel(getComponent().getTimezoneControlPopup());
    }

    /**
     * Init language item
     */
    private void initCBoxLocale() {
        // Fills a new model with every locale the language manager reports, in that order. It then
        // selects the locale matching the stored language id.
        DefaultComboBoxModel<ILocale> model = new DefaultComboBoxModel<ILocale>();

        ILocale[] availableLocale = GekkoUtil.getApplication().getLangManager().getAvailableLocale();

        for (ILocale locale : availableLocale) {
            model.addElement(locale);
        }
        getComponent().getLanguageComboBox().setModel(model);

        // This runs before the language synchro is added in install, so the initial selection is
        // set directly from the node rather than by the binding.
        getComponent().getLanguageComboBox().setSelectedItem(GekkoUtil.getApplication().getLangManager().getLocale(getContext().getPreferencesNode().getLanguageIdNode().getValue()));
    }

    @Override
    public void preInitModel() {
    }

    /**
     * Built once; the day, month and year nodes are registered as dependencies so the text is
     * recomputed when any of them changes.
     */
    private AComputeNode<String> getDateFormattedNode() {
        if(dateFormattedNode == null)
        {
            dateFormattedNode = new AComputeNode<String>(String.class) {
                @Override
                public String computePropertyValue() {
                    // Day and month are zero-padded to two digits: day 5 and month 3 give
                    // "05/03/". The year uses the same %02d pattern, so a four-digit year prints
                    // whole and a year of 7 would print "07".
                    String result = String.format("%02d/", getDateNode().getDayNode().getValue());
                    result += String.format("%02d/", getDateNode().getMonthNode().getValue());
                    result += String.format("%02d", getDateNode().getYearNode().getValue());

                    return result;
                }
            };
            dateFormattedNode.addDependency(getDateNode().getDayNode());
            dateFormattedNode.addDependency(getDateNode().getMonthNode());
            dateFormattedNode.addDependency(getDateNode().getYearNode());
        }

        return dateFormattedNode;
    }

    private AComputeNode<String> getTimeFormattedNode() {
        if(timeFormattedNode == null)
        {
            timeFormattedNode = new AComputeNode<String>(String.class) {
                @Override
                public String computePropertyValue() {
                    String result;
                    String timePeriod = "";

                    int hour = getTimeNode().getHourNode().getValue();

                    // In 24-hour mode the hour is printed as is. Otherwise hours 12 to 23 are PM
                    // and 0 to 11 are AM, and the hour is reduced modulo 12 with 0 shown as 12.
                    // For example, hour 13 with minute 5 gives "01:05 PM", and hour 0 with minute
                    // 30 gives "12:30 AM".
                    if(getTimeModeNode().getValue() == EnumTimeMode.H_24) {
                        result = String.format("%02d:", hour);
                    } else {
                        if(hour > 11) {
                            timePeriod = "PM";
                        } else {
                            timePeriod = "AM";
                        }
                        hour = hour % 12;
                        if(hour == 0) {
                            hour = 12;
                        }
                        result = String.format("%02d:", hour);
                    }

                    // The minutes are always followed by a space, even in 24-hour mode where the
                    // period is empty, so hour 9 and minute 5 read "09:05 " with a trailing space.
                    result += String.format("%02d ", getTimeNode().getMinuteNode().getValue());
                    result += timePeriod;

                    return result;
                }
            };
            timeFormattedNode.addDependency(getTimeNode().getHourNode());
            timeFormattedNode.addDependency(getTimeNode().getMinuteNode());
            // The time mode is a dependency too, so switching between 12 and 24 hours reformats
            // the field without any change to the time itself.
            timeFormattedNode.addDependency(getTimeModeNode());
        }

        return timeFormattedNode;
    }

    private AComputeNode<String> getTimezoneFormattedNode() {
        if(timezoneFormattedNode == null)
        {
            timezoneFormattedNode = new AComputeNode<String>(String.class) {
                @Override
                public String computePropertyValue() {
                    String result;
                    // The current values of the group and timezone nodes are cast to TimezoneGroup
                    // and Timezone, turned into bundle keys, and their localized names are joined
                    // with " / ".
                    result = resourceBundle.getString(LangUtils.getBundleKey((TimezoneGroup) getPreferencesNode().getTimezoneGroupFromIDNode().getValue()));
                    result += " / ";
                    result += resourceBundle.getString(LangUtils.getBundleKey((Timezone) getPreferencesNode().getTimezoneFromIDNode().getValue()));

                    return result;
                }
            };
            // The group and timezone nodes are dependencies, so the text is recomputed when either
            // changes.
            timezoneFormattedNode.addDependency(getPreferencesNode().getTimezoneGroupFromIDNode());
            timezoneFormattedNode.addDependency(getPreferencesNode().getTimezoneFromIDNode());
        }

        return timezoneFormattedNode;
    }

    private StringPropertyNode getLanguageIdNode() {
        return getContext().getPreferencesNode().getLanguageIdNode();
    }

    private DateNode getDateNode() {
        // Date and time are read from the hardware info node, while the time mode and timezone
        // come from the preferences node.
        return getContext().getHardwareInfoNode().getDateTimeInfoNode().getDateNode();
    }

    private TimeNode getTimeNode() {
        return getContext().getHardwareInfoNode().getDateTimeInfoNode().getTimeNode();
    }

    private PreferencesNode getPreferencesNode() {
        return getContext().getPreferencesNode();
    }

    private EnumTimeModeNode getTimeModeNode() {
        return getContext().getPreferencesNode().getEnumTimeModeNode();
    }

    @Override
    public PreferencesContext createContext() {
        return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }
}

/*
 * Fills in missing or unusable preference values with defaults, and normalizes the four color maps
 * against the palettes of an IPaletteManager. ensurePreferencesCoherency checks each field in turn
 * and creates absent color maps before passing each to its ensure...ColorMapCoherency method. That
 * method sets an unset range, then calls ModelCoherency_x_to_2_3.updateMap with the default
 * palette key for that map kind.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.extend.ObjectFactoryEx;
import fr.pelnenia.impact.util.IPaletteManager;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.m2m.resources.ILangManager;

public class PreferencesCoherency
{
    public static void ensurePreferencesCoherency(ILangManager langManager, IPaletteManager paletteManager, Preferences preferences)
    {
        // A null argument is replaced by a fresh Preferences from the application's model factory
        // before the checks.
        if(preferences == null) {
            preferences = GekkoUtil.getApplication().getImpactModelFacade().getFactoryModel().createPreferences();
        }
        // The language is reset to the current locale's both when it is missing and when
        // langManager knows no locale for it.
        if(preferences.getLanguageId()==null || langManager.getLocale(preferences.getLanguageId()) == null)
            preferences.setLanguageId(langManager.getCurrentLocale().getLanguageId());
        if(preferences.getTimeMode()==null)
            preferences.setTimeMode(EnumTimeMode.H_12);
        if(preferences.getAmpUnit()==null)
            preferences.setAmpUnit(EnumUnit.PERCENT);
        if(preferences.getSignalForm()==null)
            preferences.setSignalForm(EnumSignalForm.WAVE);
        if(preferences.getTofdAmpUnit()==null)
            preferences.setTofdAmpUnit(EnumUnit.PERCENT);
        if(preferences.getUnit()==null)
            preferences.setUnit(EnumUnit.MICROSECONDS);
        if(preferences.getAscanUnit()==null)
            preferences.setAscanUnit(EnumAscanUnit.SOUNDPATH);
        if(preferences.getDistanceUnit()==null)
            preferences.setDistanceUnit(EnumUnit.MILIMETER);
        // Each color map is created empty if absent, so the coherency call after it has a map to
        // work on.
        if(preferences.getAmpColorMap()==null) {
            preferences.setAmpColorMap(new ColorMap());
        }
        ensureAmpColorMapCoherency(paletteManager, preferences.getAmpColorMap());
        if(preferences.getTofColorMap()==null) {
            preferences.setTofColorMap(new ColorMap());
        }
        ensureTofColorMapCoherency(paletteManager, preferences.getTofColorMap());
        if(preferences.getDepthColorMap()==null) {
            preferences.setDepthColorMap(new ColorMap());
        }
        ensureDepthColorMapCoherency(paletteManager, preferences.getDepthColorMap());
        if(preferences.getTofdAmpColorMap()==null) {
            preferences.setTofdAmpColorMap(new ColorMap());
        }
        ensureTofdAmpColorMapCoherency(paletteManager, preferences.getTofdAmpColorMap());
        // Zero or negative timezone ids, and an overlay color of 0, count as unset.
        if(preferences.getTimezoneID()<=0)
            preferences.setTimezoneID(ObjectFactoryEx.DEFAULT_TIMEZONEID);
        if(preferences.getOverlayColor()==0)
            preferences.setOverlayColor(UiColorFactory.General.Profil.PROFIL_1.getRGB());
    }
    public static void ensureAmpColorMapCoherency(IPaletteManager paletteManager, ColorMap map)
    {
        // Min and max both 0 mean no range was set, so it becomes 0 to 1 before the palette is
        // resolved. A map from 0 to 5 or from -2 to 0 is left as it is.
        if(map.getMin()==0 && map.getMax()==0) {
            map.setMax(1);
            map.setMin(0);
        }
        ModelCoherency_x_to_2_3.updateMap(map, paletteManager.getPaletteMap(), paletteManager.getDefaultAmpPaletteKey());
    }
    public static void ensureTofColorMapCoherency(IPaletteManager paletteManager, ColorMap map)
    {
        // Same unset-range rule as ensureAmpColorMapCoherency; only the default palette key
        // differs, here and in the depth and Tofd variants.
        if(map.getMin()==0 && map.getMax()==0) {
            map.setMax(1);
            map.setMin(0);
        }
        ModelCoherency_x_to_2_3.updateMap(map, paletteManager.getPaletteMap(), paletteManager.getDefaultTofPaletteKey());
    }
    public static void ensureDepthColorMapCoherency(IPaletteManager paletteManager, ColorMap map)
    {
        if(map.getMin()==0 && map.getMax()==0) {
            map.setMax(1);
            map.setMin(0);
        }
        ModelCoherency_x_to_2_3.updateMap(map, paletteManager.getPaletteMap(), paletteManager.getDefaultDepthPaletteKey());
    }
    public static void ensureTofdAmpColorMapCoherency(IPaletteManager paletteManager, ColorMap map)
    {
        if(map.getMin()==0 && map.getMax()==0) {
            map.setMax(1);
            map.setMin(0);
        }
        // Runs after the unset-range check, so a map from -1 to 1 ends as 0 to 1.
        if(map.getMin()==-1)// un min à -1 est ramené à 0
            map.setMin(0);
        ModelCoherency_x_to_2_3.updateMap(map, paletteManager.getPaletteMap(), paletteManager.getDefaultTofdPaletteKey());
    }
}

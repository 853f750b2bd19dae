/*
 * Builds Swing unit labels and the localized unit strings behind them, in three styles: parameter
 * labels from UiLabelFactory.createLabelParametre, plain labels from createClassicLabel, and
 * unit-styled labels that also get the FONT_PARAMETRE_UNITE font, the LABEL_UNITE foreground and a
 * non-opaque background. Each label's text is a LocalizedString pairing a resource bundle with a
 * key. For EnumUnit values the key comes from LangUtils.getBundleKey through createLocalizedUnit,
 * while the element-count labels name their keys directly. No state is kept between calls beyond
 * the bundle cached in a static field, so the methods can be called in any order.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import javax.swing.JLabel;

/**
 *         Creates unit labels and localized unit strings.
 * 
 */
public class UnitStringUtilities {

	/**
	 * Read once when the class is initialised and used by createLocalizedUnit,
	 * createLocalizedElementsUnit and createLocalizedElmtsUnit, whereas the methods that build a
	 * LocalizedString inline ask ResourceService for the default bundle again on each call.
	 */
	public final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Parameter-style millimetre label; its text is whatever the bundle holds for the key
	 * createLocalizedUnit derives from EnumUnit.MILIMETER, so changing the displayed text means
	 * changing that bundle entry, not this method.
	 */
	public static ImpactLabel createLabelParametreMilimeterUnit() {
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.MILIMETER));
	}

	/** Return Label Parameter Megaherz. **/
	public static ImpactLabel createLabelParametreMHzUnit() {
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.MEGAHERZ));
	}

	/** Return Label Parameter Kiloherz. **/
	public static ImpactLabel createLabelParametrekHzUnit() {
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.KILOHERZ));
	}

	/** Return Label Parameter Herz. **/
	public static ImpactLabel createLabelParametreHzUnit() {
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.HERZ));
	}

	/** Return Label Parameter Elements. **/
	public static ImpactLabel createLabelParametreElementsUnit() {
		// The element labels build their LocalizedString inline with a bundle fetched at call
		// time, unlike the EnumUnit labels, which go through createLocalizedUnit and the cached
		// bundle.
		return UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELEMENTS));
	}

	/** Return Label Parameter Element. **/
	public static ImpactLabel createLabelParametreElementUnit() {
		return UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELEMENT));
	}

	/** Return Label Parameter Elmts. **/
	public static ImpactLabel createLabelParametreElmtsUnit() {
		// Unlike the Elmt label below, this one reuses createLocalizedElmtsUnit, so its text comes
		// from the cached bundle and the LBL_ELMTS key.
		return UiLabelFactory.createLabelParametre(createLocalizedElmtsUnit());
	}

	/** Return Label Parameter Elmt. **/
	public static ImpactLabel createLabelParametreElmtUnit() {
		return UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELMT));
	}

	/** Return Label Parameter PasMmUnit. **/
	public static ImpactLabel createLabelParametrePasMmUnit() {
		// POINT_PER_MILIMETER backs this label as well as the PtsMm classic and unit labels, so
		// one bundle entry decides the text of all three.
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER));
	}

	/** Return Label Parameter Microsecond. **/
	public static ImpactLabel createLabelParametreMicrosecondUnit() {
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.MICROSECONDS));
	}

	/** Return Label Parameter Nanosecond. **/
	public static ImpactLabel createLabelParametreNanosecondUnit() {
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.NANOSECONDS));
	}

	/** Return Label Parameter Degree. **/
	public static ImpactLabel createLabelParametreDegreeUnit() {
		return UiLabelFactory.createLabelParametre(createLocalizedUnit(EnumUnit.DEGREE));
	}

	/**
	 * Classic-style millimetre label; the factory's one-argument result is assignable to both
	 * ImpactLabel and JLabel, so declaring ImpactLabel here and on the seconds label only lets
	 * callers use ImpactLabel methods without a cast.
	 */
	public static ImpactLabel createLabelClassicMilimeterUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.MILIMETER));
	}

	/** Return Label MHz Unit **/
	public static JLabel createLabelClassicMHzUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.MEGAHERZ));
	}

	/** Return Label kHz Unit **/
	public static JLabel createLabelClassickHzUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.KILOHERZ));
	}

	/** Return Label Hz Unit **/
	public static JLabel createLabelClassicHzUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.HERZ));
	}

	/** Return Label Elements Unit. **/
	public static JLabel createLabelClassicElementsUnit() {
		return UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELEMENTS));
	}

	/** Return Label Element Unit. **/
	public static JLabel createLabelClassicElementUnit() {
		return UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELEMENT));
	}

	/** Return Label Elmts Unit. **/
	public static JLabel createLabelClassicElmtsUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedElmtsUnit());
	}

	/** Return Label Elmt Unit. **/
	public static JLabel createLabelClassicElmtUnit() {
		return UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELMT));
	}

	/** Return Label PtsMm Unit. **/
	public static JLabel createLabelClassicPtsMmUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER));
	}

	/**
	 * Points label with the factory's default classic styling, using the same unit key as the
	 * points unit label further down but without the unit font and colour.
	 */
	public static JLabel createLabelClassicPtsUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.POINTS));
	}

	public static ImpactLabel createLabelClassicSecondUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.SECONDS));
	}

	/** Return Label MicroSecond Unit. **/
	public static JLabel createLabelClassicMicrosecondUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.MICROSECONDS));
	}

	/** Return Label Nanosecond Unit. **/
	public static JLabel createLabelClassicNanosecondUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.NANOSECONDS));
	}

	/** Return Label Degree Unit. **/
	public static JLabel createLabelClassicDegreeUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.DEGREE));
	}

	/** Return Label speed Unit. **/
	public static JLabel createLabelClassicSpeedUnit() {
		// METER_PER_SECOND backs both this label and createLabelUniteSpeedUnit; the displayed text
		// is whatever the bundle holds for that unit's key.
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.METER_PER_SECOND));
	}

	/** Return Label DB Unit **/
	public static JLabel createLabelClassicDBUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.DECIBEL));
	}

	/** Return Label Volt Unit. **/
	public static JLabel createLabelClassicVoltUnit() {
		return UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.VOLT));
	}

	public static JLabel createLabelUniteMilimeterUnit() {
		// The font is passed to the factory, while colour and opacity are set afterwards on the
		// returned label, overriding whatever the factory applied for those two properties.
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.MILIMETER), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		// A non-opaque label does not paint its own background in Swing, so the parent's
		// background shows behind the unit text.
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite MHz Unit **/
	public static JLabel createLabelUniteMHzUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.MEGAHERZ), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite kHz Unit **/
	public static JLabel createLabelUnitekHzUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.KILOHERZ), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Hz Unit **/
	public static JLabel createLabelUniteHzUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.HERZ), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Elements Unit. **/
	public static JLabel createLabelUniteElementsUnit() {
		// Goes through createLocalizedElementsUnit and the cached bundle, whereas the Elements
		// parameter and classic labels build the same LBL_ELEMENTS string inline.
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedElementsUnit(), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Element Unit. **/
	public static JLabel createLabelUniteElementUnit() {
		// The Element and Elmt unit labels build their strings inline with a freshly fetched
		// bundle; only Elements and Elmts go through the helper methods.
		JLabel unitLabel = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELEMENT),
		        IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Elmts Unit. **/
	public static JLabel createLabelUniteElmtsUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedElmtsUnit(), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Elmt Unit. **/
	public static JLabel createLabelUniteElmtUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_ELMT),
		        IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite PtsMm Unit. **/
	public static JLabel createLabelUnitePtsMmUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Pts Unit. **/
	public static JLabel createLabelUnitePtsUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.POINTS), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Second Unit. **/
	public static JLabel createLabelUniteSecondUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.SECONDS), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite MicroSecond Unit. **/
	public static ImpactLabel createLabelUniteMicrosecondUnit() {
		// Same styling steps as the other unit labels; only the declared type differs, returning
		// ImpactLabel rather than JLabel.
		ImpactLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.MICROSECONDS), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Nanosecond Unit. **/
	public static JLabel createLabelUniteNanosecondUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.NANOSECONDS), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Degree Unit. **/
	public static JLabel createLabelUniteDegreeUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.DEGREE), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite speed Unit. **/
	public static JLabel createLabelUniteSpeedUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.METER_PER_SECOND), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Density Unit. **/
	public static JLabel createLabelUniteDensityUnit() {
		// Density is named by its bundle key directly rather than through an EnumUnit value, so it
		// has no createLocalizedUnit mapping to keep in step.
		JLabel unitLabel = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Units.LBL_GRAMME_PER_CUBIC_CENTIMETER),
		        IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite DB Unit **/
	public static JLabel createLabelUniteDBUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.DECIBEL), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/** Return Label Unite Volt Unit. **/
	public static JLabel createLabelUniteVoltUnit() {
		JLabel unitLabel = UiLabelFactory.createClassicLabel(createLocalizedUnit(EnumUnit.VOLT), IFontFactory.FontType.FONT_PARAMETRE_UNITE);
		unitLabel.setForeground(UiColorFactory.LABEL_UNITE);
		unitLabel.setOpaque(false);
		return unitLabel;
	}

	/**
	 * Maps the unit to its resource key with LangUtils.getBundleKey and wraps it with the cached
	 * bundle in a new LocalizedString; every EnumUnit-based label in this class gets its text
	 * here, so a new unit label needs an EnumUnit value that getBundleKey can map.
	 */
	public static ILocalizedString createLocalizedUnit(EnumUnit unit) {
		return new LocalizedString(resourceBundle, LangUtils.getBundleKey(unit));
	}

	/**
	 * Same key as the inline LBL_ELEMENTS labels but bound to the cached bundle; within this class
	 * only createLabelUniteElementsUnit uses it.
	 */
	public static ILocalizedString createLocalizedElementsUnit() {
		return new LocalizedString(resourceBundle, LocalizedResources.General.Units.LBL_ELEMENTS);
	}

	/**
	 * Shared by the Elmts parameter, classic and unit labels, each call returning a new
	 * LocalizedString.
	 */
	public static ILocalizedString createLocalizedElmtsUnit() {
		return new LocalizedString(resourceBundle, LocalizedResources.General.Units.LBL_ELMTS);
	}

}

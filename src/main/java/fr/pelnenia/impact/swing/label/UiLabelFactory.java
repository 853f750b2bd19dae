/*
 * Builds ready-styled Swing labels. Each static method constructs a fresh ImpactLabel or one of
 * its multi-line or enum-valued variants, picks a FontType, and in most cases sets a foreground
 * colour and calls setOpaque(false) so the parent's background shows through. Localized labels
 * pass an ILocalizedString and a FontType straight to the constructor. The "Unlocalized" methods
 * start from a plain String through createUnlocalizedClassicLabel and then apply the font
 * afterwards, usually by resolving a Font from FontManager's current font factory. No state is
 * kept, so each call returns a new component owned by the caller.
 */
package fr.pelnenia.impact.swing.label;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLineMultiValue;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;

import javax.swing.JLabel;

public class UiLabelFactory {

	/**
	 * Private so the class is used only through its static factory methods.
	 */
	private UiLabelFactory() {
	}

	/**
	 * The enum is turned into a localized unit string by UnitStringUtilities, then shown in the
	 * parameter-title font. Unlike createLabelUnite, no colour or opacity is set here, so the
	 * label keeps ImpactLabel's defaults for both.
	 */
	public static ImpactLabel createLabelUnit(final EnumUnit enumUnit){
		final ILocalizedString localizedUnit = UnitStringUtilities.createLocalizedUnit(enumUnit);
		ImpactLabel unitLabel = new ImpactLabel(localizedUnit, FontType.FONT_PARAMETRE_TITRE);
		return unitLabel;
	}
	
	/**
	 * Same result as createClassicLabel(localizedString, type); this only forwards the call.
	 */
	public static ImpactLabel createLabel(ILocalizedString localizedString, FontType type) {
		return createClassicLabel(localizedString, type);
	}
	
	public static ImpactLabel createLabelForRadioButton(ILocalizedString localizedString) {
		return createClassicLabel(localizedString, FontType.FONT_LABEL_RADIO_BUTTON);
	}
	
	/**
	 * The label is created with no font, and a concrete Font is then fetched from FontManager's
	 * current factory at call time, not assigned as a FontType.
	 */
	public static ImpactLabel createUnlocalizedLabelForRadioButton(String text) {
		ImpactLabel label = createUnlocalizedClassicLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_LABEL_RADIO_BUTTON));
		return label;
	}
	
	/**
	 * The label has no text and is built with the no-argument constructor. The icon key goes to
	 * ResourceService together with the label's own image adviser listener.
	 */
	public static ImpactLabel createClassicIconLabel(String icon) {
		ImpactLabel label = new ImpactLabel();
		label.setIcon(ResourceService.getDefault().getIconFor(icon, label.getImageAdviserListener()));
		return label;
	}

	/**
	 * Builds from a raw String with no font, colour or opacity set. Several unlocalized factories
	 * below build on it and then style the result themselves.
	 */
	@Deprecated
	public static ImpactLabel createUnlocalizedClassicLabel(String text) {
		ImpactLabel label = new ImpactLabel(text);
		return label;
	}
	
	/**
	 * Uses the shared empty localized string, so the label starts blank in FONT_PARAMETRE and can
	 * be given text later.
	 */
	public static ImpactLabel createClassicLabel() {
		return createClassicLabel(LocalizedStringEmpty.INSTANCE);
	}

	public static ImpactLabel createClassicLabel(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE);
		return label;
	}

	public static ImpactLabel createClassicLabel(ILocalizedString localizedString, FontType type) {
		ImpactLabel label = new ImpactLabel(localizedString, type);
		return label;
	}

	/**
	 * A fixed mid-grey (150, 150, 150) and centre alignment give list headers their look. Only
	 * localizedString decides the text.
	 */
	public static ImpactLabel createLabelTitleList(ILocalizedString localizedString, String type){
		ImpactLabel label = new ImpactLabel(localizedString,FontType.FONT_PARAMETRE_TITRE);
		label.setForeground(new Color(150, 150, 150));
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Declared to return JLabel although it builds an ImpactLabel, so callers see only the JLabel
	 * API unless they cast.
	 */
	public static JLabel createUnlocalizedLabelParametreBold(String text) {
		JLabel label = new ImpactLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE_TITRE_BOLD));
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	/**
	 * Same as createUnlocalizedLabelParametreBold, but with the BOLD_BIGGER font type.
	 */
	public static JLabel createUnlocalizedLabelParametreBoldBig(String text) {
		JLabel label = new ImpactLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE_TITRE_BOLD_BIGGER));
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}

	public static ImpactLabel createLabelParametreBold(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_TITRE_BOLD);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	/**
	 * Uses the HTML text font type with plain Color.GRAY, not a UiColorFactory colour.
	 */
	public static ImpactLabel createGrayLabelParameter(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_TEXT_HTML);
		label.setForeground(Color.GRAY);
		label.setOpaque(false);
		return label;
	}
	
	public static ImpactLabel createLabelParametreBoldBigger(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_TITRE_BOLD_BIGGER);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	/**
	 * numberLines is passed unchanged to the ImpactLabelMultiLine constructor.
	 */
	public static ImpactLabelMultiLine createLabelMultiLineParametreBold(ILocalizedString localizedString, int numberLines) {
		ImpactLabelMultiLine label = new ImpactLabelMultiLine(localizedString, FontType.FONT_PARAMETRE_TITRE_BOLD, numberLines);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	public static ImpactLabelMultiLine createLabelMultiLineParametreBoldBigger(ILocalizedString localizedString, int numberLines) {
		ImpactLabelMultiLine label = new ImpactLabelMultiLine(localizedString, FontType.FONT_PARAMETRE_TITRE_BOLD_BIGGER, numberLines);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	/**
	 * The generic bound ties the label to one enum type. enumClass and numberLines are handed to
	 * the constructor with the plain form-title font.
	 */
	public static <T extends Enum<T>> ImpactLabelMultiLineMultiValue<T> createLabelMultiLineMultiValue(Class<T> enumClass, int numberLines) {
		ImpactLabelMultiLineMultiValue<T> label = new ImpactLabelMultiLineMultiValue<T>(enumClass, FontType.FONT_TITRE1_FORMULAIRE_PLAIN, numberLines);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	/**
	 * Single-line enum-valued label, styled like createLabelMultiLineMultiValue but without a line
	 * count.
	 */
	public static <T extends Enum<T>> ImpactLabelMulti<T> createLabelMulti(Class<T> enumClass) {
		ImpactLabelMulti<T> label = new ImpactLabelMulti<T>(enumClass, FontType.FONT_TITRE1_FORMULAIRE_PLAIN);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	/**
	 * Identical to createLabelMulti except for the bold parameter-title font.
	 */
	public static <T extends Enum<T>> ImpactLabelMulti<T> createLabelMultiBold(Class<T> enumClass) {
		ImpactLabelMulti<T> label = new ImpactLabelMulti<T>(enumClass, FontType.FONT_PARAMETRE_TITRE_BOLD);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Black text in the parameter-title font, where the Parametre factories use LABEL_TITLE_1.
	 */
	public static ImpactLabel createUnlocalizedLabelData(String text) {
		ImpactLabel label = createUnlocalizedClassicLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE_TITRE));
		label.setForeground(Color.BLACK);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Small variant of createUnlocalizedLabelData, returned as JLabel.
	 */
	public static JLabel createUnlocalizedLabelDataSmall(String text) {
		JLabel label = createUnlocalizedClassicLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE_TITRE_SMALL));
		label.setForeground(Color.BLACK);
		label.setOpaque(false);
		return label;
	}
	
	/**
	 * Localized counterpart of createUnlocalizedLabelData: same font type and black colour.
	 */
	public static ImpactLabel createLabelData(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_TITRE);
		label.setForeground(Color.BLACK);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Unlike the other unlocalized factories, this one sets the font with setFontType rather than
	 * by resolving a Font from FontManager.
	 */
	public static ImpactLabel createUnlocalizedLabelParametre(String text) {
		ImpactLabel label = createUnlocalizedClassicLabel(text);
		label.setFontType(FontType.FONT_PARAMETRE_TITRE);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}

	public static ImpactLabel createLabelParametre(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_TITRE);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Multi-line form of createLabelParametre, with the line count passed to the constructor.
	 */
	public static ImpactLabelMultiLine createLabelParametreMultiLine(ILocalizedString localizedString, int numberLines) {
		ImpactLabelMultiLine label = new ImpactLabelMultiLine(localizedString, FontType.FONT_PARAMETRE_TITRE, numberLines);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	public static ImpactLabelMultiLine createLabelParametreMultiLineSmallItalic(ILocalizedString localizedString, int numberLines) {
		ImpactLabelMultiLine label = new ImpactLabelMultiLine(localizedString, FontType.FONT_PARAMETRE_TITRE_SMALL_ITALIC, numberLines);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	public static ImpactLabel createLabelParametreSmall(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_TITRE_SMALL);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}
	
	public static ImpactLabel createLabelParametreSmallItalic(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_TITRE_SMALL_ITALIC);
		label.setForeground(UiColorFactory.LABEL_TITLE_1);
		label.setOpaque(false);
		return label;
	}



	/**
	 * Takes an ILocalizedString and builds the same label as createLabelUnite. The only difference
	 * is the declared JLabel return type.
	 */
	public static JLabel createUnlocalizedLabelUnite(ILocalizedString localizedString) {
		JLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_UNITE);
		label.setForeground(UiColorFactory.LABEL_UNITE);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Unit labels pair FONT_PARAMETRE_UNITE with the LABEL_UNITE colour.
	 */
	public static ImpactLabel createLabelUnite(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_PARAMETRE_UNITE);
		label.setForeground(UiColorFactory.LABEL_UNITE);
		label.setOpaque(false);
		return label;
	}

	/**
	 * White text in the secondary title font, the same font createLabelTitreSecond uses but with a
	 * different colour.
	 */
	public static JLabel createUnlocalizedLabelTitre(String text) {
		JLabel label = createUnlocalizedClassicLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_TITRE_SECOND));
		label.setForeground(UiColorFactory.IMPACT_WHITE);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Defaults the font to FONT_TITRE and forwards to the two-argument overload, so both give
	 * white, non-opaque labels.
	 */
	public static ImpactLabel createLabelTitre(ILocalizedString localizedString) {
		return createLabelTitre(localizedString, FontType.FONT_TITRE);
	}

	public static ImpactLabel createLabelTitre(ILocalizedString localizedString, FontType type) {
		ImpactLabel label = new ImpactLabel(localizedString, type);
		label.setForeground(UiColorFactory.IMPACT_WHITE);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Uses the secondary title font in Color.DARK_GRAY, not the white of the other Titre
	 * factories.
	 */
	public static ImpactLabel createLabelTitreSecond(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_TITRE_SECOND);
		label.setForeground(Color.DARK_GRAY);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Wraps the plain text in a LocalizedStringConstant so it goes through the localized overload
	 * and gets the same styling.
	 */
	public static ImpactLabel createLabelTitre1Formulaire(String text) {
		return createLabelTitre1Formulaire(new LocalizedStringConstant(text));
	}
	
	public static ImpactLabel createLabelTitre1Formulaire(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString, FontType.FONT_TITRE1_FORMULAIRE);
		label.setForeground(UiColorFactory.TITLE_1);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Level-two form title: the FONT_TITRE2_FORMULAIRE font with the TITLE_2 colour.
	 */
	public static ImpactLabel createLabelTitre2Formulaire(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString,
				FontType.FONT_TITRE2_FORMULAIRE);
		label.setForeground(UiColorFactory.TITLE_2);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Level-three form title: the FONT_TITRE3_FORMULAIRE font with the TITLE_3 colour.
	 */
	public static ImpactLabel createLabelTitre3Formulaire(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString,
				FontType.FONT_TITRE3_FORMULAIRE);
		label.setForeground(UiColorFactory.TITLE_3);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Plain-text form of createLabelLibelleAccueil. The font is resolved from FontManager instead
	 * of being passed to the constructor.
	 */
	public static JLabel createUnlocalizedLabelLibelleAccueil(String text) {
		JLabel label = createUnlocalizedClassicLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_LIBELLE_ACCEUIL));
		label.setForeground(UiColorFactory.IMPACT_BLACK);
		label.setOpaque(false);
		return label;
	}

	/**
	 * Grey text in the report-item font, created from a plain String.
	 */
	public static JLabel createUnlocalizedLabelRapportItemElement(String text) {
		JLabel label = createUnlocalizedClassicLabel(text);
		label.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_LIBELLE_RAPPORT_ITEM_ELEMENT));
		label.setForeground(Color.GRAY);
		label.setOpaque(false);
		return label;
	}

	public static ImpactLabel createLabelLibelleAccueil(ILocalizedString localizedString) {
		ImpactLabel label = new ImpactLabel(localizedString,
				FontType.FONT_LIBELLE_ACCEUIL);
		label.setForeground(UiColorFactory.IMPACT_BLACK);
		label.setOpaque(false);
		return label;
	}

	/**
	 * The label is built from localizedString with the FONT_HEURE_ACCEUIL font and the TITLE_3
	 * colour.
	 */
	public static ImpactLabel createLabelHeureAcceuil(ILocalizedString localizedString, String text) {
		ImpactLabel label = new ImpactLabel(localizedString,
				FontType.FONT_HEURE_ACCEUIL);
		label.setForeground(UiColorFactory.TITLE_3);
		label.setOpaque(false);
		return label;
	}
}

/*
 * Turns theme entries into the Color constants of the user interface and adds a few pure colour
 * helpers. Each Color constant is produced by themeColor, which calls getColor with magenta as the
 * default, and getColor reads the entry through the shared ThemeProperties theme, loaded from its
 * file on first use. The constants are filled during static initialisation: the top-level ones
 * when UiColorFactory is first used, and each nested holder's when one of its own constants is
 * first touched. darkenize, brightenize and getLightness only do channel arithmetic, the first two
 * passing their results through clamp.
 */
package fr.pelnenia.impact.core.theme;

import java.awt.Color;

/**
 * Colours of the user interface, read from the theme file (see ThemeProperties) and grouped by
 * screen area in nested static holder classes, like SizeResources. Each colour is the theme entry
 * named by its holder path, for example "General.View.BACKGROUND"; the constants of HomeBattery
 * are such entry names, read with {@link #getColor(Color, String)} and a colour of the caller's
 * choice as default.
 */
public class UiColorFactory
{
	/**
	 * Colour used for an entry that the theme lacks, so that the gap shows.
	 */
	private static final Color MISSING = Color.MAGENTA;

	/**
	 * @return the theme colour of the entry, or the default when the theme has none.
	 */
	public static Color getColor(Color defaultColor, String key)
	{
		// ThemeProperties.getDefault loads the theme file on its first call, so this line can
		// throw IllegalStateException when the file is not on the class path, and a value that is
		// not hexadecimal throws NumberFormatException. A value of six digits or fewer is made
		// opaque and is not expanded: "#FFF" gives red 0, green 15, blue 255, not white; eight
		// digits keep their alpha, "#80FF0000" giving red at alpha 128.
		Color color = ThemeProperties.getDefault().getColor(key);
		// Only a missing entry falls back: the default is returned as given, null included, and
		// each found entry gives a new Color object.
		return color != null ? color : defaultColor;
	}

	private static Color themeColor(String key)
	{
		// Missing entries come back as magenta instead of null, so every constant built through
		// here is non-null and a gap in the theme shows on screen.
		return getColor(MISSING, key);
	}

	/**
	 * Darker colour: each channel multiplied by the factor (0 gives black, 1 the same colour).
	 */
	public static Color darkenize(Color color, double factor)
	{
		// Scales red, green and blue by the factor and keeps alpha as is. Example: (200, 100, 50)
		// at 0.5 gives (100, 50, 25); a factor above 1 brightens until clamp caps a channel, (200,
		// 100, 50) at 1.5 giving (255, 150, 75); a negative factor gives black.
		return new Color(clamp(color.getRed() * factor), clamp(color.getGreen() * factor), clamp(color.getBlue() * factor), color.getAlpha());
	}

	/**
	 * Brighter colour: the distance of each channel to white multiplied by the factor (0 gives
	 * white, 1 the same colour).
	 */
	public static Color brightenize(Color color, double factor)
	{
		// Moves each channel towards 255 by scaling its gap to white, alpha kept. Example: (200,
		// 100, 50) at 0.5 has gaps 55, 155 and 205, halved to 27.5, 77.5 and 102.5, so channels
		// 227.5, 177.5 and 152.5, rounded half up by clamp to (228, 178, 153). A factor above 1
		// darkens instead, down to 0 per channel.
		return new Color(clamp(255 - (255 - color.getRed()) * factor), clamp(255 - (255 - color.getGreen()) * factor), clamp(255 - (255 - color.getBlue()) * factor), color.getAlpha());
	}

	/**
	 * Lightness of the colour, from 0 (black) to 255 (white): the mean of its strongest and
	 * weakest channels.
	 */
	public static int getLightness(Color color)
	{
		// Only the extreme channels count, so hue is ignored: pure red (255, 0, 0) and grey (127,
		// 127, 127) both give 127.
		int max = Math.max(color.getRed(), Math.max(color.getGreen(), color.getBlue()));
		int min = Math.min(color.getRed(), Math.min(color.getGreen(), color.getBlue()));
		// Integer division truncates: (200, 100, 50) gives (200 + 50) / 2 = 125, while white and
		// black give 255 and 0.
		return (max + min) / 2;
	}

	private static int clamp(double value)
	{
		// Math.round on a double returns a long, which is pinned to 0..255 before the cast, so
		// 300.0 gives 255, -4.2 gives 0 and 127.5 gives 128; NaN rounds to 0.
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	/**
	 * These forty constants are set with the class itself, so the first call of any static member
	 * here, darkenize included, reads all of them from the theme. MISSING must stay declared above
	 * them: static fields are set in textual order, and one declared below would still be null
	 * while these calls run.
	 */
	public static final Color BLUE_BRIGHT = themeColor("BLUE_BRIGHT");
	public static final Color BORDER1_BUTTON_CANCEL = themeColor("BORDER1_BUTTON_CANCEL");
	public static final Color BORDER1_BUTTON_IMPACT = themeColor("BORDER1_BUTTON_IMPACT");
	public static final Color BORDER1_BUTTON_NAVIGATION = themeColor("BORDER1_BUTTON_NAVIGATION");
	public static final Color BORDER1_CENTRAL_PANEL = themeColor("BORDER1_CENTRAL_PANEL");
	public static final Color BORDER1_CHECK_COMBO_BOX = themeColor("BORDER1_CHECK_COMBO_BOX");
	public static final Color BORDER1_CHECK_COMBO_BOX_ENABLED = themeColor("BORDER1_CHECK_COMBO_BOX_ENABLED");
	public static final Color BORDER2_BUTTON_IMPACT = themeColor("BORDER2_BUTTON_IMPACT");
	public static final Color BORDER2_CENTRAL_PANEL = themeColor("BORDER2_CENTRAL_PANEL");
	public static final Color BORDER2_CHECK_COMBO_BOX = themeColor("BORDER2_CHECK_COMBO_BOX");
	public static final Color BORDER2_CHECK_COMBO_BOX_ENABLED = themeColor("BORDER2_CHECK_COMBO_BOX_ENABLED");
	public static final Color BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED = themeColor("BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED");
	public static final Color BORDER_COMPONENT_IMPACT = themeColor("BORDER_COMPONENT_IMPACT");
	public static final Color BORDER_PANEL = themeColor("BORDER_PANEL");
	public static final Color COLOR_IMPACT_DARK_GREEN = themeColor("COLOR_IMPACT_DARK_GREEN");
	public static final Color IMPACT_BLACK = themeColor("IMPACT_BLACK");
	public static final Color IMPACT_LIGHT_GRAY = themeColor("IMPACT_LIGHT_GRAY");
	public static final Color IMPACT_SHADOW_BORDER = themeColor("IMPACT_SHADOW_BORDER");
	public static final Color IMPACT_WHITE = themeColor("IMPACT_WHITE");
	public static final Color LABEL_TITLE_1 = themeColor("LABEL_TITLE_1");
	public static final Color LABEL_UNITE = themeColor("LABEL_UNITE");
	public static final Color PAINT1_BUTTON_CANCEL = themeColor("PAINT1_BUTTON_CANCEL");
	public static final Color PAINT1_BUTTON_TOOGLE_SELECTED = themeColor("PAINT1_BUTTON_TOOGLE_SELECTED");
	public static final Color PAINT1_IMPACT_GRADIENT_RIBBON = themeColor("PAINT1_IMPACT_GRADIENT_RIBBON");
	public static final Color PAINT1_NAVIGATION_PANEL = themeColor("PAINT1_NAVIGATION_PANEL");
	public static final Color PAINT1_NAVIGATION_PANEL_DISABLED = themeColor("PAINT1_NAVIGATION_PANEL_DISABLED");
	public static final Color PAINT1_PANEL = themeColor("PAINT1_PANEL");
	public static final Color PAINT2_BUTTON_TOOGLE_SELECTED = themeColor("PAINT2_BUTTON_TOOGLE_SELECTED");
	public static final Color PAINT2_IMPACT_GRADIENT_RIBBON = themeColor("PAINT2_IMPACT_GRADIENT_RIBBON");
	public static final Color PAINT2_NAVIGATION_PANEL = themeColor("PAINT2_NAVIGATION_PANEL");
	public static final Color PAINT2_NAVIGATION_PANEL_DISABLED = themeColor("PAINT2_NAVIGATION_PANEL_DISABLED");
	public static final Color PAINT2_PANEL = themeColor("PAINT2_PANEL");
	public static final Color PAINT_ROW_SELECTED = themeColor("PAINT_ROW_SELECTED");
	public static final Color PAINT_SEPARATOR = themeColor("PAINT_SEPARATOR");
	public static final Color PAINT_UNDEFINED_SCAN = themeColor("PAINT_UNDEFINED_SCAN");
	public static final Color SEPARATOR = themeColor("SEPARATOR");
	public static final Color TITLE_1 = themeColor("TITLE_1");
	public static final Color TITLE_2 = themeColor("TITLE_2");
	public static final Color TITLE_3 = themeColor("TITLE_3");
	/**
	 * TRANSPARENT only gets an alpha below 255 when its theme value has more than six hex digits;
	 * "#00000000" gives alpha 0, while "#000000" gives opaque black.
	 */
	public static final Color TRANSPARENT = themeColor("TRANSPARENT");
	/**
	 * Each nested holder is a class of its own, initialised on the first access to one of its own
	 * fields, so its entries are read then and not with UiColorFactory. A malformed value
	 * therefore fails at that first access with ExceptionInInitializerError, and every later use
	 * of the same holder fails with NoClassDefFoundError.
	 */
	public static class General
	{
		public static class Button
		{
			/**
			 * Key strings repeat the holder path by hand, so renaming or moving a holder leaves
			 * its keys unchanged; the key text, not the Java path, must match the theme file.
			 */
			public static class State
			{
				public static class NotSelected
				{
					public static final Color BACKGROUND_NO_GRADIENT = themeColor("General.Button.State.NotSelected.BACKGROUND_NO_GRADIENT");
					public static final Color FOREGROUND = themeColor("General.Button.State.NotSelected.FOREGROUND");
				}
				public static class Selected
				{
					public static final Color BACKGROUND_GRADIENT_1 = themeColor("General.Button.State.Selected.BACKGROUND_GRADIENT_1");
					public static final Color BACKGROUND_GRADIENT_2 = themeColor("General.Button.State.Selected.BACKGROUND_GRADIENT_2");
					public static final Color BACKGROUND_NO_GRADIENT = themeColor("General.Button.State.Selected.BACKGROUND_NO_GRADIENT");
					public static final Color FOREGROUND = themeColor("General.Button.State.Selected.FOREGROUND");
				}
				public static class ToDo
				{
					public static final Color BACKGROUND_GRADIENT_1 = themeColor("General.Button.State.ToDo.BACKGROUND_GRADIENT_1");
					public static final Color BACKGROUND_GRADIENT_2 = themeColor("General.Button.State.ToDo.BACKGROUND_GRADIENT_2");
					public static final Color BACKGROUND_NO_GRADIENT = themeColor("General.Button.State.ToDo.BACKGROUND_NO_GRADIENT");
				}
				public static class Validated
				{
					public static final Color BACKGROUND_GRADIENT_1 = themeColor("General.Button.State.Validated.BACKGROUND_GRADIENT_1");
					public static final Color BACKGROUND_GRADIENT_2 = themeColor("General.Button.State.Validated.BACKGROUND_GRADIENT_2");
					public static final Color BACKGROUND_NO_GRADIENT = themeColor("General.Button.State.Validated.BACKGROUND_NO_GRADIENT");
					public static final Color FOREGROUND = themeColor("General.Button.State.Validated.FOREGROUND");
				}
			}
		}
		/**
		 * Gate colours are numbered 1 to 7 plus MEASURE_GATE; nothing here maps a gate number to a
		 * constant, and a new GATE_8 field needs a theme entry of the same name or it shows in
		 * magenta.
		 */
		public static class Gate
		{
			public static final Color GATE_1 = themeColor("General.Gate.GATE_1");
			public static final Color GATE_2 = themeColor("General.Gate.GATE_2");
			public static final Color GATE_3 = themeColor("General.Gate.GATE_3");
			public static final Color GATE_4 = themeColor("General.Gate.GATE_4");
			public static final Color GATE_5 = themeColor("General.Gate.GATE_5");
			public static final Color GATE_6 = themeColor("General.Gate.GATE_6");
			public static final Color GATE_7 = themeColor("General.Gate.GATE_7");
			public static final Color MEASURE_GATE = themeColor("General.Gate.MEASURE_GATE");
		}
		/**
		 * Profil follows the same numbering as Gate, 1 to 7, each read from its own entry.
		 */
		public static class Profil
		{
			public static final Color PROFIL_1 = themeColor("General.Profil.PROFIL_1");
			public static final Color PROFIL_2 = themeColor("General.Profil.PROFIL_2");
			public static final Color PROFIL_3 = themeColor("General.Profil.PROFIL_3");
			public static final Color PROFIL_4 = themeColor("General.Profil.PROFIL_4");
			public static final Color PROFIL_5 = themeColor("General.Profil.PROFIL_5");
			public static final Color PROFIL_6 = themeColor("General.Profil.PROFIL_6");
			public static final Color PROFIL_7 = themeColor("General.Profil.PROFIL_7");
		}
		public static class Selection
		{
			public static final Color HIGHLIGHT = themeColor("General.Selection.HIGHLIGHT");
		}
		public static class TextField
		{
			public static final Color BACKGROUND_DISABLE = themeColor("General.TextField.BACKGROUND_DISABLE");
		}
		/**
		 * Validation has one holder per state, each initialised on its own; the text fields of
		 * this package use only Valid, Invalid and Warning, so showing one of them does not read
		 * Corrupted or NoLicense.
		 */
		public static class Validation
		{
			public static class Corrupted
			{
				public static final Color BACKGROUND = themeColor("General.Validation.Corrupted.BACKGROUND");
				public static final Color BACKGROUND_SELECTED = themeColor("General.Validation.Corrupted.BACKGROUND_SELECTED");
				public static final Color FOREGROUND = themeColor("General.Validation.Corrupted.FOREGROUND");
				public static final Color FOREGROUND_SELECTED = themeColor("General.Validation.Corrupted.FOREGROUND_SELECTED");
			}
			public static class Disabled
			{
				public static final Color BACKGROUND = themeColor("General.Validation.Disabled.BACKGROUND");
				public static final Color FOREGROUND = themeColor("General.Validation.Disabled.FOREGROUND");
			}
			public static class Failure
			{
				public static final Color BACKGROUND_FAILURE = themeColor("General.Validation.Failure.BACKGROUND_FAILURE");
			}
			public static class IncompatiblePlatform
			{
				public static final Color BACKGROUND = themeColor("General.Validation.IncompatiblePlatform.BACKGROUND");
				public static final Color BACKGROUND_SELECTED = themeColor("General.Validation.IncompatiblePlatform.BACKGROUND_SELECTED");
				public static final Color FOREGROUND = themeColor("General.Validation.IncompatiblePlatform.FOREGROUND");
				public static final Color FOREGROUND_SELECTED = themeColor("General.Validation.IncompatiblePlatform.FOREGROUND_SELECTED");
			}
			public static class IncompatibleVersion
			{
				public static final Color BACKGROUND = themeColor("General.Validation.IncompatibleVersion.BACKGROUND");
				public static final Color BACKGROUND_SELECTED = themeColor("General.Validation.IncompatibleVersion.BACKGROUND_SELECTED");
				public static final Color FOREGROUND = themeColor("General.Validation.IncompatibleVersion.FOREGROUND");
				public static final Color FOREGROUND_SELECTED = themeColor("General.Validation.IncompatibleVersion.FOREGROUND_SELECTED");
			}
			public static class Invalid
			{
				/**
				 * ImpactTextField and ImpactPasswordField paint an INVALID value on this
				 * background; ImpactTextField keeps it in a field that setInvalidBackgroundColor
				 * can replace per field.
				 */
				public static final Color BACKGROUND_NOT_VALID = themeColor("General.Validation.Invalid.BACKGROUND_NOT_VALID");
				public static final Color FOREGROUND_NOT_VALID = themeColor("General.Validation.Invalid.FOREGROUND_NOT_VALID");
				/**
				 * ImpactTextField takes TEXT_NOT_VALID, not FOREGROUND_NOT_VALID, as the text
				 * colour of an invalid value.
				 */
				public static final Color TEXT_NOT_VALID = themeColor("General.Validation.Invalid.TEXT_NOT_VALID");
			}
			public static class NoLicense
			{
				public static final Color BACKGROUND = themeColor("General.Validation.NoLicense.BACKGROUND");
				public static final Color BACKGROUND_DISABLED = themeColor("General.Validation.NoLicense.BACKGROUND_DISABLED");
				public static final Color BACKGROUND_SELECTED = themeColor("General.Validation.NoLicense.BACKGROUND_SELECTED");
				public static final Color FOREGROUND = themeColor("General.Validation.NoLicense.FOREGROUND");
				public static final Color FOREGROUND_DISABLED = themeColor("General.Validation.NoLicense.FOREGROUND_DISABLED");
				public static final Color FOREGROUND_SELECTED = themeColor("General.Validation.NoLicense.FOREGROUND_SELECTED");
			}
			public static class NonActive
			{
				public static final Color BACKGROUND_SELECTED = themeColor("General.Validation.NonActive.BACKGROUND_SELECTED");
				public static final Color BACKGROUND_UNSELECTED = themeColor("General.Validation.NonActive.BACKGROUND_UNSELECTED");
				public static final Color FOREGROUND_SELECTED = themeColor("General.Validation.NonActive.FOREGROUND_SELECTED");
				public static final Color FOREGROUND_UNSELECTED = themeColor("General.Validation.NonActive.FOREGROUND_UNSELECTED");
			}
			public static class Success
			{
				public static final Color BACKGROUND_SUCCESS = themeColor("General.Validation.Success.BACKGROUND_SUCCESS");
				public static final Color TEXT_SUCCESS = themeColor("General.Validation.Success.TEXT_SUCCESS");
			}
			public static class Valid
			{
				/**
				 * ImpactTextField starts its four valid colours from these entries: the _VALID
				 * pair while editable, the _NOT_EDITABLE pair otherwise; its setters override them
				 * per field.
				 */
				public static final Color BACKGROUND_VALID = themeColor("General.Validation.Valid.BACKGROUND_VALID");
				public static final Color BACKGROUND_VALID_NOT_EDITABLE = themeColor("General.Validation.Valid.BACKGROUND_VALID_NOT_EDITABLE");
				public static final Color FOREGROUND_VALID = themeColor("General.Validation.Valid.FOREGROUND_VALID");
				public static final Color FOREGROUND_VALID_NOT_EDITABLE = themeColor("General.Validation.Valid.FOREGROUND_VALID_NOT_EDITABLE");
			}
			public static class Version
			{
				public static final Color VERSION_ACTIVE = themeColor("General.Validation.Version.VERSION_ACTIVE");
			}
			public static class Warning
			{
				/**
				 * A WARNING field in ImpactTextField shows IMPACT_WARNING_1 behind its valid
				 * editable text colour.
				 */
				public static final Color IMPACT_WARNING_1 = themeColor("General.Validation.Warning.IMPACT_WARNING_1");
				public static final Color IMPACT_WARNING_2 = themeColor("General.Validation.Warning.IMPACT_WARNING_2");
			}
		}
		public static class View
		{
			/**
			 * View has colours of its own and five nested holders; using BACKGROUND reads only the
			 * thirteen entries below, not those of ColorMap, Indicator, PastilleIcon, Scale or
			 * Title.
			 */
			public static final Color BACKGROUND = themeColor("General.View.BACKGROUND");
			/**
			 * Each of the three cursors has a shadow colour of its own, read from a separate
			 * entry.
			 */
			public static final Color CURSOR_1 = themeColor("General.View.CURSOR_1");
			public static final Color CURSOR_1_SHADOW = themeColor("General.View.CURSOR_1_SHADOW");
			public static final Color CURSOR_2 = themeColor("General.View.CURSOR_2");
			public static final Color CURSOR_2_SHADOW = themeColor("General.View.CURSOR_2_SHADOW");
			public static final Color CURSOR_3 = themeColor("General.View.CURSOR_3");
			public static final Color CURSOR_3_SHADOW = themeColor("General.View.CURSOR_3_SHADOW");
			public static final Color CURSOR_BOX_BACKGROUND = themeColor("General.View.CURSOR_BOX_BACKGROUND");
			public static final Color CURSOR_BOX_FOREGROUND = themeColor("General.View.CURSOR_BOX_FOREGROUND");
			public static final Color NO_DETECTION = themeColor("General.View.NO_DETECTION");
			public static final Color REMANENCE = themeColor("General.View.REMANENCE");
			public static final Color SIGNAL = themeColor("General.View.SIGNAL");
			public static final Color SYNCHRO_LOSS = themeColor("General.View.SYNCHRO_LOSS");
			public static class ColorMap
			{
				/**
				 * The colour-map limits are two separate entries; nothing here checks that they
				 * differ or orders them.
				 */
				public static final Color THRESHOLD_MAX = themeColor("General.View.ColorMap.THRESHOLD_MAX");
				public static final Color THRESHOLD_MIN = themeColor("General.View.ColorMap.THRESHOLD_MIN");
			}
			public static class Indicator
			{
				public static final Color AREA_80 = themeColor("General.View.Indicator.AREA_80");
				public static final Color AVG = themeColor("General.View.Indicator.AVG");
				public static final Color FFT_TOOLS = themeColor("General.View.Indicator.FFT_TOOLS");
				public static final Color FTP = themeColor("General.View.Indicator.FTP");
				public static final Color SHOT_ANGLE = themeColor("General.View.Indicator.SHOT_ANGLE");
				public static final Color SKEW = themeColor("General.View.Indicator.SKEW");
				public static final Color TCG = themeColor("General.View.Indicator.TCG");
				public static final Color TOFD_TOOLS = themeColor("General.View.Indicator.TOFD_TOOLS");
			}
			public static class PastilleIcon
			{
				public static final Color PROBE_PASTILLEICON = themeColor("General.View.PastilleIcon.PROBE_PASTILLEICON");
				public static final Color SCAN_PASTILLEICON = themeColor("General.View.PastilleIcon.SCAN_PASTILLEICON");
				public static final Color SPECIMEN_PASTILLEICON = themeColor("General.View.PastilleIcon.SPECIMEN_PASTILLEICON");
				public static final Color ZONE_PASTILLEICON = themeColor("General.View.PastilleIcon.ZONE_PASTILLEICON");
			}
			public static class Scale
			{
				/**
				 * Scale holds one colour per name, from AMPLITUDE to Z, seventeen entries read
				 * together when any one of them is first used.
				 */
				public static final Color AMPLITUDE = themeColor("General.View.Scale.AMPLITUDE");
				public static final Color BACKGROUND = themeColor("General.View.Scale.BACKGROUND");
				public static final Color CHANNEL = themeColor("General.View.Scale.CHANNEL");
				public static final Color DEPTH = themeColor("General.View.Scale.DEPTH");
				public static final Color FOREGROUND = themeColor("General.View.Scale.FOREGROUND");
				public static final Color FREQUENCY = themeColor("General.View.Scale.FREQUENCY");
				public static final Color INCREMENT = themeColor("General.View.Scale.INCREMENT");
				public static final Color SCANNING = themeColor("General.View.Scale.SCANNING");
				public static final Color SEQUENCE = themeColor("General.View.Scale.SEQUENCE");
				public static final Color SHOT = themeColor("General.View.Scale.SHOT");
				public static final Color SKEW = themeColor("General.View.Scale.SKEW");
				public static final Color TIME = themeColor("General.View.Scale.TIME");
				public static final Color U = themeColor("General.View.Scale.U");
				public static final Color V = themeColor("General.View.Scale.V");
				public static final Color X = themeColor("General.View.Scale.X");
				public static final Color Y = themeColor("General.View.Scale.Y");
				public static final Color Z = themeColor("General.View.Scale.Z");
			}
			public static class Title
			{
				/**
				 * Title has eight numbered slots, each with a selected and unselected background
				 * and foreground: thirty-two entries, all read on first access to any one.
				 */
				public static final Color BACKGROUND_SELECTED_1 = themeColor("General.View.Title.BACKGROUND_SELECTED_1");
				public static final Color BACKGROUND_SELECTED_2 = themeColor("General.View.Title.BACKGROUND_SELECTED_2");
				public static final Color BACKGROUND_SELECTED_3 = themeColor("General.View.Title.BACKGROUND_SELECTED_3");
				public static final Color BACKGROUND_SELECTED_4 = themeColor("General.View.Title.BACKGROUND_SELECTED_4");
				public static final Color BACKGROUND_SELECTED_5 = themeColor("General.View.Title.BACKGROUND_SELECTED_5");
				public static final Color BACKGROUND_SELECTED_6 = themeColor("General.View.Title.BACKGROUND_SELECTED_6");
				public static final Color BACKGROUND_SELECTED_7 = themeColor("General.View.Title.BACKGROUND_SELECTED_7");
				public static final Color BACKGROUND_SELECTED_8 = themeColor("General.View.Title.BACKGROUND_SELECTED_8");
				public static final Color BACKGROUND_UNSELECTED_1 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_1");
				public static final Color BACKGROUND_UNSELECTED_2 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_2");
				public static final Color BACKGROUND_UNSELECTED_3 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_3");
				public static final Color BACKGROUND_UNSELECTED_4 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_4");
				public static final Color BACKGROUND_UNSELECTED_5 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_5");
				public static final Color BACKGROUND_UNSELECTED_6 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_6");
				public static final Color BACKGROUND_UNSELECTED_7 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_7");
				public static final Color BACKGROUND_UNSELECTED_8 = themeColor("General.View.Title.BACKGROUND_UNSELECTED_8");
				public static final Color FOREGROUND_SELECTED_1 = themeColor("General.View.Title.FOREGROUND_SELECTED_1");
				public static final Color FOREGROUND_SELECTED_2 = themeColor("General.View.Title.FOREGROUND_SELECTED_2");
				public static final Color FOREGROUND_SELECTED_3 = themeColor("General.View.Title.FOREGROUND_SELECTED_3");
				public static final Color FOREGROUND_SELECTED_4 = themeColor("General.View.Title.FOREGROUND_SELECTED_4");
				public static final Color FOREGROUND_SELECTED_5 = themeColor("General.View.Title.FOREGROUND_SELECTED_5");
				public static final Color FOREGROUND_SELECTED_6 = themeColor("General.View.Title.FOREGROUND_SELECTED_6");
				public static final Color FOREGROUND_SELECTED_7 = themeColor("General.View.Title.FOREGROUND_SELECTED_7");
				public static final Color FOREGROUND_SELECTED_8 = themeColor("General.View.Title.FOREGROUND_SELECTED_8");
				public static final Color FOREGROUND_UNSELECTED_1 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_1");
				public static final Color FOREGROUND_UNSELECTED_2 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_2");
				public static final Color FOREGROUND_UNSELECTED_3 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_3");
				public static final Color FOREGROUND_UNSELECTED_4 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_4");
				public static final Color FOREGROUND_UNSELECTED_5 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_5");
				public static final Color FOREGROUND_UNSELECTED_6 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_6");
				public static final Color FOREGROUND_UNSELECTED_7 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_7");
				public static final Color FOREGROUND_UNSELECTED_8 = themeColor("General.View.Title.FOREGROUND_UNSELECTED_8");
			}
		}
	}
	public static class Specific
	{
		/**
		 * Like General, Specific has no fields, so only its nested holders read anything from the
		 * theme.
		 */
		public static class Analysis
		{
			public static class Indications
			{
				public static class Flaw
				{
					/**
					 * Each indication kind has one background and foreground pair in its own
					 * holder: five holders of two entries each.
					 */
					public static final Color BACKGROUND = themeColor("Specific.Analysis.Indications.Flaw.BACKGROUND");
					public static final Color FOREGROUND = themeColor("Specific.Analysis.Indications.Flaw.FOREGROUND");
				}
				public static class GSegment
				{
					public static final Color BACKGROUND = themeColor("Specific.Analysis.Indications.GSegment.BACKGROUND");
					public static final Color FOREGROUND = themeColor("Specific.Analysis.Indications.GSegment.FOREGROUND");
				}
				public static class Geometry
				{
					public static final Color BACKGROUND = themeColor("Specific.Analysis.Indications.Geometry.BACKGROUND");
					public static final Color FOREGROUND = themeColor("Specific.Analysis.Indications.Geometry.FOREGROUND");
				}
				public static class None
				{
					public static final Color BACKGROUND = themeColor("Specific.Analysis.Indications.None.BACKGROUND");
					public static final Color FOREGROUND = themeColor("Specific.Analysis.Indications.None.FOREGROUND");
				}
				public static class Unknown
				{
					public static final Color BACKGROUND = themeColor("Specific.Analysis.Indications.Unknown.BACKGROUND");
					public static final Color FOREGROUND = themeColor("Specific.Analysis.Indications.Unknown.FOREGROUND");
				}
			}
		}
		public static class Background
		{
			/**
			 * Specific.Background is a different class from Specific.Laws.Background; their keys
			 * differ by the Laws segment.
			 */
			public static final Color BRIGHTER_GRADIENT = themeColor("Specific.Background.BRIGHTER_GRADIENT");
			public static final Color DARKER_GRADIENT = themeColor("Specific.Background.DARKER_GRADIENT");
			public static final Color SPLITTER = themeColor("Specific.Background.SPLITTER");
			public static final Color STRIPED_PATTERN = themeColor("Specific.Background.STRIPED_PATTERN");
		}
		/**
		 * HomeBattery's constants are key strings, not colours: as compile-time constants they are
		 * copied into the calling code, so reading one neither initialises the holder nor touches
		 * the theme. The caller turns a key into a colour with getColor and a default, for example
		 * getColor(Color.GREEN, Interior.INTERIOR_LEVEL_NORMAL) gives the theme colour or green.
		 */
		public static class HomeBattery
		{
			public static class BatteryIcon
			{
				/**
				 * Unlike the Color holders, a missing battery entry falls back to the caller's
				 * default rather than magenta.
				 */
				public static final String BACKGROUND = "Specific.HomeBattery.BatteryIcon.BACKGROUND";
				public static class Exterior
				{
					/**
					 * Exterior keys come in DARK and LIGHT sets of the same four levels, plus
					 * EXTERIOR_NO_BATTERY; picking a set is left to the caller.
					 */
					public static final String EXTERIOR_DARK_LEVEL_CRITICAL = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_CRITICAL";
					public static final String EXTERIOR_DARK_LEVEL_NORMAL = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_NORMAL";
					public static final String EXTERIOR_DARK_LEVEL_SHUTDOWN = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_SHUTDOWN";
					public static final String EXTERIOR_DARK_LEVEL_WARNING = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_WARNING";
					public static final String EXTERIOR_LIGHT_LEVEL_CRITICAL = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_CRITICAL";
					public static final String EXTERIOR_LIGHT_LEVEL_NORMAL = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_NORMAL";
					public static final String EXTERIOR_LIGHT_LEVEL_SHUTDOWN = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_SHUTDOWN";
					public static final String EXTERIOR_LIGHT_LEVEL_WARNING = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_WARNING";
					public static final String EXTERIOR_NO_BATTERY = "Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_NO_BATTERY";
				}
				public static class Interior
				{
					/**
					 * Interior has the same four levels as Exterior but in a single set.
					 */
					public static final String INTERIOR_LEVEL_CRITICAL = "Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_CRITICAL";
					public static final String INTERIOR_LEVEL_NORMAL = "Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_NORMAL";
					public static final String INTERIOR_LEVEL_SHUTDOWN = "Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_SHUTDOWN";
					public static final String INTERIOR_LEVEL_WARNING = "Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_WARNING";
				}
			}
			public static class Label
			{
				public static final String LBL_DEFAULT = "Specific.HomeBattery.Label.LBL_DEFAULT";
			}
		}
		public static class Laws
		{
			public static class Background
			{
				/**
				 * Background and Text of Laws share Disabled and Unselected; Background adds
				 * Reception and Transmission, Text adds Selected and valid.
				 */
				public static final Color Disabled = themeColor("Specific.Laws.Background.Disabled");
				public static final Color Reception = themeColor("Specific.Laws.Background.Reception");
				public static final Color Transmission = themeColor("Specific.Laws.Background.Transmission");
				public static final Color Unselected = themeColor("Specific.Laws.Background.Unselected");
			}
			public static class Text
			{
				public static final Color Disabled = themeColor("Specific.Laws.Text.Disabled");
				public static final Color Selected = themeColor("Specific.Laws.Text.Selected");
				public static final Color Unselected = themeColor("Specific.Laws.Text.Unselected");
				/**
				 * The key keeps the field's lower-case spelling, and Properties lookup is
				 * case-sensitive, so a theme entry "Specific.Laws.Text.Valid" would not match and
				 * the colour would read as magenta.
				 */
				public static final Color valid = themeColor("Specific.Laws.Text.valid");
			}
		}
		public static class Layout
		{
			public static final Color LAYOUT_SELECTION = themeColor("Specific.Layout.LAYOUT_SELECTION");
			public static class View
			{
				/**
				 * Nine numbered view backgrounds, each from its own entry when Layout.View is
				 * first used; LAYOUT_SELECTION belongs to the enclosing Layout holder and is read
				 * separately.
				 */
				public static final Color BACKGROUND_1 = themeColor("Specific.Layout.View.BACKGROUND_1");
				public static final Color BACKGROUND_2 = themeColor("Specific.Layout.View.BACKGROUND_2");
				public static final Color BACKGROUND_3 = themeColor("Specific.Layout.View.BACKGROUND_3");
				public static final Color BACKGROUND_4 = themeColor("Specific.Layout.View.BACKGROUND_4");
				public static final Color BACKGROUND_5 = themeColor("Specific.Layout.View.BACKGROUND_5");
				public static final Color BACKGROUND_6 = themeColor("Specific.Layout.View.BACKGROUND_6");
				public static final Color BACKGROUND_7 = themeColor("Specific.Layout.View.BACKGROUND_7");
				public static final Color BACKGROUND_8 = themeColor("Specific.Layout.View.BACKGROUND_8");
				public static final Color BACKGROUND_9 = themeColor("Specific.Layout.View.BACKGROUND_9");
			}
		}
		public static class Motion
		{
			public static class Trajectory
			{
				/**
				 * Trajectory holds a single entry, read on the first access to SURFACE_COLOR.
				 */
				public static final Color SURFACE_COLOR = themeColor("Specific.Motion.Trajectory.SURFACE_COLOR");
			}
		}
		public static class ProgressBar
		{
			/**
			 * The two gradient ends are separate entries and can be set independently in the
			 * theme.
			 */
			public static final Color GRADIENT_1 = themeColor("Specific.ProgressBar.GRADIENT_1");
			public static final Color GRADIENT_2 = themeColor("Specific.ProgressBar.GRADIENT_2");
		}
		public static class SplashScreen
		{
			public static final Color FOREGROUND = themeColor("Specific.SplashScreen.FOREGROUND");
		}
		public static class TableBasic
		{
			public static class Header
			{
				public static final Color BACKGROUND = themeColor("Specific.TableBasic.Header.BACKGROUND");
				public static final Color BACKGROUND_SELECTED = themeColor("Specific.TableBasic.Header.BACKGROUND_SELECTED");
				public static final Color FOREGROUND = themeColor("Specific.TableBasic.Header.FOREGROUND");
			}
			public static class TableRow
			{
				/**
				 * Rows have two background entries, PAIR and UNPAIR, plus a selected background
				 * and foreground pair of their own.
				 */
				public static final Color BACKGROUND_PAIR = themeColor("Specific.TableBasic.TableRow.BACKGROUND_PAIR");
				public static final Color BACKGROUND_SELECTED = themeColor("Specific.TableBasic.TableRow.BACKGROUND_SELECTED");
				public static final Color BACKGROUND_UNPAIR = themeColor("Specific.TableBasic.TableRow.BACKGROUND_UNPAIR");
				public static final Color FOREGROUND = themeColor("Specific.TableBasic.TableRow.FOREGROUND");
				public static final Color FOREGROUND_SELECTED = themeColor("Specific.TableBasic.TableRow.FOREGROUND_SELECTED");
			}
		}
		public static class TofdTools
		{
			/**
			 * TofdTools has text colours only, one for the activated state and one for the other.
			 */
			public static final Color ActivatedText = themeColor("Specific.TofdTools.ActivatedText");
			public static final Color NotActivatedText = themeColor("Specific.TofdTools.NotActivatedText");
		}
		public static class View3D
		{
			/**
			 * The three ray angle colours are numbered 1 to 3, each from its own entry; like every
			 * Color constant here, a missing one reads as magenta.
			 */
			public static final Color RAY_ANGLE_1 = themeColor("Specific.View3D.RAY_ANGLE_1");
			public static final Color RAY_ANGLE_2 = themeColor("Specific.View3D.RAY_ANGLE_2");
			public static final Color RAY_ANGLE_3 = themeColor("Specific.View3D.RAY_ANGLE_3");
		}
	}
}

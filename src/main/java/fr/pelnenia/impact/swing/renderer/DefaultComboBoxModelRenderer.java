/*
 * Colours and labels list or combo box entries whose items report both whether a licence is
 * available and whether they are active, on top of the generic combo box cell renderer. The
 * background and foreground methods test conditions in the same order: missing licence first
 * (split by active state), then invalid, then inactive. Licensed, valid, active items and null
 * items fall back to the parent renderer. For an item without a licence, the label text gets the
 * no-licence message appended in parentheses.
 */
package fr.pelnenia.impact.swing.renderer;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Color;

/**
 * Renderer pour des objets désactivables.						<br>
 * Détermine la couleur de fond à rappliquer dans renderer swing	<br>
 * (list / combobox)								<br><br>
 * 
 * Spéficie la représentation textuelle de l'objet à afficher dans les
 * combo box
 * 
 *
 * @see ImpactComboBoxCellRenderer
 */
public class DefaultComboBoxModelRenderer<T extends IActivable & ILicenseInfo> extends ImpactComboBoxCellRenderer<T> {

	@Override
	public Color getUnselectedBackgroundColor(final T clientImpact, final boolean validity, final boolean isEnabled, final Color background) {

		// A null item goes straight to the parent, which returns the disabled text-field
		// background for null, so no item method is called on null.
		if (clientImpact == null) {
			return super.getUnselectedBackgroundColor(clientImpact, validity, isEnabled, background);
		}

		// The licence test comes before validity, so an unlicensed item keeps its no-licence
		// colour even when invalid; for example, unlicensed and inactive gives the disabled
		// no-licence background whatever the validity.
		if (!clientImpact.isLicenseAvailable()) {
			if (clientImpact.isActive()) {
				return UiColorFactory.General.Validation.NoLicense.BACKGROUND;
			} else {
				return UiColorFactory.General.Validation.NoLicense.BACKGROUND_DISABLED;
			}
		} else if (!validity) {
			return UiColorFactory.General.Validation.Invalid.BACKGROUND_NOT_VALID;
		} else if (!clientImpact.isActive()) {
			return UiColorFactory.General.Validation.Disabled.BACKGROUND;
		}
		// The parent uses the parent component's background (or the valid default when that is
		// null) when enabled, and the disabled colour otherwise.
		return super.getUnselectedBackgroundColor(clientImpact, validity, isEnabled, background);
	}

	@Override
	public Color getUnselectedForegroundColor(final T clientImpact, final boolean validity, final Color backgroundColor, final boolean isEnabled, final Color parentForeground) {

		if (clientImpact == null) {
			return super.getUnselectedForegroundColor(clientImpact, validity, backgroundColor, isEnabled, parentForeground);
		}

		// This mirrors the background branch order so that text and fill always come from the same
		// category.
		if (!clientImpact.isLicenseAvailable()) {
			if (clientImpact.isActive()) {
				return UiColorFactory.General.Validation.NoLicense.FOREGROUND;
			} else {
				return UiColorFactory.General.Validation.NoLicense.FOREGROUND_DISABLED;
			}
		} else if (!validity) {
			return UiColorFactory.General.Validation.Invalid.FOREGROUND_NOT_VALID;
		} else if (!clientImpact.isActive()) {
			return UiColorFactory.General.Validation.Disabled.FOREGROUND;
		}
		// The parent returns black, or light grey on a white background, when disabled, and
		// otherwise picks white or black from the background lightness.
		return super.getUnselectedForegroundColor(clientImpact, validity, backgroundColor, isEnabled, parentForeground);
	}

	@Override
	public final ILocalizedString getTextForLabel(final T modelImpact) {
		// For example, an unlicensed item whose base text is X renders as X followed by the
		// no-licence message in parentheses.
		if (modelImpact != null && !modelImpact.isLicenseAvailable()) {
			return new LocalizedStringConcat(new ILocalizedString[] {
					super.getTextForLabel(modelImpact),
					new LocalizedStringConstant(" ("),
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Home.FileTreeView.MSG_NO_LICENSE_AVAILABLE),
					new LocalizedStringConstant(")")
			});
		} else {
			return super.getTextForLabel(modelImpact);
		}
	}

}

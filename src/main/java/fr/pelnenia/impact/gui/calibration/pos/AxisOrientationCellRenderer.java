package fr.pelnenia.impact.gui.calibration.pos;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.uimodel.EnumOrientationSonde;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;

/**
 * Gère l'affichage de la liste des orientations de palpeur d'un axe.
 */
public class AxisOrientationCellRenderer extends EnumListCellRenderer<EnumOrientationSonde> {

    /**
     * Constructeur.
     *
     * @param resourceBundle Resource bundle
     */
    public AxisOrientationCellRenderer(final IResourceBundle resourceBundle) {
    	super(resourceBundle);
    }

    /**
     * Remplit un label à partir de la valeur de la ligne du combobox.
     *
     * @param value Orientation de palpeur à libeller
     * @return  Chaîne internationalisée
     */
    @Override
    public ILocalizedString getTextForLabel(EnumOrientationSonde value) {
    	// En cas de sonde parallèle + soudure
    	if(value == EnumOrientationSonde.PARALLELE && ImpactModelUtilities.isCurrentPieceWelded()) {
    		return super.getTextForLabel(EnumOrientationSonde.PERPENDICULAIRE);
    	}
    	return super.getTextForLabel(value);
    }
}

package fr.pelnenia.impact.gui.tools;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * <p>
 * Classe utilitaires pour obtenir les zones rectangulaires des contour de panels
 * </p>
 * 
 */
public class ImpactBorderPanelUtilities {

    /**
     * Calcul et renvoie un clip (zone utilisée pour l'affichage) de la zone arrondie du JComponent pour les bords uniquement
     * 
     * @param component
     *            un composant (JPanel, JComponent ..) avec une bordure
     * @return la zone clipée ou null si le composant n'a pas de bordure
     */
    public static Area getRoundedBorderClipArea(JComponent component) {
        // Assumes the component is not null; with no border the method returns null.
        Border border = component.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(component);
            // Rectangle arrondie (définissant le clip)
            RoundRectangle2D.Double rectangle = new RoundRectangle2D.Double(0, 0, component.getWidth(), component.getHeight(), 3, 3);
            // On transforme le rectangle en zone
            Area areaClip = new Area(rectangle);

            // On déduit de la zone du rectangle arrondie, la zone intérieure non transparente pour faire apparaitre la bordure uniquement
            RoundRectangle2D.Double rectInnerArea = new RoundRectangle2D.Double(insets.left, insets.top, component.getWidth() - insets.left
                    - insets.right, component.getHeight() - insets.top - insets.bottom, 3, 3);

            // On soustrait la zone à la zone de clip
            areaClip.subtract(new Area(rectInnerArea));
            return areaClip;
        }
        return null;
    }

    /**
     * Calcul et renvoie un clip (zone utilisée pour l'affichage) de la zone arrondie du JComponent
     * 
     * @param component
     *            un composant (JPanel, JComponent ..) avec une bordure
     * @return la zone clipée ou null si le composant n'a pas de bordure
     */
    public static Shape getRoundedComponentClipArea(JComponent component) {
        Border border = component.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(component);
            // Rectangle arrondie (définissant le clip)
            RoundRectangle2D.Double rectangle = new RoundRectangle2D.Double(insets.left, insets.top, component.getWidth() - insets.left
                    - insets.right, component.getHeight() - insets.top - insets.bottom, 3, 3);
            return rectangle;
        }
        return null;
    }

    /**
     * Calcule et renvoie un clip (zone utilisée pour l'affichage) du bord de ce JComponent
     * 
     * @param component
     *            un composant (JPanel, JComponent ..) avec une bordure
     * @return la zone clipée ou null si le composant n'a pas de bordure
     */
    public static Area getBorderClipArea(JComponent component) {
        Border border = component.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(component);
            // On prend la zone entière du composant
            Rectangle rect = new Rectangle(0, 0, component.getWidth(), component.getHeight());
            Area areaClip = new Area(rect);

            // On déduit de la zone du rectangle, la zone intérieure non transparente pour faire apparaitre la bordure uniquement
            Rectangle rectInnerArea = new Rectangle(insets.left, insets.top, component.getWidth() - insets.left
                    - insets.right, component.getHeight() - insets.top - insets.bottom);

            // On soustrait la zone à la zone de clip
            areaClip.subtract(new Area(rectInnerArea));
            return areaClip;
        }
        return null;
    }

    /**
     * Calcul et renvoie un clip (zone utilisée pour l'affichage) du JComponent avec la bordure exclue
     * 
     * @param component
     *            un composant (JPanel, JComponent ..) avec une bordure
     * @return la zone clipée ou null si le composant n'a pas de bordure
     */
    public static Area getComponentClipArea(JComponent component) {
        Border border = component.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(component);
            // On prend la zone du composant sans la bordure
            Rectangle rect = new Rectangle(insets.left, insets.top, component.getWidth() - insets.left - insets.right, component.getHeight()
                    - insets.top - insets.bottom);
            Area areaClip = new Area(rect);

            return areaClip;
        }
        return null;
    }
}

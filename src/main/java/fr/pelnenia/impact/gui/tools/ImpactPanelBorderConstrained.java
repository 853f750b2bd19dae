package fr.pelnenia.impact.gui.tools;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * <p>
 * JPanel possédant des contraintes sur sa bordure, puis celui-ci contiendra uniquement son contenu.
 * Cela permet d'arrondir ou de calculer la diminution des bords du panel.
 * </p>
 * 
 */
public class ImpactPanelBorderConstrained extends JPanel {

    /** On dessine la bordure sans tenir compte des marges. */
    @Override
    public final void paintBorder(Graphics g) {
        // on applique le clip sur la zone des bords
        Graphics cloneWithClip = g.create();
        // With no border the clip is null, which means no clipping at all.
        cloneWithClip.setClip(ImpactBorderPanelUtilities.getBorderClipArea(this));
        borderPaint(cloneWithClip);
        cloneWithClip.dispose();
    }

    /**
     * Méthode de dessin du bord (prenant en compte les marges)
     * 
     * @param g
     *            le graphique ayant appliqué le clip sur la zone des bords
     */
    public void borderPaint(Graphics g) {
    }

    @Override
    public void paintComponent(Graphics g) {
        // On applique la zone dans le clip
        g.setClip(ImpactBorderPanelUtilities.getComponentClipArea(this));
        super.paintComponent(g);
    }

}

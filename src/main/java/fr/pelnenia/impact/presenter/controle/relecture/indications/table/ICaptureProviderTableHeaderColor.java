package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import java.awt.image.BufferedImage;

/**
 * Couleurs des entêtes de la table des indications.
 */
public interface ICaptureProviderTableHeaderColor extends ICaptureProviderTableColor {

    /**
     * Remplit l'image (icône d'entête) avec la couleur d'entête.
     */
    void fillImage(BufferedImage image);
}

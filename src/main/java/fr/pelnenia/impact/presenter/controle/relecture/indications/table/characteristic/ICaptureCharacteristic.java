/*
 * Describes one characteristic that fills a table column: its identifier, unit and localized
 * labels, and the helpers that read its value from a capture indication, save and load it, and
 * read it for printing.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Caractéristique d'une indication (colonne de la table) : libellé, unité, lecture, persistance, impression.
 */
public interface ICaptureCharacteristic {

    ICaptureCharacteristicPrint getCharacteristicPrint();

    ICaptureCharacteristicPersistance getCharacteristicPersitance();

    String getLocalizedUnit();

    String getLocalizedLabelWithUnit();

    String getLocalizedLabel();

    String getIdentifiant();

    EnumUnit getEnumUnit();

    ICaptureCharacteristicAccessor getCharacteristicAccessor();

    CaptureCharacteristicUtil.CaptureCharacteristic getCaptureCharacteristic();
}

package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

/**
 * Lecture de la valeur d'une caractéristique sur une indication.
 */
public interface ICaptureCharacteristicAccessor {

    /**
     * Valeur lue et son texte affiché ; réutilisable d'une lecture à l'autre.
     */
    class Data {

        /**
         * Valeur brute (nombre, texte...), null si absente.
         */
        public Object value;

        /**
         * Texte affiché, null si absent.
         */
        public String valueFormat;

        /**
         * Vide la valeur et son texte avant une nouvelle lecture.
         */
        public void resetData() {
            // Clears both fields, so a read that sets only one leaves no value from the previous
            // indication.
            value = null;
            valueFormat = null;
        }
    }

    Data getData(ICaptureIndication indication);

    /**
     * Fills a Data passed in by the caller, so one instance can serve many reads.
     */
    Data getData(ICaptureIndication indication, Data data);
}

/*
 * Base of ICaptureIndication, supplying only the identifier string.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

/**
 * Identification d'une indication.
 */
public interface ICaptureIndicationGetterAndSetter {

    String getIdentifiant();
}

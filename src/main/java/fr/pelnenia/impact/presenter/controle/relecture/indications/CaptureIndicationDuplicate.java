/*
 * Proxy that gives an indication a new "DUPLICATE_" plus random-UUID identifier while keeping the
 * wrapped identifier as its parent, and whose close leaves the wrapped indication untouched.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import java.util.UUID;

public class CaptureIndicationDuplicate extends CaptureIndicationProxy{
    public final String identifiant = "DUPLICATE_"+ UUID.randomUUID().toString();
    public static final String ID_FIX = "DUPLICATE_";
    public CaptureIndicationDuplicate(ICaptureIndication indication) {
        super(indication);
    }

    @Override
    public String getIdentifiant(){
        return identifiant;
    }
    public String getIdentifiantParent(){
        return super.getIdentifiant();
    }

    @Override
    public void close() {
        // ne rien faire
    }
}

package fr.privenex.impact.table.attribut;

import java.util.List;

/**
 * The attributes (columns) of a capture table.
 */
public interface ICaptureAttributProvider {

    List<String> getAttributsIds();

    List<ICaptureAttribut> getAttributs();

    /**
     * Takes an id as listed by getAttributsIds and gives its int position.
     */
    int getIndexAttribut(String id);
}

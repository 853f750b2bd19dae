package fr.privenex.impact.table.attribut;

import java.util.List;

public interface ICaptureAttributProvider {

    List<String> getAttributsIds();

    List<ICaptureAttribut> getAttributs();

    int getIndexAttribut(String id);
}

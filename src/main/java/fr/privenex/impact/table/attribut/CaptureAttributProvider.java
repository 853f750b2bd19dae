/*
 * Holds an ordered list of column attributes together with the parallel list of their identifiers,
 * and answers the position of an identifier. The factories derive the identifier list from the
 * attributes so the constructor's pairing check passes; a direct constructor call must supply both
 * lists already aligned.
 */
package fr.privenex.impact.table.attribut;

import java.util.ArrayList;
import java.util.List;

public class CaptureAttributProvider implements ICaptureAttributProvider {

    public static ICaptureAttributProvider buildEmpty() {
        return new CaptureAttributProvider(new ArrayList<String>(), new ArrayList<ICaptureAttribut>());
    }

    public static ICaptureAttributProvider build(final List<ICaptureAttribut> attributs) {
        final List<String> attributsIds = new ArrayList<>(attributs.size());
        for (int i = 0; i < attributs.size(); i++) {
            final ICaptureAttribut ICaptureAttribut = attributs.get(i);
            attributsIds.add(ICaptureAttribut.getIdentifiant());
        }
        return new CaptureAttributProvider(attributsIds, attributs);
    }

    private final List<String> attributsIds;
    private final List<ICaptureAttribut> attributs;

    public CaptureAttributProvider(final List<String> attributsIds, final List<ICaptureAttribut> ICaptureAttributs) {
        super();
        this.attributsIds = attributsIds;
        this.attributs = ICaptureAttributs;
        // Both lists must have equal length and match slot by slot: ids [a, b] with attributes
        // identified b, a fail with "order", and ids [a] with two attributes fail with "size". The
        // lists are kept as passed, not copied.
        if (attributsIds.size() == ICaptureAttributs.size()) {
            for (int i = 0; i < attributsIds.size(); i++) {
                final String id = attributsIds.get(i);
                if (!ICaptureAttributs.get(i).getIdentifiant().equals(id)) {
                    throw new RuntimeException("CaptureAttributProvider order");
                }
            }
        } else {
            throw new RuntimeException("CaptureAttributProvider size");
        }
    }

    @Override
    public List<String> getAttributsIds() {
        return this.attributsIds;
    }

    @Override
    public List<ICaptureAttribut> getAttributs() {
        return this.attributs;
    }

    @Override
    public int getIndexAttribut(final String id) {
        // Returns the first matching position, or -1 when the id is absent.
        return this.attributsIds.indexOf(id);
    }

}

/*
 * Gives row-indexed access to a list of capture indications, with factories for an empty accessor
 * and for one built from a copy of a given list.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicationAccessor implements ICaptureIndicationAccessor{

    private final List<ICaptureIndication> indications;

    public static CaptureIndicationAccessor buildAccessorEmpty() {
        return new CaptureIndicationAccessor( new ArrayList<>() );
    }

    public static CaptureIndicationAccessor buildAccessor(List<ICaptureIndication> indications) {
        final List<ICaptureIndication> copy = new ArrayList<>();

        for(ICaptureIndication ind: indications) {
            copy.add(ind);
        }

        return new CaptureIndicationAccessor( copy );
    }

    /**
     * The constructor keeps the list it is given, unlike buildAccessor, which copies it.
     */
    public CaptureIndicationAccessor(List<ICaptureIndication> indications) {
        this.indications = indications;
    }

    @Override
    public List<ICaptureIndication> getCaptureIndications() {
        // Returns the stored list itself, not a copy.
        return this.indications;
    }

    @Override
    public ICaptureIndication getCaptureIndications(int row) {
        return this.indications.get(row);
    }

    @Override
    public int getCountIndications() {
        return this.indications.size();
    }

    @Override
    public int getCaptureRowIndex(ICaptureIndication indication) {
        final int rowIndex = this.indications.indexOf( indication );
        // An indication not in the list maps to row 0, the same as the first row.
        return rowIndex == -1 ? 0 : rowIndex;
    }
}

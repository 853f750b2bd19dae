/*
 * Holds a snapshot of the selected capture indications and of the indications before and after
 * them, answering whether zero, one or several are selected. Previous and next may be null and are
 * exposed through Optional. ImpactContextSelectionEmpty builds a selection with nothing selected
 * and no neighbours.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CaptureContextSelection implements ICaptureContextSelection {

    // Indication selection
    private final List<ICaptureIndication> impactIndication;
    private final ICaptureIndication previousImpactIndication;
    private final ICaptureIndication nextImpactIndication;

    /**
     * The list is kept as given, not copied, so later changes to it show up in the size checks.
     */
    public CaptureContextSelection(List<ICaptureIndication> impactIndication, ICaptureIndication previousImpactIndication, ICaptureIndication nextImpactIndication) {
        this.impactIndication = impactIndication;
        this.previousImpactIndication = previousImpactIndication;
        this.nextImpactIndication = nextImpactIndication;
    }

    @Override
    public boolean hasNoSelection() {
        return this.impactIndication.size() == 0;
    }

    @Override
    public boolean hasOneSelection() {
        return this.impactIndication.size() == 1;
    }

    @Override
    public boolean hasMultiSelection() {
        return this.impactIndication.size() > 1;
    }

    @Override
    public boolean hasPreviousIndication() {
        return this.previousImpactIndication != null;
    }

    @Override
    public boolean hasNextIndication() {
        return this.nextImpactIndication != null;
    }

    @Override
    public Optional<ICaptureIndication> getPreviousIndication() {
        return Optional.ofNullable( previousImpactIndication );
    }

    @Override
    public Optional<ICaptureIndication> getNextIndication() {
        return Optional.ofNullable( nextImpactIndication );
    }

    @Override
    public Optional<ICaptureIndication> getSelectedIndication() {
        // An indication is returned only when exactly one is selected; none or several give an
        // empty Optional, as does a single null entry.
        if(impactIndication.size() == 1) {
            return Optional.ofNullable( this.impactIndication.get(0) );
        } else {
            return Optional.empty();
        }
    }

    @Override
    public List<ICaptureIndication> getAllSelectedIndications() {
        // Copies the list so callers cannot change the stored selection.
        final List<ICaptureIndication> copyed = new ArrayList<>();

        for(ICaptureIndication capture: this.impactIndication) {
            copyed.add( capture );
        }
        return copyed;
    }

    /**
     * An empty list and null neighbours make hasNoSelection true and every Optional getter empty.
     */
    public static class ImpactContextSelectionEmpty extends CaptureContextSelection {
        public static CaptureContextSelection.ImpactContextSelectionEmpty buildContextSelectionEmpty() {
            return new CaptureContextSelection.ImpactContextSelectionEmpty();
        }
        private ImpactContextSelectionEmpty() {
            super( new ArrayList<ICaptureIndication>(), null, null );
        }
    }
}

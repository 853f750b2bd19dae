/*
 * Base accessor that checks a line object against a fixed class, then casts it and hands it to the
 * subclass hooks getDataAdapter or setDataAdapter. Reads and writes pass the same check and throw
 * a RuntimeException on mismatch.
 */
package fr.privenex.impact.table.attribut;

public abstract class ACaptureAttributAccessor<_LINE_> implements  ICaptureAttributAccessor{



    private final Class<_LINE_> type;

    public ACaptureAttributAccessor(final Class<_LINE_> type) {
        super();
        this.type=type;
    }

    @Override
    public final RData getData(final Object line,final RData rData)  {
        // Accepts only when the line's runtime class is the configured type or a subclass of it;
        // any mismatch throws.
        if (this.type.isAssignableFrom(line.getClass()))  {
            return this.getDataAdapter((_LINE_) line,rData);
        }
        throw new RuntimeException();
    }

    public abstract RData getDataAdapter(final _LINE_ line,final RData rData) ;

    @Override
    public final RData getData(final Object line)  {
        // A new RData is made on every call; the two-argument form lets a caller supply its own.
        return this.getData(line,new RData());
    }

    @Override
    public final void setData(final Object line, final Object value) {
        if (this.type.isAssignableFrom(line.getClass()))  {
            this.setDataAdapter((_LINE_) line,value);
            return;
        }
        throw new RuntimeException();
    }

    public abstract void  setDataAdapter(final _LINE_ line,final Object value);
}

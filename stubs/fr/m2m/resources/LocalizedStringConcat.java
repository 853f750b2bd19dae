// Replacement for the outside library fr.m2m.resources (localisation): texts joined one after the other.
package fr.m2m.resources;

/**
 * The values of its parts joined in order, without separator; each part is read when the value is
 * asked for.
 */
public class LocalizedStringConcat implements ILocalizedString {

    private final ILocalizedString[] parts;

    public LocalizedStringConcat(ILocalizedString... parts) {
        this.parts = parts;
    }

    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        for (ILocalizedString part : parts) {
            if (part != null) {
                sb.append(part.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getValue();
    }
}

/*
 * Describes one table column attribute: labels, unit, identifier, value type, editability, and the
 * accessor that reads and writes its cells.
 */
package fr.privenex.impact.table.attribut;

import fr.pelnenia.impact.uimodel.EnumUnit;

public interface ICaptureAttribut {

    public String getLocalizedLabelWithUnit();

    public String getLocalizedUnit();

    public String getLocalizedLabel();

    public EnumUnit getEnumUnit();

    public String getIdentifiant();

    public Class<?> getDataType();

    public boolean isEditable();

    public ICaptureAttributAccessor getAttributAccessor();

}

/*
 * Maps each access type to a fixed integer code, returned by getCode.
 */
package unnamed;

public enum AccessType
{
    ATYPEUNKNOWN(0), ATYPEONLINE(1), ATYPEOFFLINE(2), ATYPEDAEMON(3), ATYPERESERVED(4);

    private final int code;

    private AccessType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

}

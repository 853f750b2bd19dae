package unnamed;

/**
 * Maps license types to integer codes; the codes skip 1 and 8, so ordinal and code differ
 * (LTYPETRIAL is ordinal 1, code 2).
 */
public enum LicenseType2
{
    LTYPEUNKNOWN(0), LTYPETRIAL(2), LTYPEPERM(3), LTYPEPERMCON(4), LTYPESUB(5), LTYPESUBCON(6), LTYPENETWORK(7), LTYPENETWORKLTCO(9), LTYPENETWORKOEM(10), LTYPERESERVED(11);

    private final int code;

    private LicenseType2(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}

/* Replacement for the native licence library that LicenseLibrary loads: it only lets itself be
 * loaded. The licence calls go to the Java stand-ins of com.nalpeiron, which refuse every licence. */
int ShaferFilechck_stand_in(void)
{
    return -1;
}

/* Replacement for the native libraries of the simulation and CAD engine that
 * LicenseManagerOnline.loadCivaApi loads (WindowsNatives, libOutilsCommuns, libShapeCAOJava,
 * libSceneCAOJava, libPieceCAOJava, Occ2Vtk, libInfoObjetJava, libAPICivaUT): the build compiles
 * this file once under each of their names into target/native. It only lets itself be loaded;
 * the engine's calls go to the Java stand-ins of stubs/. */
int CivaEngine_stand_in(void)
{
    return -1;
}

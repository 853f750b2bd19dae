package fr.pelnenia.impact.v3d.vtk;

public interface IV3DObjectVTKFactory {

}

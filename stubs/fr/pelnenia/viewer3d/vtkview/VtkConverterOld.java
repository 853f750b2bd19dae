// Replacement for the outside library fr.pelnenia.viewer3d: VtkConverterOld.
package fr.pelnenia.viewer3d.vtkview;

public class VtkConverterOld {
}

/*
 * Loads colour palettes from an internal and an external directory into one insertion-ordered map
 * keyed by palette key, and serves them as ColorMap or IndexColorModel. updatePalettes, run from
 * the constructor, loads internal palettes first. Those named in paletteOrder come first, in that
 * order, followed by the rest. External palettes load afterwards and replace any palette with the
 * same key. Each file is read through ModelImpactFileHelper and dropped when PaletteUtil rejects
 * its list sizes.
 */
package fr.pelnenia.impact.util.palette;

import fr.pelnenia.impact.core.IExternalRepositoryProperties;
import fr.pelnenia.impact.core.IInternalRepositoryProperties;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.util.IPaletteManager;
import fr.pelnenia.impact.util.ModelImpactFileHelper;

import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PaletteManager implements IPaletteManager {

	/**
	 * Only files whose names end with this suffix are read from either directory.
	 */
	private static final String PALETTE_EXTENSION = ".capture_pal";
	public static final String DEFAULT_PALETTE_NAME = "default";
	private static final FilenameFilter paletteFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(PALETTE_EXTENSION);
		}
	};
	/**
	 * Internal keys listed here are inserted first, in this order; a key with no loaded file is
	 * only logged.
	 */
	private static String[] paletteOrder = {"palletColorGradation", "rainbow", "PCI", 
		"AirBus", "spectral", "AIRBUS_TOF", "AL2 ISO 19285", "ThreeColor", 
		"paletteThreeDeutschBahn", 
		"paletteM2MChina", "default", "palletCIVA", "palletGrayGradation", "palletGrayGradationNegatif", "greyinverted"};
	/**
	 * LinkedHashMap keeps insertion order, which getKeys exposes. Putting an existing key replaces
	 * the value but keeps its original position.
	 */
	private final Map<String, ColorMap> paletteMap = new LinkedHashMap<String, ColorMap>();
	private final IExternalRepositoryProperties externalRepositoryProperties;
	private final IInternalRepositoryProperties internalRepositoryProperties;

	public PaletteManager(IExternalRepositoryProperties externalRepositoryProperties, 
			IInternalRepositoryProperties internalRepositoryProperties) {
		this.externalRepositoryProperties = externalRepositoryProperties;
		this.internalRepositoryProperties = internalRepositoryProperties;
		updatePalettes();
	}

	private void loadExternalPalettes(){
		loadExternalColorMaps(new File(externalRepositoryProperties.getColorPaletteLibraryPath()));
	}

	private void loadInternalPalettes() {
		loadInternalColorMaps(new File(internalRepositoryProperties.getInternalColorPaletteLibraryPath()));
	}

	private void loadExternalColorMaps(File libraryPath) {
		// listFiles returns null when the directory is missing; no external palettes are loaded then.
		File[] paletteFiles = libraryPath.listFiles(paletteFileFilter);
		if (paletteFiles == null) {
			return;
		}
		for(File paletteFile : paletteFiles){
			ColorMap colorMap = loadColorMap(paletteFile);			
			if (colorMap == null) {
				LogSettings.printLn("Invalid palette <" + paletteFile.getAbsolutePath() +">");
			}				
			else{
				if (paletteMap.containsKey(colorMap.getKey())) {
					LogSettings.printLn("Palette "+colorMap.getKey()+" already exists. Palette overwritten");
				}
				paletteMap.put(colorMap.getKey(), colorMap);
			}
		}
	}

	private void loadInternalColorMaps(File palettesPath) {
		File[] files = palettesPath.listFiles(paletteFileFilter);
		Map<String, ColorMap> internalMap = new HashMap<String, ColorMap>();
		// The internal directory must exist: listFiles returns null otherwise, and this loop then
		// throws.
		for (File palette : files) {
			ColorMap map = loadColorMap(palette);
			if (map != null){
				// Duplicate keys among internal files stop loading, whereas external files simply
				// override.
				if (internalMap.containsKey(map.getKey())) {
					throw new RuntimeException("Palette duplicated Key=" + map.getKey() + " PaletteFile=" + palette.getAbsolutePath());
				}
				internalMap.put(map.getKey(), map);
			}
			else{
				System.err.println("File " + palettesPath.getPath() + " not found");
			}
		}
		for(String key : paletteOrder){
			ColorMap map = internalMap.get(key);
			if (map != null) {
				paletteMap.put(map.getKey(), map);
				internalMap.remove(map.getKey());
			} else {
				LogSettings.printLn("File " + palettesPath.getPath() + " not found");
			}
		}
		// Internal palettes not named in paletteOrder follow in HashMap iteration order, which is
		// unspecified.
		for(ColorMap map : internalMap.values()){
			paletteMap.put(map.getKey(), map);
		}
	}

	/**
	 * Returns null when reading throws an IOException (the stack trace is printed) or when the
	 * position and colour list sizes do not match the colour mode.
	 */
	public ColorMap loadColorMap(File fileToLoad) {
		ColorMap map;
		try {
			map = (ColorMap) ModelImpactFileHelper.getSingleton().load(ColorMap.class, fileToLoad);
			if (map != null && !PaletteUtil.checkValidColorMap(map)) {
				LogSettings.printLn("Unvalid colorMap "+ map.getKey()+" sizes : positions list size = "+map.getPositions().size()+", color items list size ="+map.getColorItems().size()+".");
				map = null;
			}
			return map;
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
			return null;
		}
	}

	/**
	 * Reloading writes into the same map without clearing it, so earlier entries stay unless a
	 * file with the same key replaces them.
	 */
	public void updatePalettes(){
		loadInternalPalettes();
		loadExternalPalettes();				
	}

	@Override
	public Map<String, ColorMap> getPaletteMap() {
		// Returns the live map, not a copy.
		return paletteMap;
	}

	public String[] getKeys(){
		return paletteMap.keySet().toArray(new String[paletteMap.size()]);
	}

	/**
	 * An unknown key yields null, since both PaletteUtil steps return null on null input.
	 */
	public IndexColorModel getColorModelForKey(String key){
		return PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(paletteMap.get(key)));
	}
	public boolean contains(String key){
		return paletteMap.containsKey(key);
	}

	@Override
	public String getDefaultAmpPaletteKey() {
		return DEFAULT_PALETTE_NAME;
	}

	@Override
	public String getDefaultTofPaletteKey() {
		return DEFAULT_PALETTE_NAME;
	}

	@Override
	public String getDefaultDepthPaletteKey() {
		return DEFAULT_PALETTE_NAME;
	}

	@Override
	public String getDefaultTofdPaletteKey() {
		// The TOFD default differs from the other three defaults, which all use
		// DEFAULT_PALETTE_NAME.
		return "palletGrayGradationNegatif";
	}

}

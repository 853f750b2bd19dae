package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.util.V3DColorTable;

/**
 * State of a scan drawn as a textured surface: its frame, its geometry, the indexed pixels of
 * its texture (dataWidth by dataHeight) and the colour table of the indices.
 */
public class V3DScanState implements IV3DState {

	private final Repere3D repere;
	private final Geometry3D geometry;
	/**
	 * Holds dataWidth times dataHeight indices into colorTable: 256 by 128 pixels take 32768
	 * bytes.
	 */
	private final byte[] data;
	private final int dataWidth;
	private final int dataHeight;
	private final V3DColorTable colorTable;

	public V3DScanState(Repere3D repere, Geometry3D geometry, byte[] data, int dataWidth, int dataHeight, V3DColorTable colorTable) {
		this.repere = repere;
		this.geometry = geometry;
		this.data = data;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.colorTable = colorTable;
	}

	/** @return a state with the same frame, geometry, size and colours, and the pixels given */
	public V3DScanState createStateWithUpdatedData(byte[] newData) {
		// Width, height and colours are kept, so newData must hold as many pixels as the current
		// data. The array is stored as given, not copied.
		return new V3DScanState(repere, geometry, newData, dataWidth, dataHeight, colorTable);
	}

	public Repere3D getRepere() {
		return repere;
	}

	public Geometry3D getGeometry() {
		return geometry;
	}

	public byte[] getData() {
		return data;
	}

	public int getDataWidth() {
		return dataWidth;
	}

	public int getDataHeight() {
		return dataHeight;
	}

	public V3DColorTable getColorTable() {
		return colorTable;
	}

}

package fr.pelnenia.impact.v3d.states.data;

import fr.pelnenia.impact.v3d.color.V3DColorMap;
import fr.pelnenia.impact.v3d.data.V3DDataGrid;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * State of a volume of data drawn as iso-surfaces: its frame, the grid (null when hidden), the
 * colour map and the values of the iso-surfaces.
 */
public class V3DVolumeDataState implements IV3DState {

	private final Repere3D repere;
	/**
	 * Null when the volume is hidden; the frame, colour map and iso values are still held.
	 */
	private final V3DDataGrid dataGrid;
	private final V3DColorMap colorMap;
	/**
	 * One iso-surface per value. The array is stored as given, so later changes to it show through
	 * this state.
	 */
	private final float[] isoValues;

	public V3DVolumeDataState(Repere3D repere, V3DDataGrid dataGrid, V3DColorMap colorMap, float[] isoValues) {
		this.repere = repere;
		this.dataGrid = dataGrid;
		this.colorMap = colorMap;
		this.isoValues = isoValues;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public V3DDataGrid getDataGrid() {
		return dataGrid;
	}

	public V3DColorMap getColorMap() {
		return colorMap;
	}

	public float[] getIsoValues() {
		return isoValues;
	}

}

/*
 * Keeps the known zone log formats keyed by version number. New lines are written with the highest
 * version, and a line is read back with the compatible format that has the highest key. It also
 * copies a zone's start points, lengths and checked state onto the list entry that has the same
 * id.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.roi;

import fr.pelnenia.impact.uimodel.Zone2D;

import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.logging.Logger;

public class Zone2DLogger {

	private final TreeMap<Integer, IZone2DLog> mapLog = new TreeMap<>();

	public static final Zone2DLogger INSTANCE = new Zone2DLogger();

	public Zone2DLogger() {	
		mapLog.put(1, new Zone2DLogV1());
	}

	public IZone2DLog getLastLog() {
		// The highest key wins; since only version 1 is ever registered, this is always
		// Zone2DLogV1.
		return getMapLog().lastEntry().getValue();
	}

	private NavigableMap<Integer, IZone2DLog> getMapLog() {
		return mapLog;
	}	

	public void printLog(String sheetId, Zone2D zone2D, String origin, boolean add) {
		String prefix = "";
		String command = "";
		if (add) {
			command = origin + "Add_Zone2D" + " ";
		} else {
			command = origin + "Modify_Zone2D" + " ";;
		}		
		Logger.getLogger(null).info("COMMAND " + (command + String.class.getName()+ " " + getLastLog().generateLog(sheetId, zone2D)) + " TIME " + java.lang.System.currentTimeMillis());
	}

	public String generateLog(String sheetId, Zone2D zone2D) {
		return getLastLog().generateLog(sheetId, zone2D);
	}

	public String restoreLog(String txt, Zone2D zone2D) {
		IZone2DLog found = null;
		// Values come in ascending key order and each match overwrites found, so the highest
		// compatible version is the one used.
		for (IZone2DLog log : getMapLog().values()) {
			if (log.isCompatible(txt)) {
				found = log;
			}
		}
		if (found == null) {
			// No registered format accepts the text, so the zone is left unchanged.
			return null;
		}
		return found.restoreLog(txt, zone2D);
	}

	public void modifyZone(Zone2D zone2D, List<Zone2D> listZone) {
		int index = getZone2D(zone2D, listZone);
		// A zone whose id is not in the list is ignored, and the matched entry keeps its own id
		// and identity.
		if (index > -1) {
			Zone2D acqZone = listZone.get(index);
			acqZone.setStartX(zone2D.getStartX());
			acqZone.setStartY(zone2D.getStartY());
			acqZone.setLengthX(zone2D.getLengthX());
			acqZone.setLengthY(zone2D.getLengthY());
			acqZone.setChecked(zone2D.isChecked());
		}		
	}

	/**
	 * Returns the list position of the entry whose id matches the zone's id, which modifyZone
	 * uses as a position.
	 */
	public int getZone2D(Zone2D zone2D, List<Zone2D> listZone) {
		for (int i = 0; i < listZone.size(); i++) {
			if (listZone.get(i).getId() == zone2D.getId()) {
				return i;
			}
		}
		return -1;
	}

}

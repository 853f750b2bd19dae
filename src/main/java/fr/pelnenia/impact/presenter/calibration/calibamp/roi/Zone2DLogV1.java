/*
 * Writes a zone and its sheet id as one semicolon-separated line tagged with format version 1, and
 * reads such a line back into a zone.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.roi;

import fr.pelnenia.impact.uimodel.Zone2D;

public class Zone2DLogV1 extends IZone2DLog.AZone2DLog {

	public Zone2DLogV1() {
		super(1);
	}

	@Override
	public String generateLog(String sheetId, Zone2D zone2D) {
		StringBuilder sb = new StringBuilder();		
		// The field order is fixed and restoreLog reads it back the same way. For example, sheet S
		// with id 3, x 10 length 5, y 20 length 8, checked gives v_1;S;3;10.0;5.0;20.0;8.0;true;
		sb.append("v_" + getVersion()).append(";");
		sb.append(sheetId).append(";");
		sb.append(zone2D.getId()).append(";");
		sb.append(zone2D.getStartX()).append(";");
		sb.append(zone2D.getLengthX()).append(";");
		sb.append(zone2D.getStartY()).append(";");
		sb.append(zone2D.getLengthY()).append(";");			
		sb.append(java.lang.Boolean.toString(zone2D.isChecked())).append(";");			
		return sb.toString();
	}

	@Override
	public final String restoreLog(String txt, Zone2D zone2D) {
		// String.split drops trailing empty strings, so the final separator adds no extra element.
		String split[] = txt.split(";");
		int idx = 0;
		String version = split[idx++];
		String sheetId = split[idx++];
		zone2D.setId(Integer.parseInt(split[idx++]));
		zone2D.setStartX(Double.parseDouble(split[idx++]));
		zone2D.setLengthX(Double.parseDouble(split[idx++]));
		zone2D.setStartY(Double.parseDouble(split[idx++]));
		zone2D.setLengthY(Double.parseDouble(split[idx++]));
		zone2D.setChecked(Boolean.parseBoolean(split[idx++]));
		return sheetId;
	}

}

// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a time corrected gain curve.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A time corrected gain curve: an offset and points.
 */
public class TCGCurve {

	public double gainOffset;
	public boolean isSynchronized;
	public final List<TCGPoint> points = new ArrayList<>();
}

// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a salvo that computes a total focusing image.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * A salvo that computes a total focusing image of pixelX by pixelY pixels.
 */
public interface ISalvoTFM extends ISalvoBase {

	int getPixelXCount();

	int getPixelYCount();
}

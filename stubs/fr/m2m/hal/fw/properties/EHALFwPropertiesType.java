// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the kinds of firmware properties.
package fr.m2m.hal.fw.properties;

/**
 * The kinds of firmware properties.
 */
public enum EHALFwPropertiesType {
	EHALFwStandardProperties,
	EHALFwTFMProperties,
	EHALFwATFMProperties;
}

// Replacement for the outside library fr.pelnenia.xtools (data nodes): converts a value both ways between a raw and a converted form.
package fr.pelnenia.xtools.dn.converter;

/**
 * Converts values both ways between a raw form R and a converted form C.
 */
public interface IBidirectionalDataConverter<R, C> {

	C getConvertedValue(R rawValue);

	R getRawValue(C convertedValue);
}

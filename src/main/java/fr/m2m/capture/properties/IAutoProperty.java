package fr.m2m.capture.properties;

/**
 * Property that is either set to a value or left to "auto", in which case the program decides.
 */
public interface IAutoProperty<T> {

    /**
     * @return true when the property is "auto"; its value is then not to be used
     */
    boolean isAutoMode();

    /**
     * @return the value set, when not in auto mode
     */
    T getValue();
}

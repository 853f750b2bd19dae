package unnamed;

/**
 * Log level of the licensing library; its ordinal is the level passed to the library.
 */
public enum LogLevel {
    /**
     * The order is the level: None 0, ErrorOnly 1, Debug 2; reordering changes what the library
     * gets.
     */
    None,
    ErrorOnly,
    Debug
}

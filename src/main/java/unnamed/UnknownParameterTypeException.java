/*
 * Reports a COMMAND argument type that parseArgument could not map, together with its line number.
 */
package unnamed;

public class UnknownParameterTypeException extends ScenarioError {
    public UnknownParameterTypeException(int line, String paramType) {
        super("Unknown parameter type {"+paramType+"} at line "+line);
    }
}

package unnamed;

/**
 * Scenario error naming a field that a script line refers to.
 */
public class UnknownFieldException extends ScenarioError {
    public UnknownFieldException(int line, String field) {
        super("Unknown field {"+field+"} at line "+line);
    }
}

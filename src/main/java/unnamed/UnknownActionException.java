/*
 * Reports an action token a script line does not support, with its line number.
 */
package unnamed;

public class UnknownActionException extends ScenarioError {
    public UnknownActionException(int line, String action) {
        super("Unknown action {"+action+"} at line "+line);
    }
}

/*
 * Unchecked base for errors in the script's own text, such as an unknown action or parameter type;
 * getMessage puts "[Scenario Error] " first so these read apart from execution errors.
 */
package unnamed;

public abstract class ScenarioError extends CaptureRuntimeException {
    public ScenarioError() {
    }

    public ScenarioError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ScenarioError(String message, Throwable cause) {
        super(message, cause);
    }

    public ScenarioError(String message) {
        super(message);
    }

    public ScenarioError(Throwable cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        return "[Scenario Error] "+super.getMessage();
    }
}

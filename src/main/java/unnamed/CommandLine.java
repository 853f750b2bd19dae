package unnamed;

/**
 * Holder of the command-line context type that the request service opens requests with.
 */
public class CommandLine {

    /**
     * A command-line context; getRequestName() is the name it gives to the request it opens.
     */
    public interface Context {
        String getRequestName();
    }
}

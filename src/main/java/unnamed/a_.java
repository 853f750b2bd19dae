package unnamed;

/**
 * Holder of the command-line context type that the request service opens requests with.
 */
public class a_ {

    /**
     * A command-line context; k() is the name it gives to the request it opens.
     */
    public interface a {
        String k();
    }
}

/*
 * An Error rather than an Exception, so catch (Exception) blocks do not stop it; it carries a
 * numeric code and a message of its own.
 */
package unnamed;

public class CaptureFailure extends Error {
    public final static long serialVersionUID = 999;
    private final int code;
    private String message;

    public CaptureFailure() {
        super("Undefined Error");
        code = 0;
    }

    /**
     * Prints the code and message to standard output; getMessage() stays null here because the
     * text is kept only in the message field.
     */
    public CaptureFailure(int code,String message) {
        this.code = code;
        this.message = message;
        System.out.println("Error "+this.code+" "+message);

    }
    public String getErrorMessage(){
        return message;
    }

    public int getErrorCode() {
        return code;
    }


}

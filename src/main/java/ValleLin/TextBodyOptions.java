package ValleLin;

/**
 * Makes an item request read its answer as plain text: one row whose field "response" is the body.
 * applyTo(request, settings) applies it to a request on top of the operation's settings;
 * setContentType(type) sets the content type asked for.
 */
public class TextBodyOptions {
    private ResultRow request;
    private Object base;
    private String contentType = "text/plain";

    public void applyTo(ResultRow request, Object settings) {
        this.request = request;
        this.base = settings;
        request.put("responseformat", "text");
        request.put("accept", this.contentType);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
        if (this.request != null) {
            this.request.put("accept", contentType);
        }
    }

    /** The operation's settings these were applied on top of. */
    public Object getBase() {
        return this.base;
    }
}

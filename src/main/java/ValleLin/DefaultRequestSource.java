package ValleLin;

/** An item request whose rows are read by the generic row reader. */
public class DefaultRequestSource implements RequestSource {
    @Override
    public boolean readResponse(ResultRow request, String contentType, byte[] body) {
        return false;
    }
}

package ValleLin;

import java.io.IOException;

/** Replays the browser step of an OAuth exchange from a test file: the verifier of the recorded callback. */
public class VerifierExtractor {
    private VerifierExtractor() {
    }

    /** The verifier that the test file recorded for an authorization URL at the same address (its query aside). */
    public static String extract(TokenHolder holder, String url, String host, int port) throws ConnectorException {
        String text;
        try {
            text = StringUtil.readFileText(null, holder.getTestFile());
        } catch (IOException e) {
            throw ExceptionFactory.wrap(e);
        }
        String address = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        for (String line : StringUtil.split(text, '\n')) {
            String[] parts = line.split("\t");
            if (parts.length == 3 && TestFileWriter.CALLBACK.equals(parts[0]) && parts[1].startsWith(address)) {
                return StringUtil.urlDecode(parts[2].substring(parts[2].indexOf("code=") + 5));
            }
        }
        throw ErrorFactory.create(ErrorCategory.OAUTH, "The test file [{0}] has no callback for [{1}].", holder.getTestFile(), address);
    }
}

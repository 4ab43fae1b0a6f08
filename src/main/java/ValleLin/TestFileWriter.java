package ValleLin;

/** Writes the browser step of an OAuth exchange to a test file: the authorization URL and the callback with its verifier. */
public class TestFileWriter {
    static final String CALLBACK = "OAUTH-CALLBACK";

    private TestFileWriter() {
    }

    public static void write(TestFileRecorder recorder, String url, String verifier, String host, int port) throws ConnectorException {
        recorder.record(CALLBACK + "\t" + url + "\thttp://" + host + ":" + port + "/?code=" + StringUtil.urlEncode(verifier));
    }
}

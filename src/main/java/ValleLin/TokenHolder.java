package ValleLin;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the OAuth requests of an operation share: its log, the parameters the log hides, where an
 * error answer's message and codes are, and the HTTP test files that record the browser step
 * (GenerateHTTPTestFile) or replay it (HTTPTestFile, __httptestfile).
 */
public class TokenHolder {
    private DriverLog logger;
    private String testFile = "";
    private TestFileRecorder testFileRecorder;
    private final ArrayList<String> hiddenParams = new ArrayList<String>(Arrays.asList("client_secret", "password", "refresh_token",
        "code", "code_verifier", "assertion", "client_assertion", "oauth_signature"));
    private String[] errorMessagePaths = new String[0];
    private String[] errorCodePaths = new String[0];

    /** The holder of an operation context (which may be null: then nothing is logged or recorded). */
    public TokenHolder(ConnectionProperties context) {
        if (context == null) {
            return;
        }
        ConnectionHandle connection = context.getConnection();
        this.logger = (DriverLog) context.getObject("logger");
        this.testFile = StringUtil.ifEmpty(context.getProperty("__httptestfile"), connection == null ? "" : connection.getProperty("HTTPTestFile"));
        String record = connection == null ? null : connection.getProperty("GenerateHTTPTestFile");
        if (!StringUtil.isEmpty(record)) {
            this.testFileRecorder = TestFileRecorder.create(record, null, null);
        }
        this.errorMessagePaths = StringUtil.split(context.getProperty("errormessagepath"), ',');
        this.errorCodePaths = StringUtil.split(context.getProperty("errorcodepath"), ',');
    }

    public DriverLog getLogger() {
        return this.logger;
    }

    public void setLogger(DriverLog logger) {
        this.logger = logger;
    }

    public String getTestFile() {
        return this.testFile;
    }

    public TestFileRecorder getTestFileRecorder() {
        return this.testFileRecorder;
    }

    public ArrayList getHiddenParams() {
        return this.hiddenParams;
    }

    public String[] getErrorMessagePaths() {
        return this.errorMessagePaths;
    }

    public String[] getErrorCodePaths() {
        return this.errorCodePaths;
    }
}

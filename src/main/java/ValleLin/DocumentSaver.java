package ValleLin;

/**
 * Saves a Web Intelligence document on the server: PUT raylight/v1/documents/{id} with the
 * overwrite and withComments choices.
 */
public class DocumentSaver {
    private DocumentSaver() {
    }

    public static void save(RestSession connection, String documentId, boolean overwrite, boolean withComments) throws Exception {
        if (StringUtil.isEmpty(documentId)) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The input DocumentID is required.");
        }
        InfoStorePath path = connection.getPathBuilder().appendPath(new String[] { "raylight", "v1", "documents", documentId })
            .addQuery("overwrite", String.valueOf(overwrite)).addQuery("withComments", String.valueOf(withComments));
        connection.sendRequest("PUT", connection.createJsonRequest(path.toString(), null, null));
    }
}

package ValleLin;

/** Told of each response of a request (a page's, with its next-page token). */
public interface ResponseListener {
    void onResponse(ResponseSource source, ResponseState response) throws ConnectorException;
}

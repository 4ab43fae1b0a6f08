package ValleLin;

/** What a response came from (a page request). */
public interface ResponseSource {
}

package ValleLin;

public interface SourceProvider extends LogSink2 {

}

package ValleLin;

/** A log sink of a source provider. */
public interface ProviderLogSink {
}

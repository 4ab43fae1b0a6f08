/*
 * Adds nothing to the log sink it extends; declares no members.
 */
package ValleLin;

public interface SourceProvider extends ProviderLogSink {

}

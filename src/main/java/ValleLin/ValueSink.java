package ValleLin;

/** Takes what a pass over a statement's criteria found: for each table reference, what its rows are held to. */
public interface ValueSink {
    void accept(ValueMap values, ValueDictionary dictionary);
}

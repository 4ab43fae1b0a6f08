package ValleLin;

public interface ValueFactory {
    Value create(Scope resultSetReader2, Aggregate aggregate, Environment environment) throws Exception;
}

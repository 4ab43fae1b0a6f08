package ValleLin;

public interface ValueFactory {
    Value create(ResultSetReader2 resultSetReader2, Aggregate aggregate, Environment environment) throws Exception;
}

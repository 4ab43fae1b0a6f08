package ValleLin;

/** A query as QueryService prepares it. */
public interface QueryDefinition {
}

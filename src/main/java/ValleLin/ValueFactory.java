/*
 * Contract for building a Value from a scope, aggregate and environment; any exception may
 * propagate.
 */
package ValleLin;

public interface ValueFactory {
    Value create(Scope scope, Aggregate aggregate, Environment environment) throws Exception;
}

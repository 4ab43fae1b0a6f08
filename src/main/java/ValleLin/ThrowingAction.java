/*
 * Parameterless action whose execute method may throw any checked exception.
 */
package ValleLin;

public interface ThrowingAction {
    public void execute() throws Exception;
}

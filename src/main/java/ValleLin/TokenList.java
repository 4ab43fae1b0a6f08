package ValleLin;

/** The tokens of the pages that a page request found next; they are handed over once. */
public class TokenList {
    private String[] tokens;

    public TokenList(String... tokens) {
        this.tokens = tokens;
    }

    public synchronized String[] getTokens() {
        String[] given = this.tokens;
        this.tokens = new String[0];
        return given;
    }
}

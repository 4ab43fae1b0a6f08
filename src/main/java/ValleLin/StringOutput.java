package ValleLin;

/** Receives a response body as text. */
public class StringOutput {
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

package ValleLin;

/** An element of a tree, known by its path. */
public class TreeElement {
    private String path = "";

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

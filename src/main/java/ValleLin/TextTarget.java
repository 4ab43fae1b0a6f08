package ValleLin;

/** Where a text writer's lines go, and the width they are wrapped at. */
public interface TextTarget {
    int getLimit();

    void setResult(String content);
}

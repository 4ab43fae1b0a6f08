package ValleLin;

public interface TypeRef {
    Object clone();
}

package ValleLin;

public enum SortDirection {
    Asc, Desc
}

package ValleLin;

public interface InsertPlan {
    String getTableName();
}

package ValleLin;

public interface UpdatePlan {
    String getTableName();
}

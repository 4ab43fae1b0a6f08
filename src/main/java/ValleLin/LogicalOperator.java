package ValleLin;

public enum LogicalOperator {
    And, Or
}

package ValleLin;

/** How the values a criterion pins its columns to are carried into another criterion: as values. */
public enum PropagationMode {
    ValuePropagation
}

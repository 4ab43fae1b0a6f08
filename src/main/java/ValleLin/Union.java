package ValleLin;

/** A plan that unites the rows of its two plans (UNION). */
public interface Union extends CompoundPlan {
}

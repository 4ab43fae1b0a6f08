package ValleLin;

/** A plan made of two plans: UNION, INTERSECT, EXCEPT. */
public interface CompoundPlan extends Plan {
    Plan getLeftPlan();

    Plan getRightPlan();
}

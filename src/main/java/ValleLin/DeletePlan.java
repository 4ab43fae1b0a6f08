package ValleLin;

public interface DeletePlan extends Plan {
}

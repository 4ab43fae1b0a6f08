package ValleLin;

/**
 * The query evaluation that pushes nothing into the request: the engine evaluates the whole
 * statement over the rows.
 */
public class EvaluationProvider extends BaseDataProvider {
}

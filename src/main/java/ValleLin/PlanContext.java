package ValleLin;

import java.util.HashMap;
import java.util.Map;

/** What the planner's rules record of a plan, as named properties (OrderByPushdown: the ORDER BY items it pushed). */
public class PlanContext {
    private final Map<String, String> properties = new HashMap<String, String>();

    public Map<String, String> getProperties() {
        return this.properties;
    }
}

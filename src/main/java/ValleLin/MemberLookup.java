package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * The members a table's script declares in other:members: "key" or "alias1|alias2" entries,
 * separated by commas.
 */
public class MemberLookup {
    private MemberLookup() {
    }

    public static List<ObjectDefinition.Member> getMembers(UniverseInfo universe) {
        List<ObjectDefinition.Member> members = new ArrayList<ObjectDefinition.Member>();
        if (universe != null) {
            for (String m : StringUtil.split(universe.getProperty("other:members"), ',')) {
                members.add(m.contains("|") ? new ObjectDefinition.Member(null, StringUtil.split(m, '|')) : new ObjectDefinition.Member(m, null));
            }
        }
        return members;
    }
}

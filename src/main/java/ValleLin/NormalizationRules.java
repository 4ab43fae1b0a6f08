package ValleLin;

import java.util.EnumSet;

/**
 * How the engine rewrites a query before it plans it: ExpandAsterisk turns SELECT * into the
 * table's columns, ReplaceOrLogicalOperatorWithInClause turns x = 1 OR x = 2 into x IN (1, 2).
 */
public class NormalizationRules {
    public enum Rule {
        ExpandAsterisk, ReplaceOrLogicalOperatorWithInClause
    }

    public static final NormalizationRules DEFAULT = new NormalizationRules(EnumSet.noneOf(Rule.class));

    private final EnumSet<Rule> rules;

    private NormalizationRules(EnumSet<Rule> rules) {
        this.rules = rules;
    }

    public static NormalizationRules parse(String list) {
        EnumSet<Rule> rules = EnumSet.noneOf(Rule.class);
        for (String s : StringUtil.split(list, ',')) {
            for (Rule r : Rule.values()) {
                if (r.name().equalsIgnoreCase(s)) {
                    rules.add(r);
                }
            }
        }
        return new NormalizationRules(rules);
    }

    public boolean has(Rule rule) {
        return this.rules.contains(rule);
    }
}

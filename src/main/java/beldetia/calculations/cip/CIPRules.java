/*
 * Ranks the children of a CIPObject by running one DigraphTraversal per Rule, in enum order, over
 * a shared CIPRulesCollection that counts comparisons against a limit. calculateOrders then reads
 * the resulting child order into an index array and flags whether any cluster of ties remains.
 * createRuleComparator maps each Rule to a KeyComparator subclass that turns a node into an int
 * key and ranks the higher key first. The pseudoAsymmetric flag lives on the CIPRules instance, so
 * it is read through isPseudoAsymmetric after calculateOrders.
 */
package beldetia.calculations.cip;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.logging.Logger;

final class CIPRules {
    public static final int CIP_CALCULATION_LIMIT = 40000;

    private static final Logger LOGGER = Logger.getLogger(CIPRules.class.getName());
    /**
     * Set only in calculateOrders and never reset, so once a call sets it, it stays true for later
     * calls on the same instance.
     */
    boolean pseudoAsymmetric;

    CIPRules() {
        // empty constructor
    }

    /**
     * Calculates the order of the children
     *
     * @param object              CIPObject to base the calculations on
     * @param digraphConstructor  DigraphConstructor to create the object
     * @return                    The calculated order
     */
    CIPOrderResult calculateOrders(CIPObject object, DigraphConstructor digraphConstructor) {
        // A fresh collection per call, so the comparison count starts at zero for each ordering.
        CIPRulesCollection cipRulesCollection = new CIPRulesCollection(digraphConstructor, CIP_CALCULATION_LIMIT);

        for (DigraphTraversal cmp : cipRulesCollection.getComparators()) {
            // Checked before each rule, so a rule already running is not cut short here; once the
            // count exceeds the limit, every remaining rule is skipped.
            if (cipRulesCollection.isLimitReached()) {
                break;
            }

            // Rules run in enum order, each refining the order left by the previous one; a sort
            // under RULE5 that splits a tie marks the centre as pseudo-asymmetric.
            if (!cmp.sortChildren(object, cmp) && cmp.getRule() == Rule.RULE5) {
                pseudoAsymmetric = true;
            }

        }

        LOGGER.fine(String.format("Comparison count: %d", cipRulesCollection.getCalculationCount()));
        // Hands the final count to the constructor so callers can see how much of the budget was
        // used.
        digraphConstructor.setCalculationCount(cipRulesCollection.getCalculationCount());
        List<CIPObject> children = Arrays.asList(object.getChildren());
        boolean equality = false;
        // equality becomes true when any cluster entry is above one, e.g. clusters {1,2,1} give
        // true and {1,1,1} give false.
        for (int i = 0; i < object.getCluster().length; i++) {
            if (object.getCluster()[i] > 1) {
                equality = true;
                break;
            }

        }
        int[] order = new int[children.size()];
        // Reads the children array as left by the sorts, storing each child's own index, e.g.
        // sorted children with indexes 2, 0, 1 give {2,0,1}.
        for (int i = 0; i < order.length; i++) {
            order[i] = children.get(i).getIndex();
        }

        return new CIPOrderResult(order, equality);
    }

    boolean isPseudoAsymmetric() {
        return pseudoAsymmetric;
    }

    enum Rule {
        RULE1A, RULE1B, RULE3, RULE4A, RULE4B, RULE4C, RULE5
    }

    static class CIPOrderResult {
        int[] order;
        boolean equality;

        CIPOrderResult(int[] order, boolean equality) {
            this.order = order;
            this.equality = equality;
        }
    }

    static class CIPRulesCollection {
        private final List<DigraphTraversal> rules;
        private final int calculationLimit;
        private int calculationCount = 0;

        CIPRulesCollection(DigraphConstructor digraphConstructor, int calculationLimit) {
            // Built in the same order as Rule, and each traversal is given this collection, so all
            // seven share one comparison count.
            rules = List.of(
                    new DigraphTraversal(digraphConstructor, this, Rule.RULE1A),
                    new DigraphTraversal(digraphConstructor, this, Rule.RULE1B),
                    new DigraphTraversal(digraphConstructor, this, Rule.RULE3),
                    new DigraphTraversal(digraphConstructor, this, Rule.RULE4A),
                    new DigraphTraversal(digraphConstructor, this, Rule.RULE4B),
                    new DigraphTraversal(digraphConstructor, this, Rule.RULE4C),
                    new DigraphTraversal(digraphConstructor, this, Rule.RULE5)
            );
            this.calculationLimit = calculationLimit;

        }

        public int getCalculationCount() {
            return calculationCount;
        }

        public void setCalculationCount(int calculationCount) {
            this.calculationCount = calculationCount;
        }

        public List<DigraphTraversal> getComparators() {
            return rules;
        }

        void incrementCalculationCount() {
            calculationCount++;
        }

        boolean isLimitReached() {
            // Strictly greater, so with a limit of 40000 the limit counts as reached only at
            // 40001.
            return calculationCount > calculationLimit;
        }
    }

    /** Ranks nodes by an int key, the higher first. */
    static class KeyComparator implements Comparator<CIPObject> {
        private final ToIntFunction<CIPObject> key;

        KeyComparator(ToIntFunction<CIPObject> key) {
            this.key = key;
        }

        @Override
        public int compare(CIPObject a, CIPObject b) {
            // Arguments are swapped to sort descending: keys a=6 and b=8 give Integer.compare(8,
            // 6) = 1, so a sorts after b.
            return Integer.compare(key.applyAsInt(b), key.applyAsInt(a));
        }
    }

    /** Rule 1a: the higher atomic number first. */
    static class Rule1aComparator extends KeyComparator {
        Rule1aComparator() {
            super(o -> o.atomicNumber);
        }
    }

    /** Rule 1b: the smaller root distance first. */
    static class Rule1bComparator extends KeyComparator {
        Rule1bComparator() {
            // Negated so the smaller distance has the larger key: distances 1 and 3 become -1 and
            // -3, putting 1 first.
            super(o -> -o.rootDistance);
        }
    }

    /** Rule 3: Z before E before any other. */
    static class Rule3Comparator extends KeyComparator {
        Rule3Comparator(CIPRulesCollection collection, DigraphConstructor graph) {
            // E maps to 0, Z to 1 and any other character to -1.
            super(o -> "EZ".indexOf(o.descriptor));
        }
    }

    /** Rule 4a: R or S before r or s before any other. */
    static class Rule4aComparator extends KeyComparator {
        Rule4aComparator(CIPRulesCollection collection, DigraphConstructor graph) {
            // Shifting by two and halving folds r and s (0, 1) to key 1, R and S (2, 3) to key 2,
            // and any other character (-1) to key 0.
            super(o -> ("rsRS".indexOf(o.descriptor) + 2) / 2);
        }
    }

    /** Rule 4b: an R or S like the first R or S from the root (itself included) before an unlike one. */
    static class Rule4bComparator extends KeyComparator {
        Rule4bComparator(CIPRulesCollection collection, DigraphConstructor graph) {
            super(o -> {
                char reference = '.';
                // Each R or S met while walking up the parents overwrites reference, so the one
                // left is the R or S nearest the root; '.' remains when the path has none.
                for (CIPObject node = o; node != null; node = node.parent) {
                    reference = "RS".indexOf(node.descriptor) < 0 ? reference : node.descriptor;
                }
                // Key 0 for a node that is not R or S, 2 when it matches the reference, 1
                // otherwise; an R or S with no other R or S above it matches itself.
                return "RS".indexOf(o.descriptor) < 0 ? 0 : o.descriptor == reference ? 2 : 1;
            });
        }
    }

    /** Rule 4c: r before s. */
    static class Rule4cComparator extends KeyComparator {
        Rule4cComparator(CIPRulesCollection collection, DigraphConstructor graph) {
            // r maps to 1, s to 0 and any other character to -1.
            super(o -> "sr".indexOf(o.descriptor));
        }
    }

    /** Rule 5: R before S. */
    static class Rule5Comparator extends KeyComparator {
        Rule5Comparator(CIPRulesCollection collection, DigraphConstructor graph) {
            // R maps to 1, S to 0 and any other character to -1.
            super(o -> "SR".indexOf(o.descriptor));
        }
    }

    static Comparator<CIPObject> createRuleComparator(Rule rule, DigraphConstructor graph, CIPRulesCollection collection) {
        // Each of the seven constants has its own case; collection and graph are passed only to
        // the constructors for rules 3 through 5.
        switch (rule) {
            case RULE1A -> {
                return new Rule1aComparator();
            }
            case RULE1B -> {
                return new Rule1bComparator();
            }
            case RULE3 -> {
                return new Rule3Comparator(collection, graph);
            }
            case RULE4A -> {
                return new Rule4aComparator(collection, graph);
            }
            case RULE4B -> {
                return new Rule4bComparator(collection, graph);
            }
            case RULE4C -> {
                return new Rule4cComparator(collection, graph);
            }
            case RULE5 -> {
                return new Rule5Comparator(collection, graph);
            }
        }
        return null;
    }
}

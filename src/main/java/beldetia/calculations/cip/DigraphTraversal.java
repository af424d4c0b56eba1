/*
 * Compares two digraph branches breadth-first under one CIP rule. Each sphere pairs the sorted
 * node lists of both branches and compares them position by position with the rule's comparator,
 * collecting their children into the next sphere until a difference appears or no pairs remain.
 * Each list is sorted with this same comparator, so order within a sphere depends on deeper
 * spheres. Every compared pair bumps the collection's count, and at its limit the result is a tie.
 */
package beldetia.calculations.cip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Ranks two branches of the digraph by one rule, sphere by sphere. */
class DigraphTraversal implements Comparator<CIPObject> {
    private final CIPRules.CIPRulesCollection collection;
    private final CIPRules.Rule rule;
    private final Comparator<CIPObject> comparator;

    DigraphTraversal(DigraphConstructor graph, CIPRules.CIPRulesCollection collection, CIPRules.Rule rule) {
        this.collection = collection;
        this.rule = rule;
        comparator = CIPRules.createRuleComparator(rule, graph, collection);
    }

    CIPRules.Rule getRule() {
        return rule;
    }

    /** Sorts and splits each group of tied children; false if any split. */
    boolean sortChildren(CIPObject object, Comparator<CIPObject> cmp) {
        CIPObject[] children = object.getChildren();
        int[] cluster = object.getCluster();
        int[] before = cluster.clone();
        for (int start = 0, end; start < children.length; start = end) {
            // cluster[start] is the size of the group beginning at start, so end jumps to the next
            // group, and sorting stays inside groups so earlier ranks hold.
            end = start + cluster[start];
            Arrays.sort(children, start, end, cmp);
            for (int from = start, i = start + 1; i <= end; i++) {
                if (i == end || cmp.compare(children[i - 1], children[i]) != 0) {
                    // Example: cluster {3,3,3} where only the third child differs becomes {2,2,1},
                    // and the method returns false.
                    Arrays.fill(cluster, from, i, i - from);
                    from = i;
                }
            }
        }
        return Arrays.equals(before, cluster);
    }

    @Override
    public int compare(CIPObject a, CIPObject b) {
        int result = 0;
        // A sphere holds pairs of node lists, the list from a first
        List<CIPObject[]> sphere = List.of(new CIPObject[] {a}, new CIPObject[] {b});
        while (result == 0 && !sphere.isEmpty()) {
            List<CIPObject[]> next = new ArrayList<>();
            for (int i = 0; result == 0 && i < sphere.size(); i += 2) {
                CIPObject[] nodesA = sphere.get(i);
                CIPObject[] nodesB = sphere.get(i + 1);
                // Past the first sphere these are the nodes' own children arrays, so sorting
                // reorders them in place.
                Arrays.sort(nodesA, this);
                Arrays.sort(nodesB, this);
                for (int j = 0; result == 0 && j < nodesA.length && j < nodesB.length; j++) {
                    if (collection.isLimitReached()) {
                        // Once the limit is reached the branches count as tied.
                        return 0;
                    }
                    collection.incrementCalculationCount();
                    result = comparator.compare(nodesA[j], nodesB[j]);
                    next.add(nodesA[j].getChildren());
                    next.add(nodesB[j].getChildren());
                }
                // A missing node is a phantom atom, so the longer list goes first
                result = result != 0 ? result : nodesB.length - nodesA.length;
            }
            sphere = next;
        }
        return result;
    }
}

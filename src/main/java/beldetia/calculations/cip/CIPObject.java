/*
 * Models one node of a CIP hierarchical digraph, an atom reached along one path from the root.
 * Each node builds its children lazily from the molecule's bond list in DigraphConstructor. It
 * walks its parent chain so that ring closures and the extra orders of multiple bonds become
 * childless duplicate nodes, then adds one hydrogen node per implicit hydrogen. Beside the
 * children it keeps a cluster array of tied-group sizes, which DigraphTraversal.sortChildren
 * rewrites as ties split.
 */
package beldetia.calculations.cip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A node of the hierarchical digraph: an atom on one path from the root. */
class CIPObject {
    final DigraphConstructor graph;
    final int index;
    final int atomicNumber;
    final char descriptor;
    final int rootDistance;
    final CIPObject parent;
    private CIPObject[] children;
    private int[] cluster;

    CIPObject(DigraphConstructor graph, int index, boolean duplicate, CIPObject parent, int rootDistance) {
        this.graph = graph;
        this.index = index;
        this.parent = parent;
        this.rootDistance = rootDistance;
        // An index below zero marks an implicit hydrogen, so it takes atomic number 1 without
        // reading elements.
        atomicNumber = index < 0 ? 1 : graph.elements[index];
        descriptor = duplicate || index < 0 ? '.' : graph.descriptors.charAt(index);
        // Duplicates and hydrogens have no children
        children = duplicate || index < 0 ? new CIPObject[0] : null;
    }

    int getIndex() {
        return index;
    }

    CIPObject[] getChildren() {
        if (children == null) {
            List<CIPObject> list = new ArrayList<>();
            for (int[] bond : graph.bonds) {
                // other is the atom across this bond, or -1 if the bond does not touch this atom,
                // in which case the loop below adds nothing.
                int other = bond[0] == index ? bond[1] : bond[1] == index ? bond[0] : -1;
                CIPObject onPath = parent;
                while (onPath != null && onPath.index != other) {
                    onPath = onPath.parent;
                }
                // An atom on the path back gives duplicates; the parent only a multiple bond's
                for (int n = onPath != null && onPath == parent ? 1 : 0; other >= 0 && n < bond[2]; n++) {
                    // Example: a double bond to a new atom gives a real node (n 0) and one
                    // duplicate, while a ring closure to an ancestor gives only duplicates, placed
                    // at that ancestor's distance from the root.
                    list.add(new CIPObject(graph, other, n > 0 || onPath != null, this,
                            onPath == null ? rootDistance + 1 : onPath.rootDistance));
                }
            }
            for (int h = 0; h < graph.hydrogens[index]; h++) {
                list.add(new CIPObject(graph, -1, false, this, rootDistance + 1));
            }
            children = list.toArray(new CIPObject[0]);
            cluster = new int[children.length];
            // Each entry holds the size of its child's tied group, and all children start in one
            // group.
            Arrays.fill(cluster, children.length);
        }
        return children;
    }

    /**
     * cluster is only set where getChildren builds the list, so it stays null until then and on
     * hydrogen and duplicate nodes.
     */
    int[] getCluster() {
        return cluster;
    }
}

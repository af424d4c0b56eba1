/*
 * Tests CIPRules.calculateOrders on heptane-2,3,4,5,6-pentol rooted at C4 under several descriptor
 * sets. It checks the ligand order, a reported tie and the pseudo-asymmetry flag. It also checks
 * that a fully connected carbon graph leaves the count one past the calculation limit.
 */
package beldetia.calculations.cip;

import static org.junit.Assert.*;

import org.junit.Test;

/** Heptane-2,3,4,5,6-pentol (C1 to C7, O2 to O6) at C4, and a molecule past the limit. */
public class CIPRulesTest {
    private final CIPRules rules = new CIPRules();

    private CIPRules.CIPOrderResult rank(String descriptors) {
        // Indices 0 to 6 are C1 to C7 and 7 to 11 the oxygens on C2 to C6, and root index 3 is C4.
        DigraphConstructor graph = new DigraphConstructor(new int[] {6, 6, 6, 6, 6, 6, 6, 8, 8, 8, 8, 8},
                new int[] {3, 1, 1, 1, 1, 1, 3, 1, 1, 1, 1, 1}, new int[][] {{0, 1, 1}, {1, 2, 1}, {2, 3, 1},
                {3, 4, 1}, {4, 5, 1}, {5, 6, 1}, {1, 7, 1}, {2, 8, 1}, {3, 9, 1}, {4, 10, 1}, {5, 11, 1}}, descriptors);
        return rules.calculateOrders(graph.createRoot(3), graph);
    }

    @Test
    public void ranksByRules4aTo5AndOnlyRule5IsPseudoAsymmetric() {
        for (String descriptors : new String[] {"....R.......", ".SR.RR......", "..s.r.......", "..S.R......."}) {
            assertFalse(rules.isPseudoAsymmetric());
            // Expected ranking: C4's oxygen (9), C5 (4), C3 (2), then its hydrogen (-1).
            assertArrayEquals(new int[] {9, 4, 2, -1}, rank(descriptors).order);
        }
        // The flag follows the latest calculation, and only the last set, with S at C3 and R at
        // C5, leaves it true.
        assertTrue(rules.isPseudoAsymmetric());
    }

    @Test
    public void reportsATie() {
        assertTrue(rank("..R.R.......").equality);
        assertFalse(rules.isPseudoAsymmetric());
    }

    @Test(timeout = 10000)
    public void stopsPastTheLimit() {
        // Seven carbons, each bonded to all the others
        int[][] bonds = new int[21][];
        // 21 bonds cover every pair of 7 atoms, and with no hydrogens each path can go on to any
        // unvisited carbon, so the digraph grows fast.
        for (int a = 0, n = 0; a < 7; a++) {
            for (int b = a + 1; b < 7; b++) {
                bonds[n++] = new int[] {a, b, 1};
            }
        }
        DigraphConstructor graph = new DigraphConstructor(new int[] {6, 6, 6, 6, 6, 6, 6}, new int[7], bonds, ".......");
        rules.calculateOrders(graph.createRoot(0), graph);
        assertEquals(CIPRules.CIP_CALCULATION_LIMIT + 1, graph.getCalculationCount());
    }
}

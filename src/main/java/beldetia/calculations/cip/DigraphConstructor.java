/*
 * Holds a molecule as per-atom arrays (atomic numbers, implicit hydrogen counts, one descriptor
 * character each) plus bonds as {atom, atom, order} triples, and creates root nodes over it. The
 * calculation count is only stored here and is set by callers.
 */
package beldetia.calculations.cip;

/** A molecule to build digraphs from, and the count of its last calculation. */
class DigraphConstructor {
    final int[] elements;
    final int[] hydrogens;
    final int[][] bonds;
    final String descriptors;
    private int calculationCount;

    DigraphConstructor(int[] elements, int[] hydrogens, int[][] bonds, String descriptors) {
        this.elements = elements;
        this.hydrogens = hydrogens;
        this.bonds = bonds;
        this.descriptors = descriptors;
    }

    CIPObject createRoot(int atom) {
        return new CIPObject(this, atom, false, null, 0);
    }

    int getCalculationCount() {
        return calculationCount;
    }

    void setCalculationCount(int calculationCount) {
        this.calculationCount = calculationCount;
    }
}

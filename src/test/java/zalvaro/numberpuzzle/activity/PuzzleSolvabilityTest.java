package zalvaro.numberpuzzle.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzleSolvabilityTest {

    /** The solved n x n board (blank n*n last) with the given index pairs swapped. */
    private static boolean solvable(int n, int... swaps) {
        int[] b = new int[n * n];
        for (int i = 0; i < b.length; i++) b[i] = i + 1;
        for (int k = 0; k < swaps.length; k += 2) {
            int t = b[swaps[k]];
            b[swaps[k]] = b[swaps[k + 1]];
            b[swaps[k + 1]] = t;
        }
        return PuzzleSolvability.isSolvable(b, n * n);
    }

    /** Solved and one-move-from-solved boards are solvable on odd and even grids; two tiles swapped are not. */
    @Test
    public void solvedAndOneMoveBoardsOnlyAreSolvable() {
        for (int n = 3; n <= 4; n++) {
            int last = n * n - 1;
            assertTrue(solvable(n));
            // Swapping the blank with last-1 or last-n is one legal slide, sideways or vertical.
            assertTrue(solvable(n, last - 1, last));
            assertTrue(solvable(n, last - n, last));
            // The extra swap of tiles 0 and 1 flips parity, so no slides can solve these.
            assertFalse(solvable(n, last - 1, last, 0, 1));
            assertFalse(solvable(n, last - n, last, 0, 1));
        }
    }
}

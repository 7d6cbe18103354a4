package zalvaro.numberpuzzle.activity;

public class PuzzleSolvability {

  public static boolean isSolvable(int[] puzzleArray, int emptyTileValue) {
    int inversions = 0;
    int width = (int) Math.sqrt(puzzleArray.length);

    for (int i = 0; i < puzzleArray.length - 1; i++) {
      for (int j = i + 1; j < puzzleArray.length; j++) {
        if (puzzleArray[i] > puzzleArray[j]) {
          inversions++;
        }
      }

      // Adds one when the empty tile's row plus column is odd, folding its position's parity into
      // the count.
      if (puzzleArray[i] == emptyTileValue && (i / width + i % width) % 2 == 1) {
        inversions++;
      }
    }

    // The puzzle counts as solvable when the final total is even.
    return inversions % 2 == 0;
  }
}

package zalvaro.numberpuzzle.activity;

/**
 * A pending move: the first cell is the blank, the second the tapped tile.
 */
public class TileSwap {

    private final int firstRow;
    private final int firstCol;
    private final int secondRow;
    private final int secondCol;

    /**
     * Only holds the four coordinates. Nothing here checks that the cells are next to each other
     * or inside the board.
     */
    public TileSwap(int firstRow, int firstCol, int secondRow, int secondCol) {
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.secondRow = secondRow;
        this.secondCol = secondCol;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getFirstCol() {
        return firstCol;
    }

    public int getSecondRow() {
        return secondRow;
    }

    public int getSecondCol() {
        return secondCol;
    }
}

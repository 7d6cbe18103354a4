/*
 * A mutable holder for one score. The no-argument constructor suits filling the fields one setter
 * at a time. The four-argument one sets everything except the date, which stays null until
 * setDate. gridSize has no setter, so an object built empty keeps gridSize 0.
 */
package zalvaro.numberpuzzle.model;

/**
 * One score: the player's name, moves, time ("HH:mm:ss"), grid size and date.
 */
public class Items {

    private String name;
    private String time;
    private int moves;
    private int gridSize;
    private String date;

    public Items() {
    }

    public Items(String name, String time, int moves, int gridSize) {
        this.name = name;
        this.time = time;
        this.moves = moves;
        this.gridSize = gridSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMoves() {
        return moves;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    public int getGridSize() {
        return gridSize;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

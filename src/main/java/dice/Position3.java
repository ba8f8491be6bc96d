/*
 * Plain holder for a row, column and type value, all package-private.
 */
package dice;

public final class Position3 {

    int row;
    int col;
    int type;

    public Position3(int row, int col, int type) {
            this.row = row;
            this.col = col;
            this.type = type;
    }
}

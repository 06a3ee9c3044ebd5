// Stand-in for AE2's appeng.me.GridAccessException: the machine has no grid (not ready, removed).
package appeng.me;

public class GridAccessException extends Exception {
    public GridAccessException() {
        super("No grid");
    }
}

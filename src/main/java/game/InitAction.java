/*
 * When run, calls onBack on the MapData given at construction.
 */
package game;

public final class InitAction implements Action {

    InitAction(MapData p1)
    {
        p = p1;
    }

    public void run()
    {
        p.onBack();
    }

    private MapData p;
}

/*
 * Holds either a point (x, y) or a rectangle (left, top, right, bottom), depending on the
 * constructor used; the other set of fields keeps its default of zero.
 */
package game;

public final class Vector2
{

    public Vector2(int _x, int _y)
    {
        x = _x;
        y = _y;
    }

    public Vector2(int _x, int _y, int _xx, int _yy)
    {
        this.left = _x;
        this.top = _y;
        this.right = _xx;
        this.bottom = _yy;
    }

    public int x;
    public int y;
    public int left;
    public int top;
    public int right;
    public int bottom;
}

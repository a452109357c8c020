/*
 * When run, calls process on the Assets given at construction.
 */
package game;

public final class ProcessAction implements Action {

    ProcessAction(Assets p1)
    {
        p = p1;
    }

    public void run()
    {
        p.process();
    }

    private Assets p;
}

package game;

public final class InitAction implements Action {

    InitAction(Assets p1)
    {
        p = p1;
    }

    public void run()
    {
        p.init();
    }

    private Assets p;
}

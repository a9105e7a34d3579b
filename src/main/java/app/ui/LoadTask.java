package app.ui;

import app.dialog.BackgroundLoader;

import w2.r_2;

/** Suspend lambda that returns BackgroundLoader.load(); both indexes behave alike. */
public final class LoadTask extends h2.f implements n2.p_2 {
    /**
     * Only chooses which index the copies carry, since both indexes run the same code.
     */
    public final int index;
    public LoadTask(f2.d_2 continuation0, int index) {
        super(continuation0);
        this.index = index;
    }
    @Override
    public final f2.d_2 a(f2.d_2 continuation0, Object object0) {
        LoadTask task;
        switch (index) {
            case 0:
                task = new LoadTask(continuation0, 0);
                break;
            default:
                task = new LoadTask(continuation0, 1);
                break;
        }
        return task;
    }
    @Override
    public final Object d(Object scope, Object continuation) {
        // Every run builds a new task for the given continuation instead of reusing this one, so
        // runs share no state.
        int i = index;
        r_2 coroutineScope = (r_2)scope;
        f2.d_2 continuation0 = (f2.d_2)continuation;
        switch (i) {
            case 0:
                return new LoadTask(continuation0, 0).f(c2.g_2.c);
            default:
                return new LoadTask(continuation0, 1).f(c2.g_2.c);
        }
    }

    @Override
    public final Object f(Object result) {
        switch (index) {
            case 0:
                // The incoming result passes through v1.b_2.j0 before loading, and the load result
                // is returned unchanged.
                v1.b_2.j0(result);
                return BackgroundLoader.load();
            default:
                v1.b_2.j0(result);
                return BackgroundLoader.load();
        }
    }
}

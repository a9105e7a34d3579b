/*
 * Runs BackgroundLoader.load as the body of a two-argument suspend lambda. Both invoke and create
 * build a fresh LoadTask with the given continuation, and invokeSuspend on that copy does the
 * work, so the original instance only serves as a template. Index 0 and every other index run
 * identical code.
 */
package app.ui;

import app.dialog.BackgroundLoader;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import lambdas.SuspendBody;

/** Suspend lambda that returns BackgroundLoader.load(); both indexes behave alike. */
public final class LoadTask extends SuspendBody implements Function2<Object, Object, Object> {
    public final int index;
    public LoadTask(Continuation continuation0, int index) {
        super(continuation0);
        this.index = index;
    }
    @Override
    public final Continuation create(Continuation continuation0, Object object0) {
        LoadTask task;
        switch (index) {
            case 0:
                // Every nonzero index becomes 1 in the copy. This has no effect, because both
                // branches of invokeSuspend do the same thing.
                task = new LoadTask(continuation0, 0);
                break;
            default:
                task = new LoadTask(continuation0, 1);
                break;
        }
        return task;
    }
    @Override
    public final Object invoke(Object scope, Object continuation) {
        int i = index;
        CoroutineScope coroutineScope = (CoroutineScope)scope;
        Continuation continuation0 = (Continuation)continuation;
        switch (i) {
            case 0:
                // The scope argument is cast but not used. A new copy runs the body, with c2.g_2.c
                // as the starting result that throwOnFailure checks.
                return new LoadTask(continuation0, 0).invokeSuspend(c2.g_2.c);
            default:
                return new LoadTask(continuation0, 1).invokeSuspend(c2.g_2.c);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (index) {
            case 0:
                // The incoming result passes through ResultKt.throwOnFailure before loading, and the load result
                // is returned unchanged.
                ResultKt.throwOnFailure(result);
                return BackgroundLoader.load();
            default:
                ResultKt.throwOnFailure(result);
                return BackgroundLoader.load();
        }
    }
}

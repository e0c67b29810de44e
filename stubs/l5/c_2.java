package l5;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Stand-in name for kotlin's continuation base: it resumes through l. */
public abstract class c_2 extends ContinuationImpl implements j5.c_2 {
    public c_2(j5.c_2 completion) {
        super(completion);
    }

    public abstract Object l(Object result);

    @Override
    protected Object invokeSuspend(Object result) {
        return l(result);
    }
}

package p1;

import android.content.Context;

/** Stand-in for a library's uploader; nothing in the app calls it. */
public abstract class h_2 {
    public interface EventStore {
        void r(j1.i_2 request, int attempt, boolean done);
    }

    public Context a;
    public q1.f_2 c;
    public EventStore d;
    public q1.f_2 f;

    public abstract void a(j1.i_2 request, int attempt);
}

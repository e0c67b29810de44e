package datastore;

import app.plugin.PluginHost;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.channels.SendChannel;

/**
 * Stand-in for a data store's actor completion handler: when the owning job ends, the actor's
 * channel (the host's third slot) is closed with the cause. Nothing in the app calls it.
 */
public final class ActorCompletion implements Function1<Throwable, Unit> {
    public final androidx.fragment.app.p_2 owner;
    public final PluginHost host;

    public ActorCompletion(androidx.fragment.app.p_2 owner, PluginHost host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public Unit invoke(Throwable cause) {
        ((SendChannel<?>) host.third).close(cause);
        return Unit.INSTANCE;
    }
}

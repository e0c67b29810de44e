package k5;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Stand-in name for kotlin's suspension marker. */
public final class a_2 {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
}

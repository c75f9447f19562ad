/*
 * Abstract main coroutine dispatcher that also implements Delay; its public marker-taking
 * constructor only delegates to the private one.
 */
package m8;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Delay;

public abstract class d_2
        extends MainCoroutineDispatcher
        implements
        Delay {
    private d_2(){
    }

    public d_2(DefaultConstructorMarker marker) {
        this();
    }
}

package m8;

import d8.g_2;

import l8.c2_2;
import l8.r0_2;

public abstract class d_2
        extends c2_2
        implements
        r0_2 {
    private d_2(){
    }

    /**
     * The marker argument is ignored; this constructor behaves like the private no-argument one.
     */
    public d_2(g_2 marker) {
        this();
    }
}

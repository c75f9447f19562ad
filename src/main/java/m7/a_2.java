/*
 * Turns an h_2 event into an o_2 or a p_2. An event already of the target type is returned as is;
 * otherwise the other type's fields are copied across, with the direction enum mapped between the
 * two.
 */
package m7;

import j7.b_2;

import k7.h_2;
import k7.o_2;
import k7.p_2;

/**
 * Converts between the two event representations.
 */
public final class a_2 {

    public static o_2 a(h_2 event) {
        b_2.b(event, "event");
        //noinspection ConstantConditions
        if (event instanceof o_2) return (o_2) event;
        // Any h_2 that is not an o_2 is cast to p_2, so any other subtype throws
        // ClassCastException.
        p_2 protocolEvent = (p_2) event;
        // Only RECV becomes RECEIVED; every other direction becomes SENT.
        return o_2.a(
                protocolEvent.e() == p_2.b_2.RECV ?
                    o_2.b_2.RECEIVED : o_2.b_2.SENT, protocolEvent.d()
                ).d(protocolEvent.f())
                 .b(protocolEvent.b())
                 .a();
    }

    public static p_2 b(h_2 event) {
        b_2.b(event, "event");
        //noinspection ConstantConditions
        if (event instanceof p_2) return (p_2) event;
        o_2 messageEvent = (o_2) event;
        return p_2.a(
                messageEvent.d() == o_2.b_2.RECEIVED ?
                    p_2.b_2.RECV : p_2.b_2.SENT, messageEvent.c()
                ).d(messageEvent.e())
                 .b(messageEvent.b())
                 .a();
    }
}

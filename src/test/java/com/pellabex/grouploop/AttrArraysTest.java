package com.pellabex.grouploop;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** obtainStyledAttributes needs each attribute array in ascending id order. */
public class AttrArraysTest {

    private static void assertAscending(int[] ids) {
        for (int i = 1; i < ids.length; i++)
            assertTrue(ids[i - 1] < ids[i]);
    }

    @Test
    public void viewAttributeArraysRise() {
        assertAscending(StyleableAttrIds.maxHeightScrollViewAttrs);
        assertAscending(StyleableAttrIds.myButtonWithTextAttrs);
        assertAscending(StyleableAttrIds.linearLayoutMaxHeight);
        assertAscending(KnobAttributes.styleable.SingleKnob);
    }
}

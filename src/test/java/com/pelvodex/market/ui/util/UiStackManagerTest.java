package com.pelvodex.market.ui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiStackManagerTest {

    /** Back navigation: a screen opened again moves to the top once; back leads to the one under it, then home (70). */
    @Test
    public void backGoesToTheScreenUnderneathAndFinallyHome() {
        UiStackManager stack = UiStackManager.getInstance();
        while (stack.getStackSize() > 0) {
            stack.popFromStack();
        }
        stack.pushInStack(12);
        stack.pushInStack(5);
        stack.pushInStack(12);

        assertEquals(2, stack.getStackSize());
        assertEquals("12", stack.getCurrenTrack());
        assertEquals(5, stack.getNextActivityTag());
        assertEquals(70, stack.getNextActivityTag());
        assertEquals(0, stack.getStackSize());
    }
}

/*
 * Drives a small state machine through a context that logs each handler. Idle handles play and
 * moves to Playing, Playing handles pause and moves to Paused, and Paused, built with a timeout of
 * 100, goes back to Idle from stateTimeout. A handler's return value comes back from
 * actionFsmEvent. An event with no handler in the current state returns null and leaves the state
 * unchanged.
 */
package com.huawei.hvi.ability.component.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hvi.ability.component.fsm.annotation.FsmEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Events move the machine between states through their @FsmEvent handlers; an event the
 * current state has no handler for is rejected; a state's timeout fires its stateTimeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateMachineTest {
    @Test
    public void transitionsRejectionsAndTimeout() throws Exception {
        Player player = new Player();
        StateMachine machine = new StateMachine(new Idle());
        // Binds the player as the context; the states entered later reach it through getContext.
        machine.start(player);

        // Idle has no pause handler, so the call returns null and the state stays Idle.
        assertNull(machine.actionFsmEvent("pause"));
        assertTrue(machine.current instanceof Idle);

        assertEquals("playing song", machine.actionFsmEvent("play", "song"));
        assertTrue(machine.current instanceof Playing);
        assertSame(player, machine.current.getContext());
        // Playing has no play handler, so this is rejected.
        assertNull(machine.actionFsmEvent("play", "again"));

        assertEquals(Boolean.TRUE, machine.actionFsmEvent("pause"));
        assertTrue(machine.current instanceof Paused);

        // Paused gives up after its timeout and goes back to Idle by itself.
        for (int i = 0; i < 100 && !(machine.current instanceof Idle); i++) {
            Thread.sleep(20);
        }
        assertTrue(machine.current instanceof Idle);
        assertEquals("play song|pause|timeout", player.log.toString());

        machine.cancel();
        // After cancel, even play, which the current Idle state handles, returns null.
        assertNull(machine.actionFsmEvent("play", "song"));
    }

    static final class Player extends StateContext {
        final StringBuilder log = new StringBuilder();
    }

    static final class Idle extends State {
        /**
         * The handler is private and is still found through its annotation.
         */
        @FsmEvent(name = "play")
        private String play(String title) {
            ((Player) getContext()).log.append("play ").append(title);
            transferState(new Playing());
            return "playing " + title;
        }

        @Override
        public String getTag() {
            return "Idle";
        }
    }

    static final class Playing extends State {
        @FsmEvent(name = "pause")
        public Boolean pause() {
            ((Player) getContext()).log.append("|pause");
            transferState(new Paused());
            return Boolean.TRUE;
        }

        @Override
        public String getTag() {
            return "Playing";
        }
    }

    static final class Paused extends State {
        Paused() {
            super(100);
        }

        @Override
        public void stateTimeout() {
            // Base timeout handling runs first, then the log entry and the move back to Idle.
            super.stateTimeout();
            ((Player) getContext()).log.append("|timeout");
            transferState(new Idle());
        }

        @Override
        public String getTag() {
            return "Paused";
        }
    }
}

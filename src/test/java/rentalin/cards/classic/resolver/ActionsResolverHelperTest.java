/*
 * Checks that startGame on the services helper builds the play order from the participant list,
 * starting at the local player and wrapping around.
 */
package rentalin.cards.classic.resolver;

import com.google.android.gms.games.multiplayer.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rentalin.cards.classic.AppDriver;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.GameHelpers.BaseGameController;
import rentalin.cards.classic.GameHelpers.MultiplayerGameController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionsResolverHelperTest {

    @Test
    public void startGamePutsTheLocalPlayerFirstAndWrapsTheOthers() {
        AppDriver app = AppDriver.signedIn();
        ActionsResolverHelper helper = (ActionsResolverHelper) app.activity.game.assets.services;
        // The participants are set directly, with "me" second, so no room needs to be created
        // first.
        helper.participants = new ArrayList<>(List.of(new f("a", "A", null, "pa"), new f("me", "Me", null, "pme"),
                new f("b", "B", null, "pb"), new f("c", "C", null, "pc")));
        helper.myParticipantId = "me";
        helper.roomId = "room";
        helper.startGame();
        app.until("GameplayScreen");
        BaseGameController game = AppDriver.field(app.screen(), "controller");
        List<String> order = new ArrayList<>();
        for (Player player : game.piles)
            order.add(player.connectionId);
        // The order starts at the local player and wraps: from index 1 it runs 1, 2, 3, then 0,
        // giving me, b, c, a.
        assertEquals(List.of("me", "b", "c", "a"), order);
        // the local player was not the first participant, so it does not host
        assertTrue(game instanceof MultiplayerGameController);
    }
}

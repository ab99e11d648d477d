package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.realtime.a;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import rentalin.cards.classic.AppDriver;
import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.GameElements.RemotePlayer;
import rentalin.cards.classic.Utilities.MessageSerializer;
import rentalin.cards.classic.Utilities.NetworkMessage;
import rentalin.cards.classic.screens.ResultScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: the app hosts a room with GameController; the friend's side is a MultiplayerGameController
 * whose messages the test carries through the game-services stand-in. Then the rules the networked
 * game rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkedGameTest {
    private AppDriver app;
    private MultiplayerGameController client;
    private String hostId, friendId;
    private int carried = 0;

    @Before
    public void clearServices() {
        c_2.k.sent.clear();
    }

    /** Carries every message sent so far to its recipient: the host app or the friend's client. */
    private void carry() {
        while (carried < c_2.k.sent.size()) {
            c_2.Rooms.Sent sent = c_2.k.sent.get(carried++);
            if (sent.to.equals(hostId))
                c_2.k.config.messageListener.a(new a(sent.data));
            else if (sent.to.equals(friendId))
                client.receive(sent.data);
        }
    }

    private static List<String> hand(Player player) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < player.getCardCount(); i++)
            cards.add(player.getCard(i).color + " " + player.getCard(i).number);
        return cards;
    }

    private static String card(Card card) {
        return card.color + " " + card.number;
    }

    /** The host app in a room with one friend, and the friend's client, before dealing. */
    private BaseGameController host() {
        app = AppDriver.signedIn();
        app.createRoom("friend");
        app.until("GameplayScreen");
        BaseGameController host = AppDriver.field(app.screen(), "controller");
        hostId = host.localPile.connectionId;
        friendId = host.piles.get(1).connectionId;
        ArrayList<Player> players = new ArrayList<>();
        players.add(new Player("friend", friendId, app.activity.game.assets));
        players.add(new RemotePlayer(host.localPile.name, app.activity.game.assets, hostId));
        client = new MultiplayerGameController(new OrthographicCamera(), players, app.activity.game.assets);
        return host;
    }

    /** Runs the host's frames, carrying the messages, until every hand is dealt. */
    private void deal(BaseGameController host) {
        for (int i = 0; i < 30 && !host.dealt; i++) {
            carry();
            app.frames(1);
        }
    }

    @Test
    public void playsANetworkedGame() {
        BaseGameController host = host();
        app.frames(5);
        assertFalse(host.dealt);
        deal(host);
        carry();
        assertTrue(client.dealt);
        assertEquals(hand(host.piles.get(1)), hand(client.localPile));
        assertEquals(hand(host.localPile), hand(client.piles.get(1)));
        assertEquals(card(host.discardPile.peekCard()), card(client.discardPile.peekCard()));

        // the host draws until the turn passes to the friend
        for (int i = 0; i < 30 && host.getCurrentPile() == host.localPile; i++) {
            app.frames(1);
            if (host.isChoosingColor())
                app.tapWorld(380, 290);
            else
                app.tapWorld(host.drawPile.peekCard().getX() + 35, host.drawPile.peekCard().getY() + 50);
            carry();
        }
        assertSame(client.localPile, client.getCurrentPile());

        // the friend plays a wild card and picks green; the host applies both and tells the friend
        host.piles.get(1).addCard(new Card(Card.CardColor.WILD, Card.Number.COLOR_CHANGE, app.activity.game.assets));
        Card wild = new Card(Card.CardColor.WILD, Card.Number.COLOR_CHANGE, app.activity.game.assets);
        client.localPile.addCard(wild);
        int position = 0;
        while (client.localPile.getCard(position) != wild)
            position++;
        assertTrue(client.playCardAt(position));
        carry();
        assertEquals("WILD COLOR_CHANGE", card(host.discardPile.peekCard()));
        assertEquals(hand(host.piles.get(1)), hand(client.localPile));
        assertTrue(client.isChoosingColor());
        client.chooseColor(Card.CardColor.GREEN);
        carry();
        assertEquals(Card.CardColor.GREEN, host.getCurrentColor());
        assertEquals(Card.CardColor.GREEN, client.getCurrentColor());
        assertSame(client.piles.get(1), client.getCurrentPile());

        // the host wins with its last card, on both sides
        app.playLast(host, new Card(Card.CardColor.GREEN, Card.Number.FIVE, app.activity.game.assets));
        carry();
        app.until(ResultScreen.class);
        assertTrue(client.isFinished());
        assertEquals(host.getWinnerPile().name, client.getWinnerPile().name);
        assertTrue(app.texts().contains(host.localPile.name + " Won"));
    }

    @Test
    public void clientReplaysCardMessagesInSequenceAndIgnoresBadOnes() {
        BaseGameController host = host();
        Card first = client.drawPile.getCard(0), second = client.drawPile.getCard(1);
        // a bad colour or number is dropped without using up its sequence number
        client.receive(MessageSerializer.serialize(bad(1, 9, 0, 0)));
        client.receive(MessageSerializer.serialize(bad(1, 0, 99, 0)));
        // the second card arrives before the first: it waits, then both apply in order
        client.receive(MessageSerializer.serialize(new NetworkMessage(1, second, friendId, 1)));
        assertEquals(0, client.localPile.getCardCount());
        client.receive(MessageSerializer.serialize(new NetworkMessage(1, first, friendId, 0)));
        assertEquals(2, client.localPile.getCardCount());
        assertTrue(client.localPile.hasCard(first) && client.localPile.hasCard(second));
        // a bad colour choice is ignored, a good one is taken
        client.receive(MessageSerializer.serialize(bad(4, -1, 0, 0)));
        assertEquals(Card.CardColor.WILD, client.lastColor);
        client.receive(MessageSerializer.serialize(new NetworkMessage(4, Card.CardColor.BLUE)));
        assertEquals(Card.CardColor.BLUE, client.lastColor);
        // a colour picked with no choice pending is neither taken nor sent
        int sent = c_2.k.sent.size();
        assertFalse(client.chooseColor(Card.CardColor.RED));
        assertEquals(sent, c_2.k.sent.size());
        assertEquals(Card.CardColor.BLUE, client.lastColor);
        // a play that arrives while the client's own play awaits the host applies at the next turn
        client.receive(MessageSerializer.serialize(new NetworkMessage(0, client.drawPile.getCard(0), 2)));
        Card wild = new Card(Card.CardColor.WILD, Card.Number.PLUS_FOUR, app.activity.game.assets);
        client.localPile.addCard(wild); // sorts last
        assertTrue(client.playCardAt(client.localPile.getCardCount() - 1));
        Card hostCard = new Card(Card.CardColor.RED, Card.Number.NINE, app.activity.game.assets);
        client.piles.get(1).addCard(hostCard);
        client.receive(MessageSerializer.serialize(new NetworkMessage(2, hostCard, hostId, 4)));
        assertSame(wild, client.discardPile.peekCard());
        client.receive(MessageSerializer.serialize(new NetworkMessage(3, hostId)));
        assertSame(hostCard, client.discardPile.peekCard());
        assertSame(client.piles.get(1), client.getCurrentPile());
        assertFalse(host.dealt);
    }

    private NetworkMessage bad(int id, int color, int number, int sequence) {
        NetworkMessage message = new NetworkMessage(id, friendId);
        message.cardColor = color;
        message.cardNumber = number;
        message.sequence = sequence;
        return message;
    }

    @Test
    public void hostChecksWhatClientsSend() throws IOException {
        BaseGameController host = host();
        deal(host);
        Player friend = host.piles.get(1);
        int cards = friend.getCardCount();
        // out-of-range card and colour ordinals are ignored instead of throwing
        host.receive(MessageSerializer.serialize(bad(256, 7, 0, 0)));
        host.receive(MessageSerializer.serialize(bad(256, 0, 15, 0)));
        host.receive(MessageSerializer.serialize(bad(768, 5, 0, 0)));
        assertEquals(cards, friend.getCardCount());
        // a play out of turn is refused; an unknown sender is ignored
        host.receive(MessageSerializer.serialize(new NetworkMessage(256, friend.getCard(0), friendId)));
        host.receive(MessageSerializer.serialize(new NetworkMessage(512, "nobody")));
        assertEquals(cards, friend.getCardCount());
        assertSame(host.localPile, host.getCurrentPile());
        // bytes that are no message, or another class, are logged and dropped
        host.receive(new byte[]{1, 2, 3});
        assertNull(MessageSerializer.deserialize(new byte[]{1, 2, 3}));
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(other)) {
            out.writeObject(new ArrayList<>(List.of("not a message")));
        }
        assertNull(MessageSerializer.deserialize(other.toByteArray()));
        assertEquals(friendId, MessageSerializer.deserialize(MessageSerializer.serialize(new NetworkMessage(1536, friendId))).participantId);
    }
}

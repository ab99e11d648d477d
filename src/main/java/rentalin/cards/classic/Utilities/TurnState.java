package rentalin.cards.classic.Utilities;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Deck;
import rentalin.cards.classic.GameElements.Player;

/**
 * Plain holder of discard pile, color and players; nothing here checks or copies them.
 */
public class TurnState {
    public Deck discardPile;
    public Card.CardColor color;
    public ArrayList<Player> players;
}

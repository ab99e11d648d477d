package rentalin.cards.classic.Utilities;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Player;

/**
 * A player's moves, reported to the game; each returns whether the game took the move.
 */
public interface PlayerListener {
    boolean onSayUno(Player player);

    boolean onPass(Player player);

    boolean onDraw(Player player);

    boolean onChooseColor(Player player, Card.CardColor color);

    boolean onClaimUno(Player claimer, Player target);

    boolean onPlayCard(Player player, Card card);
}

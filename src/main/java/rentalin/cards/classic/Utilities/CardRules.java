package rentalin.cards.classic.Utilities;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Player;

/**
 * Rule queries asked per player; implementations decide what skip, wild and playable mean.
 */
public interface CardRules {
    boolean isSkip(Player player);

    boolean isWild(Player player);

    boolean isPlayable(Player player);

    boolean isPlayableInColor(Player player, Card.CardColor color);

    boolean isPlayableOnPlayer(Player player1, Player player2);

    boolean isPlayableOnCard(Player player, Card card);
}

/*
 * Runs a shedding card game from the hosting side: it checks each player action, moves cards
 * between the draw pile, the discard pile and the hands, and reports every change to all players
 * through Player's send methods. Actions arrive as listener callbacks set up in the constructor,
 * as network messages decoded in receive, or through the overrides used for localPile, and all of
 * them reach the same private handlers, which return false when they refuse. update deals one card
 * per call until dealing ends, then counts down a turn timer and forces the turn on when it runs
 * out. The handlers share the current index, direction, pending color choice and drawn-this-turn
 * flag.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.Utilities.PlayerListener;
import rentalin.cards.classic.Utilities.MessageSerializer;
import rentalin.cards.classic.Utilities.NetworkMessage;
import rentalin.cards.classic.Utilities.TurnState;

/**
 * Extends BaseGameController, whose fields (piles, currentPileIndex, clockwise, dealt,
 * choosingColor, lastColor, the two piles, turnTimer, clickSound, localPile, finished) the
 * handlers below read and change.
 */
public class GameController extends BaseGameController {

    private final String TAG = "GameController";
    /**
     * While set, every handler refuses to act and dealing stops; only pause sets it.
     */
    private boolean paused = false;
    /**
     * Round-robin index of the player who gets the next dealt card; with three players it runs 0,
     * 1, 2, 0 and so on.
     */
    private int dealIndex = 0;
    /**
     * When true, dealing waits until every player after index 0 is marked active by message 1536,
     * and pause never sets paused.
     */
    private boolean waitForAllReady;
    /**
     * Allows one draw per turn and is required by passTurn; advanceTurn clears it.
     */
    private boolean drawnThisTurn = false;
    /**
     * Stays -1 until checkWinner records the winner's index.
     */
    private int winnerIndex = -1;

    /**
     * A single TurnState is reused: buildViewState overwrites its fields on each call, so every
     * receiver gets the same instance.
     */
    private TurnState viewState;

    public GameController(Camera cam, ArrayList<Player> piles, AssetLoader assetLoader, boolean waitForAllReady) {
        super(cam, piles, assetLoader);
        this.waitForAllReady = waitForAllReady;
        // Each player's listener forwards its actions to the matching private handler and passes
        // back that handler's accept or refuse result.
        for (Player p : piles)
            p.addListener(new PlayerListener() {
                @Override
                public boolean onDraw(Player p) {
                    return drawForPlayer(p);
                }

                @Override
                public boolean onChooseColor(Player p, Card.CardColor color) {
                    return chooseColor(p, color);
                }

                @Override
                public boolean onPlayCard(Player p, Card card) {
                    return playCard(p, card);
                }

                @Override
                public boolean onClaimUno(Player from, Player to) {
                    return penalizeUnoClaim(from, to);
                }

                @Override
                public boolean onPass(Player p) {
                    return passTurn(p);
                }

                @Override
                public boolean onSayUno(Player p) {
                    return resolveUnoClaim(p);
                }
            });
        viewState = new TurnState();
    }

    /**
     * Adding piles.size() * 2 before subtracting keeps the sum non-negative so % gives a valid
     * index; with three players at index 0, counterclockwise with a skip gives (0 + 6 - 2) % 3 =
     * 1. With two players a skip lands back on the same player.
     */
    private void advanceTurn(boolean skipNext) {
        if (clockwise)
            currentPileIndex = (currentPileIndex + (skipNext ? 2 : 1)) % piles.size();
        else
            currentPileIndex = (currentPileIndex + piles.size() * 2 - (skipNext ? 2 : 1)) % piles.size();
        // The new current player gets the view state first; after that, every player, that one
        // included, gets the turn-start notice.
        piles.get(currentPileIndex).onTurnStart(buildViewState());
        for (int i = 0; i < piles.size(); i++)
            piles.get(i).sendTurnStart(piles.get(currentPileIndex).connectionId);
        drawnThisTurn = false;
        // A new turn gets 1000 update calls, and a warning sound already playing is stopped.
        turnTimer = 1000;
        assets.sounds.stopSound(clickSound);
    }

    private boolean chooseColor(Player p, Card.CardColor color) {
        // choosingColor must be true here, which means a color choice is pending after a wild card.
        // Play, draw and pass all refuse while it is set.
        if (p == null || piles.indexOf(p) != currentPileIndex || !dealt || !choosingColor || isFinished() || paused)
            return false;
        choosingColor = false;
        lastColor = color;
        for (int i = 0; i < piles.size(); i++)
            piles.get(i).sendColorChoice(lastColor);
        // after a +4 the next player is skipped as well
        boolean plusFour = discardPile.peekCard().number == Card.Number.PLUS_FOUR;
        advanceTurn(plusFour);
        broadcastState();
        return true;
    }

    /**
     * The first check covers the caller and the card, the second the game phase; both only log,
     * then reach the final return false.
     */
    private boolean playCard(Player p, Card card) {
        if (p == null || card == null || piles.indexOf(p) != currentPileIndex || choosingColor || !p.hasCard(card))
            Gdx.app.debug(TAG, "PlayingCard: Can't Play Card");
        else if (!dealt || isFinished() || paused)
            Gdx.app.debug(TAG, "PlayingCard: Can't Play Card");
        else {
            Gdx.app.debug(TAG, "PlayingCard: " + p.name + card.color.toString() + card.number.toString());
            // The card goes onto the discard pile before it leaves the hand, and every player is
            // told of it before the winner check and the card's effect run.
            if (canPlayCard(card)) {
                discardPile.addCard(card);
                p.removeCard(card);
                for (int i = 0; i < piles.size(); i++)
                    piles.get(i).sendCardPlayed(discardPile.peekCard(), p.connectionId);
                // checkWinner reads currentPileIndex, which still points at p here because the
                // turn only moves inside applyCardEffect.
                checkWinner(p);
                applyCardEffect(card);
                return true;
            } else
                Gdx.app.debug(TAG, "PlayingCard: Invalid Card");
        }
        return false;
    }

    /**
     * Unlike play, draw and pass, this does not require any player's turn or check a pending color
     * choice; the target must differ from the claimer and report hasUno, then draws two cards,
     * each announced to all players.
     */
    private boolean penalizeUnoClaim(Player from, Player to) {
        if (from == null || to == null || !dealt || from == to || !to.hasUno() || isFinished() || paused)
            return false;
        to.addCard(drawPile.drawCard());
        for (int i = 0; i < piles.size(); i++)
            piles.get(i).sendCardDrawn(to.getLastCard(), to.connectionId);
        to.addCard(drawPile.drawCard());
        for (int i = 0; i < piles.size(); i++)
            piles.get(i).sendCardDrawn(to.getLastCard(), to.connectionId);
        refillDrawPile();
        broadcastState();
        return true;
    }

    private void applyCardEffect(Card card) {
        if (card.number == Card.Number.SKIP)
            advanceTurn(true);
        else if (card.number == Card.Number.REVERSE) {
            // With two players a reverse works as a skip: advanceTurn(true) returns the turn to
            // the player who played it.
            if (piles.size() > 2) {
                clockwise = !clockwise;
                advanceTurn(false);
            } else
                advanceTurn(true);
        } else if (card.number == Card.Number.PLUS_TWO) {
            // The victim is found from the direction in force before the turn moves; it draws two
            // cards and is then skipped.
            Player next = piles.get(nextPlayerIndex());
            next.addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendCardDrawn(next.getLastCard(), next.connectionId);
            next.addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendCardDrawn(next.getLastCard(), next.connectionId);
            advanceTurn(true);
            refillDrawPile();
        } else if (card.number == Card.Number.COLOR_CHANGE)
            beginColorChoice();
        else if (card.number == Card.Number.PLUS_FOUR) {
            // The turn does not move here: the player who played the +4 must pick a color, and
            // chooseColor or the timeout then skips this victim because the +4 is on top of the
            // discard pile.
            Player next = piles.get(nextPlayerIndex());
            next.addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendCardDrawn(next.getLastCard(), next.connectionId);
            next.addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendCardDrawn(next.getLastCard(), next.connectionId);
            next.addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendCardDrawn(next.getLastCard(), next.connectionId);
            next.addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendCardDrawn(next.getLastCard(), next.connectionId);
            refillDrawPile();
            beginColorChoice();
        } else
            advanceTurn(false);
    }

    /**
     * A player may draw only on their own turn, once per turn, and not while a color choice is
     * pending.
     */
    private boolean drawForPlayer(Player p) {
        if (piles.indexOf(p) != currentPileIndex || !dealt || drawnThisTurn || choosingColor || isFinished() || paused)
            return false;
        p.addCard(drawPile.drawCard());
        for (int i = 0; i < piles.size(); i++)
            piles.get(i).sendCardDrawn(p.getLastCard(), p.connectionId);
        // From now on further draws are refused and a pass is allowed.
        drawnThisTurn = true;
        refillDrawPile();
        broadcastState();
        return true;
    }

    private boolean passTurn(Player p) {
        // A pass is only allowed after drawing this turn.
        if (piles.indexOf(p) != currentPileIndex || !dealt || !drawnThisTurn || choosingColor || isFinished() || paused)
            return false;
        advanceTurn(false);
        broadcastState();
        return true;
    }

    /**
     * It need not be p's turn; p must report hasUno, then resetUnoFlag runs and every player is
     * told p made the call.
     */
    private boolean resolveUnoClaim(Player p) {
        if (p == null || !dealt || !p.hasUno() || isFinished() || paused)
            return false;
        p.resetUnoFlag();
        for (int i = 0; i < piles.size(); i++)
            piles.get(i).sendUnoCall(p.connectionId);
        broadcastState();
        return true;
    }

    /**
     * The end message and winnerIndex use currentPileIndex; playCard calls this while p is still
     * current, so both refer to p.
     */
    private void checkWinner(Player p) {
        if (p.getCardCount() == 0) {
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendGameEnd(piles.get(currentPileIndex).connectionId);
            finished = true;
            winnerIndex = currentPileIndex;
        }
    }

    // deals one card per call until every player holds seven, then opens the discard pile
    private void dealRound() {
        // The draw pile is shuffled on every dealing call, before each single card is dealt.
        drawPile.shuffle();
        boolean allDealt = true;
        // Players reach seven cards one at a time, so four players take 28 dealing calls, and the
        // next call opens the discard pile.
        for (Player p : piles)
            allDealt = allDealt && p.getCardCount() >= 7;
        if (allDealt) {
            discardPile.addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendOpeningCard(discardPile.peekCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendTurnStart(piles.get(currentPileIndex).connectionId);
            // Dealing is over only from this point. Every action handler refuses to act until
            // dealt is true.
            dealt = true;
        } else if (!paused) {
            // paused only blocks this branch, so the opening card can still be laid while paused.
            piles.get(dealIndex).addCard(drawPile.drawCard());
            for (int i = 0; i < piles.size(); i++)
                piles.get(i).sendCardDrawn(piles.get(dealIndex).getLastCard(), piles.get(dealIndex).connectionId);
            dealIndex = (dealIndex + 1) % piles.size();
        }
    }

    private void beginColorChoice() {
        // lastColor stays WILD until a choice arrives; the turn stays with the player who played,
        // and the timer restarts so they get 1000 calls to choose.
        lastColor = Card.CardColor.WILD;
        choosingColor = true;
        piles.get(currentPileIndex).requestColorChoice();
        turnTimer = 1000;
        assets.sounds.stopSound(clickSound);
    }

    /**
     * Same step as advanceTurn without the skip, but it changes no state.
     */
    private int nextPlayerIndex() {
        if (clockwise)
            return (currentPileIndex + 1) % piles.size();
        else
            return (currentPileIndex + piles.size() * 2 - 1) % piles.size();
    }

    private TurnState buildViewState() {
        viewState.discardPile = discardPile;
        viewState.players = piles;
        viewState.color = lastColor;
        return viewState;
    }

    private void broadcastState() {
        // Each player checks Uno claims against a fresh fill of the shared view state.
        for (Player p : piles)
            p.checkUnoClaims(buildViewState());
    }

    @Override
    public void receive(byte[] buffer) {
        NetworkMessage message = MessageSerializer.deserialize(buffer);
        if (message == null) {
            Gdx.app.log(TAG, "RealTimeMessage received is null");
            return;
        }
        Gdx.app.log(TAG, "RealTimeMessage received, ID: " + message.messageId);
        // Each case calls the same handler as the local or listener path; unknown ids are ignored.
        switch (message.messageId) {
            case 1536: {
                Player player = findPile(message.participantId);
                if (player != null)
                    player.active = true;
            }
            break;
            case 256: {
                Player player = findPile(message.participantId);
                Card.CardColor[] colors = Card.CardColor.values();
                Card.Number[] numbers = Card.Number.values();
                // Color and number arrive as enum ordinals and are range-checked so a bad value is
                // dropped instead of throwing; playCard still checks that the player holds the
                // card.
                if (player != null
                        && message.cardColor >= 0 && message.cardColor < colors.length
                        && message.cardNumber >= 0 && message.cardNumber < numbers.length)
                    playCard(player, player.getCard(indexOfCard(player, colors[message.cardColor], numbers[message.cardNumber])));
            }
            break;
            case 512: {
                // draw, then play the drawn card if possible, otherwise pass
                Player player = findPile(message.participantId);
                // The pass succeeds after a failed play because drawForPlayer has already set
                // drawnThisTurn.
                if (drawForPlayer(player))
                    if (!playCard(player, player.getLastCard()))
                        passTurn(player);
            }
            break;
            case 768: {
                Card.CardColor[] colors = Card.CardColor.values();
                if (message.cardColor >= 0 && message.cardColor < colors.length)
                    chooseColor(findPile(message.participantId), colors[message.cardColor]);
            }
            break;
            case 1024: {
                resolveUnoClaim(findPile(message.participantId));
            }
            break;
            case 1280: {
                penalizeUnoClaim(findPile(message.participantId), findPile(message.otherParticipantId));
            }
            break;
        }
    }

    @Override
    boolean playCardAt(int number) {
        return playCard(localPile, localPile.getCard(number));
    }

    @Override
    boolean chooseColor(Card.CardColor color) {
        return chooseColor(localPile, color);
    }

    @Override
    boolean claimUnoAgainst(Player pile) {
        return penalizeUnoClaim(localPile, pile);
    }

    @Override
    boolean isAutoPlaying() {
        return false;
    }

    @Override
    public void update() {
        if (waitForAllReady && !dealt) {
            boolean allReady = true;
            // Index 0 is never checked; only players from index 1 on must be active.
            for (int i = 1; i < piles.size(); i++)
                allReady = allReady && piles.get(i).active;
            if (!allReady)
                return;
        }
        if (!dealt)
            dealRound();
        else if (!paused) {
            // update lowers the timer by one per call. The warning sound plays at 250, and at 0
            // the turn is forced on.
            turnTimer--;
            // The timer starts at 1000, so the warning plays 750 calls into a turn.
            if (turnTimer == 250)
                clickSound = assets.sounds.playSound(AssetLoader.timeUpSoundAsset);
            if (turnTimer <= 0) {
                if (!choosingColor) {
                    // If the player has not drawn, this draw sets drawnThisTurn so the pass goes
                    // through; if they already drew, the draw is refused but the pass still
                    // succeeds.
                    drawForPlayer(piles.get(currentPileIndex));
                    passTurn(piles.get(currentPileIndex));
                } else {
                    // A pending color choice is dropped, and the color stays WILD. The turn moves
                    // on as chooseColor moves it, past the next player after a +4.
                    choosingColor = false;
                    lastColor = Card.CardColor.WILD;
                    // Same turn move as chooseColor, but no color choice is sent to the players.
                    advanceTurn(discardPile.peekCard().number == Card.Number.PLUS_FOUR);
                    broadcastState();
                }
            }
        }
    }

    @Override
    public void pause() {
        // The game pauses only when it does not wait for every player to be ready. isPaused
        // reports this same flag.
        paused = !waitForAllReady;
        // Players are told of the pause even when waitForAllReady leaves paused false.
        for (Player p : piles)
            p.onPause();
    }

    @Override
    public void resume() {
        paused = false;
        for (Player p : piles)
            p.onResume();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public Player getWinnerPile() {
        // null until the game is finished and a winner index is recorded.
        if (isFinished() && winnerIndex >= 0 && winnerIndex < piles.size())
            return piles.get(winnerIndex);
        return null;
    }

    @Override
    boolean drawCard() {
        // Same draw-then-play-or-pass sequence as message 512; returns true whenever the draw
        // happened, even if the drawn card could not be played.
        if (drawForPlayer(localPile)) {
            if (!playCard(localPile, localPile.getLastCard()))
                passTurn(localPile);
            return true;
        }
        return false;
    }

    @Override
    boolean sayUno() {
        return resolveUnoClaim(localPile);
    }
}

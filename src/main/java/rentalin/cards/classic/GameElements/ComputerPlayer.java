/*
 * Computer opponent that answers each game request after a random delay on a scheduled thread
 * pool. onTurnStart schedules playTurn, requestColorChoice schedules chooseColor, and
 * checkUnoClaims schedules claims against opponents. Results go to the registered PlayerListener
 * objects, and their boolean replies decide whether needsTurn or needsColor stay set. Each
 * needs/ready flag pair lets onResume reschedule work that is still owed but not already queued.
 * playTurn reads the TurnState saved by the latest onTurnStart or checkUnoClaims call.
 */
package rentalin.cards.classic.GameElements;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.Utilities.PlayerListener;
import rentalin.cards.classic.Utilities.TurnState;

public class ComputerPlayer extends Player {

	/**
	 * One name is drawn at random for each instance, so two computer players can end up with the
	 * same name.
	 */
	private static String[] names = {"Drogon", "Rhaegar", "Viserion", "Balerion", "Meraxes", "Vhagar", "Sunfyre", "Nymeria"};

	private TurnState state;
	/**
	 * needsTurn means a turn is still owed. turnReady is false while a scheduled playTurn has not
	 * finished, which stops onResume from queueing another one beside it.
	 */
	private volatile boolean needsTurn = false, turnReady = true;
	private volatile boolean needsColor = false, colorReady = true;
	/**
	 * Delayed actions run on pool threads, not the render thread. The ready and needs flags are
	 * volatile booleans shared with onResume.
	 */
	private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(5);
	/**
	 * Holds this player so the anonymous Runnable in scheduleUnoCall can pass the player, not the
	 * Runnable, to onSayUno.
	 */
	private Player self;

	public ComputerPlayer(AssetLoader assets) {
		// Math.random() is below 1, so both indexes stay within 0 to size minus 1.
		super(names[(int) (Math.random() * names.length)], assets);
		this.playerTexture = assets.assetManager.get(AssetLoader.avatarAssets.get((int) (Math.random() * AssetLoader.avatarAssets.size())));

		this.secondaryTexture = assets.assetManager.get(AssetLoader.claimUnoAsset);
		self = this;
	}

	/**
	 * Returns an int from start to end inclusive. For 2 and 5, difference is 4, and
	 * Math.random()*4+2 truncates to 2, 3, 4 or 5.
	 */
	private int randomBetween(int start, int end) {
		int difference = end + 1 - start;
		return (int) ((Math.random() * difference) + start);
	}

	@Override
	public void requestColorChoice() {
		needsColor = true;
		colorReady = false;
		scheduler.schedule(new Runnable() {
			public void run() {
				chooseColor();
				colorReady = true;
			}
		}, randomBetween(2, 5), TimeUnit.SECONDS);
	}

	/**
	 * Counts cards by colour ordinal, ignoring ordinals 4 and up. It picks colors[i] for the first
	 * index whose count beats every later index, so ties go to the later index. Example: counts
	 * {2,2,1,0} skip index 0 because 2 is not greater than 2, and pick colors[1]. All-zero counts
	 * fall through to colors[3].
	 */
	private void chooseColor() {
		int[] colorCount = {0, 0, 0, 0};
		for (int i = 0; i < getCardCount(); i++) {
			int ordinal = getCard(i).color.ordinal();
			if (ordinal < 4) {
				colorCount[ordinal]++;
			}
			Gdx.app.debug("CardPreset_ColorSelect by CompPlayer", " Color:" + getCard(i).color.toString() + ", Number: " + getCard(i).number.toString() + ", 0 count =" + colorCount[0] + ", 1 count =" + colorCount[1] + ", 2 count =" + colorCount[2] + ", 3 count =" + colorCount[3]);
		}
		final Card.CardColor selectedColor;
		if (colorCount[0] > colorCount[1] && colorCount[0] > colorCount[2] && colorCount[0] > colorCount[3]) {
			selectedColor = Card.CardColor.colors[0];
		} else if (colorCount[1] > colorCount[2] && colorCount[1] > colorCount[3]) {
			selectedColor = Card.CardColor.colors[1];
		} else if (colorCount[2] > colorCount[3]) {
			selectedColor = Card.CardColor.colors[2];
		} else {
			selectedColor = Card.CardColor.colors[3];
		}
		Gdx.app.debug("ColorSelected by CompPlayer", name + " : " + selectedColor.toString());
		for (PlayerListener listener : listeners) {
			// needsColor stays set when the last listener refuses the colour. While it stays true,
			// onResume schedules another choice.
			needsColor = !listener.onChooseColor(this, selectedColor);
		}
	}

	@Override
	public void onTurnStart(TurnState state) {
		// The state is stored before scheduling because playTurn reads it from a pool thread once
		// the delay ends.
		this.state = state;
		needsTurn = true;
		turnReady = false;
		scheduler.schedule(new Runnable() {
			public void run() {
				playTurn();
				turnReady = true;
			}
		}, randomBetween(2, 5), TimeUnit.SECONDS);
		super.onTurnStart(state);
	}

	// Claims Uno against opponents left with one card who have not called it
	@Override
	public void checkUnoClaims(TurnState state) {
		this.state = state;
		// Skips itself and anyone whose hand is not exactly one card or whose Uno flag is reset.
		// Each remaining player gets a separate claim, 2 to 8 seconds later.
		for (final Player player : state.players) {
			if (player == this || (player.getCardCount() != 1) || !player.hasUno())
				continue;
			scheduler.schedule(new Runnable() {
				public void run() {
					announceUnoClaim(player);
				}
			}, randomBetween(2, 8), TimeUnit.SECONDS);
		}
	}

	private void announceUnoClaim(Player player) {
		for (PlayerListener listener : listeners) {
			Gdx.app.debug("Player claimed Uno", name + " to player:" + player.name);
			listener.onClaimUno(this, player);
		}
	}

	@Override
	public void onResume() {
		// Requeues only when a turn is still owed and no attempt is pending, using a shorter 1 to
		// 2 second delay than the first scheduling.
		if (needsTurn && turnReady) {
			turnReady = false;
			scheduler.schedule(new Runnable() {
				public void run() {
					playTurn();
					turnReady = true;
				}
			}, randomBetween(1, 2), TimeUnit.SECONDS);
		}
		// The same retry rule applies to a colour choice whose last attempt was refused by a
		// listener.
		if (needsColor && colorReady) {
			colorReady = false;
			scheduler.schedule(new Runnable() {
				public void run() {
					chooseColor();
					colorReady = true;
				}
			}, randomBetween(1, 2), TimeUnit.SECONDS);
		}
	}

	/**
	 * Returns the first card in hand order that fits, or null. When the discard top is wild, a
	 * card fits if it matches state.color, is itself wild, or state.color is still wild; otherwise
	 * lastCard.accepts decides. topCard is nulled after each miss so a full miss returns null.
	 */
	private Card findPlayableCard() {
		Card topCard = null, lastCard = state.discardPile.peekCard();
		for (int i = 0; i < hand.size(); i++) {
			topCard = getCard(i);
			if ((lastCard.color == Card.CardColor.WILD) && (topCard.color == state.color || topCard.color == Card.CardColor.WILD || state.color == Card.CardColor.WILD)) {
				break;
			} else if (lastCard.accepts(topCard)) {
				break;
			}
			topCard = null;
		}
		return topCard;
	}

	/**
	 * needsTurn is cleared when a listener accepts the card. With no playable card, onDraw is
	 * called first and then the card most recently added through addCard is tried.
	 */
	private void playTurn() {
		final Card card = findPlayableCard();
		if (card != null) {
			for (PlayerListener listener : listeners) {
				Gdx.app.debug("Played Card CompPlayer", name + " Color:" + card.color.toString() + ", Number: " + card.number.toString());
				needsTurn = !listener.onPlayCard(this, card);
			}
			// The Uno announcement is scheduled even if no listener accepted the play, because
			// hasUno is only tested when it fires.
			scheduleUnoCall();
		} else {
			for (PlayerListener listener : listeners) {
				listener.onDraw(this);
				// If the drawn card is refused, the player passes and needsTurn follows onPass's
				// reply. If it is accepted, the Uno check is scheduled as for a normal play.
				if(!listener.onPlayCard(this, getLastCard())){
					Gdx.app.debug("Pass by CompPlayer", name);
					needsTurn = !listener.onPass(this);
				}else{
					scheduleUnoCall();
				}
			}

		}
	}

	/**
	 * Waits 0 to 3 seconds, then announces only if the hand is still one card with the flag unset
	 * at that moment.
	 */
	private void scheduleUnoCall() {
		scheduler.schedule(new Runnable() {
			public void run() {
				if (hasUno()) {
					for (PlayerListener listener : listeners) {
						Gdx.app.debug("Player said Uno", name);
						listener.onSayUno(self);
					}
				}
			}
		}, randomBetween(0, 3), TimeUnit.SECONDS);
	}
}

/*
 * Ordered list of cards used for piles and for a player's hand. The end of the list is the top, so
 * peekCard, drawCard and addCard all work on the last element. getCard, peekCard and drawCard
 * return null for an empty list or a bad index instead of throwing, while removeCardAt does throw.
 * Every addCard also plays the click sound.
 */
package rentalin.cards.classic.GameElements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rentalin.cards.classic.GameHelpers.AssetLoader;

public class Deck {

	private AssetLoader assets;
	private ArrayList<Card> cards;

	/**
	 * Wraps the given list without copying it, so changes made through either reference show in
	 * both.
	 */
	public Deck(ArrayList<Card> cards, AssetLoader assets) {
		this.assets = assets;
		this.cards = cards;
	}

	public Deck(AssetLoader assets) {
		this.assets = assets;
		cards = new ArrayList<Card>();
	}

	/**
	 * Each non-wild colour gets one ZERO and two of every number except COLOR_CHANGE and
	 * PLUS_FOUR, which is 1 + 2*(number count minus 3) cards. WILD instead gets four COLOR_CHANGE
	 * and four PLUS_FOUR. The list is shuffled before return.
	 */
	public static ArrayList<Card> createFullDeck(AssetLoader assets) {
		ArrayList<Card> cards = new ArrayList<Card>();
		for (Card.CardColor c : Card.CardColor.values()) {
			if (c != Card.CardColor.WILD)
				for (Card.Number n : Card.Number.values()) {
					if (n == Card.Number.ZERO) {
						cards.add(new Card(c, n, assets));
						continue;
					}
					if (n != Card.Number.COLOR_CHANGE && n != Card.Number.PLUS_FOUR) {
						cards.add(new Card(c, n, assets));
						cards.add(new Card(c, n, assets));
						continue;
					}

				}
			else {
				for (int k = 0; k < 4; ++k) {
					cards.add(new Card(c, Card.Number.COLOR_CHANGE, assets));
				}
				for (int k = 0; k < 4; ++k) {
					cards.add(new Card(c, Card.Number.PLUS_FOUR, assets));
				}

			}
		}
		Collections.shuffle(cards);
		return cards;
	}

	public Card getCard(int index) {
		if (index < 0 || index >= cards.size()) {
			return null;
		} else {
			return cards.get(index);
		}
	}

	public void shuffle() {
		Collections.shuffle(cards);
	}

	boolean contains(Card card) {
		return cards.contains(card);
	}

	/**
	 * Removes the same last element that peekCard read. An empty deck returns null and is left
	 * unchanged.
	 */
	public Card drawCard() {
		Card topCard = peekCard();
		if (topCard != null) {
			cards.remove(cards.size() - 1);
		}
		return topCard;
	}

	/**
	 * Unlike getCard, an out-of-range index throws from ArrayList.get.
	 */
	public Card removeCardAt(int index) {
		Card removedCard = cards.get(index);
		cards.remove(index);
		return removedCard;
	}

	public void addCard(Card card) {
		assets.sounds.playSound(AssetLoader.clickSoundAsset);
		cards.add(card);
	}

	public Card peekCard() {

		if (cards.size() == 0) {
			return null;
		} else {
			return cards.get(cards.size() - 1);
		}
	}

	/**
	 * Removes only the first card found equal by List.indexOf, and ignores a card that is absent.
	 */
	void removeCard(Card card) {
		int index = cards.indexOf(card);
		if (index >= 0) {
			cards.remove(index);
		}
	}

	public boolean isEmpty() {
		return cards.size() == 0;
	}

	/**
	 * Orders by colour ordinal, then by number ordinal. The subtractions cannot overflow because
	 * ordinals are small non-negative ints.
	 */
	void sortCards() {
		Collections.sort(cards, new Comparator<Card>() {
			int compareCards(Card p1, Card p2) {
				if (p1.color.ordinal() != p2.color.ordinal()) {
					return (p1.color.ordinal() - p2.color.ordinal());
				}
				return p1.number.ordinal() - p2.number.ordinal();

			}

			@Override
			public int compare(Card arg0, Card arg1) {
				return compareCards(arg0, arg1);
			}

		});
	}

	public int size() {
		return cards.size();
	}
}

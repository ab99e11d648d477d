/*
 * Carries one multiplayer event as a serializable set of public fields: a message id plus
 * whichever participant ids, card color, card number and sequence value the chosen constructor
 * fills. Fields that a constructor skips stay 0 or null. Enums travel as ordinals, so both devices
 * must share the same Card enum order.
 */
package rentalin.cards.classic.Utilities;

import java.io.Serializable;

import rentalin.cards.classic.GameElements.Card;

public class NetworkMessage implements Serializable {
    public int messageId, cardColor, cardNumber, sequence;

    public String participantId, otherParticipantId;

    //Basic Message, No data
    public NetworkMessage(int mesId) { messageId = mesId; }

    public NetworkMessage(int mesId, String pId) {
        messageId = mesId;
        participantId = pId;
    }

    public NetworkMessage(int mesId, String pId, String opId) {
        messageId = mesId;
        participantId = pId;
        otherParticipantId = opId;
    }

    //Color Based Message
    public NetworkMessage(int mesId, String pId, Card.CardColor color) {
        messageId = mesId;
        participantId = pId;
        // Only the ordinal is stored, so no Card object is serialized with the message.
        cardColor = color.ordinal();
    }

    public NetworkMessage(int mesId, Card.CardColor color) {
        messageId = mesId;
        cardColor = color.ordinal();
    }

    // Card Based Message
    public NetworkMessage(int mesId, Card card) {
        messageId = mesId;
        cardColor = card.color.ordinal();
        cardNumber = card.number.ordinal();
    }

    public NetworkMessage(int mesId, Card card, int type) {
        messageId = mesId;
        cardColor = card.color.ordinal();
        cardNumber = card.number.ordinal();
        // The type argument is kept in the sequence field.
        sequence = type;
    }

    // Complex Id Based Messages
    public NetworkMessage(int mesId, Card card, String pId) {
        this(mesId, card);
        participantId = pId;
    }

    public NetworkMessage(int mesId, Card card, String pId, int type) {
        this(mesId, card, type);
        participantId = pId;
    }
}

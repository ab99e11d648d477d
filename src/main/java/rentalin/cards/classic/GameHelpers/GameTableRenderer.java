/*
 * Draws a card table with two to six seats at fixed coordinates. The local player's hand is face
 * up along the bottom, and every other hand is face down in a seat chosen by the player count. It
 * also draws the draw and discard piles, uno markers, a turn-timer border and a spinning colour
 * indicator whose texture and spin direction follow play. The hand methods re-place each card, a
 * background image and the player's name sprite on every call. drawHands records the current
 * player, whose background then switches from the dark texture to the glow texture. Sprites go
 * through the supplied batch, while the timer border uses this class's own ShapeRenderer.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Deck;
import rentalin.cards.classic.GameElements.Player;

public class GameTableRenderer {
    /**
     * Created and released by this renderer. Its projection is copied from the camera once, in the
     * constructor, and is not refreshed afterwards.
     */
    private ShapeRenderer shapeRenderer;
    private ArrayList<Player> players;
    private Batch batch;
    private BitmapFont font;
    private AssetLoader gameContext;
    /**
     * Indicator angle in degrees, stepped by 2 on each unpaused drawColorIndicator call.
     */
    private int rotation;
    /**
     * Filled once with values in [0, 1), so each discard-pile slot keeps the same tilt and offset
     * from frame to frame. drawDiscardPile reads three bands of it, starting at 0, 100 and 200.
     */
    private float[] randomOffsets;
    private Sprite colorIndicator;
    /**
     * Set by drawHands and compared by identity in each hand method to choose the glow or the dark
     * background.
     */
    private Player currentPlayer;

    public GameTableRenderer(Batch batch, ArrayList<Player> players, Camera camera, AssetLoader context) {
        gameContext = context;
        this.batch = batch;
        this.players = players;
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);
        // Sized so that index i + 200 fits for up to 300 discard-pile cards.
        randomOffsets = new float[500];
        for (int i =0; i < randomOffsets.length; i++ ) {
            randomOffsets[i] = (float) Math.random();
        }
        rotation = 0;
        font = context.fonts.createFont(FontManager.FontType.NormalText, 15);
        // Yellow is shown until drawColorIndicator sets a texture.
        colorIndicator = new Sprite(context.assetManager.get(AssetLoader.yellowRotateAsset));
        // Fixed at 220 by 220 at (320, 140), with its origin at the centre so the rotation spins
        // it in place.
        colorIndicator.setSize(220,220);
        colorIndicator.setPosition(320,140);
        colorIndicator.setOriginCenter();
        colorIndicator.setRotation(rotation);
    }

    /**
     * Releases the shape renderer and the font. The batch passed to the constructor is not
     * disposed here.
     */
    public void dispose() {
        shapeRenderer.dispose();
        if (font != null) font.dispose();
    }

    /**
     * Moves the player's sprite to (x, y), draws it, then writes the name 10 units below that
     * point. When the font is null, it is created instead of drawn, so the name first appears on
     * the next call.
     */
    private void drawNameLabel(Player player, float x, float y) {
        Sprite sprite = player.getSprite();
        player.setSpritePosition(x,y);
        sprite.draw(batch);
        if (font != null) {
            try {
                font.draw(batch, player.name, x, y - 10);
            }
            catch (Exception ex) {
                // A failing text draw is printed and does not abort the rest of the frame.
                ex.printStackTrace();
            }
        }
        else {
            font = gameContext.fonts.createFont(FontManager.FontType.NormalText, 15);
        }
    }

    private void drawBottomHand() {
        int cardCount = players.get(0).getCardCount();
        // Spacing stays at 50 up to nine cards, then shrinks to keep the spread near 450 units;
        // for example, 12 cards give 450 / 12 = 37.5. With six seats the cap is 40 and the spread
        // is 320. An empty hand divides by zero in float arithmetic, which gives infinity, so min
        // returns the cap.
        float cardSpacing = Math.min(50, 450f / cardCount);
        if (players.size() == 6) {
            cardSpacing = Math.min(40, 320f / cardCount);
        }
        // The background is 200 + (cardCount - 1) * spacing wide and starts 65 units left of the
        // first card. For 7 cards at spacing 50 it runs from 105 to 605, while the cards start at
        // 170.
        float cardsSpaceLeft = 280 - ((float)cardCount) / 2f * cardSpacing;
        float cardsSpaceRight = cardsSpaceLeft + 200 + (cardCount - 1) * cardSpacing;
        Image darkHandBackGround = new Image(gameContext.assetManager.get(players.get(0) == currentPlayer ? AssetLoader.deckGlowAsset : AssetLoader.deckDarkAsset));
        darkHandBackGround.setPosition(cardsSpaceLeft, -20);
        darkHandBackGround.setSize(cardsSpaceRight - cardsSpaceLeft, 180);
        darkHandBackGround.draw(batch, 1);
        for (int i = 0; i < players.get(0).getCardCount(); i++) {
            Card card = players.get(0).getCard(i);
            if (card != null) {
                card.turnFaceUp();
                // Cards are centred around x = 345 using float halving, so 7 cards at spacing 50
                // run from 170 to 470.
                card.setPosition(345 - (float)cardCount / 2 * cardSpacing + (float)i * cardSpacing, 10);
                card.draw(batch);
            }
        }
        // The name sprite sits right of centre at 400 + spacing * count / 2, which is 400 + 50 *
        // 3.5 = 575 for the same hand.
        drawNameLabel(players.get(0),400 + cardSpacing*(cardCount/2f),40);
    }

    private void drawLowerLeftHand(Player player) {
        Image darkCornerHand = new Image(gameContext.assetManager.get(player == currentPlayer ? AssetLoader.deckGlowCornerAsset : AssetLoader.deckDarkCornerAsset));
        darkCornerHand.setSize(200,200);
        darkCornerHand.setPosition(-20,0);
        darkCornerHand.draw(batch, 1);
        for (int i = 0; i < player.getCardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(315);
                // Each card steps 10 right and 10 down from (60 - k, 40 + k), where k = (count /
                // 2) * 10 with integer halving. For 7 cards, k = 30, so they run from (30, 70) to
                // (90, 10) along the 315-degree tilt.
                card.setPosition(60 - player.getCardCount()/2*10 + (float)i * 10.0f, player.getCardCount()/2*10 + 40 - i * 10.0f);
                card.draw(batch);
            }
        }
        //name
        drawNameLabel(player,140,140);
    }

    private void drawLeftHand(Player player) {
        float cardSpacing = 15;
        float cardsSpaceLeft = 160 - player.getCardCount() / 2 * cardSpacing;
        float cardsSpaceRight = 320 - player.getCardCount() / 2 * cardSpacing + (player.getCardCount()-1)*cardSpacing;
        Image darkHandBackGround = new Image(gameContext.assetManager.get(player == currentPlayer ? AssetLoader.deckGlowAsset : AssetLoader.deckDarkAsset));
        darkHandBackGround.setSize(cardsSpaceRight-cardsSpaceLeft, 200);
        darkHandBackGround.setOrigin(darkHandBackGround.getWidth()/2, darkHandBackGround.getHeight()/2);
        darkHandBackGround.setRotation(270);
        // The background is 160 + (count - 1) * 15 long and turned 270 degrees about its centre,
        // so its length becomes its height. Shifting x by (width - 160) / 2 holds the centre at x
        // = 65 whatever the length. For 5 cards: width 220, position (-45, 130 + 60 / 2.8 ≈
        // 151.4).
        darkHandBackGround.setPosition(-15 - (darkHandBackGround.getWidth()-160)/2, cardsSpaceLeft + (darkHandBackGround.getWidth()-160)/2.8f);
        darkHandBackGround.draw(batch,1);
        for (int i = 0; i < player.getCardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(270);
                // Cards stand in a column at x = 15, 15 units apart, starting from 205 - (count /
                // 2) * 15 with integer halving. For 5 cards they run from y = 175 to 235.
                card.setPosition(15, 205  - player.getCardCount() / 2 * cardSpacing + (float) i * cardSpacing);
                card.draw(batch);
            }
        }
        drawNameLabel(player, 125, 200);
    }

    private void drawUpperLeftHand(Player player) {
        Image darkCornerHand = new Image(gameContext.assetManager.get(player == currentPlayer ? AssetLoader.deckGlowCornerAsset : AssetLoader.deckDarkCornerAsset));
        darkCornerHand.setSize(200,200);
        darkCornerHand.setOrigin(darkCornerHand.getWidth()/2, darkCornerHand.getHeight()/2);
        darkCornerHand.setRotation(270);
        darkCornerHand.setPosition(-20,300);
        darkCornerHand.draw(batch, 1);
        for (int i = 0; i < player.getCardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(225);
                // Each card steps 10 left and 10 down from (60 + k, 360 + k), where k = (count /
                // 2) * 10. For 7 cards they run from (90, 390) to (30, 330).
                card.setPosition(player.getCardCount()/2*10 + 60 - (float) i * 10.0f, player.getCardCount()/2*10 + 360 - i * 10.0f);
                card.draw(batch);
            }
        }
        drawNameLabel(player,130,280);
    }

    private void drawTopHand(Player player) {
        float cardSpacing = 15;
        float cardsSpaceLeft = 330 - (float)player.getCardCount() / 2 * cardSpacing;
        // Width is 145 + (count - 1) * 15. The left edge halves the count as a float, while the
        // cards and name below halve it as an integer. For an odd count, the background therefore
        // sits 7.5 units further left relative to them.
        float cardsSpaceRight = 475 - (float)player.getCardCount() / 2 * cardSpacing + (player.getCardCount()-1)*cardSpacing;
        Image darkHandBackGround = new Image(gameContext.assetManager.get(player == currentPlayer ? AssetLoader.deckGlowAsset : AssetLoader.deckDarkAsset));
        darkHandBackGround.setSize(cardsSpaceRight - cardsSpaceLeft, 200);
        // getX and getY are still 0 on this new Image, so the origin is its centre and the
        // 180-degree turn flips it in place.
        darkHandBackGround.setOrigin(darkHandBackGround.getX()+darkHandBackGround.getWidth()/2, darkHandBackGround.getY()+darkHandBackGround.getHeight()/2);
        darkHandBackGround.setRotation(180);
        darkHandBackGround.setPosition(cardsSpaceLeft, 310);
        darkHandBackGround.draw(batch,1);
        for (int i = 0; i < player.getCardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(180);
                // Cards form a row at y = 370, 15 units apart, starting from 365 - (count / 2) *
                // 15.
                card.setPosition(365 - player.getCardCount() / 2 * cardSpacing + (float) i * cardSpacing, 370);
                card.draw(batch);
            }
        }
        drawNameLabel(player,265 - player.getCardCount() / 2 * cardSpacing, 380);
    }

    private void drawUpperRightHand(Player player) {
        Image darkCornerHand = new Image(gameContext.assetManager.get(player == currentPlayer ? AssetLoader.deckGlowCornerAsset : AssetLoader.deckDarkCornerAsset));
        darkCornerHand.setSize(200,200);
        darkCornerHand.setOrigin(darkCornerHand.getWidth()/2, darkCornerHand.getHeight()/2);
        darkCornerHand.setRotation(180);
        darkCornerHand.setPosition(620,300);
        darkCornerHand.draw(batch, 1);
        for (int i = 0; i < player.getCardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(135);
                // Each card steps 10 right and 10 down from (700 - k, 350 + k), where k = (count /
                // 2) * 10. For 7 cards they run from (670, 380) to (730, 320).
                card.setPosition(700 - player.getCardCount()/2*10 + (float) i * 10.0f, player.getCardCount()/2*10 + 350 - (float) i * 10.0f);
                card.draw(batch);
            }
        }
        drawNameLabel(player,620,280);
    }

    private void drawRightHand(Player player) {
        float cardSpacing = 15;
        float cardsSpaceLeft = 160 - player.getCardCount() / 2 * cardSpacing;
        float cardsSpaceRight = 320 - player.getCardCount() / 2 * cardSpacing + (player.getCardCount()-1)*cardSpacing;
        Image darkHandBackGround = new Image(gameContext.assetManager.get(player == currentPlayer ? AssetLoader.deckGlowAsset : AssetLoader.deckDarkAsset));
        darkHandBackGround.setSize(cardsSpaceRight-cardsSpaceLeft, 200);
        darkHandBackGround.setOrigin(darkHandBackGround.getWidth()/2, darkHandBackGround.getHeight()/2);
        darkHandBackGround.setRotation(90);
        // This mirrors drawLeftHand. The 90-degree background keeps its centre at x = 670 + 80 =
        // 750 whatever its length, and the cards stand at x = 715.
        darkHandBackGround.setPosition(670 - (darkHandBackGround.getWidth()-160)/2, cardsSpaceLeft + (darkHandBackGround.getWidth()-160)/2.8f);
        darkHandBackGround.draw(batch,1);
        for (int i = 0; i < player.getCardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(90);
                card.setPosition(715, 205 - player.getCardCount() / 2 * cardSpacing + (float) i * cardSpacing);
                card.draw(batch);
            }
        }
        drawNameLabel(player, 605, 200);
    }

    private void drawLowerRightHand(Player player) {
        Image darkCornerHand = new Image(gameContext.assetManager.get(player == currentPlayer ? AssetLoader.deckGlowCornerAsset : AssetLoader.deckDarkCornerAsset));
        darkCornerHand.setSize(200,200);
        darkCornerHand.setOrigin(darkCornerHand.getWidth()/2, darkCornerHand.getHeight()/2);
        darkCornerHand.setRotation(90);
        darkCornerHand.setPosition(620,0);
        darkCornerHand.draw(batch, 1);
        for (int i = 0; i < player.getCardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(45);
                // Each card steps 10 left and 10 down from (680 + k, 40 + k), where k = (count /
                // 2) * 10. For 7 cards they run from (710, 70) to (650, 10).
                card.setPosition(player.getCardCount()/2*10 + 680 - (float)i * 10.0f, player.getCardCount()/2*10 + 40 - (float)i * 10.0f);
                card.draw(batch);
            }
        }
        drawNameLabel(player,600,130);
    }

    public void drawUnoMarkers () {
        for (int i = 0; i < players.size(); i++) {
            // Seat 0 gets an 80 by 80 marker up and right of its position; other seats get a 200
            // by 50 banner down and left of theirs. Size and position are written into the
            // player's secondary sprite on every call. InputHandler hit-tests that same sprite's
            // bounding rectangle, so taps follow what was last drawn.
            if (players.get(i).hasUno()) {
                Sprite sprite = players.get(i).getSecondarySprite();
                Vector2 vector = players.get(i).getPosition();
                if (i==0) {
                    sprite.setSize(80,80);
                    sprite.setPosition(vector.x+60, vector.y+80);
                }
                else {
                    sprite.setSize(200,50);
                    sprite.setPosition(vector.x-100, vector.y-50);
                }
                sprite.draw(batch);
            }
        }
    }

    public void drawDrawPile(Deck drawPile) {
        for (int i = 0; i < drawPile.size(); i++) {
            Card card = drawPile.getCard(i);
            if (card != null) {
                card.turnFaceDown();
                card.setOriginCenter();
                card.setRotation(0);
                // Every ten cards shift the stack 5 units right. For 27 cards, indexes 0 to 9 sit
                // at 230, 10 to 19 at 235 and 20 to 26 at 240. All share y = 210, and later
                // indexes are drawn over earlier ones.
                card.setPosition(230 + (i / 10)*5, 210);
                card.draw(batch);
            }
        }
    }

    public void drawHands(Player current) {
        currentPlayer = current;
        // Seat 0 is always the bottom hand, and the other seats fill from the lower left up and
        // around to the lower right, depending on the count. Counts outside 2 to 6 draw only the
        // bottom hand. The bottom hand is drawn last, so it lies over any opponent image it
        // overlaps.
        switch (players.size()) {
            case 2:
                drawTopHand(players.get(1));
                break;
            case 3:
                drawUpperLeftHand(players.get(1));
                drawUpperRightHand(players.get(2));
                break;
            case 4:
                drawLeftHand(players.get(1));
                drawTopHand(players.get(2));
                drawRightHand(players.get(3));
                break;
            case 5:
                drawLowerLeftHand(players.get(1));
                drawUpperLeftHand(players.get(2));
                drawUpperRightHand(players.get(3));
                drawLowerRightHand(players.get(4));
                break;
            case 6:
                drawLowerLeftHand(players.get(1));
                drawUpperLeftHand(players.get(2));
                drawTopHand(players.get(3));
                drawUpperRightHand(players.get(4));
                drawLowerRightHand(players.get(5));
                break;
        }
        drawBottomHand();
    }

    /**
     * time is read as a 0 to 100 fill level. The border of the 80 by 80 square at the player's
     * position is split into four edges of 25 units each, drawn 5 wide in one filled ShapeRenderer
     * pass. The border is red at 25 or below and green above.
     */
    public void drawTurnTimer(Player player, float time) {
        Vector2 vector = player.getPosition();
        float x = vector.x;
        float y = vector.y;
        float right = x + 80;
        float top = y + 80;
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        if (time <= 25) {
            shapeRenderer.setColor(Color.RED);
        }
        else {
            shapeRenderer.setColor(Color.GREEN);
        }
        // Each branch draws the partial edge for its quarter, then clamps time to that quarter's
        // floor so the following edges are drawn in full. For time 90, the top runs from x + 30 to
        // the right corner, and the other three edges are whole. As time falls, the top empties
        // from the left, then the right edge from the top, the bottom from the right and the left
        // edge from the bottom. At 0 or below nothing is drawn.
        if (time > 75) {
            shapeRenderer.rectLine(x-2 + 80 * (1-(time - 75)/25), top, right+2, top, 5);
            time = 75;
        }
        if (time > 50) {
            shapeRenderer.rectLine(right, top+2 - 80 * (1-(time - 50)/25), right, y - 2, 5);
            time = 50;
        }
        if (time > 25) {
            shapeRenderer.rectLine(right+2 - 80 * (1-(time - 25)/25), y, x - 2, y, 5);
            time = 25;
        }
        if (time > 0) {
            shapeRenderer.rectLine(x, y - 2 + 80 * (1-(time)/25), x, top + 2, 5);
        }
        shapeRenderer.end();
    }

    public void drawColorIndicator(boolean clockwise, Card.CardColor color, boolean pause) {
        // The texture is chosen by colour and direction. A colour without a case here keeps the
        // previous texture.
        switch (color) {
            case RED:
                colorIndicator.setTexture(clockwise ? gameContext.assetManager.get(AssetLoader.redRotateAsset) : gameContext.assetManager.get(AssetLoader.redRotateAntiAsset));
                break;
            case BLUE:
                colorIndicator.setTexture(clockwise ? gameContext.assetManager.get(AssetLoader.blueRotateAsset) : gameContext.assetManager.get(AssetLoader.blueRotateAntiAsset));
                break;
            case GREEN:
                colorIndicator.setTexture(clockwise ? gameContext.assetManager.get(AssetLoader.greenRotateAsset) : gameContext.assetManager.get(AssetLoader.greenRotateAntiAsset));
                break;
            case YELLOW:
                colorIndicator.setTexture(clockwise ? gameContext.assetManager.get(AssetLoader.yellowRotateAsset) : gameContext.assetManager.get(AssetLoader.yellowRotateAntiAsset));
                break;
            case WILD:
                colorIndicator.setTexture(clockwise ? gameContext.assetManager.get(AssetLoader.wildRotateAsset) : gameContext.assetManager.get(AssetLoader.wildRotateAntiAsset));
                break;
        }
        // The angle applied here is the value before this call's step. clockwise true uses the
        // Rotate textures and steps 2 degrees negative per unpaused call; false uses the Anti
        // textures and steps positive.
        colorIndicator.setRotation(rotation);
        if (!pause) {
            // Java's remainder keeps the sign, so rotation stays within -358..358 and is negative
            // while clockwise is true.
            rotation = (clockwise ? rotation - 2 : rotation + 2)%360;
        }
        colorIndicator.draw(batch);
    }

    public void drawDiscardPile(Deck discardPile) {
        for (int i = 0; i < discardPile.size(); i++) {
            Card card = discardPile.getCard(i);
            if (card != null) {
                card.turnFaceUp();
                card.setOriginCenter();
                // Slot i takes its angle from randomOffsets[i] and its offsets from entries i +
                // 100 and i + 200. This places the card within 20 units right of and above (390,
                // 190), turned anywhere from 0 to 360 degrees.
                card.setRotation(360 * randomOffsets[i]);
                card.setPosition(390 + 20 * randomOffsets[i + 100], 190 + 20 * randomOffsets[i + 200]);
                card.draw(batch);
            }
        }
    }
}

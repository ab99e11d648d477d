package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Player;

public class InputHandler implements InputProcessor {

    private BaseGameController controller;

    public InputHandler(BaseGameController controller) {
        this.controller = controller;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 touchPoint = new Vector3(screenX, screenY, 0);
        // unproject maps screen pixels, with y pointing down, to world units so the bounds checks
        // match the drawn positions.
        controller.camera.unproject(touchPoint);
        // Order of checks: the colour selector while a choice is pending, then the player's cards,
        // then the draw pile's top card, then any uno marker. The returned flag tells libGDX
        // whether the touch was used.
        if (controller.isChoosingColor() && controller.colorSelector.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            controller.colorSelector.selectAt((int)touchPoint.x, (int) touchPoint.y);
        }
        else {
            // Searching from the last card down picks the highest-index card where cards overlap.
            for (int i = controller.localPile.getCardCount()-1; i>=0 ; i--) {
                Card card = controller.localPile.getCard(i);
                if (card.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    return controller.playCardAt(i);
                }
            }
            if (controller.drawPile.peekCard() != null && controller.drawPile.peekCard().getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                return controller.drawCard();
            }
            else {
                for (Player player : controller.piles) {
                    if (player.hasUno() && player.getSecondarySprite().getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        // A tap on the local player's own marker goes to sayUno; a tap on
                        // anyone else's goes to claimUnoAgainst.
                        return player == controller.localPile ? controller.sayUno() : controller.claimUnoAgainst(player);
                    }
                }
                return controller.isAutoPlaying();
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean result = false;
        Vector3 touchPoint = new Vector3(screenX,  screenY, 0);
        controller.camera.unproject(touchPoint);
        if (controller.isChoosingColor()) {
            controller.colorSelector.tapAt((int) touchPoint.x, (int)touchPoint.y);
            // Reports the touch as handled only when a colour is confirmed and the choice is accepted.
            if (controller.colorSelector.confirmed && controller.chooseColor(controller.colorSelector.selectedColor())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}

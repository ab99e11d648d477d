/*
 * Generates bitmap fonts at a requested pixel size from two bundled TrueType files. One FreeType
 * generator for each typeface stays open for reuse until dispose is called.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontManager {
    private FreeTypeFontGenerator cursiveGenerator;
    private FreeTypeFontGenerator robotoGenerator;
    private FreeTypeFontGenerator.FreeTypeFontParameter fontParameters;

    FontManager() {
        cursiveGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DancingScript-Regular.ttf"));
        robotoGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto-Medium.ttf"));
        fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
    }

    public BitmapFont createFont(FontType type, int size) {
        // The parameter object is shared, so each call overwrites the size left by the previous
        // call.
        fontParameters.size = size;

        switch (type) {
            case BigCursive:
                try {
                    return cursiveGenerator.generateFont(fontParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the cursive font fails, break leaves the switch and the Roboto font is
                    // tried instead. NormalText goes straight to Roboto.
                    break;
                }
        }

        BitmapFont bmFont = null;
        try {
            bmFont = robotoGenerator.generateFont(fontParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is null when Roboto generation also failed, so callers must handle a null
        // font.
        return bmFont;
    }

    void dispose() {
        cursiveGenerator.dispose();
        robotoGenerator.dispose();
    }

    public enum FontType {NormalText, BigCursive}
}

/*
 * Keeps running win and loss totals in a libGDX Preferences store. A count that was never saved
 * reads as 0.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameStats {
    private final String winsKey = "TotalWins";
    private final String lossesKey = "TotalLosses";
    private Preferences preferences;

    GameStats() {
        preferences = Gdx.app.getPreferences("Settings_preferences");
    }

    public int getWins() {
        return preferences.getInteger(winsKey, 0);
    }

    public void setWins(int wins) {
        preferences.putInteger(winsKey, wins);
        // flush writes the value to storage immediately, so the new total survives even if the app
        // exits right afterwards.
        preferences.flush();
    }

    public int getLosses() {
        return preferences.getInteger(lossesKey, 0);
    }

    public void setLosses(int losses) {
        preferences.putInteger(lossesKey, losses);
        preferences.flush();
    }

}

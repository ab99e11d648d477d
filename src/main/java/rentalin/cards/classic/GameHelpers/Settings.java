/*
 * Keeps the player name and the music and sound switches in a libGDX Preferences store, loads them
 * once at construction and pushes the two switches into the shared SoundManager. Each setter
 * updates the cached field, applies audio changes at once and flushes the store so the value lasts
 * across restarts.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {
    private final String playerNameKey = "PlayerName", musicEnabledKey = "IsMusicEnabled", soundEnabledKey = "IsSoundEnabled";
    private Preferences prefs;
    private AssetLoader assets;
    private String playerName;
    private boolean musicEnabled, soundEnabled;

    /**
     * Each key is read with a fallback, so on a first run both switches are on. assets.sounds must
     * already exist when this runs.
     */
    Settings(AssetLoader parent) {
        prefs = Gdx.app.getPreferences("Settings_preferences");
        assets = parent;

        playerName = prefs.getString(playerNameKey, "Awesome Player");
        musicEnabled = prefs.getBoolean(musicEnabledKey, true);
        soundEnabled = prefs.getBoolean(soundEnabledKey, true);

        assets.sounds.setMusicEnabled(musicEnabled);
        assets.sounds.setSoundsEnabled(soundEnabled);
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String name) {
        playerName = name;
        prefs.putString(playerNameKey, name);
        // Flushing on every change writes the value to storage immediately, without waiting for a
        // later call.
        prefs.flush();
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        assets.sounds.setMusicEnabled(enabled);

        //update prefs
        prefs.putBoolean(musicEnabledKey, enabled);
        prefs.flush();
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        assets.sounds.setSoundsEnabled(enabled);

        //update prefs
        prefs.putBoolean(soundEnabledKey, enabled);
        prefs.flush();
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }
}

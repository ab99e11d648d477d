/*
 * Plays libGDX Music and Sound assets taken from the shared asset manager and records every one it
 * starts in two lists, so they can later be paused, resumed or stopped as a group. Two flags, set
 * through Settings, gate playback. A track or sound requested while its flag is off is still
 * listed but stays silent. Each asset must already be loaded in assets.assetManager before a play
 * call.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;

public class SoundManager {
    private boolean soundsOn = true, musicOn = true;

    private ArrayList<Music> musics;
    private ArrayList<Sound> sounds;

    private AssetLoader assets;

    SoundManager(AssetLoader loader) {
        assets = loader;
        musics = new ArrayList<>();
        sounds = new ArrayList<>();
    }

    /**
     * Any exception raised while stopping is printed, and the list is still cleared afterwards.
     */
    private void stopSounds() {
        try {
            for (Sound sound : sounds)
                if (sound != null) sound.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sounds.clear();
    }

    /**
     * Music is only paused so it can resume later, but sounds are stopped and forgotten.
     */
    private void pauseAll() {
        for (Music music : musics)
            music.pause();

        for (int i = 0; i < sounds.size(); ++i)
            sounds.get(i).stop();

        sounds.clear();
    }

    private void resumeMusic() {
        for (Music music : musics)
            music.play();
    }

    public Sound playSound(AssetDescriptor<Sound> desc) {
        return playSoundLooped(desc, false);
    }

    public Sound playSoundLooped(AssetDescriptor<Sound> desc, boolean loop) {
        Sound sound = assets.assetManager.get(desc);

        // play(1) starts an instance at full volume and returns its id, which setLooping needs.
        if (soundsOn)
            sound.setLooping(sound.play(1), loop);

        sounds.add(sound);

        return sound;
    }

    public void stopAll() {
        for (Music music : musics)
            if (music != null) music.stop();

        musics.clear();

        stopSounds();
    }

    void stopSound(Sound sound) {
        if (sounds.indexOf(sound) != -1) {
            sound.stop();
            sounds.remove(sound);
        }
    }

    void setSoundsEnabled(boolean enabled) {
        soundsOn = enabled;

        if (!soundsOn) stopSounds();
    }

    public Music playMusic(AssetDescriptor<Music> desc, boolean loop) {
        Music music = assets.assetManager.get(desc);

        music.setLooping(loop);

        musics.add(music);

        if (musicOn) music.play();

        return music;
    }

    void setMusicEnabled(boolean enabled) {
        musicOn = enabled;

        if (musicOn) resumeMusic();
        else pauseAll();
    }
}

/*
 * Declares the path and asset type of each texture, skin, language bundle, sound and music track
 * the game uses, and holds the shared helpers that screens reach through one object. The
 * descriptors are static, so any class can fetch a loaded asset from assetManager with the same
 * descriptor that queued it. loadAll only queues the descriptors; the libGDX AssetManager does the
 * actual loading when it is later updated or told to finish, and getting an asset before that
 * fails. dispose releases the managed assets and the font generators together.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Arrays;
import java.util.List;

import rentalin.cards.classic.Utilities.PlatformServices;

public class AssetLoader {
    public static final AssetDescriptor<Skin> skinAsset = new AssetDescriptor<>("skin/orange/uiskin.json", Skin.class);
    public static final AssetDescriptor<Texture> backgroundAsset = new AssetDescriptor<>("images/background.jpg", Texture.class);
    public static final AssetDescriptor<Texture> brandAsset = new AssetDescriptor<>("images/brand_name.png", Texture.class);
    /**
     * The path has no extension because the I18NBundle loader treats it as a base name and picks
     * the properties file that matches the current locale, falling back to the base file when no
     * locale-specific one exists.
     */
    public static final AssetDescriptor<I18NBundle> bundleAsset = new AssetDescriptor<>("i18n/LanguageBundle", I18NBundle.class);
    /**
     * Arrays.asList gives a fixed-size list, so entries can be read or replaced but not added or
     * removed. Index n holds pN.png, so valid indices run from 0 to 12 for the 13 avatars, and
     * code that picks an avatar by number must stay inside that range.
     */
    public static final List<AssetDescriptor<Texture>> avatarAssets = Arrays.asList(
            new AssetDescriptor<>("images/avatars/p0.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p1.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p2.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p3.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p4.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p5.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p6.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p7.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p8.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p9.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p10.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p11.png", Texture.class),
            new AssetDescriptor<>("images/avatars/p12.png", Texture.class));
    public static final AssetDescriptor<Texture> dragonIconAsset = new AssetDescriptor<>("images/dragon_icon.png", Texture.class);
    public static final AssetDescriptor<Texture> claimUnoAsset = new AssetDescriptor<>("images/claim_uno.png", Texture.class);
    public static final AssetDescriptor<Texture> sayUnoAsset = new AssetDescriptor<>("images/say_uno.png", Texture.class);
    public static final AssetDescriptor<Texture> deckAsset = new AssetDescriptor<>("images/UNO_cards_deck.png", Texture.class);
    public static final AssetDescriptor<Texture> unoBackAsset = new AssetDescriptor<>("images/UNO-Back_1.png", Texture.class);
    /**
     * Five color-selector images: a neutral one plus one for each of the four card colors. Each is
     * a separate texture, so each must be fetched with its own descriptor.
     */
    public static final AssetDescriptor<Texture> normalSelectorAsset = new AssetDescriptor<>("images/ColorSelector/Normal.png", Texture.class);
    public static final AssetDescriptor<Texture> yellowSelectorAsset = new AssetDescriptor<>("images/ColorSelector/Yellow.png", Texture.class);
    public static final AssetDescriptor<Texture> greenSelectorAsset = new AssetDescriptor<>("images/ColorSelector/Green.png", Texture.class);
    public static final AssetDescriptor<Texture> blueSelectorAsset = new AssetDescriptor<>("images/ColorSelector/Blue.png", Texture.class);
    public static final AssetDescriptor<Texture> redSelectorAsset = new AssetDescriptor<>("images/ColorSelector/Red.png", Texture.class);
    /**
     * From here down to the deck backgrounds, and for the time-up sound, the descriptors have
     * package access. Only classes in GameHelpers can use them to fetch the rotate icons, deck
     * backgrounds and that sound. Each color has a clockwise and an anticlockwise icon.
     */
    static final AssetDescriptor<Texture> redRotateAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_red.png", Texture.class);
    static final AssetDescriptor<Texture> redRotateAntiAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_red_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> yellowRotateAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_yellow.png", Texture.class);
    static final AssetDescriptor<Texture> yellowRotateAntiAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_yellow_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> greenRotateAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_green.png", Texture.class);
    static final AssetDescriptor<Texture> greenRotateAntiAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_green_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> blueRotateAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_blue.png", Texture.class);
    static final AssetDescriptor<Texture> blueRotateAntiAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_blue_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> wildRotateAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_wild.png", Texture.class);
    static final AssetDescriptor<Texture> wildRotateAntiAsset = new AssetDescriptor<>("images/RotateIcon/refresh_icon_wild_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> deckGlowAsset = new AssetDescriptor<>("images/GameBoard/deck_background_glow.png", Texture.class);
    static final AssetDescriptor<Texture> deckDarkAsset = new AssetDescriptor<>("images/GameBoard/deck_background_dark.png", Texture.class);
    static final AssetDescriptor<Texture> deckGlowCornerAsset = new AssetDescriptor<>("images/GameBoard/deck_background_glow_corner.png", Texture.class);
    static final AssetDescriptor<Texture> deckDarkCornerAsset = new AssetDescriptor<>("images/GameBoard/deck_background_dark_corner.png", Texture.class);
    public static final AssetDescriptor<Texture> buttonUpAsset = new AssetDescriptor<>("images/MainMenu/button_up.png", Texture.class);
    public static final AssetDescriptor<Texture> buttonDownAsset = new AssetDescriptor<>("images/MainMenu/button_down.png", Texture.class);
    public static final AssetDescriptor<Texture> settingsButtonAsset = new AssetDescriptor<>("images/MainMenu/settings_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> settingsButtonDarkAsset = new AssetDescriptor<>("images/MainMenu/settings_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonAsset = new AssetDescriptor<>("images/MainMenu/achievements_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonDarkAsset = new AssetDescriptor<>("images/MainMenu/achievements_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> exitButtonAsset = new AssetDescriptor<>("images/MainMenu/exit_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> exitButtonDarkAsset = new AssetDescriptor<>("images/MainMenu/exit_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> gradationAsset = new AssetDescriptor<>("images/MainMenu/gradation.png", Texture.class);
    public static final AssetDescriptor<Texture> loadingAsset = new AssetDescriptor<>("images/loading.png", Texture.class);
    /**
     * Sound assets are decoded fully into memory and suit short effects that may overlap. The
     * Music descriptors are streamed from their files and play as a single instance that can be
     * started, paused and stopped.
     */
    public static final AssetDescriptor<Sound> clickSoundAsset = new AssetDescriptor<>("audio/click.wav", Sound.class);
    public static final AssetDescriptor<Music> themeMusicAsset = new AssetDescriptor<>("audio/8BitSymphony.mp3", Music.class);
    public static final AssetDescriptor<Sound> fanfareSoundAsset = new AssetDescriptor<>("audio/Ta-da-orchestra-fanfare.mp3", Sound.class);
    public static final AssetDescriptor<Music> firecrackersMusicAsset = new AssetDescriptor<>("audio/Firecrackers.mp3", Music.class);
    public static final AssetDescriptor<Music> loseMusicAsset = new AssetDescriptor<>("audio/You-lose-sound-effect.mp3", Music.class);
    static final AssetDescriptor<Sound> timeUpSoundAsset = new AssetDescriptor<>("audio/main_player_time_up.mp3", Sound.class);
    /**
     * These helpers are created once for each loader and shared by whoever holds it. They are
     * public and not final, so any holder can read or replace them.
     */
    public PlatformServices services;
    public AssetManager assetManager;
    public SoundManager sounds;
    public Settings settings;
    public GameStats stats;
    public FontManager fonts;

    /**
     * Order matters here. SoundManager and Settings receive this loader while settings, stats and
     * fonts are still null, so their constructors see a loader whose later fields are unset.
     * FontManager reads Gdx.files and GameStats reads Gdx.app, so the loader can only be built
     * once the libGDX backend is running.
     */
    public AssetLoader(PlatformServices services) {
        this.services = services;
        assetManager = new AssetManager();
        sounds = new SoundManager(this);
        settings = new Settings(this);
        stats = new GameStats();
        fonts = new FontManager();
    }

    /**
     * Queues each descriptor declared above, with the 13 avatars queued through the loop. Nothing
     * is ready when this returns. The caller must drive assetManager.update() or finishLoading()
     * before calling get on any of these descriptors.
     */
    public void loadAll() {
        assetManager.load(skinAsset);
        assetManager.load(bundleAsset);
        assetManager.load(backgroundAsset);
        for (AssetDescriptor<Texture> avatar : avatarAssets)
            assetManager.load(avatar);
        assetManager.load(dragonIconAsset);
        assetManager.load(claimUnoAsset);
        assetManager.load(sayUnoAsset);
        assetManager.load(deckAsset);
        assetManager.load(unoBackAsset);
        assetManager.load(normalSelectorAsset);
        assetManager.load(yellowSelectorAsset);
        assetManager.load(blueSelectorAsset);
        assetManager.load(greenSelectorAsset);
        assetManager.load(redSelectorAsset);
        assetManager.load(redRotateAsset);
        assetManager.load(redRotateAntiAsset);
        assetManager.load(blueRotateAsset);
        assetManager.load(blueRotateAntiAsset);
        assetManager.load(greenRotateAsset);
        assetManager.load(greenRotateAntiAsset);
        assetManager.load(yellowRotateAsset);
        assetManager.load(yellowRotateAntiAsset);
        assetManager.load(wildRotateAsset);
        assetManager.load(wildRotateAntiAsset);
        assetManager.load(deckGlowAsset);
        assetManager.load(deckDarkAsset);
        assetManager.load(deckGlowCornerAsset);
        assetManager.load(deckDarkCornerAsset);
        assetManager.load(brandAsset);
        assetManager.load(buttonUpAsset);
        assetManager.load(buttonDownAsset);
        assetManager.load(settingsButtonAsset);
        assetManager.load(settingsButtonDarkAsset);
        assetManager.load(achievementsButtonAsset);
        assetManager.load(achievementsButtonDarkAsset);
        assetManager.load(exitButtonAsset);
        assetManager.load(exitButtonDarkAsset);
        assetManager.load(gradationAsset);
        assetManager.load(loadingAsset);
        assetManager.load(clickSoundAsset);
        assetManager.load(themeMusicAsset);
        assetManager.load(fanfareSoundAsset);
        assetManager.load(firecrackersMusicAsset);
        assetManager.load(loseMusicAsset);
        assetManager.load(timeUpSoundAsset);
    }

    /**
     * Disposing the AssetManager disposes each asset it loaded, so textures, sounds and music
     * fetched from it become unusable afterwards. Apart from those, only the two font generators
     * are released here. BitmapFont objects returned by createFont are not tracked by this class.
     */
    public void dispose() {
        assetManager.dispose();
        fonts.dispose();
    }
}

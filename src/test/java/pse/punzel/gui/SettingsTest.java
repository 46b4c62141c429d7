/*
 * Changes everything on the settings screen of one running game and checks both the effect and the
 * files saved in the settings directory: volumes, language, rebinding Punzel's keys with its
 * refusals, the Overlord view, reset, credits and the tutorial. The steps build on each other in
 * order. The German texts asserted later rest on the language switch, and the key codes saved rest
 * on the rebinding just before.
 */
package pse.punzel.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.input.KeyInput;

import de.lessvoid.nifty.controls.Button;
import de.lessvoid.nifty.controls.DropDown;
import de.lessvoid.nifty.controls.Slider;
import de.lessvoid.nifty.elements.render.TextRenderer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import pse.punzel.HeadlessGame;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.gamesettings.KeyBindings;

/**
 * The settings screen, everything saved in the settings directory.
 */
class SettingsTest {

    private static String saved(String file) throws Exception {
        // Reads a saved settings file fresh each time, so the asserts see what the screen has just
        // written.
        return Files.readString(Path.of(GameSettings.getDefaultDirectory(), file));
    }

    private static String buttonText(HeadlessGame g, String id) throws Exception {
        // Reads the text shown on a key button, which is the key's name, the waiting prompt or the
        // unbound text.
        return g.call(() -> g.nifty().getCurrentScreen().findNiftyControl(id, Button.class).getText());
    }

    @Test
    void settingsChangeVolumesLanguageAndKeysAndSaveThem() throws Exception {
        HeadlessGame g = HeadlessGame.start();
        GUIStateMachine gui = g.states().getMainGUIState().getGUIStateMachine();
        g.toMainMenu();
        g.click("toSettingsScreen");
        g.waitForScreen("settings");

        // volumes
        g.run(() -> g.nifty().getCurrentScreen().findNiftyControl("musicSlider", Slider.class).setValue(20));
        g.run(() -> g.nifty().getCurrentScreen().findNiftyControl("soundSlider", Slider.class).setValue(70));
        // The volume is saved as soon as the slider changes, as a float in compact JSON.
        assertTrue(saved("settings_user.json").contains("\"musicVolume\":20.0"), saved("settings_user.json"));
        assertTrue(saved("settings_user.json").contains("\"soundVolume\":70.0"));
        // Clearing the recorded sounds makes the sample the first entry, at index 0.
        g.audio.played.clear();
        g.click("playSampleSound");
        assertEquals("wrong_key", g.audio.played.get(0));

        // language: every text turns German
        g.run(() -> g.nifty().getCurrentScreen().findNiftyControl("languageDropdown", DropDown.class)
                .selectItem("Deutsch"));
        // Lets two frames pass so the change of language reaches the rendered texts.
        g.frames(2);
        assertEquals("Einstellungen", g.call(() -> g.element("LANGC{config/languages/lang.settings}")
                .getRenderer(TextRenderer.class).getOriginalText()));
        // The result screen is checked too, so the language change must reach screens that are not
        // shown.
        assertEquals("Hauptmenü", g.call(() -> g.nifty().getScreen("result")
                .findElementById("LANGC{config/languages/lang.mainMenu}").getRenderer(TextRenderer.class)
                .getOriginalText()));
        assertTrue(saved("settings_user.json").contains("\"languageID\":\"de\""));

        // rebinding Punzel's keys: a free key is taken (its typed character is no key), a taken key moves, the
        // Overlord's, unnamed and unknown keys are refused
        g.click("jump");
        // After a key button is clicked it waits for the next key, and its prompt is already in
        // German.
        assertEquals("Taste drücken...", buttonText(g, "jump"));
        g.audio.played.clear();
        // The typed character comes with the key, but only the key code is bound, and no error
        // sound plays.
        g.type(KeyInput.KEY_J, 'j');
        assertEquals(KeyInput.KEY_J, KeyBindings.getPunzel().getJumpKey());
        assertFalse(g.audio.played.contains("wrong_key"));
        assertEquals("J", buttonText(g, "jump"));
        g.click("brake");
        g.key(KeyInput.KEY_J);
        assertEquals(KeyInput.KEY_J, KeyBindings.getPunzel().getBrakeKey());
        // J is taken from jump and moved to brake, which leaves jump unbound at -1 and shows the
        // unbound text.
        assertEquals(-1, KeyBindings.getPunzel().getJumpKey());
        assertEquals("- nicht belegt -", buttonText(g, "jump"));
        g.click("jump");
        g.audio.played.clear();
        g.key(KeyInput.KEY_UP);
        // UP belongs to the Overlord, SYSRQ has no short name and UNKNOWN is no key; each is
        // refused with its own error sound, which makes three.
        g.key(KeyInput.KEY_SYSRQ);
        g.key(KeyInput.KEY_UNKNOWN);
        assertEquals(-1, KeyBindings.getPunzel().getJumpKey());
        assertEquals(3, g.audio.played.stream().filter("wrong_key"::equals).count());

        // back is refused while a key is unbound
        g.click("toLastScreen");
        // Back is refused while jump is unbound, and the jump button keeps waiting, so the W
        // pressed below binds it.
        assertTrue(gui.getSettingsGUIState().isInvalidSettingsShown());
        g.click("hideInvalidSettingsPopup");
        assertFalse(gui.getSettingsGUIState().isInvalidSettingsShown());
        g.key(KeyInput.KEY_W);
        assertEquals(KeyInput.KEY_W, KeyBindings.getPunzel().getJumpKey());
        // 17 and 36 are the KeyInput codes of W and J.
        assertTrue(saved("settings_punzel.json").contains("\"jump\":17"), saved("settings_punzel.json"));
        assertTrue(saved("settings_punzel.json").contains("\"brake\":36"));

        // the Overlord's keys, then the reset to the defaults
        g.click("overlordCheckBoxImg");
        // Ticking the checkbox shows the Overlord's keys, whose jump is the up arrow, named in
        // German.
        assertEquals("Hoch", buttonText(g, "jump"));
        g.click("resetSettings");
        assertEquals(KeyInput.KEY_S, KeyBindings.getPunzel().getBrakeKey());
        // Reset puts Punzel's brake back on S, code 31, and saves it.
        assertTrue(saved("settings_punzel.json").contains("\"brake\":31"));

        // credits and the tutorial, whose pages wrap around
        g.click("showCreditsPopup");
        assertTrue(gui.getSettingsGUIState().isCreditsShown());
        g.key(KeyInput.KEY_ESCAPE);
        assertFalse(gui.getSettingsGUIState().isCreditsShown());
        g.click("showTutorialPopup");
        g.click("prevTutorialPage");
        // The tutorial opens on its first page, and going back from page 1 wraps to the last page,
        // 4; going forward from 4 wraps to 1.
        assertEquals(4, gui.getSettingsGUIState().getCurrentTutorialPage());
        g.click("nextTutorialPage");
        assertEquals(1, gui.getSettingsGUIState().getCurrentTutorialPage());
        g.click("hideTutorialPopup");
        assertFalse(gui.getSettingsGUIState().isTutorialShown());

        g.click("toLastScreen");
        g.waitForScreen("mainMenu");
        g.stop();
    }
}

/*
 * Walks one running game through the level selection screen. It checks the levels listed from the
 * level dictionary, the information shown for a selected level, the popups that block Start when
 * no level is chosen or a key is unbound, the AI strength choice in single player, and how a level
 * that failed to load is shown. The steps run in one method because each begins on the screen the
 * previous one left.
 */
package pse.punzel.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.input.KeyInput;

import de.lessvoid.nifty.controls.DropDown;
import de.lessvoid.nifty.controls.ListBox;
import de.lessvoid.nifty.elements.render.TextRenderer;

import java.util.List;

import org.junit.jupiter.api.Test;

import pse.punzel.HeadlessGame;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.gamesettings.KeyBindings;

/**
 * The level selection with the levels of the level dictionary.
 */
class LevelSelectionTest {

    private static String text(HeadlessGame g, String id) throws Exception {
        // Reads the element's original text, which for localised elements is the text resolved for
        // the current language.
        return g.call(() -> g.element(id).getRenderer(TextRenderer.class).getOriginalText());
    }

    @SuppressWarnings("unchecked")
    private static ListBox<String> levels(HeadlessGame g) {
        return g.nifty().getCurrentScreen().findNiftyControl("listBoxMtg", ListBox.class);
    }

    @Test
    void levelsAreShownWithTheirInformationAndStartedOnlyWhenPossible() throws Exception {
        HeadlessGame g = HeadlessGame.start();
        GUIStateMachine gui = g.states().getMainGUIState().getGUIStateMachine();
        LevelSelectionGUIState selection = gui.getLevelSelectionGUIState();
        g.toMainMenu();
        g.click("selectMultiplayer");
        g.waitForScreen("levelSelection");

        // The items are the level names in the order of the level dictionary, and index 1 below
        // refers to Tunnels.
        assertEquals(List.of("Woa", "Tunnels"), g.call(() -> levels(g).getItems()));
        assertFalse(g.call(() -> g.element("informationAIboxPanel").isVisible()), "no AI in multiplayer");

        // without a level, Start shows its popup
        g.click("startSelectedLevel");
        // Start with no level selected opens the invalid level popup instead of a race.
        assertTrue(selection.isInvalidLevelPopupShown());
        g.click("hideInvalidLevelPopup");
        assertFalse(selection.isInvalidLevelPopupShown());

        g.run(() -> levels(g).selectItem("Tunnels"));
        // The selected level is held as an index into the levels list.
        assertEquals(1, selection.getSelectedLevel());
        assertEquals("2", text(g, "numberswitchesElement"));
        assertEquals("2", text(g, "typeswitchesElement"));
        assertEquals("Long", text(g, "levellengthElement"));
        assertTrue(text(g, "LANGC{config/languages/lang.chooseLevel}").startsWith("Levers, switches"));

        // with an unbound key, Start leads to the settings
        g.run(() -> KeyBindings.getPunzel().setKey("jump", -1));
        g.click("startSelectedLevel");
        assertTrue(selection.isInvalidSettingsLSPopupShown());
        g.click("hideInvalidSettingsPopup");
        g.waitForScreen("settings");
        // Rebinding jump to W makes the bindings valid again before the settings screen is left,
        // since the settings screen refuses to go back while a key is unbound.
        g.run(() -> KeyBindings.getPunzel().setKey("jump", KeyInput.KEY_W));
        g.click("toLastScreen");
        g.waitForScreen("levelSelection");

        // Back and Esc lead to the main menu
        g.click("backToMainMenu");
        g.waitForScreen("mainMenu");
        g.click("selectSingleplayer");
        g.click("selectSingleplayerPunzel");
        g.waitForScreen("levelSelection");
        assertTrue(g.call(() -> g.element("informationAIboxPanel").isVisible()), "the AI strength in single player");
        // The drop down offers exactly one entry per AIStrength value.
        assertEquals(AIStrength.values().length, g.call(() -> g.nifty().getCurrentScreen()
                .findNiftyControl("aiStrengthDropDown", DropDown.class).itemCount()));
        g.run(() -> g.nifty().getCurrentScreen().findNiftyControl("aiStrengthDropDown", DropDown.class).selectItem("Hard"));
        assertEquals(AIStrength.HARD_AI, gui.getSelectedStrength());
        // Escape on the level selection goes back to the main menu like the Back button.
        g.key(KeyInput.KEY_ESCAPE);
        g.waitForScreen("mainMenu");

        // a level that failed to load is listed as corrupted and cannot be started
        g.run(() -> selection.getLevels().set(0, null));
        g.click("selectMultiplayer");
        g.waitForScreen("levelSelection");
        // The list is rebuilt when the screen opens again, and the null entry shows its name with
        // a corrupted suffix.
        assertEquals("Woa (CORRUPTED)", g.call(() -> levels(g).getItems().get(0)));
        g.run(() -> levels(g).selectItemByIndex(0));
        // Selecting a corrupted entry leaves the selection at -1, so Start shows the invalid level
        // popup again.
        assertEquals(-1, selection.getSelectedLevel());
        g.click("startSelectedLevel");
        assertTrue(selection.isInvalidLevelPopupShown());
        g.stop();
    }
}

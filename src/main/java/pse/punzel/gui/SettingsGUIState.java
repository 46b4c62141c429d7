/*
 * Runs the settings screen: two volume sliders, a language dropdown, popups for credits, the
 * tutorial and invalid settings, and six buttons for rebinding keys. punzelShown decides which
 * player's key configuration the buttons show and edit. Rebinding takes two calls. setKeyBinding
 * clears the key and installs a raw input listener. keyBindCallBack then accepts or rejects the
 * pressed key, and on success it removes the listener. A language change switches the Nifty
 * locale, reloads the language bundle and refreshes the texts on every screen. The screen can only
 * be left while both players' bindings are valid, and escape closes open popups first.
 */
package pse.punzel.gui;

import com.jme3.input.event.KeyInputEvent;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyEventSubscriber;
import de.lessvoid.nifty.controls.Button;
import de.lessvoid.nifty.controls.DropDown;
import de.lessvoid.nifty.controls.DropDownSelectionChangedEvent;
import de.lessvoid.nifty.controls.Slider;
import de.lessvoid.nifty.controls.SliderChangedEvent;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;

import java.text.DateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import pse.punzel.config.settings.PlayerKeyBindingsConfig;
import pse.punzel.config.settings.UserSettingsConfig;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.gamesettings.KeyBindings;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;

/**
 *
 * SettingsGUIState implements a GUIState, determines the behaviour of the settings Screen
 * 
 */
public class SettingsGUIState extends GUIState {
    /**
     * Tutorial pages are numbered 1 to TUTORIAL_PAGES; the page number is part of each tutorial
     * image's file name.
     */
    private static final int TUTORIAL_PAGES = 4;
    
    protected Element creditsPopup;
    protected Element tutorialPopup;
    
    private InterfaceInputHandler inputHandler;
    /**
     * The page number is never reset when the popup closes, so reopening the tutorial resumes at
     * the last page shown.
     */
    private int currentTutorialPage = 1;
    private boolean creditsShown = false;
    private boolean tutorialShown = false;
    /**
     * Stays true once set, so onLanguageSelectionChanged ignores only the first selection event
     * this state receives.
     */
    private boolean built = false;
    /**
     * True while punzel's bindings are shown. It picks the configuration that
     * KeyBindings.get(punzelShown, true) returns, which every rebinding, reset and button refresh
     * uses.
     */
    private boolean punzelShown;
    private Element invalidSettingsPopup;
    private boolean invalidSettingsShown;
    /**
     * Records which slider moved last, so playSampleSound is silent after a music change and plays
     * the sample after a sound change.
     */
    private boolean musicLastChanged;
    
    public SettingsGUIState(GUIStateMachine parentMachine) {
        super(parentMachine);
    }
    
    /**
     * Event that fires when the music volume slider is dragged. Converts the 0 to 100 scale into 0 to 1 for the sound volume.
     */
    @NiftyEventSubscriber(id = "musicSlider")
    public void onMusicVolumeChanged(final String id, final SliderChangedEvent event) {
        // The stored setting keeps the raw slider value, while the sound loader gets it scaled to
        // the 0 to 1 range; for example, 75 is stored as 75 and applied as 0.75.
        musicLastChanged = true;
        UserSettingsConfig settings = GameSettings.getUserSettings();
        settings.setMusicVolume(event.getValue());
        SoundLoader.getInstance().updateMusicVolume(event.getValue()/100f);
        // The user settings object is fetched, changed and written back through setUserSettings,
        // so the new volume reaches GameSettings.
        GameSettings.setUserSettings(settings);
    }
    
    /**
     * Event that fires when the sound volume slider is dragged. Converts the 0 to 100 scale into 0 to 1 for the sound volume.
     */
    @NiftyEventSubscriber(id = "soundSlider")
    public void onSoundVolumeChanged(final String id, final SliderChangedEvent event) {
        musicLastChanged = false;
        UserSettingsConfig settings = GameSettings.getUserSettings();
        settings.setSoundVolume(event.getValue());
        SoundLoader.getInstance().updateSoundVolume(event.getValue()/100f);
        GameSettings.setUserSettings(settings);
    }
    
    public void playSampleSound() {
        if(!musicLastChanged){
            SoundLoader.getSound(GameSettings.getGUIFiles().getWrongKeySoundID()).play();
        }
    }
    
    private void fillLanguageDropdown(){
        DropDown<String> langDD = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()).findNiftyControl("languageDropdown", DropDown.class);
        UserSettingsConfig settings = GameSettings.getUserSettings();
        // The current language goes in first, under its own native name; for example, a language
        // ID of de yields Deutsch. The item at index 0 is therefore always the current language.
        Locale cur = new Locale(settings.getLanguageID());
        langDD.clear();
        langDD.addItem(cur.getDisplayLanguage(cur));
        String[] languages = GameSettings.getLanguages();
        for (int i = 0; i < languages.length; i++){
            Locale toDisplay = new Locale(languages[i]);
            // An entry is skipped when its name, rendered in the current language, is already in
            // the list. For the current language both renderings are the same, so it is not added
            // a second time.
            if (!langDD.getItems().contains(toDisplay.getDisplayLanguage(cur)))
            langDD.addItem(toDisplay.getDisplayLanguage(toDisplay));
        }
        // Nifty 1.4 selects no item when items are added: select the current language
        langDD.selectItemByIndex(0);
    }
    
    @NiftyEventSubscriber(id = "languageDropdown")
    public void onLanguageSelectionChanged(final String id, final DropDownSelectionChangedEvent event) {
        System.out.println("Event caught: " + event.getSelection() + ", built: " + built);
        // The first selection event is dropped and only sets built, so it switches no locale.
        if (!built){
            built = true;
            return;
        }
        // The first JDK DateFormat locale whose native language name equals the selected text is
        // used. If none matches, newLocale stays null and English is used below.
        Locale[] list = DateFormat.getAvailableLocales();
        Locale newLocale = null;
        for (int i = 0; i < list.length; i++) {
            System.out.println(list[i].getDisplayLanguage(list[i]));
            if (list[i].getDisplayLanguage(list[i]).equals(event.getSelection())) {
                newLocale = list[i];
                break;
            }
        }

        if (newLocale == null){
           newLocale = Locale.ENGLISH;
           parentMachine.getNifty().setLocale(Locale.ENGLISH);
           UserSettingsConfig settings = GameSettings.getUserSettings();
           // The stored ID is the first two letters of the ISO 639-2 code; for English, eng
           // becomes en.
           settings.setLanguageID(Locale.ENGLISH.getISO3Language().substring(0,2));
           GameSettings.setUserSettings(settings);
        }
        else{
            parentMachine.getNifty().setLocale(newLocale);
            UserSettingsConfig settings = GameSettings.getUserSettings();
            settings.setLanguageID(newLocale.getISO3Language().substring(0,2));
            GameSettings.setUserSettings(settings);
        }

        // The bundle must be reloaded for the new locale and handed to GameSettings.init before
        // the texts are refreshed, since the refresh and the key names read the current resource.
        parentMachine.getNifty().addResourceBundle("config/languages/lang", "config/languages/lang");
        ResourceBundle languages = ResourceBundle.getBundle("config/languages/lang", newLocale);
        GameSettings.init(languages);

        //updates existing texts
        for (String screen : parentMachine.getNifty().getAllScreensName()) {
            Screen s = parentMachine.getNifty().getScreen(screen);
            parentMachine.updateTextElements(s.getRootElement());
            s.layoutLayers();
        }

        // Key names on the buttons are localized too, so the shown player's bindings are redrawn
        // with the new bundle.
        updateButtonTexts(KeyBindings.get(punzelShown,true));
        
    }
    /**
     * Shows the credits popup.
     */
    public void showCreditsPopup() {      
        // A new popup is created on every call, and its texts are localized before it is shown;
        // creditsShown lets handleEscape close it.
        creditsPopup = parentMachine.getNifty().createPopup("creditsPopup");
        parentMachine.updateTextElements(creditsPopup);
        parentMachine.getNifty().showPopup(parentMachine.getNifty().getCurrentScreen(), creditsPopup.getId(), null);
        creditsShown = true;
    }
    /**
     * Hides the credits popup.
     */
    public void hideCreditsPopup() {
        parentMachine.getNifty().closePopup(creditsPopup.getId());
        creditsShown = false;
    }
    /**
     * Shows the tutorial popup.
     */
    public void showTutorialPopup() {
        tutorialShown = true;
        // The tutorial popup is created once and then reused: on later openings its element is
        // shown again before showPopup.
        if (tutorialPopup == null) {
            tutorialPopup = parentMachine.getNifty().createPopup("tutorialPopup");
        } else {
            tutorialPopup.show();
        }
        updateTutorialContent();
        parentMachine.getNifty().showPopup(parentMachine.getNifty().getCurrentScreen(), tutorialPopup.getId(), null);
    }
    /**
     * Sets the tutorial content to the next page, wrapping around after the last one.
     */
    public void nextTutorialPage() {
        currentTutorialPage++;
        // Advancing past the last page wraps around: from page 4 the counter becomes 5, which is
        // reset to 1.
        if (currentTutorialPage == TUTORIAL_PAGES + 1) {
            currentTutorialPage = 1;
        }
        updateTutorialContent();
    }
    /**
     * Sets the tutorial content to the previous page, wrapping around before the first one.
     */
    public void prevTutorialPage() {
        currentTutorialPage--;
        // Going back from page 1 gives 0, which wraps to TUTORIAL_PAGES, that is, page 4.
        if (currentTutorialPage == 0) {
            currentTutorialPage = TUTORIAL_PAGES;
        }
        updateTutorialContent();
    }
    
    private void updateTutorialContent() {
        // Requires tutorialPopup to exist, so showTutorialPopup must have run at least once before
        // the page buttons are used.
        Element image = tutorialPopup.findElementById("tutorialImg");
        NiftyImage imageToShow = null;
        try {
            // The file name joins the page number with the bundle's langID; for page 2 and a
            // langID of DE the path is /gui/Tutorials/tutorial2_DE.png. If creating it throws, the
            // EN image of the same page is loaded instead.
            imageToShow = parentMachine.getNifty().createImage("/gui/Tutorials/tutorial"+currentTutorialPage + "_" + GameSettings.getCurrentResource().getString("langID")+".png", false);
        } catch (Exception e) {
            imageToShow = parentMachine.getNifty().createImage("/gui/Tutorials/tutorial"+currentTutorialPage+"_"+"EN"+".png", false);
        }
        image.getRenderer(ImageRenderer.class).setImage(imageToShow);
    }
    /**
     * Hides the tutorial popup.
     */
    public void hideTutorialPopup() {
        parentMachine.getNifty().closePopup(tutorialPopup.getId());
        tutorialShown = false;
    }   
    
    /**
     * Called when a key binding is changed. Unassigns the key, asks the user to press a new one
     * and starts listening for it. A binding still waiting for a key is set to 'unassigned'.
     * @param eventId id of the to be changed keystroke
     */
    public void setKeyBinding(String eventId) {
        Screen screen = parentMachine.getNifty().getCurrentScreen();
        // Only one listener exists at a time. If an earlier rebinding is still waiting for a key,
        // its button is marked unassigned and its listener is removed. The key for that button was
        // already set to -1 when it started.
        if(inputHandler != null) {
            final Button button = screen.findNiftyControl(inputHandler.getEventId(), Button.class);
            button.setText(GameSettings.getCurrentResource().getString("unassigned"));
            parentMachine.getGame().getInputManager().removeRawInputListener(inputHandler);
        }
        final Button button = screen.findNiftyControl(eventId, Button.class);
        button.setText(GameSettings.getCurrentResource().getString("presskey"));
        PlayerKeyBindingsConfig current = KeyBindings.get(punzelShown, true);
        // The binding is cleared to -1 and stored before any key arrives, so a rebinding that is
        // abandoned leaves the action unassigned.
        current.setKey(eventId, -1);
        KeyBindings.set(current, punzelShown);
        // The new handler carries the eventId, so the key it catches is assigned to this action.
        inputHandler = new InterfaceInputHandler(parentMachine.getParentGUIState().getGameMachine(), eventId);
        parentMachine.getGame().getInputManager().addRawInputListener(inputHandler);
    }
    
    /**
     * Called when a key is pressed and the current screen is the settings screen and an InputHandler is active. Determines what to do with the pressed key,
     * in particular whether to accept and assign the key or to reject it.
     * @param evt the corresponding input key event
     * @param eventId id of the changing key
     */
    public void keyBindCallBack(final KeyInputEvent evt, String eventId) {
        System.out.println("RIL callback. Event key: " + evt.getKeyCode());
        final Screen screen = parentMachine.getNifty().getCurrentScreen();
        ResourceBundle lang = GameSettings.getCurrentResource();

        // Key code 0 never assigns a key. If the event also carries no character, the error sound
        // plays. Either way the listener stays installed and waits for the next key.
        if (evt.getKeyCode() == 0) {
            // LWJGL 3 hands a typed character over as an event of its own: no key press for the binding
            if (evt.getKeyChar() == 0) {
                SoundLoader.getSound(GameSettings.getGUIFiles().getWrongKeySoundID()).play();
            }
            return;
        }
        // A key without an entry in the language bundle cannot be named on a button, so it is
        // rejected with the error sound while the listener stays active.
        if(!lang.containsKey(KeyBindings.getFullKeyName(evt.getKeyCode()))) {
            System.out.println("unmapped key: " + KeyBindings.getFullKeyName(evt.getKeyCode()));
            SoundLoader.getSound(GameSettings.getGUIFiles().getWrongKeySoundID()).play();
            return;
        }
        PlayerKeyBindingsConfig current = KeyBindings.get(punzelShown, true);
        PlayerKeyBindingsConfig otherPlayer = KeyBindings.get(punzelShown, false);
        // A key held in the other configuration is rejected outright, so the two players never
        // share a key.
        if(otherPlayer.holdsKey(evt.getKeyCode())) {
            SoundLoader.getSound(GameSettings.getGUIFiles().getWrongKeySoundID()).play();
            return;
        }

        // A key already used by another action of the same player is moved. For example, if jump
        // holds a key and brake is rebound to it, jump is set to -1 and shown as unassigned, and
        // brake gets the key.
        if(current.holdsKey(evt.getKeyCode())) {
            String occupied = current.getKeyHolder(evt.getKeyCode());
            System.out.println("Occupied by " + occupied);
            Button occupiedButton = screen.findNiftyControl(occupied, Button.class);
            occupiedButton.setText(lang.getString("unassigned"));
            current.setKey(occupied, -1);
        }

        // Only after all checks pass is the key stored, every button redrawn, and the listener
        // removed and cleared, which ends the rebinding.
        current.setKey(eventId, evt.getKeyCode());
        KeyBindings.set(current, punzelShown);
        updateButtonTexts(current);
        parentMachine.getGame().getInputManager().removeRawInputListener(inputHandler);
        inputHandler = null;
    }
    
    private Button[] getButtons() {
        // The array order is fixed, and updateButtonTexts relies on it: jump, brake, leanRight,
        // leanLeft, lever, powerup. The lookups use the current screen, so they only find the
        // buttons while the settings screen is current.
        Button[] buttons = new Button[6];
        buttons[0] = parentMachine.getNifty().getCurrentScreen().findNiftyControl("jump", Button.class);
        buttons[1] = parentMachine.getNifty().getCurrentScreen().findNiftyControl("brake", Button.class);
        buttons[2] = parentMachine.getNifty().getCurrentScreen().findNiftyControl("leanRight", Button.class);
        buttons[3] = parentMachine.getNifty().getCurrentScreen().findNiftyControl("leanLeft", Button.class);
        buttons[4] = parentMachine.getNifty().getCurrentScreen().findNiftyControl("lever", Button.class);
        buttons[5] = parentMachine.getNifty().getCurrentScreen().findNiftyControl("powerup", Button.class);
        return buttons;
    }
    
    /**
     * Updates the keybinding buttons texts. This changes the associated texts to punzels settings
     */
    public void showPunzelSettings() {
        // The checkbox images are swapped and punzelShown is set before the texts are redrawn, so
        // later rebindings and resets act on punzel's configuration.
        Element punzelImg = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()).findElementByName("punzelCheckBoxImg");
        Element overlordImg = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()).findElementByName("overlordCheckBoxImg");
        NiftyImage unactivated = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()), "/gui/guiAssets/checkbox-aus.png", false);
        NiftyImage activated = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()), "/gui/guiAssets/checkbox-an.png", false);
        punzelImg.getRenderer(ImageRenderer.class).setImage(activated);
        overlordImg.getRenderer(ImageRenderer.class).setImage(unactivated);
        punzelShown = true;
        updateButtonTexts(KeyBindings.get(punzelShown,true));
    }
    
    /**
     * Updates the keybinding buttons texts. This changes the associated texts to overlords settings
     */
    public void showOverlordSettings() {
        // Mirror of showPunzelSettings. The overlord checkbox is shown as active and punzelShown
        // is cleared, so later edits go to the overlord's configuration.
        Element punzelImg = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()).findElementByName("punzelCheckBoxImg");
        Element overlordImg = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()).findElementByName("overlordCheckBoxImg");
        NiftyImage unactivated = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()), "/gui/guiAssets/checkbox-aus.png", false);
        NiftyImage activated = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()), "/gui/guiAssets/checkbox-an.png", false);
        punzelImg.getRenderer(ImageRenderer.class).setImage(unactivated);
        overlordImg.getRenderer(ImageRenderer.class).setImage(activated);
        punzelShown = false;
        updateButtonTexts(KeyBindings.get(punzelShown,true));
    }
    
    /**
     * Sets the keybindings back to default and updates the button texts
     */
    public void resetSettings(){
        KeyBindings.reset();
        // After the reset, only the buttons of the player currently shown are redrawn.
        updateButtonTexts(KeyBindings.get(punzelShown,true));
    }
    
    @Override
    public void toLastScreen() {
        // Leaving needs both configurations to be valid. Otherwise a new invalid-settings popup is
        // created, localized and shown, and the screen stays.
        if (KeyBindings.getPunzel().isValid() && KeyBindings.getOverlord().isValid()){
            super.toLastScreen();
        }
        else {
            invalidSettingsShown = true;
            invalidSettingsPopup = parentMachine.getNifty().createPopup("invalidSPopup");
            parentMachine.updateTextElements(invalidSettingsPopup);
            parentMachine.getNifty().showPopup(parentMachine.getNifty().getCurrentScreen(), invalidSettingsPopup.getId(), null);
        }
        
    }
    
    public void hideInvalidSettingsPopup() {
        invalidSettingsShown = false;
        parentMachine.getNifty().closePopup(invalidSettingsPopup.getId());
    }
    
    @Override
    public void bind(Nifty nifty, Screen screen) {}
    
    @Override
    public void onStartScreen() {
        System.out.println("settings onStart()");
        // The dropdown and the sliders and buttons are filled before the superclass start logic
        // runs.
        fillLanguageDropdown();
        fillStandardSettings();
        super.onStartScreen();
    }

    public void onEndScreen() {
        System.out.println("settings onEnd()");
    }

    @Override
    public void entry(StateResult lastResult, StateMachine host) {
        System.out.println("settings entry()");
    }

    @Override
    public StateResult exit() {
        // Registers this state as the machine's last screen when it is left; the exit itself
        // produces no StateResult.
        parentMachine.setLastScreen(this);
        return null;
    }
    
    private void fillStandardSettings(){
        UserSettingsConfig settings = GameSettings.getUserSettings();
        Slider music = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()).findNiftyControl("musicSlider", Slider.class);
        // The stored volumes are on the slider's 0 to 100 scale and are cast to float for the
        // sliders.
        music.setValue((float)settings.getMusicVolume());
        Slider sound = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getSettingsScreenID()).findNiftyControl("soundSlider", Slider.class);
        sound.setValue((float)settings.getSoundVolume());
        // SP_PUNZEL and MP show punzel's bindings and SP_OVERLORD shows the overlord's. Any other
        // mode prints an error and stops the game.
        switch(parentMachine.getMode()) {
            case SP_PUNZEL:
                showPunzelSettings();
                break;
            case SP_OVERLORD:
                showOverlordSettings();
                break;
            case MP:
                showPunzelSettings();
                break;
            default:
                System.err.println("Error adding keys to the buttons. The given GameMode is not supported");
                parentMachine.getGame().stop();
                break;
        }
    }

    private void updateButtonTexts(PlayerKeyBindingsConfig config) {
        System.out.println("updateButtonTexts with jump: " + config.getJumpKey());
        Button[] keys = getButtons();
        ResourceBundle current = GameSettings.getCurrentResource();
        keys[0].setText(getButtonText(config.getJumpKey(), current));
        keys[1].setText(getButtonText(config.getBrakeKey(), current));
        keys[2].setText(getButtonText(config.getRightKey(), current));
        keys[3].setText(getButtonText(config.getLeftKey(), current));
        keys[4].setText(getButtonText(config.getLeverKey(), current));
        keys[5].setText(getButtonText(config.getPowerupKey(), current));
    }
    
    private String getButtonText(int key, ResourceBundle bundle) {
        // A key of 0 or less, such as the -1 that setKeyBinding writes, is shown as the localized
        // unassigned text; any other code gets its short localized key name.
        if (key <= 0) {
            return bundle.getString("unassigned");
        }
        else {
            return KeyBindings.getShortKeyName(key, bundle);
        }
    }
    
    public String getLangDDsize(){
        String[] langs = GameSettings.getLanguages();
        int langsAmount = langs.length;
        // The count is capped at 3; for example, 5 languages give "3" and 2 languages give "2". It
        // is returned as a string.
        if (langsAmount > 3) langsAmount = 3;
        return String.valueOf(langsAmount);
    }

    public boolean isCreditsShown() {
        return creditsShown;
    }
    
    public boolean isTutorialShown() {
        return tutorialShown;
    }

    public boolean isInvalidSettingsShown() {
        return invalidSettingsShown;
    }
    
    @Override
    public void handleEscape() {
        // Escape closes only one popup per press, in this order of priority: invalid settings,
        // then credits, then tutorial. With none open it tries to leave, which can itself open the
        // invalid-settings popup.
        if (invalidSettingsShown){
            hideInvalidSettingsPopup();
        }
        else if(creditsShown){
            hideCreditsPopup();
        }
        else if (tutorialShown){
            hideTutorialPopup();
        }
        else{
            toLastScreen();
        }
    }

    public boolean isPunzelShown() {
        return punzelShown;
    }
    
    public InterfaceInputHandler getInputHandler(){
        return inputHandler;
    }
    
    public int getCurrentTutorialPage() {
        return currentTutorialPage;
    }
    
}

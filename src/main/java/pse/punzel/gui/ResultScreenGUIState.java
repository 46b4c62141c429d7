/*
 * Fills the result screen with each player's statistics and picks a win or lose portrait for each
 * of them. Both result objects must be set, usually through setResultObjects, before the screen
 * starts. onStartScreen then calls showResultData, which reads them without a null check. Each
 * show method looks up a named element on the result screen and writes one counter into it as
 * text. Escape closes an open popup when one of the inherited popup flags is set, and otherwise
 * opens the to-main-menu popup.
 */
package pse.punzel.gui;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;

import pse.punzel.gamesettings.GameMode;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;
import pse.punzel.state.playerstates.PlayerResultObject;
import pse.punzel.state.stateresult.IngameStateResult;

/**
 * 
 * ResultScreenGUIState is the GUI state of the result screen, showing the statistics of both players
 *          
 */
public class ResultScreenGUIState extends GameGUIState {   
    /**
     * Set by setResultObjects or the two setters, and read unchecked by showResultData and the six
     * show methods, so both must be set before the screen starts.
     */
    private PlayerResultObject punzelResult;
    private PlayerResultObject overlordResult;
    
    public ResultScreenGUIState(GUIStateMachine parentMachine) {
        super(parentMachine);
    }
    
    /**
     * Each show method looks up a text element by name on the screen whose ID GameSettings gives
     * for the result screen, and writes one counter as a decimal string; the six methods differ
     * only in the element name and the statistic they read.
     */
    public void showPunzelSwitches(){
        Element e = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("punzelSwitches");
        e.getRenderer(TextRenderer.class).setText(String.valueOf(punzelResult.getSwitchesUsed()));
    }
    
    public void showOverlordSwitches(){
        Element e = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("overlordSwitches");
        e.getRenderer(TextRenderer.class).setText(String.valueOf(overlordResult.getSwitchesUsed()));
    }
    
    public void showPunzelItemsUsed() {
        Element e = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("punzelPowerups");
        e.getRenderer(TextRenderer.class).setText(String.valueOf(punzelResult.getItemsUsed()));
    }
    
    public void showOverlordItemsUsed() {
        Element e = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("overlordPowerups");
        e.getRenderer(TextRenderer.class).setText(String.valueOf(overlordResult.getItemsUsed()));
    }
    
    public void showPunzelBrakeCount() {
        Element e = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("punzelBrakecount");
        e.getRenderer(TextRenderer.class).setText(String.valueOf(punzelResult.getBrakesUsed()));
    }
    
    public void showOverlordBrakeCount() {
        Element e = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("overlordBrakecount");
        e.getRenderer(TextRenderer.class).setText(String.valueOf(overlordResult.getBrakesUsed()));
    }
    
    @Override
    public void bind(Nifty nifty, Screen screen) {}
    
    @Override
    public void onStartScreen() {
        // The superclass start logic runs first, then the labels and portraits are filled, and the
        // GUI music is started again every time this screen starts.
        super.onStartScreen();
        showResultData();
        SoundLoader.playMusic(GameSettings.getGUIFiles().getGuiSoundID());
    }

    @Override
    public void onEndScreen() {
    }
    
    @Override
    public void entry(StateResult lastResult, StateMachine host) {
        // Each time the state is entered, the repeat, LS and MM labels are hidden before the
        // screen is shown.
        hideRepeatLabel();
        hideLSLabel();
        hideMMLabel();
    }
    
    private void showResultData(){
        showPunzelSwitches();
        showOverlordSwitches();
        showPunzelItemsUsed();
        showOverlordItemsUsed();
        showPunzelBrakeCount();
        showOverlordBrakeCount();
        // Each portrait is chosen on its own from that player's hasWon flag, so the code does not
        // force one winner and one loser. The image is created for the result screen without
        // linear filtering and then placed in the punzelEndImg or overlordEndImg element.
        NiftyImage imgP;
        if (punzelResult.hasWon()){
            imgP = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()), "gui/guiAssets/punzel-win.png", false);
        }
        else{
            imgP = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()), "gui/guiAssets/punzel-lose.png", false);
        }
        Element e1 = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("punzelEndImg");
        e1.getRenderer(ImageRenderer.class).setImage(imgP);
        NiftyImage imgO;
        if (overlordResult.hasWon()){
            imgO = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()), "gui/guiAssets/overlord-win.png", false);
        }
        else {
           imgO = parentMachine.getNifty().getRenderEngine().createImage(parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()), "gui/guiAssets/overlord-lose.png", false);  
        }
        Element e2 = parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID()).findElementByName("overlordEndImg");
        e2.getRenderer(ImageRenderer.class).setImage(imgO);
    }
    
    public void setPunzelResult(PlayerResultObject punzelResult) {
        this.punzelResult = punzelResult;
    }

    public void setOverlordResult(PlayerResultObject overlordResult) {
        this.overlordResult = overlordResult;
    }

    /**
     * sets the results of punzel and overlord according to the result object provided by the stateresult of the game
     * @param result the result object of type IngameStateResult. If the overlord is played in singleplayer mode,
     * player 1 is the overlord, otherwise player 1 is punzel.
     */
    public void setResultObjects(IngameStateResult result) {
        // Only SP_OVERLORD swaps the mapping. Every other mode, including multiplayer, takes the
        // else branch, where player 1 is punzel.
        if(parentMachine.getMode() == GameMode.SP_OVERLORD){
            setOverlordResult(result.getPlayer1Statistics());
            setPunzelResult(result.getPlayer2Statistics());
        }
        else {
            setPunzelResult(result.getPlayer1Statistics());
            setOverlordResult(result.getPlayer2Statistics());
        }
    }

    @Override
    public void handleEscape() {
        // If any of the three inherited popup flags is set, escape closes the topmost popup of the
        // current screen and calls resetPopupFlags. With no flag set, escape opens the
        // to-main-menu popup instead.
        if (isRestartEnabled() || isToLSenabled() || isToMainEnabled()){
            parentMachine.getNifty().closePopup(parentMachine.getNifty().getCurrentScreen().getTopMostPopup().getId());
            resetPopupFlags();
        }
        else {
            showToMainMenuPopup();
        }
    }

    /**
     * Returns the object last stored by a setter, which is null until setResultObjects or
     * setPunzelResult has run.
     */
    public PlayerResultObject getPunzelResult() {
        return punzelResult;
    }

    public PlayerResultObject getOverlordResult() {
        return overlordResult;
    }   
}

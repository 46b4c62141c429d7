package pse.punzel.gui;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyEventSubscriber;
import de.lessvoid.nifty.controls.DropDown;
import de.lessvoid.nifty.controls.DropDownSelectionChangedEvent;
import de.lessvoid.nifty.controls.ListBox;
import de.lessvoid.nifty.controls.ListBoxSelectionChangedEvent;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import pse.punzel.config.track.LevelConfig;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.gamesettings.KeyBindings;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;

/**
 * User interface state for selecting a level before starting gameplay.
 * 
 */
public class LevelSelectionGUIState extends GUIState {

	/* selectedLevel is -1 while no level is selected.
	 */
	private int selectedLevel = -1;

	/**
	 * Parallel to levels: index i names the resource key of levels.get(i), and the list box shows
	 * one entry per index.
	 */
	private ArrayList<String> pathNames;
	/**
	 * A null entry marks a corrupted level, which the list shows with a " (CORRUPTED)" suffix and
	 * which can never be selected.
	 */
	private ArrayList<LevelConfig> levels;

	/**
	 * True only while buildLevelList refills the list box, so onLevelSelectionChanged ignores the
	 * selection events that the clearing and refilling cause.
	 */
	private boolean fillingProcess = false;

	/*
	 * Whether the "AI strength" drop down is currently shown in the UI.
	 */
	private boolean aiDropdownShown;

	private Element invalidLevelPopup;
	private boolean invalidLevelPopupShown = false;

	private Element invalidSettingsLSpopup;
	private boolean invalidSettingsLSpopupShown = false;

	/**
	 * Constructor. This handler is notified about GUI events on the specified
	 * {@link GUIStateMachine}.
	 * 
	 * @param parentMachine
	 *            the parent {@link GUIStateMachine}
	 */
	public LevelSelectionGUIState(GUIStateMachine parentMachine) {
		super(parentMachine);
	}

	/**
	 * 
	 * @return the selected level's number
	 */
	public int getSelectedLevel() {
		return this.selectedLevel;
	}

	/**
	 * 
	 * @return This State's {@link LevelConfig} instances
	 */
	public ArrayList<LevelConfig> getLevels() {
		return levels;
	}

	/**
	 * changes current screen to the {@link MainMenuGUIState}.
	 */
	public void backToMainMenu() {
		// call the main menu screen
		this.parentMachine.getNifty().gotoScreen(
				GameSettings.getScreenIDs().getMainMenuScreenID());
		// set main menu as current state
		this.parentMachine.changeState(this.parentMachine
				.getMainMenuGUIState());
	}

	/**
	 * Sets the list of levels.
	 * 
	 * @param levels
	 *            the list of levels
	 */
	public void setLevels(ArrayList<LevelConfig> levels) {
		this.levels = levels;
	}

	/**
	 * Add a level to the list
	 * 
	 * @param level
	 *            the level to add
	 * @param i
	 *            the index to put it at
	 */
	public void setLevel(LevelConfig level, int i) {
		// Inserts and shifts later entries instead of replacing. A null list or negative index is
		// ignored, and an index beyond the size makes ArrayList throw.
		if (levels != null && i >= 0)
			levels.add(i, level);
	}

	/**
	 * Set the path names for the levels
	 * 
	 * @param name
	 *            the name to set this levels path to
	 * @param i
	 *            the index to put the path to
	 */
	public void setPathName(String name, int i) {
		if (pathNames != null && i >= 0)
			pathNames.add(i, name);
	}

	/**
	 * Sets the {@link #pathNames}.
	 * 
	 * @param pathNames
	 *            the pathnames to set
	 */
	public void setPathNames(ArrayList<String> pathNames) {
		this.pathNames = pathNames;
	}

	/**
	 * This is the method that gets called once an AI Strength is selected
	 * within the level selection screen. It sets the chosen AI Strength in
	 * the parent {@link GUIStateMachine}.
	 * 
	 * @param id
	 * @param event
	 */
	@NiftyEventSubscriber(id = "aiStrengthDropDown")
	public void onAIstrengthChanged(String id,
			DropDownSelectionChangedEvent event) {
		// Maps the localized item text back to its enum value. If no value matches, the previously
		// selected strength stays.
		for (AIStrength aiS : AIStrength.values())
			if (GameSettings.getCurrentResource().getObject(aiS.toString())
					.equals(event.getSelection())) {
				this.parentMachine.setSelectedStrength(aiS);
				break;
			}
		return;
	}

	/**
	 * This is the method that gets called once a level is selected within the
	 * level selection ListBox. It makes sure to set
	 * {@link #selectedLevel}.
	 * 
	 * @param id
	 * @param event
	 */
	@NiftyEventSubscriber(id = "listBoxMtg")
	public void onLevelSelectionChanged(String id,
			ListBoxSelectionChangedEvent<String> event) {
		// An empty selection (deselect) leaves selectedLevel as it was.
		if (fillingProcess || event.getSelection().isEmpty())
			return;
		ResourceBundle current = GameSettings.getCurrentResource();

		// select no level
		if (event.getSelection().get(0)
				.equals(current.getString("nolevelname"))) {
			// The "nolevelname" entry stands for untranslated paths and clears the selection.
			selectedLevel = -1;
			updateInformations();
			return;
		}

		// set selected level and update info panel
		for (int i = 0; i < levels.size(); i++) {
			// Only translated paths can match, mirroring buildLevelList. The first index whose
			// display name matches wins.
			if (current.containsKey(pathNames.get(i))) {
				if (event.getSelection().get(0)
						.equals(current.getString(pathNames.get(i)))
						|| event.getSelection().get(0)
						.equals(current.getString(pathNames.get(i)) + " (CORRUPTED)")) {
					// For example, a path translated as "Tower" with a null config is listed as
					// "Tower (CORRUPTED)", and choosing it sets -1 so it cannot be started.
					if (event.getSelection().get(0).endsWith("(CORRUPTED)")) {
						selectedLevel = -1;
					} else {
						selectedLevel = i;
					}
					updateInformations();
					return;
				}
			}
		}
	}

	/**
	 * Fills the information fields and adjusts the level preview image
	 */
	private void updateInformations() {
		ResourceBundle current = GameSettings.getCurrentResource();
		// Elements are looked up on the level selection screen by ID, while images are created for
		// the current screen.
		Element descElement = parentMachine.getNifty()
				.getScreen(
						GameSettings.getScreenIDs().getLevelSelectionScreenID())
				.findElementByName("LANGC{config/languages/lang.chooseLevel}");
		NiftyImage toShow = null;
		Element imgElement = parentMachine
				.getNifty()
				.getScreen(
						GameSettings.getScreenIDs().getLevelSelectionScreenID())
				.findElementByName("levelImage");
		Element numberswitchesElement = parentMachine
				.getNifty()
				.getScreen(
						GameSettings.getScreenIDs().getLevelSelectionScreenID())
				.findElementByName("numberswitchesElement");
		Element typeswitchesElement = parentMachine
				.getNifty()
				.getScreen(
						GameSettings.getScreenIDs().getLevelSelectionScreenID())
				.findElementByName("typeswitchesElement");
		Element levellengthElement = parentMachine
				.getNifty()
				.getScreen(
						GameSettings.getScreenIDs().getLevelSelectionScreenID())
				.findElementByName("levellengthElement");

		// check if level has been chosen yet, if not ->
		// show empty standard values
		if (selectedLevel == -1) {
			// No level: blank values, placeholder image and the "choose a level" prompt.
			numberswitchesElement.getRenderer(TextRenderer.class).setText("");
			typeswitchesElement.getRenderer(TextRenderer.class).setText("");
			levellengthElement.getRenderer(TextRenderer.class).setText("");
			toShow = parentMachine.getNifty().getRenderEngine()
					.createImage(parentMachine.getNifty().getCurrentScreen(),
							"gui/levels/empty550x400.png", false);
			imgElement.getRenderer(ImageRenderer.class)
					.setImage(toShow);
			descElement.getRenderer(TextRenderer.class).setText(
					current.getString("chooseLevel"));
			return;
		}

		// if level is chosen already then fill preference values
		numberswitchesElement.getRenderer(TextRenderer.class).setText(
				String.valueOf(levels.get(selectedLevel).getSwitches().length));
		typeswitchesElement.getRenderer(TextRenderer.class).setText(
				displayedSwitchableGroups(levels.get(selectedLevel)));
		levellengthElement.getRenderer(TextRenderer.class).setText(
				displayedLength());

		// A failing image path falls back to the placeholder and is logged, so the panel is still
		// filled.
		try {
			toShow = parentMachine.getNifty().getRenderEngine()
					.createImage(parentMachine.getNifty().getCurrentScreen(),
							levels.get(selectedLevel).getImagePath(), false);
		} catch (RuntimeException e) {
			toShow = parentMachine
					.getNifty()
					.getRenderEngine()
					.createImage(parentMachine.getNifty().getCurrentScreen(),
							"gui/levels/empty550x400.png", false);
			System.err.println("Painting empty image instead.");
			e.printStackTrace();
		}
		// set image for this level
		imgElement.getRenderer(ImageRenderer.class)
				.setImage(toShow);
		descElement.getRenderer(TextRenderer.class).setText(
				current.getString(pathNames.get(selectedLevel) + "desc"));

	}

	/**
	 * Starts the game simulation with the currently selected
	 * {@link LevelConfig}.
	 */
	public void startSelectedLevel() {
		// if no level is selected, show a popup instead of starting a level
		if (!validateSelectedLevel()) {
			// showPopup
			invalidLevelPopup = this.parentMachine.getNifty().createPopup(
					"invalidLPopup");
			// The flag lets handleEscape close this popup instead of leaving the screen.
			invalidLevelPopupShown = true;
			parentMachine.updateTextElements(invalidLevelPopup);
			parentMachine.getNifty().showPopup(
					parentMachine.getNifty().getCurrentScreen(),
					invalidLevelPopup.getId(), null);
			return;
		}
		// Keys are checked only after a level is chosen, so at most one popup is shown per call.
		if (!validateKeys()) {
			// shows popup
			invalidSettingsLSpopup = this.parentMachine.getNifty()
					.createPopup("invalidSPopup");
			invalidSettingsLSpopupShown = true;
			parentMachine.updateTextElements(invalidSettingsLSpopup);
			parentMachine.getNifty().showPopup(
					parentMachine.getNifty().getCurrentScreen(),
					invalidSettingsLSpopup.getId(), null);
			return;
		}

		// Nifty 1.4 has no screen after exit(), which jME's mouse input does not take: the race has an empty one
		parentMachine.getNifty().gotoScreen("race");
		// The loader state takes over from here and loads the selected level.
		parentMachine.getParentGUIState().getGameMachine().changeState(
				parentMachine.getParentGUIState().getGameMachine()
						.getLoaderState());
	}

	/**
	 * Hides invalid-level-selection popup and returns to level selection
	 * screen.
	 */
	public void hideInvalidLevelPopup() {
		invalidLevelPopupShown = false;
		// Needs a popup created by startSelectedLevel beforehand.
		parentMachine.getNifty().closePopup(invalidLevelPopup.getId());
	}

	/**
	 * Hides invalid-settings popup and returns to settings screen in order to
	 * select the correct necessary keys before proceeding.
	 */
	public void hideInvalidSettingsPopup() {
		// hide popup
		invalidSettingsLSpopupShown = false;
		parentMachine.getNifty().closePopup(invalidSettingsLSpopup.getId());
		// set state to Settings
		parentMachine.getNifty().gotoScreen(
				GameSettings.getScreenIDs().getSettingsScreenID());
		// Goes on to the settings screen so the player can fix the key bindings that blocked the
		// start.
		parentMachine.changeState(parentMachine.getSettingsGUIState());
	}

	@Override
	public void bind(Nifty nifty, Screen screen) {
	}

	/**
	 * When the screen is started the level list and the AI drop down are
	 * filled. The AI drop down is only shown in single player modes.
	 */
	@Override
	public void onStartScreen() {
		super.onStartScreen();
		// levels and pathNames must already be set; buildLevelList reads both.
		buildLevelList(levels, pathNames);
		fillAIList();
		// The AI panel is hidden only in multiplayer mode; both single-player modes show it.
		if (this.parentMachine.getMode() == GameMode.MP) {
			// hide ai select dropdown if mode is not singleplayer
			aiDropdownShown = false;
			parentMachine.getNifty().getCurrentScreen()
					.findElementByName("informationAIboxPanel").hide();
		} else {
			// show ai select dropdown
			aiDropdownShown = true;
			parentMachine.getNifty().getCurrentScreen()
					.findElementByName("informationAIboxPanel").show();
		}
	}

	@Override
	public void onEndScreen() {
	}

	@Override
	public void entry(StateResult lastResult, StateMachine host) {
	}

	@Override
	public StateResult exit() {
		// Records this screen as the last one shown.
		parentMachine.setLastScreen(this);
		return null;
	}

	private String displayedLength() {
		ResourceBundle current = GameSettings.getCurrentResource();
		// The length value's toString is used as a resource key for its localized text.
		return current.getString(levels.get(selectedLevel).getLength()
				.toString());
	}

	/**
	 * Returns the number of switch groups that the given Level has as a String.
	 * 
	 * @param level
	 *            the level of which the number of switch groups is to be
	 *            displayed
	 * @return the number of switch groups as a String
	 */
	public String displayedSwitchableGroups(LevelConfig level) {
		LevelConfig.SwitchConfig[] switches = level.getSwitches();
		// Counts distinct group indices; for example, groups 0, 0 and 1 give "2".
		Set<Integer> set = new HashSet<Integer>();

		for (int i = 0; i < switches.length; i++) {
			if (switches[i] == null) {
				System.out.println("switches[" + i + "] null!");
			}
			set.add(switches[i].getGroupIndex());
		}

		return String.valueOf(set.size());
	}

	/**
	 * Fills the AI strength drop down with the localized names of all
	 * {@link AIStrength} values and reselects the saved strength.
	 */
	private void fillAIList() {

		AIStrength saved = parentMachine.getSelectedStrength();

		DropDown<String> aiDropDown = parentMachine
				.getNifty()
				.getScreen(
						GameSettings.getScreenIDs().getLevelSelectionScreenID())
				.findNiftyControl("aiStrengthDropDown", DropDown.class);
		// Clearing first keeps repeated screen starts or a language change from adding items
		// twice.
		while (!aiDropDown.getItems().isEmpty()) {
			aiDropDown.removeItemByIndex(0);
		}
		// Items follow values() order, and the contains check skips a strength whose localized
		// name is already listed.
		for (AIStrength aiS : AIStrength.values())
			if (!aiDropDown.getItems().contains(
					GameSettings.getCurrentResource()
							.getString(aiS.toString()))) {
				aiDropDown.addItem(GameSettings.getCurrentResource().getString(
						aiS.toString()));
			}
		DropDown<?> dropDown = parentMachine.getNifty().getCurrentScreen()
				.findNiftyControl("aiStrengthDropDown", DropDown.class);
		// Selecting by getStrengthID assumes that ID equals the strength's position in values().
		dropDown.selectItemByIndex(saved.getStrengthID());
		// Writes the saved strength back, so whatever the selection events during the rebuild set
		// is overridden.
		parentMachine.setSelectedStrength(saved);
	}

	/**
	 * Makes sure that a level is selected. A defective level never gets a
	 * valid {@link #selectedLevel}, so it is not started either.
	 * 
	 * @return true if the selectedLevel has a value other than -1
	 */
	private boolean validateSelectedLevel() {
		// -1 is the only "no level" value; corrupted entries also leave it at -1.
		if (selectedLevel == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Ensures that the {@link KeyBindings} for both Punzel and Overlord are
	 * valid.
	 * 
	 * @return true if both are valid
	 */
	private boolean validateKeys() {
		// Both roles must have valid bindings, whatever the game mode.
		if (KeyBindings.getPunzel().isValid()
				&& KeyBindings.getOverlord().isValid())
			return true;
		else
			return false;
	}

	/**
	 * @return the display height divided by 150, as a String
	 */
	public String displayedLevels() {
		int displayedHeight = parentMachine.getGame().getCamera().getHeight();
		// Integer division; for example, a height of 768 gives "5".
		return String.valueOf(displayedHeight / 150);
	}

	/**
	 * @return the invalidLevelPopupShown
	 */
	public boolean isInvalidLevelPopupShown() {
		return invalidLevelPopupShown;
	}

	/**
	 * @param invalidLevelPopupShown
	 *            the invalidLevelPopupShown to set
	 */
	public void setInvalidLevelPopupShown(boolean invalidLevelPopupShown) {
		this.invalidLevelPopupShown = invalidLevelPopupShown;
	}

	/**
	 * Use to determine if the AI strength selection box is hidden (e.g. in
	 * multiplayer games AI is not used)
	 * 
	 * @return the aiDropdownShown
	 */
	public boolean isAiDropdownShown() {
		return aiDropdownShown;
	}

	/**
	 * Gets this screen's {@link #pathNames}.
	 * 
	 * @return the paths to the level config
	 */
	public ArrayList<String> getPathNames() {
		return pathNames;
	}

	/**
	 * This filles this screen's levels list box with names of all available
	 * levels.
	 * 
	 * @param levels
	 *            the levels in question
	 * @param pathNames
	 *            the path names of the levels, needed to display names for the
	 *            levels that are actually valid
	 */
	public void buildLevelList(ArrayList<LevelConfig> levels,
			ArrayList<String> pathNames) {
		this.levels = levels;
		this.pathNames = pathNames;
		// fill Listbox with levels
		fillingProcess = true;
		// clear level list box
		ListBox<String> listBox = parentMachine
				.getNifty()
				.getScreen(
						GameSettings.getScreenIDs().getLevelSelectionScreenID())
				.findNiftyControl("listBoxMtg", ListBox.class);
		while (!listBox.getItems().isEmpty()) {
			listBox.removeItemByIndex(0);
		}
		// insert level names instead of path names
		ResourceBundle current = GameSettings.getCurrentResource();

		// Adds exactly one item per index, so the list index equals the level index, which the
		// preselection below relies on.
		for (int i = 0; i < levels.size(); i++) {
			// Add given String depending on whether path is translated or not
			if (current.containsKey(pathNames.get(i))) {
				// does a corrupted level exist at this address?
				if (levels.get(i) == null) {
					listBox.addItem(current.getString(pathNames.get(i))
							+ " (CORRUPTED)");
				} else {
					listBox.addItem(current.getString(pathNames.get(i)));
				}
			} else {
				listBox.addItem(current.getString("nolevelname"));
			}
		}

		// Reset before preselecting, so onLevelSelectionChanged handles that selection and
		// refreshes the info panel.
		fillingProcess = false;

		// if selection was made in previous screen then preselect
		// selected level from previous screen
		if (selectedLevel != -1) {
			listBox.setFocusItemByIndex(selectedLevel);
			listBox.selectItemByIndex(selectedLevel);
		}
	}

	/**
	 * @return the invalidSettingsLSpopupShown
	 */
	public boolean isInvalidSettingsLSPopupShown() {
		return invalidSettingsLSpopupShown;
	}

	@Override
	public void handleEscape() {
		// Escape closes an open popup first, the level popup taking priority, and only leaves the
		// screen when none is shown.
		if (invalidLevelPopupShown) {
			hideInvalidLevelPopup();
		} else if (invalidSettingsLSpopupShown) {
			hideInvalidSettingsPopup();
		} else {
			toMainMenu();
		}
	}

}

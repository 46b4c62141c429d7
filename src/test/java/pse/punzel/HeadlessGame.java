package pse.punzel;

import com.bulletphysics.collision.narrowphase.ManifoldPoint;
import com.jme3.audio.AudioContext;
import com.jme3.bullet.collision.PhysicsCollisionEvent;
import com.jme3.bullet.collision.shapes.SphereCollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.RawInputListener;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.post.SceneProcessor;
import com.jme3.renderer.RenderManager;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.controls.ListBox;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.elements.Element;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import pse.punzel.gamesettings.GameSettings;
import pse.punzel.state.gamestates.GameStateMachine;
import pse.punzel.state.gamestates.IngameState;
import pse.punzel.state.playerstates.PlayerStateIdle;
import pse.punzel.track.Level;

/**
 * Test helper: the real {@link PunzelGame}, started headless with its settings in a temporary home directory.
 * Every test class runs in its own JVM (see the pom), so every class gets a fresh game.
 */
public class HeadlessGame {

    public final PunzelGame game;
    public final RecordingAudioRenderer audio = new RecordingAudioRenderer();
    private final ScriptedKeyInput keys = new ScriptedKeyInput();

    private HeadlessGame(String testingLevel) throws Exception {
        // The settings are written to and read from a new, empty home directory. A test run never
        // touches the real user's settings.
        System.setProperty("user.home", Files.createTempDirectory("punzel-home").toString());
        // testingLevelName is static (set on null), so it stays set for the rest of this JVM.
        Field level = PunzelGame.class.getDeclaredField("testingLevelName");
        level.setAccessible(true);
        level.set(null, testingLevel);
        game = new PunzelGame() {
            @Override
            public void simpleInitApp() {
                // Both are replaced before super.simpleInitApp. This way, sounds loaded during
                // init already use the recording renderer.
                audioRenderer = audio;
                AudioContext.setAudioRenderer(audio);
                super.simpleInitApp();
            }

            // jME renders nothing without a display, so the GUI is run here as its view port would run it
            @Override
            public void simpleRender(RenderManager renderManager) {
                for (SceneProcessor processor : getGuiViewPort().getProcessors()) {
                    if (processor instanceof NiftyJmeDisplay) {
                        // The processor is initialized once, on the first frame, as the view port
                        // would do it.
                        if (!processor.isInitialized()) {
                            processor.initialize(renderManager, getGuiViewPort());
                        }
                        processor.postQueue(null);
                    }
                }
            }
        };
        AppSettings settings = new AppSettings(true);
        settings.setResolution(1280, 720);
        // jME then opens no audio device. The recording renderer is put in place in simpleInitApp.
        settings.setAudioRenderer(null);
        game.setSettings(settings);
        game.setShowSettings(false);
        // true makes start wait until the context exists, so call and run work right after this.
        game.start(JmeContext.Type.Headless, true);
        // the headless keyboard delivers no events: put one in its place that delivers the test's key presses
        run(() -> {
            try {
                Field field = InputManager.class.getDeclaredField("keys");
                field.setAccessible(true);
                // The listener is set before the swap, so update never calls a null listener.
                keys.initialize();
                keys.setInputListener(game.getInputManager());
                field.set(game.getInputManager(), keys);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static class ScriptedKeyInput extends DummyKeyInput {
        /**
         * A concurrent queue, because the test thread adds events while the game thread polls
         * them.
         */
        private final Queue<KeyInputEvent> events = new ConcurrentLinkedQueue<>();
        private RawInputListener listener;

        @Override
        public void setInputListener(RawInputListener listener) {
            this.listener = listener;
        }

        @Override
        public void update() {
            KeyInputEvent event;
            // Each update delivers every queued event, in the order they were added.
            while ((event = events.poll()) != null) {
                listener.onKeyEvent(event);
            }
        }
    }

    /**
     * Starts the game to its splash screen.
     */
    public static HeadlessGame start() throws Exception {
        // A null level starts at the splash screen.
        return new HeadlessGame(null);
    }

    /**
     * Starts the game like "-l level", directly in that level.
     */
    public static HeadlessGame startLevel(String level) throws Exception {
        return new HeadlessGame(level);
    }

    /**
     * Runs the given code on the game's thread and returns its result.
     */
    @SuppressWarnings("unchecked")
    public <T> T call(Callable<T> code) throws Exception {
        // wrapped, because jME's task takes a null result for a timeout
        Future<Object[]> task = game.enqueue(() -> new Object[] {code.call()});
        // Time limit of 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (!task.isDone()) {
            // The context is gone once the game has stopped. frames() relies on this
            // IllegalStateException.
            if (!game.getContext().isCreated() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("The game has ended or hangs");
            }
            Thread.sleep(2);
        }
        // Unwrapping allows a null result.
        return (T) task.get()[0];
    }

    /**
     * Runs the given code on the game's thread.
     */
    public void run(Runnable code) throws Exception {
        call(() -> {
            code.run();
            return null;
        });
    }

    /**
     * Waits (at most the given seconds) until the condition, checked on the game's thread, holds.
     */
    public void waitFor(Condition condition, float seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // The condition is checked on the game's thread each time, with 20 ms sleeps in between.
        while (!call(condition::holds)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met within " + seconds + " s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * A condition checked on the game's thread.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public GameStateMachine states() {
        try {
            Field field = PunzelGame.class.getDeclaredField("gameStates");
            field.setAccessible(true);
            return (GameStateMachine) field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Nifty nifty() {
        return states().getMainGUIState().getGUIStateMachine().getNifty();
    }

    /**
     * Clicks the element with the given id on the current screen (or its top most popup), as a mouse click would.
     */
    public void click(String id) throws Exception {
        // the GUI takes no clicks while a screen or popup starts or ends
        waitFor(() -> element(id) != null && !nifty().getCurrentScreen().isEffectActive(EffectEventId.onStartScreen)
                && !nifty().getCurrentScreen().isEffectActive(EffectEventId.onEndScreen), 5);
        run(() -> element(id).onClickAndReleasePrimaryMouseButton());
        // A click may end the game (quit), so frames are only waited for while it runs.
        if (game.getContext().isCreated()) {
            frames(2);
        }
    }

    /**
     * From now on runs the game at no more than the given frames a second, as software OpenGL does.
     */
    public void frameRate(int fps) throws Exception {
        run(() -> {
            // Built with false, so no defaults are loaded over the copied settings.
            AppSettings settings = new AppSettings(false);
            settings.copyFrom(game.getContext().getSettings());
            settings.setFrameRate(fps);
            game.getContext().setSettings(settings);
        });
    }

    /**
     * Waits for the given number of frames (or until the game has ended).
     */
    public void frames(int count) throws Exception {
        try {
            for (int i = 0; i < count; i++) {
                // Each enqueued task runs in the game's next update, so every call waits at least
                // one frame.
                call(() -> null);
            }
        } catch (IllegalStateException ended) {
            // the game has ended
        }
    }

    /**
     * @return the element with the given id in the top most popup or else on the current screen, or null
     */
    public Element element(String id) {
        // The popup is searched first, so a popup element hides a screen element with the same id.
        Element popup = states().getMainGUIState().getGUIStateMachine().getNifty().getCurrentScreen().getTopMostPopup();
        Element element = popup != null ? popup.findElementById(id) : null;
        return element != null ? element
                : states().getMainGUIState().getGUIStateMachine().getNifty().getCurrentScreen().findElementById(id);
    }

    /**
     * Waits until the given screen is the current one and has started.
     */
    public void waitForScreen(String id) throws Exception {
        waitFor(() -> nifty().getCurrentScreen() != null && nifty().getCurrentScreen().getScreenId().equals(id)
                && nifty().getCurrentScreen().isRunning(), 10);
    }

    /**
     * Presses and releases a key, as the keyboard would.
     */
    public void key(int keyCode) throws Exception {
        // Key events carry character 0. Characters come only through type().
        keys.events.add(new KeyInputEvent(keyCode, (char) 0, true, false));
        keys.events.add(new KeyInputEvent(keyCode, (char) 0, false, false));
        frames(2);
        // escape presses in quick succession are ignored by the game
        Thread.sleep(250);
    }

    /**
     * Types a key with a character, as LWJGL 3 does: the typed character comes as an event of its own, without a key code.
     */
    public void type(int keyCode, char character) throws Exception {
        keys.events.add(new KeyInputEvent(keyCode, (char) 0, true, false));
        // The character is pressed and released as its own KEY_UNKNOWN events. hold then releases
        // the key code.
        keys.events.add(new KeyInputEvent(KeyInput.KEY_UNKNOWN, character, true, false));
        keys.events.add(new KeyInputEvent(KeyInput.KEY_UNKNOWN, character, false, false));
        hold(keyCode, false);
    }

    /**
     * Waits for the splash screen to finish loading and presses a key to open the main menu.
     */
    public void toMainMenu() throws Exception {
        waitFor(() -> states().getMainGUIState().getGUIStateMachine().getSplashScreenGUIState().isLoaded(), 30);
        waitForScreen("splash");
        // Any key leaves the splash screen. Space is used here.
        key(KeyInput.KEY_SPACE);
        waitForScreen("mainMenu");
    }

    /**
     * Presses (true) or releases (false) a key.
     */
    public void hold(int keyCode, boolean pressed) throws Exception {
        keys.events.add(new KeyInputEvent(keyCode, (char) 0, pressed, false));
        frames(2);
    }

    /**
     * From the start of the program: opens the level selection with the given main menu buttons, chooses the level
     * and starts it; returns when the intro of the race is over.
     */
    public Level race(String level, String... buttons) throws Exception {
        toMainMenu();
        for (String button : buttons) {
            click(button);
        }
        waitForScreen("levelSelection");
        // The list shows resource strings, so level is looked up in the current resource first.
        run(() -> nifty().getCurrentScreen().findNiftyControl("listBoxMtg", ListBox.class)
                .selectItem(GameSettings.getCurrentResource().getString(level)));
        click("startSelectedLevel");
        return raceStarted();
    }

    /**
     * Waits until a race runs and its intro is over.
     */
    public Level raceStarted() throws Exception {
        // Per this method's doc, the first player being idle marks the end of the intro.
        waitFor(() -> states().getCurrentState() instanceof IngameState
                && states().getIngameState().getLevel().getFirstPlayer().getStateMachine().getCurrentState()
                instanceof PlayerStateIdle, 30);
        return states().getIngameState().getLevel();
    }

    /**
     * Hands the race a collision of two objects, as the physics would (on the game's thread).
     */
    public void collide(Object a, Object b) {
        // This calls the ingame state directly, so it must run inside run or call.
        GhostControl first = new GhostControl(new SphereCollisionShape(1));
        first.setUserObject(a);
        GhostControl second = new GhostControl(new SphereCollisionShape(1));
        second.setUserObject(b);
        states().getIngameState().collision(new PhysicsCollisionEvent(0, first, second, new ManifoldPoint()));
    }

    public void stop() {
        game.stop();
    }
}

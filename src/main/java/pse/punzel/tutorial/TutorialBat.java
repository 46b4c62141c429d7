package pse.punzel.tutorial;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.FrameBuffer;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;

import pse.punzel.Updateable;
import pse.punzel.config.settings.PlayerKeyBindingsConfig;
import pse.punzel.config.tutorial.TutorialBatConfig;
import pse.punzel.game.Player;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.gamesettings.KeyBindings;
import pse.punzel.model.IdleModel;
import pse.punzel.model.TutorialModel;
import pse.punzel.utils.Timer;

/**
 * The tutorial bat model.
 */
public class TutorialBat implements Updateable {

    // states
    // 0 = not activated / no text
    // 1 = flying down
    // 2 = waiting
    // 3 = flying up
    private int state = 0;
    private Timer nextStateTimer;
    private TutorialBatConfig config;

    // offscreen rendering
    private ViewPort viewport;
    /**
     * True while the offscreen viewport is enabled for exactly one frame; the next update turns it
     * off again.
     */
    private boolean render;
    /**
     * Set by setText to ask for one redraw of the sign texture.
     */
    private boolean changed;

    private BitmapText text;
    private Player player;

    /**
     * The bat object.
     */
    private TutorialModel batman;

    /**
     * Create new tutorial bat.
     *
     * @param assetManager  The {@link AssetManager} to load the bat model, text fonts etc.
     * @param renderManager The {@link RenderManager} to create the text texture.
     * @param following     The {@link Player} to follow.
     * @param config        The {@link TutorialBatConfig}.
     */
    public TutorialBat(AssetManager assetManager, RenderManager renderManager, Player following, TutorialBatConfig config) {
        this.config = config;
        player = following;
        batman = new TutorialModel(config.getBatModel(), config.getSignModel());
        IdleModel sign = batman.getSign();
        sign.setName("sign");

        batman.setName("batman");
        batman.getBat().setName("bat");

        // load materials
        Material signMat = new Material(assetManager, "shaders/tutorial/tutorial.j3md");
        signMat.setTexture("DiffuseMap", assetManager.loadTexture(new TextureKey("textures/schild_texture01.jpg", false)));
        signMat.setColor("Color", ColorRGBA.Black);

        // create texture
        Texture2D signTex = generateSignTexture(assetManager, renderManager);

        // apply texture
        signMat.setTexture("DiffuseMap2", signTex);
        ((Node) sign.getChild(0)).getChild(0).setMaterial(signMat);

        batman.getIdleAnimation().play();

        // Starts stopped and is only started once the bat reaches its visible height.
        nextStateTimer = new Timer(0);

        // set start position
        batman.move(config.getOffsetX(), config.getInvisibleY(), config.getOffsetZ());
        batman.rotate(0, FastMath.PI, 0);
        // Hidden until setText makes it visible; the start position is relative to the player
        // model it is attached to below.
        batman.setCullHint(Spatial.CullHint.Always);

        // Attached to the player model, so the bat moves with the player and all Y values in the
        // config are relative to it.
        player.getModel().attachChild(batman);
    }

    public TutorialBat() {
    }

    /**
     * Generate the text texture.
     *
     * @param assetManager  The {@link AssetManager}.
     * @param renderManager The {@link RenderManager}.
     * @return The texture.
     */
    private Texture2D generateSignTexture(AssetManager assetManager, RenderManager renderManager) {
        // create camera and viewport
        Camera offCamera = new Camera(config.getTextTextureSize(), config.getTextTextureSize());
        offCamera.setParallelProjection(true);
        // Parallel projection spanning 0 to size on both axes, so one world unit equals one
        // texture pixel; with the camera at z=5, depth covers z from 5 down to 2, where the text
        // must lie.
        offCamera.setFrustum(0.0f, 3.0f, 0.0f, config.getTextTextureSize(), config.getTextTextureSize(), 0.0f);
        offCamera.setLocation(new Vector3f(0, 0, 5));
        offCamera.lookAt(new Vector3f(0, 0, 0), Vector3f.UNIT_Y);
        viewport = renderManager.createPreView("supermegaawesomes Tutorialfledermausschild", offCamera);
        // Clear color, depth and stencil on every render so the previous text does not remain; the
        // transparent background leaves the sign texture visible around the glyphs.
        viewport.setClearFlags(true, true, true);
        viewport.setBackgroundColor(ColorRGBA.BlackNoAlpha);

        // create off screen buffer
        FrameBuffer offBuffer = new FrameBuffer(config.getTextTextureSize(), config.getTextTextureSize(), 1);

        // create texture
        Texture2D offTex = new Texture2D(config.getTextTextureSize(), config.getTextTextureSize(), Image.Format.RGBA8);
        offTex.setMinFilter(Texture.MinFilter.Trilinear);
        offTex.setMagFilter(Texture.MagFilter.Bilinear);

        // setup framebuffer
        offBuffer.setDepthBuffer(Image.Format.Depth);
        offBuffer.setColorTexture(offTex);

        // set viewport
        viewport.setOutputFrameBuffer(offBuffer);

        // create text
        BitmapFont font = assetManager.loadFont(config.getFont());
        text = new BitmapText(font);
        text.setSize(config.getFontSize());
        text.setBox(config.getTextSpace());
        text.setAlignment(BitmapFont.Align.Center);
        text.setCullHint(Spatial.CullHint.Never);
        // After the half turn about Y the glyph quads face away from the camera, so face culling
        // is switched off on the text material below.
        text.rotate(0, FastMath.PI, 0);
        ((Geometry) text.getChild(0)).getMaterial().getAdditionalRenderState().setFaceCullMode(RenderState.FaceCullMode.Off);
        text.move(config.getTextPosition());

        // attach
        viewport.attachScene(text);

        // disable viewport
        viewport.setEnabled(false);

        // return texture
        return offTex;
    }

    /**
     * Set the text. If text is set fly down.
     *
     * @param text The new text or one of these shortcuts:
     *             <p>
     *             .jump       => Key to jump;
     *             .brake      => Key to brake;
     *             .left       => Key to switch to left rail;
     *             .right      => Key to switch to right rail;
     *             .powerup    => Key to use power-up;
     *             .lever      => Key to use lever;
     *             </p>
     */
    public void setText(String text) {
        // A leading dot marks a key shortcut; any other string is shown as given. A null text
        // throws here.
        if (text.startsWith(".")) {

            PlayerKeyBindingsConfig keyConfig;
            // The key set is chosen by the cart model file name: any name containing "punzel" uses
            // that player's bindings, all others the other player's.
            if (player.getConfig().getCartModel().getFile().contains("punzel"))
                keyConfig = KeyBindings.getPunzel();
            else
                keyConfig = KeyBindings.getOverlord();

            // Stays -1 for an unknown shortcut, which is shown as "- ERROR -".
            int key = -1;

            // Matching is case-sensitive, so ".Jump" counts as unknown.
            switch (text.substring(1)) {
                case "jump":
                    key = keyConfig.getJumpKey();
                    break;
                case "brake":
                    key = keyConfig.getBrakeKey();
                    break;
                case "left":
                    key = keyConfig.getLeftKey();
                    break;
                case "right":
                    key = keyConfig.getRightKey();
                    break;
                case "powerup":
                    key = keyConfig.getPowerupKey();
                    break;
                case "lever":
                    key = keyConfig.getLeverKey();
                    break;
            }

            if (key == -1) {
                this.text.setText("- ERROR -");
            } else {
                this.text.setText(KeyBindings.getShortKeyName(key, GameSettings.getCurrentResource()));
            }
        } else {
            this.text.setText(text);
        }

        // update text
        changed = true;

        // activate bat signal
        state = 1;
        // Calling this while the bat is shown restarts the descent from its current height; the
        // timer is only reset when leaving state 2, so an interrupted wait resumes from its
        // earlier time.
        batman.setCullHint(Spatial.CullHint.Inherit);
    }

    /**
     * Check if the bat is idle and ready to show a new text.
     * @return True if nothing is shown.
     */
    public boolean isReadyToShowSomethingNew() {
        return state == 0;
    }

    public String getText() {
        return text.getText();
    }

    @Override
    public void update(float dt) {
        // state machine
        if (state == 1) {
            // fly down
            batman.move(0, -dt * config.getFlightSpeed(), 0);
            // Movement is not clamped, so the bat may end up to one frame's step below visibleY.
            // For example, speed 2 at dt 0.016 gives 0.032 per frame.
            if (batman.getLocalTranslation().y < config.getVisibleY()) {
                state = 2;
                nextStateTimer.start();
            }

        } else if (state == 2) {
            // wait
            nextStateTimer.update(dt);
            if (nextStateTimer.getTime() > config.getVisibleTime()) {
                state = 3;
                // Reset zeroes and stops the timer so the next wait starts from 0.
                nextStateTimer.reset();
            }

        } else if (state == 3) {
            // fly up
            batman.move(0, dt * config.getFlightSpeed(), 0);
            // Only after passing invisibleY is the bat hidden and ready for new text.
            if (batman.getLocalTranslation().y > config.getInvisibleY()) {
                state = 0;
                batman.setCullHint(Spatial.CullHint.Always);
            }
        }

        // animate text
        text.updateLogicalState(dt);
        text.updateGeometricState();

        // render texture
        if (render) {
            // deactivate viewport
            viewport.setEnabled(false);
            render = false;
        } else if (changed) {
            // activate viewport for one frame
            changed = false;
            render = true;
            viewport.setEnabled(true);
        }
    }
}

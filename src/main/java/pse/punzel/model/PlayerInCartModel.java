/*
 * Builds one scene node that holds a player, a cart and two power-up effects (wings and firework),
 * each loaded from its own config and attached as a child. The wings and firework start hidden.
 * Most motion getters (drive, jump, lean, brake, press lever) lazily build one CombinedAnimation
 * from the matching animation of all four parts, cache it, and return the same instance
 * afterwards. Wuuush, intro, win and lose come from the player alone. Per-frame updates go only to
 * the cart, with time step and speed.
 */
package pse.punzel.model;

import com.jme3.scene.Node;

import pse.punzel.config.model.CartModelConfig;
import pse.punzel.config.model.PlayerModelConfig;
import pse.punzel.config.model.PowerUpEffectModelConfig;

public class PlayerInCartModel extends Node
{
	/**
	 * The four parts are set once in the constructor and never reassigned, so every cached
	 * combined animation keeps referring to these same instances.
	 */
	private PlayerModel player;
	private CartModel cart;
	private PowerUpEffectModel wings;
	private PowerUpEffectModel firework;
	
	/**
	 * Combined animations, each null until its getter first runs and then reused; there is no way
	 * to rebuild one once it is cached.
	 */
	private Animation driveAnimation;
	private Animation jumpAnimationStart;
	private Animation jumpAnimationIdle;
	private Animation jumpAnimationEnd;
	private Animation leanLeftAnimationStart;
	private Animation leanLeftAnimationIdle;
	private Animation leanLeftAnimationEnd;
	private Animation leanRightAnimationStart;
	private Animation leanRightAnimationIdle;
	private Animation leanRightAnimationEnd;
	private Animation brakeAnimation;
	private Animation pressLeverStart;
	private Animation pressLeverIdle;
	private Animation pressLeverEnd;

	public PlayerInCartModel(PlayerModelConfig playerConfig, CartModelConfig cartConfig, PowerUpEffectModelConfig wingConfig, PowerUpEffectModelConfig fireworkConfig)
	{
		player = ModelLoader.loadTyped(playerConfig, PlayerModel.class);
		cart = ModelLoader.loadTyped(cartConfig, CartModel.class);
		wings = ModelLoader.loadTyped(wingConfig, PowerUpEffectModel.class);
		firework = ModelLoader.loadTyped(fireworkConfig, PowerUpEffectModel.class);
		
		// Attaching makes all four parts children of this node, so transforming or culling this
		// node carries them along together.
		attachChild(player);
		attachChild(cart);
		attachChild(wings);
		attachChild(firework);
		
		// Wings and firework stay attached but are culled, not detached. They still contribute
		// their drive, jump, lean, brake and lever animations to the combined ones while
		// invisible, and can later be shown without reattaching.
		wings.hide();
		firework.hide();
	}
	
	public PlayerModel getPlayer()
	{
		return player;
	}

	public CartModel getCart()
	{
		return cart;
	}
	
	public PowerUpEffectModel getWings()
	{
		return wings;
	}
	
	public PowerUpEffectModel getFirework()
	{
		return firework;
	}

	/**
	 * Built on the first call from the four parts' drive animations, in the order player, cart,
	 * wings, firework. Each part's getter caches its own animation too, so the combined instance
	 * and the parts share the same objects.
	 */
	public Animation getDriveAnimation()
	{
		if(driveAnimation == null)
		{	
			driveAnimation = new CombinedAnimation(
					player.getDriveAnimation(),
					cart.getDriveAnimation(),
					wings.getDriveAnimation(),
					firework.getDriveAnimation() );
		}
		return driveAnimation;
	}
	
	/**
	 * Not combined and not cached here: the player model caches it itself, so repeated calls still
	 * return one instance.
	 */
	public Animation getWuuushAnimation()
	{
		return player.getWuuushAnimation();
	}
	
	/**
	 * Start, idle and end of the jump are three separate cached combinations, so switching phases
	 * swaps whole CombinedAnimation objects rather than changing one.
	 */
	public Animation getJumpAnimationStart()
	{
		if(jumpAnimationStart == null)
		{
			jumpAnimationStart = new CombinedAnimation(
					player.getJumpAnimationStart(),
					cart.getJumpAnimationStart(),
					wings.getJumpAnimationStart(),
					firework.getJumpAnimationStart() );
		}
		
		return jumpAnimationStart;
	}
	
	public Animation getJumpAnimationIdle()
	{
		if(jumpAnimationIdle == null)
		{
			jumpAnimationIdle = new CombinedAnimation(
					player.getJumpAnimationIdle(),
					cart.getJumpAnimationIdle(),
					wings.getJumpAnimationIdle(),
					firework.getJumpAnimationIdle() );
		}	
		return jumpAnimationIdle;
	}
	
	public Animation getJumpAnimationEnd()
	{
		if(jumpAnimationEnd == null)
		{
			jumpAnimationEnd = new CombinedAnimation(
					player.getJumpAnimationEnd(),
					cart.getJumpAnimationEnd(),
					wings.getJumpAnimationEnd(),
					firework.getJumpAnimationEnd());
		}
		
		return jumpAnimationEnd;
	}
	
	/**
	 * Left and right leaning each follow the same start, idle and end split as the jump, with one
	 * cache field per phase.
	 */
	public Animation getLeanLeftAnimationStart()
	{
		if(leanLeftAnimationStart == null)
		{
			leanLeftAnimationStart = new CombinedAnimation(
					player.getLeanLeftAnimationStart(),
					cart.getLeanLeftAnimationStart(),
					wings.getLeanLeftAnimationStart(),
					firework.getLeanLeftAnimationStart() );
		}
		
		return leanLeftAnimationStart;
	}
	
	public Animation getLeanLeftAnimationIdle()
	{
		if(leanLeftAnimationIdle == null)
		{
			leanLeftAnimationIdle = new CombinedAnimation(
					player.getLeanLeftAnimationIdle(),
					cart.getLeanLeftAnimationIdle(),
					wings.getLeanLeftAnimationIdle(),
					firework.getLeanLeftAnimationIdle() );
		}
		
		return leanLeftAnimationIdle;
	}
	
	public Animation getLeanLeftAnimationEnd()
	{
		if(leanLeftAnimationEnd == null)
		{
			leanLeftAnimationEnd = new CombinedAnimation(
					player.getLeanLeftAnimationEnd(),
					cart.getLeanLeftAnimationEnd(),
					wings.getLeanLeftAnimationEnd(),
					firework.getLeanLeftAnimationEnd() );
		}
		
		return leanLeftAnimationEnd;
	}
	
	public Animation getLeanRightAnimationStart()
	{
		if(leanRightAnimationStart == null)
		{
			leanRightAnimationStart = new CombinedAnimation(
					player.getLeanRightAnimationStart(),
					cart.getLeanRightAnimationStart(),
					wings.getLeanRightAnimationStart(),
					firework.getLeanRightAnimationStart() );
		}
		
		return leanRightAnimationStart;
	}
	
	public Animation getLeanRightAnimationIdle()
	{
		if(leanRightAnimationIdle == null)
		{
			leanRightAnimationIdle = new CombinedAnimation(
					player.getLeanRightAnimationIdle(),
					cart.getLeanRightAnimationIdle(),
					wings.getLeanRightAnimationIdle(),
					firework.getLeanRightAnimationIdle() );
		}
		
		return leanRightAnimationIdle;
	}
	
	public Animation getLeanRightAnimationEnd()
	{
		if(leanRightAnimationEnd == null)
		{
			leanRightAnimationEnd = new CombinedAnimation(
					player.getLeanRightAnimationEnd(),
					cart.getLeanRightAnimationEnd(),
					wings.getLeanRightAnimationEnd(),
					firework.getLeanRightAnimationEnd() );
		}
		
		return leanRightAnimationEnd;
	}
	
	/**
	 * Brake has a single phase, unlike jump, lean and press lever.
	 */
	public Animation getBrakeAnimation()
	{
		if(brakeAnimation == null)
		{
			brakeAnimation = new CombinedAnimation(
					player.getBrakeAnimation(),
					cart.getBrakeAnimation(),
					wings.getBrakeAnimation(),
					firework.getBrakeAnimation() );
		}
		
		return brakeAnimation;
	}
	
	/**
	 * The cache field is pressLeverStart, while the parts' getters use the longer
	 * PressLeverAnimation names; the order of parts matches the other combinations.
	 */
	public Animation getPressLeverAnimationStart()
	{
		if(pressLeverStart == null)
		{
			pressLeverStart = new CombinedAnimation(
					player.getPressLeverAnimationStart(),
					cart.getPressLeverAnimationStart(),
					wings.getPressLeverAnimationStart(),
					firework.getPressLeverAnimationStart());
		}
		return pressLeverStart;
	}
	
	public Animation getPressLeverAnimationIdle()
	{
		if(pressLeverIdle == null)
		{
			pressLeverIdle = new CombinedAnimation(
					player.getPressLeverAnimationIdle(),
					cart.getPressLeverAnimationIdle(),
					wings.getPressLeverAnimationIdle(),
					firework.getPressLeverAnimationIdle());
		}
		return pressLeverIdle;
	}
	
	public Animation getPressLeverAnimationEnd()
	{
		if(pressLeverEnd == null)
		{
			pressLeverEnd = new CombinedAnimation(
					player.getPressLeverAnimationEnd(),
					cart.getPressLeverAnimationEnd(),
					wings.getPressLeverAnimationEnd(),
					firework.getPressLeverAnimationEnd());
		}
		return pressLeverEnd;
	}
	
	/**
	 * Intro, win and lose, like wuuush, use only the player's animation, so the cart and effects
	 * take no part in them.
	 */
	public Animation getIntroAnimation()
	{
		return player.getIntroAnimation();
	}
	
	public Animation getWinAnimation()
	{
		return player.getWinAnimation();
	}
	
	public Animation getLoseAnimation()
	{
		return player.getLoseAnimation();
	}
	
	/**
	 * Only the cart receives time step and speed; player, wings and firework get nothing here. The
	 * null check skips the call when no cart is set instead of throwing.
	 */
	public void update(float dt, float speed)
	{
		if(cart != null)
			cart.update(dt, speed);
	}
	
}

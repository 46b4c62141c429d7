package pse.punzel.game;

import java.util.HashSet;
import java.util.Set;

import pse.punzel.config.player.AIConfig;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.state.playerstates.PlayerState;
import pse.punzel.state.playerstates.PlayerStateLeanLeft;
import pse.punzel.state.playerstates.PlayerStateLeanRight;
import pse.punzel.track.Lever;
import pse.punzel.track.Rail;
import pse.punzel.track.Switch;
import pse.punzel.track.TrackSegment;
import pse.punzel.track.TrackWalker;
import pse.punzel.utils.Timer;

/**
 * Class for the easy AI implementation.
 */
public class EasyAI extends AI{
	
	/** The timer for each iteration. */
	private Timer timer;
	
	/** The configuration that stores the timing and probabilities. */
	private AIConfig config;
	
	/** The current delay. */
	private float currentDelay;
	
	/** The action which will be executed after a delay. */
	private PlayerAction nextAction;
	
	/**
	 * Instantiates a new easy ai.
	 *
	 * @param player the player
	 * @param strength the strength
	 * @param config the config
	 */
	public EasyAI(Player player, AIStrength strength, AIConfig config) {
		super(player, strength);
		this.config = config;
		// The timer starts at zero and currentDelay is zero, so the first call already makes a
		// decision.
		timer = new Timer(0);
		timer.start();
		currentDelay = 0;
		nextAction = null;
	}
	
	/**
	 * Calculate action.
	 *
	 * @param dt the deltatime
	 * @return the player action
	 */
	@Override
	public PlayerAction calculateAction(float dt) {
		// While waiting, only the timer advances and nothing is chosen. The timer is not advanced
		// on the call that decides.
		if (timer.getTime() < currentDelay) {		
			timer.update(dt);
			return null;
		}
		
		nextAction = null;
		
		PlayerState currentState = player.getStateMachine().getCurrentState();			
		// One walker is reused for every look-ahead. Each simulate call starts it again from the
		// player's current segment and distance.
		TrackWalker simulation = new TrackWalker(null);
		TrackSegment futureSegment = simulate(simulation, player.getConfig().getLeaningTimeEnd());	

	
		// Stop leaning once the opposite rail is usable again and set a recovery delay
		if(currentState instanceof PlayerStateLeanLeft){
			// A rail speed below 1 counts as not yet usable. Releasing also starts afterLeanDelay
			// before the next decision.
			if(futureSegment.getRightRailSpeed() < 1){
				return null;
			} else {
				restartTimer(config.getAfterLeanDelay());
				return PlayerAction.ReleaseLeanLeft;
			}
		} else if(currentState instanceof PlayerStateLeanRight){
			if(futureSegment.getLeftRailSpeed() < 1){
				return null;
			} else {
				restartTimer(config.getAfterLeanDelay());
				return PlayerAction.ReleaseLeanRight;
			}
		}
		
		// If no power up is collected, try to use a lever to avoid obnoxious tiles
		if (player.getCollectedPowerUp() != null) {
			nextAction = PlayerAction.UsePowerup;
		} else if (shouldUseLever(simulation)) {
			nextAction = PlayerAction.UseLever;
		} else {
			futureSegment = simulate(simulation, player.getConfig().getJumpTimeStart() + config.getMarginDelay());
			
			//Jump might screw up, but we try it anyway
			if(!player.isInvulnerabilityActive()){
				// A jump is chosen only when both rails are damaged. Otherwise the AI leans away
				// from the damaged side, checked at the lean start time plus the margin.
				if (futureSegment.isDamagedLeft() && futureSegment.isDamagedRight()){
					nextAction = PlayerAction.Jump;
				} else {
					futureSegment = simulate(simulation, player.getConfig().getLeaningTimeStart() + config.getMarginDelay());
					if(futureSegment.isDamagedLeft()){
						nextAction = PlayerAction.LeanRight;
					} else if(futureSegment.isDamagedRight()){
						nextAction = PlayerAction.LeanLeft;
					}
				}
			}
		}
			
		//Check if AI screws up and store delay for next execution
		if(nextAction != null){
			// Math.random lies in [0,1), so a chance of 0.8 executes about 80% of decisions, and a
			// chance of 1 or more always executes. A dropped action waits screwUpDelay instead of
			// idleDelay.
			float random = (float) Math.random();
			float chance;
			switch(strength){
			case EASY_AI:
				chance = config.getEasyProbability();
				break;
			case MEDIUM_AI:
				chance = config.getMediumProbability();
				break;
			case HARD_AI:
			// Any other strength falls back to the hard probability.
			default:
				chance = config.getHardProbability();
			}
			
			if(random <= chance){
				restartTimer(config.getIdleDelay());
				return nextAction;
			} else {
				restartTimer(config.getScrewUpDelay());
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Should use lever.
	 * In a first pass we measure the distance along the current route until its end.
	 * In a second pass we walk the route with the switches of the next lever toggled and
	 * return as soon as it needs a shorter distance than the current route.
	 *
	 * @param walker the continuation solution of the simulation 
	 * @return true, if successful
	 */
	private boolean shouldUseLever(TrackWalker walker){	
		TrackSegment currentTarget;
		TrackSegment previousSegment = null;
		// Only the segment reached by the time a lever can be used is checked, and only the first
		// lever on it.
		TrackSegment currentSegment = simulate(walker, player.getConfig().getUseLeverTimeStart() + config.getMarginDelay());
		
		if(currentSegment instanceof Rail){
			if (!((Rail)currentSegment).getLevers().isEmpty()) {
				//Lever found -> we proceed with it
				Lever firstLever = ((Rail)currentSegment).getLevers().get(0);			
				// A lever the player has already passed on its own rail is skipped.
				if(player.getCurrentSegment() != currentSegment || player.getCurveParam() <= firstLever.getCurveParameter()){
					final TrackSegment leverSegment = currentSegment;
					
					//Measure distance to the end of the current route
					float distanceRemaining = currentSegment.getCurve(null).getLength() - player.getCurrentDistance();
					//For tracks leading to themselves, we store visited ones and abort if a track recurs
					Set<TrackSegment> visited = new HashSet<TrackSegment>();
					while(currentSegment.getNext(previousSegment) != null){
						currentTarget = currentSegment.getNext(previousSegment);
						if(visited.contains(currentTarget)){
							// A repeated segment makes the current route count as endless, so any
							// finite alternative wins.
							distanceRemaining = Float.POSITIVE_INFINITY;
							break;
						} else {
							distanceRemaining += currentTarget.getCurve(currentSegment).getLength();
							previousSegment = currentSegment;
							currentSegment = currentTarget;
							visited.add(currentTarget);
						}
					}					
					
					
					//Simulate a walk with the lever's switches toggled, again from the lever's rail
					currentSegment = leverSegment;
					previousSegment = null;
					float alternateDistance = currentSegment.getCurve(null).getLength() - player.getCurrentDistance();
					visited.clear();
					boolean changedSwitch = false;

					while(currentSegment.getNext(previousSegment) != null){
						currentTarget = currentSegment.getNext(previousSegment);
						
						// At this point getNext has already been called with the toggled switch as
						// currentSegment.
						if(changedSwitch){
							// the switch just passed gets back the state of its group
							((Switch)currentSegment).onSwitched(firstLever.getSwitchableGroup().isOpen());
							changedSwitch = false;
						}
						if (visited.contains(currentTarget)){
							//No improvement -> we return immediately
							alternateDistance = Float.POSITIVE_INFINITY;
							// A repeated segment on the toggled route rejects the lever at once.
							return false;
						}
						if(currentTarget instanceof Switch){
							if(firstLever.getSwitchableGroup().contains((Switch)currentTarget)){
								((Switch)currentTarget).onSwitched(!(firstLever.getSwitchableGroup().isOpen()));
								changedSwitch = true;
							}
						}
						alternateDistance += currentTarget.getCurve(currentSegment).getLength();
						previousSegment = currentSegment;
						currentSegment = currentTarget;
						visited.add(currentTarget);
					}

					// Shorter solution -> go!
					if(alternateDistance < distanceRemaining){
						System.out.println("Using lever!");
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Restart timer with a specified delay.
	 *
	 * @param newDelay the new delay
	 */
	public void restartTimer(float newDelay){
		// Elapsed time goes back to zero; calculateAction then waits until it reaches newDelay.
		currentDelay = newDelay;
		timer.reset();
		timer.start();
	}
	
	/**
	 * Simulate the players movement.
	 *
	 * @param walker a TrackWalker used to calculate the continuation solution
	 * @param delay the amount of seconds in the past or future the player is moved
	 * @return the track segment the player will stand on after the specified delay
	 */
	public TrackSegment simulate(TrackWalker walker, float delay){
		// delay is in seconds. At speed 10 and a delay of 0.5, the look-ahead is 5 distance units
		// along the track.
		walker.enter(player.getCurrentSegment(), player.getCurrentDistance());
		walker.walk(player.getSpeed() * delay);
		return walker.getCurrentSegment();
	}
}

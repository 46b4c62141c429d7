/*
 * Keeps a list of Switchable members in one shared open state and limits how often it can change.
 * switchState flips the state, tells each member the new value, then blocks further switching and
 * starts the timer. update advances that timer and unblocks the group once it passes 4. A non-null
 * block refuses all switching.
 */
package pse.punzel.track;

import java.util.LinkedList;

import pse.punzel.Updateable;
import pse.punzel.model.LeverModel;
import pse.punzel.powerup.LeverBlock;
import pse.punzel.sound.SoundLoader;
import pse.punzel.utils.Timer;

/**
 * Handy container to have multiple {@link Switchable Switchables} grouped together, so the state is the same for all of them.
 *
 * 
 */
public class SwitchableGroup extends LinkedList<Switchable> implements Updateable {

    /**
     * Starts true, so the first switch passes false to every member.
     */
    private boolean isOpen = true;
    
    private LeverBlock block;
    private Timer timer = new Timer(0.0f);
    private boolean isBlocked;
    private float oldTime;

    public void switchState() {
        if (block != null) {
            return;
        }
        if (isBlocked) {
            return;
        }
        
        SoundLoader.getSound("lever_on").play();
        isOpen = !isOpen;        
        for (Switchable s : this) {
            s.onSwitched(isOpen);
        }
        isBlocked = true;
        timer.start();
    }

    @Override
    public void update(float dt) {
        if (!timer.isRunning()) {
            return;
        }       
        oldTime = timer.getTime();
        timer.update(dt);
        
        // The oldTime check fires this once per cycle: timer 1.9 to 2.05 plays it, 2.05 to 2.2
        // does not.
        if(timer.getTime() >= 2.0f && oldTime <= 2.0f){
            SoundLoader.getSound("lever_off").play();
            for(Switchable s: this){
                if(s instanceof Lever){
                    Lever l = (Lever) s;
                    ((LeverModel)l.getModel()).getTurnOffAnimation().play();
                }
            }
        }
        // Reset after unblocking, so the next switchState starts the timer again from zero.
        if (timer.getTime() > 4) {
            isBlocked = false;
            timer.reset();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }
    
    public boolean isBlocked() {
        if (block != null) {
            return true;
        }
        return isBlocked;
    }
}

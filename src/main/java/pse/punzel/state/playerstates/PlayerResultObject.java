/*
 * Accumulates one player's match statistics: counts of levers, items and brakes used, which the
 * play states add to, plus a win flag that can be set but never cleared.
 */
package pse.punzel.state.playerstates;

public class PlayerResultObject {
    
    private int leversUsed = 0;
    private int itemsUsed = 0;
    private int brakesUsed = 0;
    private boolean won = false;
    
    public PlayerResultObject () {
        
    }
    
    //=============================================
    //SETTERS AND GETTERS
    public int getSwitchesUsed () {
        // Levers counted through addLeversUsed are read back under the switch name.
        return leversUsed;
    }
    
    public int getItemsUsed () {
        return itemsUsed;
    }
    
    public int getBrakesUsed () {
        return brakesUsed;
    }
    
    public void addItemsUsed (int i) {
        // No bounds check is made, so a negative argument lowers the count.
        this.itemsUsed = this.itemsUsed + i;
    }
    
    public void addLeversUsed (int i) {
        this.leversUsed = this.leversUsed + i;
    }
    
    public void addBrakesUsed (int i) {
        this.brakesUsed = this.brakesUsed + i;
    }
    
    public boolean hasWon () {
        return this.won;
    }
    
    public void won () {
        this.won = true;
    }

}

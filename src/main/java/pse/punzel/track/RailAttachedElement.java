/*
 * A scene node base for elements fixed to a rail, which holds their model and requires each
 * element to name that rail.
 */
package pse.punzel.track;

import com.jme3.scene.Node;

import pse.punzel.model.Model;

public abstract class RailAttachedElement extends Node {
    protected Model model;


    public RailAttachedElement(Model model) {
        this.model = model;
    }

    public abstract Rail getAttachedRail();

    public Model getModel() {
        return model;
    }
}

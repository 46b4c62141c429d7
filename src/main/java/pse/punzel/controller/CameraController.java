/*
 * Keeps a list of custom cameras and advances each one by the frame time in update. clear
 * delegates to the static CamLoader.cleanCams.
 */
package pse.punzel.controller;

import java.util.ArrayList;

import pse.punzel.Updateable;
import pse.punzel.camera.CamLoader;
import pse.punzel.camera.CustomCam;

public class CameraController implements Updateable {

	private ArrayList<CustomCam> cams = new ArrayList<>();	
	private CamLoader loader;
	
	public void addCam(CustomCam cam) {
		cams.add(cam);
	}

	@Override
	public void update(float dt) {
		for(CustomCam cam : cams) {
			cam.update(dt);
		}
	}
	
	public void clear() {
		CamLoader.cleanCams();
	}
	
	

}

package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managers.ToolManager;

public class ToolData {
	
	//nails, ropes and wheels have immediate joints that need to be persistently stored
	
	Array<NailModel> nails = new Array<NailModel>();
	Array<RopeData> ropes = new Array<RopeData>();
	Array<WheelModel> wheels = new Array<WheelModel>();
	
	public ToolData(ToolManager t) {
		
		// Each list keeps the manager's order. Nails and wheels also record which bodies of each
		// item they join.
		for(int n = 0; n < t.nails.size; n++) {
			nails.add(new NailModel(t.nails.get(n)));
		}
		for(int r = 0; r < t.ropes.size; r++) {
			ropes.add(new RopeData(t.ropes.get(r)));
		}
		for(int w = 0; w < t.wheels.size; w++) {
			wheels.add(new WheelModel(t.wheels.get(w)));
		}
		
	}

}

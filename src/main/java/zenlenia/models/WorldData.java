package zenlenia.models;

import mideren.GameWorld;

public class WorldData {
	
	//this data contains most of the lower data,
	//and defines a Level for saving
	
	float VERSION = 0.0149f;
	
	WorldSettingsData world_data;
	RenderData render;
	ItemDataList item_data;
	ToolData tools;
	SignalData signals;
	ControlData controls;
	
	public WorldData(GameWorld g) {
		
		// Ids are reset before any snapshot so every saved item reference uses the same numbering.
		g.items.resetIds();
		
		world_data = g.getWorldData();
		render = g.render.saveState();
		item_data = g.items.saveState();
		tools = g.toolManager.saveState();
		signals = g.signals.saveState();
		controls = g.controller.saveState();
		
	}

}

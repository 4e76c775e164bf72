package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managers.ItemManager;

//stores a bunch of items to reproduce the
//same state of an Item in a different
//manager
public class ItemDataList {
	
	Array<ItemData> items = new Array<ItemData>();
	
	/**
	 * One ItemData per managed item, in the manager's order.
	 */
	public ItemDataList(ItemManager i) {
		
		for(int ind = 0; ind < i.items.size; ind++) {
			items.add(new ItemData(i.items.get(ind)));
		}
		
	}

}

/*
 * Holds an AssetHandler and an empty list of sound effects; nothing here fills or reads that list.
 */
package zenlenia.managers;

import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.SoundEffect;

import mideren.AssetHandler;

public class SoundManager {

	Array<SoundEffect> sounds = new Array<SoundEffect>();
	AssetHandler handler;
	
	public SoundManager(AssetHandler assetHandler) {
		handler = assetHandler;
	}
}

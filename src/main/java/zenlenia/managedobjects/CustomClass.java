/*
 * Builds the behaviour object for an item from a dotted class path. The constructor keeps only the
 * text after the last dot and matches it exactly, with case, against a fixed set of names. It then
 * creates that behaviour and passes it this wrapper, through which the behaviour reaches its item.
 * A name that matches nothing leaves brain null.
 */
package zenlenia.managedobjects;

import zenlenia.items.Ball;
import zenlenia.items.Balloon;
import zenlenia.items.Basic;
import zenlenia.items.Broadcaster;
import zenlenia.items.C4;
import zenlenia.items.Candle;
import zenlenia.items.Cannon;
import zenlenia.items.Cloner;
import zenlenia.items.Construction;
import zenlenia.items.CustomShape;
import zenlenia.items.Dynamite;
import zenlenia.items.Engine;
import zenlenia.items.Fireworks;
import zenlenia.items.FocusCrystal;
import zenlenia.items.Grabber;
import zenlenia.items.HandGun;
import zenlenia.items.Insulator;
import zenlenia.items.LaserCannon;
import zenlenia.items.LightMaker;
import zenlenia.items.Liquid;
import zenlenia.items.Magnet;
import zenlenia.items.Mirror;
import zenlenia.items.ORgate;
import zenlenia.items.Piston;
import zenlenia.items.PressureSwitch;
import zenlenia.items.Propeller;
import zenlenia.items.Receiver;
import zenlenia.items.Rocket;
import zenlenia.items.Servo;
import zenlenia.items.SignalDelay;
import zenlenia.items.SignalInvert;
import zenlenia.items.Spring;
import zenlenia.items.Stickman;
import zenlenia.items.Teleporter;
import zenlenia.items.TeleporterOut;
import zenlenia.items.Thruster;
import zenlenia.items.TimeMachine;
import zenlenia.items.TouchBreaker;
import zenlenia.items.TouchButton;
import zenlenia.items.TouchSwitch;
import zenlenia.items.Turkey;
import zenlenia.items.WeatherMachine;
import zenlenia.items.Winch;
import zenlenia.items.Wing;
import zenlenia.managers.ItemSuper;

public class CustomClass {

	public Item item;
	String path;
	String name;
	ItemSuper brain;
	
	/**
	 * The item must already be set up before this runs, because a few behaviours read its first
	 * physics body.
	 */
	public CustomClass(Item item, String customClass) {
		this.item = item;
		this.path = customClass;
		//get classname from path
		String[] path = customClass.split("\\.");
		this.name = path[path.length-1];
		// Each test uses equals, so similar names such as "Teleporter" and "TeleporterOut" never
		// match each other and the order of the tests does not matter.
		if(name.equals("Ball")){
			brain = new Ball(this);
		}else if(name.equals("Balloon")){
			brain = new Balloon(this);
		}else if(name.equals("Basic")){
			brain = new Basic(this);
		}else if(name.equals("Wing")){
			brain = new Wing(this);
		}else if(name.equals("Grabber")){
			brain = new Grabber(this);
		}else if(name.equals("Mirror")){
			brain = new Mirror(this);
		}else if(name.equals("Fireworks")){
			brain = new Fireworks(this);
		}else if(name.equals("Insulator")){
			brain = new Insulator(this);
		}else if(name.equals("FocusCrystal")){
			brain = new FocusCrystal(this);
		}else if(name.equals("Servo")){
			brain = new Servo(this);
		}else if(name.equals("Winch")){
			brain = new Winch(this);
		}else if(name.equals("Turkey")){
			brain = new Turkey(this);
		}else if(name.equals("Cloner")){
			brain = new Cloner(this);
		}else if(name.equals("Engine")){
			brain = new Engine(this);
		}else if(name.equals("Broadcaster")){
			brain = new Broadcaster(this);
		}else if(name.equals("Receiver")){
			brain = new Receiver(this);
		}else if(name.equals("Construction")){
			brain = new Construction(this);
		}else if(name.equals("Magnet")){
			// Magnet, PressureSwitch and Spring also get the current angle of the item's first
			// body, so that list must hold at least one body for these names.
			brain = new Magnet(this,item.physics.bodies.get(0).getAngle());
		}else if(name.equals("Liquid")){
			brain = new Liquid(this);
		}else if(name.equals("PressureSwitch")){
			brain = new PressureSwitch(this,item.physics.bodies.get(0).getAngle());
		}else if(name.equals("TouchButton")){
			brain = new TouchButton(this);
		}else if(name.equals("TouchSwitch")){
			brain = new TouchSwitch(this);
		}else if(name.equals("TouchBreaker")){
			brain = new TouchBreaker(this);
		}else if(name.equals("ORgate")){
			brain = new ORgate(this);
		}else if(name.equals("SignalDelay")){
			brain = new SignalDelay(this);
		}else if(name.equals("SignalInvert")){
			brain = new SignalInvert(this);
		}else if(name.equals("CustomShape")){
			brain = new CustomShape(this);
		}else if(name.equals("Propeller")){
			brain = new Propeller(this);
		}else if(name.equals("Rocket")){
			brain = new Rocket(this);
		}else if(name.equals("Thruster")){
			brain = new Thruster(this);
		}else if(name.equals("Teleporter")){
			brain = new Teleporter(this);
		}else if(name.equals("TeleporterOut")){
			brain = new TeleporterOut(this);
		}else if(name.equals("Cannon")){
			brain = new Cannon(this);
		}else if(name.equals("HandGun")){
			brain = new HandGun(this);
		}else if(name.equals("Piston")){
			brain = new Piston(this);
		}else if(name.equals("Candle")){
			brain = new Candle(this);
		}else if(name.equals("C4")){
			brain = new C4(this);
		}else if(name.equals("Dynamite")){
			brain = new Dynamite(this);
		}else if(name.equals("LightMaker")){
			brain = new LightMaker(this);
		}else if(name.equals("Stickman")){
			brain = new Stickman(this);
		}else if(name.equals("WeatherMachine")){
			brain = new WeatherMachine(this);
		}else if(name.equals("TimeMachine")){
			brain = new TimeMachine(this);
		}else if(name.equals("LaserCannon")){
			brain = new LaserCannon(this);
		}else if(name.equals("Spring")){
			brain = new Spring(this,item.physics.bodies.get(0).getAngle());
		}
	}

	/**
	 * The cast works only when the behaviour is a Mirror; for any other behaviour it throws
	 * ClassCastException, and a null brain is returned as null.
	 */
	public Mirror getClassItem() {
		return (Mirror) brain;
	}
	
	
}
